/*
 * Backs a list of checkbox rows whose checked states live in a caller-supplied boolean array,
 * index-aligned with the label list. Each getView call records its checkbox by position, so the
 * shared listener can change sibling rows. The first row acts as a master switch that enables rows
 * 1 to 3, and rows 1 and 3 exclude each other.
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

class CSetAdapter extends ArrayAdapter<String> {

    /**
     * Shared with the caller rather than copied, so the listener's writes are what the caller
     * reads back as the final choices.
     */
    public boolean[] chs;
    Context savecontext;
    List<String> mdata;
    int saveresourceid;
    /**
     * Sized from chs, so chs must have as many entries as the label list. A slot fills only once
     * its row has been bound.
     */
    CheckBox[] checkBoxs;
    /**
     * A value of 1 gives rows the red-mode text and tint colours; any other value leaves the
     * layout defaults.
     */
    int redmode=0;
    public CSetAdapter(Context context, int resourceid, List<String> objects, boolean[] chs) {
        super(context, resourceid, objects);
        savecontext = context;
        mdata = objects;
        saveresourceid = resourceid;
        this.chs = chs;
        checkBoxs=new CheckBox[this.chs.length];

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(savecontext).inflate(saveresourceid, parent, false);
        CheckBox cb = convertView.findViewById(R.id.mysetlist_checkbox1);
        // Overwritten on every bind, so the slot holds the checkbox currently showing that
        // position.
        checkBoxs[position]=cb;
        if (cb != null) {
            cb.setText(mdata.get(position));
            cb.setChecked(chs[position]);
            if(redmode==1){
                cb.setTextColor(ContextCompat.getColor(getContext(), R.color.color_redmode_text));
                cb.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(),R.color.color_redmode_text)));
            }
            // Rows after the first can be used only while row 0 is checked.
            if (position > 0) {
                if (chs[0]) {
                    cb.setEnabled(true);
                } else {
                    cb.setEnabled(false);
                }
            } else {
                cb.setEnabled(true);
            }
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    String ftext = buttonView.getText().toString();
                    // Maps the row back to its index by label text, so a duplicate label resolves
                    // to its first occurrence.
                    int i = mdata.indexOf(ftext);
                    if (i >= 0) {
                        chs[i] = isChecked;
                        // Assumes at least four rows whose checkboxes are already bound. Toggling
                        // row 0 enables or disables rows 1 to 3 together.
                        if (i == 0) {
                            if (isChecked) {
                                checkBoxs[1].setEnabled(true);
                                checkBoxs[2].setEnabled(true);
                                checkBoxs[3].setEnabled(true);
                            } else {
                                checkBoxs[1].setEnabled(false);
                                checkBoxs[2].setEnabled(false);
                                checkBoxs[3].setEnabled(false);
                              }
                        }
                        // Checking row 1 unchecks row 3, and checking row 3 unchecks row 1. That
                        // setChecked call fires this listener for the other row, which updates its
                        // chs entry as well.
                        if (i == 1) {
                            if (isChecked){
                                checkBoxs[3].setChecked(false);
                                }
                        }
                        if (i == 3) {
                            if (isChecked){
                                checkBoxs[1].setChecked(false);
                                }
                        }
                    }
                }
            });
        }
        return convertView;

    }


}
