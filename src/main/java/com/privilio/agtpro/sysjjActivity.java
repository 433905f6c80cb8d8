/*
 * Activity that shows the value received as extra_data_jj along with the device make, model and
 * the received focal length and sensor size, and lets the user enter a new value. The confirm
 * button accepts an empty entry as 0 or a number from 20 to 35 and returns it as extra_data_xzjj
 * with RESULT_OK. Cancel returns the received value as extra_data_jj with RESULT_CANCELED.
 */
package com.privilio.agtpro;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class sysjjActivity extends BaseActivity implements View.OnClickListener {


	EditText lsJjText;
	float lsjj = 0;
	float sensorwidth = 0, sensorheight = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_sysjj);

		Intent intent = getIntent();
		lsjj = intent.getFloatExtra("extra_data_jj", 0);
		float imagejj = intent.getFloatExtra("extra_data_xzjj", 0);
		sensorwidth = intent.getFloatExtra("extra_data_sensorwidth", 0);
		sensorheight = intent.getFloatExtra("extra_data_sensorheight", 0);
		float sensorFocalLength = intent.getFloatExtra("extra_data_focalLength", 0);

		lsJjText = (EditText) findViewById(R.id.sysjjactivity_JjEdit);

		// The edit box is prefilled only with a positive extra_data_xzjj; 0 or an absent extra
		// leaves it empty.
		if (imagejj > 0)
			lsJjText.setText(Float.toString(imagejj));

		Button bt = (Button) findViewById(R.id.sysjjactivity_button1);
		bt.setOnClickListener(this);
		bt = (Button) findViewById(R.id.sysjjactivity_button_qx);
		bt.setOnClickListener(this);

		TextView tv = (TextView) findViewById(R.id.sysjjactivity_textView);
		tv.setText(Float.toString(lsjj));

		TextView tvxh = (TextView) findViewById(R.id.sysjjactivity_textView_xh);
		tvxh.setText(Build.MANUFACTURER + " " + Build.MODEL + "  "
				+ String.valueOf(sensorFocalLength) + " "
				+ String.valueOf(sensorwidth) + " "
				+ String.valueOf(sensorheight));

	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.sysjjactivity_button1) {
			String sjj = lsJjText.getText().toString();
			if (sjj.length() == 0) {
				lsjj = 0;
			} else {
				float fjj = 0;
				try {
					fjj = Float.parseFloat(sjj);
				} catch (Exception e) {
					// Unparseable text shows the range message and keeps the activity open with
					// focus back on the box.
					Toast.makeText(this, R.string.sysjjactivity_qsrfw, Toast.LENGTH_SHORT).show();
					lsJjText.setFocusable(true);
					lsJjText.setFocusableInTouchMode(true);
					lsJjText.requestFocus();
					return;
				}
				// 0 passes as a cleared value; otherwise 18 or 36 is refused and 28 accepted.
				if ((fjj != 0 ) && (fjj < 20 || fjj > 35)) {
					Toast.makeText(this, R.string.sysjjactivity_qsrfw, Toast.LENGTH_SHORT).show();
					lsJjText.setFocusable(true);
					lsJjText.setFocusableInTouchMode(true);
					lsJjText.requestFocus();
					return;

				}
				lsjj = fjj;
			}

			// The launching intent is reused as the result, so its other extras go back to the
			// caller too.
			Intent intent = getIntent();
			intent.putExtra("extra_data_xzjj", lsjj);
			setResult(RESULT_OK, intent);
			finish();

		}
		if (v.getId() == R.id.sysjjactivity_button_qx) {

			Intent intent = getIntent();
			intent.putExtra("extra_data_jj", lsjj);
			setResult(RESULT_CANCELED, intent);
			finish();
		}

	}


	/**
	 * Returns true only when each listed permission is granted; an empty array gives true.
	 */
	private boolean checkPermissionAllGranted(String[] permissions) {
		for (String per : permissions) {
			if (ContextCompat.checkSelfPermission(this, per) != PackageManager.PERMISSION_GRANTED) {
				// 只要有一个权限没有被授予, 则直接返回 false
				return false;
			}
		}
		return true;
	}

}
