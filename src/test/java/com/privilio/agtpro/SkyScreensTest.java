/*
 * Robolectric tests that drive the sky view (CameraActivity) through its simulation and settings
 * screens. They check stored preferences, fields on the view, and pixels of the drawn overlay
 * bitmap. setUp opens the sky view for a typed place at longitude 116.4, latitude 39.9. Each test
 * opens a child screen by clicking a sky-view button, edits its widgets and confirms. It then
 * hands the result back with Jobs.result before reading CameraActivity fields, SharedPreferences
 * or c.skybmp.bmp. Pixel checks count one of the named colours within a radius of a point, often
 * one that Jobs.allsky gives for an altitude and azimuth, or with a null point and radius 0.
 */
package com.privilio.agtpro;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SkyScreensTest {
    /**
     * The sky view under test, built afresh by setUp for each test, and its default preferences,
     * which the settings screens write to and the assertions read.
     */
    CameraActivity c;
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        Jobs.start();
        // Type 1 with extra_data_jd and extra_data_wd is a typed place; later checks expect a
        // near-pole target at altitude about 39.9, which is this latitude.
        Intent sky = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class)
                .putExtra("extra_data_type", 1).putExtra("extra_data_jd", 116.4f).putExtra("extra_data_wd", 39.9f);
        c = Robolectric.buildActivity(CameraActivity.class, sky).setup().get();
        prefs = PreferenceManager.getDefaultSharedPreferences(c);
    }

    /**
     * Opaque ARGB pixel values searched for on the overlay, one per chart element named.
     */
    static final int SUN = 0xFFFFE040, HORIZON = 0xFF40C040, TARGET = 0xFFFF4040, CONSTELLATION = 0xFF80B0FF, FIELD = 0xFFFF8000;

    /** The sky view's overlay once the engine has drawn it again. */
    android.graphics.Bitmap sky() {
        Jobs.idle(600);
        return c.skybmp.bmp;
    }

    /**
     * The short idle after setSelection gives the work the selection triggers time to run before
     * the caller reads the form.
     */
    static void select(Spinner s, int position) {
        s.setSelection(position);
        Jobs.idle(50);
    }

    /**
     * Returns the first index whose adapter item equals the given text, or -1 when no entry
     * matches.
     */
    static int position(Spinner s, String item) {
        for (int i = 0; i < s.getAdapter().getCount(); i++)
            if (item.equals(s.getAdapter().getItem(i))) return i;
        return -1;
    }

    /**
     * Opens the simulation screen from the sky view's button; Jobs.open returns the MoniActivity
     * that click started.
     */
    MoniActivity moni() {
        c.findViewById(R.id.cameraactivity_button_moni).performClick();
        return Jobs.open(c, MoniActivity.class);
    }

    @Test
    public void simulationIsSetSavedLoadedAgainAndItsFramesAdvance() throws Exception {
        MoniActivity m = moni();
        Spinner files = (Spinner) m.findViewById(R.id.moniactivity_spinner3);
        // Loading riluo.moi fills the name box from the file, so the name read back shows the file
        // was parsed.
        select(files, position(files, "riluo.moi"));
        EditText name = (EditText) m.findViewById(R.id.moniactivity_nameeditText);
        assertEquals("日落星空", name.getText().toString());
        name.setText("夏夜");
        // Saving first asks for confirmation and then needs storage access; the test grants both
        // permissions and delivers the grant by hand (request code 1, result 0). After that,
        // moni/夏夜.moi must exist in the app's documents folder.
        m.findViewById(R.id.moniactivity_savebutton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Jobs.idle(10);
        shadowOf(m.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(m).getNextStartedActivityForResult();
        m.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        assertTrue(new File(m.getExternalFilesDir(android.os.Environment.DIRECTORY_DOCUMENTS), "moni/夏夜.moi").exists());
        // Switching to another file and back shows the saved file is reloaded with its new name,
        // not just left in the box.
        select(files, position(files, "suicha.moi"));
        assertEquals("岁差", name.getText().toString());
        select(files, position(files, "夏夜.moi"));
        assertEquals("夏夜", name.getText().toString());
        // button1 accepts the form; once its result reaches the sky view, the view is in
        // simulation mode with the saved name and start date.
        m.findViewById(R.id.moniactivity_button1).performClick();
        Jobs.result(c, m);
        assertEquals(7.0, c.sungaodu, 1);   // 2024-06-21 19:00 in Beijing: the Sun low in the west-northwest
        // The Sun colour must appear within 3 px of the chart point for altitude 7.0, azimuth
        // 294.8.
        assertTrue(Jobs.count(c.skybmp.bmp, Jobs.allsky(c.skybmp.bmp, 7.0, 294.8), 3, SUN) > 0);

        assertTrue(c.ismoni);
        assertEquals("夏夜", c.moni.name);
        assertEquals("2024-06-21", c.moni.startdate);
        // Frames advance on their own while running. 300 ms later the frame text has changed and
        // the status line carries the simulation name and current frame. After pause, the frame
        // stays the same over the same wait.
        String first = c.moniframe;
        Jobs.idle(300);
        assertNotEquals(first, c.moniframe);
        assertTrue(((TextView) c.findViewById(R.id.cameraactivity_textView)).getText().toString().contains("模拟：夏夜 " + c.moniframe));
        c.findViewById(R.id.cameraactivity_button_pause).performClick();
        String paused = c.moniframe;
        Jobs.idle(300);
        assertEquals(paused, c.moniframe);
        SeekBar seek = (SeekBar) c.findViewById(R.id.cameraactivity_seekBar);
        // A user move of the seek bar to 50 jumps to that frame even while paused. The evening Sun
        // point is then empty and the morning one is drawn.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 50, true);
        assertEquals(50, c.moni.getseeki());
        assertNotEquals(paused, c.moniframe);
        assertEquals(22.8, c.sungaodu, 1);  // 07:00 the next morning, in the east-northeast
        assertTrue(Jobs.count(c.skybmp.bmp, Jobs.allsky(c.skybmp.bmp, 22.8, 77.9), 3, SUN) > 0);
        assertEquals(0, Jobs.count(c.skybmp.bmp, Jobs.allsky(c.skybmp.bmp, 7.0, 294.8), 3, SUN));

        m = moni();     // the same evening at Madrid: the status names the place the Sun's altitude is for
        ((EditText) m.findViewById(R.id.moniactivity_jdeditText)).setText("-3.7");
        ((EditText) m.findViewById(R.id.moniactivity_wdeditText)).setText("40.4");
        ((EditText) m.findViewById(R.id.moniactivity_sqeditText)).setText("1");
        // Longitude -3.7, latitude 40.4 and time zone 1; at seek position 0 the status begins with
        // those coordinates to two decimals and a solar altitude of 17°.
        m.findViewById(R.id.moniactivity_button1).performClick();
        Jobs.result(c, m);
        c.findViewById(R.id.cameraactivity_button_pause).performClick();
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 0, true);
        assertTrue(SkyViewTest.status(c), SkyViewTest.status(c).startsWith("经度-3.70 纬度40.40 太阳高度17°"));

        m = moni();     // 144 tropical years: the middle of the seek bar is 72 of them on
        // Step entry 15 with 144 makes the seek bar span 144 years, so position 50 is 2024 + 72 =
        // 2096. Only the year, month and first day digit are checked, and getseekdatetime(50) must
        // give the frame shown.
        select((Spinner) m.findViewById(R.id.moniactivity_spinner1), 15);
        ((EditText) m.findViewById(R.id.moniactivity_editText1)).setText("144");
        m.findViewById(R.id.moniactivity_button1).performClick();
        Jobs.result(c, m);
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 50, true);
        assertTrue(c.moniframe, c.moniframe.startsWith("2096-06-2"));
        assertEquals(c.moniframe, c.moni.getseekdatetime(50));
    }

    @Test
    public void aSimulationTrackingTheSunCentresTheChartOnItAtTheFocalLengthsScaleOverTheSkyColour() {
        // The focal length is set before the simulation starts, so the chart is scaled for 28 mm.
        c.camera2View.mm35focuslength = 28;
        MoniActivity m = moni();
        Spinner files = (Spinner) m.findViewById(R.id.moniactivity_spinner3);
        select(files, position(files, "riluo.moi"));
        // Entry 2 in spinner2 and spinner4 makes the simulation follow the Sun, seen as zxxttype 1
        // and the Sun colour at the bitmap's centre.
        select((Spinner) m.findViewById(R.id.moniactivity_spinner2), 2);
        select((Spinner) m.findViewById(R.id.moniactivity_spinner4), 2);
        m.findViewById(R.id.moniactivity_button1).performClick();
        Jobs.result(c, m);
        assertEquals(1, c.moni.zxxttype);
        android.graphics.Bitmap sky = c.skybmp.bmp;
        assertTrue(Jobs.count(sky, new float[]{sky.getWidth() / 2f, sky.getHeight() / 2f}, 3, SUN) > 0);
        assertEquals(0xFF4A78B8, sky.getPixel(0, 0));   // the day sky's colour: the Sun is 7° up
        double perradian = sky.getWidth() / (2 * Math.atan(12 / 28.0));   // the frame's 24 mm side across the width
        // Worked numbers: atan(12/28) ≈ 0.405 rad, so about 0.81 rad span the width. On a 1080 px
        // wide bitmap that is about 1334 px per radian, and 7° (0.122 rad) puts the horizon about
        // 163 px below the centre.
        float[] below = {sky.getWidth() / 2f, (float) (sky.getHeight() / 2f + perradian * Math.toRadians(7))};
        assertTrue(Jobs.count(sky, below, 3, HORIZON) > 0);
    }

    @Test
    public void simulationRulesYearLimitTimeZoneAndStepTable() {
        MoniActivity m = moni();
        Spinner step = (Spinner) m.findViewById(R.id.moniactivity_spinner1);
        EditText hours = (EditText) m.findViewById(R.id.moniactivity_editText1);
        // Step entry 14 with 20 is out of range and only raises the range toast. With 10 and an
        // emptied time zone, the time-zone toast shows instead, and the screen stays open.
        select(step, 14);
        hours.setText("20");
        m.findViewById(R.id.moniactivity_button1).performClick();
        assertEquals(m.getString(R.string.moniactivity_rqccfw), ShadowToast.getTextOfLatestToast());
        hours.setText("10");
        ((EditText) m.findViewById(R.id.moniactivity_jdeditText)).setText("116.4");
        ((EditText) m.findViewById(R.id.moniactivity_wdeditText)).setText("39.9");
        ((EditText) m.findViewById(R.id.moniactivity_sqeditText)).setText("");
        m.findViewById(R.id.moniactivity_button1).performClick();
        assertEquals(m.getString(R.string.moniactivity_shurushiqu), ShadowToast.getTextOfLatestToast());
        assertFalse(m.isFinishing());

        // Each step entry must survive a round trip: the extra_data_buchange one screen returns,
        // given to a fresh screen, selects the same entry again.
        for (int i = 0; i < step.getAdapter().getCount(); i++) {
            MoniActivity one = Robolectric.buildActivity(MoniActivity.class, new Intent(m.getIntent())).setup().get();
            Spinner s = (Spinner) one.findViewById(R.id.moniactivity_spinner1);
            select(s, i);
            ((EditText) one.findViewById(R.id.moniactivity_editText1)).setText("10");
            one.findViewById(R.id.moniactivity_button1).performClick();
            int buchange = shadowOf(one).getResultIntent().getIntExtra("extra_data_buchange", 0);
            MoniActivity back = Robolectric.buildActivity(MoniActivity.class, new Intent(m.getIntent()).putExtra("extra_data_buchange", buchange)).setup().get();
            assertEquals("step " + i, i, ((Spinner) back.findViewById(R.id.moniactivity_spinner1)).getSelectedItemPosition());
        }
    }

    @Test
    public void skyViewSettingsScreensKeepTheirValuesAndChangeTheChart() {
        // The target is chosen by feeding the sky view a result for the started target screen,
        // without running that screen.
        c.findViewById(R.id.cameraactivity_button_goto).performClick();
        shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
                new Intent().putExtra("extra_data_mdd", "北极星"));
        // The horizon colour is drawn at first. After red mode is turned on and the first of the
        // 22 flags is unchecked, the screen receives extra_data_redmode 1. It then stores
        // xtset_value0 false while xtset_value1 stays true, and the horizon disappears.
        assertTrue(Jobs.count(sky(), null, 0, HORIZON) > 0);
        c.findViewById(R.id.cameraactivity_button_redmode).performClick();
        c.findViewById(R.id.cameraactivity_button_xtset).performClick();
        XTSetActivity x = Jobs.open(c, XTSetActivity.class);
        assertEquals(1, x.getIntent().getIntExtra("extra_data_redmode", 0));
        ListView flags = (ListView) x.findViewById(R.id.xtsetactivity_listview);
        assertEquals(22, flags.getAdapter().getCount());
        // The ListView must be measured and laid out before getChildAt returns row views; the tall
        // layout height lets the rows be created.
        flags.measure(0, 0);
        flags.layout(0, 0, 1000, 10000);
        ((CheckBox) flags.getChildAt(0).findViewById(R.id.mysetlist_checkbox1)).setChecked(false);
        x.findViewById(R.id.xtsetactivity_button1).performClick();
        Jobs.result(c, x);
        assertFalse(prefs.getBoolean("xtset_value0", true));
        assertTrue(prefs.getBoolean("xtset_value1", false));
        assertEquals(0, Jobs.count(sky(), null, 0, HORIZON));
        c.findViewById(R.id.cameraactivity_button_xtset).performClick();
        // The next launch of the flag screen passes the stored flag back as extra_data_value0.
        assertFalse(shadowOf(c).getNextStartedActivityForResult().intent.getBooleanExtra("extra_data_value0", true));

        c.findViewById(R.id.cameraactivity_button_dhyy).performClick();
        dhyysetActivity d = Jobs.open(c, dhyysetActivity.class);
        android.graphics.Bitmap sky = sky();
        // The target marker at altitude 39.9 is drawn at azimuth 0 at first. Radio button 3 stores
        // aztype 2, after which the marker is found at azimuth 180 and not at 0.
        assertTrue(Jobs.count(sky, Jobs.allsky(sky, 39.9, 0), 7, TARGET) > 0);
        d.findViewById(R.id.dhyysetactivity_radioButton3).performClick();
        d.findViewById(R.id.dhyysetactivity_button1).performClick();
        Jobs.result(c, d);
        assertEquals(2, prefs.getInt("aztype", 0));
        sky = sky();
        assertEquals(0, Jobs.count(sky, Jobs.allsky(sky, 39.9, 0), 7, TARGET));
        assertTrue(Jobs.count(sky, Jobs.allsky(sky, 39.9, 180), 7, TARGET) > 0);

        // The view's focal length reaches the focal-length screen as extra_data_jj. The 28 typed
        // there is stored as mm35focuslength_xz and set on the view's field of that name.
        c.camera2View.mm35focuslength = 26;
        c.findViewById(R.id.cameraactivity_button_sysjj).performClick();
        sysjjActivity j = Jobs.open(c, sysjjActivity.class);
        assertEquals(26f, j.getIntent().getFloatExtra("extra_data_jj", 0), 0f);
        ((EditText) j.findViewById(R.id.sysjjactivity_JjEdit)).setText("28");
        j.findViewById(R.id.sysjjactivity_button1).performClick();
        Jobs.result(c, j);
        assertEquals(28f, prefs.getFloat("mm35focuslength_xz", 0), 0f);
        assertEquals(28f, c.camera2View.mm35focuslength_xz, 0f);

        c.findViewById(R.id.cameraactivity_button_cset).performClick();
        CSetActivity s = Jobs.open(c, CSetActivity.class);
        ListView cset = (ListView) s.findViewById(R.id.setactivity_listview);
        // Four constellation options; checking the first stores xianshichinesexz 13 and removes
        // every constellation-coloured pixel the chart check finds.
        assertEquals(4, cset.getAdapter().getCount());
        assertTrue(Jobs.count(sky(), null, 0, CONSTELLATION) > 0);
        cset.measure(0, 0);
        cset.layout(0, 0, 1000, 4000);
        ((CheckBox) cset.getChildAt(0).findViewById(R.id.mysetlist_checkbox1)).setChecked(true);
        s.findViewById(R.id.setactivity_button1).performClick();
        Jobs.result(c, s);
        assertEquals(13, prefs.getInt("xianshichinesexz", 0));
        assertEquals(0, Jobs.count(sky(), null, 0, CONSTELLATION));
    }

    @Test
    public void fieldOfViewAnglesFromSensorAndFocalLengthAndItsFrameOnTheChart() {
        // No field frame is drawn before one is set up.
        assertEquals(0, Jobs.count(sky(), null, 0, FIELD));
        c.findViewById(R.id.cameraactivity_button_wyjset).performClick();
        wyjsetActivity w = Jobs.open(c, wyjsetActivity.class);
        // Radio button 2 takes three numbers. 20 as the third raises the range toast; 60 is
        // accepted and, with 1000 and 50, stores a field of 3.0°.
        w.findViewById(R.id.wyjsetactivity_radioButton2).performClick();
        ((EditText) w.findViewById(R.id.wyjsetactivity_t2_edit1)).setText("1000");
        ((EditText) w.findViewById(R.id.wyjsetactivity_t2_edit2)).setText("50");
        ((EditText) w.findViewById(R.id.wyjsetactivity_t2_edit3)).setText("20");
        w.findViewById(R.id.wyjsetactivity_button1).performClick();
        assertEquals(w.getString(R.string.wyjset_t2value3_fw), ShadowToast.getTextOfLatestToast());
        ((EditText) w.findViewById(R.id.wyjsetactivity_t2_edit3)).setText("60");
        w.findViewById(R.id.wyjsetactivity_button1).performClick();
        assertEquals(3.0f, prefs.getFloat("agtpzrx_drawshebeishiye_du", 0), 1e-5f);
        Jobs.result(c, w);

        c.findViewById(R.id.cameraactivity_button_wyjset).performClick();
        w = Jobs.open(c, wyjsetActivity.class);
        // Radio button 3 takes a focal length and a frame size in mm. The expected angles match
        // 2·atan(side/2/focal): 36 mm gives 2·atan(0.06) ≈ 6.87°, 24 mm gives 2·atan(0.04) ≈
        // 4.58°. The checkbox stores isshow true, and the frame then appears near the chart's
        // centre.
        w.findViewById(R.id.wyjsetactivity_radioButton3).performClick();
        ((EditText) w.findViewById(R.id.wyjsetactivity_t3_edit1)).setText("300");
        ((EditText) w.findViewById(R.id.wyjsetactivity_t3_edit2)).setText("36");
        ((EditText) w.findViewById(R.id.wyjsetactivity_t3_edit3)).setText("24");
        ((CheckBox) w.findViewById(R.id.wyjsetactivity_checkBox1)).setChecked(true);
        w.findViewById(R.id.wyjsetactivity_button1).performClick();
        assertEquals(6.87f, prefs.getFloat("agtpzrx_drawshebeishiye_widthdu", 0), 0.01f);
        assertEquals(4.58f, prefs.getFloat("agtpzrx_drawshebeishiye_heightdu", 0), 0.01f);
        assertEquals(3, prefs.getInt("agtpzrx_drawshebeishiye_type", 0));
        assertTrue(prefs.getBoolean("agtpzrx_drawshebeishiye_isshow", false));
        Jobs.result(c, w);
        android.graphics.Bitmap sky = sky();
        assertTrue(Jobs.count(sky, new float[]{sky.getWidth() / 2f, sky.getHeight() / 2f}, 6, FIELD) > 0);
    }

    /**
     * Opens the target screen from the sky view's button and returns the started GotoActivity.
     */
    GotoActivity gotoScreen() {
        c.findViewById(R.id.cameraactivity_button_goto).performClick();
        return Jobs.open(c, GotoActivity.class);
    }

    @Test
    public void customTargetIsNavigatedToWithItsAltitude() {
        GotoActivity g = gotoScreen();
        // Page 6 holds the custom-target form; the wait lets its views exist before they are
        // looked up.
        g.viewPager.setCurrentItem(6);
        Jobs.idle(100);
        ((EditText) g.findViewById(R.id.gotofragment2_name)).setText("北极");
        ((EditText) g.findViewById(R.id.gotofragment2_cjh)).setText("2");
        ((EditText) g.findViewById(R.id.gotofragment2_cjm)).setText("31");
        ((EditText) g.findViewById(R.id.gotofragment2_cwdu)).setText("89");
        ((EditText) g.findViewById(R.id.gotofragment2_cwfen)).setText("16");
        // Adding the target builds mdd from the prefix string, then the name, right ascension
        // 2h31m and declination 89°16', separated by #.
        g.findViewById(R.id.gotofragment2_button1).performClick();
        assertEquals(g.getString(R.string.gotofragment2_zdyxb) + "北极#2h31m#89°16'", g.mdd);
        g.findViewById(R.id.gotoactivity_button1).performClick();
        Jobs.result(c, g);
        // At declination 89°16' the target is within 1° of the pole, so at latitude 39.9 its
        // altitude is about 39.9 and its marker sits near azimuth 0; the result type is 7.
        assertEquals(39.9f, c.mddgd, 1f);
        assertEquals(7, shadowOf(g).getResultIntent().getIntExtra("extra_data_type", 0));
        android.graphics.Bitmap sky = sky();
        assertTrue(Jobs.count(sky, Jobs.allsky(sky, 39.9, 0), 7, TARGET) > 0);
    }

    @Test
    public void starTableTargetsHaveADailyLimitWithoutVip() {
        // The counter starts at 9 with today's date stored as yyyyMMdd in agtpzrx_dayi, so this
        // use is the tenth of the day.
        prefs.edit().putInt("agtpzrx_gotocount", 9).putInt("agtpzrx_dayi", Integer.parseInt(new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()))).commit();
        GotoActivity g = gotoScreen();
        g.onFragmentInteraction(android.net.Uri.parse("亮星表 织女星"));
        // The JNI altitude lookup takes the target text encoded as GBK bytes and must give a
        // nonzero value.
        assertNotEquals(0f, g.getdpgdJNI("亮星表 织女星".getBytes(java.nio.charset.Charset.forName("GBK"))), 0f);
        g.findViewById(R.id.gotoactivity_button1).performClick();
        // The message must contain 10, the limit text and 9; confirming closes the screen and
        // raises the stored count to 10.
        assertTrue(Jobs.message(), Jobs.message().contains("10" + g.getString(R.string.cameraactivity_cjdwcsxz2) + "9"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Jobs.idle(10);
        assertTrue(g.isFinishing());
        assertEquals(10, prefs.getInt("agtpzrx_gotocount", 0));

        // With the count at 10, a star-table target is refused and confirming leaves the screen
        // open, while a target named without the 亮星表 prefix still closes it.
        GotoActivity full = gotoScreen();
        full.onFragmentInteraction(android.net.Uri.parse("亮星表 织女星"));
        full.findViewById(R.id.gotoactivity_button1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Jobs.idle(10);
        assertFalse(full.isFinishing());
        full.onFragmentInteraction(android.net.Uri.parse("天狼星"));
        full.findViewById(R.id.gotoactivity_button1).performClick();
        assertTrue(full.isFinishing());
    }
}
