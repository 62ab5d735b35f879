/*
 * Gathers everything about one recording or editing session: the original video and audio, an
 * optional dub track, edit info, a muxer and several output paths. Duration getters fall back
 * through the audio, the start/end times and the video. The disk checks estimate raw bytes from
 * frame size and PCM byte rate. clear and delete remove the session's files and close the muxer.
 */
package com.ss.android.essay.media.io;

import android.os.Environment;
import android.os.StatFs;
import android.view.SurfaceView;

import com.ss.android.essay.media.FrameInfo;
import com.ss.android.essay.media.utils.ImageUtil;
import com.ss.android.essay.media.utils.VideoMuxer;

import java.io.File;

/**
 * 录制媒体文件
 * 
 *
 */
public class MediaFile {
	
	public static final int DECODE_NORMAL_MODEL = 0;//录制模式
	public static final int DECODE_PREV_MODEL = 1;//预览模式
	
	public static final int DECODE_RANGE_MODEL = 2;//预览范围模式
	
	private int mModel;//解码模式
	private boolean mHasOriginal = true;//是否有原创声音
	
	private VideoFile mVf;//原创视频文件
	private AudioFile mAf;//原创音频文件
	private AudioFile mDf = null;//制作模式下音频文件信息(配音)
	
	private EditFile mMf;//制作视频文件信息(删除和编辑)
	private VideoMuxer mVideoMuxer;//进行合成操作
	
	private FrameInfo[] mPrevFrames = null;//视频预览模式下，选择范围
	
	private String mPath;//制作模式视频保存路径
	private String mCoverPath;//视频封面保存路径
	private String mPubPath;//视频生成路径
	private int mMaxDuration;
	private SurfaceView mSurfaceView;
	
	private int mStartTime;
	private int mEndTime;
	
	private int mCoverTime = 1000;//默认的视频封面
	
	/**
	 * Video and audio are copied through their own clone, while the muxer and edit info are shared
	 * with the source. The dub file, preview frames and surface view stay unset in the copy.
	 */
	@Override
	public MediaFile clone(){
		MediaFile mf = new MediaFile();
		mf.mPath = this.mPath;
		mf.mPubPath = this.mPubPath;
		mf.mCoverPath = this.mCoverPath;
		mf.mMaxDuration = this.mMaxDuration;
		mf.mEndTime = this.mEndTime;
		mf.mStartTime = this.mStartTime;
		mf.mModel = this.mModel;
		mf.mHasOriginal = this.mHasOriginal;
		mf.mCoverTime = this.mCoverTime;
		mf.mVideoMuxer = this.mVideoMuxer;
		if(mVf!=null){
			mf.mVf = mVf.clone();
		}
		if(mAf!=null){
			mf.mAf = mAf.clone();
		}
		if(mMf!=null){
			mf.mMf = mMf;
		}
		return mf;	
	}
	
	public int getModel() {
		return mModel;
	}

	public void setModel(int mModel) {
		this.mModel = mModel;
	}

	/**
	 * 设置音频文件
	 * 
	 * @param af
	 */
	public void setAudioFile(AudioFile af) {
		mAf = af;
	}
	
	/**
	 * 设置视频文件
	 * 
	 * @param vf
	 */
	public void setVideoFile(VideoFile vf) {
		mVf = vf;
	}
	
	/**
	 * 设置配音文件
	 * 
	 * @param df
	 */
	public void setDubFile(AudioFile df) {
		mDf = df;
	}
	
	public AudioFile getDubFile() {
		return mDf;
	}
	
	public void setEditFile(EditFile mf) {
		mMf = mf;
	}
	
	public EditFile getEditFile() {
		return mMf;
	}
	
	public int getStartTime() {
		return mStartTime;
	}
	
	public void setStartTime(int startTime) {
		mStartTime = startTime;
	}
	
	public int getEndTime() {
		return mEndTime;
	}
	
	public void setEndTime(int endTime) {
		mEndTime = endTime;
	}
	
