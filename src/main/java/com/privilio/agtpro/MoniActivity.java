/*
 * Lets the user edit the settings for a simulation run and hand them back to the screen that
 * launched it. The settings cover start date and time, time step, loop length, view direction,
 * background, observer place and body tracking. onCreate copies the launching intent's extras into
 * the fields, builds every spinner, and loads the place list from the dxdd.dat asset. Choosing a
 * preset in spinner3 goes through openmonifile, then getallvaluefrommoni, then xianshiallvalue,
 * which writes the fields back into the widgets. The OK and save buttons go the other way:
 * rebuildstartdate and getallvalue read the widgets into the same fields, which then go into the
 * result intent or a .moi file. The fields are the shared state between widgets, intent and preset
 * files, and pickyear/pickmonth/pickday/bci hold the most recently parsed start date.
 */
package com.privilio.agtpro;

import android.Manifest.permission;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MoniActivity extends BaseActivity implements View.OnClickListener{
    /**
     * 0 means the date and time inputs are disabled and radioButton3 is checked; 1 enables them
     * and checks radioButton4. getallvalue derives it from radioButton4 alone.
     */
    int startdatetimetype;
    /**
     * Built by rebuildstartdate as year-month-day with a four-digit year, plus an optional "B.C.-"
     * prefix. getpickwithstartdate splits it on '-', so the field count tells whether the prefix
     * is present.
     */
    String startdate;
    /**
     * Hours and minutes joined by ':' (the time picker also appends ":00"). showTimePickerDialog
     * parses only the first two parts.
     */
    String starttime;
    RadioButton radioButton3;
    RadioButton radioButton4;
    EditText editText1;
    CheckBox checkBox_guiji;
    Spinner spinner1;
    Spinner spinner2;
    Spinner spinner3;
    Spinner spinner4;
    Spinner spinner_guijitype;
    Spinner spinner_guijixtbh;
    Spinner spinner_zxxttype;
    CheckBox checkBox_bc;
    EditText editText_nian;
    EditText editText_yue;
    EditText editText_ri;
    Spinner spinner_zxxtbh;
    TextView dateText;
    TextView timeText;
    TextView textViewdate;
    TextView textViewtime;
    /**
     * Loop length. The editText1 filter keeps it within 1..600, and getallvalue raises anything
     * below 10 to 10 and treats an empty box as 30.
     */
    int xunhuanhourlength;
    /**
     * Step code stored per spinner1 position. Positive codes come from the table in getallvalue;
     * the negative codes -1..-4 are the year-sized steps that getallvalue checks against YEARMAX.
     */
    int buchange;
    /**
     * spinner2 position, except that position 2 is stored as 0 together with a nonzero zxxttype.
     * xianshiallvalue and onCreate rebuild position 2 from zxxttype.
     */
    int fangxiangtype;
    int jiaoju;
    int background;
    Button savebutton;
    /**
     * Preset folder path, set in onCreate and created only by the save branch of onClick. Its
     * existence decides whether presets are read from disk or from the "moi" assets.
     */
    String monidir;
    int gcdtype;
    int gcdshiqu;
    float gcdjindu;
    float gcdweidu;
    EditText jdeditText;
    EditText wdeditText;
    EditText sqeditText;
    /**
     * 0 means no tracking; otherwise spinner_guijitype position plus one.
     */
    int guijitype;
    /**
     * Zero-based body index, equal to the spinner_guijixtbh position minus one, because entry 0 of
     * that spinner means none.
     */
    int guijixtbh;
    int zxxtbh;
    /**
     * 0 means no automatic direction; otherwise spinner_zxxttype position plus one.
     */
    int zxxttype;
    /**
     * 1 only when tracking is on (guijitype > 0) and checkBox_guiji is ticked, as getallvalue
     * computes it.
     */
    int guijiset;
    String tishi;
    String name;
    /**
     * Replaced by the intent's array in onCreate. getallvaluefrommoni and the save branch copy
     * elements 0..8 in place, so the array must hold at least nine values.
     */
    float outR_T[]=new float[9];//外部设置的转换矩阵；

    /**
     * Upper bound shared by the year box filter and the year check that getallvalue runs for the
     * negative step codes.
     */
    final int YEARMAX = 15000;

    /**
     * Enables or disables the labels, pickers, year/month/day boxes and B.C. box together, so the
     * date inputs stay in step with the two radio buttons.
     */
    private void setdatetimeenabled(boolean tf){
        textViewdate.setEnabled(tf);
        textViewtime.setEnabled(tf);
        dateText.setEnabled(tf);
        timeText.setEnabled(tf);
        editText_nian.setEnabled(tf);
        editText_yue.setEnabled(tf);
        editText_ri.setEnabled(tf);
        checkBox_bc.setEnabled(tf);
    }
    /**
     * Pushes the fields into widgets that onCreate has already found and given adapters. It is
     * called after a preset load and mirrors onCreate's own initial setup.
     */
    private void xianshiallvalue(){

        nameeditText.setText(name);
        tishieditText.setText(tishi);
        jdeditText.setText(String.valueOf(gcdjindu));
        wdeditText.setText(String.valueOf(gcdweidu));
        sqeditText.setText(String.valueOf(gcdshiqu));
        editText1.setText(String.valueOf(xunhuanhourlength));

        // The date boxes and time text are overwritten only when the loaded values are non-empty;
        // otherwise they keep what they showed before.
        if(null!=startdate){
            if(startdate.length()>0){
                setnianyueriwithstartdate();
            }
        }
        if(null!=starttime){
            if(starttime.length()>0){
                timeText.setText(starttime);
            }
        }

        if(startdatetimetype == 0){
            radioButton3.setChecked(true);
        }else {
            radioButton3.setChecked(false);
        }
        if(startdatetimetype == 0){
            setdatetimeenabled(false);
            radioButton4.setChecked(false);
        }else {
            setdatetimeenabled(true);
            radioButton4.setChecked(true);
        }
        // Inverse of the table in getallvalue, keeping spinner1 labels, stored codes and this
        // lookup aligned. For example, buchange 86400 selects position 8, and an unknown code
        // falls back to position 0.
        int t;
        if(buchange == 1){
            t= 0;
        }else if(buchange == 10) {
            t= 1;
        }else if(buchange == 30) {
            t= 2;
        }else if(buchange == 60) {
            t= 3;
        }else if(buchange == 600) {
            t= 4;
        }else if(buchange == 1800) {
            t= 5;
        }else if(buchange == 3600) {
            t= 6;
        }else if(buchange == 36000) {
            t= 7;
        }else if(buchange == 86400) {
            t= 8;
        }else if(buchange == 864000) {
            t= 9;
        }else if(buchange == 2592000) {
            t= 10;
        }else if(buchange == 31557600) {
            t= 11;
        }else if(buchange == 315576000) {
            t= 12;
        }else if(buchange == -1) {
            t= 13;
        }else if(buchange == -3) {
            t= 14;
        }else if(buchange == 31556925) {
            t= 15;
        }else if(buchange == 315569254) {
            t= 16;
        }else if(buchange == -2) {
            t= 17;
        }else if(buchange == -4) {
            t= 18;
        }else if(buchange == 86164) {
            t= 19;
        }else if(buchange == 861640  ) {
            t= 20;
        }else if(buchange == 31558150 ) {
            t= 21;
        }else {
            t= 0;
        }
        spinner1.setSelection(t);

        spinner4.setSelection(background);

        checkBox_guiji.setChecked(guijiset==1);

        // With no tracking, the checkbox is hidden and the body spinner shows "none" at 0.
        // Otherwise the stored zero-based body index is shifted by one, so guijixtbh 0 selects
        // position 1.
        if( guijitype == 0 ){
            checkBox_guiji.setVisibility(View.INVISIBLE);
            spinner_guijixtbh.setSelection(0);
        }else{
            spinner_guijitype.setSelection(guijitype-1);
            checkBox_guiji.setVisibility(View.VISIBLE);
            spinner_guijixtbh.setSelection(1+guijixtbh);
        }

        spinner_zxxtbh.setSelection(zxxtbh);
        // A zxxttype of 0 leaves the type spinner's current selection unchanged, because position
        // zxxttype-1 would be -1.
        if(zxxttype>0){
            spinner_zxxttype.setSelection(zxxttype-1);
        }

        // A nonzero zxxttype forces direction position 2, ignoring the stored fangxiangtype, which
        // getallvalue wrote as 0 for that case.
        if( zxxttype==0 ){
            spinner2.setSelection(fangxiangtype);
            spinner_zxxttype.setVisibility(View.INVISIBLE);
            spinner_zxxtbh.setVisibility(View.INVISIBLE);
        }else{
            spinner2.setSelection(2);
            spinner_zxxttype.setVisibility(View.VISIBLE);
            spinner_zxxtbh.setVisibility(View.VISIBLE);
        }
    }

    //获取实例目录下实例文件名堆中
    private String[]  getshilistrings(){
        // Returns the disk folder listing when the folder exists and the bundled "moi" asset names
        // otherwise, the same source that openmonifile reads from. It returns null when listing
        // fails.
        String s[]=null;
        AssetManager am = this.getAssets();
        try {
            File fileDir= new File(monidir);
            if( !fileDir.exists() ){
                s = am.list("moi");
            }else {
                s = fileDir.list();
            }
        }catch (IOException e) {
        }
        return s;
    }

    //把资源中实例文件夹里缺少的实例文件复制到实例文件夹。
    private void copymoifilefromasset() {
        // Copies each bundled preset whose name is absent from monidir and leaves existing files
        // untouched. An IOException from the asset listing skips the whole copy silently.
        AssetManager am = this.getAssets();
        String[] s2 = null;
        try {
            s2 = am.list("moi");
            for(int i =0;i<s2.length;i++){
                File f=new File(monidir + File.separator + s2[i]);
                if( !f.exists() ){
                    FileUtils.copyassertsfile(this,"moi"+File.separator+s2[i],monidir + File.separator + s2[i]);
                }
            }
        } catch (IOException e) {
        }
    }

    /**
     * Reads from the folder when it exists and from assets otherwise, matching how getshilistrings
     * chose the names. A result of 1 loads fields and widgets, -2 shows the needs-upgrade message,
     * and any other code is appended to the open-failed message.
     */
    private void openmonifile(String FileName) {
        mymoniclass moni = new mymoniclass();
        int t;
        File dir = new File(monidir);
        if( dir.exists()  ){
            t=moni.openfromfile(monidir + File.separator + FileName);
        }else {
            t=moni.openfromassetfile(this.getAssets(),"moi"+File.separator+FileName);
        }
        if(t==1){
            getallvaluefrommoni(moni);
            xianshiallvalue();
        }else if(t==-2){
            Toast.makeText(this,getString(R.string.cameraactivity_appxuyaoshengji),Toast.LENGTH_LONG).show();
        }else{
            Toast.makeText(this,getString(R.string.cameraactivity_dakaiwenjianshibai) + String.valueOf(t),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Rebuilds spinner3 with a prompt entry at position 0 followed by the preset names. Two files,
     * for example, give three entries, and a null listing gives only the prompt.
     */
    private void refreshshili(){
        String[] s= this.getshilistrings();
        int len = 0;
        if(null!=s){
            len = s.length;
        }
        String[] s2=new String[len + 1];
        s2[0]="点击选择实例打开";

        if(null!=s){
            for(int i =0;i<s.length;i++){
                s2[1+i]=s[i];
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, s2);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner3.setAdapter(adapter);
        // Resetting to the prompt keeps a repopulated spinner from reopening a file. It also lets
        // the same file be picked again after a save.
        spinner3.setSelection(0);
        spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                           @Override
                                           public void onItemSelected(AdapterView<?> parent, android.view.View v,
                                                                      int position, long id) {
                                               // Position 0 is the prompt, so it opens nothing.
                                               if(position>0) {
                                                   String s = parent.getItemAtPosition(position).toString();
                                                   openmonifile(s);
                                               }
                                           }

                                           @Override
                                           public void onNothingSelected(AdapterView<?> parent) {

                                           }
                                       }

        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the layout is set, monidir is fixed, the extras are read into
        // fields, and only then are the widgets that display those fields found and filled.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moni);
        // App-specific external documents directory. The "moni" subfolder is not created here.
        File t_cacheDirectory = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        monidir=t_cacheDirectory.getAbsolutePath() + File.separator + "moni";

        spinner3=(Spinner)findViewById(R.id.moniactivity_spinner3);
        // spinner3 is filled before the extras are read; its selection of 0 means no file is
        // opened over them.
        this.refreshshili();

        Intent intent = getIntent();
        // Each key read here is written back under the same name in the OK branch of onClick, and
        // the defaults apply when the caller omits a key.
        startdatetimetype = intent.getIntExtra("extra_data_startdatetimetype",0);
        startdate = intent.getStringExtra("extra_data_startdate");
        starttime = intent.getStringExtra("extra_data_starttime");
        xunhuanhourlength = intent.getIntExtra("extra_data_xunhuanhourlength",1);
        buchange = intent.getIntExtra("extra_data_buchange",1);
        fangxiangtype = intent.getIntExtra("extra_data_fangxiangtype",0);
        jiaoju  = intent.getIntExtra("extra_data_jiaoju",0);
        background  = intent.getIntExtra("extra_data_background",0);
        gcdtype  = intent.getIntExtra("extra_data_gcdtype",0);
        gcdjindu = intent.getFloatExtra("extra_data_gcdjindu",0);
        gcdweidu = intent.getFloatExtra("extra_data_gcdweidu",0);
        gcdshiqu = intent.getIntExtra("extra_data_gcdshiqu",0);
        tishi = intent.getStringExtra("extra_data_tishi");
        name = intent.getStringExtra("extra_data_name");

        guijitype = intent.getIntExtra("extra_data_guijitype",0);
       guijixtbh = intent.getIntExtra("extra_data_guijixtbh",0);
        zxxtbh  = intent.getIntExtra("extra_data_zxxtbh",0);

        zxxttype = intent.getIntExtra("extra_data_zxxttype",0);
        guijiset = intent.getIntExtra("extra_data_guijiset",0);
        outR_T =intent.getFloatArrayExtra("extra_data_outrt");

        checkBox_guiji = (CheckBox) findViewById(R.id.moniactivity_checkBox_guiji);
        // Visibility of the checkbox is set further down, once the body spinner exists.
        checkBox_guiji.setChecked(guijiset==1);

        spinner_guijitype = (Spinner) findViewById(R.id.moniactivity_spinner_guijitype);
        spinner_guijixtbh =(Spinner)findViewById(R.id.moniactivity_spinner_guijixtbh );
        spinner_zxxttype =(Spinner)findViewById(R.id.moniactivity_spinner_zxxttype );
        spinner_zxxtbh =(Spinner)findViewById(R.id.moniactivity_spinner_zxxtbh );

        // Two coordinate types; the position plus one gives guijitype.
        String[] ita = {"赤道坐标","地平坐标"};
        ArrayAdapter<String> adapter_guijitype = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ita);
        adapter_guijitype.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_guijitype.setAdapter(adapter_guijitype);
        spinner_guijitype.setSelection(guijitype-1);

        // Entry 0 means no tracking body, so the remaining entries are offset by one from
        // guijixtbh.
        String[] gjxtbh = {"无","太阳","月亮","水星", "金星","火星","木星","土星","天王星","海王星"};
        ArrayAdapter<String> adapter_gjxtbh = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, gjxtbh);
        adapter_gjxtbh.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_guijixtbh.setAdapter(adapter_gjxtbh);


        // Same rule as in xianshiallvalue: hide the checkbox and select "none" when tracking is
        // off.
        if( guijitype == 0 ){
            checkBox_guiji.setVisibility(View.INVISIBLE);
            spinner_guijixtbh.setSelection(0);
        }else{
            checkBox_guiji.setVisibility(View.VISIBLE);
            spinner_guijixtbh.setSelection(1+guijixtbh);
        }

        // Keeps the tracking checkbox visible only while a real body (position above 0) is chosen.
        spinner_guijixtbh.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                           @Override
                           public void onItemSelected(AdapterView<?> parent, android.view.View v,
                                                      int position, long id) {
                               if(position==0) {
                                   checkBox_guiji.setVisibility(View.INVISIBLE);
                               }else{
                                   checkBox_guiji.setVisibility(View.VISIBLE);
                               }
                           }

                           @Override
                           public void onNothingSelected(AdapterView<?> parent) {

                           }
                       }

        );

        // Unlike the tracking body spinner, this list has no "none" entry, so zxxtbh equals the
        // position directly.
        String[] i_zxxbh = {"太阳","月亮","水星", "金星","火星","木星","土星","天王星","海王星"};
        ArrayAdapter<String> adapter_zxxtbh = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, i_zxxbh);
        adapter_zxxtbh.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_zxxtbh.setAdapter(adapter_zxxtbh);
        spinner_zxxtbh.setSelection(zxxtbh);

        // Three direction modes; getallvalue stores the position plus one in zxxttype.
        String[] zxxttype_tys = {"沿黄道","沿赤道","沿赤经线"};
        ArrayAdapter<String> adapter_zxxttype_tys = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, zxxttype_tys);
        adapter_zxxttype_tys.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_zxxttype.setAdapter(adapter_zxxttype_tys);
        if(zxxttype>0){
            spinner_zxxttype.setSelection(zxxttype-1);
        }

        editText_nian  = (EditText) findViewById(R.id.moniactivity_editText_nian);
        // The year box accepts 1..YEARMAX; the era comes from checkBox_bc, not from a sign.
        editText_nian.setFilters(new InputFilter[]{new InputFilterMinMax(1.0F,YEARMAX)});

        editText_yue  = (EditText) findViewById(R.id.moniactivity_editText_yue);
        editText_yue.setFilters(new InputFilter[]{new InputFilterMinMax(1.0F,12.0F)});

        editText_ri  = (EditText) findViewById(R.id.moniactivity_editText_ri);
        // The day filter allows 1..31 for every month; no per-month limit is applied here.
        editText_ri.setFilters(new InputFilter[]{new InputFilterMinMax(1.0F,31.0F)});

        checkBox_bc = (CheckBox) findViewById(R.id.moniactivity_checkBox_bc) ;

        nameeditText=(EditText)findViewById(R.id.moniactivity_nameeditText);
        // These two boxes are declared at the bottom of the class; their text becomes tishi and
        // name, and name is also the preset file name.
        nameeditText.setText(name);

        tishieditText=(EditText)findViewById(R.id.moniactivity_tishieditText);
        tishieditText.setText(tishi);

        editText1 = (EditText)findViewById(R.id.moniactivity_editText1);
        // This filter allows values down to 1, but getallvalue raises anything under 10 to 10.
        editText1.setFilters(new InputFilter[]{new InputFilterMinMax(1.0F,600.0F)});
        editText1.setText(String.valueOf(xunhuanhourlength));

        dateText = (TextView)findViewById(R.id.moniactivity_date);
        // setnianyueriwithstartdate needs the year/month/day boxes and checkBox_bc, which were
        // found above, so this call must stay after them.
        if(null!=startdate){
            if(startdate.length()>0){
                setnianyueriwithstartdate();
            }
        }
        dateText.setOnClickListener(this);

        // showTimePickerDialog parses starttime, so tapping this view needs a starttime of at
        // least "H:M" form.
        timeText = (TextView)findViewById(R.id.moniactivity_time);
        if(null!=starttime){
            if(starttime.length()>0){
                timeText.setText(starttime);
            }
        }
        timeText.setOnClickListener(this);

        textViewdate = (TextView) findViewById(R.id.moniactivity_textViewdate);
        textViewtime = (TextView) findViewById(R.id.moniactivity_textViewtime);

        radioButton3 = (RadioButton) findViewById(R.id.moniactivity_radioButton3);
        // The click handler unchecks the partner radio button itself, as each button only checks
        // itself on click.
        radioButton3.setOnClickListener(this);
        if(startdatetimetype == 0){
            radioButton3.setChecked(true);
        }else {
            radioButton3.setChecked(false);
        }

        radioButton4 = (RadioButton) findViewById(R.id.moniactivity_radioButton4);
        if(startdatetimetype == 0){
            this.setdatetimeenabled(false);
            radioButton4.setChecked(false);
        }else {
            this.setdatetimeenabled(true);
            radioButton4.setChecked(true);
        }

        radioButton4.setOnClickListener(this);

        // Step labels; each position maps to a buchange code through the table in getallvalue.
        spinner1 = findViewById(R.id.moniactivity_spinner1);
        String[] li_buchang = {"1秒(正常速度)","10秒","30秒", "1分钟", "10分钟","30分钟","1小时","10小时","1日","10日","1月","1年","10年","100年","1000年","1回归年","10回归年","100回归年","1000回归年","恒星日","10恒星日","1恒星年"};
        ArrayAdapter<String> adapter_spinner1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, li_buchang);
        adapter_spinner1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner1.setAdapter(adapter_spinner1);
        int t;
        // Same lookup as in xianshiallvalue, turning the incoming step code into a spinner
        // position.
        if(this.buchange == 1){
            t= 0;
        }else if(this.buchange == 10) {
            t= 1;
        }else if(this.buchange == 30) {
            t= 2;
        }else if(this.buchange == 60) {
            t= 3;
        }else if(this.buchange == 600) {
            t= 4;
        }else if(this.buchange == 1800) {
            t= 5;
        }else if(this.buchange == 3600) {
            t= 6;
        }else if(this.buchange == 36000) {
            t= 7;
        }else if(this.buchange == 86400) {
            t= 8;
        }else if(this.buchange == 864000) {
            t= 9;
        }else if(this.buchange == 2592000) {
            t= 10;
        }else if(this.buchange == 31557600) {
            t= 11;
        }else if(this.buchange == 315576000) {
            t= 12;
        }else if(this.buchange == -1) {
            t= 13;
        }else if(this.buchange == -3) {
            t= 14;
        }else if(this.buchange == 31556925) {
            t= 15;
        }else if(this.buchange == 315569254) {
            t= 16;
        }else if(this.buchange == -2) {
            t= 17;
        }else if(this.buchange == -4) {
            t= 18;
        }else if(this.buchange == 86164) {
            t= 19;
        }else if(this.buchange == 861640  ) {
            t= 20;
        }else if(this.buchange == 31558150 ) {
            t= 21;
        }else {
            t= 0;
        }
        spinner1.setSelection(t);

        spinner2 = findViewById(R.id.moniactivity_spinner2);
        String[] s={"当前方向固定","手机相机指向","自动跟踪天体"};
        ArrayAdapter<String> adapter_spinner2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, s);
        adapter_spinner2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner2.setAdapter(adapter_spinner2);

        // Shows the automatic-direction spinners only for position 2, the mode that getallvalue
        // encodes through zxxttype.
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                               @Override
                                               public void onItemSelected(AdapterView<?> parent, android.view.View v,
                                                                          int position, long id) {
                                                   if(position==2) {
                                                       spinner_zxxttype.setVisibility(View.VISIBLE);
                                                       spinner_zxxtbh.setVisibility(View.VISIBLE);
                                                   }else{
                                                       spinner_zxxttype.setVisibility(View.INVISIBLE);
                                                       spinner_zxxtbh.setVisibility(View.INVISIBLE);
                                                   }
                                               }

                                               @Override
                                               public void onNothingSelected(AdapterView<?> parent) {

                                               }
                                           }

        );
        // Initial direction state from the extras, using the same rule as xianshiallvalue.
        if( zxxttype==0 ){
            spinner2.setSelection(fangxiangtype);
            spinner_zxxttype.setVisibility(View.INVISIBLE);
            spinner_zxxtbh.setVisibility(View.INVISIBLE);
        }else{
            spinner2.setSelection(2);
            spinner_zxxttype.setVisibility(View.VISIBLE);
            spinner_zxxtbh.setVisibility(View.VISIBLE);
        }

        spinner4 = findViewById(R.id.moniactivity_spinner4);
        // Background choices; getallvalue changes position 0 to 2 when the stored direction is 0.
        String[] s4={"摄像头画面","黑色","模拟色"};
        ArrayAdapter<String> adapter_spinner4 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, s4);
        adapter_spinner4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner4.setAdapter(adapter_spinner4);
        spinner4.setSelection(background);

        Button resetbutton = (Button) findViewById(R.id.moniactivity_button1);
        resetbutton.setOnClickListener(this);

        Button backbutton = (Button) findViewById(R.id.moniactivity_button2);
        backbutton.setOnClickListener(this);

        savebutton = (Button) findViewById(R.id.moniactivity_savebutton);
        savebutton.setOnClickListener(this);

        jdeditText =(EditText)findViewById(R.id.moniactivity_jdeditText);
        // Longitude is limited to -180..180, latitude to -90..90 and time zone to -12..12.
        jdeditText.setFilters(new InputFilter[]{new InputFilterMinMax(-180.0F ,180.0F)});
        jdeditText.setText(String.valueOf(gcdjindu));

        wdeditText =(EditText)findViewById(R.id.moniactivity_wdeditText);
        wdeditText.setFilters(new InputFilter[]{new InputFilterMinMax(-90.0F ,90.0F)});
        wdeditText.setText(String.valueOf(gcdweidu));

        sqeditText =(EditText)findViewById(R.id.moniactivity_sqeditText);
        sqeditText.setText(String.valueOf(gcdshiqu));
        sqeditText.setFilters(new InputFilter[]{new InputFilterMinMax(-12.0F ,12.0F)});


        //地点文件：首行为行数，之后每4行依次为名称、经度、纬度、时区。
        int dsqts=0 ;
        // For example, a first line of 8 reads eight lines, which hold two places whose names sit
        // at indices 0 and 4.
        try {
            AssetManager am = this.getAssets();
            InputStream is = am.open("dxdd.dat");
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String strt = br.readLine();
            dsqts = Integer.parseInt(strt);
            ddstrings = new String[dsqts];

            String line;
            int i=0;
            // Stops after the announced count or at end of file, whichever comes first. A short
            // file leaves the remaining entries null.
            while(true) {
                line=br.readLine();
                if(null!=line) {
                    ddstrings[i] = line;
                    i++;
                    if(i>=dsqts){
                        break;
                    }
                }else{
                    break;
                }
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Integer division drops an incomplete trailing group; a count of 10, for example, gives
        // two places.
        int ddts=dsqts/4;

        // If reading failed before the count was parsed, dsqts stays 0 and the spinner is empty.
        ddspinner = findViewById(R.id.moniactivity_ddspinner);
        String[] li_dd =new String[ddts];
        for(int i=0;i<ddts;i++){
            li_dd[i]=ddstrings[4*i];
        }
        ArrayAdapter<String> adapter_spinnerdd = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, li_dd);
        adapter_spinnerdd.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ddspinner.setAdapter(adapter_spinnerdd);
        ddspinner.setSelection(0);

        // Selecting a place copies its longitude, latitude and zone lines into the three boxes,
        // where getallvalue later parses them.
        ddspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
             @Override
             public void onItemSelected(AdapterView<?> parent, android.view.View v,
                                        int position, long id) {
                 if(position>0) {
                     jdeditText.setText(ddstrings[4 * position + 1]);
                     wdeditText.setText(ddstrings[4 * position + 2]);
                     sqeditText.setText(ddstrings[4 * position + 3]);
                 }
             }

             @Override
             public void onNothingSelected(AdapterView<?> parent) {

             }
         }
        );
    }

    /**
     * 1 while the parsed start date carries the B.C. prefix; getpickwithstartdate sets it and
     * getallvalue uses it to sign the year.
     */
    int bci = 0;

    /**
     * Opens at the parsed date. pickmonth is zero-based after getpickwithstartdate, as the
     * platform date picker expects.
     */
    private void showDatePickerDialog(){
        DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {

            }
        },
                pickyear,pickmonth,pickday
        );
        // The positive button is replaced, so the result is read from the picker directly rather
        // than through onDateSet.
        dpd.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.buttoncaptionqueding), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                pickyear=dpd.getDatePicker().getYear();
                // The picker's month is zero-based, so adding one gives the value shown in the
                // month box.
                pickmonth=dpd.getDatePicker().getMonth() + 1;
                pickday=dpd.getDatePicker().getDayOfMonth();
                // The picker yields AD dates, so the era box is cleared.
                checkBox_bc.setChecked(false);
                editText_nian.setText(String.valueOf(pickyear));
                editText_yue.setText(String.valueOf(pickmonth));
                editText_ri.setText(String.valueOf(pickday));
                // Rebuilds startdate from the boxes and reparses it, which resets pickmonth to
                // zero-based.
                rebuildstartdate();
            }
        });
        dpd.show();
    }

    /**
     * Picker defaults used until a start date is parsed; pickshi and pickfeng are overwritten from
     * starttime each time the time dialog opens.
     */
    int pickyear= 2024;
    int pickmonth=2;
    int pickday=26;
    int pickshi=0;
    int pickfeng=0;

    private void showTimePickerDialog(){
        // Seeds the 24-hour picker from the hour and minute parts of starttime.
        String[] d1=starttime.split(":");
        pickshi=Integer.valueOf(d1[0]);
        pickfeng=Integer.valueOf(d1[1]);
        TimePickerDialog d = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                pickshi=hour;
                pickfeng=minute;
                String s1;
                String s2;
                // Zero-pads both parts; 9:05 becomes "09:05:00", and seconds are always reset to
                // zero.
                if(pickshi<10){
                    s1="0"+String.valueOf(pickshi);
                }else{
                    s1=String.valueOf(pickshi);
                }

                if(pickfeng<10){
                    s2="0"+String.valueOf(pickfeng);
                }else{
                    s2=String.valueOf(pickfeng);
                }
                starttime = s1 + ":" + s2 + ":00";
                timeText.setText(starttime);
            }
        }
                ,pickshi,pickfeng,true
        );
        d.show();
    }

    /**
     * Copies every setting of a loaded preset into the fields. outR_T is filled element by
     * element, so this activity's array object is kept.
     */
    private void getallvaluefrommoni(mymoniclass moni){
            startdatetimetype = moni.startdatetimetype;
            startdate = moni.startdate;
            starttime = moni.starttime;
            xunhuanhourlength = moni.xunhuanhourlength;
            buchange = moni.buchange;
            fangxiangtype = moni.fangxiangtype;
            jiaoju = moni.jiaoju;
            background = moni.background;
            gcdtype = moni.gcdtype;
            gcdjindu = moni.gcdjindu;
            gcdweidu = moni.gcdweidu;
            gcdshiqu = moni.gcdshiqu;
            tishi = moni.tishi;
            name = moni.name;

            guijitype = moni.guijitype;
            guijixtbh = moni.guijixtbh;
            zxxtbh = moni.zxxtbh;

            zxxttype = moni.zxxttype;

            guijiset = moni.guijiset;

            for(int i=0;i<9;i++){
                outR_T[i]=moni.outR_T[i];
            }
    }

    /**
     * Reads the widgets into the fields and returns false on a validation failure, after focusing
     * the box at fault. Fields assigned before the failing check keep their new values, and
     * buchange is assigned only once every check has passed.
     */
    private boolean getallvalue() {
        int t;
        int i ;
        int tcs;

        // Position-to-code table; xianshiallvalue and onCreate hold the reverse lookup. Position
        // 8, for example, stores 86400, and positions 13, 14, 17 and 18 store the negative codes.
        i = spinner1.getSelectedItemPosition();
        if (i == 0) {
            t= 1;
        }else if (i == 1) {
            t = 10;
        }else if (i == 2) {
            t = 30;
        }else if (i == 3) {
            t = 60;
        }else if (i == 4) {
            t = 600;
        }else if (i == 5) {
            t = 1800;
        }else if (i == 6) {
            t = 3600;
        }else if (i == 7) {
            t = 36000;
        }else if (i == 8) {
            t = 86400;
        }else if (i == 9) {
            t = 864000;
        }else if (i == 10) {
            t = 2592000;
        }else if (i == 11) {
            t = 31557600;
        }else if (i == 12) {
            t = 315576000;
        }else if (i == 13) {
            t = -1;
        }else if (i == 14) {
            t = -3;
        }else if (i == 15) {
            t = 31556925;
        }else if (i == 16) {
            t = 315569254;
        }else if (i == 17) {
            t = -2;
        }else if (i == 18) {
            t = -4;
        }else if (i == 19) {
            t = 86164;
        }else if (i == 20) {
            t = 861640;
        }else if (i == 21) {
            t = 31558150;
        }else {
            t = 1;
        }

        // Empty coordinate boxes count as 0.
        if(jdeditText.getText().length()==0){
            gcdjindu = 0;
        }else {
            gcdjindu = Float.parseFloat(jdeditText.getText().toString());
        }

        if(wdeditText.getText().length()==0){
            gcdweidu = 0;
        }else {
            gcdweidu = Float.parseFloat(wdeditText.getText().toString());
        }
        // A time zone is demanded only when a coordinate is nonzero. Coordinates of 0,0 force zone
        // 0 without reading the zone box.
        if(gcdjindu==0 && gcdweidu==0){
            gcdshiqu=0;
        }else{
            if(sqeditText.getText().length()==0){
                Toast.makeText(this,getString(R.string.moniactivity_shurushiqu), Toast.LENGTH_SHORT).show();
                sqeditText.setFocusable(true);
                sqeditText.setFocusableInTouchMode(true);
                sqeditText.requestFocus();
                return false;
            }else {
                gcdshiqu = Integer.parseInt(sqeditText.getText().toString());
            }
        }


        // An empty box is written back as "30" so that the parse below succeeds and the user sees
        // the value used.
        if(editText1.getText().length()==0){
            editText1.setText("30");
        }
        xunhuanhourlength = Integer.parseInt(editText1.getText().toString());
        if(xunhuanhourlength<10){
            xunhuanhourlength = 10;
        }

        // For year steps, the loop length times 100 (codes -1, -2) or 1000 (codes -3, -4) is added
        // to the signed start year. For example, code -3 with length 10 and year 2024 AD gives
        // 12024, which is accepted, while length 20 gives 22024, which exceeds YEARMAX and is
        // rejected. A B.C. year is subtracted instead.
        if(t<0){
            if(t==-1 || t==-2){
                tcs=100*xunhuanhourlength;
            }else if(t==-3 || t==-4) {
                tcs=1000*xunhuanhourlength;
            }else{
                tcs=0;
            }
            if(bci==0) {
                tcs += pickyear;
            }else{
                tcs += (0-pickyear);
            }
            if(tcs>YEARMAX){
                Toast.makeText(this, getString(R.string.moniactivity_rqccfw), Toast.LENGTH_SHORT).show();
                editText1.setFocusable(true);
                editText1.setFocusableInTouchMode(true);
                editText1.requestFocus();
                return false;
            }
        }

        buchange = t;
        fangxiangtype = spinner2.getSelectedItemPosition();

        // Direction position 2 is encoded as fangxiangtype 0 plus a nonzero zxxttype, and zxxtbh
        // is kept only in that mode.
        if(fangxiangtype==2){
            fangxiangtype=0;
            zxxttype=spinner_zxxttype.getSelectedItemPosition() +1;
            zxxtbh=spinner_zxxtbh.getSelectedItemPosition();
        }else {
            zxxttype =0;
            zxxtbh=0;
        }

        // Position 0 means no tracking; otherwise the position is shifted to a zero-based body
        // index, so position 1 stores 0.
        guijixtbh=spinner_guijixtbh.getSelectedItemPosition();
        if( guijixtbh == 0){
            this.guijitype=0;
        }else{
            guijixtbh -=1;
            guijitype=spinner_guijitype.getSelectedItemPosition() +1;
        }
        this.guijiset=0;
        // The checkbox counts only while tracking is on, so a ticked but hidden box stores 0.
        if(this.guijitype>0 && checkBox_guiji.isChecked()){
            this.guijiset=1;
        }

        // Reparses the date boxes so that startdate and the pick fields match the latest edits.
        this.rebuildstartdate();
        starttime=timeText.getText().toString();
        tishi=tishieditText.getText().toString();
        name=nameeditText.getText().toString();
        if(radioButton4.isChecked()){
            startdatetimetype = 1;
        }else {
            startdatetimetype = 0;
        }
        // fangxiangtype was already turned from 2 into 0 above, so background 0 becomes 2 for
        // spinner2 positions 0 and 2 alike.
        background = spinner4.getSelectedItemPosition();
        if( background == 0 ){
            if( fangxiangtype == 0 ) {
                background = 2;
            }
        }

        return true;

    }

    /**
     * The view whose click triggered a permission request; onRequestPermissionsResult replays
     * onClick with it once the permission is granted.
     */
    View checkPermissionView;
    //检测当前的权限是否已经打开！
    private boolean checkPermissionAllGranted(String[] permissions) {
        // Returns false at the first permission not granted; an empty array yields true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
    //检测读取权限是否打开，没有的话弹出对话框。
    boolean isshowrpform=false;
    /**
     * Returns true right away below API 23, or when the target SDK is below 23; if the package
     * lookup fails, the target stays 0 and true is returned too. Otherwise, when the permission is
     * missing, it shows a prompt whose OK button requests it with code 1, and returns false so the
     * caller stops.
     */
    public boolean checkReadPermission(View v){
        checkPermissionView=v;
        String[] permissions = new String[]{permission.READ_EXTERNAL_STORAGE};
        int targetSdkVersion = 0;
        try {
            final PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (targetSdkVersion >= Build.VERSION_CODES.M)) {
            if ( this.checkPermissionAllGranted(permissions) ) {
                return true;
            } else {
                MoniActivity thisactivity= this;
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialogtitiletishi);
                builder.setMessage(this.getString(R.string.moniactivity_readpermissiontoast));
                builder.setPositiveButton(R.string.buttoncaptionqueding, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String[] ss1 = new String[]{permission.READ_EXTERNAL_STORAGE};
                        ActivityCompat.requestPermissions(thisactivity, ss1, 1);
                    }
                });
                builder.create().show();
                return false;
            }
        }
        return true;
    }
    //检测写入权限是否打开，没有的话弹出对话框。
    public boolean checkWritePermission(View v){
        checkPermissionView=v;
        String[] permissions = new String[]{permission.READ_EXTERNAL_STORAGE,permission.WRITE_EXTERNAL_STORAGE};
        int targetSdkVersion = 0;
        try {
            final PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (targetSdkVersion >= Build.VERSION_CODES.M)) {
            if ( this.checkPermissionAllGranted(permissions) ) {
                return true;
            } else {
                MoniActivity thisactivity= this;
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialogtitiletishi);
                builder.setMessage(this.getString(R.string.moniactivity_writepermissiontoast));
                builder.setPositiveButton(R.string.buttoncaptionqueding, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String[] ss1 = new String[]{permission.WRITE_EXTERNAL_STORAGE};
                        ActivityCompat.requestPermissions(thisactivity, ss1, 1);
                    }
                });
                builder.create().show();
                return false;
            }
        }
        return true;
    }

    /**
     * A dialog that cannot be cancelled; its button opens this app's system settings page so the
     * user can grant permissions there.
     */
    public void ShowSDSZDialog(String title, String message, String captionok){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title) ;
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton( captionok,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }
        });
        builder.create().show();
    }

    /**
     * Handles only request code 1. If every result is granted, the original click is replayed;
     * otherwise a dialog points the user to the settings page. An empty result array counts as
     * granted, because t starts true.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean t=false;
        if (requestCode == 1) {
            t= true;

            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    t = false;
                    break;
                }
            }

            if ( t ) {
                onClick(checkPermissionView);
                isshowrpform = true;
            }else {
                String ms="此功能需要 读写手机存储 权限，请在下面弹出的设置窗体上点 权限管理 再点 读写手机存储 再点 允许。设置后再使用此功能。";
                ShowSDSZDialog("提示",ms,"OK");
            }
        }
    }


    /**
     * Parses startdate into the pick fields. More than three '-' parts means the B.C. prefix is
     * present, so every index shifts by one. For example, "B.C.-0500-03-15" gives bci 1, pickyear
     * 500, pickmonth 2 and pickday 15.
     */
    void getpickwithstartdate(){

        bci=0;

        String[] d1=startdate.split("-");
        if(d1.length>3){
            bci=1;
        }
        pickyear=Integer.valueOf(d1[bci+0]);
        pickmonth =Integer.valueOf(d1[bci+1]);
        // Stored zero-based for the date picker; callers that show the month add one back.
        pickmonth -= 1;
        pickday=Integer.valueOf(d1[bci+2]);
    }
    /**
     * Shows the parsed date in the boxes and sets the era checkbox from bci; startdate must be
     * non-empty before calling.
     */
    void setnianyueriwithstartdate(){
        getpickwithstartdate();
        if(bci ==1){
            checkBox_bc.setChecked(true);
        }else{
            checkBox_bc.setChecked(false);
        }
        editText_nian.setText(String.valueOf(pickyear));
        editText_yue.setText(String.valueOf(pickmonth+1));
        editText_ri.setText(String.valueOf(pickday));
    }

    /**
     * Builds startdate from the boxes, padding the year to four digits and the month and day to
     * two, with empty boxes defaulting to 2024, 01 and 01. For example, "44", "3" and an empty day
     * give "0044-03-01", or "B.C.-0044-03-01" when the era box is ticked. A five-digit year is
     * kept as typed.
     */
    void rebuildstartdate(){
        String s1;
        String s2;
        String s3;
        s1=editText_nian.getText().toString();
        if(s1.length()==0){
            s1="2024";
        }else if (s1.length()==1) {
            s1="000"+s1;
        }else if (s1.length()==2){
            s1="00"+s1;
        }else if (s1.length()==3) {
            s1="0" + s1;
        }
        s2=editText_yue.getText().toString();
        if(s2.length()==0){
            s2="01";
        }else if (s2.length() == 1) {
            s2="0"+s2;
        }
        s3=editText_ri.getText().toString();
        if(s3.length()==0){
            s3="01";
        }else if (s3.length() == 1) {
            s3="0"+s3;
        }
        startdate = s1+"-"+s2+"-"+s3;

        if(this.checkBox_bc.isChecked()){
            startdate="B.C."+"-"+startdate;
        }
        // Reparsing keeps pickyear and bci in step with the boxes, which the YEARMAX check in
        // getallvalue relies on.
        getpickwithstartdate();
    }

    private void savemonitofile(mymoniclass moni,String filename){

        // Success refreshes spinner3 so the new or overwritten preset appears in the list.
        boolean b=moni.savetofile(filename);
        if(!b){
            Toast.makeText(this,getString(R.string.cameraactivity_baocunwenjianshibai),Toast.LENGTH_LONG).show();
        }else{
            Toast.makeText(this,getString(R.string.cameraactivity_baocunwenjianchenggong),Toast.LENGTH_LONG).show();
            this.refreshshili();
        }
    }

    @Override
    public  void onClick(View view) {

        if(view.getId() == R.id.moniactivity_button1 ){
            // The date is rebuilt first so that getallvalue checks the year actually typed; a
            // failed check leaves the activity open.
            this.rebuildstartdate();
            if(!this.getallvalue()){
                return;
            }
            // Reuses the launching intent, so any extras not overwritten here go back to the
            // caller unchanged.
            Intent intent = getIntent();
            intent.putExtra("extra_data_startdatetimetype",startdatetimetype);
            intent.putExtra("extra_data_startdate",startdate);
            intent.putExtra("extra_data_starttime",starttime);
            intent.putExtra("extra_data_xunhuanhourlength",xunhuanhourlength);
            intent.putExtra("extra_data_buchange",buchange);
            intent.putExtra("extra_data_fangxiangtype",fangxiangtype);
            intent.putExtra("extra_data_jiaoju",jiaoju);
            intent.putExtra("extra_data_background",background);
            intent.putExtra("extra_data_gcdtype",gcdtype);
            intent.putExtra("extra_data_gcdjindu",gcdjindu);
            intent.putExtra("extra_data_gcdweidu",gcdweidu);
            intent.putExtra("extra_data_gcdshiqu",gcdshiqu);
            intent.putExtra("extra_data_tishi",tishi);
            intent.putExtra("extra_data_name",name);

            intent.putExtra("extra_data_guijitype",guijitype);//guijitype: 0=无；1=赤道坐标；2=地平座标
            intent.putExtra("extra_data_guijixtbh",guijixtbh);//guijixtbh: 天体编号：0：太阳；1：月亮；2：水星；……8：海王星
            intent.putExtra("extra_data_zxxtbh",zxxtbh);
            intent.putExtra("extra_data_zxxttype",zxxttype);//zxxttype: 0=无（静态）；1=沿黄道跟踪；2=沿赤道跟踪；3=沿赤经线跟踪；
            intent.putExtra("extra_data_guijiset",guijiset);
            intent.putExtra("extra_data_outrt",outR_T);

            setResult(RESULT_OK,intent);
            finish();
        }else if(view.getId() == R.id.moniactivity_button2 ){
            // Returns the launching intent unmodified, so the caller gets back the values it sent.
            setResult(RESULT_CANCELED,this.getIntent());
            finish();
        }else if(view.getId() == R.id.moniactivity_radioButton3 ){
            radioButton4.setChecked(false);
            this.setdatetimeenabled(false);
        }else if(view.getId() == R.id.moniactivity_radioButton4 ){
            radioButton3.setChecked(false);
            this.setdatetimeenabled(true);
        }else if(view.getId() == R.id.moniactivity_date ){
            showDatePickerDialog();
        }else if(view.getId() == R.id.moniactivity_time ){
            this.showTimePickerDialog();
        }else if(view.getId() == R.id.moniactivity_savebutton){
            // If permission is missing, the prompt is shown and this click ends. A later grant
            // re-runs this branch through onRequestPermissionsResult.
            if(!this.checkWritePermission(savebutton)){
                return;
            }
            // A name is required because it becomes the preset file name.
            if(this.nameeditText.getText().length()<1){
               Toast.makeText(this,getString(R.string.cameraactivity_shurumingcheng),Toast.LENGTH_LONG).show();
                this.nameeditText.setFocusable(true);
                this.nameeditText.setFocusableInTouchMode(true);
                this.nameeditText.requestFocus();
                return;
            }
            // As for OK: the YEARMAX check reads pickyear and bci from the year and B.C. boxes.
            this.rebuildstartdate();
            if(!this.getallvalue()){
                return;
            }
            mymoniclass lsmoni = new mymoniclass();

            lsmoni.startdatetimetype = startdatetimetype;
            // startdate is reparsed from the boxes right before it is copied into the preset.
            this.rebuildstartdate();
            lsmoni.startdate = startdate;
            lsmoni.starttime = starttime;
            lsmoni.xunhuanhourlength = xunhuanhourlength;
            lsmoni.buchange = buchange;
            lsmoni.fangxiangtype = fangxiangtype;
            lsmoni.jiaoju = jiaoju;
            lsmoni.background = background;
            lsmoni.gcdtype = gcdtype;
            lsmoni.gcdjindu = gcdjindu;
            lsmoni.gcdweidu = gcdweidu;
            lsmoni.gcdshiqu = gcdshiqu;
            lsmoni.tishi = tishi;
            lsmoni.name = name;

            lsmoni.guijitype = guijitype;//guijitype: 0=无；1=赤道坐标；2=地平座标
            lsmoni.guijixtbh = guijixtbh;//guijixtbh: 天体编号：0：太阳；1：月亮；2：水星；……8：海王星

            lsmoni.zxxtbh = zxxtbh;

            lsmoni.zxxttype = zxxttype;//zxxttype: 0=无（静态）；1=沿黄道跟踪；2=沿赤道跟踪；3=沿赤经线跟踪；

            lsmoni.guijiset = guijiset;

            for(int i=0;i<9;i++){
                lsmoni.outR_T[i]=outR_T[i];
            }

            // On first save the folder is created and the bundled presets are copied in. This
            // matters because, once the folder exists, getshilistrings and openmonifile read only
            // from it.
            File ff=new File( monidir );
            if( !ff.exists() ){
                boolean b1 = ff.mkdir();
                if( b1) {
                    this.copymoifilefromasset();
                }else{
                    Toast.makeText(this,getString(R.string.moniactivity_mkdirerror),Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // The name text is used as typed, with ".moi" appended.
            final String lsfilename = monidir+File.separator+this.nameeditText.getText().toString()+".moi";
            ff=new File( lsfilename );
            // An existing file triggers a confirmation. The method returns at once, and the save
            // happens only if the user picks the positive button; the negative button does
            // nothing.
            if( ff.exists() ){
                AlertDialog.Builder b=new AlertDialog.Builder(this);
                b.setTitle("提示");
                b.setMessage("此名称实例文件已经存在，要覆盖吗？");
                b.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        savemonitofile(lsmoni,lsfilename);
                    }
                });
                b.setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                b.create().show();
                return;
            }
            savemonitofile(lsmoni,lsfilename);
        }

    }

    EditText nameeditText;
    EditText tishieditText;

    Spinner ddspinner;
    /**
     * Raw lines of dxdd.dat after its count line, four per place (name, longitude, latitude, time
     * zone). The place spinner's listener indexes into it.
     */
    String []ddstrings=null;

}
