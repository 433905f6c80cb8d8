/*
 * Lets the user pick a target from seven tabbed fragment pages and hands it back to the caller
 * through setResult. Each fragment reports its chosen item through onFragmentInteraction, which
 * stores it in mdd and shows the value the native getdpgdJNI returns for it. The button then
 * checks mdd and either returns the launching intent with the tab number, mdd and the checkbox
 * flag, or first shows a daily quota dialog. That dialog appears when the stored agtpzrx_vipvalue
 * is below 1 and mdd contains R.string.gotoactivity_biao. The redmode extra switches every view
 * and dialog to the red colour scheme.
 */
package com.privilio.agtpro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GotoActivity extends BaseActivity implements
    View.OnClickListener, 
        gotoFragment1.OnFragmentInteractionListener,
        gotoFragment2.OnFragmentInteractionListener,
        gotoFragment10.OnFragmentInteractionListener{

    /**
     * Stays null until a fragment calls onFragmentInteraction, and onClick refuses to return a
     * result while it is null.
     */
    String mdd = null;
    CheckBox ckbox1;
    /**
     * Starts from the launching intent, but is overwritten from the checkbox just before each
     * result is returned.
     */
    boolean isdhfzxx;

    /**
     * When true, checking the box no longer shows the R.string.gotoactivity_fzxxtt message.
     */
    boolean isdhzxmoved;

    int redmode = 0;//0不是,1是


    /**
     * Walks the tree depth first, recursing into every nested ViewGroup. The instanceof tests are
     * not exclusive: an EditText also gets the TextView colour before its own styling, and
     * CheckBox and RadioButton are Buttons, so they get the button background and then their tint.
     */
    private void setAllViewsColorRed(ViewGroup viewGroup) {
        this.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                |View.SYSTEM_UI_FLAG_FULLSCREEN
                |View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
        View rootView = this.findViewById(android.R.id.content);
        rootView.setBackgroundColor(getColor(R.color.color_redmode_bg));
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(getColor(R.color.color_redmode_text));
            }
            if (view instanceof EditText) {
                ((EditText) view).setTextColor(getColor(R.color.color_redmode_text));
                ((EditText) view).setBackgroundResource(R.drawable.myedittext_bg_redmode);
                ((EditText) view).setLongClickable(false);
                // The cursor and selection-handle setters exist only from API 29, so older devices
                // keep the default handles.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
                    ((EditText) view).setTextCursorDrawable(R.drawable.mycursor_redmode);
                    ((EditText) view).setTextSelectHandle(R.drawable.myedittext_bg_redmode);
                    ((EditText) view).setTextSelectHandleLeft(R.drawable.myedittext_bg_redmode);
                    ((EditText) view).setTextSelectHandleRight(R.drawable.myedittext_bg_redmode);
                }
            }
            if (view instanceof Button) {
                ((Button) view).setBackgroundColor(getColor(R.color.color_redmode_button));
            }
            if (view instanceof RadioButton) {
                ((RadioButton) view).setButtonTintList(ColorStateList.valueOf(getColor(R.color.color_redmode_text)));
            }
            if (view instanceof CheckBox) {
                ((CheckBox) view).setButtonTintList(ColorStateList.valueOf(getColor(R.color.color_redmode_text)));
            }
            if (view instanceof ViewGroup) {
                setAllViewsColorRed((ViewGroup) view);
            }
        }
    }

    /**
     * Shows msg with a single OK button that only closes the dialog.
     */
    void showmessagebox(String msg){
        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        AlertDialog lsdialog;
        Button btnredmodeokbutton=null;
        TextView lstxaettitle,lstxsetmsg;
        if(redmode==0){
            ab.setTitle(R.string.dialogtitiletishi);
            ab.setMessage(msg);
            ab.setCancelable(false);
            ab.setPositiveButton(R.string.buttoncaptionqueding,new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        } else {
            // The red layout has no builder-managed button, so its OK button is wired up by hand
            // after show and must dismiss the dialog itself. This dialog stays cancelable, because
            // setCancelable(false) is only set in the normal branch.
            View xcview = LayoutInflater.from(this).inflate(R.layout.redalertdialog, null);
            ab.setView(xcview);
            lstxaettitle=(TextView)xcview.findViewById(R.id.title);
            lstxsetmsg=(TextView)xcview.findViewById(R.id.message);
            btnredmodeokbutton=(Button)xcview.findViewById(R.id.positiveButton);
            lstxaettitle.setText(R.string.dialogtitiletishi);
            lstxsetmsg.setText(msg);
        }
        lsdialog = ab.create();
        lsdialog.show();
        if(redmode==1){
            btnredmodeokbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lsdialog.dismiss();
                }
            });
        }
    }

    TextView tv2,tv3;

    /**
     * Holds the pager's fragments in tab order, and titlelist holds the matching titles;
     * MyPagerAdapter reads both by position.
     */
    List list;
    List titlelist;

    final int gotocount_max=10;//每天导航次数上限
    int gotocount=0;
    int dayi=0;//记录哪一天,如果跨天了.将次数清0

    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goto);

        Intent lsintent = getIntent();
        redmode = lsintent.getIntExtra("extra_data_redmode",0);
        isdhfzxx=lsintent.getBooleanExtra("extra_data_isdhfzxx",false);

        isdhzxmoved=lsintent.getBooleanExtra("extra_data_isdhzxmoved",false);

        ckbox1 =
                (CheckBox)this.findViewById(R.id.gotoactivity_checkBox);
        // Starts hidden because onPageSelected is not called for the first page, which is one of
        // the two pages that hide the box.
        ckbox1.setVisibility(View.INVISIBLE);
        ckbox1.setChecked(isdhfzxx);
        ckbox1 .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){

                    if(!isdhzxmoved){
                        showmessagebox(getString(R.string.gotoactivity_fzxxtt));
                    }

                }
            }
        });

        // Titles are read from the layout's tabs before setupWithViewPager, which replaces those
        // tabs with ones built from getPageTitle. The layout must therefore declare at least seven
        // tabs, or getTabAt returns null.
        TabLayout tablayout = (TabLayout) this.findViewById(R.id.gotoactivity_tablayout);
        list = new ArrayList<>();
        titlelist = new ArrayList<>();

        // The five gotoFragment1 pages differ only in the data file they are given, and redmode
        // must be set on each fragment before it is added.
        gotoFragment1 mygotofragment1 = new gotoFragment1();
        mygotofragment1.datfilename="xzcn2.dau";
        mygotofragment1.redmode=redmode;
        list.add(mygotofragment1);
        titlelist.add(tablayout.getTabAt(0).getText());

        mygotofragment1 = new gotoFragment1();
        mygotofragment1.datfilename="jjxz.dau";
        mygotofragment1.redmode=redmode;
        list.add(mygotofragment1);
        titlelist.add(tablayout.getTabAt(1).getText());

        mygotofragment1 = new gotoFragment1();
        mygotofragment1.datfilename="cx2.dau";
        mygotofragment1.redmode=redmode;
        list.add(mygotofragment1);
        titlelist.add(tablayout.getTabAt(2).getText());

        mygotofragment1 = new gotoFragment1();
        mygotofragment1.datfilename="sx2.dau";
        mygotofragment1.redmode=redmode;
        list.add(mygotofragment1);
        titlelist.add(tablayout.getTabAt(3).getText());

        mygotofragment1 = new gotoFragment1();
        mygotofragment1.datfilename="m2.dau";
        mygotofragment1.redmode=redmode;
        list.add(mygotofragment1);
        titlelist.add(tablayout.getTabAt(4).getText());

        gotoFragment10 mygotofragment10 = new gotoFragment10();
        mygotofragment10.datfilename="xingbiao.dau";
        mygotofragment10.redmode=redmode;
        list.add(mygotofragment10);
        titlelist.add(tablayout.getTabAt(5).getText());

        gotoFragment2 mygotofragment2 = new gotoFragment2();
        mygotofragment2.redmode=redmode;
        list.add(mygotofragment2);
        titlelist.add(tablayout.getTabAt(6).getText());

        viewPager = (ViewPager) this.findViewById(R.id.gotoactivity_viewpager);
        // The adapter reads list when it is created, so all fragments must be added before this
        // line.
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            /** * 选中时调用此方法;前两页不显示多点导航复选框 */
            @Override
            public void onPageSelected(int position) {
                if(position<2){
                    ckbox1.setVisibility(View.INVISIBLE);
                } else {
                    ckbox1.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // Linking the tabs to the pager makes a tab tap and a page swipe select the same index.
        tablayout.setTabMode(TabLayout.MODE_FIXED);
        tablayout.setupWithViewPager(viewPager);

        Button lsbt = (Button)this.findViewById(R.id.gotoactivity_button1);
        lsbt.setOnClickListener(this);

        tv2 = (TextView)this.findViewById(R.id.gotoactivity_textView2);
        tv2.setText("");

        tv3 = (TextView)this.findViewById(R.id.gotoactivity_textView3);
        tv3.setText("");

        // Styling runs last, so that it reaches every view inflated and configured above.
        if(redmode==1){
            tablayout.setSelectedTabIndicatorColor(getColor(R.color.color_redmode_text));
            setAllViewsColorRed((ViewGroup)this.findViewById(android.R.id.content));
        }

    }

    /**
     * commit writes synchronously and returns whether the write succeeded; the callers ignore that
     * result.
     */
    private boolean setSPfInt(final String key, final int value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt(key, value);
        return edit.commit();
    }

    private int getSPfInt(final String key, final int defaultValue) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        return sp.getInt(key, defaultValue);
    }

    //获取现在的日期
    String getdatestring(){
        // Builds a yyyyMMdd string with zero padding, so its eight digits always fit in an int
        // once onClick parses it. Calendar months start at 0, so the +1 is needed. Any change of
        // day gives a different number, which is all the quota reset compares.
        long current=System.currentTimeMillis();//获取当前时间毫秒
        Calendar cal = Calendar.getInstance();//获取时间对象
        cal.setTimeInMillis(current);//把当前时间的毫秒传入Calendar对象
        int year;//年
        int month;//月
        int day;//日

        year = cal.get(Calendar.YEAR);  //获取年
        month = cal.get(Calendar.MONTH)+1;   //获取月份，0表示1月份
        day = cal.get(Calendar.DAY_OF_MONTH);    //获取当前天数

        return String.format("%04d%02d%02d",year,month,day);
    }

    /**
     * The checks run in order and the first match wins. They are a missing target, the
     * R.string.gotoactivity_sun target with a positive getdpgd value, a zero getdpgd value, and
     * the quota case. If none applies, the result is returned at once.
     */
    public void onClick(View view) {

        if(view.getId()==R.id.gotoactivity_button1){

            if(mdd==null){
                Toast.makeText(this,R.string.gotoactivity_qxzmb,Toast.LENGTH_SHORT).show();
            }else if(mdd.equals(getString(R.string.gotoactivity_sun))&&getdpgd(mdd)>0.0f){
                Toast.makeText(this,R.string.gotoactivity_bzcdxty,Toast.LENGTH_LONG).show();
            }else if(getdpgd(mdd)==0.0f){
                Toast.makeText(this,R.string.gotoactivity_wzdmb,Toast.LENGTH_LONG).show();
            }else if((getSPfInt("agtpzrx_vipvalue",0)<1)&&(mdd.indexOf(getString(R.string.gotoactivity_biao))>=0)){//非会员对这类目标每天导航次数有限
                    // The count and day are reloaded from preferences on each click, so the fields
                    // only mirror the stored values.
                    gotocount=getSPfInt("agtpzrx_gotocount",0);
                    dayi=getSPfInt("agtpzrx_dayi",0);
                    int nowdayi = Integer.parseInt(getdatestring());
                    // On a new day the count is reset in memory and the new day is stored. The
                    // reset count is only written once a navigation is confirmed.
                    if(dayi!=nowdayi){
                        dayi=nowdayi;
                        gotocount=0;
                        setSPfInt("agtpzrx_dayi",dayi);
                    }
                    // Shows the limit and the count before this use; for example, with three uses
                    // today the message reads prefix + "10" + middle + "3" + suffix.
                    String lsMsg=this.getString(R.string.cameraactivity_cjdwcsxz)+String.valueOf(gotocount_max)+this.getString(R.string.cameraactivity_cjdwcsxz2)+String.valueOf(gotocount)+this.getString(R.string.cameraactivity_cjdwcsxz3);

                    AlertDialog lsdialog;
                    AlertDialog.Builder ab = new AlertDialog.Builder(GotoActivity.this);
                    Button btnredmodeokbutton=null;
                    TextView lstxaettitle,lstxsetmsg;
                    if(redmode==0){
                        ab.setTitle(R.string.dialogtitiletishi);
                        ab.setMessage(lsMsg);
                        ab.setCancelable(false);
                        ab.setPositiveButton(R.string.buttoncaptionqueding,new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Counts 0 through 9 pass, and each confirmation stores count+1.
                                // The tenth use of the day therefore stores 10, and after that OK
                                // only closes the dialog.
                                if(!(gotocount<gotocount_max)){
                                }else {
                                    gotocount++;
                                    setSPfInt("agtpzrx_gotocount",gotocount);

                                    // getIntent returns the launching intent, so its incoming
                                    // extras, such as extra_data_redmode, go back to the caller
                                    // along with the new ones.
                                    Intent lsIntent = getIntent();
                                    int lsi = viewPager.getCurrentItem();

                                    // The tab number is 1-based; for example, the gotoFragment10
                                    // page at index 5 is sent as 6.
                                    lsIntent.putExtra("extra_data_type", lsi + 1);
                                    lsIntent.putExtra("extra_data_mdd", mdd);

                                    // The flag is true only when the box is checked and visible,
                                    // so it is always false on the first two pages.
                                    if ((ckbox1.isChecked()) && (ckbox1.getVisibility() == View.VISIBLE)) {
                                        isdhfzxx = true;
                                    } else {
                                        isdhfzxx = false;
                                    }
                                    lsIntent.putExtra("extra_data_isdhfzxx", isdhfzxx);

                                    setResult(RESULT_OK, lsIntent);
                                    finish();
                                }
                            }
                        });
                    } else {
                        View xcview = LayoutInflater.from(GotoActivity.this).inflate(R.layout.redalertdialog, null);
                        ab.setView(xcview);
                        lstxaettitle=(TextView)xcview.findViewById(R.id.title);
                        lstxsetmsg=(TextView)xcview.findViewById(R.id.message);
                        btnredmodeokbutton=(Button)xcview.findViewById(R.id.positiveButton);
                        lstxaettitle.setText(R.string.dialogtitiletishi);
                        lstxsetmsg.setText(lsMsg);
                    }
                    lsdialog = ab.create();
                    // In red mode the custom OK button carries the same quota logic as the normal
                    // positive button, and it dismisses the dialog itself whether or not the limit
                    // was reached.
                    if(redmode==1){
                        btnredmodeokbutton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(!(gotocount<gotocount_max)){
                                }else {
                                    gotocount++;
                                    setSPfInt("agtpzrx_gotocount",gotocount);

                                    Intent lsIntent = getIntent();
                                    int lsi = viewPager.getCurrentItem();

                                    lsIntent.putExtra("extra_data_type", lsi + 1);
                                    lsIntent.putExtra("extra_data_mdd", mdd);

                                    if ((ckbox1.isChecked()) && (ckbox1.getVisibility() == View.VISIBLE)) {
                                        isdhfzxx = true;
                                    } else {
                                        isdhfzxx = false;
                                    }
                                    lsIntent.putExtra("extra_data_isdhfzxx", isdhfzxx);

                                    setResult(RESULT_OK, lsIntent);
                                    finish();
                                }
                                lsdialog.dismiss();
                            }
                        });
                    }
                    lsdialog.show();
                }else{
                    // This is the path with no quota, used for members or when mdd does not
                    // contain R.string.gotoactivity_biao. It returns the same extras as the quota
                    // dialog, without counting.
                    Intent lsIntent = getIntent();
                    int lsi=viewPager.getCurrentItem();
                    lsIntent.putExtra("extra_data_type",lsi+1);
                    lsIntent.putExtra("extra_data_mdd",mdd);

                    if((ckbox1.isChecked())&&(ckbox1.getVisibility()==View.VISIBLE)){
                        isdhfzxx=true;
                    } else {
                        isdhfzxx=false;
                    }
                    lsIntent.putExtra("extra_data_isdhfzxx",isdhfzxx);

                    setResult(RESULT_OK,lsIntent);
                    finish();
                }
        }

    }

    @Override
    public void onFragmentInteraction(Uri uri) {
        // Each fragment reports its selection as a Uri, and its string form becomes mdd.
        mdd = uri.toString();

        float lsgd = getdpgd(mdd);

        if(lsgd==0){
            tv3.setText("error");
        } else {
            // The value is truncated for display; for example, 37.8 is shown as 37 between the two
            // unit strings. A value of exactly 0 shows "error" instead.
            tv3.setText(getString(R.string.gotoactivity_dqgd)+String.valueOf((int)lsgd)+getString(R.string.gotoactivity_du));
        }
        tv2.setText(mdd);
    }

    /**
     * Returns the fragment instances built in onCreate, so page i is always list entry i, with
     * titlelist entry i as its tab title.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {

            super(fm);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Fragment getItem(int arg0) {

            return (Fragment) list.get(arg0);
        }

        public CharSequence getPageTitle(int position){
            return (String) titlelist.get(position);
        }
    }

    /**
     * Encodes the text as GBK bytes for the native method, whose nonzero result the callers treat
     * as a valid target.
     */
    private float getdpgd(String pp){
        byte[] lsbyte =null;
        try{
            lsbyte=pp.getBytes("gbk");//gbk

        } catch (UnsupportedEncodingException e){

        }
        return getdpgdJNI(lsbyte);
    }

    /**
     * Implemented in native code; the Java side only checks whether its result is zero or
     * positive.
     */
    public native float getdpgdJNI(byte[] pp);
}
