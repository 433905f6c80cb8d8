package com.privilio.agtpro;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MainActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener {   //继承接口
    String DateTimeOriginalstring;  //拍照时间

    private Bitmap nowbitmap;    //本图片数据

    private String nowdisplayname;   //本图片显示的名字  //打开的文件名

    private String imgfilename;    //图片的文件路径名称

    Uri nowopenuri;

    String paizhaotimestring;
    float[] paizhaoR_T;

    boolean isdjz;
    boolean ishavesetjiaoju;

    int mousegjcount = 0;  //鼠标轨迹计数
    int[] mousegjs = new int[10000];  //鼠标轨迹坐标，每个点占两个int
    float mm35focallength = 27.0f;   //默认的35mm等效焦距
    float focallength = 0f;

    String tishitext=" ";
    int tishicolor;

    boolean isopenlitu = false;

    int xsfwmode = 0;  //xsfw模式，读到.mg2轨迹时为2
    int mousegjcount_xsfw = 0; //xsfw模式 点的数量
    int[] mousegjs_xsfw = new int[10000];  //xsfw模式的轨迹点


    private String imgfilename_svt;


    //打开指定的URI
    private boolean openurijpg(Uri nowuri){
        try{
            nowopenuri = nowuri;

            //通过URI查找文件
            ContentResolver resolver =  getContentResolver();

            Cursor cursor = resolver.query(nowuri,null,null,null,null);
            if(cursor==null) return false;

            if(!cursor.moveToFirst()) return false;

            //读取图片
            Bitmap image =decodeUriForBitmap(nowuri);
            if(image==null) return false;
            imgfilename=getFilePath(this,nowuri);

            //依据exif方向旋转图片
            ExifInterface exifInterface = null;
            try {
                // When EXIF cannot be read, the IOException is swallowed and the image is shown
                // unrotated.
                exifInterface = new ExifInterface(imgfilename);
                int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_UNDEFINED);
                int rotationInDegrees = 0;
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    rotationInDegrees = 90;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    rotationInDegrees = 180;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    rotationInDegrees =  270;
                }

                if (rotationInDegrees != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotationInDegrees);
                    Bitmap rotatedBitmap = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
                    // The unrotated source is recycled once the rotated copy exists, so only one
                    // full-size bitmap stays in memory.
                    image.recycle();
                    image = rotatedBitmap;
                }
            } catch (IOException e) {
            }
            //旋转过了

            openbmp(image);


            int namei = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            nowdisplayname = cursor.getString(namei);

            //读取拍照参数文件

            String cfgfilename =imgfilename + "_sr.dat";
            // The whole image path is flattened into one file name inside the app's files folder.
            // For example, /sdcard/DCIM/a.jpg_sr.dat becomes _sdcard_DCIM_a.jpg_sr.dat. Images
            // with the same name in different folders keep separate files.
            String files = cfgfilename.replaceAll(File.separator,"_");
            cfgfilename = getFilesDir().getAbsolutePath() + File.separator + files;
            File last = new File(cfgfilename);
            if(last.exists()){
                loadpaizhaodat(cfgfilename);
            }
            else{
                //清空最后一次拍照时间和外方位角元素参数
                paizhaotimestring = null;
                // Without a saved file, the time and all nine parameters are cleared so values
                // from the previous image do not carry over. paizhaoR_T must already hold at least
                // 9 entries.
                for(int i = 0;i<9;i++) paizhaoR_T[i]=0;
            }


            //读取鼠标轨迹文件
            mousegjcount = 0;
            cfgfilename =imgfilename + ".mg";
            File mgfile  = new File(cfgfilename);
            // A track file beside the image takes priority. Otherwise the flattened copy in the
            // files folder is used.
            if(mgfile.exists()==false){
                files = cfgfilename.replaceAll(File.separator,"_");
                cfgfilename = getFilesDir().getAbsolutePath() + File.separator + files;
                mgfile  = new File(cfgfilename);

            }
            if(mgfile.exists()) {
                FileInputStream fis = null;
                DataInputStream dis = null;
                try {
                    fis = new FileInputStream(mgfile);

                    // available() is taken as the file length: 4 bytes per int, two ints per
                    // point. An 80-byte file gives 10 points. A trailing odd int is ignored, and
                    // the count is capped at 5000 points so it fits the array.
                    mousegjcount = fis.available() / (Integer.SIZE / 8) / 2;
                    mousegjcount = Math.min(mousegjcount, mousegjs.length / 2);
                    dis = new DataInputStream(fis);
                    for (int i = 0; i < mousegjcount * 2; i++) {
                        byte[] btmp = new byte[(Integer.SIZE / 8)];
                        dis.read(btmp);
                        mousegjs[i] = lBytesToInt(btmp);
                    }
                } catch (IOException e) {
                } finally {
                    try {
                        if(dis != null) dis.close();
                    } catch (IOException e) {
                    }
                    try {
                        if(fis != null) fis.close();
                    } catch (IOException e) {
                    }
                }
            }

            //xsfw模式的特殊轨迹文件
            xsfwmode = 0;
            mousegjcount_xsfw = 0;
            cfgfilename =imgfilename + ".mg2";
            File mgfile2  = new File(cfgfilename);
            if(mgfile2.exists()==false){
                files = cfgfilename.replaceAll(File.separator,"_");
                cfgfilename = getFilesDir().getAbsolutePath() + File.separator + files;
                mgfile2  = new File(cfgfilename);

            }
            if(mgfile2.exists()) {
                FileInputStream fis = null;
                DataInputStream dis = null;
                try {
                    fis = new FileInputStream(mgfile2);

                    mousegjcount_xsfw = fis.available() / (Integer.SIZE / 8) / 2;
                    mousegjcount_xsfw = Math.min(mousegjcount_xsfw, mousegjs_xsfw.length / 2);
                    if(mousegjcount_xsfw>0){
                        dis = new DataInputStream(fis);
                        for (int i = 0; i < mousegjcount_xsfw * 2; i++) {
                            byte[] btmp = new byte[(Integer.SIZE / 8)];
                            dis.read(btmp);
                            mousegjs_xsfw[i] = lBytesToInt(btmp);
                        }
                        // xsfw mode is turned on only when at least one point was read. An empty
                        // .mg2 file leaves it at 0.
                        xsfwmode = 2;
                    }


                } catch (IOException e) {
                } finally {
                    try {
                        if(dis != null) dis.close();
                    } catch (IOException e) {
                    }
                    try {
                        if(fis != null) fis.close();
                    } catch (IOException e) {
                    }
                }
            }



            //读取exif中的焦距和拍照时间，读不到再从URI读取
            {
                focallength = 0f;
                mm35focallength = 0f;

                DateTimeOriginalstring = "";

                focallength = getfocallengthFromJNI(imgfilename);
                mm35focallength = get35mmfocallengthFromJNI(imgfilename);

                DateTimeOriginalstring = getDateTimeOriginalstringFromJNI(imgfilename);

                ishavesetjiaoju = false;

                // The Uri is read only when the native reader found neither focal length.
                if(focallength==0&&mm35focallength==0){
                    readExifDataFromUri(nowopenuri);
                }

            }

            tishicolor = Color.YELLOW;
            if(mousegjcount==0) tishitext = "\u53ef\u4ee5\u5148\u70b9 \u8bc6\u522b \u6309\u94ae\u8fdb\u884c\u8bc6\u522b,\u65e0\u6cd5\u8bc6\u522b\u518d\u9009\u8303\u56f4";
            else tishitext = "\u5df2\u6709\u661f\u7a7a\u8303\u56f4,\u8bf7\u70b9 \u8bc6\u522b \u6309\u94ae\u8fdb\u884c\u8bc6\u522b";


            if(!isdjz){
                //35mm等效焦距与实际焦距之比异常时，依据长宽比换算
                if(focallength>0){
                    // This only applies when the 35mm value is at least twice the real focal
                    // length and the image is not 4:3 either way. 4000x3000 gives 4000*75/3000 =
                    // 100, which skips the rescale. The bitmap has already been rotated, so width
                    // and height match the displayed orientation.
                    if(mm35focallength>0&&mm35focallength/focallength>=2.0
                            &&(int) ((image.getWidth()*75.0) / (image.getHeight()))!=100&&(int) ((image.getHeight()*75.0) / (image.getWidth()))!=100){
                        // Cut-offs are exact because of the int cast: 1080x1920 gives
                        // 1080*1600/(1920*9) = 100, so this branch is portrait 9:16, and the next
                        // one is landscape 16:9. A ratio slightly under the exact value truncates
                        // to 99 and falls through.
                        if((int) ((image.getWidth()*1600.0) / (image.getHeight()*9))==100){
                            n3b2tishi();
                            // The factor 1.25/1.1475 is about 1.089, so 26 becomes about 28.3. The
                            // isdjz branch repeats the same factors and must stay in sync with
                            // this one.
                            mm35focallength = (float) (mm35focallength*1.25/1.1475);
                        }else if((int) ((image.getHeight()*1600.0) / (image.getWidth()*9))==100){
                            n3b2tishi();
                            mm35focallength = (float) (mm35focallength*1.25/1.1475);
                        }else if((int) ((image.getHeight()*100.0) / (image.getWidth()))==100){
                            n3b2tishi();
                            // The factor 5/4.24264 is about 1.179, so 26 becomes about 30.6.
                            mm35focallength = (float) (mm35focallength*5.0f/4.24264);
                        }else{
                            showtsdialog(getString(R.string.fblbzctishimessage));
                            // Zeroing both values leaves the focal length unknown for the rest of
                            // this image.
                            mm35focallength = 0;
                            focallength =0;
                        }
                    }
                }

                //检查是否是滴度镜
                if(mm35focallength<0&&mm35focallength>-10){
                    //固定滴度镜参数，依据焦距
                    float wljj = getSPffloat("wljj",0);
                    float dxjj16b9 = getSPffloat("dxjj16b9",0);
                    float dxjj4b3 = getSPffloat("dxjj4b3",0);
                    float dxjj1b1 = getSPffloat("dxjj1b1",0);

                    logi("abcdefg"+String.valueOf(dxjj1b1));
                    if(wljj>0){ //已设置固定焦距时才进行判断
                        //焦距相同时再依据长宽比设置
                        if(focallength==wljj){
                            if((int) ((image.getWidth()*75.0) / (image.getHeight()))==100||(int) ((image.getHeight()*75.0) / (image.getWidth()))==100){
                                //长宽比符合75:100
                                mm35focallength = dxjj4b3;
                            }else if((int) ((image.getWidth()*1600.0) / (image.getHeight()*9))==100||(int) ((image.getHeight()*1600.0) / (image.getWidth()*9))==100){
                                //长宽比符合16:9
                                mm35focallength = dxjj16b9;
                            }else if(dxjj1b1!=0&&(int) ((image.getWidth()*100.0) / (image.getHeight()))==100){
                                mm35focallength = dxjj1b1;
                            }else{
                                showtsdialog(getString(R.string.fblbzctishimessage4));
                                mm35focallength = 0;
                                focallength =0;
                            }
                        }else{
                            //焦距不符合，清零
                            showtsdialog(getString(R.string.fblbzctishimessage3));
                            mm35focallength = 0;
                            focallength =0;
                        }
                    }else{
                        showtsdialog(getString(R.string.fblbzctishimessage2));
                        mm35focallength = 0;
                        focallength =0;
                    }
                }
            }else{
                //同样换算，但不弹出提示
                if(focallength>0){
                    if(mm35focallength>0&&mm35focallength/focallength>=2.0
                            &&(int) ((image.getWidth()*75.0) / (image.getHeight()))!=100&&(int) ((image.getHeight()*75.0) / (image.getWidth()))!=100){
                        if((int) ((image.getWidth()*1600.0) / (image.getHeight()*9))==100){
                            mm35focallength = (float) (mm35focallength*1.25/1.1475);
                        }else if((int) ((image.getHeight()*1600.0) / (image.getWidth()*9))==100){
                            mm35focallength = (float) (mm35focallength*1.25/1.1475);
                        }else if((int) ((image.getHeight()*100.0) / (image.getWidth()))==100){
                            mm35focallength = (float) (mm35focallength*5.0f/4.24264);
                        }else{
                            mm35focallength = 0;
                            focallength =0;
                        }
                    }
                }
            }


            // An image opened from a Uri has no .vst file, and it clears the example flag.
            imgfilename_svt = "";

            isopenlitu = false;

            redraw();


            cursor.close();


            return true;
        }
        catch(Throwable e){
            throw rethrow$(e);
        }
    }

    //打开例图
    private boolean openlizijpg(int lzindex){
        try{
            // An index of zero or below opens nothing and returns false.
            if(lzindex>0){

                //清空最后一次拍照时间和外方位角元素
                paizhaotimestring = null;
                for(int i = 0;i<9;i++) paizhaoR_T[i]=0;

                //这里直接通过assets打开
                InputStream is = null;
                boolean isopenlzsuccess=false;
                Bitmap image = null;
                try {
                    is = getAssets().open(lzindex + ".jpg");
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inMutable = true;  //可修改的位图

                    // The current bitmap is released before decoding so two full images are not
                    // held at once.
                    if(nowbitmap!=null){
                        nowbitmap.recycle();
                        nowbitmap=null;
                    }

                    image = BitmapFactory.decodeStream(is,null ,opt);

                    isopenlzsuccess = true;
                    is.close();
                } catch (Exception e) {
                    isopenlzsuccess=false;
                }
                if(!isopenlzsuccess){
                    return false;
                }
                openbmp(image);


                //打开本文件名就改为例图名称
                nowdisplayname = lzindex + ".jpg";  //打开的文件名

                // Asset names for .mg, .mg2, .lz.txt and .vst are all derived from this name, so
                // it has to be set before they are opened.
                imgfilename=nowdisplayname;


                //读取鼠标轨迹文件
                mousegjcount = 0;
                String cfgfilename =imgfilename + ".mg";
                InputStream fis = null;
                DataInputStream dis = null;
                try {
                    fis = getAssets().open(cfgfilename);


                    mousegjcount = fis.available() / (Integer.SIZE / 8) / 2;
                    mousegjcount = Math.min(mousegjcount, mousegjs.length / 2);
                    dis = new DataInputStream(fis);
                    for (int i = 0; i < mousegjcount * 2; i++) {
                        // readInt reads big-endian, and reverseBytes turns it into the
                        // little-endian value stored in the asset files.
                        int dd = dis.readInt();
                        mousegjs[i] = Integer.reverseBytes(dd); //注意byte顺序和java的不一样，这里转换一下
                    }
                } catch (IOException e) {
                } finally {
                    try {
                        if(dis != null) dis.close();
                    } catch (IOException e) {
                    }
                    try {
                        if(fis != null) fis.close();
                    } catch (IOException e) {
                    }
                }

                //xsfw模式的特殊轨迹文件
                xsfwmode = 0;
                mousegjcount_xsfw = 0;
                cfgfilename =imgfilename + ".mg2";

                fis = null;
                dis = null;
                try {
                    fis = getAssets().open(cfgfilename);

                    mousegjcount_xsfw = fis.available() / (Integer.SIZE / 8) / 2;
                    mousegjcount_xsfw = Math.min(mousegjcount_xsfw, mousegjs_xsfw.length / 2);
                    if(mousegjcount_xsfw>0){
                        dis = new DataInputStream(fis);
                        for (int i = 0; i < mousegjcount_xsfw * 2; i++) {
                            int dd = dis.readInt();
                            mousegjs_xsfw[i] = Integer.reverseBytes(dd); //注意byte顺序和java的不一样，这里转换一下
                        }
                        xsfwmode = 2;

                    }

                } catch (IOException e) {
                } finally {
                    try {
                        if(dis != null) dis.close();
                    } catch (IOException e) {
                    }
                    try {
                        if(fis != null) fis.close();
                    } catch (IOException e) {
                    }
                }

                //检查有无描述txt文件
                String lztxt = null;
                cfgfilename =imgfilename + ".lz.txt";
                InputStreamReader isr = null;
                BufferedReader br = null;
                try {
                    isr = new InputStreamReader(getAssets().open(cfgfilename));
                    br = new BufferedReader(isr);
                    String lzstr = "";
                    while ((lzstr = br.readLine()) != null) {
                        // Lines are joined with newlines, and the result is put before the hint
                        // text.
                        if(lztxt==null) lztxt = lzstr;
                        else lztxt+="\n"+lzstr;
                    }
                } catch (IOException e) {
                } finally {
                    try {
                        if(isr != null) isr.close();
                    } catch (IOException e) {
                    }
                    try {
                        if(br != null) br.close();
                    } catch (IOException e) {
                    }
                }


                tishicolor = Color.YELLOW;
                if(mousegjcount==0) tishitext = "\u4f8b\u56fe"+lzindex+" \u53ef\u4ee5\u5728\u56fe\u7247\u4e0a\u5de6\u53f3\u6ed1\u52a8\u5207\u6362\u4f8b\u56fe\n\u53ef\u4ee5\u5148\u70b9 \u8bc6\u522b \u6309\u94ae\u8fdb\u884c\u8bc6\u522b,\u65e0\u6cd5\u8bc6\u522b\u518d\u9009\u8303\u56f4";
                else tishitext = "\u4f8b\u56fe"+lzindex+" \u53ef\u4ee5\u5728\u56fe\u7247\u4e0a\u5de6\u53f3\u6ed1\u52a8\u5207\u6362\u4f8b\u56fe\n\u5df2\u6709\u661f\u7a7a\u8303\u56f4,\u8bf7\u70b9 \u8bc6\u522b \u6309\u94ae\u8fdb\u884c\u8bc6\u522b";

                if(lztxt!=null) tishitext = lztxt + "\n"+tishitext;


                //自动复制.vst文件
                String mnpathname = FileUtils.copyassertsfileqian(this,imgfilename+".vst");   //复制文件，返回复制后的文件名
                if(mnpathname!=null){
                    imgfilename_svt = mnpathname;
                }else imgfilename_svt="";



                //复制.jpg文件
                mnpathname = FileUtils.copyassertsfileqian(this,imgfilename);
                // The native readers need a real file path, so the copied file replaces the asset
                // name. When the copy returns null, the asset name stays.
                if(mnpathname!=null) imgfilename = mnpathname;


                {
                    //读取焦距和拍照时间
                    mm35focallength = get35mmfocallengthFromJNI(imgfilename);
                    DateTimeOriginalstring = getDateTimeOriginalstringFromJNI(imgfilename);
                    ishavesetjiaoju = false;
                }


                isopenlitu=true;

                return true;
            }
            else return false;
        }
        catch(Throwable e){
            throw rethrow$(e);
        }
    }


}
