/*
 * An ArrayAdapter that shows each label as a checkbox. The checked state of each row is kept in
 * the shared array chs, indexed by position. When a checkbox is toggled, the listener finds the
 * row by looking up its text in mdata and writes the new state to that index. Because indexOf
 * returns the first match, duplicate labels would all update the first slot. When redmode is 1,
 * the text and tick box are drawn in the red-mode color.
 */
package com.privilio.agtpro;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.List;

class SetAdapter extends ArrayAdapter<String>{
	Context savecontext;
	int saveresourceid;

	List<String> mdata; //your data is here

	public SetAdapter(Context context, int resource, List<String> objects, boolean[] chs) {
		super(context, resource, objects);
		savecontext = context;
		mdata = objects;
		saveresourceid = resource;
		this.chs = chs;
		// getView indexes both arrays by position, so the label list must not be longer than chs.
		this.checkBoxs = new CheckBox[this.chs.length];
	}

	/**
	 * Only the value 1 turns on the red-mode colors in getView.
	 */
	int redmode = 0;
	public boolean[] chs;
	CheckBox[] checkBoxs;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null)
			view = LayoutInflater.from(savecontext).inflate(saveresourceid,parent,false);
		final CheckBox checkBox = (CheckBox) view.findViewById(R.id.mysetlist_checkbox1);
		checkBoxs[position] = checkBox;

		if (checkBox != null) {
			checkBox.setText(mdata.get(position));
			// A recycled row still carries its previous listener when setChecked runs. That
			// listener reads the label just set, so it writes chs[position] back to the value it
			// already has.
			checkBox.setChecked(chs[position]);
			if(redmode == 1){
				checkBox.setTextColor(ContextCompat.getColor(this.getContext(), R.color.color_redmode_text));
				checkBox.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(this.getContext(), R.color.color_redmode_text)));
			}

			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton,
				                             boolean checked) {
					String aa = compoundButton.getText().toString();
					// The row is located by its text rather than by position, so the listener
					// stays correct after the view is recycled.
					int ipos = mdata.indexOf(aa);
					if (ipos >= 0) {
						chs[ipos] = checked;
					}

				}
			});
		}
		return view;
	}
}
