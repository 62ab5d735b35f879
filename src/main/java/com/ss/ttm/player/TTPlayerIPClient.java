/*
 * Wraps a player instance that lives behind a TTPlayerConnection and is addressed by a numeric id,
 * exposing it through the MediaPlayerClient API. Each control or query call takes one semaphore
 * permit and forwards to the connection with mPlayerId. Close, release, reset and the fatal 20000
 * notification take all permits so they wait out in-flight calls. Setting mPlayerId to 0 turns
 * every later forwarding call into a no-op. Player notifications arrive through handleNotify and
 * reach the app listeners with the wrapper MediaPlayer as source, filtered by the play life id
 * from the last start or prepare.
 */
package com.ss.ttm.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.PowerManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.ss.ttm.utils.AVErrorInfo;
import com.ss.ttm.utils.AVTime;

import java.util.Map;
import java.util.concurrent.Semaphore;

public class TTPlayerIPClient extends MediaPlayerClient implements ITTSHCListener {
	private static final String TAG = TTPlayerIPClient.class.getSimpleName();
	/**
	 * Id of the player on the connection; 0 means no live player, and lock() and lockAll() refuse
	 * to run while it is 0.
	 */
	private volatile long mPlayerId = 0;
	private long mOldPlayerId = 0;
	/**
	 * MediaPlayer passed to every app listener as the source, set by create().
	 */
	private MediaPlayer mWrapper;
	private PowerManager.WakeLock mWakeLock = null;
	private boolean mScreenOnWhilePlaying;
	private boolean mStayAwake;
	private SurfaceHolder mSurfaceHolder; /// 保存的surface
	private TTPlayerConnection mPlayerRef;/// 创建的实体 player

	protected MediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener; /// v 大小变化
	protected MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener; /// 缓冲进度
	protected MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
	protected MediaPlayer.OnPreparedListener mOnPreparedListener; /// 可以播放
	protected MediaPlayer.OnCompletionListener mOnCompletionListener; 
	protected MediaPlayer.OnInfoListener mOnInfoListener;
	protected MediaPlayer.OnErrorListener mOnErrorListener; 
	protected MediaPlayer.OnLogListener mOnLogListenr;
	private String mUri; /// 视频uri
	private boolean mSeekComplete = true;
	private Context mContext;
	/**
	 * Log text gathered from onPlayerLogInfo and exceptions; it is cleared on prepare, reset and
	 * each time getErrorInfo reads it.
	 */
	private StringBuilder mLogInfo = new StringBuilder(4096);
	private StringBuilder mCrashedInfo = new StringBuilder(4096);
	private Object mLocker = new Object();
	private long mListenerState = 0;
	/**
	 * Set by prevClose and close so surface callbacks stop forwarding; prepare then re-attaches
	 * the holder's surface and clears it.
	 */
	private volatile boolean mRealsedSurface = false;
	/**
	 * Permit pool: ordinary calls take one permit, lockAll takes all MAX_PERMITS, so the two must
	 * stay equal for lockAll to drain the pool.
	 */
	volatile Semaphore mSemaphore = new Semaphore(100);
	static final int MAX_PERMITS = 100;
	private int mErrorCode = 0;
	private int mCrashType = -1;
	/**
	 * Life id read as option 35 after start or prepare; notifications whose arg2 is below it are
	 * dropped, and -1 lets every non-negative arg2 through before the first start.
	 */
	private int mPlayLifeId = -1;
	private TTSHCallback mCallback = new TTSHCallback(this);

	/**
	 * Takes one permit while holding mLocker, so a lockAll waiting inside mLocker also holds back
	 * new callers. Returns false without a permit when the id is 0 or the wait is interrupted;
	 * callers must call unlock() only after true.
	 */
	private boolean lock() {
		boolean b = false;
		synchronized (mLocker) {
            if (mPlayerId != 0) {
            	try {
					mSemaphore.acquire();
				} catch (InterruptedException e) {
					e.printStackTrace();
					return b;
				}
            	b = true;
            }
        }
		return b;
	}

