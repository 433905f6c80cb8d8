/*
 * Shows native-supplied options as a checkable list with per-row background colors and saves the
 * edited flags and colors back through native calls. onCreate reads the option count, packed label
 * bytes, flags and colors, then hands labels, flags and colors to VipSetAdapter, which edits the
 * flag and color arrays in place. The first button saves those arrays and returns RESULT_OK, the
 * second returns RESULT_CANCELED without saving, and the other two reset flags to native defaults
 * or clear them all.
 */
package com.privilio.agtpro;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VipSetActivity extends BaseActivity implements View.OnClickListener {
	private Button qxbutton = null;	
	private Button qbxbutton = null;	
	private ListView listview = null;
	VipSetAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vipset);
		List<String>strslist1 = new ArrayList<>();
		int count = getoptionscountJNI();
		if(count>0)
		{
			byte[] bs = getoptionscsJNI();
			// Labels arrive as one block of equal-width records, so each record is bs.length/count
			// bytes; with 60 bytes and 3 options, option 1 is bytes 20 to 39.
			int ss = bs.length/count;
			for(int i=0;i<count;i++){
				byte[] nowbs = Arrays.copyOfRange(bs,i*ss,i*ss+ss);
				String utfStr="";
				try{
					// Records are decoded as GBK; if that encoding is unsupported the row keeps an
					// empty label, so row positions still line up with the flag and color arrays.
					utfStr = new String( nowbs , "GBK" );
				}catch (UnsupportedEncodingException e){
				}
				strslist1.add(utfStr);
			}
			boolean[] chs;
			chs = getoptionsbJNI();
			int[] backcolors;
			backcolors = getoptionsvJNI();
			
			listview = findViewById(R.id.setactivity_listview);
			adapter = new VipSetAdapter(VipSetActivity.this,R.layout.mysetlist,strslist1,chs,backcolors);
			listview.setAdapter(adapter);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				}
			});
			listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		}
		((Button)this.findViewById(R.id.setactivity_button1)).setOnClickListener(this);
		((Button)this.findViewById(R.id.setactivity_button2)).setOnClickListener(this);
		
		qxbutton = (Button)this.findViewById(R.id.setactivity_qxbutton);
		qxbutton.setOnClickListener(this);
		qbxbutton = (Button)this.findViewById(R.id.setactivity_qbxbutton);
		qbxbutton.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		if(view.getId()==R.id.setactivity_button1){
			// With no options there is no adapter and nothing to save.
			if(adapter!=null){
				boolean[] chs;
				chs = adapter.chs;
				setoptionsbJNI(chs);
				// Colors still equal to the default are turned back to 0 before saving, matching
				// the 0 that the adapter treats as "use the default" when it first binds.
				adapter.chulibackcolors();
				setoptionsvJNI(adapter.backcolors);
			}
			setResult(RESULT_OK, getIntent()); 
			finish();
		}
		else if(view.getId()==R.id.setactivity_button2){
			setResult(RESULT_CANCELED, getIntent()); 
			finish();
		}
		else if(adapter==null){
			// The default and clear-all buttons have no options to change.
		}
		else if(view.getId()==R.id.setactivity_qxbutton){
			boolean[] defchs;
			defchs = getoptionsbdefaultJNI();
			adapter.change(defchs);
		}
		else if(view.getId()==R.id.setactivity_qbxbutton){
			adapter.changeall(false);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent( MotionEvent ev) {
		// While the adapter's color popup is open, touches to the activity's own views are
		// dropped, so the list and buttons cannot change underneath it.
		if (adapter!=null&&adapter.popupWindow!=null&&adapter.popupWindow.isShowing()){
			return false;
		}
		else{
			return super.dispatchTouchEvent(ev);
		}
	}
	
	public native boolean setoptionsbJNI(boolean[] b);
	public native boolean[] getoptionsbJNI();
	public native boolean setoptionsvJNI(int[] v);
	public native int[] getoptionsvJNI();
	public native boolean[] getoptionsbdefaultJNI();
	public native byte[] getoptionscsJNI();
	public native int getoptionscountJNI();
}
