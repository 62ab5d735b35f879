/*
 * Forwards WebView download requests to the browser fragment's startDownload, passing URL, user
 * agent, content disposition, MIME type and length unchanged.
 */
package com.ss.android.sdk.activity;

import android.webkit.DownloadListener;

public class WebDownloadListener implements DownloadListener {

	final BrowserFragment handler;

	WebDownloadListener(BrowserFragment handler) {
		this.handler = handler;
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		handler.startDownload(url, userAgent, contentDisposition, mimetype, contentLength);
	}

}
