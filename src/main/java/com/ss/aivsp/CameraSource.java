/*
 * Drives an Android camera as a video source. It opens the front or back camera through a
 * CameraManager, starts the preview, and passes each preview frame to a native writer through
 * _writeBuffer while recording is on. startPreview or open must run before start, because start
 * and most getters use the CameraManager that startPreview creates and releasePreview clears.
 * Frames arrive in onPreviewFrame, go to an optional PreviewSource, and are written as many times
 * as the SyncClock asks. mLocker guards the recording flag, frame count and rate against
 * setRecording and onError. One reusable callback buffer is queued per opened camera and handed
 * back after each frame.
 */
package com.ss.aivsp;

import android.content.res.Resources;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Camera set to jni
 *
 */

public class CameraSource extends AVSource implements Camera.AutoFocusCallback, Camera.PreviewCallback {

	private static String TAG = CameraSource.class.getSimpleName();
	private AIVSPer mAIVSPer;

	private SurfaceView mSurfaceView = null;
	private SurfaceHolder mSurfaceHolder = null;

	private CameraManager mCameraManager = null;
	
	private AVMediaInfo mMediaInfo = null;

	private boolean mAutoFocus = false;
	private boolean mFlash = false;

	private boolean mIsRecording = false;
	private boolean mIsPreviewing = false;
	private boolean mFrontFacing = true; // 标示当前状态（前/后）
	private CamcorderProfile mProfile;
	private Object mLocker = new Object();

	public int mTargetResolution = 2;
	public int mTargetRate;
	private long mTotalFrames;
	private float mFrameTimstamp;
	private int mPreviewRotation = 0;
	private int mFrameWidth;
	private int mFrameHeight;
	private int mScreenWidth;
	private int mScreenHeight;
	private byte[] mBuffer;
	/**
	 * Reset whenever a camera is opened or released, so the next startRecvBuffer queues the buffer
	 * on the new camera.
	 */
	private boolean mBufferQueued = false;
	private SyncClock mSyncClock;
	private PreviewSource mPreviewSource;
	private int mCameraRotation;
	/**
	 * Subtracted from mCameraRotation to give the rotation sent with each frame; it stays 0 unless
	 * orientation mode 1 or setSourceRotation(int) sets it.
	 */
	private int mSourceRotation = 0;

	public CameraSource(AVMediaInfo mediaInfo, AIVSPer aivsper, SyncClock syncClock) {
		mSourceType = 1;
		this.mMediaInfo = mediaInfo;
		this.mAIVSPer = aivsper;
		this.mFrontFacing = mMediaInfo.isFrontCamera();
		this.mTargetRate = mMediaInfo.getVideoRate();
		this.mAutoFocus = mMediaInfo.getAutoFocus(); // 是否自动对焦
		this.mSyncClock = syncClock;
	}

	public void setPreviewDisplay(PreviewSource previewSource) {
		mPreviewSource = previewSource;
	}

   /**
	 * 打开摄像头并且开始预览功能。
	 */
	public synchronized void startPreview() {
		// Each start builds a fresh CameraManager; a second call while previewing does nothing.
		if (!mIsPreviewing) {

			mCameraManager = new CameraManager(this); // 实例化CameraManager

			if (openDefaultCamera(mFrontFacing)) {
				mIsPreviewing = true;
				mCameraRotation = mCameraManager.getCameraRotation();
				// The abs difference of display rotation 90 and preview rotation 0 is 90; 270 and
				// 90 give 180, which takes the else branch.
				int rotate = Math.abs(mCameraManager.getDisplayRotation() - mPreviewRotation);
				// report the preview size: one dimension in the high 16 bits, the other in the low 16 bits
				if (rotate == 90 || rotate == 270) {
					// For a 640x480 preview with rotate 90 this sends 640 high and 480 low; with
					// rotate 0 the halves swap, so 480 is high and 640 is low.
					mAIVSPer.onError(5, mCameraManager.getPreviewWidth() << 16 | mCameraManager.getPreviewHeight());
				}
				else {
					mAIVSPer.onError(5, mCameraManager.getPreviewWidth() | mCameraManager.getPreviewHeight() << 16);
				}

				setSourceRotation();
				// A preview source that asks for buffers gets the callback buffer queued now,
				// before recording starts; otherwise the buffer waits for setRecording(true).
				if (mPreviewSource != null && mPreviewSource.getPrevBuffer()) {
					startRecvBuffer();
				}
			}
			else {
				mIsPreviewing = false;
			}
		}
	}

