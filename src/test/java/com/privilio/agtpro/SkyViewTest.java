/*
 * Robolectric tests that start from the main screen and check the ways into the sky view
 * (CameraActivity): a typed place, a positioned photo, the device's GPS location and the live
 * camera scan. skyView() is the shared path. It opens the place screen, has an out-of-range
 * longitude rejected and types 116.4/39.9. It then confirms the prompt, grants the camera
 * permission by hand and returns the started CameraActivity. status() reads the sky view's status
 * line for both test classes, and Frame supplies a synthetic camera image for the scan test.
 */
package com.privilio.agtpro;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SkyViewTest {
    /**
     * The controller is kept so a test can take the main screen through pause, stop, restart and
     * resume.
     */
    ActivityController<MainActivity> main;
    MainActivity a;

    @Before
    public void setUp() {
        Jobs.media();
        Jobs.start();
        // agtpzrxxjyqts is committed as false before the main screen is built, so the activity
        // reads that value from its first start.
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit()
                .putBoolean("agtpzrxxjyqts", false).commit();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        a = main.get();
        Jobs.idle(300);
    }

    /** btn_sys with a typed place and the camera permission asked: the sky view with its extras. */
    CameraActivity skyView() {
        a.btn_sys.performClick();
        DwActivity dw = Jobs.open(a, DwActivity.class);
        dw.findViewById(R.id.DwActivity_radiobutton2).performClick();
        ((EditText) dw.findViewById(R.id.DwActivity_jinduEditText)).setText("200");
        // Longitude 200 is outside the accepted range and only yields the jdfanwei toast; the
        // valid pair then closes the screen.
        dw.findViewById(R.id.DwActivity_button).performClick();
        assertEquals(dw.getString(R.string.cameraactivity_jdfanwei), ShadowToast.getTextOfLatestToast());
        ((EditText) dw.findViewById(R.id.DwActivity_jinduEditText)).setText("116.4");
        ((EditText) dw.findViewById(R.id.DwActivity_weiduEditText)).setText("39.9");
        dw.findViewById(R.id.DwActivity_button).performClick();
        Jobs.result(a, dw);
        // The prompt's positive button leads to a camera permission request. The grant is
        // delivered by calling onRequestPermissionsResult with request code 3 and result 0.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Jobs.idle(10);
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, asked[0]);
        shadowOf(a.getApplication()).grantPermissions(asked);
        a.onRequestPermissionsResult(3, asked, new int[]{0});
        return Jobs.open(a, CameraActivity.class);
    }

    /**
     * Text of the sky view's status line, which the simulation tests also read.
     */
    static String status(CameraActivity c) {
        return ((TextView) c.findViewById(R.id.cameraactivity_textView)).getText().toString();
    }

    @Test
    public void skyViewIsReachedWithATypedPlaceAndItsPhotoIsLoadedOnReturn() throws Exception {
        CameraActivity c = skyView();
        assertEquals(1, c.getIntent().getIntExtra("extra_data_type", -1));
        assertEquals(116.4f, c.jd, 1e-4f);
        // The view's solar altitude must agree within 0.1° with the JNI value for the current time
        // at this place; the drawing view holds it cast to int.
        assertEquals(c.sungaodu, new mymoniclass().getsungaoduJNI(CameraActivity.nowdatetimestring(), 1, 116.4f, 39.9f), 0.1f);
        assertEquals((int) c.sungaodu, c.camera2View.sungaodu);
        assertTrue(status(c), status(c).startsWith("经度116.40 纬度39.90 太阳高度"));
        assertTrue(c.camera2View.isopened);

        // The photo button hands control back to the main screen, which shows the zjqdpzapp
        // message and sets ispaizhao.
        c.findViewById(R.id.cameraactivity_button_paizhao).performClick();
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Jobs.result(a, c);
        assertEquals(a.getString(R.string.mainactivity_zjqdpzapp), Jobs.message());
        assertTrue(a.ispaizhao);
        // A photo is added from the asset 2.jpg. The file shot.jpg in the cache folder is stamped
        // 2 s ahead, and the test waits 1.1 s before cycling the main screen's lifecycle. On
        // resume, nowopenuri must be the added photo's Uri.
        File photo = new File(a.getCacheDir(), "shot.jpg");
        Uri shot = Jobs.addPhoto(a, "shot.jpg", Jobs.asset(a, "2.jpg"));
        photo.setLastModified(System.currentTimeMillis() + 2000);
        Thread.sleep(1100);
        main.pause().stop().restart().start().resume();
        Jobs.idle(700);
        assertEquals(shot, a.nowopenuri);
    }

    @Test
    public void positioningARecognizedPhotoRestoresItOnReturnAndRescanStartsTheSkyViewAgain() throws Exception {
        // After recognition, with a stored typed place (dwtype 1) and camera access granted,
        // btn_dw opens the sky view with shibiedinweii 1, and pdmainchulireleaseJNI must return
        // true.
        Jobs.recognize(a);
        String recognized = a.tishitext;
        PreferenceManager.getDefaultSharedPreferences(a).edit().putInt("dwtype", 1).putFloat("dwsetjindu", 116.4f).putFloat("dwsetweidu", 39.9f).commit();
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        a.btn_dw.performClick();
        assertTrue(a.pdmainchulireleaseJNI());
        CameraActivity c = Jobs.open(a, CameraActivity.class);
        assertEquals(1, c.shibiedinweii);
        // Leaving with finish gives RESULT_CANCELED. The main screen must keep its recognized
        // state: selmode 2, isyishibie, the same hint text and a JNI status starting with 识别成功.
        c.finish();
        Jobs.result(a, c);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(c).getResultCode());
        assertEquals(2, a.selmode);
        assertTrue(a.isyishibie);
        assertEquals(recognized, a.tishitext);
        assertTrue(a.stringFromJNI(), a.stringFromJNI().startsWith("识别成功"));

        // The rescan button ends this sky view, and the main screen starts another with
        // shibiedinweii 0.
        a.btn_dw.performClick();
        c = Jobs.open(a, CameraActivity.class);
        c.findViewById(R.id.cameraactivity_button_chongsao).performClick();
        Jobs.result(a, c);
        CameraActivity again = Jobs.open(a, CameraActivity.class);
        assertEquals(0, again.shibiedinweii);
    }

    @Test
    public void positioningAPhotoWithALongFocalLengthCountsTheDailyUses() {
        // A 150 mm focal length with shibiedinweii 1 makes positioning a counted use. A dialog
        // with 10, the limit text and 0 appears, and no activity starts until it is confirmed.
        // Then the sky view gets shibiedinweii 1 and agtpzrx_chdwcount becomes 1.
        a.mm35focallength = 150;
        a.shibiedinweii = 1;
        PreferenceManager.getDefaultSharedPreferences(a).edit().putInt("dwtype", 1).putFloat("dwsetjindu", 116.4f).putFloat("dwsetweidu", 39.9f).commit();
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        a.btn_dw.performClick();
        assertTrue(Jobs.message(), Jobs.message().contains("10" + a.getString(R.string.mainactivity_cjdwcsxz2) + "0"));
        assertNull(shadowOf(a).peekNextStartedActivityForResult());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Jobs.idle(10);
        Intent sky = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(1, sky.getIntExtra("extra_data_shibiedinweii", 0));
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(a).getInt("agtpzrx_chdwcount", 0));
    }

    @Test
    public void aTargetChosenInTheListsIsNavigatedToWithItsAltitude() {
        CameraActivity c = skyView();
        c.findViewById(R.id.cameraactivity_button_goto).performClick();
        GotoActivity g = Jobs.open(c, GotoActivity.class);
        // Page 2 holds list fragments; the one whose datfilename is cx2.dau supplies the list
        // searched.
        g.viewPager.setCurrentItem(2);
        Jobs.idle(100);
        ListView list = null;
        for (android.support.v4.app.Fragment f : g.getSupportFragmentManager().getFragments())
            if (f instanceof gotoFragment1 && "cx2.dau".equals(((gotoFragment1) f).datfilename))
                list = (ListView) f.getView().findViewById(R.id.ListView1);
        // The index kept is that of the last entry containing the name.
        int polaris = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i).toString().contains("北极星")) polaris = i;
        list.performItemClick(null, polaris, 0);
        assertEquals("北极星", g.mdd);
        String shown = ((TextView) g.findViewById(R.id.gotoactivity_textView3)).getText().toString();
        // The shown altitude is whole degrees, 39 or 40 for this target at latitude 39.9, and the
        // same text then follows the target name in the sky view's status.
        assertTrue(shown, shown.matches(g.getString(R.string.gotoactivity_dqgd) + "(39|40)" + g.getString(R.string.gotoactivity_du)));
        g.findViewById(R.id.gotoactivity_button1).performClick();
        Jobs.result(c, g);
        assertEquals("北极星", c.mdd);
        assertEquals(39.9f, c.mddgd, 1f);
        assertTrue(status(c), status(c).contains("目标：北极星 " + shown));
    }

    /** A YUV_420_888 frame as the camera hands it over: a dark picture with bright 3x3 spots. */
    static class Frame extends android.media.Image {
        /**
         * Y plane 320×180 = 57600 bytes; U and V are 160×90 = 14400 bytes each, as 4:2:0
         * subsampling needs.
         */
        final int w = 320, h = 180;
        final byte[][] planes = {new byte[w * h], new byte[w * h / 4], new byte[w * h / 4]};

        Frame(int[][] spots) {
            // Luma 10 makes the picture dark and chroma 128 leaves it without colour. Each spot
            // sets luma 250 on a 3×3 block, so a spot must lie at least 1 px inside every edge.
            java.util.Arrays.fill(planes[0], (byte) 10);
            java.util.Arrays.fill(planes[1], (byte) 128);
            java.util.Arrays.fill(planes[2], (byte) 128);
            for (int[] p : spots)
                for (int i = -1; i <= 1; i++)
                    for (int j = -1; j <= 1; j++) planes[0][(p[1] + j) * w + p[0] + i] = (byte) 250;
        }

        public int getFormat() { return android.graphics.ImageFormat.YUV_420_888; }
        public int getWidth() { return w; }
        public int getHeight() { return h; }
        public long getTimestamp() { return 1; }
        public int getTransform() { return 0; }
        public int getScalingMode() { return 0; }
        public void close() { }

        /**
         * Each call wraps the arrays in new ByteBuffers with pixel stride 1; the row stride is 320
         * for Y and 160 for the half-width chroma planes.
         */
        public Plane[] getPlanes() {
            Plane[] r = new Plane[3];
            for (int i = 0; i < 3; i++) {
                final java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(planes[i]);
                final int stride = i == 0 ? w : w / 2;
                r[i] = new Plane() {
                    public int getRowStride() { return stride; }
                    public int getPixelStride() { return 1; }
                    public java.nio.ByteBuffer getBuffer() { return b; }
                };
            }
            return r;
        }
    }

    @Test
    public void theLiveScanMarksTheBrightSpotsOfTheCameraFrame() throws Exception {
        // Camera 0 reports a 1920×1080 YUV output, hardware level 1 (FULL), exposure from 1000 ns
        // to 0.4 s, a 6.4×4.8 mm sensor and a 4 mm lens.
        android.hardware.camera2.CameraCharacteristics ch = org.robolectric.shadows.ShadowCameraCharacteristics.newCameraCharacteristics();
        org.robolectric.shadows.ShadowCameraCharacteristics set = shadowOf(ch);
        set.set(android.hardware.camera2.CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, org.robolectric.shadows.StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(android.graphics.ImageFormat.YUV_420_888, new android.util.Size(1920, 1080)).addOutputSize(new android.util.Size(1920, 1080)).build());
        set.set(android.hardware.camera2.CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, 1);
        set.set(android.hardware.camera2.CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE, new android.util.Range<>(1000L, 400000000L));
        set.set(android.hardware.camera2.CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE, new android.util.SizeF(6.4f, 4.8f));
        set.set(android.hardware.camera2.CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS, new float[]{4.0f});
        set.set(android.hardware.camera2.CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES, new int[]{0, 1});
        shadowOf((android.hardware.camera2.CameraManager) a.getSystemService(android.content.Context.CAMERA_SERVICE)).addCamera("0", ch);
        CameraActivity c = skyView();
        com.privilio.agtpro.widget.Camera2View v = c.camera2View;
        // Giving the view a SurfaceTexture and calling its listener opens the camera. The test
        // waits until a 35 mm focal length is set, then checks the exposure limits taken from the
        // characteristics.
        android.graphics.SurfaceTexture texture = new android.graphics.SurfaceTexture(false);
        v.setSurfaceTexture(texture);
        v.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, v.getWidth(), v.getHeight());
        Jobs.until(() -> v.mm35focuslength > 0);
        assertEquals(1000, v.exposure_min);
        assertEquals(400000000L, v.exposure_max);
        Jobs.idle(600);
        // getrgbpic is 1 before a frame is handled and again after; the test waits for it to
        // change once the posted ImageSaver runs.
        assertEquals(1, v.getrgbpic);

        int[][] spots = {{40, 30}, {200, 100}, {300, 160}};
        // ImageSaver is built by reflection from the view and a Frame, then posted on the view's
        // own mHandler.
        Object saver = org.robolectric.util.ReflectionHelpers.callConstructor(Class.forName("com.privilio.agtpro.widget.Camera2View$ImageSaver"),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(com.privilio.agtpro.widget.Camera2View.class, v),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.media.Image.class, new Frame(spots)));
        ((android.os.Handler) org.robolectric.util.ReflectionHelpers.getField(v, "mHandler")).post((Runnable) saver);
        Jobs.until(() -> v.getrgbpic != 1);
        Jobs.idle(600);
        android.graphics.Bitmap sky = c.skybmp.bmp;
        for (int[] p : spots) {   // the landscape frame stands upright in the portrait preview
            // Spot (x, y) in the 320×180 frame maps to ((179 − y)·W/180, x·H/320) on the overlay.
            // For example, (200, 100) lands at 79/180 of the width and 62.5% of the height, where
            // green must appear within 6 px.
            float[] at = {(179 - p[1]) * sky.getWidth() / 180f, p[0] * sky.getHeight() / 320f};
            assertTrue(p[0] + "," + p[1], Jobs.count(sky, at, 6, 0xFF00FF00) > 0);
        }
        assertEquals(1, v.getrgbpic);
    }

    @Test
    public void deviceLocationIsChosenWithItsPermissionAndUsedByTheSkyView() {
        // A last known GPS fix at 121.47, 31.23 is set before the place screen opens.
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLongitude(121.47);
        here.setLatitude(31.23);
        org.robolectric.shadows.ShadowLocationManager lm =
                shadowOf((android.location.LocationManager) a.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE));
        lm.setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, here);
        a.btn_sys.performClick();
        DwActivity dw = Jobs.open(a, DwActivity.class);
        // Confirming without a typed place leaves the screen open and shows a prompt whose
        // positive button requests fine location.
        dw.findViewById(R.id.DwActivity_button).performClick();
        assertFalse(dw.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Jobs.idle(10);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(dw).getLastRequestedPermission().requestedPermissions[0]);
        // Location and camera are both granted before the location grant (request code 4) is
        // delivered. The result stores dwtype 0, and the sky view gets type 0 with the GPS
        // coordinates.
        shadowOf(dw.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        dw.onRequestPermissionsResult(4, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
        shadowOf(a).getNextStartedActivityForResult();
        Jobs.result(a, dw);
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(a).getInt("dwtype", -1));
        CameraActivity c = Jobs.open(a, CameraActivity.class);
        assertEquals(0, c.getIntent().getIntExtra("extra_data_type", -1));
        assertEquals(121.47f, c.jd, 1e-3f);
        assertEquals(31.23f, c.wd, 1e-3f);
    }
}
