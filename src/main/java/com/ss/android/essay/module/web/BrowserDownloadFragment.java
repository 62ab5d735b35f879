/*
 * Adds an app download status bar to a browser fragment and sends downloads started by the web
 * page through a dialog. In onActivityCreated the arguments decide whether the bar is shown. If it
 * is, a DownloadInfoTask looks up the download record by URL on a background thread, and its
 * result sets the bar's label, background, colour and progress from the record's status. While a
 * record is bound, downloadListener is registered with the download manager under that record's
 * id. Its callbacks are posted to the handler and applied by DownloadProgressUpdater. onResume
 * repeats the lookup, onPause and onDestroy unregister the listener, and onDestroy also cancels an
 * unfinished lookup and releases the web controller.
 */
package com.ss.android.essay.module.web;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.concurrent.AsyncTaskUtils;
import com.bytedance.ies.uikit.dialog.AlertDialog;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.common.util.PackageUtils;
import com.ss.android.download.AppDownloadManager;
import com.ss.android.download.DownloadCallback;
import com.ss.android.newmedia.AppConfig;
import com.ss.android.newmedia.DownloadHelper;
import com.ss.android.sdk.activity.AdJsonFactory;
import com.ss.android.sdk.app.DialogListenerWrapper;
import com.ss.android.sdk.app.DialogStateListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BrowserDownloadFragment extends BaseBrowserFragment
{
  /**
   * Analytics label picked from adFrom when the bar is shown; it stays null for adFrom values
   * outside 1 to 4 and when the bar stays hidden.
   */
  String adLabel;
  /**
   * Lookup in flight, if any; onResume replaces it and onDestroy cancels it when it has not
   * finished.
   */
  DownloadInfoTask downloadTask;
  /**
   * From the bundle_download_url argument; it stays null without arguments, which keeps the bar
   * hidden and skips the onResume refresh.
   */
  String downloadUrl;
  ProgressBar downloadProgressBar;
  TextView downloadStatusText;
  /**
   * Label shown whenever no valid download record is bound; it defaults to the detail_download
   * string.
   */
  protected String buttonText;
  /**
   * Source of the ad, default 3; it picks adLabel and is passed along when downloads start and
   * when ad event JSON is built.
   */
  protected int adFrom;
  View downloadStatusBar;
  private DownloadWebController webController;
  /**
   * Record the bar is bound to; it is set by updateViews and DownloadProgressUpdater, and cleared
   * when a lookup finds no valid record and in onDestroy. While it is non-null, a tap acts on this
   * record instead of starting a new download.
   */
  AppDownloadManager.DownloadInfo currentDownload;
  private DialogStateListener dialogListener;
  /**
   * When true and keepOpen is false, the host activity finishes after the download dialog is
   * dismissed, or at once if no dialog appears.
   */
  boolean finishOnDismiss = false;
  /**
   * A single instance, so the object added to the manager for an id is the same one later removed.
   */
  final DownloadStatusListener downloadListener = new DownloadStatusListener();

  public void setFinishOnDismiss(boolean finishOnDismiss)
  {
    this.finishOnDismiss = finishOnDismiss;
  }

  /**
   * The controller is kept in a field so handleDownload can record started downloads and onDestroy
   * can release it; it reports status through downloadListener.
   */
  @Override
  protected WebController createWebController()
  {
    this.webController = new DownloadWebController(this.context);
    this.webController.setDownloadStatusListener(this.downloadListener);
    return this.webController;
  }

  /**
   * The bar starts hidden and only onActivityCreated shows it, so these views must exist before
   * that call.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    this.downloadStatusBar = view.findViewById(R.id.download_status_bar);
    this.downloadStatusBar.setOnClickListener(new StatusBarClickListener(this));
    this.downloadProgressBar = ((ProgressBar)view.findViewById(R.id.download_progress));
    this.downloadStatusText = ((TextView)view.findViewById(R.id.download_status));
    this.downloadStatusText.setOnClickListener(new DownloadButtonClickListener(this));
    this.downloadStatusBar.setVisibility(View.GONE);
    return view;
  }

  @Override
  protected int getLayoutId()
  {
    return R.layout.browser_fragment;
  }

  /**
   * Called through WebDownloadListener when the page starts a download. Without an ad id (adId <=
   * 0), a non-empty page URL must pass downloadController's allow check; if it fails, the request
   * is only reported as not allowed. Otherwise a download dialog is shown with an event that
   * describes the page. Any exception, including JSON errors, drops the request silently.
   */
  final void handleDownload(String url, String userAgent, String contentDisposition, String mimeType, long contentLength)
  {
    try
    {
      Activity activity = getActivity();
      if (activity != null)
      {
        String refererUrl = null;
        // With no web view the referer stays null, and an empty referer skips the allow check
        // below.
        if (this.webView != null)
          refererUrl = this.webView.getUrl();
        if ((this.adId <= 0L) && (!StringUtils.isEmpty(refererUrl)) && (!this.downloadController.allowToDownloadFile(refererUrl)))
        {
          JSONObject event = new JSONObject();
          JSONObject extra = new JSONObject();
          extra.put("url", url);
          extra.put("referer_url", refererUrl);
          event.put("label", "browser");
          event.put("", extra);
          DownloadHelper.onDownloadNotAllowed(activity, event);
        }
        else
        {
          JSONObject event = new JSONObject();
          JSONObject extra = new JSONObject();
          extra.put("url", url);
          if (!StringUtils.isEmpty(refererUrl))
            extra.put("referer_url", refererUrl);
          // init_url is added only when the page has moved away from the first URL it loaded.
          if ((!StringUtils.isEmpty(refererUrl)) && (!refererUrl.equals(this.initUrl)))
            extra.put("init_url", this.initUrl);
          extra.put("", this.adId);
          // Ad downloads never reach the allow check, so in_white_list marks only non-ad requests
          // that got this far.
          if (this.adId <= 0L)
            extra.put("in_white_list", 1);
          event.put("label", "browser");
          event.put("", extra);
          // One-element array used as an out parameter for the new download id; only a
          // non-negative id is recorded with the web controller.
          long[] downloadIds = new long[1];
          AlertDialog dialog = DownloadHelper.showDownloadDialog(activity, this.downloadController, url, userAgent, contentDisposition, mimeType, contentLength, event, downloadIds);
          long downloadId = downloadIds[0];
          if ((downloadId >= 0L) && (this.webController != null))
          {
            this.webController.addDownload(Long.valueOf(downloadId), url, this.adFrom);
            this.webController.onDownloadStarted(url);
          }
          // With no dialog to wait for, the activity finishes right away under the same rule
          // DialogDismissListener applies on dismiss.
          if (dialog == null)
          {
            if ((this.finishOnDismiss) && (!this.keepOpen) && (!activity.isFinishing()))
              activity.finish();
          }
          else
          {
            this.dialogListener = new DialogDismissListener(this, activity);
            dialog.setOnDismissListener(new DialogListenerWrapper(this.dialogListener));
          }
        }
      }
    }
    catch (Exception e)
    {
      // a failed download request is ignored
    }
  }

  /**
   * The bar is shown only when the arguments mark an app ad, give a non-empty download URL, and
   * the app config allows the inside download manager. In that case the lookup starts and a
   * detail_show event is logged. In every case the web view's download listener is set before the
   * base class runs.
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    Bundle arguments = getArguments();
    boolean fromAppAd;
    if (arguments != null)
    {
      this.downloadUrl = arguments.getString("bundle_download_url");
      this.buttonText = arguments.getString("bundle_button_text", getString(R.string.detail_download));
      // A missing value counts as 3.
      this.adFrom = arguments.getInt("bundle_app_ad_from", 3);
      fromAppAd = arguments.getBoolean("bundle_is_from_app_ad");
    }
    else
    {
      this.buttonText = getString(R.string.detail_download);
      fromAppAd = false;
    }
    if ((fromAppAd) && (!StringUtils.isEmpty(this.downloadUrl)) && (AppConfig.inst().getAllowInsideDownloadManager()))
    {
      switch (this.adFrom)
      {
      case 1:
        this.adLabel = "feed_download_ad";
        break;
      case 2:
        this.adLabel = "detail_download_ad";
        break;
      case 3:
        this.adLabel = "";
        break;
      case 4:
        this.adLabel = "splash_ad";
        break;
      // Any other adFrom leaves adLabel null.
      default:
        break;
      }
      this.downloadStatusBar.setVisibility(View.VISIBLE);
      this.downloadTask = new DownloadInfoTask();
      AsyncTaskUtils.execute(this.downloadTask, new String[] { this.downloadUrl });
      JSONObject logJson = null;
      try
      {
        // Log JSON is built only when logExtra is non-empty; otherwise null goes to the event.
        if (!StringUtils.isEmpty(this.logExtra))
        {
          logJson = new JSONObject();
          logJson.put("log_extra", this.logExtra);
          logJson.put("is_ad_event", "1");
        }
        String label = this.adLabel;
        // For example, adFrom 2 sets adLabel to detail_download_ad, but this event is logged as
        // detail_ad.
        if (this.adFrom == 2)
          label = "detail_ad";
        MobClickCombiner.onEvent(this.context, label, "detail_show", this.adId, 0L, logJson);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    else
    {
      this.downloadStatusBar.setVisibility(View.GONE);
    }
    this.webView.setDownloadListener(new WebDownloadListener(this));
    super.onActivityCreated(savedInstanceState);
  }

  /**
   * Each call starts extraMap as a new empty map.
   */
  @Override
  protected void initExtraMap()
  {
    this.extraMap = new HashMap();
  }

  /**
   * The refresh needs adId > 0, unlike onActivityCreated, which checks the ad flag. An unfinished
   * earlier lookup is cancelled first, so only the newest result updates the bar.
   */
  @Override
  public void onResume()
  {
    super.onResume();
    if ((!StringUtils.isEmpty(this.downloadUrl)) && (this.adId > 0L) && (AppConfig.inst().getAllowInsideDownloadManager()))
    {
      if ((this.downloadTask != null) && (this.downloadTask.getStatus() != AsyncTask.Status.FINISHED))
      {
        this.downloadTask.cancel(true);
        this.downloadTask = null;
      }
      this.downloadTask = new DownloadInfoTask();
      AsyncTaskUtils.execute(this.downloadTask, new String[] { this.downloadUrl });
    }
  }

  /**
   * Stops progress callbacks while paused; the onResume lookup registers the listener again
   * through updateViews.
   */
  @Override
  public void onPause()
  {
    super.onPause();
    if ((this.currentDownload != null) && (AppConfig.inst().getAllowInsideDownloadManager()))
      AppDownloadManager.getInstance(this.context).removeListener(Long.valueOf(this.currentDownload.id), this.downloadListener);
  }

  /**
   * Cancels the lookup and unregisters the listener before the web controller is released, then
   * clears currentDownload so no later update refers to this record.
   */
  @Override
  public void onDestroy()
  {
    if ((this.downloadTask != null) && (this.downloadTask.getStatus() != AsyncTask.Status.FINISHED))
    {
      this.downloadTask.cancel(true);
      this.downloadTask = null;
    }
    if (this.currentDownload != null)
      AppDownloadManager.getInstance(this.context).removeListener(Long.valueOf(this.currentDownload.id), this.downloadListener);
    if (this.webController != null)
      this.webController.release();
    this.currentDownload = null;
    super.onDestroy();
  }

  /**
   * Receives callbacks from the download manager and moves their handling onto the fragment's
   * handler. downloadId holds whatever setDownloadId last received, and DownloadProgressUpdater
   * ignores records with any other id.
   */
  class DownloadStatusListener
    implements DownloadCallback.Listener
  {
    long downloadId;

    DownloadStatusListener()
    {
    }

    // lets DownloadProgressUpdater reach the enclosing fragment
    BrowserDownloadFragment getFragment()
    {
      return BrowserDownloadFragment.this;
    }

    @Override
    public void setDownloadId(long downloadId)
    {
      this.downloadId = downloadId;
    }

    @Override
    public void onDownloadProgress(AppDownloadManager.DownloadInfo info, int status, long totalSize, long downloadedSize, long extra)
    {
      // The extra argument is not passed on; each callback becomes one posted
      // DownloadProgressUpdater.
      BrowserDownloadFragment.this.handler.post(new DownloadProgressUpdater(this, info, status, totalSize, downloadedSize));
    }
  }

  /**
   * Looks up the record for the download URL off the main thread and applies it to the bar on the
   * main thread.
   */
  class DownloadInfoTask extends AsyncTask<String, Integer, AppDownloadManager.DownloadInfo>
  {
    DownloadInfoTask()
    {
    }

    @Override
    protected AppDownloadManager.DownloadInfo doInBackground(String... urls)
    {
      return queryDownload(urls);
    }

    @Override
    protected void onPostExecute(AppDownloadManager.DownloadInfo info)
    {
      updateViews(info);
    }

    protected AppDownloadManager.DownloadInfo queryDownload(String... urls)
    {
      AppDownloadManager.DownloadInfo info;
      // A missing or empty URL, or a null context, yields null, which updateViews handles as no
      // download.
      if ((urls != null) && (urls.length >= 1) && (!TextUtils.isEmpty(urls[0])) && (BrowserDownloadFragment.this.context != null))
      {
        String url = urls[0];
        info = AppDownloadManager.getInstance(BrowserDownloadFragment.this.context).queryByUrl(url);
      }
      else
      {
        info = null;
      }
      return info;
    }

    /**
     * Binds the bar to a valid record (id > -1 and not reported invalid by the manager) and
     * registers downloadListener for it. Status 1 or 2 shows the pause label, 4 the resume label,
     * 8 open or install depending on whether the APK is installed, 16 restart, and anything else
     * buttonText. Without a valid record it unbinds the previous one and shows buttonText.
     */
    protected void updateViews(AppDownloadManager.DownloadInfo info)
    {
      super.onPostExecute(info);
      // A cancelled lookup leaves the views as they are.
      if (!isCancelled())
      {
        JSONObject logJson;
        try
        {
          if (!StringUtils.isEmpty(BrowserDownloadFragment.this.logExtra))
          {
            logJson = new JSONObject();
            logJson.put("log_extra", BrowserDownloadFragment.this.logExtra);
          }
          else
          {
            logJson = null;
          }
        }
        catch (JSONException e)
        {
          logJson = null;
        }
        // Ad event JSON is handed to the manager with each listener registration.
        JSONObject adEventJson = AdJsonFactory.buildAdEventJson(BrowserDownloadFragment.this.adId, BrowserDownloadFragment.this.adFrom, logJson, null, null);
        try
        {
          if ((AppConfig.inst().getAllowInsideDownloadManager()) && (info != null) && (info.id > -1L)
              && (!AppDownloadManager.getInstance(BrowserDownloadFragment.this.context).isDownloadInvalid(info)))
          {
            if (info != null)
              AppDownloadManager.getInstance(BrowserDownloadFragment.this.context).addListener(Long.valueOf(info.id), BrowserDownloadFragment.this.downloadListener, adEventJson);
            BrowserDownloadFragment.this.currentDownload = info;
            String text;
            switch (info.status)
            {
            case 1:
            case 2:
              text = BrowserDownloadFragment.this.getResources().getString(R.string.detail_pause_download);
              BrowserDownloadFragment.this.downloadProgressBar.setVisibility(View.VISIBLE);
              BrowserDownloadFragment.this.downloadStatusText.setBackgroundResource(0);
              BrowserDownloadFragment.this.downloadStatusText.setTextColor(BrowserDownloadFragment.this.getResources().getColor(R.color.s8));
              break;
            case 4:
              text = BrowserDownloadFragment.this.getResources().getString(R.string.detail_resume_download);
              BrowserDownloadFragment.this.downloadProgressBar.setVisibility(View.VISIBLE);
              BrowserDownloadFragment.this.downloadStatusText.setBackgroundResource(0);
              BrowserDownloadFragment.this.downloadStatusText.setTextColor(BrowserDownloadFragment.this.getResources().getColor(R.color.s8));
              break;
            case 8:
              text = PackageUtils.isApkInstalled(BrowserDownloadFragment.this.context, info.filePath)
                  ? BrowserDownloadFragment.this.getResources().getString(R.string.detail_download_open)
                  : BrowserDownloadFragment.this.getResources().getString(R.string.detail_download_install);
              BrowserDownloadFragment.this.downloadProgressBar.setVisibility(View.GONE);
              BrowserDownloadFragment.this.downloadStatusText.setBackgroundResource(R.drawable.detail_download_success_bg);
              BrowserDownloadFragment.this.downloadStatusText.setTextColor(BrowserDownloadFragment.this.getResources().getColor(R.color.s8));
              break;
            case 16:
              text = BrowserDownloadFragment.this.getResources().getString(R.string.detail_download_restart);
              BrowserDownloadFragment.this.downloadProgressBar.setVisibility(View.GONE);
              BrowserDownloadFragment.this.downloadStatusText.setBackgroundResource(R.drawable.detail_download_bg);
              BrowserDownloadFragment.this.downloadStatusText.setTextColor(BrowserDownloadFragment.this.getResources().getColor(R.color.s8));
              break;
            default:
              text = BrowserDownloadFragment.this.buttonText;
              BrowserDownloadFragment.this.downloadProgressBar.setVisibility(View.GONE);
              BrowserDownloadFragment.this.downloadStatusText.setBackgroundResource(R.drawable.detail_download_bg);
              BrowserDownloadFragment.this.downloadStatusText.setTextColor(BrowserDownloadFragment.this.getResources().getColor(R.color.s8));
              break;
            }
            // Multiplying before dividing keeps whole percents in long arithmetic, e.g. 2,500,000
            // of 10,000,000 bytes gives 250,000,000 / 10,000,000 = 25. A zero total shows 0
            // instead of dividing.
            if (info.totalBytes > 0L)
            {
              int progress = (int)(info.currentBytes * 100L / info.totalBytes);
              BrowserDownloadFragment.this.downloadProgressBar.setProgress(progress);
            }
            else
            {
              BrowserDownloadFragment.this.downloadProgressBar.setProgress(0);
            }
            BrowserDownloadFragment.this.downloadStatusText.setText(text);
          }
          else
          {
            // Removes the listener from the previously bound record so its progress no longer
            // reaches the bar.
            if (BrowserDownloadFragment.this.currentDownload != null)
              AppDownloadManager.getInstance(BrowserDownloadFragment.this.context).removeListener(Long.valueOf(BrowserDownloadFragment.this.currentDownload.id), BrowserDownloadFragment.this.downloadListener);
            BrowserDownloadFragment.this.currentDownload = null;
            String text = BrowserDownloadFragment.this.buttonText;
            BrowserDownloadFragment.this.downloadProgressBar.setVisibility(View.GONE);
            BrowserDownloadFragment.this.downloadStatusText.setTextColor(BrowserDownloadFragment.this.getResources().getColor(R.color.s8));
            BrowserDownloadFragment.this.downloadStatusText.setBackgroundResource(R.drawable.detail_download_bg);
            BrowserDownloadFragment.this.downloadStatusText.setText(text);
          }
          if (BrowserDownloadFragment.this.currentDownload != null)
            AppDownloadManager.getInstance(BrowserDownloadFragment.this.context).addListener(Long.valueOf(BrowserDownloadFragment.this.currentDownload.id), BrowserDownloadFragment.this.downloadListener, adEventJson);
        }
        catch (Exception e)
        {
          // A failure here can leave the bar partly updated; it is only printed.
          e.printStackTrace();
        }
      }
    }
  }
}
