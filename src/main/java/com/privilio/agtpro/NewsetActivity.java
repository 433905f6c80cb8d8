/*
 * Settings screen for a checkbox and an integer quality value, stored in default SharedPreferences
 * under "agtpzrx_gsms" and "agtpzrx_jpgquality". onCreate loads both, falling back to false and
 * 90. The first button always saves the checkbox but stores the quality only when it is at least
 * 80, then finishes with RESULT_OK. The second button finishes with RESULT_CANCELED and writes
 * nothing.
 */
package com.privilio.agtpro;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

public class NewsetActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Used as the default when no quality value has been stored yet.
	 */
	int jpgquality=90;
	CheckBox CheckBox1 = null;
	EditText editText1 = null;
	/**
	 * Both setters write with commit, which is synchronous, so the values are stored before the
	 * activity finishes.
	 */
	private boolean setSPfInt(String key,int v){
		SharedPreferences.Editor sharedata = PreferenceManager.getDefaultSharedPreferences(this).edit();
		sharedata.putInt(key, v);
		return sharedata.commit();
	}
	private int getSPfInt(String key,int v){
		SharedPreferences sh = PreferenceManager.getDefaultSharedPreferences(this);
		return  sh.getInt(key,v);
	}
	private boolean setSPfbooleam(String key, boolean boolean1){
		SharedPreferences.Editor sharedata = PreferenceManager.getDefaultSharedPreferences(this).edit();
		sharedata.putBoolean(key, boolean1);
		return sharedata.commit();
	}

	private boolean getSPfbooleam(String key, boolean defaultvalue){
		SharedPreferences sh = PreferenceManager.getDefaultSharedPreferences(this);
		return sh.getBoolean(key, defaultvalue);
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_newset);

		CheckBox1 = (CheckBox) findViewById(R.id.sysetactivity_checkBox1);
		boolean iChecked = getSPfbooleam("agtpzrx_gsms",false);
		CheckBox1.setChecked(iChecked);

		Button button = (Button) this.findViewById(R.id.sysetactivity_button1);
		button.setOnClickListener(this);

		Button button2 = (Button) this.findViewById(R.id.sysetactivity_button2);
		button2.setOnClickListener(this);

		editText1 = (EditText) this.findViewById(R.id.sysetactivity_edit1);
		// The filter is built with the bounds 0 and 100.
		editText1.setFilters(new InputFilter[] {new InputFilterMinMax(0.0F,100.0F)});
		jpgquality = getSPfInt("agtpzrx_jpgquality",jpgquality);
		editText1.setText(String.valueOf(jpgquality));
	}
	public void onClick(View v){
		if(v.getId()==R.id.sysetactivity_button1){
			setSPfbooleam("agtpzrx_gsms",CheckBox1.isChecked());
			String s = editText1.getText().toString();
			// Empty text leaves the stored quality unchanged.
			if(s.length() > 0){
				jpgquality = Integer.valueOf(s);
				// A value below 80 is dropped without any message. An entry of 75 keeps the old
				// stored value, yet the screen still returns RESULT_OK.
				if(jpgquality >= 80){
					setSPfInt("agtpzrx_jpgquality",jpgquality);
				}
			}

			Intent intent = getIntent();
			setResult(Activity.RESULT_OK,intent);
			finish();
		}else if(v.getId()==R.id.sysetactivity_button2){
			Intent intent = getIntent();
			setResult(Activity.RESULT_CANCELED,intent);
			finish();
		}
	}
}