	public long getFinalFrames() {
		// Deleted frames are subtracted only while a muxer is set, and an edit file must then
		// exist.
		return (mVideoMuxer != null ? 
				mVf.getFrames() - mMf.getVideoDeletedFrames() : 
					mVf.getFrames());
	}
	
	/**
	 * 设置视频文件时长
	 * 
	 * @param duration
	 */
	public void setDuration(int duration) {
		if(mAf != null) {
			mAf.setDuration(duration);
		}
	}
	
	/**
	 * 源文件时长
	 * 
	 * @return
	 */
	public int getDuration() {
		// Uses the first positive value in this order: audio duration, end minus start, video
		// duration, and 0 otherwise. Example: audio 0 with start 2000 and end 7000 gives 5000.
		return mAf != null && mAf.getDuration() > 0 ? mAf.getDuration() : 
			mEndTime - mStartTime > 0 ? mEndTime - mStartTime : 
				mVf != null && mVf.getDuration() > 0 ? mVf.getDuration() : 0;
	}

	/**
	 * 编辑后的时长
	 * 
	 * @return
	 */
	public int getModifyDuration() {
		// A nonzero edited end time exists only after EditFile.getAudioEndPosition has run.
		// Without audio, the video must be set.
		return mMf != null && mMf.getEndTime() != 0 ? mMf.getEndTime() : 
			(mAf != null ? mAf.getDuration() : mVf.getDuration());
	}
	
	public VideoFile getVideoFile() {
		return mVf;
	}
	
	public AudioFile getAudioFile() {
		return mAf;
	}
	
	/**
	 * 判断是否录制视频文件
	 * 
	 * @return
	 */
	public boolean recordeVideo() {
		return mVf != null;
	}
	
	/**
	 * 判断是否录制音频文件
	 * 
	 * @return
	 */
	public boolean recordeAudio() {
		return mAf != null;
	}
	
	public SurfaceView getSurfaceView() {
		return mSurfaceView;
	}
	
	public void setSurfaceView(SurfaceView sv) {
		mSurfaceView = sv;
	}
	
	public void setPath(String path) {
		mPath = path;
	}
	
	public String getPath() {
		return mPath;
	}
	
	public int getMaxDuration() {
		return mMaxDuration;
	}
	
	//清空录制信息
	public void clear() {
		// Deleting first removes the files and closes the muxer before the cached counts are
		// reset.
		delete();
		if(mVf != null) {
			mVf.clear();
		}
		if(mAf != null) {
			mAf.clear();
		}
		// The dub track is cleared only when there is no edit file.
		if(mMf != null) {//删除， 编辑等优先级高于其它状态
			mMf.clear();
		} else if(mDf != null) {
			mDf.clear();
		}
	}
	
	public VideoMuxer getVideoMuxer() {
		return mVideoMuxer;
	}
	
	public void setVideoMuxer(VideoMuxer muxer) {
		mVideoMuxer = muxer;
	}
	
	public void delete() {
		if(mPath != null) {
			File f = new File(mPath);
			if(f.exists()) {
				f.delete();
			}
		}
		if(mVf != null) {
			mVf.delete();
		}
		if(mAf != null) {
			mAf.delete();
		}
		if(mVideoMuxer != null) {
			mVideoMuxer.close();
			// Nulled after closing, so a later delete or clear does not close it again.
			mVideoMuxer = null;
		}
		if(mDf != null) {
			mDf.delete();
		}
	}
	
