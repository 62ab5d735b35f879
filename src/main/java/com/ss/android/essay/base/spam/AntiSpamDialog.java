/*
 * Dialog hosting a WebView that loads an anti-spam verification page. onCreate checks
 * BaseAppData.isAppDownloaderEnable once and attaches exactly one bridge: EssayJsBridge in
 * jsBridge, or AppAdJsBridge in appDownloader. The inner WebViewClient reads the same flag on
 * every callback. It routes loaded resources and bytedance-scheme URLs to the matching bridge, and
 * the null checks cover the field that was never set. Pressing back reports false to the login
 * listener, logs an event and closes the dialog.
 */
package com.ss.android.essay.base.spam;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.WebView;

import com.bytedance.common.utility.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.BaseDialog2;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.web.AppAdJsBridge;
import com.ss.android.essay.base.web.EssayJsBridge;
import com.ss.android.essay.basemodel.essay.login.LoginResultListener;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.WebViewLoader;
import com.ss.android.newmedia.app.GeolocationPromptDialog;
import com.ss.android.newmedia.app.TTAppDownloaderObject;
import com.ss.android.newmedia.message.SchemeUtils;
import com.ss.android.newmedia.ui.webview.BaseWebViewClient;
import com.ss.android.newmedia.ui.webview.WebViewConfigurator;

/**
 * 反作弊验证Dialog
 *
 */
public class AntiSpamDialog extends BaseDialog2
{
	public static ChangeQuickRedirect patchRedirect;
	/**
	 * Holds the EssayJsBridge when the downloader flag is off; otherwise it stays null.
	 */
	private GeolocationPromptDialog jsBridge;
	private AppData appData;
	private TTAppDownloaderObject appDownloader;
	private WebView webView;
	/**
	 * May be null; it is handed to whichever bridge is created and is told false on back.
	 */
	private LoginResultListener listener;

	public AntiSpamDialog(Context context, LoginResultListener listener)
	{
		super(context);
		this.listener = listener;
	}
	/**
	 * 处理反作弊页面资源加载与跳转的WebViewClient
	 *
	 */
	class AntiSpamWebViewClient extends BaseWebViewClient {

		public static ChangeQuickRedirect patchRedirect;

		AntiSpamWebViewClient() {
		}

