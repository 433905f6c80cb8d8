package com.privilio.agtpro;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener{
    public MainActivity() {

        pdpaizhaodatrun=new Runnable(){
            public void run() {
                int i;
                String filename= getfirstpicfilename();
                if(filename==null) return ;
                if(filename.equals(prefirstpicfilename)) return ;
                loadpaizhaodat();
                if(paizhaotimestring!=null)
                {
                    delaydeletepaizhaodat();
                    String datfilename=filename.replaceAll(File.separator,"_");
                    String paizhaoRTfilename=getFilesDir().getAbsolutePath()+File.separator + datfilename + "_sr.dat";
                    File file=new File(paizhaoRTfilename);
                    if(file.exists())
                    {
                        paizhaotimestring=null;
                        for (i = 0; i < 9; i++) paizhaoR_T[i] = 0;
                        return ;
                    }
                    file=new File(filename);
                    long filename_mttime= file.lastModified();//最后一次的修改时间
                    long lastmodified=file.lastModified();
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date paizhaotime=null;
                    try { paizhaotime = df.parse(paizhaotimestring); } catch (Exception e) {}
                    if(paizhaotime!=null) {
                        // the picture must have been written within 5 minutes after the shot
                        long btfj = filename_mttime - paizhaotime.getTime();
                        if (btfj > 0 && btfj < 5 * 60 * 1000) {
                            Uri uri = getfirstpicurl();
                            if (uri != null) {
                                savepaizhaodat(paizhaoRTfilename, paizhaotimestring, paizhaoR_T);
                                openurijpg(uri);
                            }
                            return ;
                        }
                    }
                }
                paizhaotimestring=null;
                for (i = 0; i < 9; i++) paizhaoR_T[i] = 0;

            }
        };
        delaydrawr=new Runnable(){
            public void run() {
                checkimage1();
                tiaozhengsfdrawrect();
                redraw();
            }
        };
        tishiupdaterunnable=new Runnable(){
            public void run() {
                shengjitishi();
            }
        };
        delaytishiupdatehandler=new Handler();
        context_ghdr=this;
        gethxdatthead=new Thread(new Runnable() {
            @Override
            public void run() {
                int result=0;
                String webdowhx1filename= getString(R.string.web_hxdat);
                long filesize=FileUtils.getFileSize(webdowhx1filename);
                if(filesize<0) return ;
                if(filesize>22050) return ;
                boolean isgetok=FileUtils.getfile(context_ghdr,webdowhx1filename,getString(R.string.mainactivity_hx1dat));
                if(! isgetok) return ;
                String hx2filename=context_ghdr.getFilesDir()+File.separator+getString(R.string.mainactivity_hx1dat);
                String nowtimestr=getdatetimestring();
                result=checkhxdatJNI(hx2filename,nowtimestr);
                if(result==0) return ;
                if(result==-1) delaytishiupdate();
                if(result==1)
                {
                    // replace the current data file with the downloaded one
                    FileUtils.deleteFile(context_ghdr,getString(R.string.mainactivity_hxdat));
                    FileUtils.renameFile(context_ghdr,getString(R.string.mainactivity_hx1dat),getString(R.string.mainactivity_hxdat));
                    long nowtime=new Date().getTime();
                    setSPfLong("WEBGETHXDATMTTIME", nowtime);
                }
            }
        });
        isshibiethreadrun=false;
        jddialog=null;
        shibiehourunnable=new Runnable(){
            public void run() {
                if(isdjz==false)
                {
                    isshibiethreadrun=false;
                    if(jddialog!=null&&jddialog.isShowing()==true) {jddialog.dismiss();jddialog=null;}
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    tishitext=stringFromJNI();
                    tishitext+=getString(R.string.mainactivity_haoshi)+String.valueOf(shibietime)+"s";
                    if(isyishibie==true)
                    {
                        savemousegj();
                        tishicolor=Color.GREEN;
                        selmode = 2;
                        btn2.setEnabled(false);
                        btn3.setEnabled(true);
                        btn_dw.setVisibility(View.VISIBLE);
                        if(tishitext.indexOf("范围过小")>=0) {
                            tishicolor = Color.YELLOW;
                            fanweixiaotishi();
                        }
                        if(tishitext.indexOf("无焦距")>=0) {
                            tishicolor = Color.YELLOW;
                            wujiaojutishi();
                        }
                        if(tishitext.indexOf("方位有较大偏移")>=0){
                            tishicolor = Color.YELLOW;
                        }
                        sbcgjianchatishi();
                    }
                    else
                    {
                        tishicolor=Color.YELLOW;
                        btn_dw.setVisibility(View.INVISIBLE);
                    }
                    redraw();
                }
                else
                {
                    if(isyishibie==true) djzsbcgcount++;
                    djzclipData_i++;
                    if(djzclipData_i<djzclipData.getItemCount())//未结束，继续定位
                    {
                        ClipData.Item item=djzclipData.getItemAt(djzclipData_i);
                        Uri uri=item.getUri();
                        openurijpg(uri);
                        mm35focallength=djzmm35focallength;
                        jddialog.setTitle(getString(R.string.mainactivity_jddialogzzsb_djz)+String.valueOf(djzclipData_i+1)+"/"+String.valueOf(djzclipData.getItemCount()));
                        jddialog.setMessage(getString(R.string.mainactivity_jddialogxysj_djz));
                        Thread t=new Thread(shibierunnable);
                        isshibiethreadrun=true;
                        t.start();
                    }
                    else {
                        //结束
                        tishitext=getString(R.string.mainactivity_sbzs)+String.valueOf(djzclipData.getItemCount()+getString(R.string.mainactivity_sbcgs))+String.valueOf(djzsbcgcount);
                        if(djzsbcgcount<3) {
                            tishicolor=Color.YELLOW;
                            btn_dw.setVisibility(View.INVISIBLE);
                            tishitext+=getString(R.string.mainactivity_djzsb);
                        }
                        else{
                            tishitext+=getString(R.string.mainactivity_jdjl);
                            float jdjl=getdjzjdjlJNI();
                            if(jdjl>1) {
                                float jdjl_0_00=(int)(jdjl*100)/100.0F;
                                tishitext+=String.valueOf(jdjl_0_00)+"°";}
                            else tishitext+=String.valueOf((int)(jdjl*60))+"'";
                            tishicolor=Color.GREEN;
                            btn_dw.setVisibility(View.VISIBLE);
                            boolean ismakebtn2jhbtn=true;
                            if(djzsbcgcount>3)
                            {
                                tishitext+=getString(R.string.mainactivity_piancha);
                                float pianxialv=getdjz4tcJNI();
                                if(pianxialv>1) {int pianxialv_0_00=(int)(pianxialv*100);pianxialv_0_00/=100;tishitext+=String.valueOf(pianxialv)+"°";}
                                else tishitext+=String.valueOf((int)(pianxialv*60))+"'";
                                if(pianxialv>getdjz4tcmaxJNI())
                                {
                                    tishicolor=Color.YELLOW;
                                    ismakebtn2jhbtn=false;
                                    tishitext+=getString(R.string.mainactivity_pianchaguoda);
                                }
                            }
                            if(ismakebtn2jhbtn==true) tishitext=getString(R.string.mainactivity_djzkdw)+tishitext;
                        }
                        isshibiethreadrun=false;
                        if(jddialog!=null&&jddialog.isShowing()==true) {jddialog.dismiss();jddialog=null;}
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        if(isyishibie==true) selmode=2;
                        btn2.setEnabled(false);
                        btn3.setEnabled(false);
                        btn4.setEnabled(false);
                        long nowtm = System.currentTimeMillis();
                        long haoshitm = nowtm - djzstarttime;
                        tishitext+=getString(R.string.mainactivity_haoshi)+String.valueOf(haoshitm/1000)+"s";
                        redraw();
                    }

                }
            }
        };
        shibiehouhandler=new Handler();
        shibierunnable=new Runnable(){
            public void run() {
                int [] sousuocehuang=null;
                boolean isxsfw=false;
                if(mousegjcount<5)
                {
                    // no usable outline drawn: search the whole picture
                    sousuocehuang=new int[10];
                    sousuocehuang[0]=0;sousuocehuang[1]=0;
                    sousuocehuang[2]= srcmabitmap.bmp.getWidth();sousuocehuang[3]=0;
                    sousuocehuang[4]= srcmabitmap.bmp.getWidth();sousuocehuang[5]= srcmabitmap.bmp.getHeight();
                    sousuocehuang[6]=0;sousuocehuang[7]= srcmabitmap.bmp.getHeight();
                    sousuocehuang[8]=0;sousuocehuang[9]=0;
                }
                else
                {
                    sousuocehuang=new int[mousegjcount*2];
                    for(int mmj=0;mmj<mousegjcount*2;mmj++)  sousuocehuang[mmj]=mousegjs[mmj];
                }
                if(xsfwmode==0) {setxsfwJNI(null,0);isxsfw=true;}
                else if(xsfwmode==1) {setxsfwJNI(null,0);isxsfw=false;}
                else if(xsfwmode==2) {setxsfwJNI(mousegjs_xsfw,mousegjcount_xsfw);isxsfw=false;}
                shibiestarttime=System.currentTimeMillis();
                float mm35focallength_now=mm35focallength;
                if(mm35focallength==0)
                {
                    if ( getSPfbooleam("jjactivity_checkbox1", false ) == true ) mm35focallength_now=-1;
                    if ( getSPfbooleam("jjactivity_checkbox2", false ) == true ) mm35focallength_now=-2;
                    if ( getSPfbooleam("jjactivity_checkbox3", false ) == true ) mm35focallength_now=-3;
                }
                String nowdatetime=getdatetimestring();
                setnowdatetimeJNI(nowdatetime);
                String shuiyintext=getSPfString("agtpzrx_shuiyin","" );
                if((Vipvalue==1)||(Vipvalue==2)) {if(shuiyintext.length()==0) shuiyintext=" "; }
                else shuiyintext="";
                try {
                    byte [] byte1=shuiyintext.getBytes("GBK");
                    setshuiyintextJNI(byte1);
                } catch (IOException e) {
                }
                //调用c++处理bmp
                isyishibie=chulibmpJNI(srcmabitmap,nowmabitmap,sousuocehuang, mm35focallength_now,DateTimeOriginalstring,paizhaoR_T,isgaoshoumode,isxsfw,djzclipData_i,djzclipData_count,imgfilename_svt,isopenlitu);
                shibietime=(int)(System.currentTimeMillis()-shibiestarttime);
                shibietime=(shibietime+500)/1000;
                //对c++生成的bmp的显示做处理
                shibiehouchuli();
            }
        };
        isontouch=false;
        preontouchtime=0;
        preregetbmptime=0;
        jgxianschinesexzdrawr=new Runnable(){
            public void run() {
                if(isinpause==true) return ;
                if((selmode==2)&&((getdrawsetchinesexzJNI()&3)==3))
                {
                    long nowtm=System.currentTimeMillis();
                    // refresh the bitmap at most every 900 ms and not right after a touch
                    if((nowtm-preontouchtime>900)&&(nowtm-preregetbmptime>900))
                    {
                        regetbmpJNI(srcmabitmap,nowmabitmap);
                        preregetbmptime=nowtm;
                    }
                    redraw();
                }
            }
        };
        delayonezhidownr=new Runnable(){
            public void run() {
                if(isonezhi==false) return ;
                isonezhistart=true;
                int downx=onezhidownx;int downy=onezhidowny;
                if(mousegjcount==0) {if(isinsfdrawrect(downx,downy)==true) { mousegjsadd(downx,downy);redraw();} return ;}
                downx=xiuzhenginsfdrawrect_x(downx);downy=xiuzhenginsfdrawrect_y(downy);
                if(calmousegjjuli_onscreen(downx,downy,mousegjcount-1)<mousegjyuanr) {selmode1type=0;return ;}
                selmode1type=1;
                mousegjsadd(downx,downy);
                redraw();
            }
        };
        delayonclickr=new Runnable(){
            public void run() {
                onClick(btn2);
            }
        };
        delaydjz=new Runnable(){
            public void run() {
                startdjz();
            }
        };
        webjihuoyzresult="";
        webjihuoyzhour_handler=new Handler();
    }
    String jihuoyzmessage;
    Long jihuoyztime;
    Integer Vipvalue;
    Integer Vipwyzcount;
    String Id;
    Button btn2,btn3,btn4,btn_dw;
    Thread gethxdatthead;
    Runnable delaydrawr,tishiupdaterunnable;Handler delaytishiupdatehandler;
    Context context_ghdr;
    myandroidbitmap srcmabitmap, nowmabitmap;
    float mm35focallength=27;
    boolean isyishibie=false;
    long djzstarttime;
    String DateTimeOriginalstring;
    String paizhaotimestring;
    String prefirstpicfilename;
    float [] paizhaoR_T=new float[9];
    Runnable pdpaizhaodatrun;
    boolean isshibiethreadrun;
    ProgressDialog jddialog;
    int shibietime;
    Runnable shibiehourunnable;Handler shibiehouhandler;
    Runnable shibierunnable;long shibiestarttime;

    int mousegjcount=0;
    int [] mousegjs=new int[10000];
    int mousegjyuanr=20;
    String tishitext=" ";int tishicolor;
    int selmode=0;int selmode1type=0;
    boolean isopenlitu=false;
    boolean isgaoshoumode=false;
    int xsfwmode=0;
    int mousegjcount_xsfw=0;
    int [] mousegjs_xsfw=new int[10000];
    Long jihuoyztime_error=0l;
    boolean isonezhi;int onezhidownx,onezhidowny;boolean isonezhistart;

    final int cjdwcount_max=10;int cjdwcount=0;
    int dayi=0;
    private String imgfilename_svt="";
    boolean isinpause=false;
    boolean isshowrpform=false;
    boolean isontouch=false;
    long preontouchtime=0;
    long preregetbmptime=0;
    private boolean cjdwtishi_done=false;
    private boolean sbcgjianchatishi_ishaveshow=false;
    private boolean ishaverunsssbxjyqtishi=false;
        Runnable jgxianschinesexzdrawr;
        Runnable delayonezhidownr;
        Runnable delayonclickr;

    boolean ispro=false;

    boolean isdjz=false;
    boolean ishavesetjiaoju=false;
    ClipData djzclipData=null;
    int djzclipData_count=0;
    int djzclipData_i=-1;
    int djzsbcgcount=0;
    float djzmm35focallength=0;
    Runnable delaydjz;
    String webjihuoyzresult;
    Handler webjihuoyzhour_handler;
    Runnable webjihuoyzhour= new Runnable() {
        @Override
        public void run() {
            Log.d("VIP","webjihuoyzhour"+webjihuoyzresult);
            jihuoyzmessage="";
            if(webjihuoyzresult.indexOf("[XXXDATA]OK jzsj:")>=0)
            {
                String backro[]=webjihuoyzresult.split(":");
                String bck[]=backro[1].split("\\[");
                Id=bck[0];
                Vipvalue=1;
                setvipvalueJNI(Vipvalue);
                Vipwyzcount=0;
                setSPfInt("agtpzrx_Vipwyzcount", Vipwyzcount);
                setSPfInt("agtpzrx_vipvalue", Vipvalue);
                jihuoyztime= System.currentTimeMillis();
                setSPfLong("agtpzrx_jihuoyztime", jihuoyztime);
                jihuoyztime_error=0l;
                setSPfLong("agtpzrx_jihuoyztime_error", jihuoyztime_error);
            }
            else if(webjihuoyzresult.indexOf("[XXXDATA]OKZ jzsj:")>=0) {
                String backro[] = webjihuoyzresult.split(":");
                String bck[] = backro[1].split("\\[");
                Id = bck[0];
                Vipvalue = 2;
                setvipvalueJNI(Vipvalue);
                Vipwyzcount = 0;
                setSPfInt("agtpzrx_Vipwyzcount", Vipwyzcount);
                setSPfInt("agtpzrx_vipvalue", Vipvalue);
                jihuoyztime = System.currentTimeMillis();
                setSPfLong("agtpzrx_jihuoyztime", jihuoyztime);
                jihuoyztime_error=0l;
                setSPfLong("agtpzrx_jihuoyztime_error", jihuoyztime_error);
            }
            else if(webjihuoyzresult.indexOf("[XXXDATA]")>=0) {
                Vipvalue=0;
                setvipvalueJNI(Vipvalue);
                setSPfInt("agtpzrx_vipvalue", Vipvalue);
                jihuoyztime_error=0l;
                setSPfLong("agtpzrx_jihuoyztime_error", jihuoyztime_error);
                String xbuilder="a"+webjihuoyzresult;
                String backro[] = xbuilder.split("\\[XXXDATA\\]");
                String bck[] = backro[1].split("\\[EXXXDATA\\]");
                jihuoyzmessage=bck[0];
            }
            else {
                // no answer from the server: count at most one failure per day
                long nowtime=System.currentTimeMillis()-jihuoyztime_error;
                long nowtime_x=nowtime/1000 /60 /60 /24;
                if((nowtime<0)||(nowtime_x>0)){
                    Vipwyzcount++;
                    setSPfInt("agtpzrx_Vipwyzcount", Vipwyzcount);
                    if(Vipwyzcount>3)
                    {
                        jihuoyzmessage=getString(R.string.vipactivity_csjwyz);
                        Vipvalue=0;
                        setvipvalueJNI(Vipvalue);
                        showmessagebox(jihuoyzmessage);
                    }
                    else{
                        jihuoyztime_error=System.currentTimeMillis();
                        setSPfLong("agtpzrx_jihuoyztime_error", jihuoyztime_error);
                    }
                }
                if(Vipwyzcount==3) showmessagebox(getString(R.string.vipactivity_dcyzsb));
            }
            Log.d("VIP",jihuoyzmessage);
            setSPfString("agtpzrx_jihuoyzmessage", jihuoyzmessage);
        }

    };
}