	/**计算最大录制时间*/
	public void calculateMaxDuration() {
		// Multiplying by 1000 makes the later division by bytes per second yield milliseconds.
		long freeBytes = MediaFile.getFreeDisk() * 1000; //以毫秒为单位
		// Adds the bytes of one w*h*3/2 frame to one second of PCM bytes. Example: 480x480 with
		// 16-bit mono at 44100 Hz gives 345600 + 88200 = 433800. Both mVf and mAf must be set.
		long cStand = mVf.getWidth() * mVf.getHeight() * 3 / 2 + 
				(mAf.getBitsPerSampling() / 8) * mAf.getChannel() * mAf.getSamplingHz();
		long maxMs = freeBytes / cStand; //最大时长
		// Results under 4000 ms become 0, and results over 10000 ms are capped at 10000.
		if(maxMs < 4000) {
			mMaxDuration = 0;
		} else if(maxMs > 10000) {
			mMaxDuration = 10000;
		} else {
			mMaxDuration = (int)maxMs;
		}
	}
	
	private static long getFreeDisk() {
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		StatFs stat = new StatFs(path);
		long blockSize = stat.getBlockSize();
		long availbBlocks = stat.getAvailableBlocks();
		return availbBlocks * blockSize;
	}
	
	/**
	 * 预留5M空间后，判断剩余磁盘空间是否足够
	 * 
	 * @return 空间不足时为差额，足够时为-1
	 */
	public long isEnoughFree() {
		long freeSize = getFreeDisk();
		int duration = getEndTime() - getStartTime();
		if(mVf == null)return -1;
		float rate = mVf.getRate();
		// A rate of 0 is treated as 12 frames per second.
		if(rate == 0) rate = 12;
		long vwest = 0;
		// The whole number of frames in the span times one frame's size from ImageUtil, plus
		// duration * PCM byte rate / 1000 when audio is recorded.
		vwest = (long)(int)(duration * rate / 1000) 
				* ImageUtil.getImageSize(mVf.getFmt(), mVf.getWidth(), mVf.getHeight(), 1);
		if(mAf != null) {
			vwest += (long) duration * (mAf.getBitsPerSampling() / 8) * mAf.getChannel() * mAf.getSamplingHz() / 1000;
		}
		int redundSize = 1024 * 1024 * 5;
		// A 5 MiB reserve is added. Example: 6000000 free against 1000000 estimated gives gap
		// -242880, truncated to -237 * 1024 = -242688 and returned. A zero result becomes 1, so -1
		// only means enough space or no video.
		if(vwest + redundSize >= freeSize) {
			long gap = freeSize - (vwest + redundSize);
			vwest = gap / 1024 * 1024;
			if(vwest == 0) {
				vwest += 1;
			}
		} else {
			vwest = -1;
		}
		return vwest;
	}
	
	/**
	 * 设置生成文件存放路径
	 * 
	 * @param path
	 */
	public void setPubPath(String path) {
		mPubPath = path;
	}
	
	/**
	 * 获取文件生成路径
	 * 
	 * @return
	 */
	public String getPubPath() {
		return mPubPath;
	}
	
	public void setCoverTime(int time) {
		mCoverTime = time;
	}
	
	public int getCoverTime() {
		return mCoverTime;
	}
	
	//加载媒体文件
	public void loadCache() {
		// Both files must be set; this gives the audio's duration and the video's frame count from
		// their file sizes.
		mAf.loadCache();
		mVf.loadCache();
	}
	
	/**
	 * 获得预览模式下选择的范围帧信息
	 * 
	 * @return
	 */
	public FrameInfo[] getPrevFrames() {
		return mPrevFrames;
	}
	
	/**
	 * 设置预览模式下范围帧信息
	 * 
	 * @param frames
	 */
	public void setPrevFrames(FrameInfo[] frames) {
		mPrevFrames = frames;
	}
	
	/**
	 * 预览时判断全视频列表中是否有原创音频
	 * 
	 * @param isOrig
	 */
	public void setOriginalStatus(boolean isOrig) {
		mHasOriginal = isOrig;
	}
	
	/**
	 * 判断当前音频是否为原创(用于预览)
	 * 
	 * @return
	 */
	public boolean isOriginal() {
		return mHasOriginal;
	}
	
	public void setCoverPath(String path) {
		mCoverPath = path;
	}
	
	public String getCoverPath() {
		return mCoverPath;
	}
	
}