	private void setSourceRotation() {
		// Orientation mode 1 fixes the source rotation at 270 for the front camera and 90 for the
		// back; other modes keep whatever value was last set.
		if(mMediaInfo.getOrientation() == 1) {
			if (mFrontFacing) {
				mSourceRotation = 270;
			} else {
				mSourceRotation = 90;
			}
		}
	}

	/**
	 * 释放预览
	 */
	public synchronized void releasePreview() {

		if(mCameraManager != null) {
			mCameraManager.releaseCameraAndPreview();
		}
		// With mCameraManager null, the next startPreview builds a new manager and queues the
		// buffer again; the getters that dereference mCameraManager throw NullPointerException
		// until then.
		mBufferQueued = false;
		mIsPreviewing = false;
		mCameraManager = null;
	}

	@Override
	public int open() {
		// create() runs before any setValue; setValues is called only when a camera actually
		// opened, because it reads from mCameraManager.
		create();
		if (!mIsPreviewing) {
			startPreview();
		}
		if (mIsPreviewing) {
			setValues();
		}
		// Integer milliseconds per frame, so 30 fps gives 1000 / 30 = 33; mTargetRate must be
		// nonzero here.
		mFrameTimstamp = 1000 / mTargetRate;
		mSyncClock.setVideoFrameRate(mTargetRate);
		return super.open() != 0 ? -1 : 0;
	}

	private void setValues() {
		int width = mCameraManager.getPreviewWidth();
		int height = mCameraManager.getPreviewHeight();
		setValue(3, AVPixUtils.getImageFormat(mCameraManager.getImageFormat()));
		setValue(0, width);
		setValue(1, height);
		// Camera rotation 270 minus source rotation 270 sends 0; the difference is not wrapped, so
		// 90 minus 270 sends -180.
		setValue(2, mCameraRotation - mSourceRotation);
		setValue(4, mTargetRate, 1);
		// For width 640 this passes {640, 160, 160, 0}.
		setValue(17, new int[]{width, width >> 2, width >> 2, 0});
	}

	public void startRecvBuffer() {
		// The buffer stays in circulation once queued, so it is queued only once per camera.
		if(mBufferQueued) {
			return;
		}
		// A new array is made only when none exists or the frame size differs, for example after
		// switching to a camera with another preview size.
		if(mBuffer == null || mBuffer.length != mCameraManager.getFrameSize()) {
			mBuffer = new byte[mCameraManager.getFrameSize()];
		}
		mCameraManager.addCallbackBuffer(mBuffer);
		mBufferQueued = true;
	}

	@Override
	public void close() {
		setRecording(false);
		super.close();
		if(mPreviewSource != null) {
			mPreviewSource.onPreviewStop();
		}
	}

	@Override
	public int start() {
		// The base start runs even when the camera is not ready and -1 is returned.
		super.start();
		if(mCameraManager != null) {
			if (mCameraManager.isCameraReady()) {
				mTotalFrames = 0;
				// The rate is read again from the media info, which replaces any rate set by
				// onError(7).
				mTargetRate = mMediaInfo.getVideoRate();
				setRecording(true);
				return 0;
			}
		}
		return -1;
	}

	public int pause() {
		setRecording(false);
		mTotalFrames = 0;
		return 0;
	}

	public int resume() {
		setRecording(true);
		return 0;
	}

	@Override
	public void stop() {

		setRecording(false);
		super.stop();
	}

