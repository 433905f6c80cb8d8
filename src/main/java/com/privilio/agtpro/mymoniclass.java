/*
 * Holds the settings of a time-stepping playback (a start date and time, a step in seconds and a
 * loop length) and turns a frame index into a date-time string. recal parses the start strings
 * into ints and picks one of two modes. One mode uses Calendar arithmetic in milliseconds; the
 * other uses fractional days through the native methods. framei is shared state: setseeki sets it,
 * getnextframedatetime advances and wraps it, and the other getters read it. savetofile and
 * openfromdis use one binary layout, and a successful load ends in recal.
 */
package com.privilio.agtpro;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

public class mymoniclass {
	/**
	 * Nine floats saved and loaded with the settings; recal zeroes them whenever fangxiangtype is
	 * not 0, and setOutR_T only copies into them while it is 0.
	 */
	public float []outR_T=new float[9];
	/**
	 * Marker ints written first and last by savetofile; openfromdis rejects a stream whose first
	 * or last int differs from these.
	 */
	int startbiaoji=1297041747;
	int	endbiaoji =5066565;
	/**
	 * A file whose stored version is greater than this is rejected by openfromdis with -2.
	 */
	int fileversion=1;
	
	/**
	 * Chosen anew by calmonicx on every recal, and every frame-to-time method branches on it.
	 */
	int timecaltype=0;          //0:以秒为时间单位 1:以儒略天为时间单位
	
	public int guijitype;
	
	public int guijixtbh;
	public int zxxtbh;
	public int zxxttype;
	public int guijiset;
	public boolean ispause;
	public int xunhuanhourlength;
	/**
	 * Negative values always force the day-based mode in calmonicx, where -1 to -4 select fixed
	 * day-count steps.
	 */
	public int buchange; //单位，秒
	public int fangxiangtype;
	public int gcdtype;
	public float gcdjindu,gcdweidu;
	public int gcdshiqu;
	
	
	public int jiaoju;
	public int background;
	public String tishi;
	public String name;
	public String datetimestring;
	public double datetimedf;
	public String startdate;
	public String starttime;
	/**
	 * Milliseconds per frame in the second-based mode, a tenth of buchange: 600 s gives 60000 ms.
	 */
	private  long frameadd;
	double frameadd_f; //当采用儒略天时间单位时使用的时间步长
	public int startdatetimetype;
	/**
	 * count is the number of frames in one loop and framei the current frame, kept within 0 to
	 * count-1 by setseeki and getnextframedatetime.
	 */
	private int count,framei,year,month,day,hour,minute,second; // year 公元前用负数存储

	
	public native String datetimestringadd(String datetimestring,int addtype,int addvalue);
	public native String df2datetimestring (double datetimedf);
	public native double datetimestring2df (String datetimestring);	
	public native float getsungaoduJNI(String tiebiandatetime,int jd_wd,float jd,float wd);
	
	/**
	 * Sets defaults (loop 144, step 600 s) and a start time of now, then recal parses them; with
	 * these defaults one loop is 1440 frames of 60 s, exactly 86400 s.
	 */
	mymoniclass()
	{
	 //初始化
		datetimestring="";
		guijitype=0;
		guijixtbh=0;
		zxxtbh=0;
		zxxttype=0;
		guijiset=0;
		ispause=false;
		xunhuanhourlength=144;
		buchange=10*60;  //默认10分钟
		fangxiangtype=1;
		gcdtype=0;
		gcdjindu=0;
		gcdweidu=0;
		gcdshiqu=0;
		
		jiaoju=0;
		background=0;
		tishi="";
		name="";
		startdatetimetype=0;
		String [] datetimes=getnowdatetimestring().split(" ");
		startdate=datetimes[0];
		starttime=datetimes[1];
		
	 recal();
	}
	
