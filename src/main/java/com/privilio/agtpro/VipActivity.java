/*
 * Activates or cancels a VIP level by checking a four-character entry and a 30-digit code locally,
 * then sending them with a device code to a server by HTTP GET on a new thread. Each request
 * thread stores the response text in a field and posts a Runnable to a Handler built with the
 * activity, so the preference writes and view updates run on that Handler's thread. A successful
 * activation stores level 1 or 2 with the returned id; a successful cancellation clears them and
 * resets the native mode to 2. chulienabled recomputes button states and status text from
 * Vipvalue, jihuoyzmessage and Jqm after every change.
 */
package com.privilio.agtpro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class VipActivity extends BaseActivity implements View.OnClickListener {
	EditText editText1=null;
	EditText editText2=null;
	Button button_close=null;
	Button button_jihuo=null;
	Button button_quxiaojh=null;
	Button button_buy=null;
	TextView textView_zt=null;
	TextView textView4=null;
	TextView textView5=null;
	TextView textView6=null;
	public native boolean setdrawsetshuiyinJNI(int drawsetshuiyin);
	/**
	 * Loaded from preferences in onCreate; when non-empty it forces Vipvalue to 0 and replaces the
	 * rights text for inactive users; a successful activation clears it.
	 */
	String jihuoyzmessage;
	/**
	 * Device code from jqmclass; when null, chulienabled disables both the activate and cancel
	 * buttons.
	 */
	String Jqm;
	String Id;
	String Sjh;
	String Sqm;
	/**
	 * 0 inactive, 1 or 2 after the matching activation reply; stored under agtpzrx_vipvalue, the
	 * key SysetActivity reads.
	 */
	Integer Vipvalue;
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
	private boolean setSPfLong(String key,long value)
	{
		SharedPreferences mySharedPreferences= PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putLong(key, value);
		return editor.commit();
	}

	/**
	 * Non-cancelable dialog whose only button just dismisses it.
	 */
	void showmessagebox(String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dialogtitiletishi);
		builder.setMessage(message);

		builder.setCancelable(false);

		builder.setPositiveButton(R.string.buttoncaptionqueding, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// 点击“确认”后的操作

			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();

	}

	/**
	 * Set by the request thread just before posting webjihuohour; holds the joined response body,
	 * or "Error: " plus the exception message.
	 */
	String webjihuoresult;


	Handler webjihuohour_handler=new Handler();
	Runnable webjihuohour=new Runnable() {
		@Override
		public void run() {
			// The two success markers differ ("OK ID:" versus "OKZ ID:"), but both must be tested
			// before the generic [XXXDATA] branch, which they would also match.
			if(webjihuoresult.indexOf("[XXXDATA]OK ID:")>=0)
			{
				// The id is the text between the first colon and the next '['; e.g. "[XXXDATA]OK
				// ID:123[EXXXDATA]" gives "123[EXXXDATA]" and then "123".
				String []arr1=webjihuoresult.split(":");
				String []arr2=arr1[1].split("\\[");
				Id=arr2[0];
				Vipvalue=1;
				jihuoyzmessage="";
				// Activation clears the stored message, sets native mode 0 and resets the stored
				// error time and count before saving the level, id, entry and code.
				setSPfString("agtpzrx_jihuoyzmessage",jihuoyzmessage);
				setdrawsetshuiyinJNI(0);
				setSPfLong("agtpzrx_jihuoyztime_error",0);
				setSPfInt("agtpzrx_Vipwyzcount",0);
				setSPfInt("agtpzrx_vipvalue",Vipvalue);
				setSPfString("agtpzrx_id",Id);
				setSPfString("agtpzrx_sjh",Sjh);
				setSPfString("agtpzrx_sqm",Sqm);
				chulienabled();
				editText2.setText(formatsqm(Sqm));
				showmessagebox(getString(R.string.vipactivity_jhcg));
				}
			else if(webjihuoresult.indexOf("[XXXDATA]OKZ ID:")>=0)
			{
				String []arr1=webjihuoresult.split(":");
				String []arr2=arr1[1].split("\\[");
				Id=arr2[0];
				Vipvalue=2;
				jihuoyzmessage="";
				setSPfString("agtpzrx_jihuoyzmessage",jihuoyzmessage);
				setdrawsetshuiyinJNI(0);
				setSPfLong("agtpzrx_jihuoyztime_error",0);
				setSPfInt("agtpzrx_Vipwyzcount",0);
				setSPfInt("agtpzrx_vipvalue",Vipvalue);
				setSPfString("agtpzrx_id",Id);
				setSPfString("agtpzrx_sjh",Sjh);
				setSPfString("agtpzrx_sqm",Sqm);
				chulienabled();
				editText2.setText(formatsqm(Sqm));
				showmessagebox(getString(R.string.vipactivity_jhcg2));

			}
			else if(webjihuoresult.indexOf("[XXXDATA]")>=0)
			{
				// The text between the first [XXXDATA] and the following [EXXXDATA] is appended to
				// the failure message; e.g. "[XXXDATA]bad[EXXXDATA]" shows the failure text
				// followed by "bad".
				String yuanstr="a"+webjihuoresult;
				String []arr1=yuanstr.split("\\[XXXDATA\\]");
				String []arr2=arr1[1].split("\\[EXXXDATA\\]");
				String message=getString(R.string.vipactivity_jhsb);
		     	message=message+arr2[0];
				showmessagebox(message);
			}
			else
			{
				// Any reply without the marker, including the "Error: " text from a failed
				// request, is reported as no server connection.
				showmessagebox(getString(R.string.vipactivity_wfljfwq));
			}
			return;
		}
	};
	/**
	 * Query is the web_bd base plus sjh, sqm and jqm parameters, concatenated as they stand.
	 */
	private void webjihuo()
	{
		new Thread(new Runnable() {
			@Override
			public void run() {
				String r;
				try {
					String r1=getString(R.string.web_bd);
					String r2="?sjh="+Sjh;
					String r3="&sqm="+Sqm;
					String r4="&jqm="+Jqm;
					String myurl=r1+r2+r3+r4;
					Log.d("VipActivity",r1);
					URL url = new URL(myurl); // 把字符串转换为URL请求地址
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();// 打开连接
					connection.setRequestMethod("GET");
					// 获得响应状态
					int responseCode = connection.getResponseCode();
					// Non-200 codes are thrown as IOException so they land in the same catch as
					// network errors, and the result is posted the same way either way.
					if (HttpURLConnection.HTTP_OK == responseCode) {// 连接成功
						// 当正确响应时处理数据
						StringBuffer sb = new StringBuffer();
						String readLine;
						BufferedReader responseReader = new BufferedReader(
								new InputStreamReader(connection.getInputStream()));
						// readLine drops line breaks, so the body is joined into one string before
						// the marker search.
						while ((readLine = responseReader.readLine()) != null) {
							sb.append(readLine);
						}
						responseReader.close();
						r = sb.toString();
					} else {
						throw new IOException("HTTP error code:" + responseCode);
					}
				} catch (Exception e) {
					e.printStackTrace();
					r = "Error: " + e.getMessage();
				}
				webjihuoresult=r;
				webjihuohour_handler.postDelayed(webjihuohour,0);

			}
		}).start();
	}


	String webquxiaojihuoresult;

	Handler webquxiaojihuohour_handler=new Handler();
	Runnable webquxiaojihuohour=new Runnable() {
		@Override
		public void run() {
			// Any reply containing "[XXXDATA]OK" counts as success; in memory, preferences and
			// both fields the level becomes 0 and the id, entry and code become empty.
			if(webquxiaojihuoresult.indexOf("[XXXDATA]OK")>=0)
			{
				 Vipvalue=0;
				Id="";
				Sjh="";
				Sqm="";
				setSPfInt("agtpzrx_vipvalue",Vipvalue);
				setSPfString("agtpzrx_id",Id);
				setSPfString("agtpzrx_sjh",Sjh);
				setSPfString("agtpzrx_sqm",Sqm);
				editText1.setText(Sjh);
				editText2.setText(formatsqm(Sqm));
				chulienabled();
				// Cancellation resets the native mode to 2, whereas activation set it to 0.
				setdrawsetshuiyinJNI(2);
				showmessagebox(getString(R.string.vipactivity_qxjhcg));
			}
			else if(webquxiaojihuoresult.indexOf("[XXXDATA]")>=0)
			{
				String yuanstr="a"+webquxiaojihuoresult;
				String []arr1=yuanstr.split("\\[XXXDATA\\]");
				String []arr2=arr1[1].split("\\[EXXXDATA\\]");
				String message=getString(R.string.vipactivity_qxjhsb);
				message=message+arr2[0];
				showmessagebox(message);
			}
			else
			{
				showmessagebox(getString(R.string.vipactivity_wfljfwq));
			}
			return;
		}
	};
	/**
	 * Same request flow as webjihuo, using the web_qxbd base and adding the stored id as a
	 * parameter.
	 */
	private void webquxiaojihuo()
	{
		new Thread(new Runnable() {
			@Override
			public void run() {
				String r;
				try {
					String r1=getString(R.string.web_qxbd);
					String r2="?sjh="+Sjh;
					String r3="&sqm="+Sqm;
					String r4="&jqm="+Jqm;
					String r5="&id="+Id;
					String myurl=r1+r2+r3+r4+r5;
					URL url = new URL(myurl); // 把字符串转换为URL请求地址
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();// 打开连接
					connection.setRequestMethod("GET");
					// 获得响应状态
					int responseCode = connection.getResponseCode();
					if (HttpURLConnection.HTTP_OK == responseCode) {// 连接成功
						// 当正确响应时处理数据
						StringBuffer sb = new StringBuffer();
						String readLine;
						BufferedReader responseReader = new BufferedReader(
								new InputStreamReader(connection.getInputStream()));
						while ((readLine = responseReader.readLine()) != null) {
							sb.append(readLine);
						}
						responseReader.close();
						r = sb.toString();
					} else {
						throw new IOException("HTTP error code:" + responseCode);
					}
				} catch (Exception e) {
					e.printStackTrace();
					r = "Error: " + e.getMessage();
				}
				webquxiaojihuoresult=r;
				webquxiaojihuohour_handler.postDelayed(webquxiaojihuohour,0);

			}
		}).start();
	}



   void chulienabled()
	{
		if (getString(R.string.app_name_pro)==getString(R.string.app_name))
		{
			textView5.setText(R.string.vipactivity_vipquanyi_pro);
		}
		else
		{
			textView5.setText(R.string.vipactivity_vipquanyi);
		}

		// Level 0 enables entry and activation; levels 1 and 2 lock them, enable cancel and show
		// the status in dark green.
		if(Vipvalue==0)
	    {
	    	button_jihuo.setEnabled(true);
	    	button_quxiaojh.setEnabled(false);
			button_buy.setEnabled(true);
	    	editText1.setEnabled(true);
	    	editText2.setEnabled(true);
	    	textView_zt.setText(getString(R.string.vipactivity_wjh));
	    	textView_zt.setTextColor(Color.BLACK);
	    	// For inactive users a stored message takes precedence over the rights text chosen
	    	// above.
	    	if (jihuoyzmessage.length()>0)
			{
				textView5.setText(jihuoyzmessage);
			}
	    }
	    else
	    {
	    	button_jihuo.setEnabled(false);
	    	button_quxiaojh.setEnabled(true);
			button_buy.setEnabled(false);
	    	editText1.setEnabled(false);
	    	editText2.setEnabled(false);
	    	if(Vipvalue==1)
	    	{
	    	  textView_zt.setText(getString(R.string.vipactivity_bzbvip));
	    	  textView_zt.setTextColor(Color.rgb(0, 100, 0));
	    	}
	    	else if(Vipvalue==2)
	    	{
	     	  textView_zt.setText(getString(R.string.vipactivity_zybvip));
	     	  textView_zt.setTextColor(Color.rgb(0, 100, 0));
	    	}
	    	textView4.setText(getString(R.string.vipactivity_vipbanquan));
	    }
   
		// Checked last so a missing device code overrides the button states set above.
		if (Jqm==null)
		{
			button_jihuo.setEnabled(false);
			button_quxiaojh.setEnabled(false);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip);
		 Vipvalue=getSPfInt("agtpzrx_vipvalue",0);
		 Id=getSPfString("agtpzrx_id","");
		 Jqm=getSPfString("agtpzrx_jqm","");
		 Sqm=getSPfString("agtpzrx_sqm","");
		 Sjh=getSPfString("agtpzrx_sjh","");
		 Jqm="";

		// An empty device code triggers a fetch from jqmclass; the result is saved only when
		// non-null.
		if (Jqm.length()==0)//说明没有取得机器码
		{
			Jqm=jqmclass.getjqm(this);
			if (Jqm!=null)
				setSPfString("agtpzrx_jqm",Jqm);
		}
		 jihuoyzmessage=getSPfString("agtpzrx_jihuoyzmessage","");
		Log.d("VIPA",jihuoyzmessage);
		// A stored message forces level 0 for this screen without changing the stored level.
		if (jihuoyzmessage.length()>0)
		 Vipvalue=0;
		 
		  button_close=(Button) findViewById(R.id.vipactivity_button1);
		  button_close.setOnClickListener(this);
		  button_jihuo=(Button) findViewById(R.id.vipactivity_button2);
		  button_jihuo.setOnClickListener(this);
		  button_quxiaojh=(Button) findViewById(R.id.vipactivity_button3);
		  button_quxiaojh.setOnClickListener(this);
		button_buy=(Button) findViewById(R.id.vipactivity_button_buy);
		button_buy.setOnClickListener(this);
		button_buy.setVisibility(View.INVISIBLE);
		  textView_zt=(TextView) findViewById(R.id.vipactivity_textView_zt);
		  editText1=(EditText) findViewById(R.id.vipactivity_editText1);
		// The entry is filtered by InputFilterMinMax with bounds 0 and 9999.
		editText1.setFilters(new InputFilter[] { new InputFilterMinMax(0f, 9999f) });
		  editText1.setText(Sjh);
		  editText2=(EditText) findViewById(R.id.vipactivity_editText2);
		editText2.setText(formatsqm(Sqm));
		textView4=(TextView) findViewById(R.id.vipactivity_textView4);
		  textView5=(TextView) findViewById(R.id.vipactivity_textView5);
		  textView6=(TextView) findViewById(R.id.vipactivity_textView6);
		  chulienabled();
		if (Jqm!=null)
		{
			textView6.setText(getString(R.string.vipactivity_sbsbmmh)+Jqm);
		}
		else
		{
			textView6.setText(getString(R.string.vipactivity_wfhdsbsbm)+Jqm);
		}
			
		
	}
	/**
	 * Inserts a space before every fifth character; e.g. "ABCDEFGHIJK" becomes "ABCDE FGHIJ K",
	 * and an empty string stays empty. onClick strips the spaces again before validating.
	 */
	String formatsqm(String yuanstr)
	{
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < yuanstr.length(); i++) {
			// 如果不是第一个字符，且每五个字符分组，则添加空格
			if (i > 0 && i % 5 == 0) {
				result.append(" ");
			}
			// 添加当前字符
			result.append(yuanstr.charAt(i));
		}
		return result.toString();
	}
	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.vipactivity_button1) {
			finish();
		}
		 else if (v.getId() == R.id.vipactivity_button2) 
	      {
			// The entry must be exactly four characters; on any failed check the message is shown,
			// focus moves to the offending field and nothing is sent.
			String sjh=editText1.getText().toString();
			if(sjh.length()!=4)
			{
				showmessagebox(getString(R.string.vipactivity_sjhsw));
				editText1.setFocusable(true);
				editText1.setFocusableInTouchMode(true);
				editText1.requestFocus();
				return;
			}
			String sqm=editText2.getText().toString();
			// Whitespace is removed so the grouped display form is accepted; 30 characters must
			// remain.
			sqm= sqm.replaceAll("\\s+", "");
			if(sqm.length()!=30)
			{
				showmessagebox(getString(R.string.vipactivity_bszybsqm2));
				editText2.setFocusable(true);
				editText2.setFocusableInTouchMode(true);
				editText2.requestFocus();
				return;
			}
			// When the two app-name strings compare equal, the code must start with '2'.
			if (getString(R.string.app_name_pro)== getString(R.string.app_name)) {
				if (sqm.charAt(0) != '2') {
					showmessagebox(getString(R.string.vipactivity_bszybsqm));
					editText2.setFocusable(true);
					editText2.setFocusableInTouchMode(true);
					editText2.requestFocus();
					return;
				}
			}
			int st=0;
			int i=0;
			// Sums the first 29 characters, stopping at the first non-digit; i stays below 29 only
			// when one was found.
			for(i=0;i<29;++i)
			{
				char indextxt=sqm.charAt(i);
				if(Character.isDigit(indextxt)) {
					st+=Character.getNumericValue(indextxt);
				} else {
					break;
				}
			}
			
			
			if (i<29)
			{
				showmessagebox(getString(R.string.vipactivity_bszybsqm3));
				editText2.setFocusable(true);
				editText2.setFocusableInTouchMode(true);
				editText2.requestFocus();
				return;
			}
			// the last digit is a checksum of the first 29 digits
			int ci=Character.valueOf(sqm.charAt(29));
			int baseci=Character.valueOf('0');
			int zj=ci-baseci;
			// The last character minus '0' must equal the sum mod 10; e.g. a sum of 87 needs '7',
			// and a non-digit gives a value outside 0..9 and is rejected.
			if(zj!=st%10)
				{
				showmessagebox(getString(R.string.vipactivity_bszybsqm));
				editText2.setFocusable(true);
				editText2.setFocusableInTouchMode(true);
				editText2.requestFocus();
				return;
			}
			// The fields are updated only after every check passes; the server reply then decides
			// the level.
			Sjh=editText1.getText().toString();
			Sqm=sqm;
			webjihuo();

		  }
		else if (v.getId() == R.id.vipactivity_button3) 
	      {
			// Cancellation sends the stored fields without any local checks.
			webquxiaojihuo();
	      }
		else if (v.getId() == R.id.vipactivity_button_buy) {
			Intent intent=new Intent();
			intent.setClassName("com.privilio.agtpro", "com.privilio.agtpro.BuyActivity");
			// Opens BuyActivity with request code 1.
			startActivityForResult(intent, 1);
		}
	}
}
