/*
 * Edits an eight-flag setting held by native code. onCreate loads the item labels from an asset,
 * reads the current value through getdrawsetchinesexzJNI, splits its low eight bits into a boolean
 * array and hands that array to CSet2Adapter, whose checkboxes change it in place. The OK button
 * packs the array back into a bit mask, passes it to setdrawsetchinesexzJNI and returns RESULT_OK.
 * The cancel button returns RESULT_CANCELED without writing anything.
 */
package com.privilio.agtpro;

import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CSet2Activity extends BaseActivity implements View.OnClickListener {
    CSet2Adapter adapter;
    private ListView listview = null;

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
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set2);

        //数据源
        List<String> datas = new ArrayList<String>();

        //从assets里读取数据到集合
        try {
            // 获取assets资源管理器
            AssetManager assetManager = getAssets();
            // 通过管理器打开文件并读取
            InputStream s = assetManager.open("cset2.dau");
            BufferedReader reader=new BufferedReader(new InputStreamReader(s));
            //第一行是大小
            String ss;
            // The first line gives how many labels to read and must be a decimal integer, since
            // Integer.parseInt throws NumberFormatException otherwise.
            ss = reader.readLine();
            int mysize = Integer.parseInt(ss);
            int i=0;
            // Stops after that many labels or at end of file, whichever comes first; a count of 3
            // followed by five lines keeps only the first three. A count of 0 still keeps one
            // label, because the check comes after the add.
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

        // Eight slots, for bit 0 to bit 7 of the native value; the adapter keeps and edits this
        // same array.
        boolean[] chs = {false,false,false,false,false,false,false,false};
        //分解值
        int aa = getdrawsetchinesexzJNI();
        // Bit n sets chs[n]; for example, 0x09 (binary 1001) starts items 0 and 3 checked. Bits
        // above 0x80 are ignored.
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
        if (((aa&0x10))>0) {
            chs[4]=true;
        }
        if (((aa&0x20))>0) {
            chs[5]=true;
        }
        if (((aa&0x40))>0) {
            chs[6]=true;
        }
        if (((aa&0x80))>0) {
            chs[7]=true;
        }

        //配置数据源，上下文，布局界面id(子布局,转成view)，数据源(集合)
        listview = (ListView) findViewById(R.id.setactivity_listview);
        adapter = new CSet2Adapter(this, R.layout.mysetlist,datas, chs);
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


    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.setactivity_button1) {
            //合并值
            int aa=0;
            // Rebuilds the mask from the array the adapter has been editing; with items 0 and 3
            // checked, the value is 0x09.
            if (adapter.chs[0]) {aa|=0x01;}
            if (adapter.chs[1]) {aa|=0x02;}
            if (adapter.chs[2]) {aa|=0x04;}
            if (adapter.chs[3]) {aa|=0x08;}
            if (adapter.chs[4]) {aa|=0x10;}
            if (adapter.chs[5]) {aa|=0x20;}
            if (adapter.chs[6]) {aa|=0x40;}
            if (adapter.chs[7]) {aa|=0x80;}
            setdrawsetchinesexzJNI(aa);

            // Only the OK path stores the new value.
            setResult(RESULT_OK, getIntent());
            finish();
        } else if (view.getId() == R.id.setactivity_button2) {
            // Cancel leaves the native value as it was.
            setResult(RESULT_CANCELED, getIntent());
            finish();
        }
    }
    public native boolean setdrawsetchinesexzJNI(int newv);
    public native int getdrawsetchinesexzJNI();
}
