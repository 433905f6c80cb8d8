/*
 * Shows a spinner of named lists, and under it the entries of the list file chosen in the spinner,
 * colored by two native calculations per entry as in gotoFragment1. An asset index file named by
 * datfilename holds name and file-name lines in pairs. setspinner3 fills the spinner from it,
 * restores the last chosen index from default SharedPreferences, and on each selection calls
 * openxbfile to load that file and saves the index. onCreate writes a string from native code to
 * files/hxxb.dau each time the fragment is created. From spinner index 3 upward, entries are
 * reshaped into a "#"-joined key, both for the native calls and for the Uri sent to the host on a
 * tap.
 */
package com.privilio.agtpro;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

//xb文件列表
public class gotoFragment10 extends Fragment {
    /**
     * Raw lines of the list file currently shown, aligned with the list rows; each spinner
     * selection replaces it.
     */
    String[]data=null;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    /**
     * The host, set in onAttach and also used as the Context for files and assets.
     */
    private OnFragmentInteractionListener mListener;
    public ListView listview;
    Spinner spinner3;
    public int redmode=0;
    /**
     * Index of the current spinner entry. Besides positioning the spinner, a value of 3 or more
     * switches getdpgd, getmaxdpgd and the click handler to the split-and-join key, so the order
     * of pairs in the index file matters.
     */
    private int spinner3item;
    public String datfilename;
    /**
     * Pair i sits at positions 2i and 2i+1. The array is sized by the count line, so that count is
     * the number of lines, not the number of pairs.
     */
    String[] xbstrings=null;     //成对存放：xb名称、对应的文件名

    /**
     * Name of the selected pair; it is prefixed with a space to every entry before the native
     * calls, and to the Uri for indices below 3.
     */
    private String nowxbname;
    public gotoFragment10() {
    }

