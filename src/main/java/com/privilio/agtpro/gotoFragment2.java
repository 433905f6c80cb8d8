/*
 * Shows a form that collects a name, an hour-minute value and a signed degree-minute value, and
 * sends it to the host activity as a single Uri built from a formatted string. The Android
 * lifecycle fixes the call order: onAttach captures the host as mListener, onCreateView inflates
 * the layout and binds the fields, and onActivityCreated wires the buttons. When redmode is 1, a
 * different layout is used, and a popup keypad replaces the system keyboard. That keypad shares
 * popupWindow, noweditText and keyboardtextview between its focus, click and key handlers.
 */
package com.privilio.agtpro;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

public class gotoFragment2 extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private EditText EditText_name;
    private EditText EditText_cjh;
    private EditText EditText_cjm;
    private EditText EditText_cwdu;
    private EditText EditText_cwfen;
    private TextView TextView_ver;
    private TextView textView_xunxing;

    /**
     * Read only in onCreateView, so it must be set before the view is created; 1 selects the
     * redmode layout and popup keypad, and any other value selects the normal layout.
     */
    int redmode;
    PopupWindow popupWindow = null;
    /**
     * The field that keypad keys write into; it is null while no field is targeted.
     */
    EditText noweditText = null;
    /**
     * Mirrors the targeted field's text inside the popup so the user sees what is being typed.
     */
    TextView keyboardtextview = null;


    private Button btn1, btn2;

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    /**
     * Inflates the keypad into a popup and builds the two field listeners that edittextset later
     * attaches, so it must run before any edittextset call or the fields get null listeners. The
     * final true makes the popup focusable.
     */
    private void createredkeyboard(){

        View contentView = getLayoutInflater().inflate(R.layout.keyboard_redmode, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));/*透明背景*/

        // Gaining focus makes this field the keypad target, copies its text into the keypad
        // display and shows the popup at the screen bottom. Losing focus hides the popup and
        // clears the target.
        editfocusChangeListener = new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    noweditText = (EditText) view;
                    keyboardtextview.setText(noweditText.getText().toString());
                    popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                } else {
                    popupWindow.dismiss();
                    noweditText = null;
                }
            }
        };
        // Covers taps on a field that already has focus, where no focus change fires and the popup
        // would otherwise stay hidden.
        editonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noweditText = (EditText) view;
                keyboardtextview.setText(noweditText.getText().toString());
                popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            }

        };




        // One handler serves every key, dispatched by view id: OK closes the keypad, delete
        // removes a character, and any other key appends its own label.
        View.OnClickListener onclick=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(view.getId()==R.id.keyborad_buttonok){
                    noweditText=null;
                    popupWindow.dismiss();

                }
                else if(view.getId()==R.id.keyborad_imageButton_del){ /*退格按钮*/
                    Editable edittext=noweditText.getText();
                    // Removes only the last character, for example "12" becomes "1"; empty text is
                    // left alone.
                    if(edittext.length()>0){
                        edittext.delete(edittext.length()-1,edittext.length());
                        keyboardtextview.setText(noweditText.getText().toString());
                    }
                }
                else {
                    // Appends the button's label to the current text, for example "1" plus key "5"
                    // gives "15", and then refreshes the keypad display.
                    Button nowbutton = (Button) view;
                    if (noweditText != null) {
                        String oldstr = noweditText.getText().toString();
                        noweditText.setText(oldstr + nowbutton.getText());
                        keyboardtextview.setText(noweditText.getText().toString());
                    }
                }

            }
        };

        // Digits 0–9, the f key, OK and delete all share the same handler; a key not registered
        // here does nothing.
        View my_view=contentView.findViewById(R.id.keyborad_button1);
        my_view.setOnClickListener(onclick);
        my_view=contentView.findViewById(R.id.keyborad_button2);
        my_view.setOnClickListener(onclick);
        my_view=contentView.findViewById(R.id.keyborad_button3);
        my_view.setOnClickListener(onclick);
        my_view=contentView.findViewById(R.id.keyborad_button4);
        my_view.setOnClickListener(onclick);
        my_view=contentView.findViewById(R.id.keyborad_button5);
        my_view.setOnClickListener(onclick);
        my_view=contentView.findViewById(R.id.keyborad_button6);
        my_view.setOnClickListener(onclick);
        my_view=contentView.findViewById(R.id.keyborad_button7);
        my_view.setOnClickListener(onclick);
        my_view=contentView.findViewById(R.id.keyborad_button8);
        my_view.setOnClickListener(onclick);
        my_view=contentView.findViewById(R.id.keyborad_button9);
        my_view.setOnClickListener(onclick);
        my_view=contentView.findViewById(R.id.keyborad_buttonf);
        my_view.setOnClickListener(onclick);
        my_view=contentView.findViewById(R.id.keyborad_button0);
        my_view.setOnClickListener(onclick);
        my_view=contentView.findViewById(R.id.keyborad_buttonok);
        my_view.setOnClickListener(onclick);
        my_view=contentView.findViewById(R.id.keyborad_imageButton_del);
        my_view.setOnClickListener(onclick);


        // Assigned after the listeners are built, which is fine because they read it only when
        // they fire later.
        keyboardtextview=(TextView)contentView.findViewById(R.id.keyborad_textView);

    }
    /**
     * TYPE_NULL for both input types stops the system keyboard from opening, and the cursor is
     * kept visible so the field still looks editable while the keypad types into it.
     */
    private void edittextset(EditText edittext){
        edittext.setInputType(InputType.TYPE_NULL);
        edittext.setRawInputType(InputType.TYPE_NULL);
        edittext.setOnFocusChangeListener(editfocusChangeListener);
        edittext.setOnClickListener(editonClickListener);
        edittext.setCursorVisible(true);
    }

    /**
     * Both stay null until createredkeyboard assigns them.
     */
    View.OnFocusChangeListener editfocusChangeListener=null;
    View.OnClickListener editonClickListener =null;

    public gotoFragment2() {
        // Required empty public constructor
    }

    /**
     * Stores the two parameters in the argument bundle, which onCreate reads back, so they survive
     * the framework recreating the fragment.
     */
    public static gotoFragment2 newInstance(String param1, String param2) {
        gotoFragment2 fragment = new gotoFragment2();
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
        View view;
        if(redmode==1) {
            view = inflater.inflate(R.layout.gotofragment_2_redmode, container, false);
        }
        else {
            view = inflater.inflate(R.layout.gotofragment_2, container, false);
        }

        EditText_name = view.findViewById(R.id.gotofragment2_name);
        EditText_cjh = view.findViewById(R.id.gotofragment2_cjh);
        // Each numeric field gets an InputFilterMinMax with its bounds: hours 0–23, minutes 0–59,
        // degrees -89 to 89, and arc minutes 0–59.
        EditText_cjh.setFilters(new InputFilter[]{new InputFilterMinMax(0.0F, 23.0F)});
        EditText_cjm = view.findViewById(R.id.gotofragment2_cjm);
        EditText_cjm.setFilters(new InputFilter[]{new InputFilterMinMax(0.0F, 59.0F)});
        EditText_cwdu = view.findViewById(R.id.gotofragment2_cwdu);                // -89 to 89
        EditText_cwdu.setFilters(new InputFilter[]{new InputFilterMinMax(-89.0F, 89.0F)});
        EditText_cwfen = view.findViewById(R.id.gotofragment2_cwfen);
        EditText_cwfen.setFilters(new InputFilter[]{new InputFilterMinMax(0.0F, 59.0F)});
        TextView_ver = view.findViewById(R.id.gotofragment2_ver);
        // Shows the app version and build strings joined by one space.
        TextView_ver.setText(getText(R.string.app_name_ver) + " " + getText(R.string.app_build) );
        textView_xunxing=view.findViewById(R.id.gotofragment2_xunxing);
        // The keypad is built only in redmode, and only the five form fields are switched over to
        // it.
        if(redmode==1) { /*夜用模式*/
            createredkeyboard();/*创建自己的键盘*/
            edittextset(EditText_name);
            edittextset(EditText_cjh);
            edittextset(EditText_cjm);
            edittextset(EditText_cwdu);
            edittextset(EditText_cwfen);
        }
        return view;
    }

    /**
     * The buttons are looked up through the activity, which finds them because this fragment's
     * view is in its hierarchy by this point.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        textView_xunxing.setOnClickListener(new View.OnClickListener() {   //巡星网页
            @Override
            public void onClick(View v) {
                openwebclass.openweb(getContext(),getString(R.string.web_xunxing)); /*点击标题会进入网页到阅览*/
            }
        });

        /* 提交自定义目标 */
        btn1 = getActivity().findViewById(R.id.gotofragment2_button1);
        // Checks the fields in order: degrees holding a lone "-", then hour, minute, degree and
        // arc minute. The first field that fails gets focus and nothing is sent. The name field is
        // never checked and may be empty.
        btn1.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String wd = EditText_cwdu.getText().toString();
                // A lone "-" is not a number, so the field is cleared and refocused rather than
                // submitted.
                if( wd.length() == 1 && wd.equals("-") ){
                    EditText_cwdu.setText("");
                    EditText_cwdu.requestFocus();
                    return;
                }
                if(EditText_cjh.getText().toString().length() == 0){
                    EditText_cjh.requestFocus();
                    return;
                }
                if(EditText_cjm.getText().toString().length() == 0){
                    EditText_cjm.requestFocus();
                    return;
                }
                if(EditText_cwdu.getText().toString().length() == 0){
                    EditText_cwdu.requestFocus();
                    return;
                }
                if(EditText_cwfen.getText().toString().length() == 0){
                    EditText_cwfen.requestFocus();
                    return;
                }

                // With name "A" and values 5, 30, -12 and 7, the result is the prefix string
                // followed by "A#5h30m#-12°7'".
                String zdy =  getString(R.string.gotofragment2_zdyxb)
                        + EditText_name.getText() +"#"+ EditText_cjh.getText() +"h"
                        + EditText_cjm.getText() +"m#"+ EditText_cwdu.getText() +"°"
                        + EditText_cwfen.getText() +"'";
                // mListener is non-null here because onAttach either sets it or throws.
                mListener.onFragmentInteraction(Uri.parse(zdy));
            }
        });

        btn2 = getActivity().findViewById(R.id.gotofragment2_button2);
        btn2.setOnClickListener(new View.OnClickListener(){// 更新天象表
            @Override
            public void onClick(View v) {
                openwebclass.openweb(getContext(),getString(R.string.web_update));
            }
        });

    }

    /**
     * Null-guarded, so calling it after onDetach is silently ignored.
     */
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

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
