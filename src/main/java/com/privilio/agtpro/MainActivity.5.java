package com.privilio.agtpro;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

public class MainActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener{

	Integer Vipvalue;

	boolean isshibiethreadrun;
	boolean isontouch=false;
	long preontouchtime=0;

	int onezhidownx=0;
	int onezhidowny=0;
	boolean isonezhi=false;
	boolean isonezhistart=false;
	Runnable delayonezhidownr=null;			//用于实现延时点击生效而设置，防止双指三指按下时可以有"点"被不小心按下

	//绘制多边形轨迹参数
	int mousegjs[]=new int[10000];
	int mousegjcount=0;
	int mousegjyuanr=20;				//绘制矩形的点判定为一个，范围的圆半径大小
	float mm35focallength=27;			//手机拍照时的35mm等效焦距，用于判断是多远的倍数才需要用到CJ功能
	String tishitext=" ";
	int selmode=0;					//选择模式：0：正常拖动查看图像，1：绘制多边形
	int selmode1type=0;				//0:还是手不离开屏幕，1：多边形绘制正常离开屏幕，2：多边形绘制结束
	int[] mousegjs_xsfw=new int[10000];
	int mousegjcount_xsfw=0;
	int[] mousegjs_backup=new int[10000];
	private boolean ishaverunsssbxjyqtishi;
	int mousegjcount_backup=0;
	boolean isselecting_xsfw=false;	//选择模式是否是xsfw模式设定，用于regetbmpJNI前的SetXsfw
	int xsfwmode=0;					//影像识别模式：0：还没有影像识别,1：开始选图绘制多边形,2：已经完成识别绘制多边形

	private boolean sbcgjianchatishi_ishaveshow;

	private Bitmap nowbitmap;					//当前显示图像对象

	Rect sfdrawrect=new Rect(0,0,0,0);		//图像绘制时的矩形，用于实现图像按住平移和双指缩放

	Button btn1;
	Button btn2;
	Button btn3;
	Button btn4;
	Button btn5;
	Button btn_dw;
	Button btn_sys;


	private myandroidbitmap Image1=null;

	//双指操作相关
	float actiomovejl=0;
	boolean iscanfangda=true;
	int preontouchmovex_1zhi=0;
	int preontouchmovey_1zhi=0;
	int preontouchmovex_2zhi=0;
	int preontouchmovey_2zhi=0;
	long towzhiontouchtime=0;	//判断按下按的是两指操作还是单指操作，如果按下时2指，并且再300毫秒中都是2指，那么认为是2指处理。

	//左右滑动相关
	boolean isopenlitu=false;	//是否打开了例图。
	int liziindex=0;

	int preontouchmovex_1zhi_pic=0;

	Rect jiaojuxianshirect=new Rect();

	/**
	 * Adds a touch point to the polygon trace, stored as image pixel coordinates. Returns false
	 * when the trace is full or the point is too close to the last one; callers redraw only on
	 * true.
	 */
	private boolean mousegjsadd(int x,int y){
		// mousegjs holds x,y pairs, so its 10000 ints cap the trace at 5000 points.
		if(mousegjcount>=5000)
			return false;
		// Example: sfdrawrect 540 wide over a 1080-wide bitmap gives sfbl 0.5, so screen x 300
		// with left 30 becomes picx 540.
		float sfbl=(sfdrawrect.right-sfdrawrect.left)*1.0f/nowbitmap.getWidth();	//屏幕坐标到图像坐标的缩放比例
		int picx=(int)((x-sfdrawrect.left)/sfbl);
		int picy=(int)((y-sfdrawrect.top)/sfbl);
		if(mousegjcount>0){
			//与上一个轨迹点距离过近时不加入
			int xmoveabs=picx-mousegjs[(mousegjcount-1)*2];
			int ymoveabs=picy-mousegjs[(mousegjcount-1)*2+1];
			int jl=(int)Math.sqrt(xmoveabs*xmoveabs+ymoveabs*ymoveabs);
			// The minimum spacing is the smaller of 5 and mousegjyuanr, measured in image pixels.
			if(jl<5&&jl<mousegjyuanr)
				return false;
		}
		mousegjs[mousegjcount*2]=picx;
		mousegjs[mousegjcount*2+1]=picy;
		mousegjcount++;
		return true;
	}

