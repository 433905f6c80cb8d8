/*
 * Runs the app start under Robolectric and prints what a user would see. It prints the title and
 * texts of the first dialog, then presses its positive button and prints the main screen's texts,
 * the tishitext, mm35focallength and DateTimeOriginalstring fields, and the path of a PNG of the
 * window. printTexts walks the view tree depth first.
 */
package com.privilio.agtpro;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app as its host does: MainActivity, the agreement dialog, then the main screen (README). */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        // Registered before the activity is built, so that media queries made during setup already
        // reach MediaStoreStandIn.
        Robolectric.setupContentProvider(com.privilio.agtpro.stubs.MediaStoreStandIn.class, "media");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks queued on the main looper during setup, so that a dialog shown from one
        // of them exists before getLatestDialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("== dialog: " + shadowOf(dialog).getTitle());
        printTexts(dialog.getWindow().getDecorView());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idleFor advances the paused looper clock by 500 ms, which also runs tasks posted with a
        // delay up to then; idle() runs only tasks that are due now.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        System.out.println("== main screen");
        printTexts(activity.getWindow().getDecorView());
        System.out.println("tip: " + activity.tishitext);
        System.out.println("35mm focal length from EXIF: " + activity.mm35focallength + " mm, time " + activity.DateTimeOriginalstring);
        View root = activity.getWindow().getDecorView();
        // Math.max(1, ...) keeps the bitmap at least 1x1, since createBitmap throws for a zero
        // width or height, as a decor view that was never laid out has.
        Bitmap shot = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The relative path resolves against the working directory, and FileOutputStream throws
        // FileNotFoundException if no target folder exists there.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window: " + png.getAbsolutePath());
    }

    static void printTexts(View v) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so text inside
        // GONE or INVISIBLE containers is not printed.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println("  " + ((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
    }
}