	/**
	 * Must run after any setting changes, because the frame methods read only the ints, count and
	 * step it derives; with startdatetimetype 0 the start is reset to the current time on each
	 * call. caldateint must precede calmonicx, which reads the parsed year.
	 */
	public void recal()
	{
		if(startdatetimetype==0)
		 {
			String [] datetimes=getnowdatetimestring().split(" ");
			startdate=datetimes[0];
			starttime=datetimes[1];
		 }
		
		if(fangxiangtype!=0) clearoutR_T();
		 
		caldateint();
		caltimeint();
		calmonicx();
		
	}
	public void clearoutR_T()
	{for (int i=0;i<9;i++)	outR_T[i]=0;}   
	
	/**
	 * Copies the first nine values of m, so m must hold at least nine; does nothing unless
	 * fangxiangtype is 0.
	 */
	public void setOutR_T (float []m)
	{
		if(fangxiangtype==0){
			for (int i=0;i<9;i++)	outR_T[i]=m[i];
		}
		
	}
	
	private void calmonicx(){
		
		this.timecaltype=0; //默认
		// Years outside 1900 to 2100 fall back to day mode, so the Calendar branches only ever see
		// years in that range.
		if(year >=1900 &&year<= 2100) {}else timecaltype=1;
		
		// Steps of 31557600 s or more, negative codes and a step of exactly 1 s also use day mode.
		if(buchange>= 31557600|| buchange <0 ||buchange==1 ) {
			timecaltype=1;
			}
		
		if (timecaltype==0) {	
				// Loop length times 10, so 144 gives 1440 frames, each a tenth of a step.
				count=xunhuanhourlength; //帧数
				count*=10; //0.1小时的数量
				framei=0;  //帧序号
				
				frameadd=buchange;
				// frameadd is a long before the multiplication, so buchange*1000 cannot overflow
				// int.
				frameadd=frameadd*1000/10; //步长毫秒数//0.1小时的数量
		}else{
			count=xunhuanhourlength; //帧数
			count*=10; //0.1小时的数量
			framei=0;  //帧序号
			
			// Example: 600 s gives 600/86400 = 0.00694 days, then 0.000694 per frame after the
			// division below. A buchange of 0 or a code other than -1 to -4 matches no branch and
			// leaves frameadd_f at its previous value before that division.
			if(buchange>0) frameadd_f=buchange/86400.0;
			else if (buchange==-1) frameadd_f=36525.0;
			else if (buchange==-2) frameadd_f=36524.219264;
			else if (buchange==-3) frameadd_f=365250.0;
			else if (buchange==-4) frameadd_f=365242.19263999996;
			
			frameadd_f=frameadd_f/10; //0.1小时的儒略天形式
		}
			
		

	}
	
	private void caldateint()
	{
		// Expects yyyy-MM-dd; a leading minus gives an empty first element and four parts, so
		// "-0500-03-01" gives year -500. Non-numeric parts throw NumberFormatException.
		String [] strs=startdate.split("-");
		int i=0;
		if(strs.length>3) i=1; //公元前 第一项是-符号
		
		year=Integer.valueOf(strs[0+i]);
		if(i==1) year=0-year;
		
		month=Integer.valueOf(strs[1+i]);
		day=Integer.valueOf(strs[2+i]);
	}
	
	private void caltimeint()
	{
		// Expects HH:mm:ss with exactly three numeric parts.
		String [] strs=starttime.split(":");
		hour=Integer.valueOf(strs[0]);
		minute=Integer.valueOf(strs[1]);
		second=Integer.valueOf(strs[2]);
	}
	
	private String getnowdatetimestring()
	{
		long nowms=System.currentTimeMillis();
		Calendar calendar;
		calendar=Calendar.getInstance();
		calendar.setTimeInMillis(nowms);
		int year=calendar.get(Calendar.YEAR);
		int month=1+calendar.get(Calendar.MONTH);
		int dayofmonth=calendar.get(Calendar.DAY_OF_MONTH);
		int hour=calendar.get(Calendar.HOUR_OF_DAY);
		int minute=calendar.get(Calendar.MINUTE);
		int second=calendar.get(Calendar.SECOND);
		// Same layout that caldateint and caltimeint parse back, in the device's default time
		// zone.
		String str=String.format("%04d-%02d-%02d %02d:%02d:%02d", year,month,dayofmonth,hour,minute,second );
		
		return str;
	}
	
