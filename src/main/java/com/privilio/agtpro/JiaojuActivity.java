/*
 * Lets the user edit a date-time string and the float lsmm35focallength, both passed in by the
 * caller, along with three checkboxes of which at most one can be checked at a time. onCreate
 * reads the intent extras and fills the fields. When the int extra "extra_data_djzi" is 1, it
 * hides the date field, the fill-date button, the checkboxes and several labels. Every click goes
 * through onClick. The confirm button validates the value against a native maximum, checks the
 * date with a native checker and checks how the value pairs with the checkboxes. It then saves the
 * visible checkbox states to default SharedPreferences and finishes with RESULT_OK. The other
 * buttons either fill in today's date at midnight or show an info dialog.
 */
package com.privilio.agtpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Calendar;

public class JiaojuActivity extends BaseActivity implements View.OnClickListener
{
	float lsmm35focallength;
	String lsDateTimeOriginalstring;
	EditText lsJiaojuText,lsRiqiText;

	CheckBox CheckBox1,CheckBox2,CheckBox3;
	boolean ispro;

	/**
	 * Writes one boolean to the default SharedPreferences with a synchronous commit and returns
	 * whether the write succeeded.
	 */
	private boolean setSPfbooleam(String key, boolean boolean1){
		SharedPreferences.Editor sharedata = PreferenceManager.getDefaultSharedPreferences(this).edit();
		sharedata.putBoolean(key, boolean1);
		return sharedata.commit();
	}

	private boolean getSPfbooleam(String key, boolean defaultvalue){
		SharedPreferences sh = PreferenceManager.getDefaultSharedPreferences(this);
		return sh.getBoolean(key, defaultvalue);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_jiaoju);

		Intent intent = getIntent();
		lsDateTimeOriginalstring = intent.getStringExtra("extra_data_sj");
		// A default of 0 matters because 0 is the one value the confirm check accepts outside the
		// allowed range.
		lsmm35focallength = intent.getFloatExtra("extra_data_jj",0f);
		ispro = intent.getBooleanExtra("extra_data_ispro",false);

		lsRiqiText = (EditText) this.findViewById(R.id.RiqiText);
		lsRiqiText.setText(lsDateTimeOriginalstring);

		lsJiaojuText = (EditText) this.findViewById(R.id.JiaojuText);
		lsJiaojuText.setText(Float.toString(lsmm35focallength));

		Button button = (Button) this.findViewById(R.id.button);
		button.setOnClickListener(this);

		Button button2 = (Button) this.findViewById(R.id.jjactivity_button2);
		button2.setOnClickListener(this);

		Button button3 = (Button) this.findViewById(R.id.jjactivity_button3);
		button3.setOnClickListener(this);

		CheckBox1 = (CheckBox) findViewById(R.id.jjactivity_checkBox);
		CheckBox1.setOnClickListener(this);
		CheckBox1.setVisibility(View.VISIBLE);
		// Each checkbox starts unchecked, whatever is stored under the jjactivity_checkbox keys.
		CheckBox1.setChecked(false);
		CheckBox2 = (CheckBox) findViewById(R.id.jjactivity_checkBox2);
		CheckBox2.setOnClickListener(this);
		CheckBox2.setVisibility(View.VISIBLE);
		CheckBox2.setChecked(false);
		CheckBox3 = (CheckBox) findViewById(R.id.jjactivity_checkBox3);
		CheckBox3.setOnClickListener(this);
		CheckBox3.setVisibility(View.VISIBLE);
		CheckBox3.setChecked(false);

