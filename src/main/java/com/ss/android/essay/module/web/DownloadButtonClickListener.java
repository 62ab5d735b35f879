/*
 * Handles taps on the download status text. When the app config forbids the inside download
 * manager, each tap starts an ad download with a browser event describing the page. Otherwise,
 * with no currentDownload, a tap starts a download, registers the fragment's listener for the
 * returned id, and logs a start click. With a bound record, the manager acts on that record's
 * status, the tap is logged by status, and the listener is registered again.
 */
package com.ss.android.essay.module.web;

import android.view.View;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.common.util.PackageUtils;
import com.ss.android.download.AppDownloadManager;
import com.ss.android.newmedia.AppConfig;
import com.ss.android.newmedia.DownloadHelper;
import com.ss.android.sdk.activity.AdJsonFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadButtonClickListener
  implements View.OnClickListener
{
  final BrowserDownloadFragment fragment;

  DownloadButtonClickListener(BrowserDownloadFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view)
  {
    // In this branch no id is kept and no listener is added, so the bar is not tracked.
    if (!AppConfig.inst().getAllowInsideDownloadManager())
    {
      JSONObject event = new JSONObject();
      JSONObject extra = new JSONObject();
      try
      {
        extra.put("url", this.fragment.downloadUrl);
        String refererUrl = null;
        // referer_url is added whenever a web view exists, even if its URL is null.
        if (this.fragment.webView != null)
        {
          refererUrl = this.fragment.webView.getUrl();
          extra.put("referer_url", refererUrl);
        }
        // init_url is recorded only when the page has navigated away from its first URL.
        if ((!StringUtils.isEmpty(refererUrl)) && (!refererUrl.equals(this.fragment.initUrl)))
          extra.put("init_url", this.fragment.initUrl);
        extra.put("", this.fragment.adId);
        event.put("label", "browser");
        event.put("", extra);
      }
      catch (JSONException e)
      {
        // the event is sent with whatever was filled in
      }
      DownloadHelper.startAppAdDownload(this.fragment.adId, this.fragment.adTitle, this.fragment.adIconUrl, this.fragment.logExtra, this.fragment.adFrom, this.fragment.downloadUrl, this.fragment.adExtras, this.fragment.context, event);
    }
    else
    {
      // logJson is null when logExtra is empty; its JSON errors are ignored.
      JSONObject logJson = null;
      try
      {
        if (!StringUtils.isEmpty(this.fragment.logExtra))
        {
          logJson = new JSONObject();
          logJson.put("log_extra", this.fragment.logExtra);
          logJson.put("is_ad_event", "1");
        }
        else
        {
          logJson = null;
        }
      }
      catch (JSONException e)
      {
        // logging data is optional
      }
      JSONObject adEventJson = AdJsonFactory.buildAdEventJson(this.fragment.adId, this.fragment.adFrom, logJson, null, null);
      // No bound record means the fragment has seen no valid download for this URL yet, so the tap
      // starts one.
      if (this.fragment.currentDownload == null)
      {
        JSONObject event = new JSONObject();
        JSONObject extra = new JSONObject();
        try
        {
          extra.put("url", this.fragment.downloadUrl);
          String refererUrl = null;
          if (this.fragment.webView != null)
          {
            refererUrl = this.fragment.webView.getUrl();
            extra.put("referer_url", refererUrl);
          }
          if ((!StringUtils.isEmpty(refererUrl)) && (!refererUrl.equals(this.fragment.initUrl)))
            extra.put("init_url", this.fragment.initUrl);
          extra.put("", this.fragment.adId);
          event.put("label", "browser");
          event.put("", extra);
        }
        catch (JSONException e)
        {
          // the event is sent with whatever was filled in
        }
        long downloadId = DownloadHelper.startAppAdDownload(this.fragment.adId, this.fragment.adTitle, this.fragment.adIconUrl, this.fragment.logExtra, this.fragment.adFrom, this.fragment.downloadUrl, this.fragment.adExtras, this.fragment.context, event);
        // A negative id means no download to follow, so nothing is registered and no start click
        // is logged.
        if ((downloadId >= 0L) && (this.fragment.downloadListener != null))
        {
          AppDownloadManager.getInstance(this.fragment.context).addListener(Long.valueOf(downloadId), this.fragment.downloadListener, adEventJson);
          MobClickCombiner.onEvent(this.fragment.context, this.fragment.adLabel, "click_start_detail", this.fragment.adId, 0L, logJson);
        }
      }
      else
      {
        // The manager decides the action from the record's current status.
        AppDownloadManager.handleClick(this.fragment.context, this.fragment.currentDownload.status, this.fragment.currentDownload.id);
        try
        {
          // Status 1 or 2 logs a pause click, 4 a continue click, and 8 an open or install click
          // depending on whether the APK is installed; other statuses log nothing.
          switch (this.fragment.currentDownload.status)
          {
          case 1:
          case 2:
            MobClickCombiner.onEvent(this.fragment.context, this.fragment.adLabel, "click_pause_detail", this.fragment.adId, 0L, logJson);
            break;
          case 4:
            MobClickCombiner.onEvent(this.fragment.context, this.fragment.adLabel, "click_continue_detail", this.fragment.adId, 0L, logJson);
            break;
          case 8:
            if (PackageUtils.isApkInstalled(this.fragment.context, this.fragment.currentDownload.filePath))
            {
              MobClickCombiner.onEvent(this.fragment.context, this.fragment.adLabel, "click_open_detail", this.fragment.adId, 0L, logJson);
              break;
            }
            MobClickCombiner.onEvent(this.fragment.context, this.fragment.adLabel, "click_install_detail", this.fragment.adId, 0L, logJson);
            break;
          default:
            break;
          }
        }
        catch (Exception e)
        {
          // statistics failures do not affect the download
        }
        // Registering again after the action keeps the bar following this record.
        if ((this.fragment.currentDownload.id >= 0L) && (this.fragment.downloadListener != null))
          AppDownloadManager.getInstance(this.fragment.context).addListener(Long.valueOf(this.fragment.currentDownload.id), this.fragment.downloadListener, adEventJson);
      }
    }
  }
}