	private void unlock() {
		mSemaphore.release();
	}

	/**
	 * Blocks until every one of the MAX_PERMITS permits is free, meaning no forwarded call is
	 * running. The id check runs before entering mLocker, and an interrupt returns false with no
	 * permits held.
	 */
	private boolean lockAll() {
		boolean b = false;
		if (mPlayerId != 0) {
			synchronized (mLocker) {
				try {
					mSemaphore.acquire(MAX_PERMITS);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return b;
				}
				b = true;
			}
		}
		return b;
	}

	private void unlockAll() {
		mSemaphore.release(MAX_PERMITS);
	}

	/**
	 * Returns null when the factory cannot supply an instance; otherwise the caller's MediaPlayer
	 * becomes the source for all listener callbacks.
	 */
	public static TTPlayerIPClient create(MediaPlayer mediaplayer, Context context) {
		/// 创建实体
		TTPlayerIPClient mp = null; 
		mp = TTPlayerFactory.create(context);
		if (mp == null) {
			return null;
		} else {
			mp.mWrapper = mediaplayer;
		}
		return mp;
	}

	public TTPlayerIPClient(TTPlayerConnection connection, Context cxt) {
		mPlayerRef = connection;
		mContext = cxt;
		// The current time seeds the id request, and the id the connection returns replaces it.
		mPlayerId = System.currentTimeMillis();
		mPlayerId = connection.create(mPlayerId);
		mErrorCode = 0;
		// mListenerState is still 0 here, so the player starts with no notification bits; each
		// listener setter later adds its bit.
		mPlayerRef.setNotifyState(mPlayerId, mListenerState);
	}

	public long getId() {
		return mPlayerId;
	}
	
	@Override
	public void prevClose(){
		/**
		 * 释放surface是怕在surfaceholder.release 前 调用surfaceDestroyed 时释放surface
		 */
		mRealsedSurface = true;
		if (mSurfaceHolder != null) {
			mSurfaceHolder.removeCallback(mCallback);
		}
		// Only one permit is taken, so this can run alongside other forwarded calls, unlike close.
		if (lock()) {
			mPlayerRef.prevClose(mPlayerId);
		    unlock();
		}
	}

	public void close() {
		/**
		 * 释放surface是怕在surfaceholder.release 前 调用surfaceDestroyed 时释放surface
		 */
		mRealsedSurface = true;
		if (lockAll()) {
			try {
				/* 通知底层mediaplayer实体释放资源,进入stop状态已接收完成过来的包，lock的时候进入close */
				mPlayerRef.close(mPlayerId); 
			}catch(Exception e){
				mLogInfo.append(e.getMessage());
				TTPlayerConfiger.setValue(7, true);
				sendPlayerLogInfos();
			}
			unlockAll();
		}
	}

	@Override
	public void release() {
		stayAwake(false);
		long $mOldPlayerId = mPlayerId;
		if (lockAll()) {
			// The id is zeroed while all permits are held, so any lock() after this point returns
			// false and no call can reach the released player.
			$mOldPlayerId = mPlayerId;
			mPlayerId = 0;
			try {
				/* 通知底层mediaplayer实体释放资源,进入stop状态已接收完成过来的包，lock的时候进入close */
				mPlayerRef.close($mOldPlayerId);
				mPlayerRef.release($mOldPlayerId);
				
			}catch(Exception e){
				TTPlayerConfiger.setValue(7, true);
				mLogInfo.append(e.getMessage());
			}
			unlockAll();
		}
		// Runs even if lockAll failed, handing the instance back to the factory with the id read
		// before the lock.
		try{
			sendPlayerLogInfos();
		    TTPlayerFactory.release(this, $mOldPlayerId); /// 放回到宿主
		}catch(Exception e){
		}
		if (mSurfaceHolder != null) {
			mSurfaceHolder.removeCallback(mCallback);
			mSurfaceHolder = null;
		}
		mContext = null;
	}
	
