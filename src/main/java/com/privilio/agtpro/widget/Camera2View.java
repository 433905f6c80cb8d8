/*
 * Shows a Camera2 preview on a TextureView and feeds each YUV frame to an ImageReader, whose luma
 * plane is copied into a shared buffer. open installs the texture listener, and
 * onSurfaceTextureAvailable then calls openCamera. The device callback builds the 1920x1080
 * preview session, and onConfigured starts the repeating request and schedules a manual focus
 * pass. While auto exposure is off, chosen by sun elevation below zero or by changeaemode, a
 * polled runnable measures the buffer's gray level natively and steps exposure time and ISO toward
 * mubiaogray. A caller can request a planar YUV copy and an RGB conversion through the getrgbpic
 * handshake, and closeCamera waits for any running brightness pass before releasing session,
 * device and reader.
 */
package com.privilio.agtpro.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Range;
import android.util.Size;
import android.util.SizeF;
import android.view.Surface;
import android.view.TextureView;

import com.privilio.agtpro.myandroidbitmap;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * Camera state is kept in public fields so callers can read the ranges found in openCamera and the
 * gray level last measured; ratioW and ratioH fix the view's aspect ratio in onMeasure.
 */
@TargetApi(value = 21)
public class Camera2View extends TextureView {

    private final static String TAG = "Camera2View";

    private Context mContext;

    /**
     * Used as the camera id string in openCamera and to pick JPEG orientation: 90 for 0, 270 for
     * any other value.
     */
    private int mCameraType = 0;    //当前打开的摄像头类型

    private int mTakeType = 0; //拍照的类型 0=拍照 1=连拍

    /**
     * width and height are refreshed from every frame ImageSaver handles and size the bitmap that
     * yuv2rgb creates.
     */
    public int width = 0;
    public int height = 0;
    /**
     * Row stride of the luma plane of the last frame, which can exceed width.
     */
    public int hangwidth = 0;
    /**
     * Camera2 exposure time in nanoseconds (100000000 is 100 ms), sent whenever auto exposure is
     * off and moved by calandsetiso.
     */
    public long exposuretime = 100000000;
    /**
     * Sensitivity sent with auto exposure off; calandsetiso keeps it within iso_min and iso_max.
     */
    public int iso=800;
    public float mm35focuslength;
    public float mm35focuslength_cal;//计算得出的 实际上不使用。
    public float focalLength;
    public int iso_min;
    public int iso_max;
    /**
     * Last result of calpjgrayJNI, floored at 1 so the ratios in calandsetiso never divide by
     * zero.
     */
    public int nowpjgray=0;
    public long exposure_max;
    public int exposure_min;
    /**
     * Physical sensor size in millimetres from SENSOR_INFO_PHYSICAL_SIZE, set in openCamera.
     */
    public float sensorwidth;
    public float sensorheight;
    public myandroidbitmap nowmabitmap=null;
    /**
     * Handshake for the YUV copy: a caller sets 1, ImageSaver answers 2 when planes are copied or
     * -1 when the luma size is unexpected, yuv2rgb sets 3 and unlock resets to 0.
     */
    public int getrgbpic=0;
    /**
     * Planar copy filled by ImageSaver, first width*height luma bytes then U then V, 1.5 times the
     * luma size, allocated on the first request and reused.
     */
    byte[]yuvbytebuffer=null;
    public float mm35focuslength_xz=0;   //默认小于等于0，如果大于0，则使用此设置。
    /**
     * Updated only through captureCallback, which only the repeating request from calandsetiso
     * carries.
     */
    public float aperture_completed=0;//当前镜头光圈大小

    public volatile boolean isopened=false;             //open成功了或者open成功 reopen失败

    public boolean iscanreopen=true; //开启失败，或者open成功下的close后会置为true;

