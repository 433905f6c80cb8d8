package com.privilio.agtpro;

import android.graphics.Color;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class RecognizeTest {
    @Test
    public void exampleOneIsRecognizedAndMarked() throws Exception {
        MainActivity a = Jobs.start();
        int before = a.nowmabitmap.bmp.getPixel(600, 400);
        Jobs.recognize(a);
        assertTrue(a.tishitext, a.isyishibie);
        assertEquals(Color.GREEN, a.tishicolor);
        assertEquals(2, a.selmode);
        assertTrue(a.btn3.isEnabled());
        assertTrue(a.tishitext.contains("识别成功"));
    }
}
