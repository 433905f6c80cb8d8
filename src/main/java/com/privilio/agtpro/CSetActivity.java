/*
 * Edits a four-flag setting stored in the default shared preferences under xianshichinesexz.
 * onCreate loads labels from an asset, splits the stored value's low four bits into a boolean
 * array, and hands it with the redmode extra to CSetAdapter. The OK button packs the adapter's chs
 * back into a mask, saves it and returns RESULT_OK; cancel returns RESULT_CANCELED. When the
 * starting intent carries extra_data_redmode equal to 1, setAllViewsColorRed recolors the whole
 * view tree and hides the system bars.
 */
package com.privilio.agtpro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CSetActivity extends BaseActivity implements View.OnClickListener {
    private ListView listview = null;
    CSetAdapter adapter;
    /**
     * Copied from the intent extra in onCreate; it is 0 when the extra is absent, and only 1
     * triggers recoloring.
     */
    int redmode = 0;
    /**
     * The set helper commits synchronously and returns whether the write succeeded; the get helper
     * returns the given default when the key is absent.
     */
    private boolean setSPfint(String key, int value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    private int getSPfint(String key, int value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        return sp.getInt(key, value);
    }

    /**
     * Walks the tree depth first, coloring each child by type. The checks are independent, so a
     * view matching several types gets each treatment; for example, a CheckBox is also a Button
     * and a TextView, so it gets red text, a red button background and a red tint.
     */
    private void setAllViewsColorRed(ViewGroup parentView) {
        // 隐藏状态栏和导航栏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // 设置背景色
        findViewById(android.R.id.content).setBackgroundColor(getColor(R.color.color_redmode_bg));

        // 遍历所有子View
        for (int i = 0; i < parentView.getChildCount(); i++) {
            View childView = parentView.getChildAt(i);
            // 检查子View是否为TextView或EditText，并设置颜色
            if (childView instanceof TextView) {
                ((TextView) childView).setTextColor(getColor(R.color.color_redmode_text));
            }
            if (childView instanceof EditText) {
                EditText aa = ((EditText) childView);
                aa.setTextColor(getColor(R.color.color_redmode_text));
                aa.setBackgroundResource(R.drawable.myedittext_bg_redmode);
                aa.setLongClickable(false);
                // The cursor and selection-handle setters exist only from API 29, so older devices
                // keep the default cursor and handles.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q) {
                    aa.setTextCursorDrawable(R.drawable.mycursor_redmode);
                    aa.setTextSelectHandle(R.drawable.myedittext_bg_redmode);
                    aa.setTextSelectHandleLeft(R.drawable.myedittext_bg_redmode);
                    aa.setTextSelectHandleRight(R.drawable.myedittext_bg_redmode);
                }

            }
            if (childView instanceof Button) {
                ((Button) childView).setBackgroundColor(getColor(R.color.color_redmode_button));
            }

            // 判断是否为RadioButton
            if (childView instanceof RadioButton) {
                ((RadioButton) childView).setButtonTintList(ColorStateList.valueOf(getColor(R.color.color_redmode_text)));
            }
            // 判断是否为CheckBox
            if (childView instanceof CheckBox) {
                ((CheckBox) childView).setButtonTintList(ColorStateList.valueOf(getColor(R.color.color_redmode_text)));
            }

            // 递归调用，处理子View的子View
            if (childView instanceof ViewGroup) {
                // A ViewGroup child is handled both by the type checks above and by this recursion
                // into its children.
                setAllViewsColorRed((ViewGroup) childView);
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set2);

        // 获取前一个Activity传递过来的数据
        Intent intent = getIntent();
        // A missing extra yields 0, which keeps the normal colors.
        redmode = intent.getIntExtra("extra_data_redmode", 0);

        //数据源
        List<String> datas = new ArrayList<String>();

        //从assets里读取数据到集合
        try {
            // 获取assets资源管理器
            AssetManager assetManager = getAssets();
            // 通过管理器打开文件并读取
            InputStream s = assetManager.open("cset.dau");
            BufferedReader reader=new BufferedReader(new InputStreamReader(s));
            //第一行是大小
            String ss;
            ss = reader.readLine();
            // Same format as the other settings asset: a count line, then labels. A count of 0
            // still keeps one label, because the check follows the add.
            int mysize = Integer.parseInt(ss);
            int i=0;
            while ((ss = reader.readLine()) != null) {
                datas.add(ss);
                i++;
                if (i>=mysize) {
                    break;
                }
            }
            s.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Four slots for bits 0 to 3; CSetAdapter receives this same array.
        boolean[] chs = {false,false,false,false};
        //分解值
        int aa = getSPfint("xianshichinesexz",12);
        if (((aa&0x01))>0) {
            chs[0]=true;
        }
        if (((aa&0x02))>0) {
            chs[1]=true;
        }
        if (((aa&0x04))>0) {
            chs[2]=true;
        }
        if (((aa&0x08))>0) {
            chs[3]=true;
        }

        //配置数据源，上下文，布局界面id(子布局,转成view)，数据源(集合)
        listview = (ListView) findViewById(R.id.setactivity_listview);
        // redmode is set on the adapter before setAdapter, so it is in place when the ListView
        // first builds its rows.
        adapter = new CSetAdapter(this, R.layout.mysetlist,datas, chs);
        adapter.redmode = redmode;
        //为listview配置适配器
        listview.setAdapter(adapter);
        //item点击事件，但adapter中配置比此更准确
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
        //点击后产生选中状态被,高亮显示选中的item
        listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        //事件
        Button b = (Button)findViewById(R.id.setactivity_button1);
        b.setOnClickListener(this);
        b = (Button)findViewById(R.id.setactivity_button2);
        b.setOnClickListener(this);

        // Recoloring runs after the adapter is set, but rows the ListView lays out later are not
        // yet in the tree walked here.
        if (redmode == 1) {
            // 递归设置所有视图的文本颜色
            setAllViewsColorRed((ViewGroup) findViewById(android.R.id.content));
        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.setactivity_button1) {
            //合并值
            int aa=0;
            // Example: with items 1 and 3 checked, the mask is 0x02 | 0x08 = 10, which the next
            // onCreate reads back as those two items.
            if (adapter.chs[0]) {aa|=0x01;}
            if (adapter.chs[1]) {aa|=0x02;}
            if (adapter.chs[2]) {aa|=0x04;}
            if (adapter.chs[3]) {aa|=0x08;}

            setSPfint("xianshichinesexz", aa);
            // RESULT_OK is sent only after saving; cancel leaves the stored value
            // unchanged.
            setResult(RESULT_OK, getIntent());
            finish();
        } else if (view.getId() == R.id.setactivity_button2) {
            setResult(RESULT_CANCELED, getIntent());
            finish();
        }
    }

}
