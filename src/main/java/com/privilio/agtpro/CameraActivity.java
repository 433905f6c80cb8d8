package com.privilio.agtpro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.RectF;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.privilio.agtpro.widget.Camera2View;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * The sky view: the camera preview, the Sun's altitude for the observer's place, the navigation
 * target and the simulation, with the screens that set them. The sky chart over the picture is the
 * engine's drawing (drawskyJNI through the draw callbacks below), refreshed twice a second and on
 * each simulation frame. Result 100 asks MainActivity to take a photo with the camera app, 101 to
 * start the sky view again.
 */
public class CameraActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    Camera2View camera2View;
    TextView statustext;
    ImageView overlay;
    myandroidbitmap skybmp;
    final Paint skypaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mymoniclass moni;
    int redmode = 0;
    int sysxstype;
    int shibiedinweii;
    float jd, wd, sungaodu;
    String mdd = null;
    float mddgd;
    boolean isdhfzxx = false;
    boolean isdhzxmoved = false;
    boolean ismoni = false;
    String moniframe = "";
    String skytime;        // the simulation frame's time in UTC+8, null before the first frame
    float skyjd, skywd;
    final Handler monihandler = new Handler();
    final Runnable moninextframe = new Runnable() {
        public void run() {
            if (!moni.ispause) showmoniframe(moni.getnextframedatetime());
            monihandler.postDelayed(this, 100);
        }
    };
    final Runnable skyrefresh = new Runnable() {
        public void run() {
            drawsky();
            monihandler.postDelayed(this, 500);
        }
    };

    static final int[] BUTTONS = {R.id.cameraactivity_button_goto, R.id.cameraactivity_button_moni, R.id.cameraactivity_button_pause,
            R.id.cameraactivity_button_xtset, R.id.cameraactivity_button_dhyy, R.id.cameraactivity_button_sysjj,
            R.id.cameraactivity_button_cset, R.id.cameraactivity_button_wyjset, R.id.cameraactivity_button_redmode,
            R.id.cameraactivity_button_paizhao, R.id.cameraactivity_button_chongsao};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        camera2View = (Camera2View) findViewById(R.id.cameraactivity_camera2view);
        statustext = (TextView) findViewById(R.id.cameraactivity_textView);
        overlay = (ImageView) findViewById(R.id.cameraactivity_overlay);
        ((SeekBar) findViewById(R.id.cameraactivity_seekBar)).setOnSeekBarChangeListener(this);
        for (int id : BUTTONS) findViewById(id).setOnClickListener(this);

        Intent intent = getIntent();
        sysxstype = intent.getIntExtra("extra_data_sysxstype", 0);
        shibiedinweii = intent.getIntExtra("extra_data_shibiedinweii", 0);
        if (intent.getIntExtra("extra_data_type", 0) == 1) {
            jd = intent.getFloatExtra("extra_data_jd", 0f);
            wd = intent.getFloatExtra("extra_data_wd", 0f);
        } else {
            try {
                LocationManager lm = (LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE);
                Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location == null) location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location != null) {
                    jd = (float) location.getLongitude();
                    wd = (float) location.getLatitude();
                }
            } catch (SecurityException e) {
            }
        }
        moni = new mymoniclass();
        sungaodu = moni.getsungaoduJNI(nowdatetimestring(), 1, jd, wd);
        showstatus();
        setskyset();
        monihandler.post(skyrefresh);
    }

    /** Now as "yyyy-MM-dd HH:mm:ss" in China Standard Time, the zone of the native time strings. */
    static String nowdatetimestring() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        df.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return df.format(new Date());
    }

    void showstatus() {
        String s = String.format("经度%.2f 纬度%.2f 太阳高度%d°", skytime != null ? skyjd : jd, skytime != null ? skywd : wd, (int) sungaodu);
        if (sysxstype == 1) s += " 天球仪";
        if (shibiedinweii == 1) s += " 照片定位";
        if (mdd != null) s += "\n目标：" + mdd + " " + getString(R.string.gotoactivity_dqgd) + (int) mddgd + getString(R.string.gotoactivity_du);
        if (ismoni) s += "\n模拟：" + moni.name + " " + moniframe + " " + moni.getseeki() + "%" + (moni.ispause ? " 暂停" : "");
        statustext.setText(s);
    }

    /**
     * A simulation frame: its time at the simulation's place, or at the sky view's place where the
     * simulation has none, gives the Sun's altitude and the sky.
     */
    void showmoniframe(String frame) {
        moniframe = frame;
        boolean own = moni.gcdtype == 1 || moni.gcdjindu != 0 || moni.gcdweidu != 0;
        skyjd = own ? moni.gcdjindu : jd;
        skywd = own ? moni.gcdweidu : wd;
        // The frame is a time of the simulation's zone; native time strings are in UTC+8.
        skytime = own ? moni.df2datetimestring(moni.datetimestring2df(frame) + (8 - moni.gcdshiqu) / 24.0) : frame;
        sungaodu = moni.getsungaoduJNI(skytime, 1, skyjd, skywd);
        showstatus();
        drawsky();
    }

    /** Hands the settings of the sky-view screens to the engine. */
    void setskyset() {
        SharedPreferences p = prefs();
        boolean[] xtset = new boolean[22];
        for (int i = 0; i < 22; i++) xtset[i] = p.getBoolean("xtset_value" + i, true);
        setskysetJNI(xtset, p.getInt("aztype", 0), p.getInt("xianshichinesexz", 12), p.getInt("agtpzrx_drawshebeishiye_type", 0),
                p.getBoolean("agtpzrx_drawshebeishiye_isshow", false), p.getFloat("agtpzrx_drawshebeishiye_du", 0),
                p.getFloat("agtpzrx_drawshebeishiye_widthdu", 0), p.getFloat("agtpzrx_drawshebeishiye_heightdu", 0));
    }

    /**
     * Lets the engine draw the sky over the preview: the last camera frame (one that Camera2View has
     * copied is converted here, and the next one asked for), the place and time of the view or of
     * the simulation, the focal length and the navigation target.
     */
    void drawsky() {
        int w = camera2View.getWidth(), h = camera2View.getHeight();
        if (w <= 0 || h <= 0) return;
        if (skybmp == null || skybmp.bmp.getWidth() != w || skybmp.bmp.getHeight() != h) {
            skybmp = new myandroidbitmap(w, h);
            overlay.setImageBitmap(skybmp.bmp);
        }
        if (camera2View.getrgbpic == 2) camera2View.yuv2rgb();
        camera2View.getrgbpic = 1;
        myandroidbitmap frame = camera2View.nowmabitmap;
        float focal = ismoni && moni.jiaoju > 0 ? moni.jiaoju
                : camera2View.mm35focuslength_xz > 0 ? camera2View.mm35focuslength_xz : camera2View.mm35focuslength;
        byte[] target = null;
        try {
            if (mdd != null) target = mdd.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
        }
        if (skytime != null) drawskyJNI(skybmp, frame, skytime, skyjd, skywd, focal, moni.background, moni.fangxiangtype, moni.zxxttype, moni.zxxtbh, target);
        else drawskyJNI(skybmp, frame, nowdatetimestring(), jd, wd, focal, sysxstype == 1 ? 1 : 0, 1, 0, 0, target);
        overlay.invalidate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sysxstype != 1) {
            camera2View.open(0);
            camera2View.setsungaodu((int) sungaodu);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        camera2View.closeCamera();
        camera2View.unlock();
    }

    @Override
    protected void onDestroy() {
        monihandler.removeCallbacks(moninextframe);
        monihandler.removeCallbacks(skyrefresh);
        super.onDestroy();
    }

    SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    Intent screen(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("extra_data_redmode", redmode);
        return intent;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cameraactivity_button_goto) {
            Intent intent = screen(GotoActivity.class);
            intent.putExtra("extra_data_isdhfzxx", isdhfzxx);
            intent.putExtra("extra_data_isdhzxmoved", isdhzxmoved);
            startActivityForResult(intent, 1);
        } else if (id == R.id.cameraactivity_button_moni) {
            Intent intent = screen(MoniActivity.class);
            intent.putExtra("extra_data_startdatetimetype", moni.startdatetimetype);
            intent.putExtra("extra_data_startdate", moni.startdate);
            intent.putExtra("extra_data_starttime", moni.starttime);
            intent.putExtra("extra_data_xunhuanhourlength", moni.xunhuanhourlength);
            intent.putExtra("extra_data_buchange", moni.buchange);
            intent.putExtra("extra_data_fangxiangtype", moni.fangxiangtype);
            intent.putExtra("extra_data_jiaoju", moni.jiaoju);
            intent.putExtra("extra_data_background", moni.background);
            intent.putExtra("extra_data_gcdtype", moni.gcdtype);
            intent.putExtra("extra_data_gcdjindu", moni.gcdjindu);
            intent.putExtra("extra_data_gcdweidu", moni.gcdweidu);
            intent.putExtra("extra_data_gcdshiqu", moni.gcdshiqu);
            intent.putExtra("extra_data_tishi", moni.tishi);
            intent.putExtra("extra_data_name", moni.name);
            intent.putExtra("extra_data_guijitype", moni.guijitype);
            intent.putExtra("extra_data_guijixtbh", moni.guijixtbh);
            intent.putExtra("extra_data_zxxtbh", moni.zxxtbh);
            intent.putExtra("extra_data_zxxttype", moni.zxxttype);
            intent.putExtra("extra_data_guijiset", moni.guijiset);
            intent.putExtra("extra_data_outrt", moni.outR_T);
            startActivityForResult(intent, 2);
        } else if (id == R.id.cameraactivity_button_pause) {
            moni.ispause = !moni.ispause;
            showstatus();
        } else if (id == R.id.cameraactivity_button_xtset) {
            Intent intent = screen(XTSetActivity.class);
            for (int i = 0; i < 22; i++)
                intent.putExtra("extra_data_value" + i, prefs().getBoolean("xtset_value" + i, true));
            startActivityForResult(intent, 3);
        } else if (id == R.id.cameraactivity_button_dhyy) {
            Intent intent = screen(dhyysetActivity.class);
            intent.putExtra("extra_data_aztype", prefs().getInt("aztype", 0));
            startActivityForResult(intent, 4);
        } else if (id == R.id.cameraactivity_button_sysjj) {
            Intent intent = screen(sysjjActivity.class);
            intent.putExtra("extra_data_jj", camera2View.mm35focuslength);
            intent.putExtra("extra_data_xzjj", camera2View.mm35focuslength_xz);
            intent.putExtra("extra_data_sensorwidth", camera2View.sensorwidth);
            intent.putExtra("extra_data_sensorheight", camera2View.sensorheight);
            intent.putExtra("extra_data_focalLength", camera2View.focalLength);
            startActivityForResult(intent, 5);
        } else if (id == R.id.cameraactivity_button_cset) {
            startActivityForResult(screen(CSetActivity.class), 6);
        } else if (id == R.id.cameraactivity_button_wyjset) {
            startActivityForResult(screen(wyjsetActivity.class), 7);
        } else if (id == R.id.cameraactivity_button_redmode) {
            redmode = 1 - redmode;
            findViewById(android.R.id.content).setBackgroundColor(redmode == 1 ? getColor(R.color.color_redmode_bg) : 0);
            statustext.setTextColor(redmode == 1 ? getColor(R.color.color_redmode_text) : 0xff000000);
        } else if (id == R.id.cameraactivity_button_paizhao) {
            // The shot time goes to files/sr.dat, which MainActivity reads when the camera app's
            // photo appears: 19 bytes of time, then 9 floats of projection parameters (none here).
            try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(getFilesDir(), "sr.dat")))) {
                out.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()).getBytes());
                for (int i = 0; i < 9; i++) out.writeFloat(0f);
            } catch (IOException e) {
            }
            setResult(100);
            finish();
        } else if (id == R.id.cameraactivity_button_chongsao) {
            setResult(101);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) return;
        if (requestCode == 1) {
            mdd = data.getStringExtra("extra_data_mdd");
            isdhfzxx = data.getBooleanExtra("extra_data_isdhfzxx", false);
            try {
                mddgd = getdpgdJNI(mdd.getBytes("GBK"));
            } catch (UnsupportedEncodingException e) {
            }
        } else if (requestCode == 2) {
            moni.startdatetimetype = data.getIntExtra("extra_data_startdatetimetype", 0);
            moni.startdate = data.getStringExtra("extra_data_startdate");
            moni.starttime = data.getStringExtra("extra_data_starttime");
            moni.xunhuanhourlength = data.getIntExtra("extra_data_xunhuanhourlength", 144);
            moni.buchange = data.getIntExtra("extra_data_buchange", 600);
            moni.fangxiangtype = data.getIntExtra("extra_data_fangxiangtype", 1);
            moni.jiaoju = data.getIntExtra("extra_data_jiaoju", 0);
            moni.background = data.getIntExtra("extra_data_background", 0);
            moni.gcdtype = data.getIntExtra("extra_data_gcdtype", 0);
            moni.gcdjindu = data.getFloatExtra("extra_data_gcdjindu", 0f);
            moni.gcdweidu = data.getFloatExtra("extra_data_gcdweidu", 0f);
            moni.gcdshiqu = data.getIntExtra("extra_data_gcdshiqu", 0);
            moni.tishi = data.getStringExtra("extra_data_tishi");
            moni.name = data.getStringExtra("extra_data_name");
            moni.guijitype = data.getIntExtra("extra_data_guijitype", 0);
            moni.guijixtbh = data.getIntExtra("extra_data_guijixtbh", 0);
            moni.zxxtbh = data.getIntExtra("extra_data_zxxtbh", 0);
            moni.zxxttype = data.getIntExtra("extra_data_zxxttype", 0);
            moni.guijiset = data.getIntExtra("extra_data_guijiset", 0);
            moni.setOutR_T(data.getFloatArrayExtra("extra_data_outrt"));
            moni.recal();
            moni.ispause = false;
            ismoni = true;
            monihandler.removeCallbacks(moninextframe);
            monihandler.post(moninextframe);
        } else if (requestCode == 3) {
            SharedPreferences.Editor editor = prefs().edit();
            for (int i = 0; i < 22; i++)
                editor.putBoolean("xtset_value" + i, data.getBooleanExtra("extra_data_value" + i, false));
            editor.commit();
        } else if (requestCode == 4) {
            prefs().edit().putInt("aztype", data.getIntExtra("extra_data_aztype", 0)).commit();
        } else if (requestCode == 5) {
            camera2View.mm35focuslength_xz = data.getFloatExtra("extra_data_xzjj", 0f);
            prefs().edit().putFloat("mm35focuslength_xz", camera2View.mm35focuslength_xz).commit();
        }
        showstatus();
        setskyset();
        drawsky();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && ismoni) {
            moni.setseeki(progress);
            showmoniframe(moni.getnowframedatetime());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Engine callback: a solid line (the sky engine draws with drawstyle 0 only) through the centres
     * of the pixels it names, so that a thin line stays crisp.
     */
    public void drawline(int left_, int top_, int right_, int bottom_, int bold, int color, int drawstyle, Object mabitmap) {
        skypaint.setStyle(Paint.Style.STROKE);
        skypaint.setStrokeWidth(bold);
        skypaint.setColor(color);
        ((myandroidbitmap) mabitmap).canvas.drawLine(left_ + 0.5f, top_ + 0.5f, right_ + 0.5f, bottom_ + 0.5f, skypaint);
    }

    /** Engine callback: an ellipse, outlined where the high 16 bits of drawstyle are 1, filled otherwise. */
    public void drawellipse(int left_, int top_, int right_, int bottom_, int bold, int color, int drawstyle, Object mabitmap) {
        skypaint.setStyle(drawstyle >> 16 == 1 ? Paint.Style.STROKE : Paint.Style.FILL_AND_STROKE);
        skypaint.setStrokeWidth(bold);
        skypaint.setColor(color);
        ((myandroidbitmap) mabitmap).canvas.drawOval(new RectF(left_, top_, right_, bottom_), skypaint);
    }

    /** Engine callback: text with its baseline at y. */
    public void drawtext(int x, int y, int size, int color, String string, Object mabitmap) {
        skypaint.setStyle(Paint.Style.FILL);
        skypaint.setTextSize(size);
        skypaint.setColor(color);
        ((myandroidbitmap) mabitmap).canvas.drawText(string, x, y, skypaint);
    }

    public Object getbmpfrommabitmap(Object mabitmap) {
        return camera2View.getbmpfrommabitmap(mabitmap);
    }

    /**
     * The target text reaches the native lookup as GBK bytes; 0 means it is not found.
     */
    public native float getdpgdJNI(byte[] pp);

    /**
     * The sky-view settings: the 22 system flags as stored (xtset_value0..21), the azimuth type,
     * the Chinese-constellation bits and the device field of view (type, shown, diameter, width and
     * height in degrees).
     */
    public native void setskysetJNI(boolean[] xtset, int aztype, int chinesexz, int wyjtype, boolean wyjshow, float wyjdu,
                                    float wyjwidthdu, float wyjheightdu);

    /**
     * Draws the sky of a place (longitude, latitude) at a time (UTC+8) on the overlay, after marking
     * the bright spots of the camera frame when there is one. background: 0 camera picture, 1 black,
     * 2 sky colour; fangxiangtype, zxxttype and zxxtbh are the simulation's direction; target is the
     * navigation target as GBK bytes or null.
     */
    public native boolean drawskyJNI(Object overlay, Object frame, String datetime, float jd, float wd, float focal, int background,
                                     int fangxiangtype, int zxxttype, int zxxtbh, byte[] target);
}
