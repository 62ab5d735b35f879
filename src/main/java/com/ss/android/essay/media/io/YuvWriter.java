/*
 * Queues camera preview frames and writes them on a background thread through native
 * `_open`/`_write`/`_close` calls on a handle held in `id`, recycling byte buffers through a free
 * pool. Callers `open()` the native file and `prepare()`, optionally `inited()` to seed the pool,
 * then `start()` the thread. Producers take buffers from `getFreeFrameBufferForPreview()` and pass
 * filled frames to `recv_frame()`, which queues them only in the RUN state. The writer thread
 * drains the queue, returns written buffers to the pool, and waits on a semaphore when the queue
 * is empty. `stop()`, `close()`, `release()` and `recv_frame()` release that semaphore to wake it.
 */
package com.ss.android.essay.media.io;

import com.ss.android.common.util.Logger;
import com.ss.android.essay.media.Config;

import java.io.File;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

public class YuvWriter implements Runnable{

	private static boolean DEBUG = false;

	private static final String LOG_TAG = YuvWriter.class.getName();
	
	private long id;

	private VideoFile file;

	protected boolean mInited = false;
	
	private Thread saveThread;

	private enum State {PREPARE,RUN,PAUSE, STOP}
	
	private State state = State.STOP;

	// Frames waiting to be written
	private Queue<FrameInfo> frameBuffers;

	// Free frame buffer
	private Queue<FrameInfo> freeFrameBuffers;

	private int inputFmt;

	private long lastFrameMillus = 0;

	private Object locker = new Object();

	/**
	 * `stopStore` becomes true once the writer loop exits or finds `id` is 0; `isStopped()` needs
	 * it together with `storeRunning` being false.
	 */
	private volatile boolean stopStore = true;
	private volatile boolean storeRunning = false;

	/**
	 * Set under `locker` just before the writer blocks, so `close()` and `recv_frame()` release a
	 * permit only when the writer is waiting.
	 */
	private volatile boolean sleeping = false;

	/**
	 * Starts with no permits, so `acquire()` in `writer()` blocks until some caller releases one.
	 */
	private Semaphore mSemaphore = new Semaphore(0);
	
	public static class FrameInfo{
		byte[] data;
		int size;
		int rotation;
		int resolution;
		
		public FrameInfo(byte[] data){
			this.data = data;
			size = data.length;
		}

		public FrameInfo(byte[] data,int rotation,int resolution){
			this.data = data;
			size = data.length;
			this.rotation = rotation;
			this.resolution = resolution;
		}

		public byte[] getData() {
			return data;
		}

		public void setData(byte[] data) {
			this.data = data;
		}
		
		public void setResolution(int resolution){
			this.resolution = resolution;
		}
		
		public void setRotation(int rotation){
			this.rotation = rotation;
		}
	};

	public YuvWriter(MediaFile mFile,int inputFmt){
		this.inputFmt = inputFmt;
		file = mFile.getVideoFile();
		frameBuffers = new LinkedBlockingQueue<FrameInfo>();
		freeFrameBuffers = new LinkedBlockingQueue<FrameInfo>();
	}

	public void open(){
		// The native handle is opened only once while `id` is nonzero; the last argument is 1 when
		// the file has a positive frame count, otherwise 0.
		if(id == 0){
			id = _open(file.getPath(),inputFmt,file.getWidth(),file.getHeight(),file.getRotate(),file.getFmt(),file.getFrames() > 0?1:0);
		}
	}

	public void close(){
		synchronized (locker) {
			// Wakes a waiting writer before the handle is closed; under `locker` the writer then
			// sees `id == 0` and returns without writing.
			if(id != 0 && sleeping){
				if(mSemaphore != null)
				mSemaphore.release();
			}
			_close(id);
			id = 0;
	    }
	}

	public void clearFreeFrameBuffer(){
		freeFrameBuffers.clear();
	}

	/**
	 * Seeds the free pool with 8 buffers of `bufSize` bytes, so the first requests of that size
	 * reuse memory.
	 */
	public void inited(int bufSize){
		if(Config.debugEnabled)
			Logger.i(LOG_TAG, "frame size:"+bufSize);
		synchronized (state) {
			for(int i=0;i<8;i++){
				FrameInfo info = new FrameInfo(new byte[bufSize]);
				freeFrameBuffers.add(info);
			}
		}
	}

	//YUV
	public FrameInfo getFreeFrameBufferForPreview(int size,boolean needOp){
		FrameInfo data = null;
		if(Config.debugEnabled)
			Logger.i(LOG_TAG, "start free size:"+freeFrameBuffers.size()+" full:"+frameBuffers.size()+"hope:"+size);

		int freeBufferSize = 0;
		synchronized (state){
			//find one proper frame buffer
			freeBufferSize = freeFrameBuffers.size();
			if(freeBufferSize != 0){
				Iterator<FrameInfo> it = freeFrameBuffers.iterator();
				while(it.hasNext()){
					FrameInfo info = it.next();
					if(Config.debugEnabled)
						Logger.i(LOG_TAG, "frame size:"+info.size);
					// Only an exact size match is reused; mismatched buffers are dropped from the
					// pool. For example, a pool of 460800-byte buffers and a request for 777600
					// bytes empties the pool, and a new buffer is allocated below.
					if(info.size == size){
						//recycle a buffer
						data = info;
						it.remove();
						break;
					}else{
						if(Config.debugEnabled){
							Logger.i(LOG_TAG, "------??????");
						}
						it.remove();
					}
				}
			}
		}
		//cannot find a proper buffer. prealloc one
		if(data == null){
			//alloc a new one
			byte[] buffer = new byte[size];
			data = new FrameInfo(buffer);
			if(Config.debugEnabled)
				Logger.i(LOG_TAG, "recycle frame buffer size is "+freeBufferSize+" hope:"+size+" and no match, pre alloc 5M = "+needOp);
		}else{
			if(Config.debugEnabled)
				Logger.i(LOG_TAG, "recycle frame buffer size is "+freeBufferSize+" and has match");
		}
		if(Config.debugEnabled)
			Logger.i(LOG_TAG, "end free size:"+freeFrameBuffers.size()+" full:"+frameBuffers.size());
		return data;
	}

