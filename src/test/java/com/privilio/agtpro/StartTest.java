/*
 * Checks the first start: the dialog titled xkxydialog_caption appears, and pressing its positive
 * button stores agtpzrxxkxy as true in the default preferences. The activity then holds the
 * example image state, a 35 mm focal length and the EXIF time string, with ispro set.
 */
package com.privilio.agtpro;

import android.app.AlertDialog;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void agreementThenExampleOneWithItsExifFocalLength() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.xkxydialog_caption), shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the click posted; without this the preference and fields checked below might
        // not be set yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(android.preference.PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("agtpzrxxkxy", false));
        assertTrue(activity.isopenlitu);
        assertTrue(activity.tishitext.startsWith("例图"));
        assertEquals(35f, activity.mm35focallength, 0f);
        assertEquals("2024:01:15 21:30:00", activity.DateTimeOriginalstring);
        assertTrue(activity.ispro);
    }
}
