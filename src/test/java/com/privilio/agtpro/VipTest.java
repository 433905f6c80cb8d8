/*
 * Drives the VIP activation, purchase, stored-VIP verification and comet-data download against the
 * local StandInServer, which setUp starts before each test and tearDown stops. Each test starts an
 * activity through the Jobs helpers or Robolectric and waits with Jobs.until for work that
 * finishes later. It then checks the default SharedPreferences and the activity fields. Tests that
 * need an old verification time or a counter write them to the preferences before the activity
 * starts, since the start reads them.
 */
package com.privilio.agtpro;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.privilio.agtpro.stubs.StandInServer;
import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class VipTest {
    /**
     * Set to null by a test that stops the server itself, which tearDown checks for.
     */
    StandInServer server;
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Binds localhost:18080; a second bind on that port would fail, so tearDown has to stop
        // the server after each test.
        server = new StandInServer(18080, StandInServer.todaysComets());
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    /**
     * Appends a check digit, the sum of the decimal digits mod 10. For "2" +
     * "1234567890123456789012345678" the digits sum to 2 + 45 + 45 + 36 = 128, so the code ends in
     * 8 and is 30 characters long.
     */
    static String code(String first29) {
        int sum = 0;
        for (char ch : first29.toCharArray()) sum += ch - '0';
        return first29 + (sum % 10);
    }

    @Test
    public void activationChecksTheCodeAndShowsTheServersRefusal() throws Exception {
        MainActivity a = Jobs.start();
        Jobs.menu(a, R.id.menu_vip);
        VipActivity v = Jobs.open(a, VipActivity.class);
        String shown = ((TextView) v.findViewById(R.id.vipactivity_textView6)).getText().toString();
        assertTrue(shown, shown.matches(v.getString(R.string.vipactivity_sbsbmmh) + "[au][0-9a-f]{48}"));
        EditText phone = (EditText) v.findViewById(R.id.vipactivity_editText1);
        EditText key = (EditText) v.findViewById(R.id.vipactivity_editText2);
        View activate = v.findViewById(R.id.vipactivity_button2);
        String good = code("2" + "1234567890123456789012345678");
        // Each row is a phone, a code and the expected message; the code is the assertion label.
        // The rows in order: a three-digit phone, the first character cut off, an x at index 5, a
        // final digit of (8 + 1) % 10 = 9, and a leading 1, which makes the sum 127, so the final
        // 8 no longer matches either.
        String[][] refused = {
                {"123", good, v.getString(R.string.vipactivity_sjhsw)},
                {"1234", good.substring(1), v.getString(R.string.vipactivity_bszybsqm2)},
                {"1234", good.substring(0, 5) + "x" + good.substring(6), v.getString(R.string.vipactivity_bszybsqm3)},
                {"1234", good.substring(0, 29) + ((good.charAt(29) - '0' + 1) % 10), v.getString(R.string.vipactivity_bszybsqm)},
                {"1234", "1" + good.substring(1), v.getString(R.string.vipactivity_bszybsqm)},
        };
        for (String[] r : refused) {
            phone.setText(r[0]);
            key.setText(r[1]);
            activate.performClick();
            // Checked right after the click without Jobs.until, unlike the refusal from the server
            // below.
            assertEquals(r[1], r[2], Jobs.message());
        }
        phone.setText("1234");
        // A space inside the code still lets the request reach the server, which refuses every /bd
        // request that carries sqm=.
        key.setText(good.substring(0, 5) + " " + good.substring(5));
        activate.performClick();
        String refusal = v.getString(R.string.vipactivity_jhsb) + "授权码无效，激活被拒绝";
        Jobs.until(() -> refusal.equals(Jobs.message()));
        // A refused activation leaves agtpzrx_vipvalue at its default of 0.
        assertEquals(0, prefs.getInt("agtpzrx_vipvalue", 0));
        v.findViewById(R.id.vipactivity_button1).performClick();
        Jobs.result(a, v);
        assertEquals(0, a.Vipvalue.intValue());
        assertEquals(2, a.getdrawsetshuiyinJNI());
    }

    @Test
    public void purchaseAsksTheServerAndIsUnpaid() throws Exception {
        BuyActivity b = Robolectric.buildActivity(BuyActivity.class).setup().get();
        assertEquals(b.getString(R.string.buyactivity_jiage_pro), ((TextView) b.findViewById(R.id.buyactivity_textView9)).getText().toString());
        b.findViewById(R.id.buyactivity_button2).performClick();
        Jobs.until(() -> b.ddresult != null);
        // A /bd request without sqm= gets the unpaid answer, and ddresult keeps the body with its
        // [XXXDATA] markers.
        assertEquals("[XXXDATA]未支付[EXXXDATA]", b.ddresult);
    }

    @Test
    public void aStoredVipValueADayOldIsVerifiedAndDroppedWhenRefused() throws Exception {
        // A verification time two days back (2 * 86400000 ms) makes the start verify the stored
        // VIP; commit() writes synchronously, before MainActivity reads the preferences.
        prefs.edit().putInt("agtpzrx_vipvalue", 1).putLong("agtpzrx_jihuoyztime", System.currentTimeMillis() - 2 * 86400000L).commit();
        MainActivity a = Jobs.start();
        // A default of 1 keeps the wait going while the key is absent, so it ends only once 0 is
        // actually stored.
        Jobs.until(() -> prefs.getInt("agtpzrx_vipvalue", 1) == 0);
        // jihuoyzmessage holds the server's /khd text without the markers.
        assertEquals("授权码无效，验证未通过", a.jihuoyzmessage);
        assertEquals(2, a.getdrawsetshuiyinJNI());
        VipActivity v = Robolectric.buildActivity(VipActivity.class).setup().get();
        assertEquals(v.getString(R.string.vipactivity_wjh), ((TextView) v.findViewById(R.id.vipactivity_textView_zt)).getText().toString());
        assertEquals(a.jihuoyzmessage, ((TextView) v.findViewById(R.id.vipactivity_textView5)).getText().toString());
    }

    @Test
    public void unansweredVerificationsAreCountedAndTheFourthDropsVip() throws Exception {
        // With no server every request fails to connect, so verifications go unanswered; the null
        // keeps tearDown from stopping the server a second time.
        server.stop();
        server = null;
        long old = System.currentTimeMillis() - 2 * 86400000L;
        // The counter starts at 1; the failed verification at start raises it to 2 while Vipvalue
        // stays 1 and the error time is set later than old.
        prefs.edit().putInt("agtpzrx_vipvalue", 1).putLong("agtpzrx_jihuoyztime", old).putInt("agtpzrx_Vipwyzcount", 1).commit();
        MainActivity a = Jobs.start();
        Jobs.until(() -> prefs.getInt("agtpzrx_Vipwyzcount", 0) == 2);
        assertEquals(1, a.Vipvalue.intValue());
        assertTrue(prefs.getLong("agtpzrx_jihuoyztime_error", 0) > old);

        // With the counter at 3 and the error time old again, the next start's failure is the
        // fourth, which sets Vipvalue to 0 and stores vipactivity_csjwyz as the message.
        prefs.edit().putInt("agtpzrx_Vipwyzcount", 3).putLong("agtpzrx_jihuoyztime_error", old).commit();
        MainActivity b = Jobs.start();
        Jobs.until(() -> b.Vipvalue == 0);
        assertEquals(b.getString(R.string.vipactivity_csjwyz), b.jihuoyzmessage);
        assertEquals(b.getString(R.string.vipactivity_csjwyz), prefs.getString("agtpzrx_jihuoyzmessage", ""));
    }

    @Test
    public void cometDataIsUpdatedOnceADayAndShownInTheCometList() throws Exception {
        MainActivity a = Jobs.start();
        // WEBGETHXDATMTTIME is set once the download has finished, and hx.dat in the files dir
        // then equals the served bytes.
        Jobs.until(() -> prefs.getLong("WEBGETHXDATMTTIME", 0) > 0);
        String hx = new String(Files.readAllBytes(new File(a.getFilesDir(), "hx.dat").toPath()), "UTF-8");
        assertEquals(new String(server.hxdat, "UTF-8"), hx);
        GotoActivity g = Robolectric.buildActivity(GotoActivity.class).setup().get();
        // Pager item 5 holds the comet list, and Jobs.idle gives its fragment time to fill the
        // list.
        g.viewPager.setCurrentItem(5);
        Jobs.idle(200);
        android.widget.ListView comets = (android.widget.ListView) g.findViewById(R.id.gotofragment10_ListView1);
        assertTrue(comets.getAdapter().getItem(0).toString(), comets.getAdapter().getItem(0).toString().contains("C/2025_A1"));

        // The new data has format version 9 and a far-off date, and clearing WEBGETHXDATMTTIME
        // makes the next start fetch again; the app then shows the shengjitishimessage dialog and
        // keeps the old hx.dat.
        server.hxdat = ("HXDAT 9 29991231\nC/2999_A1 1 1\n").getBytes();
        prefs.edit().putLong("WEBGETHXDATMTTIME", 0).commit();
        MainActivity b = Jobs.start();
        // The message view is looked up only on a showing dialog, and the wait also needs that
        // view to be found.
        Jobs.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.bztsdiaolg_tv_message)) != null);
        assertEquals(b.getString(R.string.shengjitishimessage),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.bztsdiaolg_tv_message)).getText().toString());
        assertEquals(hx, new String(Files.readAllBytes(new File(b.getFilesDir(), "hx.dat").toPath()), "UTF-8"));
    }
}
