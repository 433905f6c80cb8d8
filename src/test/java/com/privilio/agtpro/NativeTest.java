/*
 * Calls the app's JNI methods directly under Robolectric, on activities, fragments and views built
 * with new, without driving any screen. It covers the EXIF readers, date checking and formatting,
 * Julian-day arithmetic, sun and star altitudes, stored settings, VIP option arrays, the comet
 * data check and the pixel helpers. Native state is shared, so a value set through one class reads
 * back through another. Star names and option labels cross the boundary as GBK-encoded bytes.
 */
package com.privilio.agtpro;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import com.privilio.agtpro.widget.Camera2View;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class NativeTest {
    /**
     * Used both to encode star names sent to native code and to decode the option label records it
     * returns.
     */
    static final Charset GBK = Charset.forName("GBK");

    /** The app loads native-lib once, in MainActivity's static block, before any other class uses it. */
    @Before
    public void loadNativeLib() throws Exception {
        // Class.forName with one argument initializes the class, so its static block runs before
        // the first native call; later calls find it already initialized and do nothing.
        Class.forName(MainActivity.class.getName());
    }

    @Test
    public void exifReadersOnAJpegMadeHere() throws Exception {
        // A JPEG written straight from a blank bitmap carries no EXIF block, so the first reads
        // give the empty results: 0 for a focal length and "" for the date.
        File f = File.createTempFile("exif", ".jpg");
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        MainActivity m = new MainActivity();
        assertEquals(0f, m.getfocallengthYFromJNI(f.getPath()), 0f);
        assertEquals("", m.getDateTimeOriginalstringFromJNI(f.getPath()));
        ExifInterface e = new ExifInterface(f.getPath());
        // Only DateTime is set, yet the original-date reader returns it, so that reader falls back
        // to DateTime when DateTimeOriginal is absent.
        e.setAttribute(ExifInterface.TAG_DATETIME, "2023:05:06 01:02:03");
        // The focal length is stored as the rational 47/10, which the reader divides out to 4.7.
        e.setAttribute(ExifInterface.TAG_FOCAL_LENGTH, "47/10");
        e.setAttribute(ExifInterface.TAG_FOCAL_LENGTH_IN_35MM_FILM, "26");
        e.saveAttributes();
        assertEquals(4.7f, m.getfocallengthYFromJNI(f.getPath()), 1e-4f);
        assertEquals(26f, m.get35mmfocallengthYFromJNI(f.getPath()), 0f);
        assertEquals("2023:05:06 01:02:03", m.getDateTimeOriginalstringFromJNI(f.getPath()));
        // The same ExifInterface still holds DateTime, so after this save both tags exist and the
        // reader prefers DateTimeOriginal.
        e.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, "2022:01:02 03:04:05");
        e.saveAttributes();
        assertEquals("2022:01:02 03:04:05", m.getDateTimeOriginalstringFromJNI(f.getPath()));
        // A null path gives 0 and a path to no file gives "", with no exception either way.
        assertEquals(0f, m.get35mmfocallengthYFromJNI(null), 0f);
        assertEquals("", m.getDateTimeOriginalstringFromJNI("/no/such.jpg"));
    }

    @Test
    public void dateCheckAndDisplayForm() {
        MainActivity m = new MainActivity();
        // Colons in the date part become dashes, a string already in dash form passes through
        // unchanged, and both empty and null give "".
        assertEquals("2024-01-15 21:30:00", m.FormatDateTimeOriginalstringJNI("2024:01:15 21:30:00"));
        assertEquals("2024-01-15 21:30:00", m.FormatDateTimeOriginalstringJNI("2024-01-15 21:30:00"));
        assertEquals("", m.FormatDateTimeOriginalstringJNI(""));
        assertEquals("", m.FormatDateTimeOriginalstringJNI(null));
        JiaojuActivity j = new JiaojuActivity();
        // The checker accepts dashes or colons between date fields but not a mix, needs two-digit
        // fields, treats 2024 as a leap year and 2023 as not, and rejects month 13 and hour 24.
        assertTrue(j.JianchaDateTimeOriginalstringJNI("2024-02-29 10:00:00"));
        assertTrue(j.JianchaDateTimeOriginalstringJNI("2024:02:29 23:59:59"));
        assertFalse(j.JianchaDateTimeOriginalstringJNI("2023-02-29 10:00:00"));
        assertFalse(j.JianchaDateTimeOriginalstringJNI("2024-13-01 00:00:00"));
        assertFalse(j.JianchaDateTimeOriginalstringJNI("2024-01-01 24:00:00"));
        assertFalse(j.JianchaDateTimeOriginalstringJNI("2024-01:01 10:00:00"));
        assertFalse(j.JianchaDateTimeOriginalstringJNI("2024-1-1 1:00:00"));
        assertFalse(j.JianchaDateTimeOriginalstringJNI(null));
    }

    @Test
    public void julianDaysRoundTripAndYearsAdd() {
        mymoniclass moni = new mymoniclass();
        // 2451545.0 is the Julian day of 2000-01-01 12:00, so each day number begins at noon and
        // midnight values end in .5.
        assertEquals(2451545.0, moni.datetimestring2df("2000-01-01 12:00:00"), 1e-9);
        // 1582-10-15 and 1582-10-04 are one day apart here, so the ten dates dropped by the
        // Gregorian reform get no day numbers.
        assertEquals(2299161.0 - 0.5, moni.datetimestring2df("1582-10-15 00:00:00"), 1e-9);
        assertEquals(2299160.0 - 0.5, moni.datetimestring2df("1582-10-04 00:00:00"), 1e-9);
        for (String s : new String[]{"2024-12-17 14:39:59", "B.C.-0500-03-15 06:30:45", "B.C.-0001-12-31 23:59:59", "0001-01-01 00:00:00"})
            assertEquals(s, moni.df2datetimestring(moni.datetimestring2df(s)));
        // Adding 1.0 to a day value moves the time forward by exactly 24 hours, keeping the
        // seconds.
        assertEquals("2024-01-02 00:00:01", moni.df2datetimestring(moni.datetimestring2df("2024-01-01 00:00:01") + 1));
        // Adding one year to 29 February gives 28 February when the target year has no leap day;
        // the next line steps back one year from AD 1 to 1 BC, with no year zero between them.
        assertEquals("2025-02-28 10:00:00", moni.datetimestringadd("2024-02-29 10:00:00", 1, 1));
        assertEquals("B.C.-0001-06-01 00:00:00", moni.datetimestringadd("0001-06-01 00:00:00", 1, -1));
    }

    @Test
    public void sunAndStarAltitudesForTheObserver() {
        mymoniclass moni = new mymoniclass();
        // Beijing, the summer solstice, noon China Standard Time: about 73.2 degrees
        assertEquals(73.2, moni.getsungaoduJNI("2024-06-21 12:00:00", 1, 116.4f, 39.9f), 1.0);
        // the same place at midnight: below the horizon
        assertTrue(moni.getsungaoduJNI("2024-06-21 00:00:00", 0, 0, 0) < -20);
        MainActivity m = Jobs.start();
        gotoFragment1 list = new gotoFragment1();
        // The expected values assume an observer latitude of 39.9 degrees; the first star's
        // altitude tracks that latitude.
        assertEquals(39.9, list.getdpgdJNI("北极星".getBytes(GBK)), 1.0);
        // The maximum altitude follows 90 − |latitude − declination|, for example 90 − (39.9 −
        // 38.7837) = 88.8837, and 90 − (39.9 + 16.716) = 33.384 for declination −16.716.
        assertEquals(90 - (39.9 - 38.7837), list.getmaxdpgdJNI("织女星".getBytes(GBK)), 0.01);
        assertEquals(90 - 16.716 - 39.9, list.getmaxdpgdJNI("天狼星".getBytes(GBK)), 0.01);
        // An unknown name gives 0 rather than an error.
        assertEquals(0f, list.getdpgdJNI("没有这颗星".getBytes(GBK)), 0f);
        GotoActivity go = new GotoActivity();
        // A custom marker holds a label, the right ascension in hours and minutes and the
        // declination in degrees and arc minutes, separated by '#'; at 89°15.85' it must land
        // within 0.1 degree of the named star.
        assertEquals(list.getdpgdJNI("北极星".getBytes(GBK)), go.getdpgdJNI("自定义星标:北极#2h31.8m#89°15.85'".getBytes(GBK)), 0.1);
        gotoFragment10 table = new gotoFragment10();
        // −16°43' is −16.7167 degrees, within 0.05 of the named star; the next line shows a
        // prefixed name resolving to exactly the same star.
        assertEquals(list.getmaxdpgdJNI("天狼星".getBytes(GBK)), table.getmaxdpgdJNI("天狼#6h45.15m#-16°43'".getBytes(GBK)), 0.05);
        assertEquals(list.getdpgdJNI("织女星".getBytes(GBK)), table.getdpgdJNI("亮星 织女星".getBytes(GBK)), 0f);
        assertNotNull(m);
    }

    @Test
    public void settingsAreSharedAcrossClassesAndKeptInTheDataDir() throws Exception {
        MainActivity m = Jobs.start();
        // The settings are written through SysetActivity and CSet2Activity instances and read back
        // through MainActivity, so one native store serves all of them.
        new SysetActivity().setdrawsetshuiyinJNI(1);
        assertEquals(1, m.getdrawsetshuiyinJNI());
        new CSet2Activity().setdrawsetchinesexzJNI(3);
        assertEquals(3, m.getdrawsetchinesexzJNI());
        // The value 3 turns this flag on, and 1 turns it off.
        assertTrue(m.getisjiangexschinesexzJNI());
        new CSet2Activity().setdrawsetchinesexzJNI(1);
        assertFalse(m.getisjiangexschinesexzJNI());
        SetActivity set = new SetActivity();
        set.setdrawsetxztxldJNI(37);
        set.setdrawsetfdbsJNI(2);
        // The store is drawset.cfg in the app's files directory, holding each setting as its key,
        // a space and its value.
        String kept = new String(Files.readAllBytes(new File(m.getFilesDir(), "drawset.cfg").toPath()));
        assertTrue(kept, kept.contains("xztxld 37") && kept.contains("fdbs 2") && kept.contains("shuiyin 1"));
    }

    @Test
    public void vipOptionsRoundTrip() {
        VipSetActivity v = new VipSetActivity();
        // The labels arrive as one byte block of n equal-width records, with record i starting at
        // i × length / n; the first assert checks that the length divides evenly.
        int n = v.getoptionscountJNI();
        byte[] labels = v.getoptionscsJNI();
        assertEquals(0, labels.length % n);
        int colours = 0;
        for (int i = 0; i < n; i++)
            if (new String(labels, i * labels.length / n, labels.length / n, GBK).contains(RuntimeEnvironment.getApplication().getString(R.string.vipsetactivity_yanse))) colours++;
        // At least one option carries the colour word and at least one does not.
        assertTrue(colours > 0 && colours < n);
        boolean[] b = v.getoptionsbdefaultJNI();
        b[0] = !b[0];
        int[] c = new int[n];
        c[1] = 0xFF123456;
        v.setoptionsbJNI(b);
        v.setoptionsvJNI(c);
        assertArrayEquals(b, v.getoptionsbJNI());
        assertArrayEquals(c, v.getoptionsvJNI());
    }

    @Test
    public void cometDataCheckHasThreeAnswers() throws Exception {
        MainActivity m = Jobs.start();
        File f = new File(m.getFilesDir(), "hx1.dat");
        // A header whose second field is 1 and whose yyyymmdd date is after the given time gives
        // 1.
        Files.write(f.toPath(), "HXDAT 1 20991231\nC/2099_A1 3.5 20.0\n".getBytes());
        assertEquals(1, m.checkhxdatJNI(f.getPath(), "2024-01-01 00:00:00"));
        // The same header with a date already past gives 0.
        Files.write(f.toPath(), "HXDAT 1 20000101\nC/2000_A1 3.5 20.0\n".getBytes());
        assertEquals(0, m.checkhxdatJNI(f.getPath(), "2024-01-01 00:00:00"));
        // A 9 in the second field gives −1, even with a future date.
        Files.write(f.toPath(), "HXDAT 9 20991231\nC/2099_A1 3.5 20.0\n".getBytes());
        assertEquals(-1, m.checkhxdatJNI(f.getPath(), "2024-01-01 00:00:00"));
        // A file with no such header, like an HTML error page, gives 0.
        Files.write(f.toPath(), "<html>not found</html>".getBytes());
        assertEquals(0, m.checkhxdatJNI(f.getPath(), "2024-01-01 00:00:00"));
    }

    @Test
    public void pixelHelpers() {
        MainActivity m = new MainActivity();
        Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.argb(200, 10, 20, 30));
        // Alpha is scaled by the factor over 255 with integer division: 200 × 128 / 255 = 25600 /
        // 255 = 100.
        assertTrue(m.chulipngtoumingJNI(b, 128));
        assertEquals(200 * 128 / 255, Color.alpha(b.getPixel(1, 1)));
        // An unknown maker and model pair gives a crop factor of 0; the second pair gives 1.6.
        assertEquals(0f, m.getjjxsYFromJNI("NOKIA", "X"), 0f);
        assertEquals(1.6f, m.getjjxsYFromJNI("CANON", "CANON EOS 80D"), 0f);

        Camera2View cam = new Camera2View(RuntimeEnvironment.getApplication());
        // The bytes are read unsigned: (50 + 100 + 150) / 3 = 100, while Java's signed value of
        // (byte) 150 is −106 and would give 14.
        assertEquals(100, cam.calpjgrayJNI(new byte[]{50, 100, (byte) 150}));
        myandroidbitmap mab = new myandroidbitmap(2, 2);
        // A 2×2 image in 4:2:0 form has four luma bytes of 200, then one chroma pair shared by all
        // four pixels.
        byte[] yuv = {(byte) 200, (byte) 200, (byte) 200, (byte) 200, (byte) 128, (byte) 255};
        assertTrue(cam.yuv2rgbJNI(mab, yuv));
        int p = mab.bmp.getPixel(0, 0);
        // With 128 as the neutral sample, only the last byte shifts the colour. Red passes the top
        // and clamps to 255, blue keeps the luma 200, and green drops, for example 200 − 0.714 ×
        // 127 ≈ 109 with BT.601 coefficients.
        assertTrue(Color.red(p) == 255 && Color.blue(p) == 200 && Color.green(p) < 120);
    }
}
