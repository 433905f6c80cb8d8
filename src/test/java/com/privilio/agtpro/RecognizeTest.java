/*
 * Checks recognition of the first built-in example and how the 35 mm focal length picks the next
 * step. A value of 0 asks for a focal length (request 2), a negative value asks for a crop factor
 * (request 3), and a value above 200 shows a message without starting the recognition thread.
 */
package com.privilio.agtpro;

import android.graphics.Color;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecognizeTest {
    @Test
    public void exampleOneIsRecognizedAndMarked() throws Exception {
        MainActivity a = Jobs.start();
        // Success leaves a green prompt, mode 2 and btn3 enabled.
        Jobs.recognize(a);
        assertTrue(a.tishitext, a.isyishibie);
        assertEquals(Color.GREEN, a.tishicolor);
        assertEquals(2, a.selmode);
        assertTrue(a.btn3.isEnabled());
        assertTrue(a.tishitext.contains("识别成功"));
    }

    @Test
    public void focalLengthDecidesWhereRecognizeGoes() {
        MainActivity a = Jobs.start();
        a.mm35focallength = 0;
        a.btn2.performClick();
        // getNextStartedActivityForResult also removes the entry it returns, so each check sees
        // the start from the click just before it.
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(JiaojuActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(2, next.requestCode);

        a.mm35focallength = -4.8f;
        a.btn2.performClick();
        next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(JjxsActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(3, next.requestCode);

        a.mm35focallength = 300;
        a.btn2.performClick();
        assertEquals(a.getString(R.string.mainactivity_jiaojucg1) + "200" + a.getString(R.string.mainactivity_jiaojucg2), Jobs.message());
        assertFalse(a.isshibiethreadrun);
    }
}