	public void prepare(){
		if(file.getPath() == null){
		}
		storeRunning = true;
		stopStore = false;
		state = State.PREPARE;
	}

	public void writer(){
		// Without an open native handle, nothing can be written, so the thread ends at once.
		if(id == 0){
			stopStore = true;
			return ;
		}
		while(storeRunning){
			byte[] data;
			int dataSize;
			int rotation;
			FrameInfo info=null; ;

			//get one frame
			synchronized (state) {
				info =frameBuffers.poll();
			}

			if(info != null){
				if(Config.debugEnabled)
					Logger.i(LOG_TAG, "write frame");
				synchronized (locker) {
					data = info.data;
					dataSize = info.size;
					rotation = info.rotation;
					// `close()` may have cleared the handle while this frame was waiting; checking
					// under `locker` keeps `_write` from running on a closed id.
					if(id == 0){
						stopStore = true;
						return ;
					}
					_write(id,data,dataSize,rotation);
				}
				synchronized (state) {
					// The free pool grows from this path only while it holds 16 or fewer buffers,
					// so it reaches at most 17 here; extra buffers are dropped.
					if(freeFrameBuffers.size() <= 16){
						freeFrameBuffers.add(info);
						if(Config.debugEnabled)
							Logger.i(LOG_TAG, "free frame buffer");
					}
				}
			}else{
				try {
					synchronized (locker) {
						sleeping = true;// writer thread is about to wait
					}
					if(Config.debugEnabled)
						Logger.i(LOG_TAG, "will sleep");
					// Blocks until `recv_frame`, `close`, `stop` or `release` adds a permit, then
					// the loop polls the queue again.
					mSemaphore.acquire();
					sleeping = false;
					if(Config.debugEnabled)
						Logger.i(LOG_TAG, "I will go work");
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}
		stopStore = true;
    }

	public void start(){
		storeRunning = true;
		state = State.RUN;
		saveThread = new Thread(this);
		saveThread.start();
	}

	public void stop(){
		storeRunning = false;
		state = State.STOP;
		// Wakes a waiting writer so it rechecks `storeRunning` and leaves the loop.
		mSemaphore.release();
	}

	public void reset(){
		close();
		File file = new File(this.file.getPath());
		if(file.exists()) file.delete();
		open();
	}

	/*
	 * Get memory for frame buffer,YUV420SP format supposed
	 */
	byte[] getBuffer(int width,int height){
		byte[] buffer;
		// The buffer is square on the shorter side, e.g. 1280x720 gives 720*720*3/2 = 777600
		// bytes.
		if(width>=height){
			width = height;
		}
		buffer = new byte[width*width*3/2];
		return buffer;
	}

	public void recv_frame(FrameInfo info){
		// may be called after stop()
		if(State.RUN == state && info.data != null){
			// frames arriving within 40ms of the previous one are recycled
			long delay = 0;
			// The first frame has delay 0 and is always queued.
			if(lastFrameMillus==0){
				delay = 0;
			}else{
				delay = System.currentTimeMillis() - lastFrameMillus;
			}
			// Throttles to about 25 fps: `lastFrameMillus` moves only on accepted frames. With
			// frames at 1000, 1025 and 1045 ms, the one at 1025 (25 ms) is recycled and the one at
			// 1045 (45 ms) is queued.
			if(delay > 0 && delay < 40){
				freeFrameBuffers.add(info);
				return;
			}
			lastFrameMillus = System.currentTimeMillis();
			synchronized (state) {
				frameBuffers.add(info);
			}
			boolean woke = false;
			synchronized (locker) {
				if(sleeping){
					if(Config.debugEnabled)
						Logger.i(getClass().getName(), "to work");
					mSemaphore.release();
					woke = true;
				}
			}
			// Back-pressure: when more than 30 frames are pending, the producer sleeps 100 ms to
			// let the writer catch up.
			if(woke && frameBuffers.size() > 30){
				try {
					Thread.sleep(100);
				} catch (Exception e) {
				}
			}
		}else{
			if(Config.debugEnabled)
				Logger.i(LOG_TAG, "store is not running");
			// Frames arriving outside RUN, e.g. when paused or stopped, go back to the free pool
			// instead of being written.
			if(info.data != null){
				if(Config.debugEnabled)
					Logger.i(LOG_TAG, "store is not running");
				freeFrameBuffers.add(info);
			}
		}
	}

	public void release(){
		mSemaphore.release();
		saveThread = null;
	}

	public void pause(){
		if(State.RUN == state){
			state = State.PAUSE;
		}
	}

	public void resume(){
		if(State.PAUSE == state){
			state = State.RUN;
		}
	}

	public boolean isStopped(){
		return !storeRunning && stopStore;
	}
	
	public int getLeftProcessingFrameNb(){
		return frameBuffers.size();
	}

	private native long _open(String pathname,int inputFormat,int width,int height, int rotateDegree, int format, int frames);

	private native void _close(long id);

	private native int _write(long id,byte[] buffer,int size,int rotation);

	@Override
	public void run() {
		writer();
	}
}
