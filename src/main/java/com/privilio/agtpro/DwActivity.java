/*
 * Lets the user choose between device location (type 0) and two manually entered numbers, checked
 * against ±180 and ±90 (type 1), then returns the choice to the caller. Initial values arrive as
 * intent extras. onClick validates the input and writes the same extra keys back as RESULT_OK
 * data. Choosing device location first goes through a runtime permission check. When a request is
 * needed, the tapped view is stored so onRequestPermissionsResult can replay onClick once access
 * is granted.
 */
package com.privilio.agtpro;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

public class DwActivity extends BaseActivity implements View.OnClickListener{
    RadioButton RadioButton1;
    RadioButton RadioButton2;
    EditText jdEditText;
    EditText wdEditText;
    /**
     * 0 selects device location; any other value preselects manual entry in onCreate.
     */
    int type;
    float jindu;
    float weidu;
    /**
     * View whose click started a permission request, kept so the grant callback can replay that
     * click.
     */
    View checkPermissionView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dw);
        Intent intent = getIntent();
        type = intent.getIntExtra("extra_data_type", 0);
        jindu = intent.getFloatExtra("extra_data_jd", 0);
        weidu = intent.getFloatExtra("extra_data_wd", 0);
        jdEditText =findViewById(R.id.DwActivity_jinduEditText);
        wdEditText =findViewById(R.id.DwActivity_weiduEditText);
        jdEditText.setText(Float.toString(jindu));
        wdEditText.setText(Float.toString(weidu));
        RadioButton1=findViewById(R.id.DwActivity_radiobutton);
        RadioButton2=findViewById(R.id.DwActivity_radiobutton2);
        if(type==0){
            RadioButton1.setChecked(true);
        }else{
            RadioButton2.setChecked(true);
        }
        Button button = findViewById(R.id.DwActivity_button);
        button.setOnClickListener(this);
    }

    /**
     * Shows a non-cancelable dialog whose single button opens this app's system details settings
     * page, where the user can grant a denied permission by hand.
     */
    public void ShowSDSZDialog(String titile, String message, String buttonstring) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titile);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(buttonstring, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent localIntent = new Intent();
                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(localIntent);

            }
        });
        builder.create().show();
    }
    /**
     * Returns false at the first permission not granted; an empty array yields true.
     */
    private boolean checkPermissionAllGranted(String[]  permission)
    {
        for (String aPermission : permission) {
            if (ContextCompat.checkSelfPermission(this, aPermission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns true when location access is already usable. Otherwise it shows an explanation
     * dialog and returns false, and the caller must stop there. The actual request is made only
     * after the user confirms, and its outcome arrives later in onRequestPermissionsResult.
     */
    public boolean checkLocationPermission(View v){
        checkPermissionView=v;
        String[] locationPermissions = {
                Manifest.permission.ACCESS_FINE_LOCATION
        };
        // Stays 0 if the package lookup fails, which makes the check below treat the app as a
        // pre-M target and return true.
        int targetSdkVersion = 0;
        try {
            final PackageInfo info = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //android 6.0以下不需要动态申请权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || targetSdkVersion < Build.VERSION_CODES.M) {
            return true;
        }
        //首先判断是否申请过此权限，如果已经有此权限，直接返回
        if (checkPermissionAllGranted(locationPermissions)) {
            return true;
        }
        //走到这里说明需要申请这个权限，这里弹出对话框给用户解释为什么需要此权限
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialogtitiletishi);
        builder.setMessage(getString(R.string.cameraactivity_locationpermissiontoast));
        // Captured for the anonymous listener, where this would refer to the listener.
        final Activity thisactivity=this;

        builder.setPositiveButton(R.string.buttoncaptionqueding, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String[] locationPermissions = {
                        Manifest.permission.ACCESS_FINE_LOCATION
                };
//申请权限，请求码为4
                ActivityCompat.requestPermissions(thisactivity, locationPermissions, 4);
            }
        });
        // The dialog is cancelable by default, so backing out closes it without making a request,
        // and that click then has no effect.
        builder.create().show();
        return false;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request made in checkLocationPermission is handled here.
        if (requestCode == 4) {
            boolean allpermisited=true;
            // If grantResults is empty, the loop does not run and the click is replayed.
            for(int result:grantResults){
                if(result!=PackageManager.PERMISSION_GRANTED){
                    allpermisited=false;
                    break;
                }
            }
            if (allpermisited) {
                // Replays the original click: checkLocationPermission now returns true, and the
                // activity finishes with type 0.
                onClick(checkPermissionView);
            }else{
                ShowSDSZDialog("提示", "此功能需要 获得位置信息(定位) 权限，请在下面弹出的设置窗体上点 权限管理 再点 获得位置信息(定位) 再点 允许。设置后再使用此功能。或可以改选 手动设置经纬度。", "OK");
            }
            return;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.DwActivity_button) {
            if (RadioButton1.isChecked()) {
                // False means a dialog is showing or a request is pending. The activity stays open
                // until the user taps again or the grant replays this click.
                if(!checkLocationPermission(v)){
                    return;
                }
                // Device mode keeps the incoming numbers unchanged and only sets type.
                type=0;
            }else if(RadioButton2.isChecked()){
                String stringjd = jdEditText.getText().toString();
                float fjd;
                // Float.parseFloat rejects empty or non-numeric text such as "" or "12a". Both
                // failure paths show the same toast and move focus to the field.
                try {
                    fjd = Float.parseFloat(stringjd);
                }
                catch (Exception e) {
                    Toast.makeText(this, getString(R.string.cameraactivity_jdfanwei), Toast.LENGTH_SHORT).show();
                    jdEditText.setFocusable(true);
                    jdEditText.setFocusableInTouchMode(true);
                    jdEditText.requestFocus();
                    return;
                }
                // Bounds are inclusive: 180 and -180 pass, 180.5 is rejected.
                if (fjd > 180 || fjd < -180) {
                    Toast.makeText(this, getString(R.string.cameraactivity_jdfanwei), Toast.LENGTH_SHORT).show();
                    jdEditText.setFocusable(true);
                    jdEditText.setFocusableInTouchMode(true);
                    jdEditText.requestFocus();
                    return;
                }
                String stringwd = wdEditText.getText().toString();
                float fwd;
                try {
                    fwd = Float.parseFloat(stringwd);
                }
                catch (Exception e) {
                    Toast.makeText(this, getString(R.string.cameraactivity_wdfanwei), Toast.LENGTH_SHORT).show();
                    wdEditText.setFocusable(true);
                    wdEditText.setFocusableInTouchMode(true);
                    wdEditText.requestFocus();
                    return;
                }
                // Same inclusive check for the second field, from -90 to 90.
                if (fwd > 90 || fwd < -90) {
                    Toast.makeText(this, getString(R.string.cameraactivity_wdfanwei), Toast.LENGTH_SHORT).show();
                    wdEditText.setFocusable(true);
                    wdEditText.setFocusableInTouchMode(true);
                    wdEditText.requestFocus();
                    return;
                }
                // Fields are assigned only after both values pass, so a rejected second value
                // leaves the stored pair unchanged.
                jindu=fjd;
                weidu=fwd;
                type = 1;
            }
            // Reuses the launching intent as the result, so the caller reads back the same keys it
            // supplied. If neither radio button is checked, the original values go back unchanged.
            Intent intent = getIntent();
            intent.putExtra("extra_data_type", type);
            intent.putExtra("extra_data_jd", jindu);
            intent.putExtra("extra_data_wd", weidu);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

}
