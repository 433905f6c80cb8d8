/*
 * Binds each option label to a checkbox row, keeping its checked state and background color in the
 * caller's arrays, and offers a color-picker popup for rows whose label contains the color marker
 * string. The constructor builds the popup once; getView records each row's checkbox, captures the
 * default background on the first bind and fills in uncolored rows. Checking a color row opens the
 * popup, whose buttons write the picked color back. change and changeall reset state in bulk, and
 * chulibackcolors prepares the colors for saving.
 */
package com.privilio.agtpro;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import java.util.List;

class VipSetAdapter extends ArrayAdapter<String> { 
    List<String> mdata; 
    Context savecontext; 
    int saveresourceid; 
    //复选框选择的状态 
    public  boolean[] chs; 
    /**
     * Indexed by row position; holds the checkbox most recently created for that row, or null if
     * the row has not been bound yet.
     */
    CheckBox[] checkBoxs;
    int[] backcolors;
    public PopupWindow popupWindow = null;
    /**
     * Row waiting for a color from the popup; -1 when none is pending.
     */
    int nowselcolori = -1;
    boolean isfirstrun = true;
    int defaultbackcolor=0;
    Button selcolorbutton7 = null;
    //构造函数（上下文、资源ID、数据源、选择状态） 
    public VipSetAdapter(Context context, int textViewResourceId, List<String> objects, boolean[] chs,int[] bks) { 
        super(context, textViewResourceId, objects); 
        savecontext = context; 
        mdata = objects; 
        saveresourceid = textViewResourceId; 
        this.chs = chs; 
        backcolors = bks;
        checkBoxs = new CheckBox[this.chs.length];
        View contentView = LayoutInflater.from(savecontext).inflate(R.layout.vipset_selcolor,null );
        popupWindow = new PopupWindow(contentView, 
                     ViewGroup.LayoutParams.WRAP_CONTENT, 
                     ViewGroup.LayoutParams.WRAP_CONTENT, true);

        View.OnClickListener click = new View.OnClickListener() {
            public void onClick(View v) {
            	Button btn = (Button)v;
            	Drawable acd = btn.getBackground();
        		// Only a button with a plain color background sets a color; any other click leaves
        		// the popup open.
        		if (acd instanceof ColorDrawable) {
        			// 获取到颜色
        			int color = ((ColorDrawable) acd).getColor();
        			
        			if(nowselcolori>=0){
        				Log.d("VipSetActivity",checkBoxs[nowselcolori].getText().toString());
        				backcolors[nowselcolori]=color;
        				checkBoxs[nowselcolori].setBackgroundColor(color);
        				nowselcolori=-1;
        			}
        			popupWindow.dismiss();
        		}
            }
        };
        contentView.findViewById(R.id.selcolor_button1).setOnClickListener(click);
        contentView.findViewById(R.id.selcolor_button2).setOnClickListener(click);
        contentView.findViewById(R.id.selcolor_button3).setOnClickListener(click);
        contentView.findViewById(R.id.selcolor_button4).setOnClickListener(click);
        contentView.findViewById(R.id.selcolor_button5).setOnClickListener(click);
        contentView.findViewById(R.id.selcolor_button6).setOnClickListener(click);
        selcolorbutton7 = (Button)contentView.findViewById(R.id.selcolor_button7);
        selcolorbutton7.setOnClickListener(click);
        selcolorbutton7.setVisibility(View.INVISIBLE);
        
        
        
    } 
    /**
     * A new row view is inflated on every call, so checkBoxs[position] is replaced each time the
     * row is shown.
     */
    public View getView(int position, View convertView, ViewGroup  parent) { 
       LayoutInflater inflater = LayoutInflater.from(savecontext); 
       final View view = inflater.inflate(saveresourceid, parent,false); 
       CheckBox cb = (CheckBox) view.findViewById(R.id.mysetlist_checkbox1); 
       checkBoxs[position]=cb;
       if(cb != null) { 
          cb.setText(mdata.get(position)); 
          cb.setChecked(chs[position]); 
          // On the first bind the checkbox's own background becomes the default color and every 0
          // in backcolors is replaced with it, so 0 from the caller means "use the default".
          if(isfirstrun){
        	  Drawable acd = cb.getBackground();
    		  if (acd instanceof ColorDrawable) {
    			  defaultbackcolor = ((ColorDrawable) acd).getColor();
    		  }
    		  else
    		  {
    			  defaultbackcolor = 0xffffff;
    		  }
    		  for(int i=0;i<backcolors.length;i++){
    			  if(backcolors[i]==0){
    				  backcolors[i]=defaultbackcolor;
    			  }
    		  }
    		  isfirstrun = false;
    	  }
          cb.setBackgroundColor(backcolors[position]);
          cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { 
              public void onCheckedChanged(CompoundButton btn, boolean isChecked) { 
                 // The row is found by its label text, so with duplicate labels the first matching
                 // row is the one updated.
                 int p = mdata.indexOf(btn.getText().toString()); 
                 if(p>=0) { 
                	 // change and changeall update chs before calling setChecked, so their calls
                	 // arrive here with no difference and never open the popup.
                	 if(chs[p]!=isChecked){
	                	 chs[p]=isChecked; 
	                	 String ss1 = btn.getText().toString();
	                	 String ss2 = savecontext.getString(R.string.vipsetactivity_yanse);
	                	 if(ss1.indexOf(ss2)>=0){
	                		 //颜色选中
	                		 if(isChecked){
	                			 nowselcolori = p;
	                		
	                			 
	                			 popupWindow.setBackgroundDrawable(null);
	                			 popupWindow.setFocusable(false);
	                			 popupWindow.setOutsideTouchable(false);
	                			 popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	                		 }
	                		 else{
	                			 backcolors[p]=defaultbackcolor;
	                			 checkBoxs[p].setBackgroundColor(defaultbackcolor);
	                		 }
	                	 }
                	 }
                 } 
              } 
          });
       } 
       return view; 
    }
    /**
     * Clearing (false) also resets every color to the default and repaints color rows; setting
     * true leaves colors as they are.
     */
    public void changeall(boolean b0){
    	if(b0==false){
    		for(int i=0;i<chs.length;i++){
    			backcolors[i]=defaultbackcolor;
    		}
    	}
    	for(int i=0;i<chs.length;i++){
    		chs[i]=b0;
    		if(checkBoxs[i]!=null){
    			checkBoxs[i].setChecked(b0);
    			if(b0==false){
    				String ss1 = checkBoxs[i].getText().toString();
               	 	String ss2 = savecontext.getString(R.string.vipsetactivity_yanse);
    				if(ss1.indexOf(ss2)>=0){
	    				checkBoxs[i].setBackgroundColor(defaultbackcolor);
    				}
    			}
    		}
    	}
    }
    public void change(boolean[] b0){
    	// A flag array of another length is ignored. Unchecked rows lose their color: with b0 =
    	// {true, false}, row 1 is unchecked and backcolors[1] becomes the default.
    	if(b0.length != chs.length)return;
    	for(int i=0;i<chs.length;i++){
    		chs[i]=b0[i];
    		if(chs[i]==false)backcolors[i]=defaultbackcolor;
    		if(checkBoxs[i]!=null){
    			checkBoxs[i].setChecked(b0[i]);
    			if(b0[i]==false){
    				String ss1 = checkBoxs[i].getText().toString();
               	 	String ss2 = savecontext.getString(R.string.vipsetactivity_yanse);
    				if(ss1.indexOf(ss2)>=0){
	    				checkBoxs[i].setBackgroundColor(defaultbackcolor);
    				}
    			}
    		}
    	}
    }
    /**
     * Inverse of the fill done on first bind: default entries become 0 again, including any picked
     * color that happens to equal the default.
     */
    public void chulibackcolors(){
    	for(int i=0;i<backcolors.length;i++){
    		if(backcolors[i]==defaultbackcolor){
    			backcolors[i]=0;
    		}
    	}
    	
    }
}
