/*
 * Wraps a native uploader identified by a long handle, where zero means none or already closed.
 * The constructor creates the handle and picks a Handler; the setters push string, int and float
 * options keyed by the Key constants; start, stop and close drive the upload. Events reaching
 * onNotify are acted on only while the state is IsStart. Completion and failure also fetch a log
 * string into UploadEventManager and change the state, so later events are dropped. Each accepted
 * event is posted to mHandler, and by default handleMessage passes it to the listener.
 */
package com.ss.ttuploader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONObject;

public class TTVideoUploader implements Handler.Callback {

	private long mHandle;
	/**
	 * Holds one of the Is* constants; -1 until the constructor succeeds.
	 */
	private int mState = -1;
	private Handler mHandler = null;

	/**
	 * stop and close take the write lock and start takes the read lock, so a stop or close never
	 * overlaps a start or each other.
	 */
	private final ReentrantReadWriteLock mReadWritedLock = new ReentrantReadWriteLock();

	private final ReentrantReadWriteLock.ReadLock mReadLock;
	private final ReentrantReadWriteLock.WriteLock mWriteLock;

	private UploadListener mListener = null;

	public static final int MsgIsUpdateProgress = 1;
	public static final int MsgIsComplete = 0;
	public static final int MsgIsFail = 2;

	public static final int IsInit = 0;
	public static final int IsStart = 1;
	public static final int IsFail = 2;
	public static final int IsComplete = 3;
	public static final int IsStop = 4;
	public static final int IsClose = 5;

	private long mSartTime;
	private long mEndTime;

	public static final int KeyIsPathName = 0;
	public static final int KeyIsUserName = 1;
	public static final int KeyIsFileUploadDomain = 2;
	public static final int KeyIsVideoUploadDomain = 3;
	public static final int KeyIsUploadCookie = 4;
	public static final int KeyIsSliceRetryCount = 5;
	public static final int KeyIsFileRetryCount = 6;
	public static final int KeyIsSliceTimeout = 7;
	public static final int KeyIsSliceSize = 8;
	public static final int KeyIsSocketNum = 9;
	public static final int KeyIsGetVideoId = 10;
	public static final int KeyIsGetCoverUrl = 11;
	public static final int KeyIsGetCoverUrI = 12;
	public static final int KeyIsMaxFailTime = 13;
	public static final int KeyIsGetLog = 100;

	private static boolean IsErrored = false;

	static {
		// A load failure is recorded for isError instead of failing class initialisation, so the
		// constructor can still be reached and report it.
		try {
			System.loadLibrary("ttvideouploader");
		} catch (Throwable e) {
			IsErrored = true;
			e.printStackTrace();
		}
	}

	/**
	 * Any Throwable from _create, such as an unlinked native method, is turned into handle 0 and
	 * then into the thrown Exception.
	 */
	public TTVideoUploader() throws Exception {

		try {
			this.mHandle = this._create();
		} catch (Throwable e) {
			this.mHandle = 0;
		}

		if (this.mHandle == 0) {

			throw new Exception("create native uploader fail");
		} else {

			// Messages go to the calling thread's looper when it has one, otherwise to the main
			// thread.
			if (Looper.myLooper() != null) {

				this.mHandler = new Handler(this);

			} else {

				this.mHandler = new Handler(Looper.getMainLooper(), this);
			}

			this.mReadLock = this.mReadWritedLock.readLock();
			this.mWriteLock = this.mReadWritedLock.writeLock();
			this.mState = TTVideoUploader.IsInit;

		}

	}

	public static boolean isError() {
		return IsErrored;
	}

