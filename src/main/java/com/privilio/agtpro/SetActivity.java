/*
 * Settings screen for twelve native boolean drawing flags, a native integer fdbs and a native
 * level shown on a seek bar. onCreate reads checkbox labels from the asset set.dau and the current
 * flags from native getters into one boolean array. It passes both to SetAdapter, which updates
 * that same array as the user toggles checkboxes. The save button writes the array back through
 * the native setters, together with the seek bar and edit text values, and finishes with
 * RESULT_OK. The cancel button finishes with RESULT_CANCELED and changes no native state.
 */
package com.privilio.agtpro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class SetActivity extends BaseActivity implements View.OnClickListener
{

	private SeekBar SeekBar_xztxld = null;
	private EditText EditText_fdbs = null;
	private ListView listview=null;
	SetAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_set);

		ArrayList<String> listStr=new ArrayList<String>();

		try {
			// The file's first line gives a count, and up to that many following lines become
			// labels. A shorter file gives fewer labels. An IOException leaves the list empty or
			// holding only the lines read so far.
			InputStream inputStream = getAssets().open("set.dau");
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
			String sentence;
			// first line holds the number of item lines that follow
			String s = bufferedReader.readLine();
			int cn = Integer.parseInt(s);
			int ncn=0;

			while ((sentence=bufferedReader.readLine())!=null) {
				listStr.add(sentence);
				ncn++;
				// Because the check runs after a line is added, a count of 0 still reads one
				// label.
				if(ncn >= cn)break;
			}
			inputStream.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

		// The index order here must match the label order in set.dau and the setter order in
		// onClick. Flag i is shown beside label i and saved by the i-th setter.
		boolean[] chs=new boolean[]{false,false,false,false,false,false,false,false,false,false,false,false};
		chs[0] = getdrawsetxingzuolianxianJNI();
		chs[1] = getdrawsetxingzuotuxingJNI();
		chs[2] = getdrawsetzhongwenmingJNI();
		chs[3] = getdrawsetbianhaoJNI();
		chs[4] = getdrawsetxinxingxingmingJNI();
		chs[5] = getdrawsetshenkongJNI();
		chs[6] = getdrawsetxsjjbzJNI();
		chs[7] = getdrawsetxxnsJNI();
		chs[8] = getdrawsetmxyJNI();
		chs[9] = getdrawsetkdwJNI();
		chs[10] = getdrawsetmltJNI();
		chs[11] = getdrawsetxdgljjJNI();

		listview= (ListView) findViewById(R.id.setactivity_listview);
		adapter=new SetAdapter(this,R.layout.mysetlist,listStr,chs);
		listview.setAdapter(adapter);
		// Item clicks do nothing. Toggling is handled by each row's checkbox listener in the
		// adapter.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			                                @Override
			                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			                                }
		                                }
		);
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		Button button = (Button) this.findViewById(R.id.setactivity_button1);
		button.setOnClickListener(this);

		Button button2 = (Button) this.findViewById(R.id.setactivity_button2);
		button2.setOnClickListener(this);

		EditText_fdbs = (EditText) findViewById(R.id.setactivity_editText);
		// The filter is built with the bounds 1 and 3.
		EditText_fdbs.setFilters(new InputFilter[] {new InputFilterMinMax(1.0F,3.0F)});
		EditText_fdbs.setText(String.valueOf(getdrawsetfdbsJNI()));

		SeekBar_xztxld = (SeekBar) findViewById(R.id.seekBar_xztxld);
		// The seek bar is offset by 10 from the native value. A native value of 50 shows as
		// progress 40, and saving adds 10 back to give 50.
		SeekBar_xztxld.setProgress(getdrawsetxztxldJNI()-10);

	}

	@Override
	public void onClick(View v) {

		if(v.getId()== R.id.setactivity_button1){
			// adapter.chs is the same array built in onCreate, updated in place by the checkbox
			// listeners, so it holds the user's current choices.
			setdrawsetxingzuolianxianJNI(adapter.chs[0]);
			setdrawsetxingzuotuxingJNI(adapter.chs[1]);
			setdrawsetzhongwenmingJNI(adapter.chs[2]);
			setdrawsetbianhaoJNI(adapter.chs[3]);
			setdrawsetxinxingxingmingJNI(adapter.chs[4]);
			setdrawsetshenkongJNI(adapter.chs[5]);
			setdrawsetxsjjbzJNI(adapter.chs[6]);
			setdrawsetxxnsJNI(adapter.chs[7]);
			setdrawsetmxyJNI(adapter.chs[8]);
			setdrawsetkdwJNI(adapter.chs[9]);
			setdrawsetmltJNI(adapter.chs[10]);
			setdrawsetxdgljjJNI(adapter.chs[11]);

			setdrawsetxztxldJNI(SeekBar_xztxld.getProgress()+10);

			String s = EditText_fdbs.getText().toString();
			// Empty text leaves the native fdbs value unchanged.
			if(s.length() > 0){
				setdrawsetfdbsJNI(Integer.valueOf(s));
			}

			Intent intent = getIntent();
			setResult(Activity.RESULT_OK,intent);
			finish();
		}else if(v.getId()==R.id.setactivity_button2){
			Intent intent = getIntent();
			setResult(Activity.RESULT_CANCELED,intent);
			finish();
		}
	}
	public native boolean getdrawsetbianhaoJNI();
	public native int getdrawsetchinesexzJNI();
	public native boolean getdrawsetdrawnoselJNI();
	public native boolean getdrawsetkdwJNI();
	public native boolean getdrawsetmltJNI();
	public native boolean getdrawsetmxyJNI();
	public native boolean getdrawsetshenkongJNI();
	public native boolean getdrawsetxdgljjJNI();
	public native boolean getdrawsetxingzuolianxianJNI();
	public native boolean getdrawsetxingzuotuxingJNI();
	public native boolean getdrawsetxinxingxingmingJNI();
	public native boolean getdrawsetxsjjbzJNI();
	public native boolean getdrawsetxxnsJNI();
	public native int getdrawsetxztxldJNI();
	public native boolean getdrawsetzhongwenmingJNI();
	public native boolean setdrawsetbianhaoJNI(boolean flag);
	public native boolean setdrawsetchinesexzJNI(int i);
	public native boolean setdrawsetdrawnoselJNI(boolean flag);
	public native boolean setdrawsetkdwJNI(boolean flag);
	public native boolean setdrawsetmltJNI(boolean flag);
	public native boolean setdrawsetmxyJNI(boolean flag);
	public native boolean setdrawsetshenkongJNI(boolean flag);
	public native boolean setdrawsetxdgljjJNI(boolean flag);
	public native boolean setdrawsetxingzuolianxianJNI(boolean flag);
	public native boolean setdrawsetxingzuotuxingJNI(boolean flag);
	public native boolean setdrawsetxinxingxingmingJNI(boolean flag);
	public native boolean setdrawsetxsjjbzJNI(boolean flag);
	public native boolean setdrawsetxxnsJNI(boolean flag);
	public native boolean setdrawsetxztxldJNI(int i);
	public native boolean setdrawsetzhongwenmingJNI(boolean flag);

	public native int getdrawsetfdbsJNI();
	public native boolean setdrawsetfdbsJNI(int d);
}