		@Override
		public void onLoadResource(WebView view, String url)
		{
			if (PatchProxy.isSupport(new Object[] { view, url }, this, patchRedirect, false, 520, new Class[] { WebView.class, String.class }, Void.TYPE))
				PatchProxy.accessDispatch(new Object[] { view, url }, this, patchRedirect, false, 520, new Class[] { WebView.class, String.class }, Void.TYPE);
			else if (!BaseAppData.inst().isAppDownloaderEnable())
			{
				// Reading the outer field into a local makes the null check and the call use the
				// same object.
				GeolocationPromptDialog bridge = AntiSpamDialog.this.jsBridge;
				if (bridge != null)
				{
					try
					{
						bridge.onResourceLoaded(url);
					}
					catch (Exception ignored)
					{
					}
				}
			}
			else
			{
				TTAppDownloaderObject downloader = AntiSpamDialog.this.appDownloader;
				if (downloader != null)
				{
					try
					{
						downloader.onResourceLoaded(url);
					}
					catch (Exception ignored)
					{
					}
				}
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			if (PatchProxy.isSupport(new Object[] { view, url }, this, patchRedirect, false, 521, new Class[] { WebView.class, String.class }, Boolean.TYPE))
				return ((Boolean)PatchProxy.accessDispatch(new Object[] { view, url }, this, patchRedirect, false, 521, new Class[] { WebView.class, String.class }, Boolean.TYPE)).booleanValue();
			// Returning false lets the WebView load the URL itself; returning true means the URL
			// is handled or dropped here.
			try
			{
				Uri uri = Uri.parse(url);
				// A URL with no scheme makes getScheme return null, so toLowerCase throws; the
				// catch below logs it and returns false.
				String scheme = uri.getScheme().toLowerCase();
				if ((TextUtils.isEmpty(scheme)) || ("about".equals(scheme)))
					return false;
				// bytedance协议交给js bridge处理
				if ("bytedance".equals(scheme)) {
					// When the matching bridge is null or cannot handle the URI, nothing runs, yet
					// the method still returns true, so bytedance URLs never load in the page.
					if (BaseAppData.inst().isAppDownloaderEnable()) {
						if (AntiSpamDialog.this.appDownloader != null)
							if (AntiSpamDialog.this.appDownloader.canHandleUri(uri)) {
								try {
									AntiSpamDialog.this.appDownloader.handleUri(uri);
								} catch (Exception ignored) {
								}
							}
					}
					else if ((AntiSpamDialog.this.jsBridge != null) && (AntiSpamDialog.this.jsBridge.canHandleUri(uri)))
						try {
							AntiSpamDialog.this.jsBridge.handleUri(uri);
						} catch (Exception ignored) {
						}
				} else {
					// http and https pages navigate normally inside the dialog.
					if (("http".equals(scheme)) || ("https".equals(scheme)))
						return false;
					// URLs flagged by getInterceptUrl are consumed before any scheme dispatch.
					if (AntiSpamDialog.this.appData.getInterceptUrl(url)) {
						return true;
					}
					// Only sslocal and localsdk are dispatched; any other scheme reaches the final
					// return true and is silently consumed.
					if (("sslocal".equals(scheme)) || ("localsdk".equals(scheme))) {
						SchemeUtils.handleScheme(url);
					}
				}
			}
			catch (Exception e)
			{
				Logger.w("TAG", "view url " + url + " exception: " + e);
				return false;
			}
			return true;
		}
	}

	@Override
	public void onBackPressed()
	{
		if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 523, new Class[0], Void.TYPE))
			PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 523, new Class[0], Void.TYPE);
		else
		{
			// The listener hears about the failed verification before the dialog is dismissed.
			if (this.listener != null)
				this.listener.onResult(false);
			EventTracker.getInstance().onEvent(getContext(), "anti_spam", "back");
			dismiss();
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		if (PatchProxy.isSupport(new Object[] { savedInstanceState }, this, patchRedirect, false, 522, new Class[] { Bundle.class }, Void.TYPE))
			PatchProxy.accessDispatch(new Object[] { savedInstanceState }, this, patchRedirect, false, 522, new Class[] { Bundle.class }, Void.TYPE);
		else
		{
			// 无标题栏
			getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_spam);
			// Touching outside does not close the dialog, so it cannot be skipped that way.
			setCanceledOnTouchOutside(false);
			this.appData = AppData.inst();
			this.webView = ((WebView)findViewById(R.id.webview_spam));
			((CornerSSWebView)this.webView).setRadius((int)getContext().getResources().getDimension(R.dimen.anti_spam_webview_corner));
			// The bridge choice made here is fixed for the dialog's life, while the client
			// re-reads the flag on every callback.
			if (!BaseAppData.inst().isAppDownloaderEnable())
			{
				this.jsBridge = new EssayJsBridge(this.appData, getContext(), this.listener, this);
				this.jsBridge.attachWebView(this.webView);
			}
			else
			{
				this.appDownloader = new AppAdJsBridge(this.appData, getContext(), this.listener, this);
				this.appDownloader.attachWebView(this.webView);
			}
			this.appData.setCustomUserAgent(this.webView);
			// The client is installed before loadUrl, so the first navigation already passes
			// through its overrides.
			this.webView.setWebViewClient(new AntiSpamWebViewClient());
			WebViewLoader.loadUrl(this.webView, "https://i.service.example/app/in_app/anti_spam");
			WebViewConfigurator.from(getContext()).configure(this.webView);
			// Logged once per creation; onBackPressed logs the matching "back" event.
			EventTracker.getInstance().onEvent(getContext(), "anti_spam", "show");
		}
	}
}
