/*
 * A settings screen where the user picks one of three numeric input modes with radio buttons and a
 * checkbox. The mode's values are checked on confirm and stored in the default SharedPreferences,
 * together with the derived "du" or width and height angle values, before the screen closes with
 * RESULT_OK. onCreate restores the saved checkbox state, mode and values, and only the chosen
 * mode's group of fields is left editable. When the launching intent carries redmode 1, every view
 * is recoloured and a popup digit keypad replaces the system keyboard. The keypad shares one
 * target field, noweditText, among all fields.
 */
package com.privilio.agtpro;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A single onClick, dispatched by view id, handles confirm, cancel, the two mode-1 calculator
 * buttons and the three radio buttons.
 */
public class wyjsetActivity extends BaseActivity implements View.OnClickListener {

    int jpgquality = 90;

    /**
     * Its state is saved under the isshow key; selecting any radio button also checks it.
     */
    CheckBox CheckBox1 = null;

    /**
     * The code itself unchecks the other two whenever one of these is clicked, so at most one
     * stays checked.
     */
    RadioButton RadioButton1 = null;
    RadioButton RadioButton2 = null;
    RadioButton RadioButton3 = null;

    /**
     * Mode-1 fields; editText1 holds the value that is saved, and editText2 and editText3 are
     * inputs for the two calculator buttons that fill editText1.
     */
    EditText t1_editText1 = null;
    EditText t1_editText2 = null;
    EditText t1_editText3 = null;

    /**
     * Mode-2 fields, saved as three ints.
     */
    EditText t2_editText1 = null;
    EditText t2_editText2 = null;
    EditText t2_editText3 = null;

    /**
     * Mode-3 fields, saved as three ints and turned into width and height angles.
     */
    EditText t3_editText1 = null;
    EditText t3_editText2 = null;
    EditText t3_editText3 = null;

    Button t1button1 = null;
    Button t1button2 = null;

    /**
     * Read from the intent extra; 1 turns on red styling and the custom keypad, and any other
     * value leaves the default look.
     */
    int redmode = 0;


    //用户存储sharedPreference数据的方法
    private boolean setSPffloat(String strkey, float value) {
        // commit() writes synchronously and reports success, and that result is returned
        // unchanged; onClick does not check it.
        SharedPreferences shareprefer = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = shareprefer.edit();
        editor.putFloat(strkey, value);
        boolean isok = editor.commit();
        if (isok) {
            return true;
        } else {
            return false;
        }
    }

    //用户读取sharedPreference数据的方法
    private float getSPffloat(String strkey, float def) {
        // Returns def when the key has never been written.
        SharedPreferences shareprefer = PreferenceManager.getDefaultSharedPreferences(this);
        return shareprefer.getFloat(strkey, def);
    }

    //用户存储sharedPreference数据的方法
    private boolean setSPfInt(String strkey, int value) {
        // Same commit-and-report pattern as setSPffloat, for int values.
        SharedPreferences shareprefer = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = shareprefer.edit();
        editor.putInt(strkey, value);
        boolean isok = editor.commit();
        if (isok) {
            return true;
        } else {
            return false;
        }
    }

    //用户读取sharedPreference数据的方法
    private int getSPfInt(String strkey, int def) {
        SharedPreferences shareprefer = PreferenceManager.getDefaultSharedPreferences(this);
        return shareprefer.getInt(strkey, def);
    }


    //用户存储sharedPreference数据的方法
    private boolean setSPfbooleam(String strkey, boolean value) {
        // Same commit-and-report pattern, for boolean values.
        SharedPreferences shareprefer = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = shareprefer.edit();
        editor.putBoolean(strkey, value);
        boolean isok = editor.commit();
        if (isok) {
            return true;
        } else {
            return false;
        }
    }

    //用户读取sharedPreference数据的方法
    private boolean getSPfbooleam(String strkey, boolean def) {
        SharedPreferences shareprefer = PreferenceManager.getDefaultSharedPreferences(this);
        return shareprefer.getBoolean(strkey, def);
    }

