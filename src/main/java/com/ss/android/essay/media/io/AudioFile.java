/*
 * Holds the format and size of one raw PCM audio file: sample rate, channel count, bits per
 * sample, volume, duration in ms and frame count. loadCache and the two static helpers derive
 * duration and frames from the file's byte length, so the path and format must be set before they
 * are called.
 */
package com.ss.android.essay.media.io;

import java.io.File;

public class AudioFile {

	public static int ORI_STREAM_IDX = 0;
	public static int DUE_STREAM_IDX = 1;
	
	private String mPath = null;
	private int mDuration = 0;
	private long mFrames = 0;
	/**
	 * The field initializers call the static defaults, so a new instance already describes 44100
	 * Hz, mono, 16-bit data.
	 */
	private int mSamplingHz = AudioFile.getDefaultSampling();
	private int mChannel = AudioFile.getDefaultChannel();
	private int mBitsPerSampling = AudioFile.getDefaultBitsPerSample();
	private float mVolume = 1;
	
	@Override
	public AudioFile clone() {
		AudioFile af = new AudioFile();
		af.mPath = this.mPath;
		af.mBitsPerSampling = this.mBitsPerSampling;
		af.mChannel = this.mChannel;
		af.mDuration = this.mDuration;
		af.mSamplingHz = this.mSamplingHz;
		af.mFrames = this.mFrames;
		af.mVolume = this.mVolume;
		return af;
	}
	
	public void setVolume(float volume) {
		mVolume = volume;
	}
	
	public float getVolume() {
		return mVolume;
	}
	
	/**
	 * Keeps the path, format and volume, so loadCache can rebuild the duration afterwards.
	 */
	public void clear() {
		mDuration = 0;
		mFrames = 0;
	}
	
	public int getDuration() {
		return mDuration;
	}
	
	public void setDuration(int duration) {
		mDuration = duration;
	}
	
	public int getSamplingHz() {
		return mSamplingHz;
	}
	
	public void setSampling(int sampling) {
		mSamplingHz = sampling;
	}
	
	public int getBitsPerSampling() {
		return mBitsPerSampling;
	}
	
	public void setBitsPerSampling(int bits) {
		mBitsPerSampling = bits;
	}
	
	public long getFrames() {
		return mFrames;
	}
	
	public void setFrames(long Frames) {
		mFrames = Frames;
	}
	
	public int getChannel() {
		return mChannel;
	}
	
	public void setChannel(int channel) {
		mChannel = channel;
	}
	
	public void setPath(String path) {
		mPath = path;
	}
	
	public String getPath() {
		return mPath;
	}
	
	/**
	 * Only the file on disk is removed; the path and cached values stay as they were.
	 */
	public void delete() {
		if(mPath != null) {
			File f = new File(mPath);
			if(f.exists()) {
				f.delete();
			}
		}
	}
	
	public void loadCache() {
		mDuration = AudioFile.getRawFileDuration(this);
	}
	
	/**
	 * Duration in ms is bytes * 8000 / (Hz * bits * channels), computed in long because length()
	 * is long. Example: 88200 bytes at 44100 Hz, 16 bits, mono gives 705600000 / 705600 = 1000 ms.
	 * A missing file gives 0, and a zero format field makes the long division throw.
	 */
	public static int getRawFileDuration(AudioFile file) {
		File f = new File(file.getPath());
		return (f.exists() ? (int)(f.length() * 1000 * 8
				/(file.getSamplingHz() * file.getBitsPerSampling() * file.getChannel())) : 0 );
	}
	
	public static int getDefaultChannel() {
		return 1;
	}
	
	public static int getDefaultSampling() {
		return 44100;
	}
	
	public static int getDefaultBitsPerSample() {
		return 16;
	}
	
	/**
	 * Frames are bytes divided by bytes per sample times channels, so 88200 bytes of 16-bit mono
	 * gives 88200 / 2 = 44100. Bits below 8 make bits / 8 zero and the division throws.
	 */
	public static long getRawFileFrames(AudioFile file) {
		File f = new File(file.getPath());
		return (f.exists() ? 
				(int)(f.length() / ((file.getBitsPerSampling() / 8) * file.getChannel())) : 0);
	}
	

}
