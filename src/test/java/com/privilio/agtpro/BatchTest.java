/*
 * Tests MainActivity's multi-photo mode, reached through the popup menu item menu_djz: pick grants
 * read permission, opens that mode, answers the picker with a ClipData of addresses and runs the
 * looper until the worker thread and its dialog are done.
 */
package com.privilio.agtpro;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BatchTest {
    MainActivity a;

    @Before
    public void setUp() {
        Jobs.media();
        a = Jobs.start();
    }

    void pick(Uri... photos) throws InterruptedException {
        shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Jobs.menu(a, R.id.menu_djz);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        // The first address founds the ClipData, so pick needs at least one photo.
        ClipData clip = ClipData.newRawUri("", photos[0]);
        for (int i = 1; i < photos.length; i++) clip.addItem(new ClipData.Item(photos[i]));
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, data);
        Jobs.idle(200);
        // Results arrive from a worker thread, so the looper is run until both conditions hold.
        Jobs.until(() -> !a.isshibiethreadrun && a.jddialog == null);
    }

    Uri photo(String name, String asset) throws Exception {
        return Jobs.addPhoto(a, name, Jobs.asset(a, asset));
    }

    @Test
    public void fourPhotosGiveCountSuccessesDistanceAndDeviation() throws Exception {
        pick(photo("a.jpg", "1.jpg"), photo("b.jpg", "2.jpg"), photo("c.jpg", "1.jpg"), photo("d.jpg", "2.jpg"));
        assertEquals(4, a.djzsbcgcount);
        assertTrue(a.tishitext, a.tishitext.startsWith(a.getString(R.string.mainactivity_djzkdw) + a.getString(R.string.mainactivity_sbzs) + "4"));
        assertTrue(a.tishitext, a.tishitext.contains("识别照片 4 张，成功 4\n角距离："));
        // The deviation is either degrees or whole arc minutes, may carry the too-large flag, and
        // the seconds taken end the text.
        assertTrue(a.tishitext, a.tishitext.matches("(?s).* 偏差：(\\d+\\.\\d{1,2}°|\\d+')( 偏差过大)? 耗时\\d+s"));   // degrees to two decimals
        assertEquals(2, a.selmode);
    }

    @Test
    public void fewerThanThreeOrDifferentFocalLengthsAreRefused() throws Exception {
        // Only two photos, so the last dialog shows djzxzwjs and isdjz stays false.
        pick(photo("a.jpg", "1.jpg"), photo("b.jpg", "2.jpg"));
        assertEquals(a.getString(R.string.mainactivity_djzxzwjs), Jobs.message());
        assertFalse(a.isdjz);

        byte[] fifty = Jobs.asset(a, "2.jpg");
        // Finds the first big-endian EXIF entry for tag 0xA405, the 35 mm-equivalent focal length,
        // of type 3, and sets its value's low byte to 50, so this copy's focal length differs from
        // the others.
        for (int i = 0; i + 9 < fifty.length; i++)
            if (fifty[i] == (byte) 0xA4 && fifty[i + 1] == 0x05 && fifty[i + 3] == 3) { fifty[i + 9] = 50; break; }
        // the third comes from Downloads, whose document id names the file's path
        Jobs.addPhoto(a, "e.jpg", fifty);
        android.content.pm.ResolveInfo downloads = new android.content.pm.ResolveInfo();
        downloads.providerInfo = new android.content.pm.ProviderInfo();
        downloads.providerInfo.authority = "com.android.providers.downloads.documents";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(android.provider.DocumentsContract.PROVIDER_INTERFACE), downloads);
        pick(photo("c.jpg", "1.jpg"), photo("d.jpg", "2.jpg"), android.provider.DocumentsContract.buildDocumentUri(
                downloads.providerInfo.authority, "raw:" + new java.io.File(a.getCacheDir(), "e.jpg").getPath()));
        // Three photos this time, but the differing focal length brings djzjjbt instead.
        assertEquals(a.getString(R.string.mainactivity_djzjjbt), Jobs.message());
        assertFalse(a.isdjz);
    }
}