	/**
	 * Returns false for the five step values named in the comments; callers then round frame
	 * indices down to a multiple of 10, so 137 becomes 130 and times land on whole steps only.
	 */
	private boolean isbuchangecanfengei()
	{
		if(this.buchange==86400) return false;		//一天
		if(this.buchange==31557600) return false;	//儒略年
		if(this.buchange==31556925) return false;	//回归年
		if(this.buchange==31558150) return false;	//恒星年
		if(this.buchange==86164) return false;		//恒星日
		
		return true; //默认可分隔
	}
	
	/**
	 * Maps a percentage to a date-time without moving framei. isize/frameadd reduces to count/100,
	 * so with the defaults 50 gives 50*864000/60000 = 720, half of 1440 frames.
	 */
	public String getseekdatetime(int framenumber) //当前位置
	{
			if(timecaltype==0)
			{
				Calendar calendar=Calendar.getInstance();
				calendar.set(year, month-1, day, hour, minute, second);  //Calendar类的月份是从0-11
				
				long isize=(long)xunhuanhourlength*buchange*10L;  //总秒数*10
				int adds=(int)(framenumber*isize/frameadd); //长整型帧
				
				if(!isbuchangecanfengei()) //步长不可分隔, 只取10的整数倍
					
				{adds=(adds/10)*10;} 
				
				long f=(long)adds*frameadd;
				
				calendar.setTimeInMillis(calendar.getTimeInMillis()+f);
				
				int year2=calendar.get(Calendar.YEAR);
				int month2=1+calendar.get(Calendar.MONTH);
				int dayofmonth2=calendar.get(Calendar.DAY_OF_MONTH);
				int hour2=calendar.get(Calendar.HOUR_OF_DAY);
				int minute2=calendar.get(Calendar.MINUTE);
				int second2=calendar.get(Calendar.SECOND);
				String str=String.format("%04d-%02d-%02d %02d:%02d:%02d", year2,month2,dayofmonth2,hour2,minute2,second2 );

				return str;
				
				
			}else
			{
					//儒略天型
				double f=framenumber*(frameadd_f*10*xunhuanhourlength)/100/frameadd_f ; //帧数
				// The day formula also reduces to framenumber*count/100, here rounded to the
				// nearest frame.
				int fi=(int)(f+0.5); //四舍五入为整数帧
				
				if(!isbuchangecanfengei()) //步长不可分隔, 只取10的整数倍
					
				{fi=(fi/10)*10;} 
				
				// Taken when a whole step exceeds 365 days and step*100 is a multiple of 36525, as
				// for buchange -1 and -3. The elapsed days, divided by 365.25 and truncated, then
				// go to datetimestringadd with addtype 1 instead of being added as days. Example:
				// buchange -1 with 10 frames of 3652.5 days gives 36525 days and 100.
				if( (frameadd_f*10)>365.0 && ((frameadd_f*10*100.0)%36525.0)==0 )
				{
					//精确计算年数
					String tstr=startdate+" "+starttime;
					double total_pass_days=fi*frameadd_f;
					int yearj=(int)(total_pass_days/365.25);
					datetimestring=datetimestringadd(tstr,1,yearj);
				}
				else{
				
				// Also overwrites the public fields datetimedf and datetimestring; the latter is
				// the returned result.
				datetimedf=datetimestring2df(startdate+" "+starttime);
				datetimedf=datetimedf+fi*frameadd_f;
				
				datetimestring=df2datetimestring(datetimedf);
				}
				return datetimestring;
			}
	}
	
