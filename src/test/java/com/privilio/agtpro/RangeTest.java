/*
 * Draws selection ranges over an opened gallery photo through touch traces, recognition and menu
 * items, and checks each result by counting overlay pixels. Each test starts from one photo added
 * and opened through the Jobs helpers. The range is kept per photo: opening another photo clears
 * it, and reopening the first restores it. Horizontal swipes move between gallery photos, or
 * between the built-in examples when no photo is open.
 */
package com.privilio.agtpro;

import android.graphics.Color;
import android.net.Uri;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class RangeTest {
    /**
     * Fractions of the view: ten points running clockwise round the left 55 percent of the
     * picture, ending just short of the start point.
     */
    static final float[][] LEFT_HALF = {{0.05f, 0.05f}, {0.3f, 0.05f}, {0.55f, 0.05f}, {0.55f, 0.5f}, {0.55f, 0.95f},
            {0.3f, 0.95f}, {0.05f, 0.95f}, {0.05f, 0.5f}, {0.05f, 0.1f}, {0.05f, 0.06f}};
    MainActivity a;
    Uri photo;

    @Before
    public void setUp() throws Exception {
        Jobs.media();
        a = Jobs.start();
        photo = Jobs.addPhoto(a, "orion.jpg", Jobs.asset(a, "1.jpg"));
        Jobs.openPhoto(a, photo);
    }

    /**
     * Counts pure opaque green pixels on every second row; the counts are only compared with each
     * other, so the same sampling suffices.
     */
    int marked() {
        int n = 0;
        for (int x = 0; x < a.nowmabitmap.bmp.getWidth(); x++)
            for (int y = 0; y < a.nowmabitmap.bmp.getHeight(); y += 2)
                if (a.nowmabitmap.bmp.getPixel(x, y) == 0xFF00FF00) n++;
        return n;
    }

    @Test
    public void rangeIsDrawnRecognizedInsideSavedAndReloaded() throws Exception {
        a.btn4.performClick();
        assertEquals(1, a.selmode);
        Jobs.trace(a, LEFT_HALF);
        assertEquals(0, a.selmode);
        // Finishing the trace leaves selection mode and keeps at least four track points.
        assertTrue(a.mousegjcount >= 4);
        Jobs.recognize(a);
        assertTrue(a.tishitext, a.isyishibie);
        // The regex cuts the star count out of the prompt so it can be compared after the reload.
        int inRange = Integer.parseInt(a.tishitext.replaceAll("(?s).*找到(\\d+)个星点.*", "$1"));
        int count = a.mousegjcount;

        Jobs.openPhoto(a, Jobs.addPhoto(a, "dipper.jpg", Jobs.asset(a, "2.jpg")));
        // The other photo starts with no range, and reopening the first restores the same number
        // of track points.
        assertEquals(0, a.mousegjcount);
        Jobs.openPhoto(a, photo);
        assertEquals(count, a.mousegjcount);
        Jobs.recognize(a);
        assertTrue(a.tishitext.contains("找到" + inRange + "个星点"));
    }

    @Test
    public void menuTurnsTheOverlayAndTheDisplayRangesOnAndOff() throws Exception {
        Jobs.recognize(a);
        int all = marked();
        assertTrue(all > 0);
        // The same menu item hides and then shows the whole overlay.
        Jobs.menu(a, R.id.menu_ycsy);
        assertEquals(0, marked());
        Jobs.menu(a, R.id.menu_ycsy);
        assertEquals(all, marked());

        // a new display range over the left half: only its spots stay marked, and it is kept as .mg2
        Jobs.menu(a, R.id.menu_xsfwxz);
        Jobs.trace(a, LEFT_HALF);
        // Mode 2 is a display range in force, and only marks inside it stay drawn.
        assertEquals(2, a.xsfwmode);
        int left = marked();
        assertTrue(left > 0 && left < all);
        Jobs.menu(a, R.id.menu_xsfwsy);
        assertEquals(all, marked());
        Jobs.menu(a, R.id.menu_xsfwxz2);
        assertEquals(left, marked());

        Jobs.openPhoto(a, photo);
        assertEquals(2, a.xsfwmode);
        assertTrue(a.mousegjcount_xsfw >= 4);

        boolean outline = a.selmode2drawfwx;
        // Each use of this item flips the outline flag.
        Jobs.menu(a, R.id.menu_xsfw);
        assertNotEquals(outline, a.selmode2drawfwx);
    }

    @Test
    public void swipeGoesBetweenExamplesAndBetweenGalleryPhotos() throws Exception {
        Uri second = Jobs.addPhoto(a, "dipper.jpg", Jobs.asset(a, "2.jpg"));
        // A left-to-right drag on a photo opens the next added photo, and the reverse drag
        // returns.
        Jobs.trace(a, new float[][]{{0.1f, 0.5f}, {0.5f, 0.5f}, {0.9f, 0.5f}});
        assertEquals(second, a.nowopenuri);
        Jobs.trace(a, new float[][]{{0.9f, 0.5f}, {0.5f, 0.5f}, {0.1f, 0.5f}});
        assertEquals(photo, a.nowopenuri);

        MainActivity b = Jobs.start();
        // On a fresh start the drag steps through the examples, right to left going to index 2
        // with a yellow prompt.
        Jobs.trace(b, new float[][]{{0.9f, 0.5f}, {0.5f, 0.5f}, {0.1f, 0.5f}});
        assertEquals(2, b.liziindex);
        assertEquals(Color.YELLOW, b.tishicolor);
        Jobs.trace(b, new float[][]{{0.1f, 0.5f}, {0.5f, 0.5f}, {0.9f, 0.5f}});
        assertEquals(1, b.liziindex);
    }
}