    /**
     * Fits the largest ratioW:ratioH box inside the given size, truncating by integer division.
     * With 9:16 and 1080x2400, 2400*9/16 is 1350, so 1080 is narrower and the result is 1080x1920.
     * With 1080x1800, 1800*9/16 is 1012, so the result is 1012x1800.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int uiwidth = MeasureSpec.getSize(widthMeasureSpec);
        int uiheight = MeasureSpec.getSize(heightMeasureSpec);
        Log.e(TAG, "onMeasure: width = " + uiwidth + " height = " + uiheight );
        if (ratioW != 0 && ratioH != 0) {
            if (uiwidth < uiheight * ratioW / ratioH) {
                Log.e(TAG, "onMeasure 111: width = " + uiwidth + " height = " + uiwidth * ratioH / ratioW);
                setMeasuredDimension(uiwidth, uiwidth * ratioH / ratioW);
            } else {
                Log.e(TAG, "onMeasure 222: width = " + uiheight * ratioW / ratioH + " height = " + uiheight);
                setMeasuredDimension(uiheight * ratioW / ratioH, uiheight);
            }
        } else {
            setMeasuredDimension(uiwidth, uiheight);
            Log.e(TAG, "onMeasure 000: width = " + uiwidth + " height = " + uiheight );
        }
    }


    public Camera2View(Context context) {
        this(context, null);
    }

    /**
     * The HandlerThread's looper backs mHandler, which carries the device and session callbacks,
     * the ImageReader listener, ImageSaver and mStop.
     */
    public Camera2View(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mThreadHandler = new HandlerThread("camera2");
        mThreadHandler.start();
        mHandler = new Handler(mThreadHandler.getLooper());
    }

    @Override
    protected void onDetachedFromWindow() {
        // The camera thread ends with the view: it finishes what is due, and closeCamera, which
        // runs when the texture goes, waits on nothing posted to it.
        super.onDetachedFromWindow();
        mThreadHandler.quitSafely();
    }

    /**
     * 打开摄像头
     *
     * @param type 摄像头类型
     */
    public void open(int type) {
        if(isopened)
            return;
        isopened=true;
        mCameraType = type;
        setSurfaceTextureListener(mSurfacetextlistener);
        isopencamerafinished=false;
    }

    /**
     * Opens again after closeCamera while the texture still exists. iscanreopen blocks a second
     * attempt while one is in progress, and any openCamera result other than 1 rolls both flags
     * back so a later reopen can retry.
     */
    public void reopen(){
        Log.d(TAG,"reopen start");
        if(isopened)
            return;
        if(!iscanreopen)
            return;
        if(!isAvailable()){
            Log.d(TAG,"reopen isAvailable()==false");
            return;
        }
        iscanreopen=false;
        isopened=true;

        int ret=openCamera();
        Log.d(TAG,"reopen "+String.valueOf(ret));
        if(ret!=1){ //不能重新开启
            iscanreopen=true;
            isopened=false;
        }
    }

    /**
     * 返回拍摄照片的保存路径
     */
    public String getPhotoPath() {
        return mPhotoPath;
    }

