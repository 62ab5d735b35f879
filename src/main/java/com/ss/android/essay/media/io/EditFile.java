/*
 * Tracks which frame ranges of a video are deleted, edited or untouched. The ranges come from
 * setFrames and are mirrored in a flat int array with three slots per range; refreshVideoEditInfo
 * marks each slot and totals the deleted frames. getAudioEndPosition converts that deletion into
 * audio time and bytes, using the VideoFile and AudioFile from the constructor, and is the only
 * place that sets the edited end time.
 */
package com.ss.android.essay.media.io;

import com.ss.android.essay.media.FrameInfo;
import com.ss.android.essay.media.stickers.Sticker;

import java.io.File;
import java.util.List;

/**
 * 视频编辑信息类，存储视频编辑信息
 * 
 *
 */
public class EditFile {
	
	public static final int FRAME_IS_BAD         =  0;//坏帧
	public static final int FRAME_IS_DELETED     =  1;//删除帧(范围)
	public static final int FRAME_IS_EDITED      =  2;//编辑帧(范围)
	public static final int FRAME_IS_NORMAL      =  3;//普通帧(范围)
	
	/**
	 * Reads 0 until getAudioEndPosition reaches its final step.
	 */
	private int mEndTime;//保存编辑信息后，视频的时间
	private FrameInfo[] mVideoFrames = null;//视频帧信息
	private int mVideoDeletedCount = 0;//删除帧信息
	/**
	 * Holds three ints per range, in the order of mVideoFrames: the state, the start frame and the
	 * end frame.
	 */
	private int[] mVideoFramesState = null;//视频帧状态信息
	
	public static final int COMPLETE    = 0;//加工完毕
	public static final int RUNNING     = 1;//正在加工
	public static final int CUT_FILTER  = 2;//加工过滤
	
	private VideoFile mVideoFile;
	private AudioFile mAudioFile;
	private int mFrameUnitTime;//图像帧的时间单位
	
	public EditFile(VideoFile vf, AudioFile af) {
		mVideoFile = vf;
		mAudioFile = af;
	}
	
	public void clear() {
		mVideoFrames = null;
		mVideoFramesState = null;
		mVideoDeletedCount = 0;
		mEndTime = 0;
	}
	
	public int getVideoDeletedFrames() {
		return mVideoDeletedCount;
	}
	
	public FrameInfo[] getEditInfo() {
		return mVideoFrames;
	}
	
	/**
	 * Replaces the array as given; refreshEditInfo later indexes it up to three slots per range,
	 * so it must be at least that long.
	 */
	public void setVideoEditInfos(int[] infos) {
		mVideoFramesState = infos;
	}
	
	/**
	 * 设置图像帧数和状态信息
	 * 
	 * @param frames
	 */
	public void setFrames(FrameInfo[] frames) {
		mVideoFrames = frames;
		if(mVideoFrames != null) {
			//首先创建图像帧状态集合
			final int vlen = mVideoFrames.length;
			// Reuses the existing array when it already has three slots per range, e.g. 4 ranges
			// need 12 ints.
			if(mVideoFramesState == null || mVideoFramesState.length != vlen * 3) {
				mVideoFramesState = new int[vlen * 3];
			}
			for(int i = 0, j = 0; i < vlen; i ++, j += 3) {
				mVideoFramesState[j] = FRAME_IS_NORMAL;
				mVideoFramesState[j+1] = mVideoFrames[i].getStartFrame();
				mVideoFramesState[j+2] = mVideoFrames[i].getEndFrame();
			}
			// Later deleted-frame counts use the bounds just written here, not the FrameInfo
			// values at that time.
			refreshVideoEditInfo();
		}
	}
	
	public void refreshEditInfo() {
		if(mVideoFrames != null) {
			refreshVideoEditInfo();
		}
	}
	
	/**
	 * 编辑后视频的时间
	 * 
	 * @return
	 */
	public int getEndTime() {
		return mEndTime;
	}
	
