/*
 * Cache metadata with an open stream and size. wrap copies ETag, expiry, last-modified, file name,
 * MIME type and encoding, and leaves the stream and size unset.
 */
package com.taobao.munion.cache;

import java.io.InputStream;

public class WrapFileInfo extends CacheInfo {

	public InputStream inputStream;
	public long size;
	
	/**
	 * 1000 * 60 * 30 = 1,800,000 ms, or thirty minutes.
	 */
	private static final long MAX_AGE_FOR_HTML = 1000 * 60 * 30;

	@Override
	public boolean isExpired() {
		long t = getExpireTime() - System.currentTimeMillis();
		// HTML due to expire in 45 minutes has t = 2,700,000, which is above the cap, so it counts
		// as expired now.
		return t < 0 || (MimeUtil.isHtml(getMimeType()) && t > MAX_AGE_FOR_HTML);
	}

	public static WrapFileInfo wrap(CacheInfo info) {
		WrapFileInfo wrapFileInfo = new WrapFileInfo();
		if (info != null) {
			wrapFileInfo.setETag(info.getETag());
			wrapFileInfo.setExpireTime(info.getExpireTime());
			wrapFileInfo.setLastModified(info.getLastModified());
			wrapFileInfo.setFileName(info.getFileName());
			wrapFileInfo.setMimeType(info.getMimeType());
			wrapFileInfo.setEncoding(info.getEncoding());
		}
		return wrapFileInfo;
	}

}
