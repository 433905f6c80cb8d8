/*
 * Edits 22 on/off settings that arrive and leave as intent extras, plus a numeric entry field and
 * an optional red display mode. onCreate reads row labels from the xtset.dau asset, loads flags
 * from the launching intent and gives them to SetAdapter; the confirm button copies the adapter's
 * flags back into that intent and returns RESULT_OK. In red mode a digit keypad popup is built
 * first, then every view is recolored and each EditText is wired to the keypad instead of the
 * system keyboard.
 */
package com.privilio.agtpro;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class XTSetActivity extends BaseActivity implements View.OnClickListener {
	private EditText EditText_fdbs = null;	
	private ListView listview = null;
	SetAdapter adapter;
	/**
	 * Set from the extra_data_redmode extra, staying 0 when it is absent; 1 switches on the keypad
	 * and the red recoloring.
	 */
	int redmode=0;
	PopupWindow popupWindow = null;
	/**
	 * The EditText the keypad currently types into; null when the keypad is closed.
	 */
	EditText noweditText=null;
	TextView keyboardtextview=null;
	View.OnFocusChangeListener editfocusChangeListener=null;
	View.OnClickListener editonClickListener=null;
	/**
	 * Builds the keypad popup and the listeners that attach fields to it; it must run before
	 * setAllViewsColorRed, which wires EditTexts only when editfocusChangeListener is already set.
	 */
	private void createredkeyboard(){
		//红色模式的键盘实现
		View contentView = this.getLayoutInflater().inflate(R.layout.keyboard_redmode,null );
		popupWindow = new PopupWindow(contentView, 
	                                     ViewGroup.LayoutParams.MATCH_PARENT, 
	                                     ViewGroup.LayoutParams.WRAP_CONTENT, true);
		
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		editfocusChangeListener=new View.OnFocusChangeListener() {
			 @Override
			 public void onFocusChange(View view, boolean b) {
			 	// Gaining focus makes this field the keypad target, copies its text into the
			 	// keypad display and shows the keypad at the bottom; losing focus closes it and
			 	// drops the target.
			 	if(b){
			 		noweditText = (EditText)view;
			 		keyboardtextview.setText(noweditText.getText().toString());
			 		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			 	}else{
			 		popupWindow.dismiss();
			 		noweditText=null;
				}
			 }
		 };
		// A click on a field that already has focus fires no focus change, so this reopens the
		// keypad for that field.
		editonClickListener=new View.OnClickListener() {
			@Override
			public void onClick(View view){
				noweditText = (EditText)view;
				keyboardtextview.setText(noweditText.getText().toString());
				popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			}
		};
		View.OnClickListener click = new View.OnClickListener() {
			public void onClick(View v) {
				
				// OK closes the keypad and drops the target, the delete key removes the last
				// character, and every other key is a digit button whose text is appended.
				if(v.getId()==R.id.keyborad_buttonok){
					noweditText=null;
		    		popupWindow.dismiss();
				}
				else if(v.getId()==R.id.keyborad_imageButton_del){
					Editable ss = noweditText.getText();
		    		if(ss.length()>0){
		    			ss.delete(ss.length()-1,ss.length());
		    			keyboardtextview.setText(noweditText.getText().toString());
		    		}
				}
				else
				{
					// Digits are ignored when no field is targeted. Each edit is mirrored in
					// keyboardtextview so the keypad shows the field's current text, e.g. field
					// "12" plus key 3 shows "123".
					Button btn = (Button)v;
		    		if(noweditText!=null){
		    			String s = noweditText.getText().toString();
			    		noweditText.setText(s+btn.getText());
			    		keyboardtextview.setText(noweditText.getText().toString());
		    		}
				}
			}
		};
		contentView.findViewById(R.id.keyborad_button1).setOnClickListener(click);
		contentView.findViewById(R.id.keyborad_button2).setOnClickListener(click);
		contentView.findViewById(R.id.keyborad_button3).setOnClickListener(click);
		contentView.findViewById(R.id.keyborad_button4).setOnClickListener(click);
		contentView.findViewById(R.id.keyborad_button5).setOnClickListener(click);
		contentView.findViewById(R.id.keyborad_button6).setOnClickListener(click);
		contentView.findViewById(R.id.keyborad_button7).setOnClickListener(click);
		contentView.findViewById(R.id.keyborad_button8).setOnClickListener(click);
		contentView.findViewById(R.id.keyborad_button9).setOnClickListener(click);
		contentView.findViewById(R.id.keyborad_button0).setOnClickListener(click);
		contentView.findViewById(R.id.keyborad_buttonok).setOnClickListener(click);
		contentView.findViewById(R.id.keyborad_imageButton_del).setOnClickListener(click);
		keyboardtextview = (TextView)contentView.findViewById(R.id.keyborad_textView);
		
	}
	private void edittextset(EditText ed){
		// Input type TYPE_NULL keeps the system soft keyboard from opening for this field, while
		// the cursor stays visible to show where the keypad types.
		ed.setInputType(InputType.TYPE_NULL);
		ed.setRawInputType(InputType.TYPE_NULL);
		ed.setOnFocusChangeListener(editfocusChangeListener);
		ed.setOnClickListener(editonClickListener); 
 		ed.setCursorVisible(true);
	}
	/**
	 * Walks the view tree depth-first. The type checks are not exclusive: an EditText also matches
	 * TextView, and CheckBox and RadioButton also match Button, so those get both the button
	 * background and the tint.
	 */
	private void setAllViewsColorRed(ViewGroup viewGroup){
		// Hides the status and navigation bars; this and the content background are set again on
		// each recursive call.
		getWindow().getDecorView().setSystemUiVisibility(
    			View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    			| View.SYSTEM_UI_FLAG_FULLSCREEN
    			| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		findViewById(android.R.id.content).setBackgroundColor(getColor(R.color.color_redmode_bg));
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			View child = viewGroup.getChildAt(i);
			if (child instanceof TextView) {
			 ((TextView) child).setTextColor(getColor(R.color.color_redmode_text));
			}
		    if (child instanceof EditText) {
		    	((EditText) child).setTextColor(getColor(R.color.color_redmode_text)); // Set text color for EditText
		    	((EditText) child).setBackgroundResource(R.drawable.myedittext_bg_redmode);
		    	((EditText) child).setLongClickable(false);
				// 可以设置属性 XML -> Edit Text -> text cursor 用以设置光标颜色
				if       (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					((EditText) child).setTextCursorDrawable(R.drawable.mycursor_redmode);
					((EditText) child).setTextSelectHandle(R.drawable.myedittext_bg_redmode);
					((EditText) child).setTextSelectHandleLeft(R.drawable.myedittext_bg_redmode);
					((EditText) child).setTextSelectHandleRight(R.drawable.myedittext_bg_redmode);
				}
		    	if(editfocusChangeListener!=null){
		    		edittextset(((EditText) child));
		    	}
		    }
		    if (child instanceof Button) {
			 ((Button) child).setBackgroundColor( getColor(R.color.color_redmode_button));
			}
		    if (child instanceof RadioButton) {
			 ((RadioButton) child).setButtonTintList(ColorStateList.valueOf(getColor(R.color.color_redmode_text)));
			}
		    if (child instanceof CheckBox) {
			 ((CheckBox) child).setButtonTintList(ColorStateList.valueOf(getColor(R.color.color_redmode_text)));
			}
		    if (child instanceof ViewGroup) {
		    setAllViewsColorRed((ViewGroup) child);
		    }

	    }
	    


	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xtset);
		List<String>strslist1 = new ArrayList<>();
		try{
            // The asset's first line gives the label count and at most that many further lines
            // become row labels; a shorter file gives fewer labels, and on IOException the list
            // keeps whatever was read before it.
            InputStream in = getAssets().open("xtset.dau");
            BufferedReader bufReader = new BufferedReader(new InputStreamReader(in));
            String ss = bufReader.readLine();
            int sl = Integer.parseInt(ss);
            String line="";
            int i=0;
            while((line = bufReader.readLine()) != null) {
                strslist1.add(line);
                i++;
                if(i>=sl)break;
            }
            in.close();
        }catch(IOException e){
            e.printStackTrace();
        }
		// One flag per extra; any extra missing from the intent defaults to true.
		boolean[] chs={false,false,false,false,false,false,false,false,false,false,false,false,false,false,false,false,false,false,false,false,false,false};
		Intent intent=getIntent();
		redmode=intent.getIntExtra("extra_data_redmode",redmode);
		chs[0]=intent.getBooleanExtra("extra_data_value0",true);
		chs[1]=intent.getBooleanExtra("extra_data_value1",true);
		chs[2]=intent.getBooleanExtra("extra_data_value2",true);
		chs[3]=intent.getBooleanExtra("extra_data_value3",true);
		chs[4]=intent.getBooleanExtra("extra_data_value4",true);
		chs[5]=intent.getBooleanExtra("extra_data_value5",true);
		// Row 6 reads extra_data_value13 and rows 7 to 13 read value6 to value12; onClick writes
		// back with the same mapping, so each flag returns under the key it came from.
		chs[6]=intent.getBooleanExtra("extra_data_value13",true);
		chs[7]=intent.getBooleanExtra("extra_data_value6",true);

		chs[8]=intent.getBooleanExtra("extra_data_value7",true);
		chs[9]=intent.getBooleanExtra("extra_data_value8",true);
		chs[10]=intent.getBooleanExtra("extra_data_value9",true);
		chs[11]=intent.getBooleanExtra("extra_data_value10",true);
		chs[12]=intent.getBooleanExtra("extra_data_value11",true);
		chs[13]=intent.getBooleanExtra("extra_data_value12",true);
		chs[14]=intent.getBooleanExtra("extra_data_value14",true);
		chs[15]=intent.getBooleanExtra("extra_data_value15",true);
		chs[16]=intent.getBooleanExtra("extra_data_value16",true);
		chs[17]=intent.getBooleanExtra("extra_data_value17",true);
		chs[18]=intent.getBooleanExtra("extra_data_value18",true);
		chs[19]=intent.getBooleanExtra("extra_data_value19",true);
		chs[20]=intent.getBooleanExtra("extra_data_value20",true);
		chs[21]=intent.getBooleanExtra("extra_data_value21",true);
		listview = findViewById(R.id.xtsetactivity_listview);
		adapter = new SetAdapter(XTSetActivity.this,R.layout.mysetlist,strslist1,chs);
		adapter.redmode=redmode;
		listview.setAdapter(adapter);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//一、第1个参数parent：AdapterView，为触发事件的AdapterView。
				//二、第2个参数view：View，为在AdapterView中被点击的View，其实就是ListView中每一个item对应的布局。
				//三、第3个参数position：int，为当前点击的View在ListView中的位置。
				//四、第4个参数id：long，点击项的行id。
			}
		});
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		((Button)this.findViewById(R.id.xtsetactivity_button1)).setOnClickListener(this);
		((Button)this.findViewById(R.id.xtsetactivity_button2)).setOnClickListener(this);

		EditText_fdbs = (EditText)findViewById(R.id.xtsetactivity_editText);
		// Passes InputFilterMinMax the range 1.0 to 3.0 and starts the field at 1.
		EditText_fdbs.setFilters(new InputFilter[] {new InputFilterMinMax(1.0f, 3.0f)});
		EditText_fdbs.setText("1");
		// The keypad is created before recoloring so that setAllViewsColorRed finds its listeners
		// and attaches every EditText to it.
		if(redmode==1){
			createredkeyboard();
			View v=this.findViewById(android.R.id.content);
			setAllViewsColorRed((ViewGroup)v);
		}


	}
	
	@Override
	public void onClick(View view) {
		if(view.getId()==R.id.xtsetactivity_button1){
			
			Intent intent=getIntent();
			
			// Results are written into the launching intent itself, which is then returned with
			// RESULT_OK.
			intent.putExtra("extra_data_value0",adapter.chs[0]);
			intent.putExtra("extra_data_value1",adapter.chs[1]);
			intent.putExtra("extra_data_value2",adapter.chs[2]);
			intent.putExtra("extra_data_value3",adapter.chs[3]);
			intent.putExtra("extra_data_value4",adapter.chs[4]);
			intent.putExtra("extra_data_value5",adapter.chs[5]);
			intent.putExtra("extra_data_value6",adapter.chs[7]);
			intent.putExtra("extra_data_value7",adapter.chs[8]);
			intent.putExtra("extra_data_value8",adapter.chs[9]);
			intent.putExtra("extra_data_value9",adapter.chs[10]);
			intent.putExtra("extra_data_value10",adapter.chs[11]);
			intent.putExtra("extra_data_value11",adapter.chs[12]);
			intent.putExtra("extra_data_value12",adapter.chs[13]);
			// Mirrors the read order in onCreate: row 6 goes back to extra_data_value13.
			intent.putExtra("extra_data_value13",adapter.chs[6]);
			intent.putExtra("extra_data_value14",adapter.chs[14]);
			intent.putExtra("extra_data_value15",adapter.chs[15]);
			intent.putExtra("extra_data_value16",adapter.chs[16]);
			intent.putExtra("extra_data_value17",adapter.chs[17]);
			intent.putExtra("extra_data_value18",adapter.chs[18]);
			intent.putExtra("extra_data_value19",adapter.chs[19]);
			intent.putExtra("extra_data_value20",adapter.chs[20]);
			intent.putExtra("extra_data_value21",adapter.chs[21]);
			setResult(RESULT_OK, intent);
			finish();
		}
		else if(view.getId()==R.id.xtsetactivity_button2){
			// Cancel returns the launching intent unchanged, with RESULT_CANCELED.
			setResult(RESULT_CANCELED, getIntent());
			finish();
		}
	}
}
