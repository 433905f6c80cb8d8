/*
 * Shows a settings screen with three radio buttons, preselects one from the "extra_data_aztype"
 * int extra, and hands the chosen index (0 to 2) back to the caller in the launching Intent.
 * onCreate reads both extras and routes the two buttons to onClick. onClick either writes the
 * selection back with RESULT_OK or returns RESULT_CANCELED. When "extra_data_redmode" is 1,
 * setAllViewsColorRed recolors the whole content tree, and that only works after setContentView
 * has built it.
 */
package com.privilio.agtpro;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * The activity is its own click listener, so both buttons share one onClick that branches on the
 * view id.
 */
public class dhyysetActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Copied from the launch Intent in onCreate; only the value 1 triggers the red recoloring, and
     * any other value keeps the layout's own colors.
     */
    int redmode=0;
    /**
     * The window flags and content background are at the top of the method, so each recursive call
     * applies them again; only the loop below is specific to the group passed in.
     */
    private void setAllViewsColorRed(ViewGroup viewGroup){
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        findViewById(android.R.id.content).setBackgroundColor(getColor(R.color.color_redmode_bg));
        for(int i=0;i<viewGroup.getChildCount();i++){
            // These are separate ifs rather than else-if, so a view gets every matching treatment:
            // an EditText is also a TextView, and RadioButton and CheckBox are also Buttons, so
            // they receive the button background too.
            if(viewGroup.getChildAt(i) instanceof TextView){
                TextView myview=(TextView)(viewGroup.getChildAt(i));
                myview.setTextColor(getColor(R.color.color_redmode_text));
            }
            if(viewGroup.getChildAt(i) instanceof EditText){
                EditText myview=(EditText)(viewGroup.getChildAt(i));
                myview.setTextColor(getColor(R.color.color_redmode_text));
                myview.setBackgroundResource(R.drawable.myedittext_bg_redmode);    //底部线条
                myview.setLongClickable(false);           //屏蔽长按菜单
                // The setters that take a drawable resource for the cursor and selection handles
                // exist only from API 29, so older devices keep their default cursor and handles.
                if(Build.VERSION.SDK_INT>=29){
                    myview.setTextCursorDrawable(R.drawable.mycursor_redmode);
                    myview.setTextSelectHandle(R.drawable.myedittext_bg_redmode);       //光标把手
                    myview.setTextSelectHandleLeft(R.drawable.myedittext_bg_redmode);
                    myview.setTextSelectHandleRight(R.drawable.myedittext_bg_redmode);
                }
            }
            if(viewGroup.getChildAt(i) instanceof Button){
                Button myview=(Button)(viewGroup.getChildAt(i));
                myview.setBackgroundColor(getColor(R.color.color_redmode_button));
            }
            if(viewGroup.getChildAt(i) instanceof RadioButton){
                RadioButton myview=(RadioButton)(viewGroup.getChildAt(i));
                myview.setButtonTintList(ColorStateList.valueOf(getColor(R.color.color_redmode_text)));     //RadioButton的小圆圈
            }
            if(viewGroup.getChildAt(i) instanceof CheckBox){
                CheckBox myview=(CheckBox)(viewGroup.getChildAt(i));
                myview.setButtonTintList(ColorStateList.valueOf(getColor(R.color.color_redmode_text)));     //CheckBox的小方框
            }
            // Recursing into nested containers lets the recoloring reach views at any depth, not
            // just the direct children of the content view.
            if(viewGroup.getChildAt(i) instanceof ViewGroup){     //递归
                setAllViewsColorRed((ViewGroup) (viewGroup.getChildAt(i)));
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dhyyset);

        Intent intent=getIntent();
        // A missing extra defaults to 0, which checks the first radio button.
        int aztype=intent.getIntExtra("extra_data_aztype",0);
        redmode=intent.getIntExtra("extra_data_redmode",0);

        RadioButton radioButton1=(RadioButton)findViewById(R.id.dhyysetactivity_radioButton1);
        RadioButton radioButton2=(RadioButton)findViewById(R.id.dhyysetactivity_radioButton2);
        RadioButton radioButton3=(RadioButton)findViewById(R.id.dhyysetactivity_radioButton3);

        // A value other than 0, 1 or 2 checks none of the three buttons here.
        if(aztype==0) radioButton1.setChecked(true);
        else if(aztype==1) radioButton2.setChecked(true);
        else if(aztype==2) radioButton3.setChecked(true);

        Button b1=(Button)findViewById(R.id.dhyysetactivity_button1);
        b1.setOnClickListener(this);
        Button b2=(Button)findViewById(R.id.dhyysetactivity_button2);
        b2.setOnClickListener(this);

        // This must stay after setContentView, because it walks the inflated layout.
        if (redmode==1){     //全部设置夜间红色
            ViewGroup viewGroup=findViewById(android.R.id.content);
            setAllViewsColorRed(viewGroup);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.dhyysetactivity_button1){
            // The launching Intent itself is returned, so any other extras the caller put in it
            // come back unchanged, and only aztype is overwritten.
            Intent intent=getIntent();

            RadioButton radioButton1=(RadioButton)findViewById(R.id.dhyysetactivity_radioButton1);
            RadioButton radioButton2=(RadioButton)findViewById(R.id.dhyysetactivity_radioButton2);
            RadioButton radioButton3=(RadioButton)findViewById(R.id.dhyysetactivity_radioButton3);

            // If no button is checked, the result stays 0.
            int aztype=0;
            if(radioButton1.isChecked()) aztype=0;
            else if(radioButton2.isChecked()) aztype=1;
            else if(radioButton3.isChecked()) aztype=2;

            intent.putExtra("extra_data_aztype",aztype);
            setResult(RESULT_OK,intent);
            finish();
        }else if(v.getId()==R.id.dhyysetactivity_button2){
            // Cancel returns the launching Intent without writing a new aztype.
            setResult(RESULT_CANCELED,getIntent());
            finish();
        }
    }
}
