/*
 * Full screen page that loads a URL supplied by a JS bridge call into a WebView of fixed size,
 * captures it once as an image, and opens a share panel for that image. start packs the JSON
 * string into the Intent. init reads the url, size, panel title and per-channel share texts from
 * it and loads the page, finishing at once when the JSON or the required url, width or height is
 * missing. One second after the first onPageFinished, the presenter captures and saves the page;
 * onSnapshotSaved then hides the progress view and asks the presenter for the share dialog. A
 * share result and a cancel both finish the activity and post a ShareCallbackEvent on the default
 * EventBus.
 */
package com.ss.android.essay.base.web.method.WebViewShareSnapshot;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.share.core.channel.ShareChannel;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.antispam.AntiSpamManager;
import com.ss.android.essay.base.web.method.WebViewShareSnapshot.share.ShareCallbackEvent;
import com.ss.android.essay.base.web.method.WebViewShareSnapshot.share.ShareData;
import com.ss.android.sdk.activity.BaseActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SnapshotShareWebActivity extends BaseActivity implements SnapshotShareView {
  public static ChangeQuickRedirect changeQuickRedirect;

  private String url;
  /**
   * Width and height from the JSON, applied as the WebView's layout size in pixels; both must be
   * above zero or the page finishes without loading.
   */
  private int width;
  private int height;
  private String sharePanelTitle;
  private String source;
  private String page;
  /**
   * Cleared on the first onPageFinished, so later finishes, which a WebView can report more than
   * once, do not start another capture.
   */
  private boolean pendingFirstLoad = true;
  private WebView webView;
  private View progressBar;

  // handler
  private Handler handler;
  /**
   * Built from the panel title, passed twice, and the url; its text is later replaced by the saved
   * file path.
   */
  private ShareData shareData;
  /**
   * Share text per channel. It stays empty when the JSON has no share_text_content object, and a
   * channel key missing inside that object maps to an empty string.
   */
  private Map<ShareChannel, String> shareTextMap = new HashMap<>();
  private SnapshotSharePresenter presenter;

  private WebViewClient webViewClient = new SnapshotWebViewClient();
  private WebChromeClient webChromeClient = new SnapshotWebChromeClient();

  /**
   * Does nothing for a null Context. The JSON travels as a string extra that loadContent parses
   * back, and AntiSpamManager.saveExtraInfo is called with share before the launch.
   */
  public static void start(Context mContext, String jsonStr) {
    if (PatchProxy.isSupport(new Object[]{mContext, jsonStr}, null, changeQuickRedirect, true, 1358, new Class[]{Context.class, String.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{mContext, jsonStr}, null, changeQuickRedirect, true, 1358, new Class[]{Context.class, String.class}, Void.TYPE);
    } else if (mContext != null) {
      AntiSpamManager.saveExtraInfo(mContext, "share");
      Intent intent = new Intent(mContext, SnapshotShareWebActivity.class);
      intent.putExtra("extra_json_str", jsonStr);
      mContext.startActivity(intent);
    }
  }

  /**
   * The presenter lives from here until onDestroy, where it is detached.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1360, new Class[]{Bundle.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1360, new Class[]{Bundle.class}, Void.TYPE);
    } else {
      super.onCreate(savedInstanceState);
      presenter = new SnapshotSharePresenter();
      presenter.attachView(this);
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.snapshot_webview_activity;
  }

  /**
   * new Handler() binds to the looper of the thread running init, which is where the delayed
   * capture later runs. The views must be found before loadContent sizes the WebView.
   */
  @Override
  public void init() {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1361, new Class[0], Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1361, new Class[0], Void.TYPE);
    } else {
      super.init();
      handler = new Handler();
      webView = (WebView) findViewById(R.id.snapshot_webview);
      progressBar = findViewById(R.id.progress_bar);
      loadContent();
    }
  }

  private void loadContent() {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1362, new Class[0], Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1362, new Class[0], Void.TYPE);
    } else {
      Intent intent = getIntent();
      if (intent == null) finish();
      JSONObject jsonObject = null;
      // A string that fails to parse as JSON leaves jsonObject null, so the page finishes.
      try {
        String jsonStr = intent.getStringExtra("extra_json_str");
        jsonObject = new JSONObject(jsonStr);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      if (jsonObject == null) { finish(); return; }
      url = jsonObject.optString("url");
      width = jsonObject.optInt("width", 0);
      height = jsonObject.optInt("height", 0);
      sharePanelTitle = jsonObject.optString("share_panel_title");
      source = jsonObject.optString("source");
      page = jsonObject.optString("page");
      JSONObject shareTextContent = jsonObject.optJSONObject("share_text_content");
      if (shareTextContent != null) {
        String qq = shareTextContent.optString("qq");
        String wechat = shareTextContent.optString("wechat");
        String wechatMoments = shareTextContent.optString("wechat_moments");
        String qzone = shareTextContent.optString("qzone");
        String defaultContent = shareTextContent.optString("default");
        shareTextMap.put(ShareChannel.QQ, qq);
        shareTextMap.put(ShareChannel.WECHAT, wechat);
        shareTextMap.put(ShareChannel.WECHAT_MOMENTS, wechatMoments);
        shareTextMap.put(ShareChannel.QZONE, qzone);
        shareTextMap.put(ShareChannel.DEFAULT, defaultContent);
      }
      shareData = new ShareData(sharePanelTitle, sharePanelTitle, url);
      // Without a url and a positive width and height, the page closes before anything loads, and
      // no snapshot or callback event follows.
      if (TextUtils.isEmpty(url) || width <= 0 || height <= 0) {
        finish();
      } else {
        ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
        // The view may have no layout params yet; default ones are made so that the size can still
        // be set.
        if (layoutParams == null) {
          layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.width = width;
        layoutParams.height = height;
        webView.setLayoutParams(layoutParams);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setBlockNetworkLoads(false);
        webView.loadUrl(url);
      }
    }
  }

  @Override
  public void setTheme(int resid) {
    if (PatchProxy.isSupport(new Object[]{resid}, this, changeQuickRedirect, false, 1363, new Class[]{Integer.TYPE}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{resid}, this, changeQuickRedirect, false, 1363, new Class[]{Integer.TYPE}, Void.TYPE);
    } else {
      super.setTheme(R.style.Theme_FullScreenDialog);
    }
  }

  @Override
  public void onDestroy() {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1364, new Class[0], Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1364, new Class[0], Void.TYPE);
    } else {
      super.onDestroy();
      presenter.detachView();
    }
  }

  /**
   * The progress view is hidden in every case. An empty path, a missing file or absent shareData
   * stops here and leaves the page open with no dialog; otherwise the path becomes the share text
   * and the dialog is requested.
   */
  @Override
  public void onSnapshotSaved(String path) {
    if (PatchProxy.isSupport(new Object[]{path}, this, changeQuickRedirect, false, 1365, new Class[]{String.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{path}, this, changeQuickRedirect, false, 1365, new Class[]{String.class}, Void.TYPE);
    } else {
      progressBar.setVisibility(View.GONE);
      if (shareData == null || TextUtils.isEmpty(path)) {
        return;
      }
      File file = new File(path);
      if (file == null || !file.exists()) {
        return;
      }
      shareData.setText(path);
      presenter.showShareDialog(shareData, shareTextMap, this);
    }
  }

  /**
   * Ends the page first, then posts the channel and the success flag as a ShareCallbackEvent under
   * key_share_callback to whatever listens on the default EventBus.
   */
  @Override
  public void onShareResult(ShareChannel channel, boolean isSuccess) {
    if (PatchProxy.isSupport(new Object[]{channel, new Byte(isSuccess ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1366, new Class[]{ShareChannel.class, Boolean.TYPE}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{channel, new Byte(isSuccess ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1366, new Class[]{ShareChannel.class, Boolean.TYPE}, Void.TYPE);
    } else {
      finish();
      JSONObject jsonObject = new JSONObject();
      try {
        jsonObject.put("share_action", isSuccess);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      ShareCallbackEvent event = new ShareCallbackEvent("key_share_callback", channel, isSuccess);
      EventBus.getDefault().post(event);
    }
  }

  /**
   * Posts the same event as a share result, but with no channel and success false, so listeners
   * see a cancellation as a failed share.
   */
  @Override
  public void onShareCancelled() {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1367, new Class[0], Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1367, new Class[0], Void.TYPE);
    } else {
      finish();
      JSONObject jsonObject = new JSONObject();
      try {
        jsonObject.put("share_action", false);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      ShareCallbackEvent event = new ShareCallbackEvent("key_share_callback", null, false);
      EventBus.getDefault().post(event);
    }
  }

  /**
   * Only onPageFinished adds behavior; the other overrides defer to WebViewClient.
   */
  private class SnapshotWebViewClient extends WebViewClient {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      if (PatchProxy.isSupport(new Object[]{view, url, favicon}, this, changeQuickRedirect, false, 1370, new Class[]{WebView.class, String.class, Bitmap.class}, Void.TYPE)) {
        PatchProxy.accessDispatch(new Object[]{view, url, favicon}, this, changeQuickRedirect, false, 1370, new Class[]{WebView.class, String.class, Bitmap.class}, Void.TYPE);
      } else {
        super.onPageStarted(view, url, favicon);
      }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      if (PatchProxy.isSupport(new Object[]{view, url}, this, changeQuickRedirect, false, 1371, new Class[]{WebView.class, String.class}, Void.TYPE)) {
        PatchProxy.accessDispatch(new Object[]{view, url}, this, changeQuickRedirect, false, 1371, new Class[]{WebView.class, String.class}, Void.TYPE);
      } else {
        super.onPageFinished(view, url);
        // The capture waits 1000 ms after the first load finishes and is skipped if isViewValid
        // rejects the activity by then. The application context is passed because saveBitmap needs
        // it only to find the cache directory.
        if (pendingFirstLoad) {
          pendingFirstLoad = false;
          // capture the page once, shortly after it first finishes loading
          handler.postDelayed(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
              if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1381, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1381, new Class[0], Void.TYPE);
              } else {
                if (isViewValid()) {
                  presenter.captureAndSave(getApplicationContext(), webView);
                }
              }
            }
          }, 1000);
        }
      }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
      if (PatchProxy.isSupport(new Object[]{view, request, error}, this, changeQuickRedirect, false, 1372, new Class[]{WebView.class, WebResourceRequest.class, WebResourceError.class}, Void.TYPE)) {
        PatchProxy.accessDispatch(new Object[]{view, request, error}, this, changeQuickRedirect, false, 1372, new Class[]{WebView.class, WebResourceRequest.class, WebResourceError.class}, Void.TYPE);
      } else {
        super.onReceivedError(view, request, error);
      }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      if (PatchProxy.isSupport(new Object[]{view, new Integer(errorCode), description, failingUrl}, this, changeQuickRedirect, false, 1373, new Class[]{WebView.class, Integer.TYPE, String.class, String.class}, Void.TYPE)) {
        PatchProxy.accessDispatch(new Object[]{view, new Integer(errorCode), description, failingUrl}, this, changeQuickRedirect, false, 1373, new Class[]{WebView.class, Integer.TYPE, String.class, String.class}, Void.TYPE);
      } else {
        super.onReceivedError(view, errorCode, description, failingUrl);
      }
    }
  }

  /**
   * Progress is not shown from here; progressBar is hidden only once the snapshot is saved.
   */
  private class SnapshotWebChromeClient extends WebChromeClient {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
      if (PatchProxy.isSupport(new Object[]{view, newProgress}, this, changeQuickRedirect, false, 1382, new Class[]{WebView.class, Integer.TYPE}, Void.TYPE)) {
        PatchProxy.accessDispatch(new Object[]{view, newProgress}, this, changeQuickRedirect, false, 1382, new Class[]{WebView.class, Integer.TYPE}, Void.TYPE);
      } else {
        super.onProgressChanged(view, newProgress);
      }
    }
  }
}