	private boolean openDefaultCamera(boolean mIsFontCamera) {
		boolean ret = false;
		
		// 初始化相机
		mBufferQueued = false;
		// mBufferQueued is cleared just above so that the buffer is queued again on the newly
		// opened camera.
		mProfile = mCameraManager.openDefaultCamera(mIsFontCamera);
		
		// A null profile means the camera did not open. Any exception while starting the preview
		// counts as a failure, releases the camera and leaves mCameraManager null.
		if (mProfile != null) {
			boolean ret1 = false;
			try {
				ret1 = startCameraPreview(); // 设置预览并打开
			}
			catch (Exception e) {
				ret1 = false;
			}
			if (ret1){
				ret = true;
			}
			else {
				releasePreview();
			}
		}

		return ret;
	}

	/**
	 * 配置预览分辨率、帧率和方向并开始预览
	 *
	 * @return 相机未准备好时返回false
	 */
	private boolean startCameraPreview() {

		if (isCameraReady()) { // 判断相机是否准备好

			// 设置CameraManager的一些属性
			mCameraManager.fixPreviewResolution(
					AVMediaInfo.VIDEO_RESOLUTIONS[mMediaInfo.getVideoResolution()][0],
					AVMediaInfo.VIDEO_RESOLUTIONS[mMediaInfo.getVideoResolution()][1]);
			mCameraManager.fixPreviewRate(mTargetRate);
			mCameraManager.fixPreviewOrientation(mPreviewRotation);
			mCameraManager.startPreview(mFlash, mAutoFocus);
			if (mPreviewSource != null) {
				mPreviewSource.onPreviewStart(mCameraManager);
			}
			// Size and rotation are read back after the preview starts, because the camera may
			// settle on a size other than the VIDEO_RESOLUTIONS entry requested.
			mCameraRotation = mCameraManager.getCameraRotation();
			mFrameWidth = mCameraManager.getPreviewWidth();
			mFrameHeight = mCameraManager.getPreviewHeight();
			return true;
		}
		
		return false;
	}


	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The preview source sees every frame, whether or not recording is on.
		if (mPreviewSource != null) {
			mPreviewSource.onPreviewBuffer(data, mFrameWidth, mFrameHeight, mCameraRotation - mSourceRotation);
		}
		if (mIsRecording) {
			synchronized (mLocker) {
				// the sync clock tells how many times this frame is written
				int count = mSyncClock.isDropVideoFrame();
				// A count of 0 drops the frame and a count of 2 writes the same data twice; the
				// running frame count is passed as the timestamp.
				for (int i = 0; i < count; i++) {
					int res = _writeBuffer(mSafeHandle, data, data.length, mTotalFrames, mFrameWidth, mFrameHeight, (mCameraRotation - mSourceRotation));
					// A result of 0 advances the count and informs the clock, 1 marks the video
					// side as full, and any other result changes nothing.
					if(res == 0){
						mTotalFrames++;
						mSyncClock.setVideoFrame(mTotalFrames);
					}else if(res == 1){
						mSyncClock.setVideoFulled(true);
					}
				}

			}
		}
		// The array goes back to the camera after every frame, recording or not, so the single
		// queued buffer keeps circulating and frames keep arriving.
		camera.addCallbackBuffer(data);
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
	}

	public CameraManager getCameraManager() {
		return mCameraManager;
	}

	public void onError(int what, int arg) {
		// Event 7 carries a new frame rate in arg; counting restarts at zero and the clock gets
		// the new rate, so arg must be nonzero.
		if(7 == what) {
			synchronized (mLocker) {
				mTotalFrames = 0;
				mTargetRate = arg;
				mFrameTimstamp = 1000 / mTargetRate;
				mSyncClock.setVideoFrameRate(mTargetRate);
			}
		}
	}

	public boolean switchCamera() {
		if (canSwitchCamera()) {
			// Flash is turned off before switching, so the new camera starts with mFlash false.
			if(getFlashStatus()) {
				switchFlash();
			}
			// mFrontFacing flips only on success; on failure openDefaultCamera has already
			// released the camera, leaving mCameraManager null and previewing off.
			if(openDefaultCamera(!mFrontFacing)) {
				mFrontFacing = !mFrontFacing;
				setSourceRotation();
				// openDefaultCamera cleared mBufferQueued, so this queues the buffer on the new
				// camera and resizes it if the frame size changed.
				startRecvBuffer();
				return true;
			}
		}
		return false;
	}
	
	public boolean canSwitchCamera() {
		// Uses static checks, so it works before any camera is open, unlike
		// isBothFrontAndBackCameraSupported, which needs mCameraManager.
		return CameraManager.hasFrontFacingCamera() && CameraManager.hasBackFacingCamera();
	}
	
	public boolean isFontCamera() {
		return mFrontFacing;
	}

	public void setSourceRotation(int rotation) {
		mSourceRotation = rotation;
	}

	/**
	 * Takes effect at the next startCameraPreview, where it goes to fixPreviewOrientation and into
	 * the preview size report.
	 */
	public void setPreviewRotation(int rotation) {
		mPreviewRotation = rotation;
	}

	public int getPreviewRotation()
	{
		return mPreviewRotation;
	}

	/**
	 * 返回摄像头是否准备好，是否已经初始化完成
	 *
	 * @return true/false
	 */
	public boolean isCameraReady() {
		return mCameraManager.isCameraReady();
	}

	public boolean isFlashSupported() {
		return mCameraManager.isFlashSupported();
	}

	public boolean isBothFrontAndBackCameraSupported() {
		return mCameraManager.isFrontCameraSupported() && mCameraManager.isBackCameraSupported();
	}

	/**
	 * 返回流的总帧数
	 *
	 * @return 总帧数long型
	 */
	public long getTotalFrames() {
		return mTotalFrames;
	}

	/**
	 * 返回是否正在录制中
	 *
	 * @return true/false
	 */
	public boolean isRecording() {
		return mIsRecording;
	}

	/**
	 * 返回是否正在预览
	 *
	 * @return true/false
	 */
	public boolean IsPreviewing() {
		return mIsPreviewing;
	}

	public int getDisplayRotation() {
		return mCameraManager.getDisplayRotation();
	}

	public int getCameraRotation() {
		return mCameraManager.getCameraRotation();
	}

	public int getCameraFrameWidth() {
		return mCameraManager.getPreviewWidth();
	}
	public int getCameraFrameHeight() {
		return mCameraManager.getPreviewHeight();
	}
	public void setRecording(boolean isRecording) {
		// Turning recording on resets the count and queues the callback buffer; unless the buffer
		// is already queued, mCameraManager must exist at that point.
		synchronized (mLocker) {
			mIsRecording = isRecording;
			if(mIsRecording) {
				mTotalFrames = 0;
				startRecvBuffer();
			}
		}
	}
	
	public boolean getFlashStatus() {
		return mFlash;
	}
	
	public void switchFlash() {
		mFlash = !mFlash;
		mCameraManager.changeFlashState(mFlash);
	}

	public void addFocusArea(int x, int y) {
		int oriantation = mCameraManager.getDisplayRotation();

		mScreenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
		mScreenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
		// 映射到相机对焦区域坐标 [-1000, 1000]
		x = x * 2000 / mScreenWidth - 1000;
		y = y * 2000 / mScreenHeight - 1000;

		// With the display at 90 or 270 degrees the screen axes run across the camera axes, so x
		// and y trade places.
		if (oriantation == 90 || oriantation == 270) {
			mCameraManager.addFocusArea(y, x);
		} else {
			mCameraManager.addFocusArea(x, y);
		}
	}

	public AVMediaInfo getMediaInfo() {

		return mMediaInfo;
	}

	@Override
	protected long createSafe() {
		return _createSafe();
	}

	@Override
	protected long getGeneral(long safeObject) {
		return _getGeneral(safeObject);
	}

	// =======================================================
	// JNI
	// =======================================================
	private static native long _createSafe();

	private static native long _getGeneral(long safeObject);

	/**
	 * Receives the whole frame, its frame index as the timestamp, the size read at preview start
	 * and the rotation difference; onPreviewFrame reads 0 as written and 1 as full.
	 */
	private static native int _writeBuffer(long safeObject, byte[] b, int len, long timestamp,int width, int height, int rotation);
}