	private void sendPlayerLogInfos(){
		try{
		  // Sends only when a log listener exists and log text is pending; getErrorInfo empties
		  // the log, so the same text is not sent twice.
		  if (mOnLogListenr != null && mLogInfo.length() > 0) {
			  String error = getErrorInfo();
			  if (error != null) {
			      mOnLogListenr.onLogInfo(mWrapper, error);
			  }
		  }
		}catch(Throwable err){}
	}

	@Override
	public void start() {
		if (lock()) {
			/// 开始播放
			mPlayerRef.start(mPlayerId); 
			// The life id is read under the same permit as start, then stored after unlock under
			// mLocker.
			int lifeId = mPlayerRef.getIntOption(mPlayerId, 35, -1);
			unlock();
			synchronized (mLocker) {
				// Stored under mLocker so the counts checked in handleNotify see a finished update.
				mPlayLifeId = lifeId;
			}
			stayAwake(true);
		}
	}

	@Override
	public void pause() {
		if (lock()) {
			/// 暂停播放
			mPlayerRef.pause(mPlayerId); 
			unlock();
			stayAwake(false);
		}
	}

	@Override
	public void reset() {
		if (lockAll()) {
			/// 通知底层mediaplayer实体重置资源
			mPlayerRef.reset(mPlayerId);
			// Reset drops the player's surface binding, so the saved holder's surface is attached
			// again before permits are released.
			if (mSurfaceHolder != null) {
				mPlayerRef.setVideoSurface(mPlayerId,
						mSurfaceHolder.getSurface());
			}
			unlockAll();
			mLogInfo.setLength(0);
		}
	}

	@Override
	public void stop() {
		if (lock()) {
			/// 停止播放
			mPlayerRef.stop(mPlayerId);
			unlock();
			stayAwake(false);
		}
	}

	@Override
	public void prepare() {
		if (mUri == null)
			throw new IllegalStateException("not set url.");
		if (lock()) {
			/// 准备播放
			mLogInfo.setLength(0);
			// Surface callbacks were ignored after prevClose or close, so the holder's current
			// surface is pushed again before preparing.
			if(mRealsedSurface){
				mPlayerRef.setVideoSurface(mPlayerId,
						mSurfaceHolder.getSurface());
				mRealsedSurface = false;
			}
			mPlayerRef.prepare(mPlayerId);
			int lifeId = mPlayerRef.getIntOption(mPlayerId, 35, -1);
			unlock();
			synchronized (mLocker) {
				mPlayLifeId = lifeId;
			}
		}
	}

	@Override
	public void prepareAsync() {
		if (mUri == null)
			throw new IllegalStateException("not set url.");
		if (lock()) {
			/// 异步准备播放
			mLogInfo.setLength(0);
			if(mRealsedSurface){
				mPlayerRef.setVideoSurface(mPlayerId,
						mSurfaceHolder.getSurface());
				mRealsedSurface = false;
			}
			mPlayerRef.prepare(mPlayerId);
			int lifeId = mPlayerRef.getIntOption(mPlayerId, 35, -1);
			unlock();
			synchronized (mLocker) {
				mPlayLifeId = lifeId;
			}
		}
	}

	@Override
	public int getCurrentPosition() {
		return getIntOption(2, 0);
	}

	@Override
	public int getVideoHeight() {
		return getIntOption(4, 0);
	}

	@Override
	public int getVideoWidth() {
		return getIntOption(3, 0);
	}

	@Override
	public int getDuration() {
		return getIntOption(1, 0);
	}

	@Override
	public void setDisplay(SurfaceHolder holder) {
		if (mSurfaceHolder != null) {
			mSurfaceHolder.removeCallback(mCallback);
		}
		// The callback is moved from the old holder to the new one so surface changes and
		// destruction reach this client.
		mSurfaceHolder = holder;
		mSurfaceHolder.addCallback(mCallback);
		setSurface(mSurfaceHolder.getSurface());
		updateSurfaceScreenOn();
	}