	/**
	 * Records the single-finger down point and runs delayonezhidownr 200 ms later on this thread's
	 * Handler, so a second finger arriving first can still cancel the point.
	 */
	private void delayonezhidown(int onezhidownx,int onezhidowny){
		this.onezhidownx=onezhidownx;
		this.onezhidowny=onezhidowny;
		isonezhi=true;
		isonezhistart=false;
		new Handler().postDelayed(delayonezhidownr,200);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {



		// Every touch is consumed and ignored while recognition runs.
		if(isshibiethreadrun)
			return true;			//正在识别，锁定按钮操作
		isontouch=true;
		preontouchtime=System.currentTimeMillis();
		if(v.getId()==R.id.imageView1){
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					actiomovejl=0.0f;

					if(event.getPointerCount()!=1){
						isonezhi=false;
						isonezhistart=false;
					}

					// -1 means this gesture cannot be a page swipe. It is armed only in
					// fit-to-screen view outside polygon mode.
					preontouchmovex_1zhi_pic=-1;
					if(event.getPointerCount()==1){
						preontouchmovex_1zhi=(int)event.getX(0);
						preontouchmovey_1zhi=(int)event.getY(0);
					

						if(selmode!=1&&sfbfb==0)
							preontouchmovex_1zhi_pic=preontouchmovex_1zhi;

						if(selmode==1){
							delayonezhidown((int) event.getX(0),(int) event.getY(0));
							isontouch=false;
							return true;
						}
					}else if(event.getPointerCount()==2){
						preontouchmovex_2zhi=(int)((event.getX(0)+event.getX(1))/2);
						preontouchmovey_2zhi=(int)((event.getY(0)+event.getY(1))/2);
					}

					break;

				case MotionEvent.ACTION_UP:
					// Restarts the 300 ms wait, so a one-finger pan right after a pinch does not
					// jump.
					towzhiontouchtime=SystemClock.elapsedRealtime();
					isonezhi=false;
					if(event.getPointerCount()==1){
						if(selmode==1){
							if(!isonezhistart){
								isontouch=false;
								return true;
							}
							// A polygon needs at least 4 points before closing is tried; with
							// fewer, the trace stays open.
							if(mousegjcount<4){
								isontouch=false;
								return true;
							}

							if(pdmousegjsbihe()){
								bihemousegjs();
								selmode=0;
								btn1.setEnabled(true);
								btn2.setEnabled(true);
								btn3.setEnabled(false);
								btn5.setEnabled(true);
								btn_sys.setEnabled(true);
								btn4.setText(R.string.btn4text1);
								tishitext="";


								// The closed trace was a recognition area: it moves into
								// mousegjs_xsfw and the earlier polygon comes back from the
								// backup. setxsfwJNI must run before regetbmpJNI.
								if(isselecting_xsfw){
									btn_dw.setVisibility(View.VISIBLE);
									btn2.setEnabled(false);
									btn3.setEnabled(true);
									mousegjcount_xsfw=mousegjcount;
									for(int i=0;i<mousegjcount*2;i++)
										mousegjs_xsfw[i]=mousegjs[i];
									mousegjcount=mousegjcount_backup;
									for(int i=0;i<mousegjcount*2;i++)
										mousegjs[i]=mousegjs_backup[i];
									savemousegj();

									isselecting_xsfw=false;

									xsfwmode=2;


									selmode=2;
									setdrawsetdrawnoselJNI(false);
									setxsfwJNI(mousegjs_xsfw,mousegjcount_xsfw);
									regetbmpJNI(srcmabitmap, nowmabitmap);

									isontouch=false;

									redraw();
									return true;

								}

								redraw();
								isontouch=false;
								return true;
							}
							break;
						}

						int nowx=(int)event.getX(0);
						int nowy=(int)event.getY(0);
						int xmoveabs=nowx-preontouchmovex_1zhi;
						int ymoveabs=nowy-preontouchmovey_1zhi;
						// A move of 3 px or less counts as a tap.
						if(Math.abs(xmoveabs)<=3&&Math.abs(ymoveabs)<=3){

							if(!isopenlitu){
								if(nowx>jiaojuxianshirect.left&&nowx<jiaojuxianshirect.right&&
										nowy>jiaojuxianshirect.top&&nowy<jiaojuxianshirect.bottom){
									xiugaijiaoju();
									isontouch=false;
									return true;
								}
							}

						}

						// Swipe check: the finger must have gone down in fit view and stayed
						// single throughout, because any later two-finger or polygon move resets
						// the marker to -1.
						if(sfbfb==0&&preontouchmovex_1zhi_pic!=-1&&preontouchmovex_1zhi_pic==preontouchmovex_1zhi){



							// A swipe must cover more than a third of the bitmap width, e.g. over
							// 360 px for 1080. Rightward goes to the previous image, leftward to
							// the next.
							if(xmoveabs>0&&xmoveabs*3>Image1.bmp.getWidth()){
								if(isopenlitu){
									// Example images never go below index 1.
									if(liziindex>1){
										liziindex=liziindex-1;
										openlizijpg(liziindex);
										redraw();
										isontouch=false;
										return true;
									}
								}else{
									Uri tpuri=getnextpreurl(imgfilename,0);
									if(tpuri!=null)
										openurijpg(tpuri);
									isontouch=false;
									return true;
								}
							}else if(xmoveabs<0&&-xmoveabs*3>Image1.bmp.getWidth()){
								if(isopenlitu){
									liziindex=liziindex+1;
									boolean isopenok=openlizijpg(liziindex);
									if(isopenok){
										redraw();
										isontouch=false;
										return true;
									}else{
										// Opening past the last example image failed, so the index
										// is rolled back.
										liziindex=liziindex-1;
										isontouch=false;
										return false;
									}
								}else{
									Uri tpuri=getnextpreurl(imgfilename,1);
									if(tpuri!=null)
										openurijpg(tpuri);
									isontouch=false;
									return true;
								}
							}
						}
					}


					break;
				case MotionEvent.ACTION_MOVE:
					if(event.getPointerCount()!=1){
						isonezhi=false;
						isonezhistart=false;

					}

					if(event.getPointerCount()==1){

						if(selmode==1){
							preontouchmovex_1zhi_pic=-1;
							if(!isonezhistart){
								isontouch=false;
								return true;
							}

							int tpmousemovex=(int)event.getX(0);
							int tpmousemovey=(int)event.getY(0);
							// While the finger stays down, the first point must fall inside the
							// image. Later points are clamped to its edges.
							if(selmode1type==0){
								if(mousegjcount==0){
									if(isinsfdrawrect(tpmousemovex,tpmousemovey)){
										mousegjsadd(tpmousemovex,tpmousemovey);
										redraw();
									}
									isontouch=false;
									return true;
								}else{

									if(mousegjsadd(xiuzhenginsfdrawrect_x(tpmousemovex),xiuzhenginsfdrawrect_y(tpmousemovey))){
										redraw();
									}

								}
								isontouch=false;
								return true;

							}else if(selmode1type==1){
								// After the finger has lifted once, moving drags the trace end
								// instead of adding points.
								if(mousegjcount>1){
									if(mousegjsendchange(xiuzhenginsfdrawrect_x(tpmousemovex),xiuzhenginsfdrawrect_y(tpmousemovey))){
										redraw();
									}
									isontouch=false;
									return true;
								}
							}




						}else if(sfbfb!=0){
							// Panning waits 300 ms after the last two-finger event, so lifting one
							// finger of a pinch does not move the image.
							if((SystemClock.elapsedRealtime()-towzhiontouchtime)>300){
								int nowx=(int)event.getX(0);
								int nowy=(int)event.getY(0);
								int xmoveabs=nowx-preontouchmovex_1zhi;
								int ymoveabs=nowy-preontouchmovey_1zhi;
								// Moves under 10 px are ignored to absorb jitter. The reference
								// point is kept until the threshold is passed.
								if(Math.sqrt(xmoveabs*xmoveabs+ymoveabs*ymoveabs)>10){
									sfdrawrect.left+=xmoveabs;
									sfdrawrect.top+=ymoveabs;
									sfdrawrect.right+=xmoveabs;
									sfdrawrect.bottom+=ymoveabs;
									tiaozhengsfdrawrect();

									redraw();
									preontouchmovex_1zhi=nowx;
									preontouchmovey_1zhi=nowy;
									isontouch=false;
									return true;
								}
							}else{
								preontouchmovex_1zhi=(int)event.getX(0);
								preontouchmovey_1zhi=(int)event.getY(0);
							}

						}
					}else if(event.getPointerCount()==2){
						preontouchmovex_1zhi_pic=-1;
						towzhiontouchtime=SystemClock.elapsedRealtime();
						float x=event.getX(0) - event.getX(1);
						float y = event.getY(0) - event.getY(1);
						float mj2 = (float) Math.sqrt(x * x + y * y);


						// The first two-finger move only records the baseline spread and midpoint.
						if(actiomovejl==0){
							actiomovejl=mj2;
							preontouchmovex_2zhi=(int)((event.getX(0)+event.getX(1))/2);
							preontouchmovey_2zhi=(int)((event.getY(0)+event.getY(1))/2);
						}
						else{
							int oldsfbfb=sfbfb;
							// Zoom starts from the fit scale. This also keeps the divisions below
							// nonzero, provided sypmbfb is positive.
							if(sfbfb==0){
								sfbfb=sypmbfb;
							}

							int nowpreontouchmovex_2zhi=(int) (event.getX(0)+event.getX(1))/2;
							int nowpreontouchmovey_2zhi=(int) (event.getY(0)+event.getY(1))/2;

							// Image pixel under the old midpoint, used to keep it under the new
							// midpoint. Example: midpoint 500, left 100, sfbfb 200 gives 200; at
							// sfbfb 300 with midpoint 510, left becomes -90.
							int bfqx=(preontouchmovex_2zhi-sfdrawrect.left)*100/sfbfb;				//preontouchx对应的图像坐标相对图像原点的百分比
							int bfqy=(preontouchmovey_2zhi-sfdrawrect.top)*100/sfbfb;

							// The 2% ratio is a dead band against jitter. iscanfangda blocks only
							// zooming in.
							if(actiomovejl>0&&(mj2/actiomovejl)>1.02){
								if(iscanfangda){
									sfbfb=(int)(sfbfb*mj2/actiomovejl);
									actiomovejl=mj2;
								}
							}else if(mj2>0&&(actiomovejl/mj2)>1.02){
								sfbfb=(int)(sfbfb*mj2/actiomovejl);
								actiomovejl=mj2;

							}

							// Zooming to or below the fit scale falls back to fit-to-screen mode.
							if(sfbfb<=sypmbfb)
								sfbfb=0;

							// A scale change ends handling here, so pinch and two-finger pan never
							// both apply in one event.
							if(oldsfbfb!=sfbfb){

								if(sfbfb>0){
									sfdrawrect.left=nowpreontouchmovex_2zhi-bfqx*sfbfb/100;
									sfdrawrect.top=nowpreontouchmovey_2zhi-bfqy*sfbfb/100;
									sfdrawrect.right=sfdrawrect.left+nowbitmap.getWidth()*sfbfb/100;
									sfdrawrect.bottom=sfdrawrect.top+nowbitmap.getHeight()*sfbfb/100;
									tiaozhengsfdrawrect();
								}

								redraw();
								preontouchmovex_2zhi=nowpreontouchmovex_2zhi;
								preontouchmovey_2zhi=nowpreontouchmovey_2zhi;
								isontouch=false;
								return true;
							}

							if(sfbfb==0){
								isontouch=false;
								return true;
							}


							int xmoveabs=nowpreontouchmovex_2zhi-preontouchmovex_2zhi;
							int ymoveabs=nowpreontouchmovey_2zhi-preontouchmovey_2zhi;
							int jl=(int)Math.sqrt(xmoveabs*xmoveabs+ymoveabs*ymoveabs);
							if(jl>10){
								sfdrawrect.left+=xmoveabs;
								sfdrawrect.top+=ymoveabs;
								sfdrawrect.right+=xmoveabs;
								sfdrawrect.bottom+=ymoveabs;
								tiaozhengsfdrawrect();

								redraw();
								preontouchmovex_2zhi=nowpreontouchmovex_2zhi;
								preontouchmovey_2zhi=nowpreontouchmovey_2zhi;
								isontouch=false;
								return true;
							}

						}

					}else{
						preontouchmovex_1zhi_pic=-1;
					}

					break;
			}
		}



		isontouch=false;
		return true;
	}