	/**
	 * Messages from later events go to this handler instead, so they reach this object's
	 * handleMessage only if that handler calls back into it.
	 */
	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}

	public void setListener(UploadListener listener) {
		this.mListener = listener;
	}

	private native final long _create();

	public void onNotify(int msg, long value) {

		// Example: after MsgIsComplete the state becomes IsComplete, so a later progress call with
		// any value posts nothing.
		if (this.mState == TTVideoUploader.IsStart) {

			UploadResult result = null;
			String coverPath;

			switch (msg) {

				case MsgIsComplete:

					this.mEndTime = System.currentTimeMillis();
					String vid = TTVideoUploader._getStringValue(this.mHandle, KeyIsGetVideoId);
					String coverUrl = TTVideoUploader._getStringValue(this.mHandle, KeyIsGetCoverUrl);

					coverPath = TTVideoUploader._getStringValue(this.mHandle, KeyIsGetCoverUrI);
					result = new UploadResult(vid, coverUrl, coverPath, value);


					String getlog = TTVideoUploader._getStringValue(this.mHandle, KeyIsGetLog);
					this.addLogToManager(getlog);

					this.mState = TTVideoUploader.IsComplete;


					break;

				// The result stays null here, so handleMessage reports progress 0.
				case MsgIsFail:
					getlog = TTVideoUploader._getStringValue(this.mHandle, KeyIsGetLog);
					this.addLogToManager(getlog);
					this.mState = TTVideoUploader.IsFail;
					break;

				case MsgIsUpdateProgress:
					result = new UploadResult(null, null, null, value);
					break;
			}

			// An unknown msg code is still posted, with a null result.
			Message newMsg = this.mHandler.obtainMessage();
			newMsg.what = msg;
			newMsg.obj = result;
			newMsg.sendToTarget();

		}
	}

	/**
	 * Unlike upload events, this calls the listener directly on the thread that invoked onLogInfo.
	 */
	public void onLogInfo(int level, int time, String info) {

		if (this.mListener != null) {
			this.mListener.onLog(level, time, info);
		}

	}

	@Override
	public boolean handleMessage(Message msg) {

		if (this.mListener != null) {
			UploadResult result = (UploadResult) msg.obj;
			long progress = 0;

			if (result != null) {
				progress = result.mProgress;
			}
			this.mListener.onUploadEvent(msg.what, progress, result);
		}

		// Returning true marks the message as handled by this callback.
		return true;
	}

	public void setUserKey(String value) {
		this.setStringValue(KeyIsUserName, value);
	}

	public void setPathName(String value) {
		this.setStringValue(KeyIsPathName, value);
	}

	public void setFileUploadDomain(String value) {
		this.setStringValue(KeyIsFileUploadDomain, value);
	}

	public void setVideoUploadDomain(String value) {
		this.setStringValue(KeyIsVideoUploadDomain, value);
	}

	public void setUploadCookie(String value) {
		this.setStringValue(KeyIsUploadCookie, value);
	}

	public void setStringValue(int key, String value) {

		// A null value or closed handle makes the call a silent no-op.
		if ((this.mHandle != 0) && (value != null)) {

			TTVideoUploader._setStringValue(this.mHandle, key, value);
		}
	}

	public void setPoster(float value) {

		// Only negative values are skipped; a NaN passes this test because NaN < 0 is false.
		if ((this.mHandle != 0) && !(value < 0)) {
			TTVideoUploader._setPoster(this.mHandle, value);
		}
	}

	public void setSliceTimeout(int value) {

		// Zero is passed through; only negative values are ignored, as in the other int setters.
		if ((this.mHandle != 0) && value >= 0) {
			TTVideoUploader._setIntValue(this.mHandle, KeyIsSliceTimeout, value);
		}

	}

	public void setSliceSize(int value) {

		if ((this.mHandle != 0) && value >= 0) {
			TTVideoUploader._setIntValue(this.mHandle, KeyIsSliceSize, value);
		}
	}

	public void setSocketNum(int value) {

		if ((this.mHandle != 0) && value >= 0) {
			TTVideoUploader._setIntValue(this.mHandle, KeyIsSocketNum, value);
		}
	}

	public void setSliceReTryCount(int value) {

		if ((this.mHandle != 0) && value >= 0) {
			TTVideoUploader._setIntValue(this.mHandle, KeyIsSliceRetryCount, value);
		}

	}

	public void setFileRetryCount(int value) {

		if ((this.mHandle != 0) && value >= 0) {
			TTVideoUploader._setIntValue(this.mHandle, KeyIsFileRetryCount, value);
		}
	}

	public void setMaxFailTime(int value) {

		if ((this.mHandle != 0) && value >= 0) {
			TTVideoUploader._setIntValue(this.mHandle, KeyIsMaxFailTime, value);
		}

	}

	public void start() {
		this.mReadLock.lock();
		try {
			if (this.mHandle != 0) {
				// The state is set before _start so events that arrive for this run are accepted
				// by onNotify.
				this.mState = TTVideoUploader.IsStart;
				this.mSartTime = System.currentTimeMillis();
				TTVideoUploader._start(this.mHandle);
			}
		} finally {
			this.mReadLock.unlock();
		}
	}

	public void stop() {
		this.mWriteLock.lock();

		try {
			if (this.mHandle != 0) {
				String log = _stop(this.mHandle);
				this.addLogToManager(log);
				// Moving out of IsStart makes onNotify ignore any events still arriving.
				this.mState = TTVideoUploader.IsStop;
			}
		} finally {
			this.mWriteLock.unlock();
		}
	}

	public void close() {
		this.mWriteLock.lock();
		try {
			if (this.mHandle != 0) {
				TTVideoUploader._close(this.mHandle);
				// Zeroing the handle makes every later setter, start, stop and close a no-op, so a
				// second close does nothing.
				this.mHandle = 0;
				this.mState = TTVideoUploader.IsClose;
				// Drops events queued but not yet delivered, so the listener hears nothing after
				// close.
				this.mHandler.removeCallbacksAndMessages(null);
			}
		} finally {
			this.mWriteLock.unlock();
		}
	}

	public void addLogToManager(String log) {
		JSONObject obj = null;

		try {
			// A null or non-JSON log makes the constructor throw, leaving obj null.
			obj = new JSONObject(log);
		} catch (Exception e) {
			// an unparsable log is recorded as null
		}

		UploadEventManager.instance.addEvent(obj);
	}

	private static native void _setStringValue(long handle, int key,
			String value);

	private static native void _setPoster(long handle, float value);

	private static native void _setIntValue(long handle, int key, int value);

	private static native void _start(long handle);

	private static native String _stop(long handle);

	private static native void _close(long handle);

	private static native String _getStringValue(long handle, int key);
}