	@Override
	public void setDataSource(Context context, Uri uri,
			Map<String, String> headers) {

		if (uri != null) {
			setDataSource(context, uri);
			// Headers are joined as "key:value\n" lines into string option 20, after the data
			// source is set; for example {Referer=a} becomes "Referer:a\n".
			if (headers != null && headers.size() != 0) {
				StringBuilder sb = new StringBuilder();
				for (String key : headers.keySet()) {
					sb.append(key).append(":").append(headers.get(key))
							.append("\n");
				}
				setStringOption(20, sb.toString());
			}
		}
	}

	@Override
	public void setDataSource(Context context, Uri uri) {
		if (uri != null) {
			setDataSource(uri.toString());
		}
	}

	@Override
	public void setDataSource(String uri) {
		if (uri != null) {
			String u = uri.toLowerCase();
			if (u.startsWith("http://") || u.startsWith("https://")
					|| u.startsWith("ftp://") || u.startsWith("rtmp://")
					|| u.startsWith("rtmps://") || u.startsWith("rtsp://")
					|| u.startsWith("rtsps://")) {
				mUri = uri;

			} else {
				mUri = "file://" + uri;
			}
			mPlayerRef.setDataSource(mPlayerId, mUri);
		}
	}

	@Override
	public String getDataSource() {
		return mUri;
	}

	@Override
	public boolean isPlaying() {
		return getIntOption(6, 0) == 1;
	}

	@Override
	public boolean isLooping() {
		return getIntOption(5, 0) == 1;
	}

	@Override
	public void setLooping(boolean looping) {
		if (lock()) {
			mPlayerRef.setLooping(mPlayerId, looping ? 1 : 0);
			unlock();
		}
	}

	@Override
	public void setVolume(float left, float right) {
		if (lock()) {
			mPlayerRef.setVolume(mPlayerId, left, right);
			unlock();
		}
	}

