/*
 * Detects a working hardware encoder color format on a background thread and stores the outcome.
 * The runnable starts and binds MCService, asks it through MCServiceImpl to test each format the
 * encoder reports, sets the chosen one in VideoCodec, and writes either the color-format file or
 * the disable file, each holding VideoCodec's format and color format as two ints. isNeedTest
 * reads those files instead of testing, and isSupportHardWareEnc answers from the static flags
 * mTestFinish, mFirstStart and mExistDisableHWFile.
 */
package com.ss.aivsp.mc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.ss.aivsp.VideoCodec;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class VCFTest {
	public class VCFConnection implements ServiceConnection {
		private MCServiceImpl mService;
		/**
		 * Volatile because the connection callbacks set it while the detection thread polls it.
		 */
		private volatile boolean mStartRet = false;

		public MCServiceImpl getServecie() {
			return mService;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.i(getClass().getName(), "connect service");
			mService = MCServiceImpl.Stub.asInterface(service);
			mStartRet = true;
		}

		/**
		 * Asks the service to stop its test, and ignores any failure, including a RemoteException.
		 */
		public void stopService() {
			try {
				if (mService != null) {
					mService.stopTest();
				}
			} catch (Exception e) {

			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.i(getClass().getName(), "disconnect service");
			mService = null;
			mStartRet = false;
		}

		public boolean getSuccess() {
			return mStartRet;
		}
	}

	public class MCDetectorRunnable implements Runnable {

		@Override
		public void run() {
			try {
				synchronized (mLocker) {
					// Cleared under the lock, so isSupportHardWareEnc reports false while the test
					// runs.
					mTestFinish = false;
				}

				int colorFormats[] = null;
				try{
					colorFormats = MCDetector.getVideoEncoderColorFormat(MCDetector.mVideoMime);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// With no reported formats it writes the disable file and returns without setting
				// mTestFinish.
				if (colorFormats == null) {
					createDisableFile(mContext);					
					return;
				}
				int cfs[] = new int[colorFormats.length];
				// Each pass starts and binds the service, then tests formats from index i onward.
				// A RemoteException advances i and jumps back here to reconnect, so with formats
				// [A, B, C] where B throws, cfs ends as [result A, -1, result C] after one
				// restart.
				SUCCESS: for (int i = 0; i != colorFormats.length;) {
					startMCService();
					int retrycount = 0;
					// Polls in 100 ms steps. After 51 failed checks, about 5 s, it stops the
					// service and returns without writing either file, so isNeedTest asks for a
					// test again on the next start.
					while (!mConnection.getSuccess()) {
						try {
							Thread.sleep(100);
						} catch (Exception e) {
						}
						retrycount++;
						if (retrycount > 50) {
							stopMCService();
							mTestFinish = true;								
							return;
						}
					}
					while (i < colorFormats.length) {
						try {
							cfs[i] = 0;
							// Receives MCDetector's match index, or -1 when the format failed the
							// round trip.
							cfs[i] = mConnection.getServecie().testColorFormats(colorFormats[i], MCDetector.mVideoMime);
						} catch (RemoteException e) {
							e.printStackTrace();
							i++;
							cfs[i - 1] = -1;
							// reconnect to the service and go on with the next format
							mContext.unbindService(mConnection);
							// Cleared by hand because unbinding does not deliver
							// onServiceDisconnected, and the wait loop must block until the new
							// binding connects.
							mConnection.mStartRet = false;
							continue SUCCESS;
						}
						i++;
					}
					// Reached only after every format has been tried.
					break SUCCESS;
				}

				// The color format preference
				boolean isSupport = false;
				// Picks the first entry of MCFrame.OSColorFormats that some passing format equals.
				// The inner break together with the !isSupport condition stops both loops at that
				// first hit, and cfs[j] selects the matching layout from MCFrame.ColorFormats.
				for (int i = 0; i < MCFrame.OSColorFormats.length && !isSupport ;i++) {
					for (int j = 0; j < colorFormats.length; j++) {
						if (cfs[j] != -1) {
							if (colorFormats[j] == MCFrame.OSColorFormats[i]) {
									VideoCodec.setFormat(MCFrame.ColorFormats[cfs[j]]);
									VideoCodec.setColorFormat(colorFormats[j]);
									isSupport = true;
									break;
							}
						}
					}					
				}
				if(!isSupport){
					// This fallback has no break, so each passing format overwrites the one
					// before. With passing formats at j = 0 and 2, the values from j = 2 remain.
					for (int j = 0; j < colorFormats.length; j++) {
						if (cfs[j] != -1) {
							VideoCodec.setFormat(MCFrame.ColorFormats[cfs[j]]);
							VideoCodec.setColorFormat(colorFormats[j]);
							isSupport = true;
						}
					}
				}

				if (isSupport) {
					createColorFormatFile(mContext);
				} else {
					createDisableFile(mContext);
				}
				// Marked finished under the lock before the service is stopped.
				synchronized (mLocker) {
					mTestFinish = true;
				}
				stopMCService();
				Log.d(TAG, "test finish");
			} catch (Exception e) {
				// Any failure in the run, including one from the service calls, records the
				// disable file and marks the test finished.
				createDisableFile(mContext);
				try {
					stopMCService();
				} catch (Exception e1) {
				}
				mTestFinish = true;
			}
		}
	}
	private final static String TAG = VCFTest.class.getSimpleName();
	private static final String mDisablePath = "/disablehw2.data";
	private static final String mColorFormatPath = "/colorFormat2.data";
	private Context mContext;
	private VCFConnection mConnection;
	/**
	 * Cached from the first Context seen by any static method, and every later file path reuses
	 * it.
	 */
	private static String mAppDir;
	private static boolean mExistDisableHWFile = false;

	public VCFTest(Context ctx) {
		mContext = ctx;
	}

	public void start() {
		new Thread(new MCDetectorRunnable()).start();
	}

	/**
	 * Both starts and binds, so the service stays alive across the retry loop's unbind and rebind
	 * until stopMCService stops it.
	 */
	public void startMCService() {
		if (mConnection == null)
			mConnection = new VCFConnection();

		Intent intent = new Intent(mContext, MCService.class);
		mContext.startService(intent);
		mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}

	public void stopMCService() {
		mContext.unbindService(mConnection);
		Intent intent = new Intent(mContext, MCService.class);
		mContext.stopService(intent);
	}
	
	/**
	 * Writes VideoCodec's format and color format as two big-endian ints, the same layout
	 * loadColorFormatFile reads. Write errors are only printed, so the file may be absent or
	 * partial.
	 */
	private final static void createDisableFile(Context ctx) {
		if(mAppDir == null)
			mAppDir = ctx.getFilesDir().getAbsolutePath();
		File file = new File(mAppDir + mDisablePath);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			DataOutputStream dos = new DataOutputStream(fos);
			dos.writeInt(VideoCodec.getFormat());
			dos.writeInt(VideoCodec.getColorFormat());
			dos.close();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses the same two-int layout as the disable file, but this is the file that
	 * loadColorFormatFile reads back.
	 */
	public final static void createColorFormatFile(Context ctx){
		if(mAppDir == null)
			mAppDir = ctx.getFilesDir().getAbsolutePath();
		File file = new File(mAppDir + mColorFormatPath);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			DataOutputStream dos = new DataOutputStream(fos);
			dos.writeInt(VideoCodec.getFormat());
			dos.writeInt(VideoCodec.getColorFormat());
			dos.close();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * mFirstStart is only ever set to true. Once isNeedTest asks for a test, isSupportHardWareEnc
	 * returns false for the rest of the process.
	 */
	private static boolean mTestFinish = false,mFirstStart = false;
	private final static Object mLocker = new Object();
	public final static boolean isNeedTest(Context ctx){
		if(mAppDir == null)
			mAppDir = ctx.getFilesDir().getAbsolutePath();
		// disableFileExist runs first and sets mExistDisableHWFile as a side effect. When it
		// returns true, the short-circuit skips the color-format check and no stored values are
		// loaded.
		if(disableFileExist(ctx) || colorFormatFileExist(ctx)){
			if(! mExistDisableHWFile)
				loadColorFormatFile(ctx);
			mTestFinish = true;
			return false;
		}else 
			mFirstStart = true;
		return true;
	}
	
	private final static boolean colorFormatFileExist(Context ctx){
		if(mAppDir == null)
			mAppDir = ctx.getFilesDir().getAbsolutePath();
		return new File(mAppDir + mColorFormatPath).exists();
	}
	
	private final static boolean disableFileExist(Context ctx){
		if(mAppDir == null)
			mAppDir = ctx.getFilesDir().getAbsolutePath();		
		if(new File(mAppDir + mDisablePath).exists())
			mExistDisableHWFile = true;
		else
			return false;
		return true;
	}
	
	/**
	 * Reads the two ints in write order and applies them to VideoCodec even when they are -1, and
	 * returns true only when both are valid. A short or unreadable file throws and makes the
	 * method return false; VideoCodec is left unchanged unless both ints were read.
	 */
	private final static boolean loadColorFormatFile(Context ctx){
		if(mAppDir == null)
			mAppDir = ctx.getFilesDir().getAbsolutePath();
		File file = new File(mAppDir + mColorFormatPath);
		if(file.exists()){
			try {
				FileInputStream fis = new FileInputStream(file);
				DataInputStream dis = new DataInputStream(fis);
				int format,cf;
				try {
					format = dis.readInt();
					cf = dis.readInt();
				} finally {
					dis.close();
					fis.close();
				}
				VideoCodec.setFormat(format);
				VideoCodec.setColorFormat(cf);
				if(format != -1 && cf != -1)
					return true;
			} catch (Exception e) {
			}
		}
		return false;
	}
	
	public final static boolean isSupportHardWareEnc(Context ctx){
		synchronized (mLocker) {
			// Returns false while a test runs or after a test was requested in this process.
			if(!mTestFinish || mFirstStart)
				return false;
		}
		if(mExistDisableHWFile)
			return false;
		// When VideoCodec already holds values, the files are checked again on disk. A disable
		// file written since then wins; otherwise the stored color format must reload with both
		// values valid.
		if(VideoCodec.getColorFormat() != -1 && VideoCodec.getFormat() != -1){
			if(disableFileExist(ctx))
				return false;	
			if(loadColorFormatFile(ctx))
				return true;
			return false;
		}
		return true;
	}
}
