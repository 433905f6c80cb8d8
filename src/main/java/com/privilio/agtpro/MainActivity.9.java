package com.privilio.agtpro;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MainActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    myandroidbitmap srcmabitmap;
    myandroidbitmap nowmabitmap;

    Button btn2;
    Button btn3;
    Button btn4;
    Button btn_dw;
    Uri nowopenuri;
    private Bitmap nowbitmap;
    private Canvas nowcanvas;
    int tishicolor;
    String tishitext_b;
    int tishicolor_b;
    private String imgfilename;
    String DateTimeOriginalstring;
    int shibiedinweii;
    int mousegjcount_xsfw = 0;
    int[] mousegjs_xsfw = new int[10000];
    int mousegjcount = 0;
    int[] mousegjs = new int[10000];
    boolean isshibiethreadrun;
    float mm35focallength_b;


    private void savemousegj(){
        if(isopenlitu){
            return;
        }
        // Saves only when there are at least 5 points or at least one point in the second list.
        if(mousegjcount<5&&mousegjcount_xsfw<1){
            return;
        }
        String mousegjpathname0=imgfilename+".mg";
        // Turns the whole image path into one file name in the app's files directory, e.g.
        // "/a/b.jpg" becomes "_a_b.jpg.mg".
        String mousegjpathname=mousegjpathname0.replaceAll(File.separator,"_");
        String filepathname=getFilesDir().getAbsolutePath()+File.separator+mousegjpathname;
        if(mousegjcount>4) {
            File mgfile = new File(filepathname);
            OutputStream os = null;
            DataOutputStream dos = null;
            try {
                os = new FileOutputStream(mgfile);
                dos = new DataOutputStream(os);
                // Each point takes two ints, so mousegjcount must not exceed 5000 (the array holds
                // 10000); 5 points write 10 ints, 40 bytes.
                for(int i=0;i<mousegjcount*2;i++){
                    int jx = mousegjs[i];
                    // DataOutputStream writes big-endian, so reversing the bytes first puts each
                    // int in the file little-endian: 1 is written as 01 00 00 00.
                    dos.writeInt(Integer.reverseBytes(jx));
                }

            } catch (IOException e) {

            } finally {
                if (dos != null) {
                    try {
                        dos.close();
                    } catch (IOException e) {
                    }
                }
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        if(mousegjcount_xsfw>0) {
            // The second list goes to the same name with "2" appended.
            File mgfile_xsfw = new File(filepathname +"2");
            OutputStream os = null;
            DataOutputStream dos = null;
            try {
                os = new FileOutputStream(mgfile_xsfw);
                dos = new DataOutputStream(os);
                for(int i=0;i<mousegjcount_xsfw*2;i++){
                    int jx = mousegjs_xsfw[i];
                    dos.writeInt(Integer.reverseBytes(jx));
                }

            } catch (IOException e) {

            } finally {
                if (dos != null) {
                    try {
                        dos.close();
                    } catch (IOException e) {
                    }
                }
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    private void openbmp(Bitmap nowbmp){
        // The old wrapper is finalized before its fields are replaced.
        if(nowmabitmap!=null){
            nowmabitmap.finalize();
            nowmabitmap=null;
            nowbitmap=null;
        }
        nowbitmap = nowbmp;
        nowcanvas =new Canvas();
        nowcanvas.setBitmap(nowbitmap);
        nowmabitmap =new myandroidbitmap();
        nowmabitmap.bmp=nowbitmap;
        nowmabitmap.canvas=nowcanvas;
        // srcmabitmap gets its own copy of the pixels, drawn at 0,0, so later drawing on nowbitmap
        // leaves it unchanged.
        if(srcmabitmap!=null){
            srcmabitmap.finalize();
        }
        srcmabitmap=new myandroidbitmap(nowbitmap.getWidth(),nowbitmap.getHeight());
        Paint paint =new Paint();
        srcmabitmap.canvas.drawBitmap(nowbitmap,0,0,paint);
        btn2.setEnabled(true);
        btn3.setEnabled(false);
        btn4.setEnabled(true);
        // Opening a bitmap resets selection mode and sfbfb to 0 and hides btn_dw.
        selmode=0;
        btn_dw.setVisibility(View.INVISIBLE);
        sfbfb=0;
    }

    private String getfirstpicfilename(){
        String[] projection = new String[]{ MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA};
        // Sorted by _ID descending, so the first row is the image with the highest id. Returns
        // null when there are no images.
        Cursor cursor=getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,projection,null,null,MediaStore.Images.Media._ID + " DESC");
        if (cursor==null) return null;
        if (!cursor.moveToFirst()) {
            return null;
        }
        String filename=cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        cursor.close();
        return filename;
    }

    private Uri getfirstpicurl(){
        String[] projection = new String[]{ MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA};
        Cursor cursor=getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,projection,null,null,MediaStore.Images.Media._ID + " DESC");
        if (cursor==null) return null;
        if (!cursor.moveToFirst()) {
            return null;
        }
        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);//得到uri
        cursor.close();
        return uri;
    }

    private Uri getfileurl(String filename){
        String[] projection = new String[]{ MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA};
        Cursor cursor=getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,projection,null,null,null);
        if (cursor==null) return null;
        if (!cursor.moveToFirst()) {
            return null;
        }
        boolean isfind=false;
        int column_count=cursor.getColumnCount();
        // Prints each column name and value of the first row.
        for(int i=0;i<column_count;i++){
            String column_name=cursor.getColumnName(i);
            System.out.println(column_name);
            String s=cursor.getString(i);
            System.out.println(s);
        }
        // Linear scan over all images for an exact DATA match. Returns null if none matches.
        do{
            String filename2=cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            if(filename2.equals(filename)){
                isfind=true;
                break;
            }
        }while(cursor.moveToNext());
        if(isfind==true){
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);//得到uri
            return uri;
        }
        return null;
    }

    private Uri getnextpreurl(String filename,int nextpre){
        String[] projection = new String[]{ MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA};
        Cursor cursor=getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,projection,null,null,null);
        if (cursor==null) return null;
        if (!cursor.moveToFirst()) {
            return null;
        }
        boolean isfind=false;
        int column_count=cursor.getColumnCount();
        for(int i=0;i<column_count;i++){
            String column_name=cursor.getColumnName(i);
            System.out.println(column_name);
            String s=cursor.getString(i);
            System.out.println(s);
        }
        do{
            String filename2=cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            if(filename2.equals(filename)){
                isfind=true;
                break;
            }
        }while(cursor.moveToNext());
        if(isfind==true){
            // nextpre 0 moves to the following row, 1 to the preceding one, any other value gives
            // null. Null is also returned at either end. Row order is the provider's default,
            // since no sort is given.
            if(nextpre==0){
                if(!cursor.moveToNext()) return null;
            }else if(nextpre==1){
                if(!cursor.moveToPrevious()) return null;
            }else{
                return null;
            }
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);//得到uri
            return uri;
        }
        return null;
    }


    private void delayopenfilemainchulibackupandrestore(){
        Runnable runnabledelayopen = new Runnable() {
            @Override
            public void run() {
                // Polls every 100 ms until the native side reports it has finished, and only then
                // reopens the image.
                boolean istuichu=pdmainchulireleaseJNI();
                if(istuichu==false){
                    Handler newhandle = new Handler();
                    newhandle.postDelayed(this, 100);
                }else{
                    if(isopenlitu){
                        openlizijpg(liziindex);
                    }else{
                        // Prefers a URI looked up by the stored file path, falling back to the
                        // last opened URI.
                        Uri nowopenuri1=getfileurl(imgfilename);
                        if(nowopenuri1==null){
                            nowopenuri1=nowopenuri;
                        }
                        if(nowopenuri1!=null){
                            openurijpg(nowopenuri1);
                        }
                    }
                    // The saved _b values are copied back before mainchulibackupandrestoreJNI(1)
                    // and regetbmpJNI run, so those native calls see the restored state.
                    if(shibiedinweii==1){
                        mm35focallength=mm35focallength_b;
                        tishitext=tishitext_b;
                        tishicolor=tishicolor_b;
                        sfbfb=sfbfb_b;
                        sfdrawrect.left=sfdrawrect_b.left;
                        sfdrawrect.top=sfdrawrect_b.top;
                        sfdrawrect.right=sfdrawrect_b.right;
                        sfdrawrect.bottom=sfdrawrect_b.bottom;
                        xsfwmode=xsfwmode_b;
                        mainchulibackupandrestoreJNI(1);
                        isyishibie=true;
                        selmode=2;
                        btn2.setEnabled(false);
                        btn3.setEnabled(true);
                        btn_dw.setVisibility(View.VISIBLE);
                        // In batch mode all three buttons stay disabled.
                        if(isdjz==true){
                            btn2.setEnabled(false);
                            btn3.setEnabled(false);
                            btn4.setEnabled(false);
                        }
                        regetbmpJNI(srcmabitmap,nowmabitmap);
                    }
                    redraw();
                }
            }
        };
        // new Handler() binds to the calling thread's looper, so this must run on a thread that
        // has one.
        Handler newhandle = new Handler();
        newhandle.postDelayed(runnabledelayopen, 100);
    }

    float mm35focallength = 27f;
    boolean isyishibie=false;

    String tishitext=" ";
    int selmode=0;
    int sfbfb=0;
    Rect sfdrawrect=new Rect(0, 0, 0, 0);

    boolean isopenlitu=false;
    int liziindex=0;


    float jjxs = 1.0f;
    int xsfwmode = 0;

    boolean ispro;
    int sfbfb_b;
    Rect sfdrawrect_b=new Rect(0, 0, 0, 0);
    int xsfwmode_b = 0;

    private void canceldjz(){
        // Clears the batch state and sets the index back to -1.
        djzclipData = null;
        djzclipData_count = 0;
        isdjz = false;
        djzclipData_i=-1;
    }

    long djzstarttime;
    int djzsbcgcount;
    ProgressDialog jddialog;
    float djzmm35focallength;
    Runnable shibierunnable;
    boolean isdjz;
    ClipData djzclipData;
    int djzclipData_count;
    int djzclipData_i;
    private void startdjz(){
        // A negative focal length opens JjxsActivity (request 102), zero opens JiaojuActivity
        // (request 101), and a positive value starts recognition directly.
        if(mm35focallength<0){
            //定制焦距系数
            Intent intent=new Intent();
            intent.putExtra("extra_data_jjxs", jjxs);
            intent.setClassName("com.privilio.agtpro", "com.privilio.agtpro.JjxsActivity");
            startActivityForResult(intent, 102);
        }else if(mm35focallength==0){
            Intent intent=new Intent();
            intent.putExtra("extra_data_djzi", 1);
            intent.putExtra("extra_data_jj", mm35focallength);
            intent.putExtra("extra_data_sj", DateTimeOriginalstring);
            intent.putExtra("extra_data_ispro", ispro);
            intent.setClassName("com.privilio.agtpro", "com.privilio.agtpro.JiaojuActivity");
            startActivityForResult(intent, 101);
        }else {
            djzmm35focallength=mm35focallength;
            int maxjiaoju=getmaxjiaojuJNI();
            // A value above the native maximum shows a message and cancels the whole batch.
            if(mm35focallength>maxjiaoju) {
                showtsdialog(getString(R.string.mainactivity_jiaojucg1)+String.valueOf(maxjiaoju)+getString(R.string.mainactivity_jiaojucg2));
                canceldjz();
            }
            else{
                jddialog = new ProgressDialog(this);
                // djzclipData must be non-null here. The title shows a 1-based index, e.g. index 0
                // of 3 items shows "1/3".
                jddialog.setTitle(getString(R.string.mainactivity_jddialogzzsb_djz)+(djzclipData_i+1)+"/"+djzclipData.getItemCount());
                jddialog.setCancelable(false);
                jddialog.setCanceledOnTouchOutside(false);
                jddialog.setMessage(getString(R.string.mainactivity_jddialogxysj_djz));
                jddialog.show();
                // Keeps the screen on while the recognition thread runs.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                Thread thread = new Thread(shibierunnable);
                // The flag, start time and success count are set before start(), so the thread
                // sees them from its first step.
                isshibiethreadrun = true;
                djzstarttime = System.currentTimeMillis();
                djzsbcgcount = 0;
                thread.start();
            }
        }
    }
}