	@Override
	public void mouseEvent(int action, int x, int y) {
		// Touch actions are mapped to player codes DOWN→1, MOVE→2, UP→3; any other action is sent
		// as 0.
		int act = 0;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			act = 1;
			break;
		case MotionEvent.ACTION_UP:
			act = 3;
			break;
		case MotionEvent.ACTION_MOVE:
			act = 2;
			break;
		}
		if (lock()) {
			mPlayerRef.mouseEvent(mPlayerId, act, x, y);
			unlock();
		}
	}

	@Override
	public void rotateCamera(float x, float y) {
		if (lock()) {
			mPlayerRef.rotateCamera(mPlayerId, x, y);
			unlock();
		}
	}

	@Override
	public void seekTo(int msec) {
		if (lock()) {
			// Clearing the flag arms sendSeekCompleted so the next seek-related notification fires
			// the listener once.
			mSeekComplete = false;
			mPlayerRef.seekTo(mPlayerId, msec);
			unlock();
		}
	}

	@Override
	public int getIntOption(int name, int defValue) {
		int ret = defValue;
		// Options 5000 and 26 are answered from local fields without touching the player, so they
		// still work after the id is zeroed.
		if (name == 5000) {
			ret = mErrorCode;
		}else if (name == 26) {
			ret = mCrashType;
		} else {
			if (lock()) {
				ret = mPlayerRef.getIntOption(mPlayerId, name, defValue);
				unlock();
			}
		}
		return ret;
	}

	@Override
	public void setSurface(Surface surface) {
		if (lock()) {
			mPlayerRef.setVideoSurface(mPlayerId, surface);
			unlock();
		}
	}

	@Override
	public void setScreenOnWhilePlaying(boolean screenOn) {
		if (mScreenOnWhilePlaying != screenOn) {
			if (screenOn && mSurfaceHolder == null) {
				Log.w(TAG,
						"setScreenOnWhilePlaying(true) is ineffective without a SurfaceHolder");
			}
			mScreenOnWhilePlaying = screenOn;
			updateSurfaceScreenOn();
		}
	}

	/**
	 * Keep-screen-on is set only when both the screen-on request and the playing state are true,
	 * and only if a holder is attached.
	 */
	private void updateSurfaceScreenOn() {
		if (mSurfaceHolder != null) {
			mSurfaceHolder.setKeepScreenOn(mScreenOnWhilePlaying
					&& mStayAwake);
		}
	}

	/**
	 * Acquires or releases the wake lock, if any, and updates the
	 * keep-screen-on state of the attached SurfaceHolder.
	 */
	private void stayAwake(boolean awake) {
		if (mWakeLock != null){
			if (awake && !mWakeLock.isHeld()) {
				mWakeLock.acquire();
			} else if (!awake && mWakeLock.isHeld()) {
				mWakeLock.release();
			}
		}
		mStayAwake = awake;
		updateSurfaceScreenOn();
	}

	@SuppressLint("Wakelock")
	@Override
	public void setWakeMode(Context context, int mode) {
		boolean washeld = false;

		if (mWakeLock != null) {
			if (mWakeLock.isHeld()) {
				washeld = true;
				mWakeLock.release();
			}
			mWakeLock = null;
		}

		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		// The new lock is not reference-counted, so one release frees it however many times it was
		// acquired; it is re-acquired when the old one was held.
		mWakeLock = pm.newWakeLock(mode | PowerManager.ON_AFTER_RELEASE,
				TTPlayerIPClient.class.getName());
		mWakeLock.setReferenceCounted(false);
		if (washeld) {
			mWakeLock.acquire();
		}
	}

	/*
	 * Dispatches player notifications to the app listeners, such as prepared
	 * and seek complete.
	 */
	public void handleNotify(int what, int arg1, int arg2) {
		switch (what) {
		/// 完成准备的消息
		case 2:
			if (mOnPreparedListener != null) {
				mOnPreparedListener.onPrepared(mWrapper);
			}
			break;
	
		// Holding mLocker keeps the life id steady while both seek-complete and completion compare
		// arg2 against it.
		case 13:
			stayAwake(false);
			synchronized (mLocker) {
				sendSeekCompleted(arg2);
				sendCompletioned(arg2);
			}
			break;
		case 0:
			stayAwake(false);
			// This error code additionally sets flag 8 in TTPlayerConfiger and sends the pending
			// log before the error reaches the listener.
			if (arg1 == -499989) {
				TTPlayerConfiger.setValue(8, true);
				sendPlayerLogInfos();
			}
			synchronized (mLocker) {
				sendSeekCompleted(arg2);
				sendErrorInfo(arg1,arg2);
			}
			break;
	    
		case 3:
			if (mOnBufferingUpdateListener != null) {
				mOnBufferingUpdateListener.onBufferingUpdate(mWrapper, arg1);
			}
			break;
		/// 收到宽度和高度的消息 arg1 中包含宽度和高度信息
		case 6:
			if (mOnVideoSizeChangedListener != null) {
				// arg1 packs width in the low 16 bits and height above them with a signed shift;
				// (720 << 16) | 1280 gives width 1280 and height 720.
				mOnVideoSizeChangedListener.onVideoSizeChanged(mWrapper,
						arg1 & 0xFFFF, arg1 >> 16);
			}
			break;
		case 20000:
			// The error code guard makes this path run once. Zeroing the id under all permits
			// stops every later forwarded call, and then seek, error and completion listeners are
			// notified in that order.
			if (mErrorCode != -2139062143) {
				mErrorCode = -2139062143;
				if(lockAll()){
				   mPlayerId = 0;
				   unlockAll();
				   TTPlayerConfiger.setValue(7, true);
				   stayAwake(false);
				   
				   if(mOnLogListenr != null){
					  sendPlayerLogInfos();
				   }
				   sendSeekCompleted(arg2);
				   sendErrorInfo(mErrorCode,arg2);
				   sendCompletioned(arg2);
				}
			}
			break;
		/// info notifications, mapped in notifyInfo
		case 4:
	
		case 5:
	
		case 7:
	
		case 8:
	
		case 9:
	
		case 10:
			if (mOnInfoListener != null) {
				notifyInfo(what);
			}
			break;
		// Only seek completion is reported here; sendSeekCompleted fires at most once per seekTo.
		case 12:
			sendSeekCompleted(arg2);
			break;
		}

	}
	
	private void sendCompletioned(int birthtimes){
		if (mOnCompletionListener != null) {
			// Stale notifications are dropped: with mPlayLifeId 3, an arg2 of 2 fires nothing
			// while 3 or more fires the listener.
			if(birthtimes >= mPlayLifeId){
				mOnCompletionListener.onCompletion(mWrapper);
			}
		}
	}
	
	private void sendErrorInfo(int error,int birthtimes){
		if (mOnErrorListener != null) {
			if(birthtimes >= mPlayLifeId){
			    mOnErrorListener.onError(mWrapper, error, 0);
			}
		}
	}

	private void sendSeekCompleted(int birthtimes) {
		if (!mSeekComplete && mOnSeekCompleteListener != null) {
			// The flag is set before the life-id check, so a stale notification still consumes the
			// pending seek.
			mSeekComplete = true;
			if(birthtimes >= mPlayLifeId){
			    mOnSeekCompleteListener.onSeekComplete(mWrapper);
			}
		}
	}

	private String mBufferingInfo;
	
	private String mVoiceInfo;
	
	protected void onPlayerLogInfo(int priority, int type, String info) {
		// Priority 3 messages overwrite the buffering or voice slot for their type and are not
		// appended to the log.
		if (priority == 3) {
			if (type == IsAudioVoiceWaitTimeout) {
				mVoiceInfo = info;
			}else if(type == IsBuffering){
				mBufferingInfo = info;
			}
		} else {
			// The length is checked before appending, so the log can pass 2048; at 2000 chars a
			// 500-char message gives 2500, and nothing more is added.
			if (mLogInfo.length() < 2048) {
				mLogInfo.append(info);
			}
		}

	}

	protected void onCrashedInfo(String info) {
		if (mCrashedInfo.length() < 1024) {
			mCrashedInfo.append(info).append("\n");
		}
	}

	/**
	 * Maps player codes 4, 5, 7, 8, 9, 10 to info types 701, 702, 3, 801, 802, 901; the caller has
	 * already checked that the info listener exists.
	 */
	private void notifyInfo(int info) {
		int type = -1;
		switch (info) {
		case 4:
			type = 701;
			break;
		case 5:
			type = 702;
			break;
		case 7:
			type = 3;
			break;
		case 8:
			type = 801;
			break;
		case 9:
			type = 802;
			break;
		case 10:
			type = 901;
			break;
		}
		mOnInfoListener.onInfo(mWrapper, type, 0);
	}

	// ---------------------------------------------------------------------------------------------
	@Override
	public void setOnLogListener(MediaPlayer.OnLogListener l) {
		mOnLogListenr = l;
	}

	@Override
	public void setOnBufferingUpdateListener(
			MediaPlayer.OnBufferingUpdateListener l) {
		mOnBufferingUpdateListener = l;
		// Each setter ORs its bit into the mask and pushes the whole mask, so the mask only grows,
		// even when null is passed.
		mListenerState |= 8L;
		if (lock()) {
			mPlayerRef.setNotifyState(mPlayerId, mListenerState);
			unlock();
		}
	}

	@Override
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
		mListenerState |= 0x2000L;
		if (lock()) {
			mPlayerRef.setNotifyState(mPlayerId, mListenerState);
			unlock();
		}
	}

	@Override
	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		mOnErrorListener = l;
		mListenerState |= 1L;
		if (lock()) {
			mPlayerRef.setNotifyState(mPlayerId, mListenerState);
			unlock();
		}
	}

	@Override
	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		mOnInfoListener = l;
		mListenerState |= 0x7b2L;
		if (lock()) {
			mPlayerRef.setNotifyState(mPlayerId, mListenerState);
			unlock();
		}
	}

	@Override
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
		mListenerState |= 4L;
		if (lock()) {
			mPlayerRef.setNotifyState(mPlayerId, mListenerState);
			unlock();
		}
	}

	@Override
	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
		mOnSeekCompleteListener = l;
		mListenerState |= 0x1000L;
		if (lock()) {
			mPlayerRef.setNotifyState(mPlayerId, mListenerState);
			unlock();
		}
	}

	@Override
	public void setOnVideoSizeChangedListener(
			MediaPlayer.OnVideoSizeChangedListener l) {
		mOnVideoSizeChangedListener = l;
		mListenerState |= 0x40L;
		if (lock()) {
			mPlayerRef.setNotifyState(mPlayerId, mListenerState);
			unlock();
		}

	}

	@Override
	public void onSurfaceCreated(SurfaceHolder surface) {
	}

	@Override
	public void onSurfaceChanged(SurfaceHolder surface) {
		// After prevClose or close the surface is left alone; prepare re-attaches it later.
		if (mRealsedSurface)
			return;
		if (lock()) {
			// A change coming from a different holder moves the callback to that holder before its
			// surface is attached.
			if (surface != mSurfaceHolder) {
				mSurfaceHolder.removeCallback(mCallback);
				mSurfaceHolder = surface;
				mSurfaceHolder.addCallback(mCallback);
			}
			mPlayerRef.setVideoSurface(mPlayerId, surface.getSurface());
			unlock();
		}
	}

	@Override
	public void onSurfaceDestroyed(SurfaceHolder surface) {
		if (mRealsedSurface)
			return;
		if (lock()) {
			// A null surface detaches video output when the holder's surface goes away.
			mPlayerRef.setVideoSurface(mPlayerId, null);
			unlock();
		}
	}

	public Context getContext() {
		return TTPlayerFactory.getContext();
	}

	@Override
	public int setIntOption(int name, int value) {
		int ret = -1;
		if (lock()) {
			ret = mPlayerRef.setIntOption(mPlayerId, name, value);
			unlock();
		}
		return ret;
	}

	@Override
	public int getVideoType() {
		return getIntOption(11, 0);
	}

	@Override
	public void setPanoVideoControlModel(int model) {
		setIntOption(11, model);
	}

	@Override
	public boolean isMute() {
		return getIntOption(12, 0) == 1;
	}

	@Override
	public void setIsMute(boolean isMute) {
		setIntOption(12, isMute ? 1 : 0);
	}
	
	@Override
	public void setCacheFile(String cacheFileUrl,int size){
		if (lock()) {
			mPlayerRef.setCacheFile(mPlayerId, cacheFileUrl,size);
			unlock();
		}
	}

	@Override
	public int setStringOption(int name, String value) {
		int ret = -1;
		if (lock()) {
			ret = mPlayerRef.setStringOption(mPlayerId, name, value);
			unlock();
		}
		return ret;
	}

	@Override
	public String getStringOption(int name) {
		String ret = null;
		// Option 5001 builds a crash report and option 5002 returns the pending log, or null when
		// it is empty, both without the player.
		if (name == 5001) {
			ret = getCrashedInfo();
		} else if (name == 5002){
			if(mLogInfo != null && mLogInfo.length() != 0){
				ret = mLogInfo.toString();
			}
		}else{
			if (lock()) {
				ret = mPlayerRef.getStringOption(mPlayerId, name);
				unlock();
			}
		}
		return ret;
	}

	@Override
	public int setLongOption(int name, long value) {
		int ret = -1;
		if (lock()) {
			ret = mPlayerRef.setLongOption(mPlayerId, name, value);
			unlock();
		}
		return ret;
	}

	@Override
	public long getLongOption(int name, long defValue) {
		long ret = defValue;
		if (lock()) {
			ret = mPlayerRef.getLongOption(mPlayerId, name, defValue);
			unlock();
		}
		return ret;
	}

	public String getCrashedInfo() {
		// Config 18 picks the report form; values above 1 first look for a crash file through
		// TTCrashUtil, and its content is returned and the file deleted.
		int crashVersion = TTPlayerConfiger.getValue(18, 1);
		StringBuilder sb = new StringBuilder();
		String ret = null;
		Context ctx = getContext();
		android.util.Log.i("ttplayer","<TTPlayerIPClient,getCrashedInfo>port version:"+crashVersion);

		if (crashVersion > 1) {
			String path = TTCrashUtil.existsCrashFilePath(ctx);
			if (path != null) {
				ret = TTCrashUtil.getCrashFileContext(ctx, path, sb);
				if (ret != null) {
					TTCrashUtil.deleteCrashFile(mContext, path);
					mCrashType = 1;
					if (TTPlayerConfiger.getValue(5, false)) {
						android.util.Log.i("ttplayer",
								"<TTPlayerIPClient,getCrashedInfo>find breakpad file");
					}
					return ret;
				}
			}
			AVErrorInfo.setupPhoneInfo(ctx, sb);
		}

		// A path stored as config 19 is tried next; a readable file there is also returned,
		// deleted and marks crash type 1.
		String path =TTPlayerConfiger.getValue(19, null);
		if (path != null) {
			ret = TTCrashUtil.getCrashFileContext(mContext, path, sb);
			if (ret != null) {
				TTCrashUtil.deleteCrashFile(mContext, path);
				mCrashType = 1;
				if (TTPlayerConfiger.getValue(5, false)) {
					android.util.Log.i("ttplayer",
							"<TTPlayerIPClient,getCrashedInfo>find breakpad file");
				}
				return ret;
			}
		}
		
		sb.append("\ncreate time:" + AVTime.getFormatNow());
		sb.append("\nport version:").append(crashVersion);
		sb.append("\nstart service info:").append(
				TTPlayerConfiger.getValue(16, "not find service start info"));
		sb.append("\nstop service info:").append(
				TTPlayerConfiger.getValue(12, "not find service stop info"));
		sb.append("\ncrash:").append(
				TTPlayerConfiger.getValue(7, false));

		sb.append("\nsdk info:").append(
				TTPlayerConfiger.getValue(15, "not find sdk info"));
		sb.append("\ntimeout count:").append(
				TTPlayerConfiger.getValue(10, -1));
		sb.append("\nforeground:").append(
				TTPlayerConfiger.getValue(21, -1));
		sb.append("\non screen:").append(
				TTPlayerConfiger.getValue(22, -1));
		sb.append("\n battery info:").append(
				TTPlayerConfiger.getValue(23, "not find"));
		sb.append("\nurl:").append(mUri);
		sb.append("\ncrash:\r\n").append(mCrashedInfo);

		// Crash type 0 marks a report built from config values and collected crash lines rather
		// than from a crash file.
		mCrashType = 0;

		if (crashVersion > 1) {
			if (TTPlayerConfiger.getValue(5, false)) {
				android.util.Log.i("ttplayer",
						"<TTPlayerIPClient,getCrashedInfo>" + sb.toString());
			}
			// Reports with config 18 above 1 go through TTCrashUtil.getBase64SampleCrash;
			// otherwise the plain text is returned.
			ret = TTCrashUtil.getBase64SampleCrash(sb.toString());
		} else {
			ret = sb.toString();
		}

		return ret;
	}

	private String getErrorInfo() {
		String retInfo = null;
		try {
			if (mOnLogListenr != null) {
				StringBuilder sb = new StringBuilder();
				// The log text and uri go into the report, then the log is emptied and the
				// buffering and voice slots are appended and cleared, so each is reported once.
				// Returns null without a log listener or on any exception.
				AVErrorInfo.setupErrorInfo(getContext(),sb, "error", mLogInfo.toString(), mUri);
				mLogInfo.delete(0, mLogInfo.length());
				if(mBufferingInfo != null){
					sb.append(mBufferingInfo).append("\n");
					mBufferingInfo = null;
				}
				if(mVoiceInfo != null){
					sb.append(mVoiceInfo).append("\n");
					mVoiceInfo = null;
				}
				retInfo = sb.toString();
			}
		} catch (Exception e) {
		}
		return retInfo;
	}
}
