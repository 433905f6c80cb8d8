/*
 * Pairs an ARGB_8888 bitmap with a canvas that draws into it; the sized constructor fills it white
 * and finalize recycles it. The no-argument constructor leaves both fields null.
 */
package com.privilio.agtpro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;


public class myandroidbitmap {

    public Bitmap bmp;
    public Canvas canvas;

    public myandroidbitmap()
    {	}

    public myandroidbitmap(int sx,int sy)
    {
        bmp = Bitmap.createBitmap (sx, sy, Bitmap.Config.ARGB_8888);
        canvas = new Canvas ();
        canvas.setBitmap (bmp);

        Paint p = new Paint();

        p.setColor(Color.WHITE);
        p.setStyle(Paint.Style.FILL);
        // The rectangle extends one pixel past every edge, so the whole bitmap is covered.
        canvas.drawRect (-1, -1, sx+1, sy+1, p);
    }
    @Override
    public void finalize()
    {
        if (bmp!=null)
            bmp.recycle();
        bmp=null;
        System.gc();
        canvas = null;
    }

}
