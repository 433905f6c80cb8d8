/*
 * Spinner adapter that shows each string of the given list in the TextView myspinneritem_text1 of
 * the supplied layout, at 24 sp, opaque dark red when colormode is 1 and blue otherwise.
 */
package com.privilio.agtpro;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

class myspinnerAdapter extends ArrayAdapter<String> {

	List<String> mdata;
	Context savecontext;
	int saveresourceid;
	int redmode;

	public myspinnerAdapter(Context context, int resourceId,
			List<String> lsdata, int colormode) {
		super(context, resourceId, lsdata);
		savecontext = context;
		mdata = lsdata;
		saveresourceid = resourceId;
		redmode=colormode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Reuses a recycled view when one is passed. Only the selected-item view is styled here;
		// drop-down rows come from ArrayAdapter's own getDropDownView.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(savecontext);
			convertView = inflater.inflate(saveresourceid, parent, false);
		}

		TextView tv = (TextView) convertView.findViewById(R.id.myspinneritem_text1);
		tv.setText(mdata.get(position));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		if(redmode==1) tv.setTextColor(0xffa00000);
		else tv.setTextColor(0xff0000ff);
		return convertView;
	}

}
