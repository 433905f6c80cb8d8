/*
 * Caches up to 100 decoded bitmaps in fill order and matches a byte buffer to a cached bitmap by
 * its length alone. getbmp returns the first bitmap whose buffer length matches, or else decodes
 * into the next empty slot; it returns null once all slots are used. ishavehc runs the same search
 * without decoding, and clear recycles every bitmap and empties the slots.
 */
package com.privilio.agtpro;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

class pngdatbmpsclass {
	private final int bmpsmaxcount=100;
	private Bitmap [] bmps; 
	private int [] buflengths;
	 
	pngdatbmpsclass(){
		bmps=new Bitmap[bmpsmaxcount];
		buflengths=new int[bmpsmaxcount];
		for (int i=0;i<bmpsmaxcount;i++) {
			bmps[i]=null;
			buflengths[i]=0;
			}
		
	}
	
	@Override
	public void finalize(){
		
			for(int i=0;i<bmpsmaxcount;i++){
				if (bmps[i]!=null){
					bmps[i].recycle();
					bmps[i]=null;
					buflengths[i]=0;
					}
			}
	}
	
	public void clear(){ //释放所有资源
		finalize();
	}
	public boolean ishavehc(byte [] hcbuf){
		
		int hclen=hcbuf.length;
		for ( int i=0;i<bmpsmaxcount;i++){
			if (bmps[i]==null) break;
			if (buflengths[i]==hclen) {
				return true;
				}
	        }
		return false;
	}
	
	public Bitmap getbmp(byte [] hcbuf) {
		//查找类似的位图
		int hclen=hcbuf.length;
		int i;
		for (i=0;i<bmpsmaxcount;i++){
			if (bmps[i]==null) break;
			if (buflengths[i]==hclen) {
				return bmps[i];
				}
	    }
		
		// i is the first empty slot here, or 100 when the cache is full. If decoding fails the
		// slot stays null, so later searches stop there and decode again.
		if (i>=bmpsmaxcount) return null;  //超过最大个数
		else {
			//生成位图
			bmps[i]= BitmapFactory.decodeByteArray(hcbuf, 0, hcbuf.length);
			buflengths[i]=hclen;
			return bmps[i];
			}
		
	}
	
}