    /**
     * 拍照
     */
    public void takePicture() {
        Log.d(TAG, "正在拍照");
        mTakeType = 0;
        try {
            // One capture to the ImageReader; the preview's repeating request goes on.
            CaptureRequest.Builder builder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            builder.addTarget(mImageReader.getSurface());
            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
            builder.set(CaptureRequest.JPEG_ORIENTATION, mCameraType == 0 ? 90 : 270);
            mCameraSession.capture(builder.build(), null, mHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }


    /**
     * Posted on mHandler by startShooting to end a timed burst.
     */
    private Runnable mStop = new Runnable() {
        @Override
        public void run() {
            stopShooting();
        }
    };

    /**
     * 连拍
     *
     * @param ms 设置拍照时间(毫秒)
     */
    public void startShooting(int ms) {
        Log.d(TAG, "正在连拍");
        mTakeType = 1;
        try {
            mCameraSession.stopRepeating();
            mPreviewBuilder.addTarget(mImageReader.getSurface());
            mCameraSession.setRepeatingRequest(mPreviewBuilder.build(), null, mHandler);
            if (ms > 0) {
                mHandler.postDelayed(mStop, ms);
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 结束连拍
     */
    public void stopShooting() {
        try {
            mCameraSession.stopRepeating();
            mPreviewBuilder.removeTarget(mImageReader.getSurface());
            mCameraSession.setRepeatingRequest(mPreviewBuilder.build(), null, mHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }


    /**
     * 打开相机
     */
    private int openCamera() {
        CameraManager cameraManager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);

        // Camera type 0 becomes id "0".
        String cameraId = "" + mCameraType;
        try {
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);

            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            int hardwarelevel=characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);

            //获取ISO和快门范围
            Range<Integer> rangeiso = characteristics.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE);
            if (rangeiso != null) {
                iso_min = rangeiso.getLower();
                iso_max = rangeiso.getUpper();
                if(iso_max>12800)
                    iso_max=12800;
            } else {
                iso_min=100; //默认值，如果系统没有时。
                iso_max=6400;
            }

            Range<Long> range = characteristics.get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE);
            if (range != null) {
                // An upper bound below 1000000 is multiplied by 1000000, so 500 becomes 500000000;
                // every result is then capped at 500000000 ns.
                exposure_min = range.getLower().intValue();
                exposure_max = range.getUpper();
                if(exposure_max<1000000)
                    exposure_max=exposure_max*1000000;
            } else {
                exposure_min=1000000;
                exposure_max=500000000; //默认值，如果系统没有时。
            }
            if(exposure_max>500000000)
                exposure_max=500000000;


            //计算 物理尺寸 sensor的
            SizeF sizeF = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
            sensorwidth=sizeF.getWidth();
            sensorheight=sizeF.getHeight();
            // A 6.4x4.8 mm sensor gives 1.33 and passes; anything above about 1.78 is rejected.
            double ratiosensor=sizeF.getWidth()*1.0/sizeF.getHeight();//sensor自身比例，这里不考虑旋转问题
            if(ratiosensor> 16.0/9){
                return -1;  //错误

            }

            // 获取最大的分辨率
            Size maxSize = Collections.max(Arrays.asList(map.getOutputSizes(ImageFormat.YUV_420_888)), new  CompareSizeByArea());

            Size[] psize=map.getOutputSizes(ImageFormat.YUV_420_888);
            int i=0;
            // The empty-body loop stops at the first 1920x1080 entry, so i equals the array length
            // only when none exists.
            for( i=0;i<psize.length&&(psize[i].getWidth()!=1920||psize[i].getHeight()!=1080);i++);
            if(i==psize.length) {
                return -2;  //错误
            }
            Size[] psize1=map.getOutputSizes(SurfaceTexture.class);
            for( i=0;i<psize1.length&&(psize1[i].getWidth()!=1920||psize1[i].getHeight()!=1080);i++);
            if(i==psize1.length) {
                return -3;  //错误
            }

            //主动设置预览分辨率为1920*1080P
                int bestWidth = 1920;
                int bestHeight = 1080;
            mPreViewSize = new Size(bestWidth, bestHeight);

            float[] filen=characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
            if(filen.length>0){
                focalLength=filen[0];
                // With focalLength 4.0 and a 6.4 mm wide sensor, 6.4*18.36/16 is 7.344 and
                // 4.0*43.2/7.344 gives about 23.5.
                mm35focuslength=focalLength*43.2f/(float)(sizeF.getWidth()*18.36/16.0);  //换算成35mm等效焦距，sensorwidth单位mm
                mm35focuslength_cal=mm35focuslength;

                // A positive value stored under this key in default shared preferences replaces
                // the computed one; the manufacturer check after it overrides both with 29.
                mm35focuslength_xz=getSPffloat("mm35focuslength_xz", 0);
                if(mm35focuslength_xz>0) {
                    mm35focuslength=mm35focuslength_xz;  //手动配置优先
                }
                if(Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")){
                    mm35focuslength=29; //华为直接给定近似值
                }
            }else {
                return -5;
            }
            // AE mode 0 is CONTROL_AE_MODE_OFF, so iscanaeoff records whether manual exposure can
            // be used at all.
            int[]AE=characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES);
            for (i=0;i<AE.length;i++) { //0=off
                if(AE[i]==0)
                    iscanaeoff=true;
            }

            // 处理图像帧的类ImageSaver
            mImageReader = ImageReader.newInstance(mPreViewSize.getWidth(), mPreViewSize.getHeight(), ImageFormat.YUV_420_888, 10);
            mImageReader.setOnImageAvailableListener(onImageAvaiableListener, mHandler);

            // 打开相机，第一个参数指示打开哪个摄像头，第二个参数stateCallback为相机的状态回调接口，第三个参数用来确定Callback在哪个线程执行，为null的话就在当前线程执行
            cameraManager.openCamera(cameraId, mDeviceStateCallback, mHandler);
            // Set right after the asynchronous open request, before onOpened, so a closeCamera in
            // between proceeds and onOpened then closes the late device.
            isopencamerafinished=true;

            return 1;


        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        return -4;
    }

    /**
     * Latest luma copy, sized by the first frame's remaining bytes and accessed only through
     * writereaddat under the lock on this view.
     */
    private byte[]bytebuffer;



    /**
     * 手动曝光时获取实际完成的曝光参数
     */
    private CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureProgressed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull CaptureResult partialResult) {
            super.onCaptureProgressed(session, request, partialResult);
        }

        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
            super.onCaptureCompleted(session, request, result);

            // A device that leaves the aperture out of its results keeps the last value (0 at first).
            Float aperture=result.get(CaptureResult.LENS_APERTURE);
            if(aperture!=null) aperture_completed=aperture;
            //按光圈大小决定对焦距离
            int setdis_mm=1;
            // An aperture of 1.5 falls below 1.55 and gives 50, so the focus value becomes 1/50 =
            // 0.02; an aperture of 0 gives 1000.
            if(aperture_completed<1.35)
                setdis_mm= 1000;
            else if(aperture_completed<1.45)
                setdis_mm= 100;
            else if(aperture_completed<1.55)
                setdis_mm= 50;
            else if(aperture_completed<1.65)
                setdis_mm= 10;
            else if(aperture_completed<1.75)
                setdis_mm= 5;
            else if(aperture_completed<1.85)
                setdis_mm= 3;
            else
                setdis_mm= 1;
            // nowfocusdistance_mi starts at 1 and only rises, so after 50 a later reading that
            // maps to 10 is ignored.
            if(setdis_mm>nowfocusdistance_mi){ //只在距离变大时才重新设置对焦
                nowfocusdistance_mi=setdis_mm;
                setfocusdistance(1.0f/setdis_mm);
            }

            int iso = result.get(CaptureResult.SENSOR_SENSITIVITY);
            long exposuretime = result.get(CaptureResult.SENSOR_EXPOSURE_TIME);
            exposuretime_completed=exposuretime;
            iso_completed=iso;

        }
    };

    private Handler mHandler;

    private Size mPreViewSize;

    private CameraDevice mCameraDevice;

    private HandlerThread mThreadHandler;

    private ImageReader mImageReader;

    private String mPhotoPath;

    /**
     * Single builder shared by every change (AE mode, focus, targets, exposure); each change edits
     * it and rebuilds the repeating request, so earlier settings carry over.
     */
    private CaptureRequest.Builder mPreviewBuilder;

    private CameraCaptureSession mCameraSession;


    /**
     * Called from onOpened on the camera thread. It targets both the texture and the ImageReader
     * and starts an asynchronous session whose result arrives in mSessionStateCallback.
     */
    private void createCameraPreviewSession() {
        Log.d(TAG, "createCameraPreviewSession");

        SurfaceTexture texture = getSurfaceTexture();

        //设置TextureView的缓冲区大小
        texture.setDefaultBufferSize(mPreViewSize.getWidth(), mPreViewSize.getHeight());

        //获取Surface显示预览数据
        Surface surface = new Surface(texture);

        try {
            //创建预览请求
            mPreviewBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);

            //设置预览的显示界面
            mPreviewBuilder.addTarget(surface);
            mPreviewBuilder.addTarget(mImageReader.getSurface());

            // Only the first session derives the AE mode from sungaodu, which starts at -90; later
            // sessions keep whatever changeaemode or setsungaodu left.
            if(isfirstcreateCameraPreviewSession){
                isfirstcreateCameraPreviewSession=false;
                isuseaeoff=false;
                if(iscanaeoff){
                    if(sungaodu<0) //太阳高度<0启动aeoff
                        isuseaeoff=true;
                }
                if(isqzautoae)
                {
                    isuseaeoff=false;
                }
            }

            if(isuseaeoff){
                mPreviewBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF);
                mPreviewBuilder.set(CaptureRequest.SENSOR_EXPOSURE_TIME, exposuretime);
                mPreviewBuilder.set(CaptureRequest.SENSOR_SENSITIVITY, iso);

            }else {
                mPreviewBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
            }
            mPreviewBuilder.set(CaptureRequest.JPEG_ORIENTATION, mCameraType == 0 ? 90 : 270);

            //利用SessionCallback初始化CaptureSession，需要将上述Surface传递过去。等到SessionCallback执行onConfigured方法时，便意味着预览方法配置初始化完成，即开始真正开启预览功能
            mCameraDevice.createCaptureSession(Arrays.asList(surface, mImageReader.getSurface()), mSessionStateCallback, mHandler);

            // Clears the completed values so the settle check in calandsetiso is skipped until
            // captureCallback reports. new Handler() binds to the looper of the calling thread,
            // the camera thread when reached through onOpened.
            calandsetisorun_quit=false;
            calandsetiso_isinrun=false;
            exposuretime_completed=0;
            iso_completed=0;
            new Handler().postDelayed(calandsetisorun,10);

        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 0 means auto exposure and 1 means manual, as changeaemode and setsungaodu set it.
     */
    int aemode=0;
    /**
     * Mode 1 needs iscanaeoff and clears isqzautoae; without support it falls back to 0 and
     * returns false. Other values are stored but leave isuseaeoff as it was. Needs an active
     * session, since refreshaemode uses it.
     */
    public boolean changeaemode(int newaemode){
        aemode=newaemode;
        boolean ret=true;
        if(aemode==0){
            isuseaeoff=false;
        } else if(aemode==1) {
            if(iscanaeoff){
                isqzautoae=false;
                isuseaeoff=true;
            } else {
                aemode=0;
                isuseaeoff=false;
                ret=false;
            }
        }
        refreshaemode();
        return ret;
    }
    public int getaemode(){
        return aemode;
    }
    /**
     * With AE off the current exposuretime and iso are applied. This request carries no
     * captureCallback, so the completed values stay frozen until calandsetiso next pushes new
     * settings.
     */
    private void refreshaemode(){
        if(isuseaeoff){
            mPreviewBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF);
            mPreviewBuilder.set(CaptureRequest.SENSOR_EXPOSURE_TIME, exposuretime);
            mPreviewBuilder.set(CaptureRequest.SENSOR_SENSITIVITY, iso);
        }else {
            mPreviewBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);

        }
        try {
            mCameraSession.setRepeatingRequest(mPreviewBuilder.build(), null, mHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    boolean isuseaeoff=false;
    boolean iscanaeoff=false;
    /**
     * Overrides sun elevation in the first session and in setsungaodu; changeaemode(1) clears it.
     */
    public boolean isqzautoae=false;         //强制自动ae
    boolean isfirstcreateCameraPreviewSession=true;

    /**
     * Retries setsungaodu until the builder and session exist.
     */
    Runnable setsungaodurun=new Runnable() {  //由于打开时mPreviewBuilder可能为null
        @Override
        public void run() {
            setsungaodu(sungaodu);
        }
    };
    public int sungaodu=-90;
    boolean isfirstsetsungaodu=true;         //由于负数的lever不处理，所以对于底下情况，由于lever永不触发，需要一个是否第一次的开关来做处理
    /**
     * After the first successful call, only a sign change of the elevation is handled: from 10, a
     * new 20 gives 200 > 0 and is ignored, while -5 gives -50 and is applied. Zero always passes.
     * Until a session exists, the value is stored and retried every second, and isfirstsetsungaodu
     * stays true until a retry is applied.
     */
    public void setsungaodu(int lever){  //太阳高度小于0就启用aeoff

        if(!isfirstsetsungaodu&&sungaodu*lever>0) //符号未变时，该参数是不处理的
            return;
        if(!isopened)
            return;
        sungaodu=lever;
        if(mPreviewBuilder==null||mCameraSession==null)
        {
            new Handler().postDelayed(setsungaodurun,1000);  //1秒后补充,不切换成自动
            return;
        }

        isuseaeoff=false;
        if(iscanaeoff){
            if(sungaodu<0) { //太阳高度<0启动aeoff
                isuseaeoff = true;
                aemode=1;
            }
        }
        if(isqzautoae) {
            aemode=0;
            isuseaeoff = false;
        }
        refreshaemode();
        isfirstsetsungaodu=false;
        Log.d(TAG,"setsungaodu e");
    }

    // Set on the UI thread and the camera thread, so each sees the other's change at once.
    volatile boolean calandsetisorun_quit = false;
    volatile boolean calandsetiso_isinrun=false;
    /**
     * Only every 50th 20 ms tick, about once a second, runs a brightness pass.
     */
    private int calandsetisoruncount=0;
    /**
     * Reposts itself every 20 ms on the looper of the thread it runs on; the early return on the
     * quit flag ends the chain because no repost follows.
     */
    private Runnable calandsetisorun = new Runnable() {
        @Override
        public void run() {
            if(calandsetisorun_quit)
                return;
            calandsetisoruncount++;
            if(calandsetisoruncount%50==0) {
                Log.d(TAG,"calandsetiso "+String.valueOf(isuseaeoff));
                calandsetiso_isinrun=true;
                // Checked again once marked as running: a closeCamera that came in between waits
                // for this pass or finds the quit flag set.
                if(!calandsetisorun_quit) calandsetiso();
                calandsetiso_isinrun=false;
            }
            new Handler().postDelayed(this, 20);

        }
    };

    //在aeoff下 计算出来的亮度 是否合适 不合适就计算一下该如何
    private void calandsetiso() {
        if(!isuseaeoff)
            return;
        if(bytebuffer==null||bytebuffer.length==0)
            return;
        // Works on a private copy so frames arriving from ImageSaver cannot change the data during
        // measurement.
        byte[] byteBuffer= new byte[bytebuffer.length];
        if (!writereaddat(null, byteBuffer)) //同步复制byte[]
            return;
        //上次设置的曝光参数是否已生效
        if (exposuretime_completed > 0 && iso_completed > 0) {
            // With 100000000 set and 104000000 completed, the difference is 4 percent and the
            // check passes; 106000000 gives 6 percent and the pass waits. The ISO check uses
            // integer division, so 800 set and 839 completed gives 4.
            float disratio=Math.abs(exposuretime_completed - exposuretime) * 100 / exposuretime ;
            if (disratio >= 5) { //参数还没改变
                return;
            }
            disratio=Math.abs(iso_completed - iso) * 100 / iso;
            if (disratio >= 5) //参数还没改变
                return;
        }
        nowpjgray = calpjgrayJNI(byteBuffer);
        if(nowpjgray<1)
            nowpjgray=1;
        // With mubiaogray at 50, gray levels from 36 to 50 are accepted unchanged.
        if (nowpjgray <= mubiaogray&&nowpjgray>mubiaogray*0.7){
            return;
        }

        long setexp=exposuretime;
        int setiso=iso;

        // Gray 150 against 50 gives 3, capped at 2. At ISO 3200 only ISO halves, to 1600. At ISO
        // 800 and 100 ms, both are divided by sqrt(2), giving 565 and about 70.7 ms. Exposure
        // never goes below 10 ms and ISO never below iso_min.
        if(mubiaogray<nowpjgray){//太亮,降
            float ratio=nowpjgray*1.0f/mubiaogray; //不会小于1的
            //iso高于1600时先降iso，否则降曝光时间或两者同时降
            if(ratio>2) //降低变化太大，增加稳定性、流畅性。
                ratio=2;
            if(setiso>1600)
                setiso=(int)(setiso/ratio);
            else {
                if(setexp>200000000)
                    setexp=(int)(setexp/ratio);
                else { //流畅性处理。
                    setiso=(int)(setiso/(float)Math.sqrt(ratio));
                    setexp=(int)(setexp/(float)Math.sqrt(ratio));
                }
            }
            if(setexp<10000000)
                setexp=10000000;//10ms
            if(setiso>=iso_min)
                ;
            else
                setiso=iso_min;
        }else {//太暗
            // Gray 20 against 50 gives 2.5, capped at 2. When the device allows more than 200 ms
            // and the current time is under it, exposure doubles, for example 100 ms to 200 ms.
            // Otherwise ISO below 1600 doubles, or both grow by sqrt(2). Results are capped at
            // iso_max and exposure_max.
            float ratio=mubiaogray*1.0f/nowpjgray; //不会小于1的
            if(ratio>2) //增加变化太大，增加稳定性、流畅性。
                ratio=2;
            if(exposure_max>200000000&&setexp<200000000){
                setexp=(int)(setexp*ratio);
            } else {
                if(setiso<1600)
                    setiso=(int)(setiso*ratio);
                else{     //流畅性处理。
                    setiso=(int)(setiso*(float)Math.sqrt(ratio));
                    setexp=(int)(setexp*(float)Math.sqrt(ratio));
                }
            }

            if(setiso<=iso_max)
                ;
            else
                setiso=iso_max;
            if(setexp<=exposure_max)
                ;
            else
                setexp=exposure_max;
        }
        // Skips rebuilding the request when clamping left both values as they were.
        if(setexp==exposuretime&&setiso==iso) //参数未改变
            return;
        //参数有改变
        exposuretime=setexp;
        iso=setiso;

        mPreviewBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF);
        mPreviewBuilder.set(CaptureRequest.SENSOR_EXPOSURE_TIME, exposuretime);
        mPreviewBuilder.set(CaptureRequest.SENSOR_SENSITIVITY, iso);

        try {
            Log.d(TAG,"setios");
            // captureCallback is attached so the next pass can see whether these values have taken
            // effect.
            mCameraSession.setRepeatingRequest(mPreviewBuilder.build(), captureCallback, mHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }

    }

    /**
     * Target gray level; calandsetiso accepts values above 0.7 times it and up to it.
     */
    public int mubiaogray=50;

    /**
     * Writing copies the frame's remaining bytes and advances the source position; the first write
     * fixes the buffer size. Reading returns false when nothing has been stored yet or the
     * destination is shorter than the stored data.
     */
    public boolean writereaddat(ByteBuffer byteBuffer, byte[] byteBuffer2) { //byteBuffer非空时写入内部缓存，否则把内部缓存复制到byteBuffer2
        synchronized (this) {
            if (byteBuffer != null) {
                if (bytebuffer == null) {
                    bytebuffer = new byte[byteBuffer.remaining()];
                }
                byteBuffer.get(bytebuffer);
                return true;
            }
            if (bytebuffer != null && byteBuffer2 != null) {
                if (byteBuffer2.length < bytebuffer.length) {
                    return false;    //取失败
                }
                System.arraycopy(bytebuffer, 0, byteBuffer2, 0, bytebuffer.length);
                return true;
            }
        }
        return false;
    }

    /**
     * Releases the converted bitmap and resets the handshake, so the next yuv2rgb allocates a
     * fresh myandroidbitmap.
     */
    public void unlock(){
        if(nowmabitmap!=null){
            nowmabitmap.finalize();
        }
        nowmabitmap=null;
        getrgbpic=0;
    }

    /**
     * Casts the argument to myandroidbitmap and returns its bmp field; any other type throws
     * ClassCastException.
     */
    public Object getbmpfrommabitmap(Object o){
        return ((myandroidbitmap)o).bmp;
    }
    /**
     * Returns false until ImageSaver has filled a YUV copy; the bitmap is created at the last
     * frame's width and height and then reused.
     */
    public boolean yuv2rgb(){
        if(yuvbytebuffer==null)
            return false;
        if(nowmabitmap==null)
            nowmabitmap=new myandroidbitmap(width,height);

        yuv2rgbJNI(nowmabitmap,yuvbytebuffer);
        getrgbpic=3;
        return true;
    }

    private SurfaceTextureListener mSurfacetextlistener = new SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // The camera opens only here, after open installed this listener and the texture
            // exists.
            openCamera();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Returning true lets TextureView release the SurfaceTexture itself.
            closeCamera();
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    /**
     * Does nothing until openCamera has issued its request and while the view is not opened. It
     * stops the brightness poll, waits in 100 ms steps for a running pass to finish, then closes
     * session, device and reader, clearing each reference.
     */
    public void closeCamera(){
        Log.d(TAG,"closeCamera start");
        if(!isopencamerafinished)
            return;
        if(!isopened)
            return;
        isopened=false;
        iscanreopen=true; //关闭后可以开启，成功与失败都一样开启
        Log.d(TAG,"closeCamera 2");
        calandsetisorun_quit=true;
        while (calandsetiso_isinrun){
            try {
                Thread.sleep(100);
            }catch (Exception e){

            }
        }
        if(mCameraSession!=null) {
            mCameraSession.close();
            mCameraSession = null;
        }
        if(mCameraDevice!=null) {
            mCameraDevice.close();
            mCameraDevice = null;
        }
        if(mImageReader!=null) {
            mImageReader.close();
            mImageReader = null;
        }
        Log.d(TAG,"closeCamera end");
    }


    private CameraCaptureSession.StateCallback mSessionStateCallback = new CameraCaptureSession.StateCallback() {
        @Override
        public void onConfigured(CameraCaptureSession session) {
            try {
                Log.d(TAG,"onConfigured");
                mCameraSession = session;
                mPreviewBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);    //第一次 对焦到0
                mPreviewBuilder.set(CaptureRequest.LENS_FOCUS_DISTANCE, 0f);
                mCameraSession.setRepeatingRequest(mPreviewBuilder.build(), null, mHandler);
                new Handler().postDelayed(setfocusdistance,1000);//暂停1秒，更新触发对焦操作

            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession session) {
        }

    };

    private CameraDevice.StateCallback mDeviceStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            // closeCamera came before the device opened, so the device is closed here.
            if(!isopened){
                camera.close();
                return;
            }
            mCameraDevice = camera;
            createCameraPreviewSession();

        }

        // Both handlers close the device and drop the reference, so closeCamera skips the device
        // afterwards.
        @Override
        public void onDisconnected(CameraDevice camera) {
            camera.close();
            mCameraDevice = null;
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            camera.close();
            mCameraDevice = null;
        }
    };

    /**
     * Timestamp of the newest frame handled; older frames arriving later are dropped.
     */
    private long lasttimestamp=0;

    //处理每一帧图像的类
    private class ImageSaver implements Runnable {

        private Image mImage;

        public ImageSaver(Image image) {
            this.mImage = image;
        }

        @Override
        public void run() {
            if (mImage.getTimestamp() < lasttimestamp) {
                return; //跳过旧帧
            }
            lasttimestamp=mImage.getTimestamp();
            width=mImage.getWidth();
            height=mImage.getHeight();
            hangwidth=mImage.getPlanes()[0].getRowStride();
            ByteBuffer buffer = mImage.getPlanes()[0].getBuffer();     //不同手机返回值不同

            writereaddat(buffer, null);

            if(getrgbpic==1) {
                getrgbpic=0;
                //先拷贝Y平面，再依次拷贝U、V平面
                buffer.clear();
                // clear() reset the position after writereaddat consumed the buffer, so remaining
                // is the full luma capacity; for 1920x1080 it must equal 2073600.
                int v1=buffer.remaining();    //不同手机返回值不同
	            if (v1 == width * height) {
                    if(yuvbytebuffer==null)
                         yuvbytebuffer= new byte[v1+v1/2];
                    buffer.get(yuvbytebuffer,0,v1);
                    //y plane 0, u plane 1, v plane 2.
                    ByteBuffer ubuffer=mImage.getPlanes()[1].getBuffer();
                    int ustride=mImage.getPlanes()[1].getRowStride();
                    int rsp = mImage.getPlanes()[1].getPixelStride();
                    byte[] arr=new byte[ubuffer.remaining()];
                    ubuffer.get(arr);
                    int l=0;
                    // Takes every pixel-stride byte of each chroma row: with pixel stride 2 and
                    // row stride 1920, row r starts at r*1920 and yields 960 samples, over 540
                    // rows.
                    for (int r = 0; r < height / 2; r++) {
                        int offset = r * ustride;
                        for (int j = 0; j < width / 2; j++) {
                            yuvbytebuffer[v1+l] = arr[offset];
                            l++;
                            offset += rsp;
                        }
                    }

                    ByteBuffer vbuffer=mImage.getPlanes()[2].getBuffer();
                    ustride=mImage.getPlanes()[2].getRowStride();
                    rsp = mImage.getPlanes()[2].getPixelStride();
                    arr=new byte[vbuffer.remaining()];
                    vbuffer.get(arr);
                    // l continues from the end of the U samples, so V follows U in the same array.
                    for (int r = 0; r < height / 2; r++) {
                        int offset = r * ustride;
                        for (int j = 0; j < width / 2; j++) {
                            yuvbytebuffer[v1+l] = arr[offset];
                            l++;
                            offset += rsp;
                        }
                    }
                    getrgbpic=2;
                } else {
                    getrgbpic=-1;
                }
            }

            // Returns the image to the reader, which holds at most 10 at once.
            mImage.close();

        }

    }

    /**
     * Largest distance picked by captureCallback so far, starting at 1; its reciprocal is the
     * focus value.
     */
    public int nowfocusdistance_mi=1;

    private float nowfocusdistance=1.0f;
    /**
     * The value is the camera2 focus distance in diopters, so 1/1000 is 0.001. An unchanged value
     * is ignored; a new one is applied one second later by the runnable below.
     */
    public  void setfocusdistance(float mi){
        if(mi==nowfocusdistance)
            return;
        nowfocusdistance=mi;
        new Handler().postDelayed(setfocusdistance,1000);//暂停1秒，更新触发对焦操作
    }

    /**
     * Skips when the view is closed or no session exists yet.
     */
    private Runnable setfocusdistance=new Runnable()
    {
        @Override
        public void run() {
            if(!isopened)
                return;
            if (mPreviewBuilder==null||mCameraSession==null||mHandler==null)
                return;
            Log.d(TAG,"setfocusdistance");
            mPreviewBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);
            mPreviewBuilder.set(CaptureRequest.LENS_FOCUS_DISTANCE , nowfocusdistance);
            try {
                mCameraSession.setRepeatingRequest(mPreviewBuilder.build(), null, mHandler);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
    };

    public boolean isopencamerafinished=false;  //openCamera成功后置为true

    /**
     * Its result is used as the frame's gray level and compared with mubiaogray.
     */
    public native int calpjgrayJNI(byte[] byteBuffer);
    /**
     * Fills the given bitmap from the planar YUV copy; yuv2rgb ignores the return value.
     */
    public native boolean yuv2rgbJNI(myandroidbitmap mab, byte[] buf);


    public long exposuretime_completed=0;              //当前曝光完成时间，必须aeoff才有用。
    public int iso_completed=0;                      //当前感光完成参数

    private float getSPffloat(String key, float def) {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getFloat(key, def);
    }

    /**
     * Acquires the image now and processes it in a later message on the same handler.
     */
    private ImageReader.OnImageAvailableListener onImageAvaiableListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            Log.d(TAG, "onImageAvailable");
            mHandler.post(new ImageSaver(reader.acquireNextImage()));
        }
    };


    private class CompareSizeByArea implements Comparator<Size> {

        @Override
        public int compare(Size o1, Size o2) {
            // Areas are multiplied as long and reduced with signum, so the comparison cannot
            // overflow int.
            return Long.signum((long) o1.getWidth() * o1.getHeight() - (long) o2.getWidth() * o2.getHeight());
        }
    }


    /**
     * Portrait 9:16 by default; a zero in either makes onMeasure keep the given size.
     */
    int ratioW=9, ratioH=16;
}
