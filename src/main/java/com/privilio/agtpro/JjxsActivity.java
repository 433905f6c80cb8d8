/*
 * Lets the user edit one float, received and returned under "extra_data_jjxs". The only button
 * parses the text and accepts either 0 or a value from 0.2 to 6. For any other input it shows a
 * range hint and moves focus back to the field. On success it finishes with RESULT_OK and returns
 * the launching intent carrying the new value.
 */
package com.privilio.agtpro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class JjxsActivity extends BaseActivity implements View.OnClickListener
{
	float lsjjxs;
	EditText lsJjxsText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_jjxs);

		Intent intent = getIntent();
		lsjjxs = intent.getFloatExtra("extra_data_jjxs",0f);

		lsJjxsText = (EditText) this.findViewById(R.id.JjxsText);
		lsJjxsText.setText(Float.toString(lsjjxs));

		Button button = (Button) this.findViewById(R.id.jjxtbutton);
		button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		if(v.getId()== R.id.jjxtbutton){
			String s = lsJjxsText.getText().toString();
			float f;
			try{
				f = Float.parseFloat(s);
			}catch(Exception e){
				Toast.makeText(this,R.string.jjxsform_qsrfw,Toast.LENGTH_SHORT).show();
				lsJjxsText.setFocusable(true);
				lsJjxsText.setFocusableInTouchMode(true);
				lsJjxsText.requestFocus();
				return;
			}
			// Zero bypasses the range check. An entry of 0.1 is rejected, while 0 and 2.5 are
			// accepted.
			if(f!=0)
				if(f < 0.2 || f > 6) {
					Toast.makeText(this, R.string.jjxsform_qsrfw, Toast.LENGTH_SHORT).show();
					lsJjxsText.setFocusable(true);
					lsJjxsText.setFocusableInTouchMode(true);
					lsJjxsText.requestFocus();
					return;
				}
			lsjjxs = f;
			// The launching intent is returned with only this one extra replaced.
			Intent intent = getIntent();
			intent.putExtra("extra_data_jjxs",lsjjxs);
			setResult(Activity.RESULT_OK,intent);
			finish();
		}
	}
}
