/*
 * Lists the lines of one asset text file named by datfilename. The first line gives a count, and
 * each following line, up to that count, becomes one list row. For each line, two native calls on
 * its GBK bytes return numbers that pick the row's HTML font color and a degree value printed
 * beneath it. redmode switches between a red palette and a green and grey one. Tapping a row sends
 * the raw line, parsed as a Uri, to the host activity. The host must implement
 * OnFragmentInteractionListener and also serves as the Context for asset access. datfilename and
 * redmode are read in onCreateView, so the host sets them before the view is created.
 */
package com.privilio.agtpro;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

//处理单个dat文件的列表

public class gotoFragment1 extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    /**
     * Set in onAttach and cleared in onDetach; onCreateView casts it to Context to reach the
     * assets, which relies on onAttach having already run.
     */
    private OnFragmentInteractionListener mListener;
    public ListView listview;
    public String datfilename;
    public int redmode=0;

    /**
     * Holds the raw lines in the same order as the list rows, so a clicked position indexes
     * straight into it; it stays null if reading fails before the array is allocated.
     */
    String[] data=null;

    public gotoFragment1() {
    }

    public static gotoFragment1 newInstance(String param1, String param2) {
        gotoFragment1 fragment = new gotoFragment1();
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
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.gotofragment_1, container, false);
        listview =(ListView)view.findViewById(R.id.ListView1);

        ArrayList<String> list=new ArrayList<String>();

        try {
            AssetManager assets =((Context)mListener).getAssets();
            InputStream is =assets.open(datfilename);
            BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(is));
            String line;
            int intz=0,znum;
            line=bufferedReader.readLine();
            // The count line is parsed with Integer.parseInt, and a non-numeric value throws
            // NumberFormatException, which the IOException handler below does not catch.
            znum=Integer.parseInt(line);      //第一行表示条数
            data=new String[znum];
            // The loop ends at end of file or after znum lines, whichever comes first; for
            // example, a count of 3 over a file of 5 lines keeps only the first 3.
            while ((line = bufferedReader.readLine()) != null) {
                data[intz]=line;
                // The native float is truncated toward zero by the wrapper, so 30.9 becomes 30 and
                // is shown as "30°" and treated as not above 30.
                int dpgd=getdpgd(line);
                String sb=String.valueOf(dpgd);
                int dpgdm=getmaxdpgd(line);
                // The tier is chosen like this: a negative dpgdm gives the dimmest color whatever
                // dpgd is; otherwise dpgd above 30, dpgd from 1 to 30, and dpgd of 0 or below each
                // get their own color. For example, dpgdm 5 with dpgd 12 takes the middle tier,
                // #500000 in red mode and #005000 otherwise.
                if(redmode==1){
                    if(dpgdm<0){
                        list.add("<font color='#100000'><big><big>"+line+"</font><br><font color='#100000'><small>("+getString(R.string.gotofragment1_dqgd)+sb+"°)</font>");
                    }else{
                        if(dpgd>0){
                            if(dpgd>30){
                                list.add("<font color='#800000'><big><big>"+line+"</font><br><font color='#800000'><small>("+getString(R.string.gotofragment1_dqgd)+sb+"°)</font>");
                            }else{
                                list.add("<font color='#500000'><big><big>"+line+"</font><br><font color='#500000'><small>("+getString(R.string.gotofragment1_dqgd)+sb+"°)</font>");
                            }
                        }else{
                            list.add("<font color='#200000'><big><big>"+line+"</font><br><font color='#200000'><small>("+getString(R.string.gotofragment1_dqgd)+sb+"°)</font>");
                        }
                    }
                }else{
                    if(dpgdm<0){
                        list.add("<font color='#A0A0A0'><big><big>"+line+"</font><br><font color='#A0A0A0'><small>("+getString(R.string.gotofragment1_dqgd)+sb+"°)</font>");
                    }else{
                        if(dpgd>0){
                            if(dpgd>30){
                                list.add("<font color='#008000'><big><big>"+line+"</font><br><font color='#008000'><small>("+getString(R.string.gotofragment1_dqgd)+sb+"°)</font>");
                            }else{
                                list.add("<font color='#005000'><big><big>"+line+"</font><br><font color='#005000'><small>("+getString(R.string.gotofragment1_dqgd)+sb+"°)</font>");
                            }
                        }else{
                            list.add("<font color='#002000'><big><big>"+line+"</font><br><font color='#002000'><small>("+getString(R.string.gotofragment1_dqgd)+sb+"°)</font>");
                        }
                    }
                }

                intz++;
                if(intz>=znum) break;
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }


        // The adapter is built after the try block, so a read failure still shows whatever rows
        // were added before it.
        PanAdapter listitemAdapter=new PanAdapter(getActivity(), R.layout.mylist, list);
        listview.setAdapter(listitemAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {    //这个函数是给PanAdapter里的listview用的
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows and data are filled in the same loop, so a row's position is also its index
                // into data.
                if(data==null) return;
                String thestar=data[position];

                mListener.onFragmentInteraction(Uri.parse(thestar));
            }
        });
        listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        return  view;
    }

    /**
     * Forwards only while a host is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time if the host does not implement the callback, so the later casts and
        // calls on mListener can assume it does.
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

    /**
     * Receives the tapped entry's line as a Uri.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    //将字符串按GBK编码后通过jni计算
    public native float getdpgdJNI(byte[] thestar);
    /**
     * GBK bytes go to the native code; an unsupported encoding yields 0, which lands in the lowest
     * non-grey tier unless getmaxdpgd is negative.
     */
    public int getdpgd(String thestar) {
        try {
            return (int) getdpgdJNI(thestar.getBytes("gbk"));  //将String转成GBK编码的byte[]
        } catch (UnsupportedEncodingException e) {
            return 0;
        }
    }

    /**
     * Its result only matters by sign in the caller: below zero selects the grey or dimmest color.
     */
    public native float getmaxdpgdJNI(byte[] thestar);
    public int getmaxdpgd(String thestar) {
        try {
            // Same GBK conversion and truncation toward zero as getdpgd.
            return (int) getmaxdpgdJNI(thestar.getBytes("gbk"));  //将String转成GBK编码的byte[]
        } catch (UnsupportedEncodingException e) {
            return 0;
        }
    }

}
