/*
 * Opens the app's secondary screens under Robolectric and drives them as a user would, through
 * clicks, typed text and checkboxes. It then checks the native settings, the result passed back,
 * the redraws or the intents started. Most tests call Jobs.start, open a screen through a menu
 * item, and pass its result back with Jobs.result before checking MainActivity. One test inflates
 * the crowded layouts at two small screen sizes and walks the view tree. The constellation mode is
 * shared native state, so the test that changes it sets it back to 0.
 */
package com.privilio.agtpro;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import java.io.File;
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
public class ScreensTest {

    /**
     * Measures the list and lays it out 4000 pixels tall so that its rows exist as children, then
     * returns the checkbox of child i; i counts laid-out children, not adapter positions.
     */
    static CheckBox row(ListView list, int i) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return (CheckBox) list.getChildAt(i).findViewById(R.id.mysetlist_checkbox1);
    }

    /**
     * Counts bright yellow pixels (red and green above 200, blue below 80) on every second row,
     * only to tell whether a redraw changed the overlay.
     */
    static int yellow(MainActivity a) {
        int n = 0;
        for (int x = 0; x < a.nowmabitmap.bmp.getWidth(); x++)
            for (int y = 0; y < a.nowmabitmap.bmp.getHeight(); y += 2) {
                int p = a.nowmabitmap.bmp.getPixel(x, y);
                if (Color.red(p) > 200 && Color.green(p) > 200 && Color.blue(p) < 80) n++;
            }
        return n;
    }

    @Test
    public void agreementLinksOpenTheProPagesAndTheCrashLogIsShownCopiedAndDeleted() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((android.app.Application) app).grantPermissions(android.Manifest.permission.INTERNET);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The agreement dialog shown at startup is the latest dialog. Each of its links starts
        // BrowserActivity with the page address in extra_data_webstring, and the WebView loads
        // that address.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.findViewById(R.id.xkxydiaolg_tv_web1).performClick();
        BrowserActivity page = Jobs.open(a, BrowserActivity.class);
        assertEquals(a.getString(R.string.web_xkxy_pro), page.getIntent().getStringExtra("extra_data_webstring"));
        WebView web = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(a.getString(R.string.web_xkxy_pro), shadowOf(web).getLastLoadedUrl());
        // Drops one entry from the queue of activities started for a result, so the next read
        // returns the request made by the second link.
        shadowOf(a).getNextStartedActivityForResult();
        d.findViewById(R.id.xkxydiaolg_tv_web2).performClick();
        assertEquals(a.getString(R.string.web_yszc_pro), shadowOf(a).getNextStartedActivityForResult().intent.getStringExtra("extra_data_webstring"));

        RuntimeException boom = new RuntimeException("boom in a worker");
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            // Calling the installed default handler writes crash_log.txt and hands the same
            // exception on. The catch checks that it is that very instance, and the handler is
            // still installed afterwards.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
        } catch (RuntimeException handedOn) {
            assertSame(boom, handedOn);
        }
        assertSame(before, Thread.getDefaultUncaughtExceptionHandler());
        File log = new File(app.getFilesDir(), "crash_log.txt");
        assertTrue(log.exists());
        // A new launch that finds the log opens ErrlogActivity. Copy puts the shown text on the
        // clipboard, and close deletes the log and finishes the screen.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent shown = shadowOf(again).getNextStartedActivity();
        assertEquals(ErrlogActivity.class.getName(), shown.getComponent().getClassName());
        ErrlogActivity err = Robolectric.buildActivity(ErrlogActivity.class, shown).setup().get();
        String text = ((TextView) err.findViewById(R.id.errlogactivity_textView2)).getText().toString();
        assertTrue(text, text.contains("boom in a worker"));
        err.findViewById(R.id.errlogactivity_button_copy).performClick();
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, cm.getPrimaryClip().getItemAt(0).getText().toString());
        err.findViewById(R.id.errlogactivity_button_close).performClick();
        assertFalse(log.exists());
        assertTrue(err.isFinishing());
    }

    @Test
    public void focalLengthScreenChecksItsValuesAndMainActivityRecognizesWithThem() throws Exception {
        MainActivity a = Jobs.start();
        // A zero focal length and an empty date make the recognize button open JiaojuActivity.
        a.mm35focallength = 0;
        a.DateTimeOriginalstring = "";
        a.btn2.performClick();
        JiaojuActivity j = Jobs.open(a, JiaojuActivity.class);
        EditText focal = (EditText) j.findViewById(R.id.JiaojuText);
        EditText date = (EditText) j.findViewById(R.id.RiqiText);
        Button ok = (Button) j.findViewById(R.id.button);
        // A value of 250 is refused with the 200 limit, and 0 is refused with a message of its
        // own.
        focal.setText("250");
        ok.performClick();
        assertEquals(j.getString(R.string.qingshurujiaojufw1) + "200" + j.getString(R.string.qingshurujiaojufw2), ShadowToast.getTextOfLatestToast());
        focal.setText("0");
        ok.performClick();
        assertEquals(j.getString(R.string.jiaojuactivity_yxzzdppjj), ShadowToast.getTextOfLatestToast());
        focal.setText("35");
        // Full-width colons are accepted, as the later date shows, so this date is refused because
        // 30 February does not exist.
        date.setText("2024-02-30 21：30：00");
        ok.performClick();
        assertEquals(j.getString(R.string.riqigeshiyouwu), ShadowToast.getTextOfLatestToast());
        // This button fills the date field with a time of midnight.
        j.findViewById(R.id.jjactivity_button2).performClick();
        assertTrue(date.getText().toString().endsWith(" 00:00:00"));
        date.setText("2024-01-15 21：30：00");
        // While this box is ticked, OK refuses the focal length; unticking it lets OK finish.
        j.findViewById(R.id.jjactivity_checkBox3).performClick();
        ok.performClick();
        assertEquals(j.getString(R.string.jiaojuactivity_bnxzdppjj), ShadowToast.getTextOfLatestToast());
        j.findViewById(R.id.jjactivity_checkBox3).performClick();
        ok.performClick();
        Jobs.result(a, j);
        assertEquals(35f, a.mm35focallength, 0f);
        // The full-width colons reach MainActivity as ASCII colons.
        assertEquals("2024-01-15 21:30:00", a.DateTimeOriginalstring);
        // Recognition runs off the main thread, so the test waits for the flag.
        Jobs.until(() -> a.isyishibie);
        assertTrue(a.tishitext, a.isyishibie);
    }

    @Test
    public void cropFactorIsCheckedAndScalesTheFocalLength() throws Exception {
        MainActivity a = Jobs.start();
        a.mm35focallength = -4.8f;
        a.btn2.performClick();
        JjxsActivity j = Jobs.open(a, JjxsActivity.class);
        EditText factor = (EditText) j.findViewById(R.id.JjxsText);
        // The screen stays open for 7 and 7.5, and only 5 is accepted.
        factor.setText("7");
        j.findViewById(R.id.jjxtbutton).performClick();
        assertFalse(j.isFinishing());
        factor.setText("7.5");
        j.findViewById(R.id.jjxtbutton).performClick();
        assertFalse(j.isFinishing());
        factor.setText("5");
        j.findViewById(R.id.jjxtbutton).performClick();
        Jobs.result(a, j);
        // The focal length of −4.8 and the factor 5 give 24, the value also shown in the prompt.
        assertEquals(24f, a.mm35focallength, 1e-4f);
        Jobs.until(() -> a.isyishibie);
        assertTrue(a.tishitext, a.tishitext.contains("24mm"));
    }

    @Test
    public void displaySettingsAreWrittenOnOkOnlyAndRedrawn() throws Exception {
        MainActivity a = Jobs.start();
        Jobs.recognize(a);
        int before = yellow(a);
        Jobs.menu(a, R.id.menu_xsset);
        SetActivity s = Jobs.open(a, SetActivity.class);
        ListView list = (ListView) s.findViewById(R.id.setactivity_listview);
        // There are twelve rows, and row 3 is the option toggled here.
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("星座编号", list.getAdapter().getItem(3));
        row(list, 3).setChecked(!s.getdrawsetbianhaoJNI());
        boolean numbers = !s.getdrawsetbianhaoJNI();
        EditText scale = (EditText) s.findViewById(R.id.setactivity_editText);
        // The field's filter drops a typed 5 but accepts 3, which is then overwritten with 2.
        scale.setText("");
        scale.append("5");
        assertEquals("", scale.getText().toString());
        scale.append("3");
        scale.getText().replace(0, 1, "2");     // typed over the selected 3
        assertEquals("2", scale.getText().toString());
        ((SeekBar) s.findViewById(R.id.seekBar_xztxld)).setProgress(30);
        s.findViewById(R.id.setactivity_button1).performClick();
        assertEquals(numbers, s.getdrawsetbianhaoJNI());
        assertEquals(2, s.getdrawsetfdbsJNI());
        assertEquals(40, s.getdrawsetxztxldJNI());
        Jobs.result(a, s);
        // The recognized overlay is redrawn with the new settings, so the yellow count changes.
        assertNotEquals(before, yellow(a));

        Jobs.menu(a, R.id.menu_xsset);
        SetActivity c = Jobs.open(a, SetActivity.class);
        row((ListView) c.findViewById(R.id.setactivity_listview), 3).setChecked(!numbers);
        // Button2 leaves the stored value as it was, despite the changed tick.
        c.findViewById(R.id.setactivity_button2).performClick();
        assertEquals(numbers, c.getdrawsetbianhaoJNI());
    }

    @Test
    public void chineseConstellationBitsFollowTheirRulesAndAlternateDisplayBlocksVipSettings() throws Exception {
        MainActivity a = Jobs.start();
        Jobs.recognize(a);
        Jobs.menu(a, R.id.menu_chinesexz);
        RuntimeEnvironment.setQualifiers("w470dp-h320dp");    // a phone on its side shows the first rows only
        CSet2Activity c = Jobs.open(a, CSet2Activity.class);
        ListView list = (ListView) c.findViewById(R.id.setactivity_listview);
        assertEquals(8, list.getAdapter().getCount());
        Jobs.idle(10);
        // After idle layout at the small screen size, fewer than all 8 rows become children.
        assertTrue(list.getChildCount() < 8);
        CheckBox first = (CheckBox) list.getChildAt(0).findViewById(R.id.mysetlist_checkbox1);
        first.performClick();
        assertTrue(first.isChecked());
        // row() lays the list out 4000 pixels tall again, so rows 3 and 4 exist as children.
        row(list, 0).setChecked(true);
        row(list, 3).setChecked(true);
        // Ticking rows 0 and 3 enables row 4; ticking row 1 then clears row 3 and disables row 4,
        // and OK stores mode 3.
        assertTrue(row(list, 4).isEnabled());
        row(list, 1).setChecked(true);
        assertFalse(row(list, 3).isChecked());
        assertFalse(row(list, 4).isEnabled());
        c.findViewById(R.id.setactivity_button1).performClick();
        assertEquals(3, a.getdrawsetchinesexzJNI());
        Jobs.result(a, c);
        long redrawn = a.preregetbmptime;
        // preregetbmptime moves forward within 2.5 seconds of idle time, showing that the photo
        // was redrawn.
        Jobs.idle(2500);
        assertTrue(a.preregetbmptime > redrawn);
        Jobs.menu(a, R.id.menu_vipset);
        // While this mode is set, the VIP settings item only shows a message.
        assertEquals(a.getString(R.string.mainactivity_bnsyvipsetts1), Jobs.message());
        new CSet2Activity().setdrawsetchinesexzJNI(0);
    }

    /** Each button and box of the crowded rows lies whole on the host's screen and on a phone's, wide enough to tap. */
    @Test
    public void crowdedRowsShareTheirWidthOnTheHostAndAPhoneScreen() {
        int[] layouts = {R.layout.activity_main, R.layout.activity_camera, R.layout.activity_moni, R.layout.activity_vipset,
                R.layout.activity_wyjset, R.layout.gotofragment_2, R.layout.gotofragment_2_redmode, R.layout.vipset_selcolor,
                R.layout.keyboard_redmode};
        // Two portrait phone sizes, 320 and 360 dp wide.
        for (String screen : new String[]{"w320dp-h470dp", "w360dp-h640dp"}) {
            RuntimeEnvironment.setQualifiers(screen);
            for (int layout : layouts) {
                // Each layout is set on a plain Activity and laid out at the screen size before
                // its tree is checked.
                android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
                host.setContentView(layout);
                Jobs.idle(10);
                View root = host.getWindow().getDecorView();
                fits(root, root.getWidth());
            }
        }
    }

    /**
     * Walks the tree recursively. Each Button or EditText must start at x 0 or later, end within
     * the given width and be at least 24 pixels wide, and each Button must keep its text on one
     * line. getResourceEntryName throws for a view without an id, so every such view needs one.
     */
    static void fits(View v, int width) {
        if (v instanceof Button || v instanceof EditText) {
            int[] at = new int[2];
            v.getLocationInWindow(at);
            String name = v.getResources().getResourceEntryName(v.getId());
            assertTrue(name + " at " + at[0] + " is " + v.getWidth() + " wide", at[0] >= 0 && at[0] + v.getWidth() <= width && v.getWidth() >= 24);
            if (v instanceof Button) assertEquals(name, 1, ((Button) v).getLineCount());
        }
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) fits(((android.view.ViewGroup) v).getChildAt(i), width);
    }

    @Test
    public void watermarkScreenAsADeviceWithoutVipSeesIt() throws Exception {
        MainActivity a = Jobs.start();
        Jobs.recognize(a);
        Jobs.menu(a, R.id.menu_shuiyin);
        SysetActivity s = Jobs.open(a, SysetActivity.class);
        EditText text = (EditText) s.findViewById(R.id.sysetactivity_edit1);
        // Without VIP, the text shows the native default and cannot be edited; the box is disabled
        // and the third button is hidden.
        assertEquals(s.getwjhshuiyinJNI(), text.getText().toString());
        assertFalse(text.isEnabled());
        assertFalse(s.findViewById(R.id.sysetactivity_checkBox1).isEnabled());
        assertEquals(View.INVISIBLE, s.findViewById(R.id.sysetactivity_button3).getVisibility());
        // Choosing radio button 2 and OK stores watermark mode 1 and leaves the agtpzrx_shuiyin
        // preference empty.
        s.findViewById(R.id.sysetactivity_radioButton2).performClick();
        s.findViewById(R.id.sysetactivity_button1).performClick();
        assertEquals(1, a.getdrawsetshuiyinJNI());
        assertEquals("", android.preference.PreferenceManager.getDefaultSharedPreferences(a).getString("agtpzrx_shuiyin", ""));
        Jobs.result(a, s);
        // This menu item sets mode 2 directly, and Vipvalue stays 0.
        Jobs.menu(a, R.id.menu_shuiyinkaoyou);
        assertEquals(2, a.getdrawsetshuiyinJNI());
        assertEquals(0, a.Vipvalue.intValue());
    }

    @Test
    public void vipOptionsScreenPicksColoursAndStoresTicks() throws Exception {
        MainActivity a = Jobs.start();
        Jobs.recognize(a);
        Jobs.menu(a, R.id.menu_vipset);
        VipSetActivity v = Jobs.open(a, VipSetActivity.class);
        ListView list = (ListView) v.findViewById(R.id.setactivity_listview);
        int n = list.getAdapter().getCount();
        // The row count matches the native option count.
        assertEquals(v.getoptionscountJNI(), n);
        v.findViewById(R.id.setactivity_qbxbutton).performClick();
        CheckBox colour = row(list, 0);
        assertTrue(colour.getText().toString().contains(v.getString(R.string.vipsetactivity_yanse)));
        // After the qbx button, row 0 is a colour option; clicking it opens the adapter's colour
        // popup, where button 7 is hidden.
        colour.performClick();
        android.widget.PopupWindow picker = ((VipSetAdapter) list.getAdapter()).popupWindow;
        assertTrue(picker.isShowing());
        View popup = picker.getContentView();
        assertEquals(View.INVISIBLE, popup.findViewById(R.id.selcolor_button7).getVisibility());
        Button red = (Button) popup.findViewById(R.id.selcolor_button1);
        // The picked colour is read from the red button's ColorDrawable background. OK stores it
        // as option 0's value, ticks option 0 and leaves the last option unticked.
        int picked = ((android.graphics.drawable.ColorDrawable) red.getBackground()).getColor();
        red.performClick();
        v.findViewById(R.id.setactivity_button1).performClick();
        assertTrue(v.getoptionsbJNI()[0]);
        assertFalse(v.getoptionsbJNI()[n - 1]);
        assertEquals(picked, v.getoptionsvJNI()[0]);
        Jobs.result(a, v);

        Jobs.menu(a, R.id.menu_vipset);
        VipSetActivity d = Jobs.open(a, VipSetActivity.class);
        // The qx button followed by OK restores the default ticks.
        d.findViewById(R.id.setactivity_qxbutton).performClick();
        d.findViewById(R.id.setactivity_button1).performClick();
        assertArrayEquals(d.getoptionsbdefaultJNI(), d.getoptionsbJNI());
    }

    @Test
    public void otherHabitsKeepQualityOnlyFromEighty() {
        MainActivity a = Jobs.start();
        Jobs.menu(a, R.id.menu_qtset);
        NewsetActivity s = Jobs.open(a, NewsetActivity.class);
        ((CheckBox) s.findViewById(R.id.sysetactivity_checkBox1)).setChecked(true);
        ((EditText) s.findViewById(R.id.sysetactivity_edit1)).setText("75");
        s.findViewById(R.id.sysetactivity_button1).performClick();
        Jobs.result(a, s);
        assertTrue(a.isgaoshoumode);
        assertEquals(90, a.jpgquality);
        Jobs.menu(a, R.id.menu_qtset);
        s = Jobs.open(a, NewsetActivity.class);
        ((EditText) s.findViewById(R.id.sysetactivity_edit1)).setText("85");
        s.findViewById(R.id.sysetactivity_button1).performClick();
        Jobs.result(a, s);
        assertEquals(85, a.jpgquality);
    }

    @Test
    public void aboutAndWebMenuItemsOpenTheirAddresses() {
        MainActivity a = Jobs.start();
        Jobs.menu(a, R.id.menu_about);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // The about page loads the thanks address in its WebView.
        assertEquals(a.getString(R.string.web_ganxie_pro), shadowOf((WebView) about.findViewById(R.id.about_webview)).getLastLoadedUrl());
        int[] links = {R.id.textView_web, R.id.textView_web2, R.id.textView_web3};
        int[] pages = {R.string.web_index, R.string.web_xg, R.string.web_yszcnohttp_pro};
        for (int i = 0; i < links.length; i++) {
            // Each link starts an ACTION_VIEW intent whose data is its page address.
            about.findViewById(links[i]).performClick();
            Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(a.getString(pages[i]), view.getDataString());
        }
        int[] items = {R.id.menu_rjzz, R.id.menu_guanzhu, R.id.menu_xztxzz, R.id.menu_help};
        // The first two menu items open the same address.
        int[] addresses = {R.string.web_guanzhu, R.string.web_guanzhu, R.string.web_xg, R.string.web_help};
        for (int i = 0; i < items.length; i++) {
            Jobs.menu(a, items[i]);
            assertEquals(a.getString(addresses[i]), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        }
    }
}
