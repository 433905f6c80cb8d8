package com.privilio.agtpro;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Limits input to a value between min and max with at most two decimals. Returning null accepts
 * the edit; returning "" rejects it.
 */
public class InputFilterMinMax implements InputFilter {
    private float min, max;

    public InputFilterMinMax(float min, float max) {
        this.min = min;
        this.max = max;
    }

    public InputFilterMinMax(String min, String max) {
        this.min = Float.valueOf(min);
        this.max = Float.valueOf(max);
    }

    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // The text as it would read after the edit: source replaces dest's dstart..dend.
            String result = dest.toString().substring(0, dstart) + source.subSequence(start, end) + dest.toString().substring(dend);

            // A lone leading "-" cannot be parsed, so it is let through only into an empty field
            // and only when min is negative.
            if (min<0&&source.equals("-") && dest.toString().length() == 0) {
                return null;//第一个字符可以是负号 也可以不是！

                //文本框为空时单独输入小数点,自动补上0
            } else if (source.equals(".")&&dest.toString().length() == 0) {
                // A "." typed into an empty field becomes "0.".
                return "0.";

                //已经有两位小数后再输入任何字符都不算
            }else if (result.contains(".")) {
                int index = result.indexOf(".");
                //判断是否已经有小数点
                int mlen = result.substring(index).length();//获取小数点后面的数
                // mlen counts the dot as well, so more than 3 means more than two decimals, e.g.
                // ".253".
                if (mlen > 3) {
                    return "";
                }
            }

            float input = Float.valueOf(result);

            if (isInRange(min, max, input)) {
                return null;
            } else
                return "";
        } catch (Exception nfe) {
        }
        return "";
    }

    private boolean isInRange(float a, float b, float c) {
        // The bounds may be given in either order.
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }
}