	/**
	 * Integer percentage: frame 720 of 1440 gives 50. A count of 0 (loop length 0) throws
	 * ArithmeticException.
	 */
	public int getseeki() //当前帧位置的百分比
	{
		return framei*100/count;  //返回就百分比（0~100）
	}
	public void setseeki(int i)
	{
		if(i>100) i=100;
		if(i<0 )i=0;
		// Example: 100 with count 1440 gives 1440, which is pulled back to 1439 so framei stays a
		// valid frame.
		framei=i*count/100;
		if(framei==count) {
			framei=framei-1; //不超过最后一帧
		}
	}
	
	/**
	 * Same conversion as getseekdatetime but from framei directly, leaving framei unchanged.
	 */
	public String getnowframedatetime() //当前位置
	{
		if(timecaltype==0)
		{
	
			Calendar calendar=Calendar.getInstance();
			calendar.set(year, month-1, day, hour, minute, second);  //Calendar类的月份是从0-11
			
			int adds=framei;         //长整型帧
			if(!isbuchangecanfengei()) //步长不可分隔, 只取10的整数倍
				
			{adds=(adds/10)*10;}
			
			long f=(long)adds*frameadd;
			
			calendar.setTimeInMillis(calendar.getTimeInMillis()+f);
			
			int year2=calendar.get(Calendar.YEAR);
			int month2=1+calendar.get(Calendar.MONTH);
			int dayofmonth2=calendar.get(Calendar.DAY_OF_MONTH);
			int hour2=calendar.get(Calendar.HOUR_OF_DAY);
			int minute2=calendar.get(Calendar.MINUTE);
			int second2=calendar.get(Calendar.SECOND);
			String str=String.format("%04d-%02d-%02d %02d:%02d:%02d", year2,month2,dayofmonth2,hour2,minute2,second2 );

			return str;
	
			}	
		else
		{	
			//儒略天形式
			double f=framei;  //帧序号
			// Integer division on framei, so f becomes the rounded-down multiple of 10 as in the
			// Calendar branch.
			if(!isbuchangecanfengei()) //步长不可分隔, 只取10的整数倍
			{f=(framei/10)*10;} 
			
			f=f*frameadd_f; //儒略天
			if( (frameadd_f*10)>365.0 && ((frameadd_f*10*100.0)%36525.0)==0 )
			{
				//精确计算年数
				String tstr=startdate+" "+starttime;
				double total_pass_days=f;
				int yearj=(int)(total_pass_days/365.25);
				datetimestring=datetimestringadd(tstr,1,yearj);
			}
			else{
				datetimedf=datetimestring2df(startdate+" "+starttime);
				datetimedf=datetimedf+f;
			
				datetimestring=df2datetimestring(datetimedf);
			}
			return datetimestring;
		
	
		}	
	}
	