	private void shuiyinqiehuan(){
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle(R.string.dialogtitiletishi);
		ad.setMessage(qushuiyinstringFromJNI());
		ad.setCancelable(false);
		ad.setPositiveButton(R.string.buttoncaptionqueding, new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		ad.create().show();//一定不要忘记show()
	}

	/**
	 * The SP helpers use the default preferences. commit() writes synchronously and returns
	 * whether it succeeded.
	 */
	private boolean setSPfInt(String id,int value){
		SharedPreferences.Editor sp= PreferenceManager.getDefaultSharedPreferences(this).edit();
		sp.putInt(id,value);
		return sp.commit();
	}
	private int getSPfInt(String id,int defvalue){
		SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(this);
		return sp.getInt(id,defvalue);
	}

	private boolean setSPfLong(String id,long value){
		SharedPreferences.Editor sp= PreferenceManager.getDefaultSharedPreferences(this).edit();
		sp.putLong(id,value);
		return sp.commit();
	}
	private long getSPfLong(String id,long defvalue){
		SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(this);
		return sp.getLong(id,defvalue);
	}

	private boolean setSPffloat(String id,float value){
		SharedPreferences.Editor sp= PreferenceManager.getDefaultSharedPreferences(this).edit();
		sp.putFloat(id,value);
		return sp.commit();
	}
	private float getSPffloat(String id,float defvalue){
		SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(this);
		return sp.getFloat(id,defvalue);
	}

	private boolean setSPfbooleam(String id,boolean value){
		SharedPreferences.Editor sp= PreferenceManager.getDefaultSharedPreferences(this).edit();
		sp.putBoolean(id,value);
		return sp.commit();
	}
	private boolean getSPfbooleam(String id,boolean defvalue){
		SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(this);
		return sp.getBoolean(id,defvalue);
	}

	private boolean setSPfString(String id,String value){
		SharedPreferences.Editor sp= PreferenceManager.getDefaultSharedPreferences(this).edit();
		sp.putString(id,value);
		return sp.commit();
	}
	private String getSPfString(String id,String defvalue){
		SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(this);
		return sp.getString(id,defvalue);
	}





	/**
	 * One-shot pass flag: set by the dialog OK, consumed by the re-entered cjdwtishi call.
	 */
	private boolean cjdwtishi_done=false;					//用于在cjdwtishi 确定后重复调用，不再进行判定。

	/**
	 * Save hint, shown until the user ticks the checkbox and confirms.
	 */
	private void savepictishi(){
		boolean isshowtishi=getSPfbooleam("agtpzrxsavets",true);
		if(!isshowtishi)
			return;


		View tishiview= View.inflate(MainActivity.this,R.layout.bztsdialog,null);
		final CheckBox lsck=(CheckBox) tishiview.findViewById(R.id.bztsdiaolg_cb_isShow);
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle(R.string.dialogtitiletishi);

		TextView tvm=(TextView)tishiview.findViewById(R.id.bztsdiaolg_tv_message);
		tvm.setText(R.string.savetishimessage);

		ad.setPositiveButton(R.string.buttoncaptionqueding, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				boolean ischeck=lsck.isChecked();
				if(ischeck)
					setSPfbooleam("agtpzrxsavets", false);
			}
		});