    public static gotoFragment10 newInstance(String param1, String param2) {
        gotoFragment10 fragment = new gotoFragment10();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);

        }
        //从jni取得hxxb.dau的内容，写入files目录
        String fileContentstring=gethxdaufilecsFromJNI();
        // onAttach runs before onCreate in the fragment lifecycle, so mListener is already the
        // host here.
        File destDir = ((Context)mListener).getFilesDir();
        File destFile = new File(destDir, "hxxb.dau");
        if(destFile.exists()) destFile.delete();  //总是用新的
        OutputStream os = null;
        try {
            os = new FileOutputStream(destFile);
            // Written as UTF-8; write errors are swallowed, which can leave the file missing or
            // partly written.
            byte[] a=fileContentstring.getBytes("utf-8");
            os.write(a);
        } catch (IOException e) {
        } finally {
            // Closing in finally releases the stream whether or not the write succeeded.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
        }
    }

    //存键值(int),使用SharedPreferences方法
    private boolean setSPfint(String lab,int thenum){
        // commit() writes synchronously and returns whether it succeeded; setSPfint passes that
        // on, and the caller here ignores it.
        SharedPreferences mySharedPreferences= PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putInt(lab,thenum);
        return editor.commit();
    }
    //取键值(int),使用SharedPreferences方法
    private int getSPfint(String lab,int init){
        // Returns init when the key is absent, so on first run the spinner starts at index 0.
        SharedPreferences mySharedPreferences= PreferenceManager.getDefaultSharedPreferences(getActivity());
        return mySharedPreferences.getInt(lab,init);
    }

    /**
     * The flow is: read the pair file, build the labels, set the adapter, then select the saved
     * index. The selection is made before the listener is attached; the spinner reports its
     * selection when it is laid out, and that is how the first list file gets loaded.
     */
    private void setspinner3(){
        try {
            AssetManager assets =((Context)mListener).getAssets();
            InputStream is =assets.open(datfilename);
            BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(is));
            String line;
            int intz=0,znum;
            line=bufferedReader.readLine();
            znum=Integer.parseInt(line);      //第一行表示条数
            xbstrings=new String[znum];

            while ((line = bufferedReader.readLine()) != null) {
                xbstrings[intz]=line;
                intz++;
                // Reading stops after znum lines, even if the file holds more.
                if(intz>=znum) break;
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //在spinner中显示各xb名称
        ArrayList<String> speinnerxs =new ArrayList<>();
        // Integer division drops an unpaired last line; for example, a count of 7 gives 3 spinner
        // entries.
        int intznum=xbstrings.length/2;
        String[] datsonames=new String[intznum];
        for(int i=0;i<intznum;i++){
            int iz=i*2;
            // Only the even-index names are shown, each followed by a space and a string resource.
            speinnerxs.add(xbstrings[iz]+" "+getString(R.string.gotoFragment10_kyqh));
        }

        myspinnerAdapter speinnerxsAdapter=new myspinnerAdapter(getActivity(),R.layout.myspinneritem, speinnerxs,redmode);
        // The red dropdown layout is used in red mode, and the framework's default dropdown
        // otherwise.
        if(redmode==1) speinnerxsAdapter.setDropDownViewResource(R.layout.myspinneritemdropdown_red);
        else speinnerxsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner3.setAdapter(speinnerxsAdapter);
        // The "xbindex" key read here is the same one the listener writes, which restores the last
        // selection across launches.
        spinner3item=getSPfint("xbindex",0);         //把xb最后打开的文件索引显示
        spinner3.setSelection(spinner3item);
        spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position>=0){
                    spinner3item=position;
                    // A spinner position p reads its name from 2p and its file name from 2p+1.
                    nowxbname=xbstrings[position*2];
                    String onoefile=xbstrings[position*2+1];
                    openxbfile(onoefile);
                    setSPfint("xbindex",position);      //保存xb当前打开的文件索引
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * A file of the same name in the app's files directory takes precedence over the packaged
     * asset.
     */
    private void openxbfile(String onoefile){
        ArrayList<String> list=new ArrayList<String>();
        try {
            Context mContext= (Context) mListener;
            File mExternalFile = new File(mContext.getFilesDir(),onoefile);
            InputStream is;
            if(mExternalFile.exists()) {     //files目录里有就用它，否则用assets里的
                is=new FileInputStream(mExternalFile);
            }else{
                AssetManager assets =mContext.getAssets();
                is =assets.open(onoefile);
            }
            if (is!=null){
                BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(is));
                String line;
                int intz=0,znum;
                line=bufferedReader.readLine();
                znum=Integer.parseInt(line);      //第一行表示条数
                data=new String[znum];

                while ((line = bufferedReader.readLine()) != null) {
                    data[intz]=line;
                    // nowxbname is prepended, so for index 3 and up getdpgd has to skip that extra
                    // leading field when it splits.
                    int dpgd=getdpgd(nowxbname+" "+line);
                    String sb=String.valueOf(dpgd);
                    int dpgdm=getmaxdpgd(nowxbname+" "+line);
                    // The color tiers match gotoFragment1. Lines longer than 30 characters get one
                    // big tag instead of two, so a 31-character line is drawn one step smaller
                    // than a 30-character one.
                    if(redmode==1){
                        if(dpgdm<0){
                            if(line.length()>30) list.add("<font color='#100000'><big>"+line+"</font><br><font color='#100000'><small>("+getString(R.string.gotofragment1_dqgd)+sb+"°)</font>");
                            else list.add("<font color='#100000'><big><big>"+line+"</font><br><font color='#100000'><small>("+getString(R.string.gotofragment1_dqgd)+sb+"°)</font>");
                        }else{
                            if(dpgd>0){
                                if(dpgd>30){
                                    if(line.length()>30) list.add("<font color='#800000'><big>"+line+"</font><br><font color='#800000'><small>("+getString(R.string.gotofragment1_dqgd)+sb+"°)</font>");
                                    else list.add("<font color='#800000'><big><big>"+line+"</font><br><font color='#800000'><small>("+getString(R.string.gotofragment1_dqgd)+sb+"°)</font>");
                                }else{
                                    if(line.length()>30) list.add("<font color='#500000'><big>"+line+"</font><br><font color='#500000'><small>("+getString(R.string.gotofragment1_dqgd)+sb+"°)</font>");
                                    else list.add("<font color='#500000'><big><big>"+line+"</font><br><font color='#500000'><small>("+getString(R.string.gotofragment1_dqgd)+sb+"°)</font>");
                                }
                            }else{
                                if(line.length()>30) list.add("<font color='#200000'><big>"+line+"</font><br><font color='#200000'><small>("+getString(R.string.gotofragment1_dqgd)+sb+"°)</font>");
                                else list.add("<font color='#200000'><big><big>"+line+"</font><br><font color='#200000'><small>("+getString(R.string.gotofragment1_dqgd)+sb+"°)</font>");
                            }
                        }
                    }else{
                        if(dpgdm<0){
                            if(line.length()>30) list.add("<font color='#A0A0A0'><big>"+line+"</font><br><font color='#A0A0A0'><small>("+getString(R.string.gotofragment1_dqgd)+sb+"°)</font>");
                            else list.add("<font color='#A0A0A0'><big><big>"+line+"</font><br><font color='#A0A0A0'><small>("+getString(R.string.gotofragment1_dqgd)+sb+"°)</font>");
                        }else{
                            if(dpgd>0){
                                if(dpgd>30){
                                    if(line.length()>30) list.add("<font color='#008000'><big>"+line+"</font><br><font color='#008000'><small>("+getString(R.string.gotofragment1_dqgd)+sb+"°)</font>");
                                    else list.add("<font color='#008000'><big><big>"+line+"</font><br><font color='#008000'><small>("+getString(R.string.gotofragment1_dqgd)+sb+"°)</font>");
                                }else{
                                    if(line.length()>30) list.add("<font color='#005000'><big>"+line+"</font><br><font color='#005000'><small>("+getString(R.string.gotofragment1_dqgd)+sb+"°)</font>");
                                    else list.add("<font color='#005000'><big><big>"+line+"</font><br><font color='#005000'><small>("+getString(R.string.gotofragment1_dqgd)+sb+"°)</font>");
                                }
                            }else{
                                if(line.length()>30) list.add("<font color='#002000'><big>"+line+"</font><br><font color='#002000'><small>("+getString(R.string.gotofragment1_dqgd)+sb+"°)</font>");
                                else list.add("<font color='#002000'><big><big>"+line+"</font><br><font color='#002000'><small>("+getString(R.string.gotofragment1_dqgd)+sb+"°)</font>");
                            }
                        }
                    }
                    intz++;
                    // At most znum entries are read, as in the index file.
                    if(intz>=znum) break;
                }
                is.close();
            }else{
                list.add("Error1:"+onoefile);
            }

        } catch (IOException e) {
            // On an IOException, the rows built so far are still shown, because the adapter is set
            // after the catch.
            e.printStackTrace();
        }
        // A new adapter replaces the old one on every call, so each spinner selection rebuilds the
        // whole list.
        PanAdapter listitemAdapter=new PanAdapter(getActivity(), R.layout.mylist, list);
        listview.setAdapter(listitemAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.gotofragment_10, container, false);
        listview =(ListView)view.findViewById(R.id.gotofragment10_ListView1);
        spinner3 =(Spinner)view.findViewById(R.id.gotofragment10_spinner);

        // This must run after listview and spinner3 are found, because the selection it makes
        // loads a file into listview.
        setspinner3();

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {    //这个函数是给PanAdapter里的listview用的
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(data==null) return;
                String thestar=data[position];
                // The entry must contain the gotoFragment10_maohao string. It is split on single
                // spaces: field 0 is kept, and fields 1 and 2 are each split on that string,
                // keeping the part after it. If the string were ":", the entry "A p:1 q:2" would
                // become "A#1#2".
                if(spinner3item>=3){     //拆分后用“#”连接
                    int z1=thestar.indexOf(getString(R.string.gotoFragment10_maohao));
                    // Entries without the separator are ignored on tap, so no callback is sent.
                    if(z1<0) return;
                    String[] splitstr=thestar.split(" ");
                    String[] spg1=splitstr[1].split(getString(R.string.gotoFragment10_maohao));
                    String[] spg2=splitstr[2].split(getString(R.string.gotoFragment10_maohao));
                    thestar=splitstr[0]+"#"+spg1[1]+"#"+spg2[1];
                }else{     //前面加上当前的xb名称
                    // Below index 3, the Uri carries the same name-space-line string that was
                    // given to the native calls.
                    thestar=nowxbname+" "+thestar;
                }

                mListener.onFragmentInteraction(Uri.parse(thestar));
            }
        });


        return  view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    //将字符串按GBK编码后通过jni计算
    public native float getdpgdJNI(byte[] thestar);
    public int getdpgd(String thestar) {
        // Here the input already starts with nowxbname, so the fields shift by one: splitstr[1] is
        // the entry's first field and [2] and [3] are the halves. This gives the same key as the
        // click handler, which uses [0], [1] and [2].
        if(spinner3item>=3){     //拆分后用“#”连接
            int z1=thestar.indexOf(getString(R.string.gotoFragment10_maohao));
            // Without the separator both wrappers return 0, so the row takes the dpgd-0-or-below
            // color, not the grey one, because 0 is not negative.
            if(z1<0) return 0;
            String[] splitstr=thestar.split(" ");
            String[] spg1=splitstr[2].split(getString(R.string.gotoFragment10_maohao));
            String[] spg2=splitstr[3].split(getString(R.string.gotoFragment10_maohao));
            thestar=splitstr[1]+"#"+spg1[1]+"#"+spg2[1];
        }
        try {
            // The float is truncated toward zero, and an unsupported encoding returns 0.
            return (int) getdpgdJNI(thestar.getBytes("gbk"));  //将String转成GBK编码的byte[]
        } catch (UnsupportedEncodingException e) {
            return 0;
        }
    }

    public native float getmaxdpgdJNI(byte[] thestar);
    public int getmaxdpgd(String thestar) {
        // The same reshaping as in getdpgd; the two must stay in step with each other and with the
        // click handler for the colors to match what a tap sends.
        if(spinner3item>=3){     //拆分后用“#”连接
            int z1=thestar.indexOf(getString(R.string.gotoFragment10_maohao));
            if(z1<0) return 0;
            String[] splitstr=thestar.split(" ");
            String[] spg1=splitstr[2].split(getString(R.string.gotoFragment10_maohao));
            String[] spg2=splitstr[3].split(getString(R.string.gotoFragment10_maohao));
            thestar=splitstr[1]+"#"+spg1[1]+"#"+spg2[1];
        }
        try {
            return (int) getmaxdpgdJNI(thestar.getBytes("gbk"));  //将String转成GBK编码的byte[]
        } catch (UnsupportedEncodingException e) {
            return 0;
        }
    }

    /**
     * Provides the text that onCreate writes to hxxb.dau.
     */
    public native String gethxdaufilecsFromJNI();
}
