package com.privilio.agtpro;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MainActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener
{
	String Id;
	String Jqm;
	String Sjh;
	String Sqm;
	Integer Vipvalue;
	Integer Vipwyzcount;
	Button btn1;
	Button btn2;
	Button btn3;
	Button btn4;
	Button btn5;
	Button btn_djz;
	Button btn_dw;
	Button btn_paizao;
	Button btn_sys;
	ImageView iv1;
	Long jihuoyztime;
	private Paint linepaint;
	private Paint linepaint_solid;
	private TextPaint textPaint;
	int mousegjyuanr = 20;
	int dxbianyuan20 = 30;
	int liziindex = 0;
	boolean exit0 = false;
	int jpgquality = 90;
	Long jihuoyztime_error = 0L;
	int cjdwcount;
	int dayi;
	boolean isshowrpform;

	@Override
	protected void onRestart() //重新启动 用于照相后还原
	{
		super.onRestart();
		
		// onRestart runs on every return to this activity, so the 1000 ms gap since
		// startpaizhaotime keeps an early return from being taken as a finished shot; clearing
		// ispaizhao makes the load happen once per shot.
		if(ispaizhao && System.currentTimeMillis() - startpaizhaotime > 1000)
		{
			delaypdpaizhaodat();
			ispaizhao = false;
		}
	}

	@Override
	protected void onResume()//对应onPause
	{
		super.onResume();
		isinpause = false;

		postjgxianschinesexzdrawr();
	}

	@Override
	protected void onPause()
	{
		super.onPause();	
		isinpause = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)//创建
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		ispro = false;
		if(getString(R.string.app_name_pro) == getString(R.string.app_name))
		{
			ispro = true;
		}
		
		// An existing crash log opens ErrlogActivity, but onCreate still carries on setting up
		// this screen underneath it.
		File crash_logfile = new File(getFilesDir(),"crash_log.txt");
		if(crash_logfile.exists())
		{
			Intent intent = new Intent();
			intent.setClassName("com.privilio.agtpro","com.privilio.agtpro.ErrlogActivity");
			startActivity(intent);
		}
		
		// exit0 is set only when checkCPU fails, just before the process exits.
		if(exit0 == true)
			return;
		
		if(checkCPU() == false)
		{
			exit0 = true;
			System.exit(0);
		}
		
		xukexieyitishi();//弹出许可协议窗口
		
		jpgquality = getSPfInt("agtpzrx_jpgquality",jpgquality);
		isgaoshoumode =getSPfbooleam("agtpzrx_gsms",false);
		cjdwcount =getSPfInt("agtpzrx_chdwcount", 0);

		dayi = getSPfInt("agtpzrx_dayi",0);

		//创建相关笔
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		linepaint = new Paint();
		linepaint_solid = new Paint();

		//找到按钮
		btn1 = (Button)findViewById(R.id.keyborad_button1);
		btn1.setOnClickListener(this);
		btn2 = (Button)findViewById(R.id.button2);
		btn2.setOnClickListener(this);
		btn3 = (Button)findViewById(R.id.button3);
		btn3.setOnClickListener(this);
		btn4 = (Button)findViewById(R.id.button4);
		btn4.setOnClickListener(this);
		btn5 = (Button)findViewById(R.id.button5);
		btn5.setOnClickListener(this);

		btn_sys = (Button)findViewById(R.id.button_sys);
		btn_sys.setOnClickListener(this);
		btn_paizao = (Button)findViewById(R.id.mainactivity_paizaobutton);
		btn_paizao.setVisibility(View.INVISIBLE);
		btn_paizao.setOnClickListener(this);
		btn_djz = (Button)findViewById(R.id.mainactivity_djz);
		btn_djz.setVisibility(View.INVISIBLE);
		btn_djz.setOnClickListener(this);
		btn_dw = (Button)findViewById(R.id.button_xtdw);
		btn_dw.setOnClickListener(this);
		btn_dw.setVisibility(View.INVISIBLE);
		btn4.setEnabled(false);
		btn3.setEnabled(false);
		btn2.setEnabled(false);

		//找到图像框控件，拖动时起作用
		iv1 = (ImageView) findViewById(R.id.imageView1);
		iv1.setOnTouchListener(this);

		//解析触屏宽度到像素
		dxbianyuan20 = (int) (getResources().getDisplayMetrics().xdpi*0.1);
		mousegjyuanr= (int) (getResources().getDisplayMetrics().xdpi*0.1);
		
		setwaidirJNI(this.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath()); //设置外部文件储存位置
		
		zhunbeiJNI();

		liziindex = 1;

		openlizijpg(liziindex);//打开粒子照片

		delayredraw();//100毫秒后重绘
		
		webgethxdat();//后台取数据库信息
		
		// The VIP value has to be passed to JNI before the watermark default below is read from
		// it.
		Vipvalue =getSPfInt("agtpzrx_vipvalue",0);//设置vip类型
		setvipvalueJNI(Vipvalue);//传入JNI
		
		Vipwyzcount = getSPfInt("agtpzrx_Vipwyzcount",0);
				
		Id = getSPfString("agtpzrx_id", "");
		
		Jqm = caljqm();//激活码
		
		Sqm = getSPfString("agtpzrx_sqm", "");
		Sjh = getSPfString("agtpzrx_sjh", "");//手机号
		
		jihuoyztime = getSPfLong("agtpzrx_jihuoyztime", 0l);//激活验证时间
		jihuoyztime_error = getSPfLong("agtpzrx_jihuoyztime_error", 0l);//出错时间
		
		if(Vipvalue > 0)
		{
			// Whole days since the last activation check (86400000 ms per day). For example, 30
			// hours gives 1 and triggers a new check. A negative result, when the clock is earlier
			// than the saved time, also triggers one.
			int day2 = (int)((System.currentTimeMillis() - jihuoyztime)/86400000);
			if( day2 < 0|| day2 >= 1)//过了一天以上
			{
				webjihuoyz();
			}
		}
		
		if(Vipvalue == 0)
		{
			// Free users get watermark mode 2 only when none is set yet; a value already chosen is
			// kept.
			if(getdrawsetshuiyinJNI() == 0)//未设置水印时默认设为2
			{
				setdrawsetshuiyinJNI(2);
			}
		}
	}
 
	//系统界面,权限判断,设置,系统提示
	
	boolean ispro;
	boolean isinpause;
	
	public void ShowSDSZDialog(String title,String message,String positiveText)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(positiveText,new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				Intent intent = new Intent();
				// 跳转到设置界面
				intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
				intent.setData(Uri.fromParts("package",getPackageName(), null));
				startActivity(intent);
			}
		});
		builder.create().show();
	}
	
	
	View checkPermissionView;
	public boolean checkReadPermission(View checkPermissionView)
	{//读内存读权限申请并保留控件
		// The view is kept so onRequestPermissionsResult can replay onClick on it after the grant;
		// each check call replaces it.
		this.checkPermissionView = checkPermissionView;
		String permission[] = {Manifest.permission.READ_EXTERNAL_STORAGE};
		int targetSdk = 0;
		try 
		{
			targetSdk = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).applicationInfo.targetSdkVersion;
		}
		catch (PackageManager.NameNotFoundException e1)
		{
			e1.printStackTrace();
		}

		// Runtime requests apply only when both the device and the target SDK are at least M;
		// otherwise the permission was granted at install and true is returned. If the package
		// lookup fails, targetSdk stays 0 and true is returned.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && targetSdk >= Build.VERSION_CODES.M)
		{			
			if(checkPermissionAllGranted(permission) == true)
			{
				return true;
			}
			else
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.dialogtitiletishi);//设置标题
				builder.setMessage(getString(R.string.readpermissiontoast));//内容
				MainActivity thisactivity = this;
				builder.setPositiveButton(R.string.buttoncaptionqueding,new AlertDialog.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{// 确定后申请权限
						String permission[] = {Manifest.permission.READ_EXTERNAL_STORAGE};
						ActivityCompat.requestPermissions((Activity)thisactivity, permission, 1);
					}
				});
				builder.create().show();
				
				return false;
			}
		}
		else
		{
			return true;
		}
	} 

	public boolean checkWritePermission(View checkPermissionView)
	{//写内存写权限申请并保留控件
		this.checkPermissionView = checkPermissionView;
		String permission[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
		int targetSdk = 0;
		try 
		{
			targetSdk = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).applicationInfo.targetSdkVersion;
		}
		catch (PackageManager.NameNotFoundException e1)
		{
			e1.printStackTrace();
		}

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && targetSdk >= Build.VERSION_CODES.M)
		{			
			if(checkPermissionAllGranted(permission) == true)
			{
				return true;
			}
			else
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.dialogtitiletishi);//设置标题
				builder.setMessage(getString(R.string.writepermissiontoast));//内容
				MainActivity thisactivity = this;
				builder.setPositiveButton(R.string.buttoncaptionqueding,new AlertDialog.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which){// 确定后申请权限
						String permission[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
						ActivityCompat.requestPermissions((Activity)thisactivity, permission, 1);
					}});
				builder.create().show();
				
				return false;
			}
		}
		else
		{
			return true;
		}
	} 
	
	public boolean checknetPermission(View checkPermissionView)
	{//internet,网络访问访问权限申请并保留控件
		this.checkPermissionView = checkPermissionView;
		String permission[] = {Manifest.permission.INTERNET};
		int targetSdk = 0;
		try 
		{
			targetSdk = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).applicationInfo.targetSdkVersion;
		}
		catch (PackageManager.NameNotFoundException e1)
		{
			e1.printStackTrace();
		}

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && targetSdk >= Build.VERSION_CODES.M)
		{			
			if(checkPermissionAllGranted(permission) == true)
			{
				return true;
			}
			else
			{
				// Internet is requested directly, without the explanation dialog the other checks
				// show first.
				ActivityCompat.requestPermissions(this, permission, 2);//直接申请
				return false;
			}
		}
		else
		{
			return true;
		}
	} 
	

	
	public boolean checkCameraPermission(View checkPermissionView)
	{//camera 申请并保留控件
		this.checkPermissionView = checkPermissionView;
		String permission[] = {Manifest.permission.CAMERA};
		int targetSdk = 0;
		try 
		{
			targetSdk = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).applicationInfo.targetSdkVersion;
		}
		catch (PackageManager.NameNotFoundException e1)
		{
			e1.printStackTrace();
		}

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && targetSdk >= Build.VERSION_CODES.M)
		{			
			if(checkPermissionAllGranted(permission) == true)
			{
				return true;
			}
			else
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.dialogtitiletishi);//设置标题
				builder.setMessage(getString(R.string.camerapermissiontoast));//内容
				MainActivity thisactivity = this;
				builder.setPositiveButton(R.string.buttoncaptionqueding, new AlertDialog.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which){// 确定后申请权限
						String permission[] = {Manifest.permission.CAMERA};
						ActivityCompat.requestPermissions((Activity)thisactivity, permission, 3);
					}});
				builder.create().show();
				
				return false;
			}
		}
		else
		{
			return true;
		}
	} 
	
	public boolean checkLocationPermission(View checkPermissionView)
	{//定位权限申请并保留控件
		this.checkPermissionView = checkPermissionView;
		String permission[] = {Manifest.permission.ACCESS_FINE_LOCATION};
		int targetSdk = 0;
		try 
		{
			targetSdk = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).applicationInfo.targetSdkVersion;
		}
		catch (PackageManager.NameNotFoundException e1)
		{
			e1.printStackTrace();
		}

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && targetSdk >= Build.VERSION_CODES.M)
		{			
			if(checkPermissionAllGranted(permission) == true)
			{
				return true;
			}
			else
			{
				// Unlike the other checks, this shows no dialog and requests nothing; the caller
				// must handle false itself.
				return false;
			}
		}
		else
		{
			return true;
		}
	} 

	
	private boolean  checkPermissionAllGranted(String[] permissions)	  
	{  
		for(String permisson : permissions)	  
		{
			if(ContextCompat.checkSelfPermission(this,permisson) != PackageManager.PERMISSION_GRANTED)	  
			{
				return  false;
			}
		}
		return true;  
	}  
	
		
    //权限,相机,读写权限回调函数
	@Override
	public void onRequestPermissionsResult(int requestCode,@ NonNull  String[] permissions,@ NonNull int[] grantResults)
	{  
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);  
		// Request codes: 1 is storage read or write, 2 is internet, 3 is camera. An empty
		// grantResults leaves isAllGranted true, so the stored click is replayed.
		if(requestCode == 1)
		{
			boolean isAllGranted = true;;
			for(int grantResult : grantResults)	//判断是否所有的权限都已经授予了	  
			{  
				if(grantResult != PackageManager.PERMISSION_GRANTED)	  
				{  
					isAllGranted = false;  
					break;  
				}  
			}  
			if(isAllGranted)
			{
				onClick(checkPermissionView);//授权了执行
				// Set only on the storage path, after the stored click has run.
				isshowrpform = true;
			}
			else
			{
				ShowSDSZDialog("提示","此功能需要 读写手机存储 权限，请在下面弹出的设置窗体上点 权限管理 再点 读写手机存储 再点 允许。设置后再使用此功能。","OK");
				return;
			}
		}
		else if(requestCode == 2)
	    {  
			boolean isAllGranted = true;  
	        // 判断是否所有的权限都已经授予了  
	        for (int grantResult : grantResults)	  
	        {  
	            if (grantResult != PackageManager.PERMISSION_GRANTED)	  
	            {  
	                isAllGranted = false;  
	                break;  
	            }  
	        }  
	        if (isAllGranted) 
	        {
				onClick(checkPermissionView);//授权了执行
	        } 
	        else 
	        {  
				return;  
	        }  
	    }  
		else if(requestCode == 3)
	    {  
			boolean isAllGranted = true;  
	        // 判断是否所有的权限都已经授予了  
	        for (int grantResult : grantResults)	  
	        {  
	            if (grantResult != PackageManager.PERMISSION_GRANTED)	  
	            {  
	                isAllGranted = false;  
	                break;  
	            }  
	        }  
	        if (isAllGranted) 
	        {
				onClick(checkPermissionView);//授权了执行
	        } 
	        else 
	        {  
				ShowSDSZDialog("提示","此功能需要 使用相机 权限，请在下面弹出的设置窗体上点 权限管理 再点 读写手机存储 再点 允许。设置后再使用此功能。","OK");
				return;  
	        }  
	    }  
	}  
	
	
	//拍照完成后重新加载
	
	float[] paizhaoR_T;//接收相片的投影信息
	String paizhaotimestring;
	
	private boolean loadpaizhaodat(String path)//拍完照时要重新载入数据
	{//从指定目录下载入拍照后获得的投影参数
		File sr_dat = new File(path);
		if(sr_dat.exists())
		{
			InputStream os = null;;
			DataInputStream dos = null;;
			try
			{
				os = new FileInputStream(sr_dat);
				dos = new DataInputStream(os);
				
				// The file holds 19 bytes of time text followed by 9 big-endian floats, 19 + 9*4 =
				// 55 bytes. If it is shorter, readFloat throws EOFException and the method returns
				// false, with paizhaotimestring and any earlier floats already overwritten.
				byte[] datetimelen_6 = new byte[19];//读取19个字节
				dos.read(datetimelen_6);
				paizhaotimestring = new String(datetimelen_6);
				
				int index = 0;
				for(index=0;index<9;index++)
				{
					paizhaoR_T[index] = dos.readFloat();//接收9个参数
				}
			}
			catch (IOException e1)
			{
				return false;
			}
			finally
			{			
				try
				{
					if (dos != null)
					{
						dos.close();
					}
				}
				catch (IOException e)
				{
				}
				try
				{
					if (os != null)
					{
						os.close();
					}
				}
				catch (IOException e)
				{
				}
			}
			
			return true;
		}
		return false;
	}
	

    private boolean loadpaizhaodat()//直接加载拍照后的文件
    {
    	return loadpaizhaodat(this.getFilesDir().getAbsolutePath() + File.separator + "sr.dat");
    }

    private void delaydeletepaizhaodat()//加载完后要清除已加载的投影参数
	{
    	final Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{
	    		String path = MainActivity.this.getFilesDir().getAbsolutePath() + File.separator + "sr.dat";
	    		File file = new File(path);  
	    		file.delete();
			}
		};
		Handler mHandler = new Handler();
		// The 5000 ms delay falls after both load attempts (500 and 3000 ms) from
		// delaypdpaizhaodat, so sr.dat is only removed once they have had their chance to read it.
		mHandler.postDelayed(runnable, 5000);
	}
	
	/**
	 * r_t must hold at least 9 values; the file is truncated and rewritten each time.
	 */
	private void savepaizhaodat(String path, String timestring, float[] r_t)
	{//把拍照时间和9个投影参数写入指定文件
		File sr_dat = new File(path);
		DataOutputStream dos = null;
		OutputStream os = null;
		try
		{
			os = new FileOutputStream(sr_dat, false);
			dos = new DataOutputStream(os);
			// writeBytes keeps only the low byte of each char, and the reader takes exactly 19
			// bytes back, so timestring must be 19 single-byte characters. Write errors are
			// ignored, so a failed write can leave a partial file.
			dos.writeBytes(timestring);
			for(int index=0;index<9;index++)
			{
				dos.writeFloat(r_t[index]);
			}
		}
		catch (IOException e1)
		{
		}
		finally
		{
			try
			{
				if (dos != null)
				{
					dos.close();
				}
			}
			catch (IOException e)
			{
			}
			try
			{
				if (os != null)
				{
					os.close();
				}
			}
			catch (IOException e)
			{
			}
		}
	}
	
	
	boolean ispaizhao = false;//是否已拍照且重写绘制(onrestart里只执行一次)
	long startpaizhaotime;//拍照开始时间
	Runnable pdpaizhaodatrun;
	Runnable delaydrawr;
	
	private void delaypdpaizhaodat()
	{//拍照返回后分两次延时加载投影参数
		Handler mHandler = new Handler();
		// The same runnable is posted twice, at 500 ms and 3000 ms, so the projection data is
		// still picked up if sr.dat appears late; pdpaizhaodatrun must tolerate running twice.
		mHandler.postDelayed(pdpaizhaodatrun, 500);
		mHandler.postDelayed(pdpaizhaodatrun, 3000);
	}
	
	
	private void delayredraw()
	{//延时重绘,主要是屏幕旋转用
    	Handler mHandler = new Handler();
    	mHandler.postDelayed(delaydrawr, 100);
	}
	
	
	boolean isgaoshoumode = false;//是否高手模式
	
	private void shengjitishi()
	{
		// Defaults to true, so the tip shows until the user ticks the box and confirms.
		boolean ischecked=getSPfbooleam("agtpzrxshengjits",true);
		
		if(ischecked){
			View view=View.inflate(MainActivity.this,R.layout.bztsdialog,null);//动态加载一个新的View布局文件(R.layout.bztsdialog)
			final CheckBox ck=(CheckBox) view.findViewById(R.id.bztsdiaolg_cb_isShow);//找到复选框，下面用于判断其是否选中
			 
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.dialogtitiletishi);//设置标题
			TextView tiptxt=(TextView) view.findViewById(R.id.bztsdiaolg_tv_message);
			tiptxt.setText(R.string.shengjitishimessage);//内容
			builder.setPositiveButton(R.string.buttoncaptionqueding,new AlertDialog.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{// 选中不再提示时保存设置
					// The setting is saved only when the box is ticked; closing without it keeps
					// the tip for next time.
					if(ck.isChecked())
					{
						setSPfbooleam("agtpzrxshengjits",false);
					}
				}
			});
			  
			AlertDialog dialog = builder.create();
			dialog.setView(view);//把自定义布局设置到对话框
			dialog.show();
		}
	}
	
	Runnable tishiupdaterunnable;
	Handler delaytishiupdatehandler;
	private void delaytishiupdate()
	{//100毫秒后执行提示更新
		delaytishiupdatehandler.postDelayed(tishiupdaterunnable, 100);
	}
	
	Thread gethxdatthead;
	
	
	private void webgethxdat()
	{
		long mobilemttime=getSPfLong("WEBGETHXDATMTTIME",0l);//本地存的最后修改时间,毫秒
		// Same one-day rule as the activation check: a fetch starts when at least a day has passed
		// since the saved time, or when the clock is earlier than it.
		int day2 = (int)((System.currentTimeMillis() - mobilemttime)/86400000);
		if( day2 < 0 || day2>=1)//不在本地存过就去取(最大1天)
		{
			gethxdatthead.start();
		}
	}
	
	
	//延时识别接口
	
	Runnable shibiehourunnable;
	Handler shibiehouhandler;
	private void shibiehouchuli()
	{//100毫秒后执行识别后处理
		shibiehouhandler.postDelayed(shibiehourunnable, 100);
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)// 窗口大小发生变化时
	{
		super.onConfigurationChanged(newConfig);
		//界面响应
		delayredraw();
		
		int orientation = newConfig.orientation;
	}
	

	private static final Bitmap StoreThumbnail(ContentResolver cr, Bitmap source, long id,float width, float height, int kind)
	{//生成指定大小的缩略图并写入媒体库
	    Matrix matrix = new Matrix();

	    // X and Y are scaled separately, so the aspect ratio is not kept. For example, a 1000×500
	    // source scaled to 200×200 uses 0.2 and 0.4.
	    float scaleX = width / source.getWidth();
	    float scaleY = height / source.getHeight();
	    matrix.setScale(scaleX, scaleY);
	    Bitmap thumb = Bitmap.createBitmap(source, 0, 0, source.getWidth(),source.getHeight(), matrix, true);
	    
	    
	    
	    ContentValues values = new ContentValues(4);
		
	    values.put(MediaStore.Images.Thumbnails.KIND, kind);

	    // The IMAGE_ID column takes an int, so ids above Integer.MAX_VALUE are truncated.
	    values.put(MediaStore.Images.Thumbnails.IMAGE_ID, (int)id);

	    values.put(MediaStore.Images.Thumbnails.HEIGHT, thumb.getHeight());
	    values.put(MediaStore.Images.Thumbnails.WIDTH, thumb.getWidth());

	    Uri url = cr.insert(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, values);
	    
	    try
	    {
	        OutputStream thumbOut = cr.openOutputStream(url);
	        thumb.compress(Bitmap.CompressFormat.JPEG, 100, thumbOut);

	        thumbOut.close();
	        return thumb;
	    }
	    catch (FileNotFoundException ex)
	    {
	    	
	    }
	    catch (IOException ex)
	    {
	    	
	    }

	    // Reached when the output stream cannot be opened or written; the thumbnail row inserted
	    // above stays in the media store.
	    return null;
	}

}
