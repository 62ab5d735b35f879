/*
 * Interface of two no-argument methods that each return a String.
 */
package com.ss.android.essay.module.plugin;

/**
 * Medialib资源管理接口
 */
public interface IMedialibResManager {
	public abstract String copyIfAbsentLicense();
	public abstract String copyIfAbsentFaceTrack();
}