		// With djzi set to 1, the checkboxes are invisible, so the confirm handler saves none of
		// their states.
		if(intent.getIntExtra("extra_data_djzi",0) == 1){
			button2.setVisibility(View.INVISIBLE);
			CheckBox1.setVisibility(View.INVISIBLE);
			CheckBox2.setVisibility(View.INVISIBLE);
			CheckBox3.setVisibility(View.INVISIBLE);
			lsRiqiText.setVisibility(View.INVISIBLE);
			findViewById(R.id.textView2).setVisibility(View.INVISIBLE);
			findViewById(R.id.textView4).setVisibility(View.INVISIBLE);
			findViewById(R.id.textView5).setVisibility(View.INVISIBLE);
			findViewById(R.id.textView7).setVisibility(View.INVISIBLE);
			findViewById(R.id.textView8).setVisibility(View.INVISIBLE);
			findViewById(R.id.textView10).setVisibility(View.INVISIBLE);
		}

	}
	/**
	 * The dialog cannot be cancelled and its single button does nothing, so the user has to tap
	 * that button to close it.
	 */
	void showmessagebox(String s){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dialogtitiletishi);
		builder.setMessage(s);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.buttoncaptionqueding,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	@Override
	public void onClick(View v) {

		if(v.getId()==R.id.button){
			// The native maximum sets the upper bound of the check and is also inserted into the
			// range hint shown on failure.
			int maxjj = getmaxjiaojuJNI();
			String tsgs = getString(R.string.qingshurujiaojufw1)+String.valueOf(maxjj)+getString(R.string.qingshurujiaojufw2);
			String s = lsJiaojuText.getText().toString();
			float f;
			// Text that cannot be parsed shows the range hint, moves focus back to the field and
			// leaves the activity open.
			try{
				f = Float.parseFloat(s);
			}catch(Exception e){
				Toast.makeText(this,tsgs,Toast.LENGTH_SHORT).show();
				lsJiaojuText.setFocusable(true);
				lsJiaojuText.setFocusableInTouchMode(true);
				lsJiaojuText.requestFocus();
				return;
			}
			// Zero skips the range check. With maxjj 500, an entry of 5 is rejected, while 0 and
			// 50 both pass.
			if(f!=0)
			if(f < 10 || f > maxjj) {
				Toast.makeText(this, tsgs, Toast.LENGTH_SHORT).show();
				lsJiaojuText.setFocusable(true);
				lsJiaojuText.setFocusableInTouchMode(true);
				lsJiaojuText.requestFocus();
				return;
			}
			lsmm35focallength = f;
			lsDateTimeOriginalstring = lsRiqiText.getText().toString();
			// Full-width colons become ASCII colons before the native format check. An empty date
			// skips that check entirely.
			lsDateTimeOriginalstring = lsDateTimeOriginalstring.replaceAll("：",":");
			if(lsDateTimeOriginalstring.length() > 0) {
				if (JianchaDateTimeOriginalstringJNI(lsDateTimeOriginalstring) == false) {
					Toast.makeText(this, getString(R.string.riqigeshiyouwu), Toast.LENGTH_SHORT).show();
					lsRiqiText.setFocusable(true);
					lsRiqiText.setFocusableInTouchMode(true);
					lsRiqiText.requestFocus();
					return;
				}
			}
			// hcheck marks a bad pairing. A nonzero value needs all boxes unchecked, and a value
			// of 0 needs one box checked. For example, 50 with box 2 checked is rejected, and so
			// is 0 with no box checked.
			boolean hcheck = false;
			if(lsmm35focallength != 0){
				if(CheckBox1.isChecked() || CheckBox2.isChecked() || CheckBox3.isChecked()){
					hcheck= true;
				}
			}else{
				if(!CheckBox1.isChecked() && !CheckBox2.isChecked() && !CheckBox3.isChecked()){
					hcheck= true;
				}
			}
			if(hcheck){
				if(lsmm35focallength != 0)Toast.makeText(this,getString(R.string.jiaojuactivity_bnxzdppjj),Toast.LENGTH_LONG).show();
				else Toast.makeText(this,getString(R.string.jiaojuactivity_yxzzdppjj),Toast.LENGTH_LONG).show();
				return;
			}

			// For non-pro callers, the third checkbox blocks confirmation. Which message appears
			// depends on whether a string resource flag equals "N".
			if (!ispro) {
				if (CheckBox3.isChecked()) {
					if(getString(R.string.app_ishuawei).equals("N")) {
						showmessagebox(getString(R.string.jiaojuactivity_xyzyb));
					}else{
						showmessagebox(getString(R.string.jiaojuactivity_xyzyb_huawei));
					}
					return;
				}
			}

			// Only states of visible boxes are stored, so the hidden mode leaves the saved
			// preferences as they were.
			if(CheckBox1.getVisibility() == View.VISIBLE)setSPfbooleam("jjactivity_checkbox1",CheckBox1.isChecked());
			if(CheckBox2.getVisibility() == View.VISIBLE)setSPfbooleam("jjactivity_checkbox2",CheckBox2.isChecked());
			if(CheckBox3.getVisibility() == View.VISIBLE)setSPfbooleam("jjactivity_checkbox3",CheckBox3.isChecked());

			// The result reuses the launching intent. The two edited extras are overwritten and
			// any other extras are returned unchanged.
			Intent intent = getIntent();
			intent.putExtra("extra_data_jj",lsmm35focallength);
			intent.putExtra("extra_data_sj",lsDateTimeOriginalstring);
			setResult(Activity.RESULT_OK,intent);
			finish();
		}else if(v.getId() == R.id.jjactivity_button2){
			long systemTime = System.currentTimeMillis();
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(systemTime);
			int Year = calendar.get(Calendar.YEAR);
			// Calendar.MONTH counts from zero, so 1 is added to get the month number shown to the
			// user.
			int Month = calendar.get(Calendar.MONTH)+1;
			int DAY_OF_MONTH = calendar.get(Calendar.DAY_OF_MONTH);
			int HOUR_OF_DAY = 0;
			int MINUTE = 0;
			int SECOND = 0;
			// The text is built as yyyy-MM-dd followed by 00:00:00, with the year padded to four
			// digits and each other field padded to two.
			lsRiqiText.setText(String.format("%04d-%02d-%02d %02d:%02d:%02d",Year,Month,
					DAY_OF_MONTH,HOUR_OF_DAY,MINUTE,SECOND));
		}else if(v.getId() == R.id.jjactivity_button3){
			showmessagebox(getString(R.string.jiaojuactivity_ysyt));
		}else if(v.getId() == R.id.jjactivity_checkBox){
			if(CheckBox1.isChecked()) {
				CheckBox2.setChecked(false);
				CheckBox3.setChecked(false);
			}
		}else if(v.getId() == R.id.jjactivity_checkBox2){
			if(CheckBox2.isChecked()) {
				CheckBox1.setChecked(false);
				CheckBox3.setChecked(false);
			}
		}else if(v.getId() == R.id.jjactivity_checkBox3){
			if(CheckBox3.isChecked()) {
				CheckBox1.setChecked(false);
				CheckBox2.setChecked(false);
			}
		}
	}
	/**
	 * Implemented in native code. It supplies the upper bound used by the confirm check.
	 */
	public native int getmaxjiaojuJNI();
	public native boolean JianchaDateTimeOriginalstringJNI(String r);
}