    //设置编辑框是否可写。
    private void sett1Edittextenabled(boolean isenabled) {
        // The two calculator buttons are switched with the mode-1 fields, so they work only while
        // mode 1 is selected.
        t1_editText1.setEnabled(isenabled);
        t1_editText2.setEnabled(isenabled);
        t1_editText3.setEnabled(isenabled);
        t1button1.setEnabled(isenabled);
        t1button2.setEnabled(isenabled);
    }

    private void sett2Edittextenabled(boolean isenabled) {
        t2_editText1.setEnabled(isenabled);
        t2_editText2.setEnabled(isenabled);
        t2_editText3.setEnabled(isenabled);
    }

    private void sett3Edittextenabled(boolean isenabled) {
        t3_editText1.setEnabled(isenabled);
        t3_editText2.setEnabled(isenabled);
        t3_editText3.setEnabled(isenabled);
    }


    //清空所有的编辑框的参数 ，编辑框置灰。
    private void clearEdittext() {
        // Callers run this first and then re-enable and refill just one group, which keeps exactly
        // that group editable.
        t1_editText1.setText("");
        t1_editText2.setText("");
        t1_editText3.setText("");

        t2_editText1.setText("");
        t2_editText2.setText("");
        t2_editText3.setText("");

        t3_editText1.setText("");
        t3_editText2.setText("");
        t3_editText3.setText("");

        sett1Edittextenabled(false);
        sett2Edittextenabled(false);
        sett3Edittextenabled(false);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    //启用自定义数字键盘相关代码，用于红色模式下
    PopupWindow popupWindow = null;
    /**
     * The field that keypad presses go to; null while no field is being edited.
     */
    EditText noweditText = null;
    TextView keyboardtextview = null;

    /**
     * Both listeners stay null unless createredkeyboard ran, and setAllViewsColorRed uses that to
     * decide whether to hook fields to the keypad.
     */
    View.OnFocusChangeListener editfocusChangeListener = null;
    View.OnClickListener editonClickListener = null;

    /**
     * Must run before setAllViewsColorRed so the field listeners exist when the fields are hooked
     * up. The keypad layout is inflated once and reused for every field.
     */
    private void createredkeyboard() {
        //创建一个PopupWindow
        View contentview = getLayoutInflater().inflate(R.layout.keyboard_redmode, null);
        // The last argument makes the popup focusable, so it takes input focus while shown.
        popupWindow = new PopupWindow(contentview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // ColorDrawable(0) is fully transparent, so only the inflated layout is visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));

        editfocusChangeListener = new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasfo) {
                // On gaining focus the field becomes the target, its text is mirrored into the
                // keypad preview and the popup opens at the bottom; on losing focus the popup
                // closes and the target is cleared.
                if (hasfo == true) {
                    noweditText = (EditText) v;
                    keyboardtextview.setText(noweditText.getText().toString());
                    popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                } else {
                    popupWindow.dismiss();
                    noweditText = null;
                }
            }
        };
        // Tapping a field that already has focus fires no focus change, so this reopens the keypad
        // for it.
        editonClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                noweditText = (EditText) v;
                keyboardtextview.setText(noweditText.getText().toString());
                popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            }
        };

        // OK clears the target and closes the popup, delete removes the last character if any, and
        // every other key appends its own label. For example, a field holding "12" plus a tap on
        // the "3" key becomes "123", and the preview shows "123".
        View.OnClickListener keyListener = new View.OnClickListener() {
            public void onClick(View v) {
                if (v.getId() == R.id.keyborad_buttonok) {
                    noweditText = null;
                    popupWindow.dismiss();
                } else if (v.getId() == R.id.keyborad_imageButton_del) {
                    Editable editable = noweditText.getText();
                    if (editable.length() > 0) {
                        editable.delete(editable.length() - 1, editable.length());
                        keyboardtextview.setText(noweditText.getText().toString());
                    }
                } else {
                    Button button = (Button) v;
                    if (noweditText != null) {
                        String str = noweditText.getText().toString();
                        // The text goes in through setText, so any InputFilter set on the field
                        // also applies to keypad input.
                        noweditText.setText(str + button.getText());
                        keyboardtextview.setText(noweditText.getText().toString());
                    }
                }
            }
        };
        // All ten digit keys plus OK and delete share the one listener, which tells OK and delete
        // apart by id.
        contentview.findViewById(R.id.keyborad_button1).setOnClickListener(keyListener);
        contentview.findViewById(R.id.keyborad_button2).setOnClickListener(keyListener);
        contentview.findViewById(R.id.keyborad_button3).setOnClickListener(keyListener);
        contentview.findViewById(R.id.keyborad_button4).setOnClickListener(keyListener);
        contentview.findViewById(R.id.keyborad_button5).setOnClickListener(keyListener);
        contentview.findViewById(R.id.keyborad_button6).setOnClickListener(keyListener);
        contentview.findViewById(R.id.keyborad_button7).setOnClickListener(keyListener);
        contentview.findViewById(R.id.keyborad_button8).setOnClickListener(keyListener);
        contentview.findViewById(R.id.keyborad_button9).setOnClickListener(keyListener);
        contentview.findViewById(R.id.keyborad_button0).setOnClickListener(keyListener);
        contentview.findViewById(R.id.keyborad_buttonok).setOnClickListener(keyListener);
        contentview.findViewById(R.id.keyborad_imageButton_del).setOnClickListener(keyListener);
        // Assigned after the listeners are built; that is enough because they only run on later
        // user events.
        keyboardtextview = (TextView) contentview.findViewById(R.id.keyborad_textView);
    }

    private void edittextset(EditText edt) {
        //不弹出系统软键盘，改用自定义键盘输入
        edt.setInputType(InputType.TYPE_NULL);
        edt.setRawInputType(InputType.TYPE_NULL);
        edt.setOnFocusChangeListener(editfocusChangeListener);
        edt.setOnClickListener(editonClickListener);
        edt.setCursorVisible(true);
    }

    /**
     * Walks the tree recursively. Each call, including each recursive one, re-applies the
     * immersive flags and root background with the same values.
     */
    private void setAllViewsColorRed(ViewGroup viewGroup) {
        //隐藏状态栏和导航栏（沉浸模式）
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        View rootView = findViewById(android.R.id.content);
        rootView.setBackgroundColor(this.getColor(R.color.color_redmode_bg));

        // 遍历ViewGroup中的所有View控件
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childView = viewGroup.getChildAt(i);
            // The checks are not exclusive because EditText and Button extend TextView, and
            // RadioButton and CheckBox extend Button. A RadioButton therefore gets the text
            // colour, the button background and the tint.
            if (childView instanceof TextView) {
                TextView textView = (TextView) childView;
                textView.setTextColor(this.getColor(R.color.color_redmode_text));
            }
            if (childView instanceof EditText) {
                EditText editText = (EditText) childView;
                editText.setTextColor(this.getColor(R.color.color_redmode_text));
                editText.setBackgroundResource(R.drawable.myedittext_bg_redmode);
                editText.setLongClickable(false);
                // These int-resource setters for cursor and selection handles exist only from API
                // 29 (Q), hence the guard.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    editText.setTextCursorDrawable(R.drawable.mycursor_redmode);
                    editText.setTextSelectHandle(R.drawable.myedittext_bg_redmode);
                    editText.setTextSelectHandleLeft(R.drawable.myedittext_bg_redmode);
                    editText.setTextSelectHandleRight(R.drawable.myedittext_bg_redmode);
                }
                // Fields are routed to the custom keypad only when it was created.
                if (editfocusChangeListener != null) {
                    edittextset(editText);
                }
            }
            if (childView instanceof Button) {
                Button button = (Button) childView;
                button.setBackgroundColor(this.getColor(R.color.color_redmode_button));
            }
            if (childView instanceof RadioButton) {
                RadioButton radioButton = (RadioButton) childView;
                radioButton.setButtonTintList(ColorStateList.valueOf(this.getColor(R.color.color_redmode_text)));
            }
            if (childView instanceof CheckBox) {
                CheckBox checkBox = (CheckBox) childView;
                checkBox.setButtonTintList(ColorStateList.valueOf(this.getColor(R.color.color_redmode_text)));
            }
            // Containers are descended into, so nested layouts get the same styling.
            if (childView instanceof ViewGroup) {
                // 递归调用setAllViewsColorRed方法，对子ViewGroup进行遍历
                setAllViewsColorRed((ViewGroup) childView);
            }
        }
    }
    /////////////////////////////////////////////////////////////////////////////////////////////////////////


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wyjset);

        Intent intent = getIntent();
        // Defaults to 0, the normal look, when the extra is absent.
        redmode = intent.getIntExtra("extra_data_redmode", 0);

        CheckBox1 = (CheckBox) findViewById(R.id.wyjsetactivity_checkBox1);
        final Button button1 = (Button) findViewById(R.id.wyjsetactivity_button1);
        final Button button2 = (Button) findViewById(R.id.wyjsetactivity_button2);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);

        t1button1 = (Button) findViewById(R.id.wyjsetactivity_t1_button1);
        t1button2 = (Button) findViewById(R.id.wyjsetactivity_t1_button2);
        t1button1.setOnClickListener(this);
        t1button2.setOnClickListener(this);

        RadioButton1 = (RadioButton) findViewById(R.id.wyjsetactivity_radioButton1);
        RadioButton1.setOnClickListener(this);
        RadioButton2 = (RadioButton) findViewById(R.id.wyjsetactivity_radioButton2);
        RadioButton2.setOnClickListener(this);
        RadioButton3 = (RadioButton) findViewById(R.id.wyjsetactivity_radioButton3);
        RadioButton3.setOnClickListener(this);


        t1_editText1 = (EditText) findViewById(R.id.wyjsetactivity_t1_edit1);
        // setFilters replaces any filters the layout declared.
        t1_editText1.setFilters(new InputFilter[]{new InputFilterMinMax(1.0f, 90.0f)});    //此处输入范围1~90
        t1_editText2 = (EditText) findViewById(R.id.wyjsetactivity_t1_edit2);
        t1_editText2.setFilters(new InputFilter[]{new InputFilterMinMax(1.0f, 1000.0f)});    //此处输入范围1~1000
        t1_editText3 = (EditText) findViewById(R.id.wyjsetactivity_t1_edit3);
        t1_editText3.setFilters(new InputFilter[]{new InputFilterMinMax(1.0f, 3000.0f)});    //此处输入范围1~3000

        t2_editText1 = (EditText) findViewById(R.id.wyjsetactivity_t2_edit1);
        t2_editText1.setFilters(new InputFilter[]{new InputFilterMinMax(1.0f, 10000.0f)});    //此处输入范围1~10000
        t2_editText2 = (EditText) findViewById(R.id.wyjsetactivity_t2_edit2);
        t2_editText2.setFilters(new InputFilter[]{new InputFilterMinMax(1.0f, 100.0f)});    //此处输入范围1~100
        t2_editText3 = (EditText) findViewById(R.id.wyjsetactivity_t2_edit3);
        t2_editText3.setFilters(new InputFilter[]{new InputFilterMinMax(1.0f, 100.0f)});    //此处输入范围1~100

        t3_editText1 = (EditText) findViewById(R.id.wyjsetactivity_t3_edit1);
        t3_editText1.setFilters(new InputFilter[]{new InputFilterMinMax(1.0f, 10000.0f)});    //此处输入范围1~10000
        t3_editText2 = (EditText) findViewById(R.id.wyjsetactivity_t3_edit2);
        t3_editText2.setFilters(new InputFilter[]{new InputFilterMinMax(1.0f, 100.0f)});    //此处输入范围1~100
        t3_editText3 = (EditText) findViewById(R.id.wyjsetactivity_t3_edit3);
        t3_editText3.setFilters(new InputFilter[]{new InputFilterMinMax(1.0f, 100.0f)});    //此处输入范围1~100

        // Starts with every field empty and disabled; only the saved mode's group is refilled
        // below.
        clearEdittext();

        // Type 0 means no mode was saved; the stored type is only applied when the saved checkbox
        // flag is true.
        int lshebeimode = getSPfInt("agtpzrx_drawshebeishiye_type", 0);
        boolean lshebeishiye = getSPfbooleam("agtpzrx_drawshebeishiye_isshow", false);
        CheckBox1.setChecked(lshebeishiye);

        RadioButton1.setChecked(false);
        RadioButton2.setChecked(false);
        RadioButton3.setChecked(false);

        // With the checkbox saved unchecked, no radio is selected and every group stays disabled,
        // even if a type was stored.
        if (CheckBox1.isChecked() == true) {

            if (lshebeimode == 1) {
                float dvalue = getSPffloat("agtpzrx_drawshebeishiye_t1value1", 0.0f);
                // A stored 0 is treated as unset and leaves the field empty.
                if (dvalue > 0) t1_editText1.setText(String.valueOf(dvalue));
                RadioButton1.setChecked(true);
                sett1Edittextenabled(true);

            } else if (lshebeimode == 2) {
                int v1 = getSPfInt("agtpzrx_drawshebeishiye_t2value1", 0);
                int v2 = getSPfInt("agtpzrx_drawshebeishiye_t2value2", 0);
                int v3 = getSPfInt("agtpzrx_drawshebeishiye_t2value3", 0);
                // Only v1 gates the refill; v2 and v3 are shown even when they are 0.
                if (v1 > 0) {
                    t2_editText1.setText(String.valueOf(v1));
                    t2_editText2.setText(String.valueOf(v2));
                    t2_editText3.setText(String.valueOf(v3));
                }
                RadioButton2.setChecked(true);
                sett2Edittextenabled(true);

            } else if (lshebeimode == 3) {
                int v1 = getSPfInt("agtpzrx_drawshebeishiye_t3value1", 0);
                int v2 = getSPfInt("agtpzrx_drawshebeishiye_t3value2", 0);
                int v3 = getSPfInt("agtpzrx_drawshebeishiye_t3value3", 0);
                if (v1 > 0) {
                    t3_editText1.setText(String.valueOf(v1));
                    t3_editText2.setText(String.valueOf(v2));
                    t3_editText3.setText(String.valueOf(v3));
                }
                RadioButton3.setChecked(true);
                sett3Edittextenabled(true);

            }
        }


        if (redmode == 1) {
            //启用自定义数字键盘
            createredkeyboard();
            //启用红色模式的控件颜色设置。
            View rootView = findViewById(android.R.id.content);
            setAllViewsColorRed((ViewGroup) rootView);
        }

    }


    @Override
    public void onClick(View v) {
        // Confirm. jtype stays 0 when no radio button is checked; each mode branch returns early,
        // saving nothing, on its first empty or out-of-range field.
        if (v.getId() == R.id.wyjsetactivity_button1) {
            int jtype = 0;
            if (RadioButton1.isChecked() == true) {
                String str = t1_editText1.getText().toString();
                if (str.length() == 0) {
                    Toast.makeText(this, getString(R.string.wyjset_qingshurushuju), Toast.LENGTH_SHORT).show();
                    t1_editText1.setFocusable(true);
                    t1_editText1.setFocusableInTouchMode(true);
                    t1_editText1.requestFocus();
                    return;
                }
                jtype = 1;
                // Mode 1 stores the entered number both under its own key and as the shared "du"
                // value.
                float fv = Float.valueOf(str);
                setSPffloat("agtpzrx_drawshebeishiye_t1value1", fv);
                setSPffloat("agtpzrx_drawshebeishiye_du", fv);
            } else if (RadioButton2.isChecked() == true) {

                String str1 = t2_editText1.getText().toString();
                String str2 = t2_editText2.getText().toString();
                String str3 = t2_editText3.getText().toString();
                if (str1.length() == 0) {
                    Toast.makeText(this, getString(R.string.wyjset_qingshurushuju), Toast.LENGTH_SHORT).show();
                    t2_editText1.setFocusable(true);
                    t2_editText1.setFocusableInTouchMode(true);
                    t2_editText1.requestFocus();
                    return;
                }
                if (str2.length() == 0) {
                    Toast.makeText(this, getString(R.string.wyjset_qingshurushuju), Toast.LENGTH_SHORT).show();
                    t2_editText2.setFocusable(true);
                    t2_editText2.setFocusableInTouchMode(true);
                    t2_editText2.requestFocus();
                    return;
                }
                if (str3.length() == 0) {
                    Toast.makeText(this, getString(R.string.wyjset_qingshurushuju), Toast.LENGTH_SHORT).show();
                    t2_editText3.setFocusable(true);
                    t2_editText3.setFocusableInTouchMode(true);
                    t2_editText3.requestFocus();
                    return;
                }
                // Set before the range checks, but any failure below returns before anything is
                // saved.
                jtype = 2;

                int v1 = Integer.valueOf(str1);
                int v2 = Integer.valueOf(str2);
                int v3 = Integer.valueOf(str3);

                // These ranges are tighter than the field filters: v1 must be 100 to 10000, v2 1
                // to 100, v3 30 to 100.
                if ((v1 < 100) || (v1 > 10000)) {
                    Toast.makeText(this, getString(R.string.wyjset_t2value1_fw), Toast.LENGTH_SHORT).show();
                    t2_editText1.setFocusable(true);
                    t2_editText1.setFocusableInTouchMode(true);
                    t2_editText1.requestFocus();
                    return;
                }
                if ((v2 < 1) || (v2 > 100)) {
                    Toast.makeText(this, getString(R.string.wyjset_t2value2_fw), Toast.LENGTH_SHORT).show();
                    t2_editText2.setFocusable(true);
                    t2_editText2.setFocusableInTouchMode(true);
                    t2_editText2.requestFocus();
                    return;
                }
                if ((v3 < 30) || (v3 > 100)) {
                    Toast.makeText(this, getString(R.string.wyjset_t2value3_fw), Toast.LENGTH_SHORT).show();
                    t2_editText3.setFocusable(true);
                    t2_editText3.setFocusableInTouchMode(true);
                    t2_editText3.requestFocus();
                    return;
                }

                setSPfInt("agtpzrx_drawshebeishiye_t2value1", v1);
                setSPfInt("agtpzrx_drawshebeishiye_t2value2", v2);
                setSPfInt("agtpzrx_drawshebeishiye_t2value3", v3);

                // du = v3 / (v1 / v2) = v3 * v2 / v1; for v1=1000, v2=50, v3=60 this is 60 / 20 =
                // 3.0. The range checks keep v1 and v2 non-zero.
                float du = (float) v3 / ((float) v1 * 1.0f / (float) v2);
                setSPffloat("agtpzrx_drawshebeishiye_du", du);

            } else if (RadioButton3.isChecked() == true) {

                String str1 = t3_editText1.getText().toString();
                String str2 = t3_editText2.getText().toString();
                String str3 = t3_editText3.getText().toString();
                if (str1.length() == 0) {
                    Toast.makeText(this, getString(R.string.wyjset_qingshurushuju), Toast.LENGTH_SHORT).show();
                    t3_editText1.setFocusable(true);
                    t3_editText1.setFocusableInTouchMode(true);
                    t3_editText1.requestFocus();
                    return;
                }
                if (str2.length() == 0) {
                    Toast.makeText(this, getString(R.string.wyjset_qingshurushuju), Toast.LENGTH_SHORT).show();
                    t3_editText2.setFocusable(true);
                    t3_editText2.setFocusableInTouchMode(true);
                    t3_editText2.requestFocus();
                    return;
                }
                if (str3.length() == 0) {
                    Toast.makeText(this, getString(R.string.wyjset_qingshurushuju), Toast.LENGTH_SHORT).show();
                    t3_editText3.setFocusable(true);
                    t3_editText3.setFocusableInTouchMode(true);
                    t3_editText3.requestFocus();
                    return;
                }
                jtype = 3;

                int v1 = Integer.valueOf(str1);
                int v2 = Integer.valueOf(str2);
                int v3 = Integer.valueOf(str3);

                // Only v1 is range-checked, 24 to 10000; v2 and v3 are saved as entered.
                if ((v1 < 24) || (v1 > 10000)) {
                    Toast.makeText(this, getString(R.string.wyjset_t3value1_fw), Toast.LENGTH_SHORT).show();
                    t3_editText1.setFocusable(true);
                    t3_editText1.setFocusableInTouchMode(true);
                    t3_editText1.requestFocus();
                    return;
                }
                setSPfInt("agtpzrx_drawshebeishiye_t3value1", v1);
                setSPfInt("agtpzrx_drawshebeishiye_t3value2", v2);
                setSPfInt("agtpzrx_drawshebeishiye_t3value3", v3);

                // Full angle in degrees = 2 * atan((size / 2) / v1). With v1=300, v2=36, v3=24: wd
                // = 2 * atan(0.06) ≈ 6.87 and hd = 2 * atan(0.04) ≈ 4.58.
                float wd = (float) ((float) Math.atan2(((double) v2) / 2.0, (double) v1) * 2.0f * 180.0f / Math.PI);
                float hd = (float) ((float) Math.atan2(((double) v3) / 2.0, (double) v1) * 2.0f * 180.0f / Math.PI);
                setSPffloat("agtpzrx_drawshebeishiye_widthdu", wd);
                setSPffloat("agtpzrx_drawshebeishiye_heightdu", hd);
            }

            // A checked box with no mode chosen is rejected. An unchecked box with no mode saves
            // type 0 and isshow false.
            if ( CheckBox1.isChecked() == true )
            {
                if ( jtype == 0 ) {
                    Toast.makeText(this, getString(R.string.wyjset_qxzlx), Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // Reached only after the chosen mode's values were validated and stored, so type, flag
            // and values are written together.
            setSPfInt("agtpzrx_drawshebeishiye_type", jtype);
            setSPfbooleam("agtpzrx_drawshebeishiye_isshow", CheckBox1.isChecked());

            // The launching intent is handed back unchanged as the result data.
            Intent intent = getIntent();
            setResult(Activity.RESULT_OK, intent);
            finish();

        } else if (v.getId() == R.id.wyjsetactivity_button2) {
            // Cancel: nothing is written to preferences.
            Intent intent = getIntent();
            setResult(Activity.RESULT_CANCELED, intent);
            finish();
        } else if (v.getId() == R.id.wyjsetactivity_t1_button1) {
            // Derives the mode-1 value from field 2: (value / 3) / 2 is taken as a half-size at
            // distance 1000, and the angle is 2 * atan(half / 1000) in degrees. For 300: 50 / 1000
            // = 0.05, 2 * atan(0.05) ≈ 5.72, shown as 5.7.
            String str = t1_editText2.getText().toString();
            if (str.length() == 0) {
                Toast.makeText(this, getString(R.string.wyjset_qingshurushuju), Toast.LENGTH_SHORT).show();
                t1_editText2.setFocusable(true);
                t1_editText2.setFocusableInTouchMode(true);
                t1_editText2.requestFocus();
                return;
            }
            int value = Integer.valueOf(str);
            float val = (value / 3.0f) / 2.0f;
            float f = (float) ((float) Math.atan2((double) val, 1000.0) * 2.0f * 180.0f / Math.PI);
            // The int cast truncates toward zero to one decimal place rather than rounding, so
            // 5.72 becomes 5.7.
            f = ((int) (f * 10)) / 10.0f;
            t1_editText1.setText(String.valueOf(f));

        } else if (v.getId() == R.id.wyjsetactivity_t1_button2) {
            // Same formula as the other calculator but with the half-size value / 2, so 100 here
            // gives the same 5.7 as 300 there. The result only fills t1_editText1 and is saved on
            // confirm.
            String str = t1_editText3.getText().toString();
            if (str.length() == 0) {
                Toast.makeText(this, getString(R.string.wyjset_qingshurushuju), Toast.LENGTH_SHORT).show();
                t1_editText3.setFocusable(true);
                t1_editText3.setFocusableInTouchMode(true);
                t1_editText3.requestFocus();
                return;
            }
            int value = Integer.valueOf(str);
            float val = ((float) value) / 2.0f;
            float f = (float) ((float) Math.atan2((double) val, 1000.0) * 2.0f * 180.0f / Math.PI);
            f = ((int) (f * 10)) / 10.0f;
            t1_editText1.setText(String.valueOf(f));
        } else if (v.getId() == R.id.wyjsetactivity_radioButton1) {
            // Picking a mode clears all groups, refills this one from preferences, unchecks the
            // other radios and checks the checkbox, so choosing a mode implies turning it on.
            clearEdittext();
            float dvalue = getSPffloat("agtpzrx_drawshebeishiye_t1value1", 0.0f);
            if (dvalue > 0) t1_editText1.setText(String.valueOf(dvalue));

            RadioButton2.setChecked(false);
            RadioButton3.setChecked(false);
            CheckBox1.setChecked(true);
            sett1Edittextenabled(true);

        } else if (v.getId() == R.id.wyjsetactivity_radioButton2) {

            clearEdittext();

            // A mode-2 value of 0 means never saved, in which case all three fields stay empty.
            int v1 = getSPfInt("agtpzrx_drawshebeishiye_t2value1", 0);
            int v2 = getSPfInt("agtpzrx_drawshebeishiye_t2value2", 0);
            int v3 = getSPfInt("agtpzrx_drawshebeishiye_t2value3", 0);
            if (v1 > 0) {
                t2_editText1.setText(String.valueOf(v1));
                t2_editText2.setText(String.valueOf(v2));
                t2_editText3.setText(String.valueOf(v3));
            }
            RadioButton1.setChecked(false);
            RadioButton3.setChecked(false);
            CheckBox1.setChecked(true);
            sett2Edittextenabled(true);

        } else if (v.getId() == R.id.wyjsetactivity_radioButton3) {
            clearEdittext();

            // Unlike the other modes, mode 3 has non-zero defaults of 300, 36 and 24, so its
            // fields are prefilled even when nothing was stored yet.
            int v1 = getSPfInt("agtpzrx_drawshebeishiye_t3value1", 300);
            int v2 = getSPfInt("agtpzrx_drawshebeishiye_t3value2", 36);
            int v3 = getSPfInt("agtpzrx_drawshebeishiye_t3value3", 24);
            if (v1 > 0) {
                t3_editText1.setText(String.valueOf(v1));
                t3_editText2.setText(String.valueOf(v2));
                t3_editText3.setText(String.valueOf(v3));
            }
            RadioButton1.setChecked(false);
            RadioButton2.setChecked(false);
            CheckBox1.setChecked(true);
            sett3Edittextenabled(true);
        }
    }

}
