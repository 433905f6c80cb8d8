package com.privilio.agtpro;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import java.io.IOException;
import java.io.InputStream;

/**
 * Adapter between native drawing calls and Android Canvas. Every mabitmap argument is cast to
 * myandroidbitmap, so passing any other type throws ClassCastException. The paint fields are
 * shared between calls, so each method sets the paint state it needs before drawing.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * 画线
     */
    public void drawline(final int left_, final int top_, final int right_, final int bottom_, final int bold, final int color,
                         final int drawstyle, final Object mabitmap) {
        // Unlike drawellipse and drawarc, this tests the whole drawstyle rather than its low 16
        // bits, so any nonzero value, including one with only high bits set, draws dashed.
        if (drawstyle == 0) {
            linepaint_solid.setColor(color);
            linepaint_solid.setStrokeWidth(bold);
            ((myandroidbitmap) mabitmap).canvas.drawLine(left_, top_, right_, bottom_, linepaint_solid);
        } else if (drawstyle != 0) {
            linepaint.setColor(color);
            linepaint.setStrokeWidth(bold);
            linepaint.setStyle(Paint.Style.STROKE);
            // Dash pattern of 5 px drawn, 5 px skipped. Once set, the effect stays on linepaint,
            // which these methods use only for dashed strokes.
            DashPathEffect dashPath = new DashPathEffect(new float[]{5, 5, 5, 5}, 0);
            linepaint.setPathEffect(dashPath);
            Path path1 = new Path();
            path1.moveTo(left_, top_);
            path1.lineTo(right_, bottom_);
            ((myandroidbitmap) mabitmap).canvas.drawPath(path1, linepaint);
        }
    }

    /**
     * 画矩形
     */
    public void drawrectangle(final int left_, final int top_, final int right_, final int bottom_, final int bold, final int color,
                              final int drawstyle, final Object mabitmap) {
        // Only the high 16 bits of drawstyle are read here, so a rectangle is always drawn solid.
        linepaint_solid.setColor(color);
        linepaint_solid.setStrokeWidth(bold);
        // the high 16 bits of drawstyle select outline (1) or filled
        if ((drawstyle >> 16) == 1) {
            linepaint_solid.setStyle(Paint.Style.STROKE);
        } else {
            linepaint_solid.setStyle(Paint.Style.FILL_AND_STROKE);
        }
        ((myandroidbitmap) mabitmap).canvas.drawRect(left_, top_, right_, bottom_, linepaint_solid);
        // Returns the shared solid paint to STROKE so that a filled rectangle does not leave the
        // next caller filling.
        linepaint_solid.setStyle(Paint.Style.STROKE);
    }

    /**
     * drawstyle packs two fields. The high 16 bits select outline (1) or filled (anything else).
     * The low 16 bits select solid (0) or dashed (nonzero).
     */
    public void drawellipse(final int left_, final int top_, final int right_, final int bottom_, final int bold, final int color,
                            final int drawstyle, final Object mabitmap) {
        final int draw = drawstyle >> 16;
        final int linemod = drawstyle & 0xffff;
        if (linemod == 0) {
            linepaint_solid.setColor(color);
            linepaint_solid.setStrokeWidth(bold);
            if (draw == 1) {
                linepaint_solid.setStyle(Paint.Style.STROKE);
            } else {
                linepaint_solid.setStyle(Paint.Style.FILL_AND_STROKE);
            }
            ((myandroidbitmap) mabitmap).canvas.drawOval(new RectF(left_, top_, right_, bottom_), linepaint_solid);
        } else if (linemod != 0) {
            // A dashed shape is always drawn as an outline, whatever the high bits request.
            linepaint.setColor(color);
            linepaint.setStrokeWidth(bold);
            linepaint.setStyle(Paint.Style.STROKE);
            DashPathEffect dashPath = new DashPathEffect(new float[]{5, 5, 5, 5}, 0);
            linepaint.setPathEffect(dashPath);
            Path path1 = new Path();
            path1.addOval(new RectF(left_, top_, right_, bottom_), Path.Direction.CW);
            ((myandroidbitmap) mabitmap).canvas.drawPath(path1, linepaint);
        }
    }

    public void drawarc(final int left_, final int top_, final int right_, final int bottom_, final float start, final float end, final int bold,
                        final int color, final int drawstyle, final Object mabitmap) {
        final int draw = drawstyle >> 16;
        final int linemod = drawstyle & 0xffff;

        // start and end are in radians; convert to degrees for the canvas
        float start1 = 360 - (float) (end * 180f / Math.PI);
        // Canvas angles run clockwise from 3 o'clock, so a counterclockwise arc from start to end
        // begins at 360 minus end and sweeps end minus start. Example: start 0, end π/2 gives
        // start1 270 and sweep 90, which is the top-right quarter.
        float end1 = (float) (end * 180f / Math.PI) - (float) (start * 180f / Math.PI);
        // If end is less than start, nothing is drawn. If they are equal, the sweep is zero.
        if (end1 < 0) {
            return;
        }
        if (linemod == 0) {
            linepaint_solid.setColor(color);
            linepaint_solid.setStrokeWidth(bold);
            // Because useCenter is false, a filled arc fills the region between the arc and its
            // chord, not a pie slice.
            if (draw == 1) {
                linepaint_solid.setStyle(Paint.Style.STROKE);
            } else {
                linepaint_solid.setStyle(Paint.Style.FILL_AND_STROKE);
            }
            ((myandroidbitmap) mabitmap).canvas.drawArc(new RectF(left_, top_, right_, bottom_), start1, end1, false, linepaint_solid);
        } else if (linemod != 0) {
            linepaint.setColor(color);
            linepaint.setStrokeWidth(bold);
            linepaint.setStyle(Paint.Style.STROKE);
            DashPathEffect dashPath = new DashPathEffect(new float[]{5, 5, 5, 5}, 0);
            linepaint.setPathEffect(dashPath);
            Path path1 = new Path();
            path1.addArc(new RectF(left_, top_, right_, bottom_), start1, end1);
            ((myandroidbitmap) mabitmap).canvas.drawPath(path1, linepaint);
        }
    }

    public void drawtext(final int x, final int y, final int size, final int color, final String string, final Object mabitmap) {
        // Uses the same size and bold typeface as the two measuring methods, so their results
        // match what is drawn here.
        textPaint.setTextSize(size);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setColor(color);
        ((myandroidbitmap) mabitmap).canvas.drawText(string, x, y, textPaint);
    }

    /**
     * getTextBounds returns the tight ink box, not the advance width. x, y, color and mabitmap do
     * not affect the result. An empty string gives 0, and a null string throws.
     */
    public int getdrawtextwidth(final int x, final int y, final int size, final int color, final String string, final Object mabitmap) {
        textPaint.setTextSize(size);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setColor(color);
        Rect rect = new Rect();
        textPaint.getTextBounds(string, 0, string.length(), rect);
        return rect.right - rect.left;
    }

    /**
     * Height of the ink box only, so a string without descenders measures shorter than one with
     * them.
     */
    public int getdrawtextheight(final int x, final int y, final int size, final int color, final String string, final Object mabitmap) {
        textPaint.setTextSize(size);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setColor(color);
        Rect rect = new Rect();
        textPaint.getTextBounds(string, 0, string.length(), rect);
        return rect.bottom - rect.top;
    }

    /**
     * The nine values fill the matrix row by row, as Matrix.setValues expects. Identity is 1,0,0,
     * 0,1,0, 0,0,1, with c and f as the x and y translation.
     */
    public void drawmatrixpng(final float a, final float b, final float c, final float d, final float e, final float f, final float g, final float h,
                              final float i, final String string, final Object mabitmap) {
        Matrix matrix = new Matrix();
        float[] f2 = {a, b, c, d, e, f, g, h, i};
        matrix.setValues(f2);
        Bitmap bitmap = null;
        try {
            // string is a path relative to the app's assets folder.
            InputStream inputStream = getAssets().open(string);
            bitmap = BitmapFactory.decodeStream(inputStream);
            chulipngtoumingJNI(bitmap, 128);
            inputStream.close();
        } catch (IOException e1) {
            // If the asset cannot be opened or read, the error is only logged and nothing is
            // drawn.
            e1.printStackTrace();
        }
        if (bitmap != null) {
            Paint paint_ = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint_.setFilterBitmap(true);
            paint_.setDither(true);
            // SRC_ATOP draws only where the target already has alpha, so fully transparent areas
            // of mabitmap stay empty.
            paint_.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            ((myandroidbitmap) mabitmap).canvas.drawBitmap(bitmap, matrix, paint_);
            // The bitmap is decoded anew on every call, so it is released right after drawing.
            bitmap.recycle();
        }
    }

    /**
     * Same as drawmatrixpng, but the image comes from encoded bytes in memory.
     */
    public void drawmatrixpngdat(final float a, final float b, final float c, final float d, final float e, final float f, final float g, final float h,
                                 final float i, final byte bmpdat[], final Object mabitmap) {
        Matrix matrix = new Matrix();
        float[] f2 = {a, b, c, d, e, f, g, h, i};
        matrix.setValues(f2);
        Bitmap bitmap = null;
        bitmap = BitmapFactory.decodeByteArray(bmpdat, 0, bmpdat.length);
        // decodeByteArray returns null for data it cannot decode. In that case nothing is drawn.
        if (bitmap != null) {
            chulipngtoumingJNI(bitmap, 128);
            Paint paint_ = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint_.setFilterBitmap(true);
            paint_.setDither(true);
            paint_.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            ((myandroidbitmap) mabitmap).canvas.drawBitmap(bitmap, matrix, paint_);
            bitmap.recycle();
        }
    }

    public Object getbmpfrommabitmap(final Object mabitmap) {
        return ((myandroidbitmap) mabitmap).bmp;
    }

    public Object createnewmabitmap(final int w, final int h) {
        return new myandroidbitmap(w, h);
    }

    public void deletemabitmap(final Object mabitmap) {
        ((myandroidbitmap) mabitmap).finalize();
    }

    public Object createmargn(final int[] nums) {
        return new myandroidrgn(nums);
    }

    public void deletemargn(final Object mabitmap) {
        ((myandroidrgn) mabitmap).finalize();
    }

    public boolean ptinrgn(final Object mabitmap, final int x, final int y) {
        return ((myandroidrgn) mabitmap).ptinrgn(x, y);
    }

    public void clearhrgnwai(final Object mabitmap1, final Object mabitmap2) {
        ((myandroidrgn) mabitmap1).clearhrgnwai(mabitmap2);
        return;
    }

    public int getcurrentsec() {
        // Whole seconds since the Unix epoch, narrowed to int.
        return (int) (System.currentTimeMillis() / 1000);// 秒
    }

    public void logi(final String string) {
        Log.i("MA", string);
    }

    /**
     * A NaN from native code is reported as 0. Infinite values pass through unchanged.
     */
    public float get35mmfocallengthFromJNI(String pathname) {
        final float f = get35mmfocallengthYFromJNI(pathname);
        return Float.isNaN(f) ? 0 : f;
    }

    public float getfocallengthFromJNI(String pathname) {
        final float f = getfocallengthYFromJNI(pathname);
        return Float.isNaN(f) ? 0 : f;
    }

    public float getjjxsFromJNI(String pathname, String model) {
        final float f = getjjxsYFromJNI(pathname, model);
        return Float.isNaN(f) ? 0 : f;
    }

    public native String FormatDateTimeOriginalstringJNI(String dateTime);

    public native boolean checkCPU();

    public native int checkhxdatJNI(String pathname, String datname);

    public native boolean chulibmpJNI(Object srcBitmap, Object dstBitmap, int[] ints, float value, String text, float[] floats,
                                      boolean flag1, boolean flag2, int value1, int value2, String text1, boolean flag3);

    public native boolean chulipngtoumingJNI(Object bitmap, int alpha);

    public native float get35mmfocallengthYFromJNI(String pathname);

    public native String getDateTimeOriginalstringFromJNI(String pathname);

    public native float getdjz4tcJNI();

    public native float getdjz4tcmaxJNI();

    public native float getdjzjdjlJNI();

    public native boolean getdrawsetbianhaoJNI();

    public native int getdrawsetchinesexzJNI();

    public native boolean getdrawsetdrawnoselJNI();

    public native boolean getdrawsetdrawshuiyinvJNI();

    public native boolean getdrawsetshenkongJNI();

    public native int getdrawsetshuiyinJNI();

    public native boolean getdrawsetvisibleJNI();

    public native boolean getdrawsetxingzuolianxianJNI();

    public native boolean getdrawsetxingzuotuxingJNI();

    public native boolean getdrawsetxinxingxingmingJNI();

    public native boolean getdrawsetzhongwenmingJNI();

    public native float getfocallengthYFromJNI(String pathname);

    public native boolean getisjiangexschinesexzJNI();

    public native float getjjxsYFromJNI(String pathname, String model);

    public native int getmaxjiaojuJNI();

    public native boolean loadnowvipsetJNI(String path);

    public native void mainchulibackupandrestoreJNI(int mode);

    public native void mainchulireleaseJNI();

    public native boolean pdmainchulireleaseJNI();

    public native String qushuiyinstringFromJNI();

    public native boolean regetbmpJNI(Object srcBitmap, Object dstBitmap);

    public native boolean savenowvipsetJNI(String path);

    public native boolean setdrawsetJNI(boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5, boolean flag6,
                                        boolean flag7, boolean flag8, boolean flag9);

    public native boolean setdrawsetbianhaoJNI(boolean enabled);

    public native boolean setdrawsetdrawnoselJNI(boolean enabled);

    public native boolean setdrawsetdrawshuiyinvJNI(boolean enabled);

    public native boolean setdrawsetshenkongJNI(boolean enabled);

    public native boolean setdrawsetshuiyinJNI(int value);

    public native boolean setdrawsetvisibleJNI(boolean enabled);

    public native boolean setdrawsetxingzuolianxianJNI(boolean enabled);

    public native boolean setdrawsetxingzuotuxingJNI(boolean enabled);

    public native boolean setdrawsetxinxingxingmingJNI(boolean enabled);

    public native boolean setdrawsetzhongwenmingJNI(boolean enabled);

    public native void setnowdatetimeJNI(String dateTime);

    public native void setshuiyintextJNI(byte[] text);

    public native void setvipvalueJNI(int value);

    public native void setwaidirJNI(String dir);

    public native void setxsfwJNI(int[] values, int count);

    public native String stringFromJNI();

    public native boolean zhunbeiJNI();

    private Paint linepaint, linepaint_solid;

    private TextPaint textPaint;
}
