/*
 * Base for the app's activities: before each attaches, its context is rebuilt with font scale
 * pinned to 1.0 and densityDpi capped at the device's stable density.
 */
package com.privilio.agtpro;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(createFixedFontScaleContext(newBase));
    }

    private Context createFixedFontScaleContext(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.fontScale = 1.0f; // 固定字体大小为正常值
        // 屏幕密度不超过设备的稳定密度DENSITY_DEVICE_STABLE
        context.getResources().getDisplayMetrics();
        // Example: a stable density of 420 with a current density of 480 gives 420; a stable value
        // of 0 or lower leaves densityDpi unchanged.
        if (DisplayMetrics.DENSITY_DEVICE_STABLE > 0 && configuration.densityDpi > DisplayMetrics.DENSITY_DEVICE_STABLE) {
            configuration.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE;
        }
        Log.d("BaseActivity", "createConfigurationContext");
        return context.createConfigurationContext(configuration);
    }

}
