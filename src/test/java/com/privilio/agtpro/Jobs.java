package com.privilio.agtpro;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import com.privilio.agtpro.stubs.MediaStoreStandIn;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import android.os.Looper;
import android.preference.PreferenceManager;
import java.time.Duration;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the app started past its agreement, the main looper run until the work is done. */
final class Jobs {
    private Jobs() {
    }

    static MainActivity start() {
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit()
                .putBoolean("agtpzrxxkxy", true).commit();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(300);
        return a;
    }

    /** Registers the media-store stand-in; the photo files it lists lie under the app's cache dir. */
    static void media() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
    }

    /** Adds a photo with the given bytes to the media store and returns its address. */
    static Uri addPhoto(Context c, String name, byte[] jpeg) throws IOException {
        File f = new File(c.getCacheDir(), name);
        try (FileOutputStream o = new FileOutputStream(f)) {
            o.write(jpeg);
        }
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
        v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        return c.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    static byte[] asset(Context c, String name) throws IOException {
        try (InputStream in = c.getAssets().open(name)) {
            return in.readAllBytes();
        }
    }

    /** Picks the photo in the gallery as btn1 asks (read permission granted first). */
    static void openPhoto(MainActivity a, Uri photo) {
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        a.btn1.performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        idle(200);
    }

    /** Draws a closed trace with one finger over the picture, at the given fractions of the shown image. */
    static void trace(MainActivity a, float[][] points) {
        android.graphics.Rect r = a.sfdrawrect;
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            float x = r.left + points[i][0] * r.width(), y = r.top + points[i][1] * r.height();
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN
                    : i == points.length - 1 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            a.onTouch(a.iv1, android.view.MotionEvent.obtain(t, t + i * 20, action, x, y, 0));
            if (i == 0) idle(300);
        }
        idle(50);
    }

    /** Opens the popup menu (btn5) and chooses the item. */
    static void menu(MainActivity a, int item) {
        a.btn5.performClick();
        android.widget.PopupMenu p = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().findItem(item));
        idle(50);
    }

    /** The message of the dialog shown last. */
    static String message() {
        return String.valueOf(shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the work of a worker thread is done, and fails if it never is. */
    static void until(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(100);
        }
        assertTrue(done.getAsBoolean());
        idle(100);
    }

    /** Clicks recognize and waits for the worker thread and its result handler. */
    static void recognize(MainActivity a) throws InterruptedException {
        a.btn2.performClick();
        until(() -> !a.isshibiethreadrun && a.jddialog == null);
    }

    /** Builds and shows the screen that the activity started for a result last. */
    static <T extends Activity> T open(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /**
     * Where the sky view's all-sky chart, north up and east left, puts an altitude and azimuth: its
     * horizon circle fills the overlay less a margin for the labels.
     */
    static float[] allsky(android.graphics.Bitmap b, double alt, double az) {
        int m = Math.min(b.getWidth(), b.getHeight());
        double d = (m / 2.0 - Math.max(10, m / 25)) * (90 - alt) / 90;
        return new float[]{(float) (b.getWidth() / 2.0 - d * Math.sin(Math.toRadians(az))), (float) (b.getHeight() / 2.0 - d * Math.cos(Math.toRadians(az)))};
    }

    /** How many pixels of about the colour lie within the radius of the point (the whole bitmap for a null point). */
    static int count(android.graphics.Bitmap b, float[] at, int radius, int color) {
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++)
            for (int y = 0; y < b.getHeight(); y++) {
                int p = b.getPixel(x, y);
                boolean close = at == null || Math.hypot(x - at[0], y - at[1]) <= radius;
                if (close && Math.abs((p >> 16 & 255) - (color >> 16 & 255)) < 24 && Math.abs((p >> 8 & 255) - (color >> 8 & 255)) < 24
                        && Math.abs((p & 255) - (color & 255)) < 24 && (p >>> 24) > 100) n++;
            }
        return n;
    }

    /** Hands the finished screen's result back to the activity that started it, as the host does. */
    static void result(Activity from, Activity screen) {
        assertTrue(screen.isFinishing());
        Intent i = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(i, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle(200);
    }
}
