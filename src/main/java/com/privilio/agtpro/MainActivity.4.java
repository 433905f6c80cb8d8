package com.privilio.agtpro;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import java.io.FileNotFoundException;
import java.io.OutputStream;

public class MainActivity extends BaseActivity implements

        View.OnClickListener,View.OnTouchListener
{


    String DateTimeOriginalstring;

    //鼠标轨迹点（图片坐标，x,y交替存放）
    int mousegjcount = 0;
    /**
     * Track points in image pixels, stored as x,y pairs, so 10000 ints hold at most 5000 points;
     * mousegjcount counts points, not ints.
     */
    int[] mousegjs = new int[10000];

    //这个圆的半径只管显示，选择多边形测工感觉错的话，或者鼠标偏移了的话。只要鼠标或手指捕获这个点就能拖动了
    //一些工参设置
    int mousegjyuanr = 20;
    /**
     * Equivalent 35 mm focal length, shown in the top line as "<label>27.0mm".
     */
    float mm35focallength =27f;

    //提示文字及颜色
    String tishitext = " ";
    int tishicolor;

    ImageView iv1;

    //选择模式
    int selmode = 0;
    boolean selmode2drawfwx = false;

    //为0时按控件大小重新计算居中的显示区域
    int sfbfb = 0;

    //图片在画布上的显示区域
    Rect sfdrawrect = new Rect(0, 0, 0, 0);

    private Bitmap nowbitmap;
    int sypmbfb;

    private Paint linepaint_solid;
    private TextPaint textPaint;

    private myandroidbitmap Image1 = null;

    //显示区域与边缘的留白
    int dxbianyuan20 = 30;

    Rect jiaojuxianshirect = new Rect();//焦距显示区域

    //显示范围的轨迹点
    boolean isselecting_xsfw = false;
    int mousegjcount_xsfw = 0;
    int[] mousegjs_xsfw = new int[10000];

    boolean isshowsystishi = true;
    boolean isontouch;
    Runnable jgxianschinesexzdrawr;


    // 添加一副图像的方法，用于重新图片入MediaStore中。<br>
    // 这样不但使图片保存在SdCard上，而且Gallery面板也会有此显照片片。<br>
    public static final String insertImage(ContentResolver cr, Bitmap source, String title, int quality) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, title);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        Uri url = null;
        String stringUrl = null;


        try {
            // If anything below throws, the row inserted here is deleted so no empty entry is
            // left; the method returns null on any failure.
            url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (source != null) {
                OutputStream imageOut = cr.openOutputStream(url);
                try {
                    source.compress(Bitmap.CompressFormat.JPEG, quality, imageOut);
                } finally {
                    imageOut.close();
                }

                long id = ContentUris.parseId(url);
                // Wait until MINI_KIND thumbnail is generated.
                Bitmap miniThumb = MediaStore.Images.Thumbnails.getThumbnail(cr, id,
                        MediaStore.Images.Thumbnails.MINI_KIND, null);
                // Stores a 50x50 MICRO_KIND thumbnail taken from the MINI_KIND one.
                StoreThumbnail(cr, miniThumb, id, 50F, 50F, MediaStore.Images.Thumbnails.MICRO_KIND);
            } else {
                Log.e("MediaStore", "Failed to create thumbnail, removing original");
                cr.delete(url, null, null);
                url = null;
            }
        } catch (Exception e) {
            Log.e("MediaStore", "Failed to insert image", e);
            if (url != null) {
                cr.delete(url, null, null);
                url = null;
            }
        }

        if (url != null) {
            stringUrl = url.toString();
        }
        return stringUrl;
    }



    private void saveImagebelow29(Bitmap bmp, String title, int quality) {
        String url = insertImage(getContentResolver(), bmp, title, quality);


        if (!TextUtils.isEmpty(url)) {
            Toast.makeText(this, "图片保存成功!" + url, Toast.LENGTH_SHORT).show();
            Log.e("打印保存路径",url+"-");
        } else {
            Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
        }
    }






    private void saveImageabove29( Bitmap bmp,String title, int quality) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, title);
        Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Uri uri = getContentResolver().insert(external, values);
        String filePath = "";
        try {
            // "rw" opens the new MediaStore entry for writing the JPEG.
            OutputStream outputStream = getContentResolver().openOutputStream(uri, "rw");
            if (bmp.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)) {
                Toast.makeText(this, "图片已保存到相册", Toast.LENGTH_SHORT).show();
                Log.e("保存成功","success");
            } else {
                Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
                Log.e("保存失败","fail");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        filePath = getFilePath(this, uri);
        MediaScannerConnection.scanFile(this, new String[]{filePath}, null, null);
    }






    private void saveImage(Bitmap bmp, String title, int quality) {
        // Android 10 (API 29, Q) and above write through the MediaStore Uri; older versions use
        // insertImage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveImageabove29(bmp,   title,   quality);
        } else {
            saveImagebelow29(bmp,   title,  quality);
        }

    }

    // 获取不带扩展名的文件名
    public static String getFileNameNoEx(String filename) {
        // Removes only the last extension: "a.b.jpg" gives "a.b" and ".x" gives ""; no dot, null
        // or empty input is returned unchanged.
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            if ((dot >-1) && (dot < (filename.length()))) {
                return filename.substring(0, dot);
            }
        }
        return filename;
    }

    public void checkimage1()
    {
        int w=iv1.getWidth();
        int h=iv1.getHeight();
        // The backing bitmap is rebuilt only when the view size changes, otherwise it is reused.
        if ((Image1!=null)&&((w !=Image1.bmp.getWidth())||(h  !=Image1.bmp.getHeight())))
        {
            Image1.finalize();
            Image1=null;
        }
        if (Image1==null)
            Image1=new myandroidbitmap(w,h);
    }


    public void redraw()
    {
        int w=iv1.getWidth();
        int h=iv1.getHeight();

        //每次判断大小

        checkimage1();
        Image1.canvas.drawColor(Color.argb(255, 100, 100, 100));

        Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint2.setFilterBitmap(true);
        paint2.setDither(true);

        if (nowbitmap!=null){
            // Nonzero sfbfb keeps the existing sfdrawrect, so a zoomed or moved image is not
            // re-centred.
            if (sfbfb==0) {


                //图片的宽高比
                float scbl_static = nowbitmap.getWidth() * 1.0f / nowbitmap.getHeight();
                //求以CenterInside方式填充容器的这个图片 的实际需要填充的距离 缩放比例为多少
                if (w*1.0f/h>=scbl_static) {
                    //高填满，宽两边有空
                    sfdrawrect.top = dxbianyuan20;
                    sfdrawrect.bottom = h-dxbianyuan20;
                    sfdrawrect.left = w/2-(int ) ((h-dxbianyuan20-dxbianyuan20)*scbl_static )/2;
                    sfdrawrect.right = w/2 +(int )((h-dxbianyuan20-dxbianyuan20)*scbl_static )/2;
                } else {
                    //宽填满高上下有空
                    sfdrawrect.left = dxbianyuan20;
                    sfdrawrect.right = w-dxbianyuan20;
                    sfdrawrect.top = h/2-(int )((w-dxbianyuan20-dxbianyuan20)/scbl_static )/2;
                    sfdrawrect.bottom = h/2 +(int )((w-dxbianyuan20-dxbianyuan20)/scbl_static )/2;
                }
                //缩放百分比
                sypmbfb = (sfdrawrect.right-sfdrawrect.left)*100/nowbitmap.getWidth();


                Image1.canvas.drawBitmap(nowbitmap, new Rect(0, 0, nowbitmap.getWidth(), nowbitmap.getHeight()), sfdrawrect, paint2);
            }else
            {
                Image1.canvas.drawBitmap(nowbitmap, new Rect(0, 0, nowbitmap.getWidth(), nowbitmap.getHeight()),sfdrawrect, paint2);
            }

        }

        //画鼠标经过的轨迹点
        if (mousegjcount>=1) {
            // Image-to-screen mapping used throughout: screen = rect edge + (int)(image * scbl). A
            // 4000 px wide bitmap drawn 1000 px wide gives scbl 0.25, so image x 2000 lands at
            // left + 500. This needs nowbitmap set whenever points exist.
            float scbl = (sfdrawrect.right-sfdrawrect.left) * 1.0f / nowbitmap.getWidth();

            float lines2[];
            // A single point becomes a zero-length segment, so the start circle still has
            // coordinates to use.
            if (mousegjcount == 1) {
                lines2 = new float[mousegjcount * 4];
                lines2[0]= sfdrawrect.left+(int) (mousegjs[0] *scbl);
                lines2[1]=sfdrawrect.top + (int) (mousegjs[1] *scbl);
                lines2[2]=lines2[0];
                lines2[3]=lines2[1];
            } else {
                // n points give n-1 segments of 4 floats each, each segment joining point j to
                // point j+1.
                lines2 = new float[(mousegjcount - 1) * 4];
                for (int j = 0; j < mousegjcount - 1; j++) {
                    lines2[j * 4 + 0] = sfdrawrect.left+(int) (mousegjs[j * 2 + 0] *scbl);
                    lines2[j * 4 + 1] = sfdrawrect.top + (int) (mousegjs[j * 2 + 1] *scbl);
                    lines2[j * 4 + 2] =sfdrawrect.left+(int)(mousegjs[j * 2 + 2] *scbl);
                    lines2[j * 4 + 3] = sfdrawrect.top + (int) (mousegjs[j * 2 + 3] *scbl);
                }
            }


            if ((selmode==0)||((selmode==2)&&(selmode2drawfwx)))
            {
                // In these modes the track is drawn only after more than 5 points, so a tap does
                // not leave a stray mark.
                if (mousegjcount > 5) {

                    linepaint_solid.setColor(Color.YELLOW);
                    linepaint_solid.setStrokeWidth(1);
                    Image1.canvas.drawLines(lines2, linepaint_solid);
                }
            }else
            {
                if (selmode == 1) {


                    linepaint_solid.setColor(Color.YELLOW);
                    linepaint_solid.setStrokeWidth(1);
                    linepaint_solid.setStyle(Paint.Style.STROKE);
                    //画封闭图形

                    //选择中用虚线画轨迹
                    if (!isselecting_xsfw ) {
                        Image1.canvas.drawLines(lines2, linepaint_solid);
                    }else {

                        float[] intervals = new float[]{5.0f, 5.0f, 5.0f, 5.0f};
                        DashPathEffect dashPathEffect = new DashPathEffect(intervals, 0);
                        linepaint_solid.setPathEffect(dashPathEffect);
                        Path path = new Path();
                        path.moveTo(sfdrawrect.left + (int) (mousegjs[0 + 0] * scbl) , sfdrawrect.top + (int) (mousegjs[0 + 1] * scbl));
                        for (int i = 1; i < mousegjcount; i++) {
                            path.lineTo(sfdrawrect.left + (int) (mousegjs[i * 2 + 0] * scbl) , sfdrawrect.top + (int) (mousegjs[i * 2 + 1] * scbl));
                        }
                        Image1.canvas.drawPath(path, linepaint_solid);






                        // linepaint_solid is shared by every track drawing, so the dash must be
                        // cleared or later lines would come out dashed too.
                        linepaint_solid.setPathEffect(null);

                    }






                    //起点和终点画圆圈
                    Image1.canvas.drawCircle(lines2[0], lines2[1], mousegjyuanr, linepaint_solid);
                    if (mousegjcount>1)
                        Image1.canvas.drawCircle(lines2[(mousegjcount -1 - 1) * 4 + 2], lines2[(mousegjcount -1 - 1) * 4 + 3], mousegjyuanr, linepaint_solid);

                }
            }

        }

        //画显示范围的虚线多边形
        if (((selmode==0)||((selmode==2)&&(selmode2drawfwx)))&&(mousegjcount_xsfw>=1))
        {
            float scbl = (sfdrawrect.right-sfdrawrect.left) * 1.0f / nowbitmap.getWidth();
            if (mousegjcount_xsfw>5) {

                if (selmode==1) {
                    linepaint_solid.setColor(Color.YELLOW);
                }
                else {
                    // Alpha 0x60 draws the range outline as a faint yellow.
                    linepaint_solid.setColor(0x60ffff00);
                }

                linepaint_solid.setStrokeWidth(1);
                linepaint_solid.setStyle(Paint.Style.STROKE);



                float[] intervals2 = new float[] { 5.0f, 5.0f,5.0f, 5.0f };
                DashPathEffect dashPathEffect2 = new DashPathEffect(intervals2, 0);
                linepaint_solid.setPathEffect(dashPathEffect2);
                Path path1 = new Path();
                path1.moveTo(sfdrawrect.left+(int) (mousegjs_xsfw[0 + 0] * scbl), sfdrawrect.top+(int) (mousegjs_xsfw[0 + 1] * scbl));
                // The last stored point is skipped and the path returns to the first point
                // instead, matching bihemousegjs, which overwrites the last point with the first.
                for (int i = 1; i < mousegjcount_xsfw - 1; i++) {
                    path1.lineTo(sfdrawrect.left+(int) (mousegjs_xsfw[i * 2 + 0] * scbl), sfdrawrect.top+(int) (mousegjs_xsfw[i * 2 + 1] * scbl));
                }
                path1.lineTo(sfdrawrect.left+(int) (mousegjs_xsfw[0 + 0] * scbl), sfdrawrect.top+(int) (mousegjs_xsfw[0 + 1] * scbl));
                Image1.canvas.drawPath(path1, linepaint_solid);

                linepaint_solid.setPathEffect(null);




            }

        }




        //底部系统提示文字
        int tishiheight=0;

        if (isshowsystishi==true) {
            textPaint.setTextSize(getResources().getDisplayMetrics().density * 14);
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            textPaint.setColor(Color.rgb(160, 160, 160));
            String strtishi = getString(R.string.saoyisaotishi);
            String[] texts = strtishi.split("\n");

            Rect bound = new Rect();
            textPaint.getTextBounds(texts[0], 0, texts[0].length(), bound);
            int line_height = (int) ((bound.bottom - bound.top)*1.2);

            int xstexty = Image1.canvas.getHeight() - (line_height-1)*texts.length;

            for (int i = 0; i < texts.length; i++) {
                float textY = xstexty + i * line_height + line_height * 0.2f;
                Image1.canvas.drawText(texts[i], 10, textY, textPaint);

            }
            // Reserves the system hint's height plus a 20 px gap so the hint text below is stacked
            // above it.
            tishiheight = line_height * texts.length + 20;
        }

        textPaint.setTextSize(getResources().getDisplayMetrics().density * 12);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setColor(tishicolor);

        //提示文字
        {
            String[] texts = tishitext.split("\n");


            Rect bound = new Rect();
            textPaint.getTextBounds(texts[0], 0, texts[0].length(), bound);
            int line_height = (int) ((bound.bottom - bound.top)*1.2);

            // Lines stack upward from the bottom, above the system hint; line height is 1.2x the
            // first line's glyph height.
            int xstexty = Image1.canvas.getHeight() - (texts.length * line_height)-tishiheight;
            for (int i = 0; i < texts.length; i++) {
                Image1.canvas.drawText(texts[i], 10, xstexty + i * line_height , textPaint);

            }
        }




        textPaint.setTextSize(getResources().getDisplayMetrics().density * 16);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setColor(Color.WHITE);

        String strtishi=getString( R.string.app_name_ver ) ;
        Rect boundverstr = new Rect();
        textPaint.getTextBounds(strtishi, 0, strtishi.length(), boundverstr);
        int xstexty = (boundverstr.bottom - boundverstr.top)+5;
        Image1.canvas.drawText(strtishi, 10, xstexty , textPaint);


        textPaint.setTextSize(getResources().getDisplayMetrics().density * 9);
        String fenbiancsstring=getString(R.string.dengxiaojiaoju)+Float.toString(mm35focallength )+"mm";
        Rect bound_fenbiancs = new Rect();
        textPaint.getTextBounds(fenbiancsstring, 0, fenbiancsstring.length(), bound_fenbiancs);

        // Starts 20 px right of the version text; the rect spans two text rows, the focal length
        // and the shooting time drawn below it.
        this.jiaojuxianshirect.left = boundverstr.right+10-boundverstr.left + 10;
        this.jiaojuxianshirect.right = this.jiaojuxianshirect.left + bound_fenbiancs.width();
        this.jiaojuxianshirect.top = 0;
        this.jiaojuxianshirect.bottom = this.jiaojuxianshirect.top +  2*bound_fenbiancs.height();


        Image1.canvas.drawText(fenbiancsstring, boundverstr.right+10-boundverstr.left + 10, (bound_fenbiancs.bottom-bound_fenbiancs.top)  , textPaint);


        String shijianchuozhui=getString(R.string.paisheshijian)+FormatDateTimeOriginalstringJNI(DateTimeOriginalstring);
        Image1.canvas.drawText(shijianchuozhui, boundverstr.right+10-boundverstr.left + 10, (bound_fenbiancs.bottom-bound_fenbiancs.top)*2  , textPaint);

        iv1.setImageBitmap(Image1.bmp);
        // No delayed redraw is scheduled while a touch is in progress.
        if (isontouch==false)
        {
            postjgxianschinesexzdrawr();
        }
    }
    void postjgxianschinesexzdrawr()
    {
        if (selmode==2) {
            // Repeats only in selmode 2 and only when both low bits of the flag are set; new
            // Handler() binds to the calling thread's Looper.
            if ((getdrawsetchinesexzJNI() & 3) == 3)
                new Handler().postDelayed(jgxianschinesexzdrawr, 1000);
        }
    }






    //状态栏高度
    private int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }





    private void tiaozhengsfdrawrect()
    {
        if (Image1==null)
            return;
        int shiptagwidth = sfdrawrect.right-sfdrawrect.left;
        int shiptagheight = sfdrawrect.bottom-sfdrawrect.top;

        // If the drawn image is narrower than the canvas, centre it horizontally; the same is done
        // vertically below. The size is never changed.
        if (shiptagwidth<Image1.bmp.getWidth())
        {
            sfdrawrect.left = (Image1.bmp.getWidth()-shiptagwidth)/2;
            sfdrawrect.right = sfdrawrect.left + shiptagwidth;
        }
        if (shiptagheight<Image1.bmp.getHeight())
        {
            sfdrawrect.top = (Image1.bmp.getHeight()-shiptagheight)/2;
            sfdrawrect.bottom = sfdrawrect.top + shiptagheight;
        }

        // If the image is wider than the canvas, keep an edge from moving past the margin while
        // the opposite side still overflows: snap that edge back to dxbianyuan20.
        if (sfdrawrect.left>dxbianyuan20)
        {
            if (sfdrawrect.right>Image1.bmp.getWidth())
            {
                sfdrawrect.left = dxbianyuan20;
                sfdrawrect.right = sfdrawrect.left + shiptagwidth;
            }
        }
        if (sfdrawrect.right<(Image1.bmp.getWidth()-dxbianyuan20))
        {
            if (sfdrawrect.left<0)
            {
                sfdrawrect.right = (Image1.bmp.getWidth()-dxbianyuan20);
                sfdrawrect.left = sfdrawrect.right - shiptagwidth;
            }
        }
        if (sfdrawrect.top>dxbianyuan20)
        {
            if (sfdrawrect.bottom>Image1.bmp.getHeight())
            {
                sfdrawrect.top = dxbianyuan20;
                sfdrawrect.bottom = sfdrawrect.top + shiptagheight;
            }
        }
        if (sfdrawrect.bottom<(Image1.bmp.getHeight()-dxbianyuan20))
        {
            if (sfdrawrect.top<0)
            {
                sfdrawrect.bottom = (Image1.bmp.getHeight()-dxbianyuan20);
                sfdrawrect.top = sfdrawrect.bottom - shiptagheight;
            }
        }
    }



    //计算屏幕点与第k个轨迹点（映射到屏幕后）的距离

    private int calmousegjjuli_onscreen(int sx,int sy,int k){
        int mouseonscreenx=mousegjs[0+k*2];
        int mouseonscreeny=mousegjs[1+k*2];

        float scbl = (sfdrawrect.right-sfdrawrect.left) * 1.0f / nowbitmap.getWidth();
        int msonscx=sfdrawrect.left + (int) (mouseonscreenx *scbl);
        int msonscy=sfdrawrect.top + (int) (mouseonscreeny *scbl);
        int x = msonscx - sx;
        int y = msonscy - sy;
        // Distance in screen pixels, truncated to int.
        double juli=Math.sqrt(x*x+y*y);
        return (int)juli;
    }

    //闭合轨迹：把最后一点设为起点
    private boolean bihemousegjs()
    {
        // At least two points are needed; counts above 5000 would index past the 10000-int array.
        if (mousegjcount<2)
            return false;
        if (mousegjcount>5000)
            return false;

        // Closes the track by overwriting the last point with the first rather than appending one.
        mousegjs[(mousegjcount-1)*2 + 0] = mousegjs[0];
        mousegjs[(mousegjcount-1)*2 + 1] = mousegjs[1];
        return true;
    }
    //判断轨迹首尾在屏幕上是否已接近到可闭合
    private boolean pdmousegjsbihe()
    {
        if (mousegjcount<2)
            return false;

        int x = mousegjs[0] - mousegjs[(mousegjcount-1)*2+0];
        int y = mousegjs[1] - mousegjs[(mousegjcount-1)*2+1];
        // The gap is measured in image pixels and scaled to screen pixels, so the closing
        // threshold of mousegjyuanr screen pixels does not change with zoom.
        double juli=(int)Math.sqrt(x*x+y*y);

        float scbl = (sfdrawrect.right-sfdrawrect.left) * 1.0f / nowbitmap.getWidth();
        juli = (int)(juli * scbl);
        if (juli<mousegjyuanr)
            return true;

        return false;
    }
    private boolean isinsfdrawrect(int sx,int sy)
    {
        // Edges count as inside.
        if ((sx >=sfdrawrect.left )&&(sx <=sfdrawrect.right) && (sy >=sfdrawrect.top) &&(sy <=sfdrawrect.bottom))
            return true;
        return false;
    }
    private int xiuzhenginsfdrawrect_x(int sx)
    {
        if (sx<sfdrawrect.left)
            sx = sfdrawrect.left;
        else if (sx>sfdrawrect.right)
            sx = sfdrawrect.right;
        return sx;
    }
    private int xiuzhenginsfdrawrect_y(int sy)
    {
        if (sy<sfdrawrect.top)
            sy = sfdrawrect.top;
        else if (sy>sfdrawrect.bottom)
            sy = sfdrawrect.bottom;
        return sy;
    }


    private boolean mousegjsendchange(int sx,int sy)
    {
        if (mousegjcount<1)
            return false;

        float scbl = (sfdrawrect.right-sfdrawrect.left) * 1.0f / nowbitmap.getWidth();

        // Inverse of the image-to-screen mapping; a screen point left of or above the rect gives
        // negative image coordinates unless it is first clamped with xiuzhenginsfdrawrect_x/_y.
        int xnewagj =  (int)((sx-sfdrawrect.left) / scbl);
        int ynewagj = (int)((sy-sfdrawrect.top) / scbl);

        // Moves the last point in place; the point count does not change.
        mousegjs[(mousegjcount-1)*2 + 0] = xnewagj;
        mousegjs[(mousegjcount-1)*2 + 1] = ynewagj;


        return true;
    }





}
