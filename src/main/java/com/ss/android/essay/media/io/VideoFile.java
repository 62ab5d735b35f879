/*
 * Describes a raw video frame file by size, pixel format, frame rate, rotation, frame count and
 * duration. loadCache counts whole frames by dividing the file length by one frame's size from
 * ImageUtil, so width, height, format and path must be set first.
 */
package com.ss.android.essay.media.io;

import com.ss.android.essay.media.utils.ImageUtil;

import java.io.File;

/**
 * 视频媒体文件
 * 
 *
 */
public class VideoFile {
	
	private int mWidth;
	private int mHeight;
	private String mPath;
	private float mRate;//视频帧率
	
	private int mFmt = ImageUtil.getFmt(0);
	
	private int mRotate = 0;
	private long mFrames = 0;
	
	private int mDuration = 0;
	
	public VideoFile() {
		
	}
	
	@Override
	public VideoFile clone() {
		VideoFile vf = new VideoFile();
		vf.mWidth = this.mWidth;
		vf.mHeight = this.mHeight;
		vf.mPath = this.mPath;
		vf.mRate = this.mRate;
		vf.mFmt = this.mFmt;
		vf.mRotate = this.mRotate;
		vf.mFrames = this.mFrames;
		vf.mDuration = this.mDuration;
		return vf;
	}
	
	public int getDuration() {
		return mDuration;
	}
	
	public void setDuration(int duration) {
		mDuration = duration;
	}
	
	/**
	 * Only the frame count is reset; the duration and size are kept.
	 */
	public void clear() {
		mFrames = 0;
	}
	
	public void setRotate(int rotate) {
		mRotate = rotate;
	}
	
	public void setFrames(long frames) {
		mFrames = frames;
	}
	
	public long getFrames() {
		return mFrames;
	}
	
	public int getWidth() {
		return mWidth;
	}
	
	public void setWidth(int w) {
		mWidth = w;
	}
	
	public int getHeight() {
		return mHeight;
	}
	
	public void setHeight(int h) {
		mHeight = h;
	}
	
	public String getPath() {
		return mPath;
	}
	
	public void setPath(String path) {
		mPath = path;
	}
	
	public int getFmt() {
		return mFmt;
	}
	
	public void setFmt(int fmt) {
		mFmt = fmt;
	}
	
	public int getRotate() {
		return mRotate;
	}
	
	public void setRate(float f) {
		mRate = f;
	}
	
	public float getRate() {
		return mRate;
	}
	
	public void delete() {
		if(mPath != null) {
			File f = new File(mPath);
			if(f.exists()) {
				f.delete();
			}
		}
	}
	
	public void loadCache() {
		mFrames = VideoFile.getRawFileFrames(this);
	}
	
	/**
	 * A partial trailing frame is dropped by the division, and a missing file gives 0.
	 */
	public static int getRawFileFrames(VideoFile file) {
		File f = new File(file.getPath());
		return (f.exists() ? 
				(int)(f.length() / ImageUtil.getImageSize(file.getFmt(), 
						file.getWidth(), file.getHeight(), 1)) : 0);
	}
	
	/**交换视频的宽高*/
	public void swapFrameSize() {
		int temp = mWidth;
		mWidth = mHeight;
		mHeight = temp;
	}
	
	/**
	 * 根据长度和宽度选择帧率
	 * @return
	 */
	public int chooseVideoRate(){
		int rate = 16;
		int area = mWidth * mHeight;
		// Area is checked before duration in each branch. Example: 480x480 at 15000 ms gives 20;
		// the same size at 25000 ms fails both checks and gives 16; 960x540 at 8000 ms gives 18.
		if(area <= (480*480) && mDuration < 20000){
			rate = 20;
		}else if(area <= (960*540) && mDuration < 10000){
			rate = 18;
		}
		return rate;
	}
	
}