	/**
	 * Returns the time of the current frame, then advances. The time is computed before framei
	 * changes, so the first call after setseeki returns the frame that was set.
	 */
	public String getnextframedatetime() //当前位置, 然后前进一帧
	{	
		if(timecaltype==0)
		{
			
			Calendar calendar=Calendar.getInstance();
			calendar.set(year, month-1, day, hour, minute, second);  //Calendar类的月份是从0-11
			
			int adds=framei;         //长整型帧	
			if(!isbuchangecanfengei()) //步长不可分隔, 只取10的整数倍
				
			{adds=(adds/10)*10;} 
			
			long f=(long)adds*frameadd;
			
			calendar.setTimeInMillis(calendar.getTimeInMillis()+f);  //针对帧序号前的计算位置
			
			// A paused playback keeps framei. At the loop end framei wraps to 0, and with
			// guijitype above 0 it also pauses, so playback stops after one pass instead of
			// looping.
			if(ispause==false) {framei+=1;
			if(framei>=count) {framei=0;
			if(guijitype>0) ispause=true; //没有轨迹时，可以循环
			}
			}
			
			int year2=calendar.get(Calendar.YEAR);
			int month2=1+calendar.get(Calendar.MONTH);
			int dayofmonth2=calendar.get(Calendar.DAY_OF_MONTH);
			int hour2=calendar.get(Calendar.HOUR_OF_DAY);
			int minute2=calendar.get(Calendar.MINUTE);
			int second2=calendar.get(Calendar.SECOND);
			String str=String.format("%04d-%02d-%02d %02d:%02d:%02d", year2,month2,dayofmonth2,hour2,minute2,second2 );

			return str;
			
			
		
			}	
		else
		{//儒略天形式
			double f=framei;   //帧序号
			if(!isbuchangecanfengei()) //步长不可分隔, 只取10的整数倍
			{f=(framei/10)*10;} 
			
			f=f*frameadd_f; //儒略天
			
			
			if(ispause==false) {framei+=1;
			if(framei>=count) {framei=0;
			if(guijitype>0) ispause=true; //没有轨迹时，可以循环
			}
			}
			
			if( (frameadd_f*10)>365.0 && ((frameadd_f*10*100.0)%36525.0)==0 )
			{
				//精确计算年数
				String tstr=startdate+" "+starttime;
				double total_pass_days=f;
				int yearj=(int)(total_pass_days/365.25);
				 datetimestring=datetimestringadd(tstr,1,yearj);
			}
			else{
				datetimedf=datetimestring2df(startdate+" "+starttime);
				datetimedf=datetimedf+f;
			
				datetimestring=df2datetimestring(datetimedf);
			}
			return datetimestring;
		}
	}
	
	/**
	 * Writes big-endian fields in a fixed order that openfromdis reads back field for field: start
	 * marker, version, settings, nine outR_T floats, four length-prefixed UTF-8 strings, five
	 * guiji ints, end marker. A new field must go at the same position in both. Returns false on
	 * any IOException, leaving a partly written file in place.
	 */
	public boolean savetofile(String filename)
	{
		File namef= null;
		namef= new File(filename);
		DataOutputStream dos=null;
		FileOutputStream fos= null;
		
		try {
			fos=new FileOutputStream(namef);
			dos=new DataOutputStream(fos);
			dos.writeInt(this.startbiaoji);
			dos.writeInt(this.fileversion);
			
			dos.writeInt(startdatetimetype);
			dos.writeInt(xunhuanhourlength);
			dos.writeInt(buchange);
			dos.writeInt(fangxiangtype);
			dos.writeInt(jiaoju);
			dos.writeInt(background);
			dos.writeInt(gcdtype);
			dos.writeFloat(gcdjindu);
			dos.writeFloat(gcdweidu);
			dos.writeInt(gcdshiqu);
			
			for(int i=0;i<9;i++)	dos.writeFloat(outR_T[i]);
			
			
			byte []buf; 
			buf=startdate.getBytes("utf-8");
			dos.writeInt(buf.length);
			dos.write(buf);
			
			buf=starttime.getBytes("utf-8");
			dos.writeInt(buf.length);
			dos.write(buf);
			
			buf=tishi.getBytes("utf-8");
			dos.writeInt(buf.length);
			dos.write(buf);
			
			buf=name.getBytes("utf-8");
			dos.writeInt(buf.length);
			dos.write(buf);
			
			
			dos.writeInt(guijitype);
			dos.writeInt(guijixtbh);
			dos.writeInt(zxxtbh);
			dos.writeInt(zxxttype);
			dos.writeInt(guijiset);
			
			
			dos.writeInt(this.endbiaoji);
		}
		catch(IOException e){
			return false;
		}
		finally{
			if(dos!=null) try {
				dos.close();
			} catch (IOException e) {
			}
			if(fos!=null) try {
				fos.close();
			} catch (IOException e) {
			}
			
		}
		return true;
	}
	/**
	 * Returns 1 on success, -1 on a wrong start marker, -2 on a newer version, -3 on a wrong end
	 * marker and 0 on read errors, including an early end of stream. On failure, fields read so
	 * far keep their new values and recal is skipped.
	 */
	public int openfromdis(DataInputStream dis)
	{
		try { 
			
			if(dis.readInt()!=startbiaoji) return -1;	
			int versionx=dis.readInt();
			if( versionx >fileversion) return -2;	
			
			startdatetimetype=dis.readInt();
			xunhuanhourlength=dis.readInt();
			buchange=dis.readInt();
			fangxiangtype=dis.readInt();
			jiaoju=dis.readInt();
			background=dis.readInt();
			gcdtype=dis.readInt();
			gcdjindu=dis.readFloat();
			gcdweidu=dis.readFloat();
			gcdshiqu=dis.readInt();
			// A location of exactly 0,0 discards the stored gcdshiqu.
			if((gcdjindu==0 && gcdweidu==0)) gcdshiqu=0;
			
			for(int i=0;i<9;i++)	outR_T[i]=dis.readFloat();
				
			byte []buf=readlenbytes(dis);
			startdate=new String(buf,"utf-8");
			
			buf=readlenbytes(dis);
			starttime=new String(buf,"utf-8");
			
			buf=readlenbytes(dis);
			tishi =new String(buf,"utf-8");
			
			buf=readlenbytes(dis);
			name=new String(buf,"utf-8") ;
			
			guijitype=dis.readInt();
			guijixtbh=dis.readInt();
			zxxtbh=dis.readInt();
			zxxttype=dis.readInt();
			guijiset=dis.readInt();
		
			int a=dis.readInt();
			if(a!=this.endbiaoji) return -3;
			
		}
		catch(IOException e){
			return 0;
		}
		recal();
		
		return 1;
		
	}
	
