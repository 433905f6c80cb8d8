package com.privilio.agtpro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupMenu;
import android.widget.TextView;

/**
 * Main screen. The popup menu, the first-run licence dialog and the tip dialogs drive a native
 * drawing state through the JNI calls. After changing that state, regetbmpJNI rebuilds nowmabitmap
 * from srcmabitmap and redraw shows it.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {


        myandroidbitmap nowmabitmap;

    //程序按钮
    Button btn1;
    Button btn2;
    Button btn3;
    Button btn4;
    Button btn5;
    Button btn_dw;
    Button btn_sys;
    Button btn_djz;



    //判断当前是否专业版
    boolean ispro;
    myandroidbitmap srcmabitmap;


    //弹出菜单
    PopupMenu popupMenu;


    //鼠标轨迹
    int mousegjcount = 0;
    /**
     * Trace points are stored as x,y int pairs, so mousegjcount counts points and one array holds
     * at most 5000 of them. Every loop over a trace runs to count * 2.
     */
    int mousegjs[] = new int[10000];
    int mousegjcount_backup = 0;
    int mousegjs_backup[] = new int[10000];
    //文件拍照日期时间
    String DateTimeOriginalstring;
    int selmode = 0;
    int selmode1type = 0;
    float mm35focallength = 27;
    //提示信息
    String tishitext = " ";
    int tishicolor;
    boolean isopenlitu = false;

    //在延时中处理onclick事件，让屏幕刷新
    Runnable delayonclickr;
    /**
     * Posting with a 100 ms delay lets the screen refresh before delayonclickr runs. new Handler()
     * binds to the calling thread's Looper, so this must be called on the UI thread.
     */
    private void delayonclickbtn2()
    {
        Handler handler = new Handler();
        handler.postDelayed(delayonclickr,100 );//延时100毫秒
    }


    //
    //3B2校正提示
    //
    private void n3b2tishi() {

        // The preference defaults to true, so the tip shows until the user ticks the box and
        // presses OK. Any other way of closing keeps it coming back.
        if (!getSPfbooleam("agtpzrxn3b2ts", true ))return;

        //获得自定义视图
        View view=View.inflate(this, R.layout.bztsdialog, null);
        //实例化对话框
        final CheckBox lsck=(CheckBox)view.findViewById(R.id.bztsdiaolg_cb_isShow);
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialogtitiletishi);
        TextView sm=(TextView)view.findViewById(R.id.bztsdiaolg_tv_message);
        sm.setText(R.string.n3b2tishimessage);

        builder.setPositiveButton(R.string.buttoncaptionqueding,new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //如果选中复选框就不再提示
                if (lsck.isChecked()) {
                    setSPfbooleam("agtpzrxn3b2ts", false);
                }
            }
        });
        AlertDialog dialog=builder.create();
        // The custom view is set on the created dialog, so the checkbox captured above is the one
        // shown.
        dialog.setView(view);
        dialog.show();
    }
    //
    //显示提示对话框
    //
    private void showtsdialog(String ts){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //设置对话框标题
        builder.setTitle(R.string.dialogtitiletishi);
        //设置对话框内容
        builder.setMessage(ts);
        //设置确定按钮
        builder.setPositiveButton(R.string.buttoncaptionqueding,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    //
    //范围小时提示对话框
    //
    private void fanweixiaotishi()
    {


        // Same show-until-ticked rule as the other tips, under its own preference key.
        if (!getSPfbooleam("agtpzrxfwxts", true ))
            return;

        //获得自定义视图
        View view=View.inflate(this, R.layout.bztsdialog, null);
        //实例化对话框
        final CheckBox lsck=(CheckBox)view.findViewById(R.id.bztsdiaolg_cb_isShow);
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialogtitiletishi);
        TextView sm=(TextView)view.findViewById(R.id.bztsdiaolg_tv_message);
        sm.setText(R.string.fanweixiaotishimessage);

        builder.setPositiveButton(R.string.buttoncaptionqueding,new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //如果选中复选框就不再提示
                if (lsck.isChecked()) {
                    setSPfbooleam("agtpzrxfwxts", false);
                }
            }
        });
        AlertDialog dialog=builder.create();
        dialog.setView(view);
        dialog.show();

    }


    //尾交距显示时提示对话框
    //
    private void wujiaojutishi()
    {


        // Same show-until-ticked rule, keyed separately so each tip is silenced on its own.
        if (!getSPfbooleam("agtpzrxwjjts", true ))
            return;

        //获得自定义视图
        View view=View.inflate(this, R.layout.bztsdialog, null);
        //实例化对话框
        final CheckBox lsck=(CheckBox)view.findViewById(R.id.bztsdiaolg_cb_isShow);
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialogtitiletishi);
        TextView sm=(TextView)view.findViewById(R.id.bztsdiaolg_tv_message);
        sm.setText(R.string.wujiaojutishimessage);

        builder.setPositiveButton(R.string.buttoncaptionqueding,new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //如果选中复选框就不再提示
                if (lsck.isChecked()) {
                    setSPfbooleam("agtpzrxwjjts", false);
                }
            }
        });
        AlertDialog dialog=builder.create();
        dialog.setView(view);
        dialog.show();

    }




    //
    //第一运行显示版权使用许可协议
    //
    private void xukexieyitishi()
    {


        //获取版权版权使用许可协议提示是否已经选择过不再提示，如果是不显示
        if (getSPfbooleam("agtpzrxxkxy", false ))
            return;

        //获得自定义视图
        View view=View.inflate(this, R.layout.xkxydialog, null);
        //实例化对话框
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle(R.string.xkxydialog_caption);
        TextView sm=(TextView)view.findViewById(R.id.xkxydiaolg_tv_message);
        sm.setText(R.string.xkxydialog_message);

        TextView sm1 = (TextView)view.findViewById(R.id.xkxydiaolg_tv_web1);
        sm1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Nothing opens when checknetPermission refuses.
                if (!checknetPermission(view))return;
                Intent intent = new Intent();
                // Pro and non-pro builds open different agreement pages.
                if (!ispro)
                {
                    intent.putExtra("extra_data_webstring", getString(R.string.web_xkxy));
                }else
                {
                    intent.putExtra("extra_data_webstring", getString(R.string.web_xkxy_pro));
                }

                // The target is named by explicit package and class, so it must stay in this
                // package under this name.
                intent.setClassName("com.privilio.agtpro","com.privilio.agtpro.BrowserActivity");
                startActivityForResult(intent, 0);
            }
        });

        TextView sm2 = (TextView)view.findViewById(R.id.xkxydiaolg_tv_web2);
        sm2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!checknetPermission(view))return;
                Intent intent = new Intent();
                // Pro and non-pro builds open different privacy pages.
                if (!ispro)
                    intent.putExtra("extra_data_webstring", getString(R.string.web_yszc));
                else
                    intent.putExtra("extra_data_webstring", getString(R.string.web_yszc_pro));


                intent.setClassName("com.privilio.agtpro","com.privilio.agtpro.BrowserActivity");
                startActivityForResult(intent, 0);
            }
        });





        builder.setPositiveButton(R.string.xkxydialog_buttoncaptionqueding,new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                setSPfbooleam("agtpzrxxkxy", true);
                exit0 = false;
            }
        });
        builder.setNegativeButton(R.string.xkxydialog_buttoncaptionquxiao,new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                exit0=true;
                // Declining ends the whole process, so the app cannot be used without accepting.
                System.exit(0);


            }
        });

        // Not cancelable, so Back or an outside touch cannot skip the choice between the two
        // buttons.
        builder.setCancelable(false);
        AlertDialog dialog=builder.create();
        dialog.setView(view);
        dialog.show();

    }

    boolean exit0=false;



    /**
     * Display-range mode. 0 = menu_xsfwsy (native no-selection drawing on, no custom range), 1 =
     * menu_xsfwsbfw (same but drawing off), 2 = menu_xsfwxz2 (drawn range in mousegjs_xsfw). The
     * popup menu ticks the item that matches this value.
     */
    int xsfwmode=0;

    boolean isselecting_xsfw=false;
    int mousegjcount_xsfw=0;
    int mousegjs_xsfw[]=new int[10000];



    int backupselmode;
    //手动修改焦距
    private void xiugaijiaoju()
    {
        Intent intent = new Intent();
        // The current focal length, photo time and edition go to the editor. Its result comes back
        // under request code 22.
        intent.putExtra("extra_data_jj", mm35focallength);

        intent.putExtra("extra_data_sj", DateTimeOriginalstring);
        intent.putExtra("extra_data_ispro",ispro);
        intent.setClassName("com.privilio.agtpro", "com.privilio.agtpro.JiaojuActivity");
        startActivityForResult(intent, 22);
    }

    //系统按钮选择的类型
    int sysxstype=0;

    boolean selmode2drawfwx=false;




    //显示弹出菜单
    private void showPopupMenu(View view) {
        // A new menu is built on each call, so visibility and check states are recomputed from
        // current fields every time.
        popupMenu = new PopupMenu(this, view);
        popupMenu.getMenuInflater().inflate(R.menu.popupmenu1, popupMenu.getMenu());



        //设置加粗显示
        MenuItem item =popupMenu.getMenu().findItem(R.id.menu_vip);
        // Bold spans the whole title, from 0 to its length.
        SpannableString spanString = new SpannableString(item.getTitle());
        spanString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, spanString.length(), 0);
        item.setTitle(spanString);



        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // Respond to menu item click here
                switch (item.getItemId()) {
                    case R.id.menu_ycsy:
                        // Flip the native visibility flag, then rebuild the bitmap before redraw.
                        // Without regetbmpJNI the screen would still show the old image.
                        setdrawsetvisibleJNI(!getdrawsetvisibleJNI());
                        regetbmpJNI(srcmabitmap,nowmabitmap);
                        redraw();
                        break;


                    case R.id.menu_xsfw:
                        selmode2drawfwx=!selmode2drawfwx;
                        redraw();
                        break;
                    case R.id.menu_xsfwxz:
                    {
                        btn1.setEnabled(false);
                        btn2.setEnabled(false);
                        btn3.setEnabled(false);
                        btn5.setEnabled(false);
                        btn_sys.setEnabled(false);
                        btn_dw.setVisibility(View.INVISIBLE);
                        btn4.setText(R.string.btn4text2);
                        // The tip colour and text are set together for the range-selection mode.
                        tishicolor=Color.YELLOW;
                        tishitext="\u663e\u793a\u8303\u56f4\u9009\u62e9\u65b9\u6cd5:\u5355\u6307\u5728\u56fe\u7247\u4e0a\u9009\u62e9\u661f\u7a7a\u8303\u56f4,\u53ef\u4ee5\n\u8fde\u7eed\u753b\u66f2\u7ebf\u4e5f\u53ef\u4ee5\u677e\u5f00\u624b\u6307\u540e\u79fb\u52a8\u5230\u8fdc\u5904\u753b\u76f4\u7ebf(\u53ef\u4ee5\u4e24\u79cd\u65b9\u5f0f\u4ea4\u66ff\n\u4f7f\u7528)\uff0c\u6700\u540e\u8fd4\u56de\u51fa\u53d1\u70b9\u95ed\u5408\u66f2\u7ebf\u3002\u9009\u8303\u56f4\u8fc7\u7a0b\u4e2d\u53ef\u4ee5\u53cc\u6307\u7f29\u653e\u6216\u79fb\n\u52a8\u753b\u9762";
                        //保存当前选择
                        mousegjcount_backup=mousegjcount;
                        // Copy count * 2 ints, one pair per point. This must run before
                        // mousegjcount is cleared below, or the backup gets an empty trace. A
                        // count above 5000 would overrun mousegjs_backup.
                        for (int i = 0; i < mousegjcount * 2; i++) {
                            mousegjs_backup[i] = mousegjs[i];
                        }
                        mousegjcount = 0;
                        // The current mode is saved before switching to selection mode 1, so it
                        // can be restored when the range selection ends.
                        backupselmode=selmode;
                        //进入选择模式
                        selmode = 1;
                        selmode1type = 0;

                        redraw();
                        // Marks the trace now being drawn as a display-range outline rather than a
                        // normal selection.
                        isselecting_xsfw = true;
                        break;
                    }
                    case R.id.menu_xsfwsy:
                    {
                        xsfwmode=0;
                        setdrawsetdrawnoselJNI(true);
                        // A null trace with count 0 clears any custom range passed earlier.
                        setxsfwJNI(null,0);
                        regetbmpJNI(srcmabitmap,nowmabitmap);
                        redraw();
                        break;
                    }
                    case R.id.menu_xsfwsbfw:
                    {
                        xsfwmode=1;
                        setdrawsetdrawnoselJNI(false);
                        setxsfwJNI(null,0);
                        regetbmpJNI(srcmabitmap,nowmabitmap);
                        redraw();
                        break;
                    }
                    case R.id.menu_xsfwxz2:
                    {
                        xsfwmode=2;
                        setdrawsetdrawnoselJNI(false);
                        // Passes the stored range trace. The menu only offers this item when
                        // mousegjcount_xsfw > 0.
                        setxsfwJNI(mousegjs_xsfw,mousegjcount_xsfw);
                        regetbmpJNI(srcmabitmap,nowmabitmap);
                        redraw();
                        break;
                    }
                    case R.id.menu_vipset://vip夹角看友
                    {
                        // While this native flag is true, the VIP settings screen is replaced by a
                        // message.
                        if (getisjiangexschinesexzJNI()) {


                            showmessagebox(getString(R.string.mainactivity_bnsyvipsetts1));
                        } else {
                            Intent intent = new Intent();
                            intent.setClassName("com.privilio.agtpro", "com.privilio.agtpro.VipSetActivity");
                            startActivityForResult(intent, 70);
                        }
                        break;
                    }
                    case R.id.menu_chinesexz://汉字星座
                    {

                        Intent intent = new Intent();
                        intent.setClassName("com.privilio.agtpro", "com.privilio.agtpro.CSet2Activity");
                        startActivityForResult(intent, 31);
                        break;
                    }
                    case R.id.menu_shuiyin://旋转水印
                    {
                        Intent intent = new Intent();
                        intent.setClassName("com.privilio.agtpro", "com.privilio.agtpro.SysetActivity");
                        startActivityForResult(intent, 9);
                        break;
                    }
                    case R.id.menu_shuiyinkaoyou://标记看友
                    {
                        // Toggles between 1 and 2. Any other current value, 0 included, becomes 1.
                        int k=getdrawsetshuiyinJNI();
                        if (k==1) {
                            k=2;
                        }else
                        {
                            k=1;
                        }
                        setdrawsetshuiyinJNI(k);
                        regetbmpJNI(srcmabitmap,nowmabitmap);
                        redraw();
                        break;
                    }
                    case R.id.menu_qtset://其他使用习惯
                    {
                        Intent intent = new Intent();
                        intent.setClassName("com.privilio.agtpro","com.privilio.agtpro.NewsetActivity");
                        startActivityForResult(intent, 30);
                        break;
                    }



                    case R.id.menu_sys://系统菜单
                    {
                        // Reuses the button's click handler instead of duplicating its logic.
                        onClick(btn_sys);
                        break;
                    }
                    case R.id.menu_tyx://天球仪
                    {
                        // sysxstype must be set before the shared btn_sys handler runs, because
                        // that handler reads it.
                        sysxstype=1;
                        onClick(btn_sys);
                        break;
                    }
                    case R.id.menu_rjzz://天星软件下载
                    {
                        openwebclass.openweb(view.getContext(),getString(R.string.web_guanzhu));
                        break;
                    }
                    case R.id.menu_guanzhu://关注作者
                    {
                        openwebclass.openweb(view.getContext(),getString(R.string.web_guanzhu));
                        break;
                    }
                    case R.id.menu_xztxzz://下载图像作者
                    {
                        openwebclass.openweb(view.getContext(),getString(R.string.web_xg));
                        break;
                    }
                    case R.id.menu_help://中文帮助
                    {
                        //打开中文帮助
                        openwebclass.openweb(view.getContext(),getString(R.string.web_help));
                        break;
                    }
                    case R.id.menu_vip://vip看友
                    {

                        Intent intent = new Intent();
                        intent.setClassName("com.privilio.agtpro","com.privilio.agtpro.VipActivity");
                        startActivityForResult(intent, 8);

                        break;
                    }

                    case R.id.menu_xgjj://手动修改焦距
                    {
                        xiugaijiaoju();
                        break;
                    }
                    case R.id.menu_xsset://显示设置
                    {

                        Intent intent = new Intent();
                        intent.setClassName("com.privilio.agtpro","com.privilio.agtpro.SetActivity");
                        startActivityForResult(intent, 7);
                        break;
                    }
                    case R.id.menu_djz://导览

                        onClick(btn_djz);
                        break;
                    case R.id.menu_about://关于

                        Intent intent = new Intent();
                        intent.setClassName("com.privilio.agtpro","com.privilio.agtpro.AboutActivity");
                        // Started without a result, unlike the other screens, which each use their
                        // own request code.
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // Only selection mode 2 shows the drawing items. Every other mode, 0 included, shows the
        // system and web items instead.
        switch (selmode)
        {
            case 2:
            {
                popupMenu.getMenu().findItem(R.id.menu_xsset).setVisible(true);
                popupMenu.getMenu().findItem(R.id.menu_vipset).setVisible(true);

                popupMenu.getMenu().findItem(R.id.menu_chinesexz).setVisible(true);
                popupMenu.getMenu().findItem(R.id.menu_ycsy).setVisible(true);
                popupMenu.getMenu().findItem(R.id.menu_xsfw).setVisible(true);
                popupMenu.getMenu().findItem(R.id.menu_shuiyin).setVisible(true);
                // Ticked when the native drawing set is hidden. The check is the inverse of the
                // flag.
                popupMenu.getMenu().findItem(R.id.menu_ycsy).setChecked(!getdrawsetvisibleJNI());
                popupMenu.getMenu().findItem(R.id.menu_xsfw).setChecked(selmode2drawfwx);


                int shuiyinmode=getdrawsetshuiyinJNI();
                // Any non-zero watermark mode counts as on.
                popupMenu.getMenu().findItem(R.id.menu_shuiyin).setChecked(shuiyinmode!=0);


                popupMenu.getMenu().findItem(R.id.menu_shuiyinkaoyou).setVisible(false);
                popupMenu.getMenu().findItem(R.id.menu_xsfwsy).setVisible(true);
                popupMenu.getMenu().findItem(R.id.menu_xsfwsbfw).setVisible(true);
                popupMenu.getMenu().findItem(R.id.menu_xsfwxz).setVisible(true);
                popupMenu.getMenu().findItem(R.id.menu_xsfwxz2).setVisible(false);
                // The reuse-range item appears only once a range trace has been stored.
                if (mousegjcount_xsfw>0)
                {
                    popupMenu.getMenu().findItem(R.id.menu_xsfwxz2).setVisible(true);
                }
                if (xsfwmode==0)
                {
                    popupMenu.getMenu().findItem(R.id.menu_xsfwsy).setChecked(true);
                }else if (xsfwmode==1)
                {
                    popupMenu.getMenu().findItem(R.id.menu_xsfwsbfw).setChecked(true);
                }else if (xsfwmode==2)
                {
                    popupMenu.getMenu().findItem(R.id.menu_xsfwxz2).setChecked(true);
                }
                popupMenu.getMenu().findItem(R.id.menu_sys).setVisible(false);
                popupMenu.getMenu().findItem(R.id.menu_tyx).setVisible(false);
                popupMenu.getMenu().findItem(R.id.menu_rjzz).setVisible(false);
                popupMenu.getMenu().findItem(R.id.menu_xztxzz).setVisible(false);
                popupMenu.getMenu().findItem(R.id.menu_guanzhu).setVisible(false);


            }
            break;
            default:
            {
                popupMenu.getMenu().findItem(R.id.menu_xsset).setVisible(false);
                popupMenu.getMenu().findItem(R.id.menu_vipset).setVisible(false);
                popupMenu.getMenu().findItem(R.id.menu_chinesexz).setVisible(false);
                popupMenu.getMenu().findItem(R.id.menu_ycsy).setVisible(false);
                popupMenu.getMenu().findItem(R.id.menu_xsfw).setVisible(false);
                popupMenu.getMenu().findItem(R.id.menu_shuiyin).setVisible(false);
                popupMenu.getMenu().findItem(R.id.menu_shuiyinkaoyou).setVisible(false);
                popupMenu.getMenu().findItem(R.id.menu_xsfwsy).setVisible(false);
                popupMenu.getMenu().findItem(R.id.menu_xsfwsbfw).setVisible(false);
                popupMenu.getMenu().findItem(R.id.menu_xsfwxz).setVisible(false);
                popupMenu.getMenu().findItem(R.id.menu_xsfwxz2).setVisible(false);
                popupMenu.getMenu().findItem(R.id.menu_sys).setVisible(true);
                popupMenu.getMenu().findItem(R.id.menu_tyx).setVisible(true);
                popupMenu.getMenu().findItem(R.id.menu_rjzz).setVisible(true);
                popupMenu.getMenu().findItem(R.id.menu_xztxzz).setVisible(true);
                popupMenu.getMenu().findItem(R.id.menu_guanzhu).setVisible(true);


            }
            break;


        }
        //内置天图不能修改焦距
        if (isopenlitu)
        {
            popupMenu.getMenu().findItem(R.id.menu_xgjj).setVisible(false);
        }else
        {
            popupMenu.getMenu().findItem(R.id.menu_xgjj).setVisible(true);
        }
        //判断是不是使用导览

        popupMenu.getMenu().findItem(R.id.menu_djz).setVisible(false);
        if (ispro)
        {
            if(getString(R.string.app_usedjz).equals("Y"))
            {
                popupMenu.getMenu().findItem(R.id.menu_djz).setVisible(true);
            }
        }

        // This runs after the switch so that it overrides the visibility set there for
        // menu_vipset.
        if (getString(R.string.app_usevip).equals("N"))
        {
            popupMenu.getMenu().findItem(R.id.menu_vipset).setVisible(false);
            popupMenu.getMenu().findItem(R.id.menu_vip).setVisible(false);
        }
        popupMenu.show();
    }




}
