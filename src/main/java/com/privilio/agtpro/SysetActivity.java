/*
 * Lets a user change a drawing mode held in native code, limited by a VIP level stored in the
 * default shared preferences. onCreate reads the level and the saved text, binds the views, then
 * calls setenabled, which reads the current mode back from native code and enables, hides or
 * checks controls to match. Ticking the checkbox writes a new mode to native code at once and
 * refreshes the controls. The confirm button writes the mode, saves the text for VIP users and
 * closes with RESULT_OK, while the other button closes with RESULT_CANCELED.
 */
package com.privilio.agtpro;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

public class SysetActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * VIP level loaded in onCreate; only 1 and 2 unlock the checkbox and text field, while any
	 * value above 0 changes the status text and allows the text to be saved.
	 */
	int Vipvalue=0;
	CheckBox CheckBox1=null;
	EditText editText1=null;
	RadioButton RadioButton1=null;
	RadioButton RadioButton2=null;
	Button Button3=null;
	TextView textView1=null;
	public native boolean setdrawsetshuiyinJNI(int drawsetshuiyin);
	public native int getdrawsetshuiyinJNI();
	public native String getwjhshuiyinJNI();

	/**
	 * Each preference helper opens the default preferences; the setters commit synchronously and
	 * return commit's success flag.
	 */
	private boolean setSPfInt(String key,int value)
	{
		SharedPreferences mySharedPreferences= PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putInt(key, value);
		return editor.commit();
	}
	private int getSPfInt(String key,int value)
	{
		SharedPreferences mySharedPreferences= PreferenceManager.getDefaultSharedPreferences(this);
		return mySharedPreferences.getInt(key,value);
	}
	private boolean setSPfbooleam(String key,boolean value)
	{
		SharedPreferences mySharedPreferences= PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putBoolean(key, value);
		return editor.commit();
	}
	private boolean getSPfbooleam(String key,boolean b)
	{
		SharedPreferences mySharedPreferences= PreferenceManager.getDefaultSharedPreferences(this);
		return mySharedPreferences.getBoolean(key, b);
	}
	private boolean setSPfString(String key,String value)
	{
		SharedPreferences mySharedPreferences= PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString(key, value);
		return editor.commit();
	}
	private String getSPfString(String key,String value)
	{
		SharedPreferences mySharedPreferences= PreferenceManager.getDefaultSharedPreferences(this);
		return mySharedPreferences.getString(key,  value);
	}
	void setenabled()
	{
		int drawsetshuiyin;//0 off, 1 / 2 the two watermark modes
		drawsetshuiyin=getdrawsetshuiyinJNI();
		// For non-VIP levels mode 0 is replaced with 2 before the next check, so the checkbox is
		// left as it is for them; for VIP levels mode 0 unchecks the box and then falls back to 2.
		if (Vipvalue!=1&&Vipvalue!=2)
		    if (drawsetshuiyin==0) drawsetshuiyin=2;
		if (drawsetshuiyin==0)
		{
			CheckBox1.setChecked(false);
			drawsetshuiyin=2;
		}
		// Non-VIP: the add button is hidden and the checkbox and text are locked, yet both radio
		// buttons stay enabled. VIP: the add button, text and radios follow the checkbox state.
		if (Vipvalue!=1&&Vipvalue!=2)
		{
			Button3.setVisibility(View.INVISIBLE);
			CheckBox1.setEnabled(false);
			editText1.setEnabled(false);
			RadioButton1.setEnabled(true);
			RadioButton2.setEnabled(true);
		}
		else
		{
			Button3.setVisibility(View.VISIBLE);
			CheckBox1.setEnabled(true);
			if (!CheckBox1.isChecked())
			{
				Button3.setEnabled(false);
				editText1.setEnabled(false);
				RadioButton1.setEnabled(false);
				RadioButton2.setEnabled(false);
			}
			else
			{
				Button3.setEnabled(true);
				editText1.setEnabled(true);
				RadioButton1.setEnabled(true);
				RadioButton2.setEnabled(true);
			}
		}
		// Mode 1 selects the second radio button; 2, or 0 after the fallback above, selects the
		// first.
		if (drawsetshuiyin==1)
		{
			RadioButton2.setChecked(true);
		}
		else
		{
			RadioButton1.setChecked(true);
		}

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_syset);
		// The level must be read before the text source is chosen below and before setenabled
		// runs.
		Vipvalue=getSPfInt("agtpzrx_vipvalue",0);
		CheckBox1 = (CheckBox) findViewById(R.id.sysetactivity_checkBox1);
		CheckBox1.setOnClickListener(this);
		  final Button  mybutton1 = (Button) findViewById(R.id.sysetactivity_button1);
		  mybutton1.setOnClickListener(this);

		final Button  mybutton2 = (Button) findViewById(R.id.sysetactivity_button2);
		mybutton2.setOnClickListener(this);
		editText1 = (EditText) findViewById(R.id.sysetactivity_edit1);
		String sy=getSPfString("agtpzrx_shuiyin","");
		// Non-VIP users see text supplied by native code instead of the saved text.
		if (Vipvalue != 1 && Vipvalue != 2) {
			sy = getwjhshuiyinJNI();
		}
		editText1.setText(sy);
		RadioButton1 =(RadioButton) findViewById(R.id.sysetactivity_radioButton1);
		RadioButton2 =(RadioButton) findViewById(R.id.sysetactivity_radioButton2);
		Button3 = (Button) findViewById(R.id.sysetactivity_button3);
		Button3.setOnClickListener(this);
		textView1=(TextView) findViewById(R.id.sysetactivity_textView);
		if (Vipvalue>0)
		{
			textView1.setText(R.string.sysetactivity_ysvip);
		}
		// Runs last because it touches every view bound above.
		setenabled();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.sysetactivity_button1) {
			// Mode stays 0 when the box is unchecked; otherwise the second radio gives 1 and the
			// first gives 2, the same mapping setenabled reads back.
			int drawsetshuiyin=0;
			if (CheckBox1.isChecked()) {
				if (RadioButton2.isChecked()) {
					drawsetshuiyin=1;
				} else {
					drawsetshuiyin=2;
				}
				// The typed text is stored under agtpzrx_shuiyin only for levels above 0.
				if (Vipvalue>0)
				{
				   setSPfString("agtpzrx_shuiyin",editText1.getText().toString());
				}

			}
			setdrawsetshuiyinJNI(drawsetshuiyin);
			setResult(RESULT_OK, getIntent());
			finish();

		} else if (v.getId() == R.id.sysetactivity_button2) {
			setResult(RESULT_CANCELED, getIntent());
			finish();
		} else if (v.getId() == R.id.sysetactivity_button3) {
			String sy=editText1.getText().toString();
			// A newline separates existing text from the appended app_name_yqsy string, e.g. "abc"
			// becomes "abc", a line break, then that string; an empty field gets the string alone.
			if (sy.length()>0)
			{
				sy+="\n";
			}
			sy+=getString(R.string.app_name_yqsy);
			editText1.setText(sy);
		}
		else if (v.getId() == R.id.sysetactivity_checkBox1) {
			// Same mode mapping as the confirm button, but applied immediately so setenabled
			// re-reads the new value and toggles the controls.
			int drawsetshuiyin=0;
			if (CheckBox1.isChecked()) {
				if (RadioButton2.isChecked()) {
					drawsetshuiyin=1;
				} else {
					drawsetshuiyin=2;
				}
		     }
			setdrawsetshuiyinJNI(drawsetshuiyin);
			setenabled();
		}
		}}