	/**
	 * Reads an int length, then that many bytes in 4096-byte chunks, so the buffer grows only as
	 * data arrives and is not sized up front from the stored length. A negative length or an early
	 * end throws IOException.
	 */
	private static byte[] readlenbytes(DataInputStream dis) throws IOException
	{
		int len=dis.readInt();
		if(len<0) throw new IOException("invalid length");
		byte []chunk=new byte[4096];
		ByteArrayOutputStream bos=new ByteArrayOutputStream(Math.min(len,chunk.length));
		while(len>0){
			int n=dis.read(chunk,0,Math.min(len,chunk.length));
			if(n<0) throw new EOFException();
			bos.write(chunk,0,n);
			len-=n;
		}
		return bos.toByteArray();
	}
	
	/**
	 * Returns 0 if the asset cannot be opened; otherwise returns openfromdis's code.
	 */
	public int openfromassetfile(AssetManager am,String fullfilename)
	{
		InputStream is = null;
		DataInputStream dis =null;
		int rti=0;
		try {
					is=am.open(fullfilename);
					dis=new DataInputStream(is);
					rti=openfromdis(dis);
		}
		catch(IOException e){
			return 0;
		}finally{
			if(dis!=null) try {
				dis.close();
			} catch (IOException e) {
			}
			if(is!=null) try {
				is.close();
			} catch (IOException e) {
			}
			
		}
		return rti;
	}
	
	public int openfromfile(String filename)
	{
		
		File namef= null;
		namef=new File(filename);
		// A missing file returns 0, the same code as a read error.
		if(!namef.exists() ) return 0;
		InputStream is = null;
		DataInputStream dis =null;
		int rti=0;
		try {
					is=new FileInputStream(namef);
					dis=new DataInputStream(is);
					rti=openfromdis(dis);
		}
		catch(IOException e){
			return 0;
		}finally{
			if(dis!=null) try {
				dis.close();
			} catch (IOException e) {
			}
			if(is!=null) try {
				is.close();
			} catch (IOException e) {
			}
			
		}
		return rti;
	}
}
