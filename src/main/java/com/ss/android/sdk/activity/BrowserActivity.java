/*
 * Hosts one web page in a BrowserFragment, configured from the launching intent. init copies
 * intent extras into fields and a fragment argument Bundle and requests an orientation. It closes
 * the activity at once unless the data URL passes AppDownloadUtils.isHttpUrl; otherwise it adds
 * the fragment and keeps only a weak reference to it. Title-bar clicks and popup-menu taps go to
 * separate listener classes, which call back into the package-private helpers here. Those helpers
 * reach the page through getCurrentWebView, which returns null once the fragment is gone or
 * inactive.
 */
package com.ss.android.sdk.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.clipboard.ClipboardUtils;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.newmedia.AppDownloadUtils;
import com.ss.android.newmedia.R;
import com.ss.android.newmedia.app.SwipeController;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public class BrowserActivity extends BaseActivity implements SwipeController {
  /**
   * Held weakly, so each reader checks both the reference, which is null until init adds the
   * fragment, and its referent.
   */
  private WeakReference<BrowserFragment> browserFragmentRef;
  private boolean useAnim = false;
  private boolean swipeEnabled = false;
  private boolean hideMore;
  /**
   * When null or empty, hideMenuItem leaves every popup item visible.
   */
  private List<Integer> hiddenMenuIds;
  protected ImageView closeButton;
  protected String titleText = "";
  /**
   * From swipe_mode: 1 or 2 turns swiping on even when use_swipe is false, and 1 also turns right
   * swipe off.
   */
  private int swipeMode = 0;
  /**
   * Mode passed to applyOrientation, where 1 is portrait, 2 landscape and anything else follows
   * the sensor; portrait when the extra is missing.
   */
  private int orientation = 1;
  /**
   * When true, the right button becomes a report button and its click calls onReportClick instead
   * of opening the popup menu.
   */
  protected boolean fromAppAd;
  /** The caller asked for no share button ("show _share_btn" false). */
  protected boolean hideShareButton;
  /**
   * Positive only for ad pages (0 when the extra is missing); a positive id forces sensor
   * orientation and is forwarded to the fragment.
   */
  protected long adId;
  private View.OnClickListener clickListener = new BrowserClickListener(this);
  /**
   * Package-private because BrowserClickListener attaches it to each popup menu it builds.
   */
  PopupMenu.OnMenuItemClickListener menuItemListener = new BrowserMenuItemListener(this);

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    requestDisableOptimizeViewHierarchy();
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void init() {
    Intent intent = this.getIntent();
    String url;
    boolean showToolbar;
    String referer;
    int appAdFrom;
    String downloadUrl;
    boolean noHwAcceleration;
    String wapHeaders;
    boolean useWebViewTitle;
    String packageName;
    String openUrl;
    String downloadAppLogExtra;
    String downloadAppName;
    String gdLabel;
    String webViewTrackKey;
    boolean needLoginToShare;
    String gdExtJson;
    // All extras are read before super.init, so swipeEnabled, swipeMode and orientation are
    // already set when the base class runs; without an intent every local falls back to null,
    // false or 0.
    if(intent != null) {
      url = intent.getDataString();
      showToolbar = intent.getBooleanExtra("show_toolbar", false);
      this.useAnim = intent.getBooleanExtra("use_anim", false);
      this.swipeEnabled = intent.getBooleanExtra("use_swipe", false);
      this.swipeMode = intent.getIntExtra("swipe_mode", 0);
      referer = intent.getStringExtra("referer");
      this.orientation = intent.getIntExtra("orientation", 1);
      needLoginToShare = intent.getBooleanExtra("need_login_to_share", false);
      this.adId = intent.getLongExtra("ad_id", 0L);
      // ad pages follow the sensor orientation
      if(this.adId > 0L) {
        this.orientation = 0;
      }

      useWebViewTitle = intent.getBooleanExtra("bundle_user_webview_title", false);
      this.fromAppAd = intent.getBooleanExtra("bundle_is_from_app_ad", false);
      appAdFrom = intent.getIntExtra("bundle_app_ad_from", 0);
      downloadUrl = intent.getStringExtra("bundle_download_url");
      openUrl = intent.getStringExtra("bundle_open_url");
      packageName = intent.getStringExtra("bundle_package_name");
      downloadAppName = intent.getStringExtra("bundle_download_app_name");
      downloadAppLogExtra = intent.getStringExtra("bundle_download_app_log_extra");
      noHwAcceleration = intent.getBooleanExtra("bundle_no_hw_acceleration", false);
      gdLabel = intent.getStringExtra("gd_label");
      gdExtJson = intent.getStringExtra("gd_ext_json");
      webViewTrackKey = intent.getStringExtra("webview_track_key");
      wapHeaders = intent.getStringExtra("wap_headers");
      this.hideMore = intent.getBooleanExtra("hide_more", false);
      // A missing extra counts as shown, so hideShareButton defaults to false.
      this.hideShareButton = !intent.getBooleanExtra("show _share_btn", true);
    } else {
      referer = null;
      url = null;
      appAdFrom = 0;
      openUrl = null;
      packageName = null;
      downloadAppLogExtra = null;
      gdExtJson = null;
      gdLabel = null;
      webViewTrackKey = null;
      wapHeaders = null;
      downloadUrl = null;
      downloadAppName = null;
      noHwAcceleration = false;
      useWebViewTitle = false;
      showToolbar = false;
      needLoginToShare = false;
    }

    // Uses the value after the ad override, so an ad page launched with orientation 1 still gets
    // the sensor orientation.
    this.applyOrientation(this.orientation);
    super.init();
    String title;
    if(intent != null) {
      title = intent.getStringExtra("title");
    } else {
      title = null;
    }

    if(StringUtils.isEmpty(title)) {
      title = this.getString(R.string.ss_title_browser);
    }

    this.titleText = title;
    this.mTitleView.setText(title);
    this.mRightBtn.setOnClickListener(this.clickListener);
    this.mBackBtn.setOnClickListener(this.clickListener);
    this.closeButton = (ImageView)this.findViewById(R.id.close_all_webpage);
    this.closeButton.setOnClickListener(this.clickListener);
    // A rejected URL finishes the activity before any fragment is added or any stat is sent.
    if(!AppDownloadUtils.isHttpUrl(url)) {
      this.finish();
    } else {
      // url, show_toolbar, webview-title and need_login_to_share always go in, and day/night is
      // always true; the keys below are written only when set, so the fragment sees them as absent
      // otherwise.
      Bundle args = new Bundle();
      args.putString("bundle_url", url);
      args.putBoolean("show_toolbar", showToolbar);
      args.putBoolean("bundle_use_day_night", true);
      args.putBoolean("bundle_user_webview_title", useWebViewTitle);
      args.putBoolean("need_login_to_share", needLoginToShare);
      if(!StringUtils.isEmpty(webViewTrackKey)) {
        args.putString("webview_track_key", webViewTrackKey);
      }

      if(!StringUtils.isEmpty(referer)) {
        args.putString("referer", referer);
      }

      if(this.adId > 0L) {
        args.putLong("ad_id", this.adId);
      }

      if(!TextUtils.isEmpty(downloadAppLogExtra)) {
        args.putString("bundle_download_app_log_extra", downloadAppLogExtra);
      }

      // Only true is written, so an absent key reads back as the default false.
      if(noHwAcceleration) {
        args.putBoolean("bundle_no_hw_acceleration", noHwAcceleration);
      }

      if(!StringUtils.isEmpty(gdLabel)) {
        args.putString("gd_label", gdLabel);
      }

      if(!StringUtils.isEmpty(gdExtJson)) {
        args.putString("gd_ext_json", gdExtJson);
      }

      // Download details go only to app-ad pages with a non-empty download URL; the open URL,
      // package name and app name are then passed even if null.
      if(this.fromAppAd && !StringUtils.isEmpty(downloadUrl)) {
        args.putString("bundle_download_url", downloadUrl);
        args.putString("bundle_open_url", openUrl);
        args.putString("bundle_package_name", packageName);
        args.putString("bundle_download_app_name", downloadAppName);
        args.putBoolean("bundle_is_from_app_ad", this.fromAppAd);
        args.putInt("bundle_app_ad_from", appAdFrom);
      }

      if(!StringUtils.isEmpty(wapHeaders)) {
        args.putString("wap_headers", wapHeaders);
      }

      // The hasExtra check keeps the key out when the caller never set it, so the fragment can
      // tell unset apart from false.
      if(intent != null && intent.hasExtra("bundle_load_no_cache")) {
        args.putBoolean("bundle_load_no_cache", intent.getBooleanExtra("bundle_load_no_cache", false));
      }

      // The fragment is marked standalone and given its arguments before the transaction commits.
      BrowserFragment fragment = this.createBrowserFragment();
      this.browserFragmentRef = new WeakReference<>(fragment);
      fragment.setStandalone(true);
      fragment.setArguments(args);
      FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
      transaction.add(R.id.browser_fragment, fragment);
      transaction.commit();
      this.mBackBtn.setOnClickListener(this.clickListener);
      this.closeButton = (ImageView)this.findViewById(R.id.close_all_webpage);
      this.closeButton.setOnClickListener(this.clickListener);
      // The wap_enter stat is sent only when gd_label is set; gd_ext_json that fails to parse is
      // sent as a null extra.
      if(!StringUtils.isEmpty(gdLabel)) {
        JSONObject extJson = null;
        if(!StringUtils.isEmpty(gdExtJson)) {
          try {
            extJson = new JSONObject(gdExtJson);
          } catch (Exception e) {
            // malformed extra json is ignored
          }
        }

        MobClickCombiner.onEvent(this.getApplicationContext(), "wap_stat", "wap_enter", gdLabel, 0L, 0L, extJson);
      }

      // hide_more wins over app-ad mode. For an app ad the right button becomes a visible report
      // button.
      if(this.hideMore) {
        this.mRightBtn.setVisibility(View.GONE);
      } else if(this.fromAppAd) {
        this.mRightBtn.setText(R.string.label_report);
        this.mRightBtn.setVisibility(View.VISIBLE);
      }
    }

  }

  /**
   * Example: applyOrientation(2) requests landscape, while 0, 3 or -1 all fall through to sensor.
   */
  public void applyOrientation(int mode)
  {
    switch (mode)
    {
    case 1:
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      return;
    case 2:
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      return;
    default:
      // 0 and unknown values follow the sensor
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
      return;
    }
  }

  /**
   * Overridable so subclasses can supply another BrowserFragment; the default asks mBaseAppData.
   */
  protected BrowserFragment createBrowserFragment()
  {
    return this.mBaseAppData.getBrowserFragment();
  }

  /**
   * Reloads only when the fragment still exists and reports isActive; otherwise does nothing.
   */
  protected void refreshPage()
  {
    BrowserFragment fragment = null;
    if (this.browserFragmentRef != null)
      fragment = this.browserFragmentRef.get();
    if ((fragment != null) && (fragment.isActive()))
      fragment.reload();
  }

  /**
   * Hands the URL to any activity that handles ACTION_VIEW; an empty URL is ignored, and a failure
   * such as no matching activity is caught and printed.
   */
  void openInExternalBrowser(String url)
  {
    if (StringUtils.isEmpty(url))
      return;
    try
    {
      Intent intent = new Intent();
      intent.setData(Uri.parse(url));
      intent.setAction("android.intent.action.VIEW");
      startActivity(intent);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Copies with an empty clip label, then shows the success toast with an icon.
   */
  final void copyLink(String url)
  {
    if (StringUtils.isEmpty(url))
      return;
    ClipboardUtils.copyText(this, "", url);
    showIconToast(R.drawable.doneicon_popup_textpage, R.string.toast_copylink_success);
  }

  void showIconToast(int iconResId, int textResId)
  {
    UIUtils.displayToastWithIcon(this, iconResId, textResId);
  }

  /**
   * Hides itemId only when it is listed in hiddenMenuIds and found in the menu; with no list or a
   * null menu nothing changes.
   */
  void hideMenuItem(Menu menu, int itemId)
  {
    if ((menu == null) || (this.hiddenMenuIds == null) || (this.hiddenMenuIds.isEmpty()) || (!this.hiddenMenuIds.contains(Integer.valueOf(itemId))))
      return;
    MenuItem item = menu.findItem(itemId);
    if (item != null)
      item.setVisible(false);
  }

  @Override
  protected boolean useSwipe()
  {
    // Example: use_swipe false with swipe_mode 2 still returns true; mode 0 depends on use_swipe
    // alone.
    return (this.swipeEnabled) || (this.swipeMode == 1) || (this.swipeMode == 2);
  }

  @Override
  protected boolean useSwipeRight()
  {
    // Every mode except 1 allows right swipe.
    return this.swipeMode != 1;
  }

  @Override
  public void disableSwipe()
  {
    if (this.mSwipeOverlay != null)
      this.mSwipeOverlay.setSwipeEnabled(false);
  }

  @Override
  protected int getLayout()
  {
    return R.layout.browser_activity;
  }

  /**
   * Reads the fragment's webView field directly; returns null when there is no fragment, it has
   * been collected, or it is not active, so callers must check.
   */
  WebView getCurrentWebView()
  {
    BrowserFragment fragment = null;
    if (this.browserFragmentRef != null)
      fragment = this.browserFragmentRef.get();
    WebView webView = null;
    if ((fragment != null) && (fragment.isActive()))
      webView = fragment.webView;
    return webView;
  }

  @Override
  protected void onBackBtnClick()
  {
    finish();
  }

  @Override
  public void onBackPressed()
  {
    MobClickCombiner.onEvent(this, "webview", "click_back");
    // Only while the close button is not visible, ShowCloseButtonTask is posted to it 300 ms
    // later; this runs whether or not the page then goes back.
    if ((this.closeButton != null) && (this.closeButton.getVisibility() != View.VISIBLE))
      this.closeButton.postDelayed(new ShowCloseButtonTask(this), 300L);
    WebView webView = getCurrentWebView();
    // Back first walks the WebView history; only when there is no earlier page does it finish
    // through onBackBtnClick.
    if ((webView != null) && (webView.canGoBack()))
    {
      webView.goBack();
      return;
    }
    onBackBtnClick();
  }

  /**
   * Empty here; BrowserClickListener calls it for app ads, so subclasses supply the report action.
   */
  protected void onReportClick()
  {
  }

  /**
   * Pairs each popup menu item id with a key; BrowserClickListener passes these ids to
   * hideMenuItem.
   */
  protected enum OperationButton
  {
    refresh(R.id.refresh, "refresh"),
    copylink(R.id.copylink, "copylink"),
    openwithbrowser(R.id.openwithbrowser, "openwithbrowser");

    public int id;
    public String key;

    OperationButton(int id, String key)
    {
      this.id = id;
      this.key = key;
    }
  }
}
