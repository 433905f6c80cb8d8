/*
 * Tests the single-photo path of MainActivity: Jobs.openPhoto picks a photo through btn1, btn2
 * runs recognition on a worker thread, and btn3 saves. One test expects a green success and green
 * marks in the saved JPEG; the other expects a starless frame to fail in yellow with the engine's
 * reason.
 */
package com.privilio.agtpro;

import android.Manifest;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    MainActivity a;

    @Before
    public void setUp() {
        Jobs.media();
        a = Jobs.start();
    }

    @Test
    public void galleryPhotoOpensWithItsExifRecognizesAndSavesAnnotated() throws Exception {
        Uri photo = Jobs.addPhoto(a, "dipper.jpg", Jobs.asset(a, "2.jpg"));
        Jobs.openPhoto(a, photo);
        assertFalse(a.isopenlitu);
        // The asset's EXIF supplies a 35 mm focal length of 35 and the original shot time, and the
        // picture keeps its 1200-pixel width.
        assertEquals(35f, a.mm35focallength, 0f);
        assertEquals("2024:04:10 22:45:10", a.DateTimeOriginalstring);
        assertEquals(1200, a.nowmabitmap.bmp.getWidth());

        Jobs.recognize(a);
        assertTrue(a.tishitext, a.isyishibie);
        assertEquals(Color.GREEN, a.tishicolor);

        // save: the write permission is asked first, then the annotated JPEG goes to the media store
        a.btn3.performClick();
        // The first tap only shows a dialog; its positive button leads on to the permission
        // request.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Jobs.idle(10);
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        shadowOf(a.getApplication()).grantPermissions(asked);
        // The grant is delivered by hand: request code 1, and result 0, which is
        // PERMISSION_GRANTED.
        a.onRequestPermissionsResult(1, asked, new int[]{0});
        Jobs.idle(100);
        Uri saved = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2");
        Bitmap out;
        try (InputStream in = a.getContentResolver().openInputStream(saved)) {
            out = BitmapFactory.decodeStream(in);
        }
        assertEquals(1200, out.getWidth());
        int green = 0;
        // Samples every column and every other row, counting strongly green, weakly red pixels;
        // more than 50 means the recognition marks were drawn into the saved file.
        for (int x = 0; x < out.getWidth(); x += 1)
            for (int y = 0; y < out.getHeight(); y += 2)
                if (Color.green(out.getPixel(x, y)) > 180 && Color.red(out.getPixel(x, y)) < 100) green++;
        assertTrue("marks in the saved photo", green > 50);
    }

    @Test
    public void photoWithoutStarsFailsYellowWithTheEngineReason() throws Exception {
        Bitmap sky = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        // A flat blue-grey 800x600 frame has no bright points for the engine to find.
        sky.eraseColor(Color.rgb(90, 120, 160));
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        sky.compress(Bitmap.CompressFormat.JPEG, 90, jpg);
        Uri day = Jobs.addPhoto(a, "day.jpg", jpg.toByteArray());
        android.media.ExifInterface exif = new android.media.ExifInterface(new java.io.File(a.getCacheDir(), "day.jpg").getPath());
        exif.setAttribute(android.media.ExifInterface.TAG_DATETIME_ORIGINAL, "2024:04:10 22:45:10");
        // DateTimeOriginal is set apart from DateTime so the test shows that the original shot
        // time is the one read.
        exif.setAttribute(android.media.ExifInterface.TAG_DATETIME, "2024:04:11 09:30:00");   // edited the next morning
        exif.saveAttributes();
        Jobs.openPhoto(a, day);
        // The encoded bitmap carries no focal length, so it reads 0, and the test sets 28 with
        // ishavesetjiaoju before recognising.
        assertEquals(0f, a.mm35focallength, 0f);
        assertEquals("2024:04:10 22:45:10", a.DateTimeOriginalstring);
        a.mm35focallength = 28;
        a.ishavesetjiaoju = true;
        Jobs.recognize(a);
        assertFalse(a.isyishibie);
        assertEquals(Color.YELLOW, a.tishicolor);
        assertTrue(a.tishitext, a.tishitext.contains("识别失败"));
    }
}
