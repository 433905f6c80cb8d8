/*
 * An ArrayAdapter that shows each string as HTML in the TextView with id text1 inside the given
 * row layout. It inflates a new row only when no recycled row is supplied.
 */
package com.privilio.agtpro;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

class PanAdapter extends ArrayAdapter<String> {
	Context savecontext;
	int saveresourceid;

	List<String> mdata; //your data is here

	public PanAdapter(Context context, int textViewResourceId,
	                    List<String> objects) {
		super(context, textViewResourceId, objects);
		savecontext = context;
		mdata = objects;
		saveresourceid = textViewResourceId;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null)
			view = LayoutInflater.from(savecontext).inflate(saveresourceid,parent,false);

		TextView textView = (TextView) view.findViewById(R.id.text1);
		// If the layout has no text1 view, the row is returned without any text.
		if (textView != null) {
			// Html.fromHtml turns markup inside the item string into styled text.
			textView.setText(Html.fromHtml(mdata.get(position)));
		}
		return view;
	}
}
