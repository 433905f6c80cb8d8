/*
 * Binds each label to a checkbox row and keeps the shared array chs in step with the boxes. Items
 * 1 to 3 are usable only while item 0 is checked, items 4 to 7 only while items 0 and 3 both are,
 * and checking item 1 or 3 unchecks the other. getView sets each row's text, checked state and
 * enabled state from chs and records the row's box in checkBoxs. The checked-change listener
 * updates chs and enables or disables the other recorded boxes. Because chs is the caller's own
 * array, the activity reads the choices straight from it.
 */
package com.privilio.agtpro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.List;

class CSet2Adapter extends ArrayAdapter<String> {
    // 当前上下文，在创建该对象时获取的Activity对应的上下文
    Context savecontext;
    // 当前item对应的资源id，例如mysetlist.xml
    int saveresourceid;
    // 数据源集合
    List<String> mdata;
    //checkbox的state
    public boolean[] chs;
    /**
     * Holds the most recently bound box for each position, so the listener can change other rows'
     * enabled state without looking up their views.
     */
    CheckBox[] checkBoxs;
    public CSet2Adapter(Context context, int resourceId, List<String> data, boolean[] arr) {
        // Adapter的核心工作就是将数据源的内容展示到item界面上，super做的事情就是这些数据的准备工作
        super(context, resourceId, data);
        savecontext = context;
        mdata = data;
        saveresourceid = resourceId;
        chs = arr;
        // One slot per flag; row positions must stay below chs.length, because each row indexes
        // both arrays. A row that is not laid out yet, or not in the list, holds a spare box, so the
        // rules below can set it; getView puts the row's own box in its place, set from chs.
        checkBoxs = new CheckBox[chs.length];
        for (int i = 0; i < chs.length; i++) checkBoxs[i] = new CheckBox(context);
    }
    // 每次加载该Adapter对应的ListView都回走到getView方法，该方法将最终的View返回给Android系统
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A recycled row view may come from another position; the code below resets its text,
        // checked state and enabled state so nothing carries over from that row.
        View v;
        // 当View是第一次加载的时候
        if (view == null) {
            /**
             * 第一个参数：当前Item解析后对应的View的资源id(例如mysetlist.xml)
             * 第二个参数：当前的item加载后需要放在的父布局
             * 第三个参数：当前要加载到父布局中，要不要做ture ： 添加 false ： 不添加
             */
            v = LayoutInflater.from(savecontext).inflate(saveresourceid, viewGroup, false);
        } else {
            v = view;
        }
        CheckBox checkBox1 = v.findViewById(R.id.mysetlist_checkbox1);

        // Replaces the spare box, or an older box bound to this position, so the listener reaches
        // the row most recently shown.
        checkBoxs[position] = checkBox1;
        if (checkBox1 != null) {
            checkBox1.setText(mdata.get(position));
            // On a recycled view, the listener from its last binding is still attached and may
            // fire here; it finds the position from the text just set, so it writes back the value
            // chs already holds, though its enabling rules also run.
            checkBox1.setChecked(chs[position]);
            //第0项没选时，其余项不可用
            if (position>0) {
                if (chs[0]) {
                    if (position < 4) {//1 2 3
                        checkBox1.setEnabled(true);
                    }else {
                        //第3项选中时，后面的项才能选
                        if (chs[3]) {
                            checkBox1.setEnabled(true);
                        } else {
                            checkBox1.setEnabled(false);
                        }
                    }
                } else {
                    checkBox1.setEnabled(false);
                }
            } else {
                checkBox1.setEnabled(true);
            }
            checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean ischecked) {
                    //获取所选文本
                    String text = compoundButton.getText().toString();
                    // The position comes from the box's label, not the captured position, so
                    // labels must be unique; with duplicates, indexOf returns the first match and
                    // that flag changes. A label not found gives -1, and nothing happens.
                    int position = mdata.indexOf(text);
                    if (position >= 0) {
                        chs[position] = ischecked;
                        // Checking item 0 re-enables items 1 to 3 and restores 4 to 7 according to
                        // item 3; unchecking it disables all seven but leaves their flags in chs
                        // unchanged.
                        if (position==0) {
                            if (ischecked) {
                                checkBoxs[1].setEnabled(true);
                                checkBoxs[2].setEnabled(true);
                                checkBoxs[3].setEnabled(true);
                                if (chs[3]) {
                                    checkBoxs[4].setEnabled(true);
                                    checkBoxs[5].setEnabled(true);
                                    checkBoxs[6].setEnabled(true);
                                    checkBoxs[7].setEnabled(true);
                                } else {
                                    checkBoxs[4].setEnabled(false);
                                    checkBoxs[5].setEnabled(false);
                                    checkBoxs[6].setEnabled(false);
                                    checkBoxs[7].setEnabled(false);
                                }
                            } else {
                                checkBoxs[1].setEnabled(false);
                                checkBoxs[2].setEnabled(false);
                                checkBoxs[3].setEnabled(false);
                                checkBoxs[4].setEnabled(false);
                                checkBoxs[5].setEnabled(false);
                                checkBoxs[6].setEnabled(false);
                                checkBoxs[7].setEnabled(false);
                            }
                        }
                        // Unchecking item 1 changes only its own flag.
                        if (position==1) {
                            //勾上第1项时，取消第3项，后面的项不可用
                            if (ischecked) {
                                // setChecked fires that box's own listener, which clears chs[3]
                                // and disables items 4-7; the lines below do the same, also for a
                                // spare box, which has no listener.
                                checkBoxs[3].setChecked(false);
                                chs[3] = false;
                                checkBoxs[4].setEnabled(false);
                                checkBoxs[5].setEnabled(false);
                                checkBoxs[6].setEnabled(false);
                                checkBoxs[7].setEnabled(false);
                            }
                        }
                        if (position==3) {
                            //勾上第3项时，取消第1项，后面的项可用
                            if (ischecked) {
                                // Through its own listener, unchecking item 1 here only clears
                                // chs[1], which is cleared here too for a spare box.
                                checkBoxs[1].setChecked(false);
                                chs[1] = false;
                                checkBoxs[4].setEnabled(true);
                                checkBoxs[5].setEnabled(true);
                                checkBoxs[6].setEnabled(true);
                                checkBoxs[7].setEnabled(true);
                            } else {
                                // Unchecking item 3 disables items 4 to 7 but keeps their flags,
                                // so they stay set in the mask that gets saved.
                                checkBoxs[4].setEnabled(false);
                                checkBoxs[5].setEnabled(false);
                                checkBoxs[6].setEnabled(false);
                                checkBoxs[7].setEnabled(false);
                            }
                        }
                    }
                }
            });
        }
        return v;
    }
}