	/**
	 * 保存信息后音频的最后位置点
	 * 
	 * @return
	 */
	public int getAudioEndPosition() {
		// Returns 0 without touching mEndTime when audio, its path or the ranges are missing.
		if(mAudioFile == null || mAudioFile.getPath() == null || mVideoFrames == null) return 0;
		
		final int vlen = mVideoFrames.length;
		int delFrames = 0;
		for(int i = 0; i < vlen; i ++) {
			if(mVideoFrames[i].isDeleted()) {
				// Ranges are inclusive, so start 10 and end 19 count as 10 frames.
				delFrames += mVideoFrames[i].getEndFrame() - mVideoFrames[i].getStartFrame() + 1;
			}
		}
		float dtime = mAudioFile.getDuration();
		// Deleted frames map to audio time in proportion to the video's frame count. Example:
		// 10000 ms of audio, 250 video frames and 25 deleted frames give 25 * 10000 / 250 = 1000
		// ms. At 44100 Hz, 16-bit mono, that is 44100 * 1000 * 2 / 1000 = 88200 bytes.
		float deleTime = delFrames * dtime / mVideoFile.getFrames();
		float deletBytes = mAudioFile.getSamplingHz() * deleTime 
				* (mAudioFile.getBitsPerSampling() / 8) * mAudioFile.getChannel() / 1000.f;
		File a = new File(mAudioFile.getPath());
		// Returns before mEndTime is set, so a missing file leaves the earlier edited time in
		// place.
		if(!a.exists()) return 0;
		long filesize = a.length();
		mEndTime = (int)(dtime - deleTime);
		return (int)(filesize - deletBytes);
	}
	
	/**
	 * 刷新编辑信息
	 */
	private void refreshVideoEditInfo() {
		mVideoDeletedCount = 0;
		int vlen = mVideoFrames.length;
		for(int i = 0, j = 0; i < vlen; i ++, j += 3) {
			if(!mVideoFrames[i].isDeleted()) {
				List<Sticker> stickers = mVideoFrames[i].getStickers();
				// A kept range counts as edited only if it carries at least one sticker.
				if(stickers == null || stickers.isEmpty()) {
					//初始化该范围的ID
					mVideoFramesState[j] = FRAME_IS_NORMAL;
				} else {
					mVideoFramesState[j] = FRAME_IS_EDITED;
				}
			} else {
			    //对于删除时间，只需要统计帧数
				mVideoFramesState[j] = FRAME_IS_DELETED;
				// Uses the inclusive bounds stored in the state array.
				mVideoDeletedCount += mVideoFramesState[j+2] - mVideoFramesState[j+1] + 1;
			}
		}
	}
	
	public int[] getFramesState() {
		return mVideoFramesState;
	}
	
	/**
	 * Asks each FrameInfo directly, whereas hasEditFrame reads the marks from the last refresh.
	 */
	public boolean hasEditedInfo() {
		boolean ret = false;
		if(mVideoFrames != null) {
			for(FrameInfo info : mVideoFrames) {
				if(info.isEdited()) {
					ret = true;
					break;
				}
			}
		}
		return ret;
	}
	
	public boolean hasEditFrame() {
		boolean ret = false;
		if(mVideoFrames != null && mVideoFramesState != null) {
			int l = mVideoFramesState.length;
			for(int i = 0; i < l; i += 3) {
				if(mVideoFramesState[i] == FRAME_IS_EDITED) {
					ret = true;
					break;
				}
			}
		}
		return ret;
	}
	
	public boolean frameEdited(int frame) {
		boolean ret = false;
		if(mVideoFrames != null && mVideoFramesState != null) {
			for(FrameInfo info : mVideoFrames) {
				// Bounds are inclusive, and deleted ranges are matched as well.
				if(frame >= info.getStartFrame() && frame <= info.getEndFrame()
						&& info.getStickers() != null && info.getStickers().size() > 0) {
					ret = true;
					break;
				}
			}
		}	
		return ret;
	}
	
	/**
	 * Returns 0 both when nothing is kept and when the first kept range really starts at frame 0.
	 */
	public int getFirstFrameId() {
		int ret = 0;
		if(mVideoFrames != null) {
			final int vlen = mVideoFrames.length;
			for(int i = 0; i < vlen; i ++) {
				if(!mVideoFrames[i].isDeleted()) {
					ret = mVideoFrames[i].getStartFrame();
					break;
				}
			}
		}
		return ret;
	}
	
	/**设置图像帧的时间单位*/
	public void setFrameUnitTime(int unitTime) {
		mFrameUnitTime = unitTime;
	}
	
	public int getFrameUnitTime() {
		return mFrameUnitTime;
	}
	
}
