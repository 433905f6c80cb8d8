package com.privilio.agtpro;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class MainActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener {
	String DateTimeOriginalstring;
	String Id;
	String Jqm;
	String Sqm;
	Integer Vipvalue;
	Integer Vipwyzcount;
	Button btn_dw;
	Button btn_paizao;
	Button btn_sys;
	private String imgfilename;
	myandroidbitmap nowmabitmap;
	Uri nowopenuri;
	myandroidbitmap srcmabitmap;
	float mm35focallength = 27.0f;
	int selmode = 0;
	float jjxs = 1.0f;
	int dwtype = -1;
	float dwsetjindu = 0.0f;
	float dwsetweidu = 0.0f;
	boolean isgaoshoumode = false;
	int jpgquality = 90;
	int shibiedinweii = 0;
	Long jihuoyztime_error = 0L;
	boolean isinpause;
	boolean isdjz;
	boolean ishavesetjiaoju;
	ClipData djzclipData;
	int djzclipData_count;
	int djzclipData_i;
	Runnable delaydjz;
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Opening a single image clears any multi-image state, so a batch that was in progress is
      // not continued.
      if (requestCode == 1) {
          if (data!=null) {
      			isdjz=false;
            djzclipData=null;
            djzclipData_count=0;
      			djzclipData_i=-1;
              Uri uri = data.getData();
              openurijpg(uri);
          }
      }else if(requestCode == 100){
	if (data!=null) {
		 ClipData clipData = data.getClipData();
		// Only 3 or 4 selected images are accepted; the two arrays hold 4 entries to match the
		// upper bound.
		if (clipData!=null&&clipData.getItemCount()>=3&&clipData.getItemCount()<=4) { 
			float []fjj35;
			float []fjj;
			fjj35= new float[]{ 0.0f,0.0f,0.0f,0.0f};
			fjj= new float[]{ 0.0f,0.0f,0.0f,0.0f};
			// For each image the file path is resolved first, then both focal lengths are read
			// from that file.
			for (int i = 0; i < clipData.getItemCount(); i++) {
				Uri uri = clipData.getItemAt(i).getUri();
				String realfile = getFilePath(this,uri);
				fjj[i]=getfocallengthFromJNI(realfile);				
				fjj35[i] = get35mmfocallengthFromJNI(realfile);
			}
			
			// all selected images must share the same focal lengths
			int i=1;
			while (i<clipData.getItemCount())
			{
				if (fjj35[i]==fjj35[0] && fjj[i]==fjj[0])
				{
					i++;
				}			
				else
				{
					i=0; 
					break;
				}
			}
			if (i<clipData.getItemCount()) {
				showtsdialog(getString(R.string.mainactivity_djzjjbt));
			}else
			{				
				int emaxxc=getmaxjiaojuJNI();
				// The 35 mm focal length of the first image must lie within plus or minus the
				// native limit. For example, with a limit of 200, both 250 and -250 are refused.
				if (fjj35[0]>emaxxc || fjj35[0]<0-emaxxc) {
					showtsdialog(getString(R.string.mainactivity_jiaojucg1)+String.valueOf(emaxxc)+getString(R.string.mainactivity_jiaojucg2));
				}
				else
				{
					// The clip data is kept so the delayed step can walk the batch. The index
					// starts at 0, the first image is opened now, and delaydjz runs 100 ms later.
					djzclipData=clipData;
					djzclipData_count=djzclipData.getItemCount();
					isdjz=true;
					djzclipData_i=0;
					Uri uri = djzclipData.getItemAt(djzclipData_i).getUri(); 
					openurijpg(uri);
					new Handler().postDelayed(delaydjz, 100);
				}
			}
		}else{
			showtsdialog(getString(R.string.mainactivity_djzxzwjs));
		}
	}
      }
      else if(requestCode == 101){
	      switch (resultCode) {
              case RESULT_OK:
            	  // In the batch flow a confirmed focal length resumes the batch, while any other
            	  // result aborts it through canceldjz.
            	  mm35focallength= data.getFloatExtra("extra_data_jj", 0.0f);
            	  DateTimeOriginalstring=data.getStringExtra("extra_data_sj");
		      ishavesetjiaoju=true;
		      new Handler().postDelayed(delaydjz, 100);
                  break;
              case RESULT_CANCELED:
		  canceldjz();
                  break;
              default:
		  canceldjz();
                  break;
          }   
      }else if(requestCode == 102){
	      switch (resultCode) {
              case RESULT_OK:
		  jjxs=data.getFloatExtra("extra_data_jjxs",0.0f);		  
		  // The stored focal length is scaled and negated. For example, 27 with a factor of 1.5
		  // becomes -40.5. A missing factor extra gives 0, so the result becomes -0.0.
		  mm35focallength= 0.0f-mm35focallength*jjxs;
		      new Handler().postDelayed(delaydjz, 100);
                  break;
              case RESULT_CANCELED:
		  canceldjz();
                  break;
              default:
		  canceldjz();
                  break;
          }   
      }
      else if(requestCode == 2){
	      switch (resultCode) {
              case RESULT_OK:
		  mm35focallength= data.getFloatExtra("extra_data_jj", 0.0f);
		  DateTimeOriginalstring=data.getStringExtra("extra_data_sj");
		      ishavesetjiaoju=true;
		      delayonclickbtn2();
                  break;
              case RESULT_CANCELED:
                  break;
              default:
                  break;
          }
      }else if(requestCode == 22){
	      switch (resultCode) {
              case RESULT_OK:
		  // In mode 2 the image is reopened before the new focal length is applied. It uses the
		  // URI for imgfilename first and falls back to the last opened URI.
		  if (selmode==2) {
		    Uri nowuri=getfileurl(imgfilename);
		    if (nowuri==null) {
			    nowuri=this.nowopenuri;
		    }
		    if (nowuri != null) {
			  openurijpg(nowuri);
		    }
		}
		  mm35focallength= data.getFloatExtra("extra_data_jj", 0.0f);
		  DateTimeOriginalstring=data.getStringExtra("extra_data_sj");
		      ishavesetjiaoju=true;
		      redraw();
                  break;
              case RESULT_CANCELED:
                  break;
              default:
                  break;
          }  
      }
      else if(requestCode == 3){
	      switch (resultCode) {
              case RESULT_OK:
		  jjxs=data.getFloatExtra("extra_data_jjxs",0.0f);
		  mm35focallength= 0.0f-mm35focallength*jjxs;
		      delayonclickbtn2();
                  break;
              case RESULT_CANCELED:
                  break;
              default:
                  break;
          }
      }
      else if (requestCode == 5) {
	      // In mode 2 the restore runs for every result except 101, which goes straight on to the
	      // btn_sys action instead.
	      if (selmode==2 && resultCode != 101) {
		      delayopenfilemainchulibackupandrestore();
	      }
	      switch (resultCode) {
              case 100:
		  onClick(btn_paizao);
                  break;
              case 101:
		  onClick(btn_sys);
                  break;
              default:
                  break;
          }
      }
	      else if(requestCode == 6){
	      switch (resultCode) {
              case RESULT_OK:
		      // The location choice is saved to default preferences before the follow-up action.
		      // shibiedinweii then selects which button action resumes; any value other than 0 or
		      // 1 resumes nothing.
		      dwtype= data.getIntExtra("extra_data_type", 0);
	              dwsetjindu= data.getFloatExtra("extra_data_jd", 0.0f);
	              dwsetweidu= data.getFloatExtra("extra_data_wd", 0.0f);
	      		  SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
	      		  SharedPreferences.Editor editor = settings.edit();
	      		  editor.putInt("dwtype", dwtype);
	      		  editor.putFloat("dwsetjindu", dwsetjindu);
	      		  editor.putFloat("dwsetweidu", dwsetweidu);
	      		  editor.commit();
		      	if (shibiedinweii==0) {
		      		onClick(btn_sys);
	      		}
	      		else if (shibiedinweii==1) {
		      		onClick(btn_dw);
	      		}
                  break;
              case RESULT_CANCELED:
                  break;
              default:
                  break;
          }
      }else if(requestCode == 7){
	      switch (resultCode) {
              case RESULT_OK:
		  // Requests 7, 70 and 31 share this step. On OK the working bitmap is rebuilt from the
		  // source bitmap and the view is redrawn.
		  regetbmpJNI(srcmabitmap,nowmabitmap);
			redraw();
                  break;
              default:                  
                  break;
          }
      }else if(requestCode == 70){
	      switch (resultCode) {
              case RESULT_OK:
		  regetbmpJNI(srcmabitmap,nowmabitmap);
			redraw();
                  break;
              default:                  
                  break;
          }
      }else if(requestCode == 8){
	              	// VIP values are reloaded from preferences, because the called screen may have
	              	// changed them. They are then passed to the native side before the watermark
	              	// is set.
	              	Vipvalue=getSPfInt("agtpzrx_vipvalue", 0);
	              	Vipwyzcount=getSPfInt("agtpzrx_Vipwyzcount", 0);
			jihuoyztime_error=getSPfLong("agtpzrx_jihuoyztime_error", 0);
			setvipvalueJNI(Vipvalue);			

String shuiyin=getSPfString("agtpzrx_shuiyin","");
// For VIP values 1 and 2, an empty watermark text is replaced by a single space so the native side
// always gets non-empty text. For any other value the text is cleared and draw mode 2 is set.
if (Vipvalue==1 || Vipvalue==2) {
	if (shuiyin.length()==0) {
		shuiyin=" ";
	}
	setdrawsetshuiyinJNI(0);
}else{
	shuiyin="";
	setdrawsetshuiyinJNI(2);
}
try {
	// The watermark text is passed as GBK bytes. If the encoding fails, the exception is swallowed
	// and the previous text stays in place.
	setshuiyintextJNI(shuiyin.getBytes("GBK"));
} catch (IOException e) {
}
if (selmode==2) {
    regetbmpJNI(srcmabitmap,nowmabitmap);
    redraw();
}
	      }else if(requestCode == 9){
	      switch (resultCode) {
              case RESULT_OK:
// Unlike request 8, this path updates only the text and leaves the native draw mode as it was.
String shuiyin=getSPfString("agtpzrx_shuiyin","");
if (Vipvalue==1 || Vipvalue==2) {
	if (shuiyin.length()==0) {
		shuiyin=" ";
	}
}else{
	shuiyin="";
}
try {
	setshuiyintextJNI(shuiyin.getBytes("GBK"));
} catch (IOException e) {
}
if (selmode==2) {
	regetbmpJNI(srcmabitmap,nowmabitmap);
	redraw();
}              	
                  break;
              default:                  
                  break;
          }
      }else if(requestCode == 30){
	       isgaoshoumode=getSPfbooleam("agtpzrx_gsms", false);      
	       // The current quality is the default, so it is kept when no value has been stored.
	       jpgquality=getSPfInt("agtpzrx_jpgquality", jpgquality);
      }else if(requestCode == 31){
        switch (resultCode) {
                case RESULT_OK:
        regetbmpJNI(srcmabitmap,nowmabitmap);
        redraw();
        break;
              default:                  
                  break;
          }
      }
	// Whatever the request, a result that arrives while the pause flag is set clears the flag and
	// posts the redraw.
	if (isinpause) {
		isinpause=false;
		postjgxianschinesexzdrawr();
	}
  }
  
    /**
     * Returns null for a null URI or on any failure. The bitmap is decoded as mutable so it can be
     * drawn on later.
     */
    private Bitmap decodeUriForBitmap(Uri imgUri) {
        if (imgUri == null) return null;
        InputStream is = null;
        Bitmap bmp = null;
        try {
            is = getContentResolver().openInputStream(imgUri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            bmp = BitmapFactory.decodeStream(is, null, options);
            is.close();
        } catch (Exception e) {
            bmp = null;
        }
        return bmp;
    }
    
    private static String getRealPathFromUriBelowAPI19(Context context, Uri uri) {
        return getDataColumn(context, uri, null, null);
    }

    /**
     * Returns the DATA column of the first row, or null if the query returns no rows or throws.
     */
    private static String getDataColumn(Context context, Uri uri, String selection,
                                        String[] selectionArgs) {
        Cursor cursor = null;
        String columnName = MediaStore.Images.ImageColumns.DATA;
        String[] projection = {columnName};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(projection[0]);
                return cursor.getString(column_index);
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }
    
    @SuppressLint("NewApi")
    private static String getRealPathFromUriAboveApi19(Context context, Uri uri) {
        String filePath = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            if (isMediaDocument(uri)) {
                // A media document id has the form "type:id", and only the part after the colon is
                // used as the row id.
                String _id = docId.split(":")[1];
                filePath = getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Files.FileColumns._ID + "=?", new String[]{_id});
            } else if (isDownloadsDocument(uri)) {
                // A downloads document id must be numeric; otherwise Long.valueOf throws
                // NumberFormatException.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));

                filePath = getDataColumn(context, contentUri, null, null);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            filePath = getDataColumn(context, uri, null, null);
        } else if ("file".equals(uri.getScheme())) {
            filePath = uri.getPath();
        }
        return filePath;
    }
    
    /**
     * Content URIs are resolved through the resolver, with the method chosen by API level 19. File
     * URIs return their path, and any other scheme returns null.
     */
    public static String getFilePath(Context context,Uri uri ) {
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                return getRealPathFromUriAboveApi19(context, uri);
            } else {
                return getRealPathFromUriBelowAPI19(context, uri);
            }

        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }
    
	String getdatetimestring(){

		long time = System.currentTimeMillis();
		java.util.Calendar mCalendar = java.util.Calendar.getInstance();
		mCalendar.setTimeInMillis(time);

		int iyear = mCalendar.get(java.util.Calendar.YEAR);
		// Calendar months start at 0, so 1 is added. Month index 0 is printed as "01".
		int i6nt = mCalendar.get(java.util.Calendar.MONTH)+1;
		int iday = mCalendar.get(java.util.Calendar.DATE);
		int ihour = mCalendar.get(java.util.Calendar.HOUR_OF_DAY);
		int imin = mCalendar.get(java.util.Calendar.MINUTE);
		int imsc = mCalendar.get(java.util.Calendar.SECOND);

		// All fields are zero-padded, giving a fixed-width "yyyy-MM-dd HH:mm:ss" string.
		return String.format("%04d-%02d-%02d %02d:%02d:%02d", iyear,i6nt,iday,ihour,imin,imsc);
	}

	String getdatestring(){

		long time = System.currentTimeMillis();
		java.util.Calendar mCalendar = java.util.Calendar.getInstance();
		mCalendar.setTimeInMillis(time);

		int iyear = mCalendar.get(java.util.Calendar.YEAR);
		int i6nt = mCalendar.get(java.util.Calendar.MONTH)+1;
		int iday = mCalendar.get(java.util.Calendar.DATE);

		return String.format("%04d%02d%02d", iyear,i6nt,iday);
	}
	
	Handler webjihuoyzhour_handler;
	Runnable webjihuoyzhour=null;
	String webjihuoyzresult=null;
	private String caljqm(){
		return (getSPfString("agtpzrx_jqm", ""));
	}
	// Queries the activation server in the background and posts the reply to webjihuoyzhour.
	private void webjihuoyz(){
			// The request runs on a worker thread, because Android does not allow network access
			// on the main thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					 String result = null;
					 try {
				URL firmwareUrl = new URL(getString(R.string.web_khd)+"?id="+Id+"&jqm="+Jqm+"&sqm="+Sqm);
				HttpURLConnection connection = (HttpURLConnection) firmwareUrl.openConnection();
				connection.setRequestMethod("GET");
				int responseCode = connection.getResponseCode();
				if (responseCode != HttpURLConnection.HTTP_OK) {
					throw new IOException("HTTP error code:" + responseCode);
				}
				BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				StringBuilder sb = new StringBuilder();
				String line;
				// Response lines are joined without line breaks.
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();
				result=sb.toString();
				 } catch (Exception e) {
				   e.printStackTrace();
				   // A failure is not thrown; the result becomes text starting with "Error: ". The
				   // result is therefore never null when it is logged.
				   result = "Error: " + e.getMessage();
				 }
				 webjihuoyzresult=result;
				 Log.d("vip",webjihuoyzresult); 
					// Posting with zero delay hands the result to webjihuoyzhour on the handler's
					// thread.
					webjihuoyzhour_handler.postDelayed(webjihuoyzhour, 0);
			}
		  }).start();
	}
	
	void showmessagebox(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dialogtitiletishi);
		builder.setMessage(msg);
		// The dialog cannot be dismissed by back or an outside touch; only the OK button closes
		// it.
		builder.setCancelable(false);
		
		builder.setPositiveButton(R.string.buttoncaptionqueding, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
  
  @Override
  protected void attachBaseContext(Context newBase) {
    // Font scale is forced to 1.0 so the system font size setting does not change this activity's
    // layout.
    Context fixedFontContext = createFixedFontScaleContext(newBase);
    super.attachBaseContext(fixedFontContext);
  }

  private Context createFixedFontScaleContext(Context context) {
    Configuration config = context.getResources().getConfiguration();
    config.fontScale = 1.0f;
    return context.createConfigurationContext(config);
  }

  // On the first run of this version old data files are removed; then the bundled ones are copied into the files dir.
  public String checkandgetdatdir(){
				  // The flag key is the versioned app name, so the deletion runs once for each new
				  // value of that string.
				  if (getSPfbooleam(getString(R.string.app_name_ver), false)==false) {
					  FileUtils.deleteFile(this, "cx.dat");
					  FileUtils.deleteFile(this, "mx.dat");
					  FileUtils.deleteFile(this, "xbh.dat");
					  FileUtils.deleteFile(this, "xj.dat");
					  FileUtils.deleteFile(this, "xs.dat");
					  FileUtils.deleteFile(this, "xzcn.dat");
					  FileUtils.deleteFile(this, "xzxx.dat");
					  FileUtils.deleteFile(this, "zh.dat");
					 FileUtils.deleteFile(this, "zx.dat");
					  FileUtils.deleteFile(this, "mxt.dat");
					  FileUtils.deleteFile(this, "xxns.dat");
					  FileUtils.deleteFile(this, "xzbj.dat");
					  FileUtils.deleteFile(this, "mxy.dat");
					  FileUtils.deleteFile(this, "kdw.dat");
					  FileUtils.deleteFile(this, "mlt.dat");
					  FileUtils.deleteFile(this, "hx.dat");
					  FileUtils.deleteFile(this, "lxy.dat");
					  FileUtils.deleteFile(this, "xs2.dat");
				          
				          FileUtils.deleteFile(this, "cx.dat.2");				          
				          FileUtils.deleteFile(this, "zx.dat.1");
				          FileUtils.deleteFile(this, "zx.dat.2");				          
				          FileUtils.deleteFile(this, "zh.dat.4");
				          FileUtils.deleteFile(this, "zh.dat.4.x");
				          FileUtils.deleteFile(this, "zh.dat.5");
				          FileUtils.deleteFile(this, "zh.dat.5.x");
				          FileUtils.deleteFile(this, "zh.dat.6");
				          FileUtils.deleteFile(this, "zh.dat.8");
				          FileUtils.deleteFile(this, "zh.dat.8.x");
				          FileUtils.deleteFile(this, "zh.dat.9");
				          FileUtils.deleteFile(this, "zh.dat.9.x");
				          FileUtils.deleteFile(this, "s0.png");
				          FileUtils.deleteFile(this, "s1.png");
				          FileUtils.deleteFile(this, "s2.png");
				          FileUtils.deleteFile(this, "s3.png");
				          FileUtils.deleteFile(this, "s4.png");
				          FileUtils.deleteFile(this, "s5.png");
				          FileUtils.deleteFile(this, "s6.png");
				          FileUtils.deleteFile(this, "s7.png");
				          FileUtils.deleteFile(this, "s8.png");
				          FileUtils.deleteFile(this, "mxt.dat.2");
				          FileUtils.deleteFile(this, "xzxx.dat.2");
					  
					  setSPfbooleam(getString(R.string.app_name_ver), true);
				  }
					  // The copy step runs on every call, after any deletion, so files removed
					  // above are put back in the same call.
					  FileUtils.copyFileIfNeed(this, "cx.dat");
					  FileUtils.copyFileIfNeed(this, "mx.dat");
					  FileUtils.copyFileIfNeed(this, "xbh.dat");
					  FileUtils.copyFileIfNeed(this, "xj.dat");
					  FileUtils.copyFileIfNeed(this, "xs.dat");
					  FileUtils.copyFileIfNeed(this, "xzcn.dat");
					  FileUtils.copyFileIfNeed(this, "xzxx.dat");
					  FileUtils.copyFileIfNeed(this, "zh.dat");
					  FileUtils.copyFileIfNeed(this, "zx.dat");
					  FileUtils.copyFileIfNeed(this, "mxt.dat");
					  FileUtils.copyFileIfNeed(this, "xxns.dat");
					  FileUtils.copyFileIfNeed(this, "xzbj.dat");
					  FileUtils.copyFileIfNeed(this, "mxy.dat");
					  FileUtils.copyFileIfNeed(this, "kdw.dat");
					  FileUtils.copyFileIfNeed(this, "mlt.dat");
					  FileUtils.copyFileIfnotexists(this, "hx.dat");
					  FileUtils.copyFileIfNeed(this, "lxy.dat");
					  FileUtils.copyFileIfNeed(this, "xs2.dat");					  
				          
					  FileUtils.copyFileIfNeed(this, "cx.dat.2");
				          
				          FileUtils.copyFileIfNeed(this, "zx.dat.1");
				          FileUtils.copyFileIfNeed(this, "zx.dat.2");				          
				          FileUtils.copyFileIfNeed(this, "zh.dat.4");
				          FileUtils.copyFileIfNeed(this, "zh.dat.4.x");
				          FileUtils.copyFileIfNeed(this, "zh.dat.5");
				          FileUtils.copyFileIfNeed(this, "zh.dat.5.x");
				          FileUtils.copyFileIfNeed(this, "zh.dat.6");
				          FileUtils.copyFileIfNeed(this, "zh.dat.8");
				          FileUtils.copyFileIfNeed(this, "zh.dat.8.x");
				          FileUtils.copyFileIfNeed(this, "zh.dat.9");
				          FileUtils.copyFileIfNeed(this, "zh.dat.9.x");
				          FileUtils.copyFileIfNeed(this, "s0.png");
				          FileUtils.copyFileIfNeed(this, "s1.png");
				          FileUtils.copyFileIfNeed(this, "s2.png");
				          FileUtils.copyFileIfNeed(this, "s3.png");
				          FileUtils.copyFileIfNeed(this, "s4.png");
				          FileUtils.copyFileIfNeed(this, "s5.png");
				          FileUtils.copyFileIfNeed(this, "s6.png");
				          FileUtils.copyFileIfNeed(this, "s7.png");
				          FileUtils.copyFileIfNeed(this, "s8.png");
				          FileUtils.copyFileIfNeed(this, "mxt.dat.2");
				          FileUtils.copyFileIfNeed(this, "xzxx.dat.2");
				  // The returned path always ends with a separator, so file names can be appended
				  // directly.
				  return getFilesDir().getAbsolutePath()+File.separator;
	}
}
