package com.privilio.agtpro;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends BaseActivity
        implements View.OnClickListener, View.OnTouchListener {

    boolean ispro;

    myandroidbitmap srcmabitmap;
    myandroidbitmap nowmabitmap;

    Button btn1, btn2, btn3, btn4, btn5, btn_paizao, btn_sys, btn_dw;

    private String nowdisplayname = null;
    private Bitmap nowbitmap = null;

    int mousegjcount = 0;
    int[] mousegjs = new int[10000];
    int mousegjcount_backup = 0;
    int[] mousegjs_backup = new int[10000];

    String DateTimeOriginalstring;
    Integer Vipvalue;
    int backupselmode;
    float mm35focallength = 27.0f;
    float mm35focallength_b;
    float focallength = 0.0f;
    String prefirstpicfilename;
    boolean isyishibie = false;
    int tishicolor;
    int tishicolor_b;
    String tishitext = " ";
    String tishitext_b;
    int selmode = 0;
    int selmode1type = 0;
    int sfbfb = 0;
    Rect sfdrawrect = new Rect(0, 0, 0, 0);
    float jjxs = 1.0f;
    boolean ispaizhao = false;
    long startpaizhaotime = 0L;
    int dwtype = -1;
    float dwsetjindu = 0.0f;
    float dwsetweidu = 0.0f;
    int xsfwmode = 0;
    boolean isselecting_xsfw = false;
    int jpgquality = 90;
    boolean isshowsystishi = true;
    int sysxstype = 0;
    int shibiedinweii = 0;
    int sfbfb_b = 0;
    Rect sfdrawrect_b = new Rect(0, 0, 0, 0);
    int xsfwmode_b = 0;
    boolean ishavesetjiaoju;

    ProgressDialog jddialog;

    Runnable shibierunnable;
    boolean isshibiethreadrun, isdjz;

    @Override
    public void onClick(View v) {
        // Every click is ignored while the recognition thread runs, so a second run or a state
        // change cannot start mid-run.
        if (isshibiethreadrun) return;
        isshowsystishi = false;
        if (v.getId() == R.id.keyborad_button1) {
            if (!checkReadPermission(v)) return;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, 1);
        } else if (v.getId() == R.id.mainactivity_djz) {
            if (!checkReadPermission(v)) return;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");

            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

            startActivityForResult(intent, 100);
        } else if (v.getId() == R.id.button2) {
            // A negative value means only the real focal length is known, so the crop factor is
            // asked for first (request 3).
            if (mm35focallength < 0f) {
                Intent intent = new Intent();
                intent.putExtra("extra_data_jjxs", jjxs);
                intent.setClassName("com.privilio.agtpro", "com.privilio.agtpro.JjxsActivity");
                startActivityForResult(intent, 3);
            } else if (((mm35focallength == 0f) || (DateTimeOriginalstring.length() == 0)) && (!ishavesetjiaoju)) {
                Intent intent = new Intent();
                intent.putExtra("extra_data_jj", mm35focallength);
                intent.putExtra("extra_data_sj", DateTimeOriginalstring);
                intent.putExtra("extra_data_ispro", ispro);
                intent.setClassName("com.privilio.agtpro", "com.privilio.agtpro.JiaojuActivity");
                startActivityForResult(intent, 2);
            } else {
                int maxjiaoju = getmaxjiaojuJNI();
                // Focal lengths above the native limit are refused; the message depends on ispro
                // and the app_ishuawei resource.
                if (mm35focallength > maxjiaoju) {
                    if (ispro) {
                        showtsdialog(getString(R.string.mainactivity_jiaojucg1) + String.valueOf(maxjiaoju) + getString(R.string.mainactivity_jiaojucg2));
                    } else {
                        if (getString(R.string.app_ishuawei).equals("N")) {
                            showtsdialog(getString(R.string.mainactivity_jiaojucg1) + String.valueOf(maxjiaoju) + getString(R.string.mainactivity_jiaojucg3));
                        } else {
                            showtsdialog(getString(R.string.mainactivity_jiaojucg1) + String.valueOf(maxjiaoju) + getString(R.string.mainactivity_jiaojucg3_huawei));
                        }
                    }
                    return;
                }

                jddialog = new ProgressDialog(MainActivity.this);
                jddialog.setTitle(R.string.mainactivity_jddialogzzsb);

                // The dialog cannot be dismissed by the user, so it stays up for the whole run
                // together with the click guard.
                jddialog.setCancelable(false);
                jddialog.setCanceledOnTouchOutside(false);
                if (!getSPfbooleam("jjactivity_checkbox3", false)) {
                    jddialog.setMessage(getString(R.string.mainactivity_jddialogxysj));
                } else {
                    jddialog.setMessage(getString(R.string.mainactivity_jddialogxysj_changjiao));
                }
                jddialog.show();

                getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                Thread t1 = new Thread(shibierunnable);
                // The flag is set before start() so clicks are blocked from the moment the thread
                // exists.
                isshibiethreadrun = true;
                t1.start();
            }
        } else if (v.getId() == R.id.button3) {
            if (isyishibie) {
                if (!checkWritePermission(v)) return;
                // Vipvalue is unboxed here, so it must be set before the button is enabled.
                if (Vipvalue <= 0) {
                    savepictishi();
                }
                String filename = getFileNameNoEx(nowdisplayname) + "_标注.jpg";
                saveImage(nowbitmap, filename, jpgquality);
            }
        } else if (v.getId() == R.id.button4) {
            if (selmode != 1) {

                btn1.setEnabled(false);
                btn2.setEnabled(false);
                btn3.setEnabled(false);
                btn5.setEnabled(false);
                btn_sys.setEnabled(false);
                btn_dw.setVisibility(View.INVISIBLE);
                btn4.setText(R.string.btn4text2);

                tishicolor = Color.YELLOW;
                tishitext = "识别范围选择方法：单指在图片上圈出星空的大概范围，最后需要\n返回出发点闭合曲线。范围不需要太精确，识别成功后还可以设置\n另外的精确显示范围。";

                //备份现有框数据
                mousegjcount_backup = mousegjcount;
                // mousegjs holds x,y pairs, so count points take count*2 ints; the 10000-slot
                // arrays fit at most 5000 points.
                for (int i = 0; i < mousegjcount * 2; i++) {
                    mousegjs_backup[i] = mousegjs[i];
                }
                mousegjcount = 0;

                // Mode 2 shows the differenced image, so the source is drawn back before the user
                // traces a new range.
                if (selmode == 2) {//需要先将nowmabitmap恢复至差分前
                    Paint paint = new Paint();
                    nowmabitmap.canvas.drawBitmap(srcmabitmap.bmp, 0f, 0f, paint);
                }

                backupselmode = selmode;

                selmode = 1;
                selmode1type = 0;

                redraw();
            } else {

                isselecting_xsfw = false;

                //将备份的框数据恢复
                mousegjcount = mousegjcount_backup;
                for (int i = 0; i < mousegjcount * 2; i++) {
                    mousegjs[i] = mousegjs_backup[i];
                }

                //将差分恢复回来
                selmode = backupselmode;

                // Leaving selection in mode 2 rebuilds the differenced image that was overwritten
                // on entry.
                if (selmode == 2) {//需要先将nowmabitmap恢复至差分后
                    regetbmpJNI(srcmabitmap, nowmabitmap);
                }

                btn1.setEnabled(true);
                // Mode 0 means nothing is recognized yet: recognition is allowed, saving is not.
                if (selmode == 0) {
                    btn2.setEnabled(true);
                    btn3.setEnabled(false);
                } else {
                    btn2.setEnabled(false);
                    btn3.setEnabled(true);
                    btn_dw.setVisibility(View.VISIBLE);
                }
                btn5.setEnabled(true);
                btn_sys.setEnabled(true);
                btn4.setText(R.string.btn4text1);

                tishitext = "";
                redraw();
            }
        } else if (v.getId() == R.id.button5) {
            showPopupMenu(btn5);
        } else if (v.getId() == R.id.mainactivity_paizaobutton) {
            if (!checkReadPermission(btn_paizao)) return;
            PackageManager manager = getPackageManager();

            // Camera packages are tried in this order and the first one with a launch intent wins.
            Intent openCameraIntent = manager.getLaunchIntentForPackage("com.huawei.camera");
            if (openCameraIntent == null) {
                openCameraIntent = manager.getLaunchIntentForPackage("com.android.camera");
            }

            if (openCameraIntent == null) {
                openCameraIntent = manager.getLaunchIntentForPackage("com.oppo.camera");
            }

            if (openCameraIntent == null) {
                openCameraIntent = manager.getLaunchIntentForPackage("com.oplus.camera");
            }

            if (openCameraIntent == null) {
                openCameraIntent = manager.getLaunchIntentForPackage("com.hihonor.camera");
            }

            if (openCameraIntent == null) {
                openCameraIntent = manager.getLaunchIntentForPackage("com.meizu.media.camera");
            }

            if (openCameraIntent == null) {
                openCameraIntent = manager.getLaunchIntentForPackage("com.nubia.camera");
            }

            if (openCameraIntent != null) {
                ispaizhao = true;
                startpaizhaotime = System.currentTimeMillis();
                prefirstpicfilename = getfirstpicfilename();
                startActivity(openCameraIntent);
            } else {
                // The start time and first picture name are recorded even when no camera app was
                // found, so the state matches the launched case.
                ispaizhao = true;
                startpaizhaotime = System.currentTimeMillis();
                prefirstpicfilename = getfirstpicfilename();
                showtsdialog(getString(R.string.mainactivity_zjqdpzapp));
            }
        } else if ((v.getId() == R.id.button_sys) || (v.getId() == R.id.button_xtdw)) {
            if (v.getId() == R.id.button_sys) {
                shibiedinweii = 0;
                isdjz = false;
            } else if (v.getId() == R.id.button_xtdw) {
                shibiedinweii = 1;
            }

            // The extra prompt is shown only for sysxstype 0 with shibiedinweii 0; a true result
            // cancels the click.
            if ((sysxstype == 0) && (shibiedinweii == 0)) {
                if (sssbxjyqtishi()) return;
            }

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

            // dwtype -1 means no saved location, 1 means fixed coordinates from preferences, 0
            // means device location.
            dwtype = prefs.getInt("dwtype", -1);
            if (dwtype == 1) {
                dwsetjindu = prefs.getFloat("dwsetjindu", 0f);
                dwsetweidu = prefs.getFloat("dwsetweidu", 0f);
            }
            if (dwtype == 0) {
                // Without location permission the saved choice is dropped and the location screen
                // opens instead.
                if (!checkLocationPermission(v)) dwtype = -1;
            }

            if (dwtype == -1) {
                Intent intent = new Intent();
                intent.setClassName("com.privilio.agtpro", "com.privilio.agtpro.DwActivity");
                intent.putExtra("extra_data_type", 0);
                intent.putExtra("extra_data_jd", 0f);
                intent.putExtra("extra_data_wd", 0f);
                startActivityForResult(intent, 6);
            } else {
                //检测是否摄像头权限
                if (!checkCameraPermission(v)) return;

                if (shibiedinweii == 1) {
                    if (!cjdwtishi()) return;
                }

                Intent intent = new Intent();
                intent.setClassName("com.privilio.agtpro", "com.privilio.agtpro.CameraActivity");
                intent.putExtra("extra_data_type", dwtype);
                intent.putExtra("extra_data_jd", dwsetjindu);
                intent.putExtra("extra_data_wd", dwsetweidu);
                intent.putExtra("extra_data_sysxstype", sysxstype);
                intent.putExtra("extra_data_shibiedinweii", shibiedinweii);

                // sysxstype is reset after being passed on, so it applies to one launch only.
                sysxstype = 0;

                // These fields and the native state are saved before mode 1 so they can be
                // restored afterwards.
                if (shibiedinweii == 1) {
                    //备份改变前数据
                    sfbfb_b = sfbfb;
                    sfdrawrect_b.left = sfdrawrect.left;
                    sfdrawrect_b.top = sfdrawrect.top;
                    sfdrawrect_b.right = sfdrawrect.right;
                    sfdrawrect_b.bottom = sfdrawrect.bottom;
                    xsfwmode_b = xsfwmode;
                    tishitext_b = tishitext;
                    tishicolor_b = tishicolor;
                    mm35focallength_b = mm35focallength;
                    mainchulibackupandrestoreJNI(0);//备份
                }

                // Native data is released before every camera launch, whatever the mode.
                mainchulireleaseJNI();

                startActivityForResult(intent, 5);
            }
        }
    }

    /**
     * Reads four little-endian bytes; b must hold at least four. Bytes are taken unsigned by
     * adding 256, e.g. {0x10,0x01,0,0} gives 0x0110 = 272.
     */
    public static int lBytesToInt(byte[] b) {
        int s = 0;
        for (int i = 0; i < 3; i++) {
            if (b[3 - i] >= 0) {
                s = s + b[3 - i];
            } else {
                s = s + 256 + b[3 - i];
            }
            // When b[3] is 0x80 or above the sum wraps past int range, which yields the
            // two's-complement negative value.
            s = s * 256;
        }
        if (b[0] >= 0) {
            s = s + b[0];
        } else {
            s = s + 256 + b[0];
        }

        return (int) (s);
    }

    private void readExifDataFromUri(Uri uri) {
        try {
            ContentResolver contentResolver = getContentResolver();

            // Below API 24 nothing is read and the fields keep their current values.
            if (Build.VERSION.SDK_INT >= 24) {

                // try-with-resources closes the stream even when parsing throws.
                try (InputStream inputStream = contentResolver.openInputStream(uri)) {
                    if (inputStream != null) {
                        ExifInterface exif = new ExifInterface(inputStream);
                        processExifData(exif);
                    }
                }
            }
        } catch (IOException e) {
            // A read error is only logged; the fields keep their current values.
            Log.e("Exif", "读取EXIF数据时出错", e);
        }
    }

    /**
     * Fields change only when a tag is present and parses, so a missing tag leaves the value from
     * an earlier image.
     */
    private void processExifData(ExifInterface exif) {

        String xxdjz = exif.getAttribute(ExifInterface.TAG_DATETIME);
        if (xxdjz != null) DateTimeOriginalstring = xxdjz;

        String sxjjstr = exif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
        if (sxjjstr != null) {
            String[] splitarr = sxjjstr.split("/");
            int splitlen = splitarr.length;
            try {
                // Rational form "num/den", e.g. "425/100" gives 4.25; a single number is parsed as
                // is.
                if (splitlen == 2) {
                    focallength = (float) (Double.parseDouble(splitarr[0]) / Double.parseDouble(splitarr[1]));
                } else {
                    focallength = (float) Double.parseDouble(splitarr[0]);
                }
            } catch (NumberFormatException ignored) {
            }
        }

        String frame35exifStr = exif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH_IN_35MM_FILM);
        if (frame35exifStr != null) {
            try {
                mm35focallength = (float) Double.parseDouble(frame35exifStr);
            } catch (NumberFormatException ignored) {
            }
        }

        // Without a 35mm tag, a per-model factor from native code is tried; make and model are
        // upper-cased before the lookup. For example, 4.25 with factor 6 gives 25.5.
        if ((mm35focallength == 0f) && (focallength > 0f)) {
            String make = exif.getAttribute(ExifInterface.TAG_MAKE);
            String model = exif.getAttribute(ExifInterface.TAG_MODEL);
            if ((make != null) && (model != null)) {
                make = make.toUpperCase();
                model = model.toUpperCase();
                float xs = getjjxsFromJNI(make, model);
                if (xs > 0f) {
                    mm35focallength = focallength * xs;
                }
            }
        }

        // A negative value marks a real focal length whose 35mm equivalent is unknown
        if ((mm35focallength == 0.0f) && (focallength > 0.0f)) {
            mm35focallength = 0.0f - focallength;
        }
    }

}