		AlertDialog d = ad.create();
		d.setView(tishiview);
		d.show();
	}

	int cjdwcount;
	int dayi;
	/**
	 * Returns true when the caller may proceed. Vipvalue 2 or an equivalent focal length of 100 or
	 * less skips the limit. Vipvalue is unboxed here, so it must be set first.
	 */
	private boolean cjdwtishi() {
		if(Vipvalue==2)
			return true;
		if(mm35focallength<=100)
			return true;

		if(cjdwtishi_done){
			cjdwtishi_done=false;
			return true;
		}

		// getdatestring must return digits; parseInt throws otherwise. A new day resets the daily
		// count.
		int nowdayi=Integer.parseInt(getdatestring());
		if(dayi!=nowdayi){
			dayi=nowdayi;
			cjdwcount=0;
			setSPfInt("agtpzrx_dayi",dayi);
		}

		String tishitext;
		final int cjdwcsmax=10;

		tishitext=getString(R.string.mainactivity_cjdwcsxz)
				+ String.valueOf(cjdwcsmax)
				+ getString(R.string.mainactivity_cjdwcsxz2)
				+ String.valueOf(cjdwcount)
				+ getString(R.string.mainactivity_cjdwcsxz3);

		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle(R.string.dialogtitiletishi);
		ad.setMessage(tishitext);
		ad.setCancelable(false);
		ad.setPositiveButton(R.string.buttoncaptionqueding, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// At 10 uses the OK does nothing. Below it, the count is saved and btn_dw is
				// clicked again, which passes through the done flag.
				if(cjdwcount<cjdwcsmax){
					cjdwcount++;
					setSPfInt("agtpzrx_chdwcount",cjdwcount);
					cjdwtishi_done=true;					//cjdwtishi_done标识该对话框是已经显示过的。
					btn_dwonclick();
				}
			}
		});

		ad.create().show();//一定不要忘记show()
		return false;
	}

	/**
	 * Shown at most once per activity instance and never again after the user opts out.
	 */
	private void sbcgjianchatishi() {
		boolean isshowtishi=getSPfbooleam("agtpzrxjianchats",true);
		if(!isshowtishi)
			return;

		if(sbcgjianchatishi_ishaveshow)
			return;

		sbcgjianchatishi_ishaveshow=true;
		View tishiview= View.inflate(MainActivity.this,R.layout.bztsdialog,null);
		final CheckBox lsck=(CheckBox) tishiview.findViewById(R.id.bztsdiaolg_cb_isShow);
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle(R.string.dialogtitiletishi);

		TextView tvm=(TextView)tishiview.findViewById(R.id.bztsdiaolg_tv_message);
		tvm.setText(R.string.sbcjjianchatishimessage);

		ad.setPositiveButton(R.string.buttoncaptionqueding, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				boolean ischeck=lsck.isChecked();
				if(ischeck)
					setSPfbooleam("agtpzrxjianchats", false);

			}
		});

		AlertDialog d = ad.create();
		d.setView(tishiview);
		d.show();

	}

	private void btn_dwonclick(){
		onClick(btn_dw);
	}
	private void btn_sysonclick(){
		onClick(btn_sys);
	}




    /**
     * Returns true when the dialog was shown and the caller should stop; its OK re-clicks btn_sys.
     * The run flag set after show() makes that second call return false and proceed.
     */
    private boolean sssbxjyqtishi(){
    	if(ishaverunsssbxjyqtishi){
    		return false;
		}

		boolean isshowtishi=getSPfbooleam("agtpzrxxjyqts",true);
		if(!isshowtishi)
			return false;

		View tishiview= View.inflate(MainActivity.this,R.layout.bztsdialog,null);
		final CheckBox lsck=(CheckBox) tishiview.findViewById(R.id.bztsdiaolg_cb_isShow);
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle(R.string.dialogtitiletishi);

		TextView tvm=(TextView)tishiview.findViewById(R.id.bztsdiaolg_tv_message);
		tvm.setText(R.string.sssbsjyqts);

		ad.setPositiveButton(R.string.buttoncaptionqueding, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				boolean ischeck=lsck.isChecked();
				if(ischeck)
					setSPfbooleam("agtpzrxxjyqts", false);
				btn_sysonclick();

			}
		});

		AlertDialog d = ad.create();
		d.setView(tishiview);
		d.show();
		ishaverunsssbxjyqtishi=true;
		return true;
	}




	private String imgfilename;

	myandroidbitmap srcmabitmap;

	myandroidbitmap nowmabitmap;
	int sypmbfb;			//适应屏幕绘制时的最小缩放百分比。
	/**
	 * Any positive value is a percentage scale, and sfdrawrect is then the image size times
	 * sfbfb/100.
	 */
	int sfbfb=0;					//sfbfb=0时，进入适应屏幕绘制逻辑

}
