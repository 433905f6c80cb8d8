/*
 * Turns an x,y outline into a Path and a Region, for point tests and for cutting a bitmap to the
 * shape.
 */
package com.privilio.agtpro;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;

/**
 * A polygon region built from x,y pairs, used by the native side through MainActivity's callbacks.
 */
public class myandroidrgn {

    public Path path;
    public Region rgn;

    public myandroidrgn(int[] nums)
    {
        path = new Path();
        // Pairs the numbers: the first pair starts the outline, later pairs add edges, and an odd
        // last number is dropped.
        for (int i = 0; i + 1 < nums.length; i += 2) {
            if (i == 0) path.moveTo(nums[0], nums[1]);
            else path.lineTo(nums[i], nums[i + 1]);
        }
        path.close();
        rgn = new Region();
        // Region needs a clip to rasterise a path; points beyond ±100000 fall outside it.
        rgn.setPath(path, new Region(-100000, -100000, 100000, 100000));
    }

    public boolean ptinrgn(int x, int y)
    {
        return rgn != null && rgn.contains(x, y);
    }

    /** Makes every pixel of the bitmap outside the region transparent. */
    public void clearhrgnwai(Object mabitmap)
    {
        Canvas canvas = ((myandroidbitmap) mabitmap).canvas;
        Path wai = new Path(path);
        // Inverse winding fills outside the outline; CLEAR zeroes those pixels' colour and alpha.
        wai.setFillType(Path.FillType.INVERSE_WINDING);
        Paint p = new Paint();
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPath(wai, p);
    }

    @Override
    public void finalize()
    {
        path = null;
        rgn = null;
    }
}
