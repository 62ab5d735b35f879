/*
 * Shows a web page in a browser screen that hosts a DownloadBrowserFragment. init() reads display,
 * swipe, orientation and ad options from the launching Intent, applies the orientation, runs the
 * base init, wires the top-bar buttons to one click listener and passes the options to the
 * fragment as arguments; a URL that fails the http check finishes the screen instead. The fragment
 * is held weakly, so menu actions, reload and back navigation reach its WebView only while it is
 * still referenced and active. The right button either opens a refresh, copy-link and
 * open-in-browser menu or, for app ads, calls a report hook that subclasses override.
 */
package com.ss.android.essay.module.web;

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
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.newmedia.AppDownloadUtils;
import com.ss.android.newmedia.app.SwipeController;
import com.ss.android.sdk.activity.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public class IESBrowserActivity extends BaseActivity implements SwipeController {
    protected long adId;
    protected ImageView closeButton;
    protected String url;
    /**
     * Weak, so every lookup must handle get() returning null.
     */
    private WeakReference<DownloadBrowserFragment> fragmentRef;
    /**
     * While this is null, hideMenuItem hides nothing and the popup shows every item in
     * browser_more.
     */
    private List<Integer> hiddenMenuIds = null;
    private boolean hideMore;
    /**
     * Set from the intent; it routes the right button to onRightButtonClick instead of the popup
     * menu.
     */
    private boolean isFromAppAd = false;
    private ImageButton shareButton;
    private boolean useAnim = false;
    private boolean useSwipe = false;
    protected String title = "";
    /**
     * 0 by default; 1 enables swipe without right swipe, and 2 enables both (see useSwipe and
     * useSwipeRight).
     */
    private int swipeMode = 0;
    /**
     * Code for setScreenOrientation: 1 (portrait) by default, forced to 0 (sensor) for ads.
     */
    private int orientation = 1;
    private boolean showShareButton = true;
    protected boolean showToolbar = true;

    /**
     * When false, back presses never reveal the close button.
     */
    private boolean closeButtonShown = true;

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            // The right button serves two roles, depending on whether the page came from an app
            // ad.
            if (viewId == R.id.right_text) {
                //广告页，显示举报
                if (isFromAppAd) {
                    onRightButtonClick();
                } else {
                    // Any Throwable while building or showing the popup is swallowed, so the click
                    // does nothing rather than crashing.
                    try {
                        // The popup is anchored to the right button; each of the three operations
                        // is hidden only if its id is listed in hiddenMenuIds.
                        PopupMenu popup = new PopupMenu(IESBrowserActivity.this, mRightBtn);
                        popup.inflate(R.menu.browser_more);
                        popup.setOnMenuItemClickListener(menuItemListener);
                        Menu menu = popup.getMenu();
                        hideMenuItem(menu, OperationButton.refresh.menuId);
                        hideMenuItem(menu, OperationButton.copylink.menuId);
                        hideMenuItem(menu, OperationButton.openwithbrowser.menuId);

                        // If every item was hidden, no empty popup is shown.
                        if (menu.hasVisibleItems()) {
                            popup.show();
                        }
                    } catch (Throwable e) {

                    }
                }

            } else if (viewId == R.id.back) {
                // Back walks the WebView history first, while the close button finishes at once.
                onBackPressed();
            } else if (viewId == R.id.close_all_webpage) {
                onBackBtnClick();
            } else if (viewId == R.id.ibtn_share) {
                onShare();

            }
        }
    };

    private PopupMenu.OnMenuItemClickListener menuItemListener = new PopupMenu.OnMenuItemClickListener() {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Actions use the URL the WebView currently shows, which can differ from the launch
            // URL after navigation.
            WebView webView = getCurrentWebView();
            if (webView != null) {
                int id = item.getItemId();
                String url = webView.getUrl();
                if (id == R.id.openwithbrowser) {
                    openInBrowser(url);
                } else if (id == R.id.copylink) {
                    copyLink(url);
                } else if (id == R.id.refresh) {
                    reloadPage();
                }
            }
            // The click is consumed even when no active WebView is available.
            return true;
        }

    };

    /**
     * Links each popup menu id to a string key; menuId is the value that hideMenuItem looks up.
     */
    protected enum OperationButton {
        refresh(R.id.refresh, "refresh"), copylink(R.id.copylink, "copylink"), openwithbrowser(
                R.id.openwithbrowser, "openwithbrowser");
        public int menuId;
        public String key;

        OperationButton(int menuId, String key) {
            this.menuId = menuId;
            this.key = key;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Issued before super.onCreate(), so it precedes the base setup that call runs.
        requestDisableOptimizeViewHierarchy();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        String u = null;
        String referer = null;
        int adFrom = 0;
        boolean useWebviewTitle = false;
        String downloadUrl = null;
        String openUrl = null;
        String packageName = null;
        String appName = null;
        String logExtra = null;
        boolean noHwAcceleration = false;
        String gdLabel = null;
        String gdExtJson = null;
        String webviewTrackKey = null;
        String wapHeader = null;
        boolean needLoginToShare = false;

        // Every extra has a default, so a missing key keeps the initial value; with no intent at
        // all, every option keeps the local defaults.
        if (intent != null) {
            u = intent.getDataString();
            url = u;
            showToolbar = intent.getBooleanExtra("show_toolbar", true);
            useAnim = intent.getBooleanExtra("use_anim", false);
            useSwipe = intent.getBooleanExtra("use_swipe", false);
            swipeMode = intent.getIntExtra("swipe_mode", 0);
            referer = intent.getStringExtra("referer");
            orientation = intent.getIntExtra("orientation", 1);
            needLoginToShare = intent.getBooleanExtra("need_login_to_share", false);
            adId = intent.getLongExtra("ad_id", 0);
            // Any positive ad id overrides the requested orientation with 0, letting the sensor
            // decide.
            if (adId > 0) {
                orientation = 0;
            }
            useWebviewTitle = intent.getBooleanExtra("bundle_user_webview_title", false);
            isFromAppAd = intent.getBooleanExtra("bundle_is_from_app_ad", false);
            adFrom = intent.getIntExtra("bundle_app_ad_from", 0);
            downloadUrl = intent.getStringExtra("bundle_download_url");
            openUrl = intent.getStringExtra("bundle_open_url");
            packageName = intent.getStringExtra("bundle_package_name");
            appName = intent.getStringExtra("bundle_download_app_name");
            logExtra = intent.getStringExtra("bundle_download_app_log_extra");
            noHwAcceleration = intent.getBooleanExtra("bundle_no_hw_acceleration", false);
            gdLabel = intent.getStringExtra("gd_label");
            gdExtJson = intent.getStringExtra("gd_ext_json");
            webviewTrackKey = intent.getStringExtra("webview_track_key");
            wapHeader = intent.getStringExtra("wap_headers");
            hideMore = intent.getBooleanExtra("hide_more", false);
            showShareButton =  intent.getBooleanExtra("show _share_btn", true);
        }
        // Orientation is applied before super.init(); the title and the views are used only after
        // that call.
        setScreenOrientation(orientation);

        super.init();
        if (intent != null) {
            // A null or empty title extra falls back to the default browser title string.
            title = intent.getStringExtra("title");
        }
        if (StringUtils.isEmpty(title)) {
            title = getString(R.string.ss_title_browser);
        }
        mTitleView.setText(title);
        mRightBtn.setOnClickListener(clickListener);
        mBackBtn.setOnClickListener(clickListener);
        shareButton = (ImageButton) findViewById(R.id.ibtn_share);
        shareButton.setOnClickListener(clickListener);
        if (!showShareButton) {
            shareButton.setVisibility(View.GONE);
        }
        closeButton = (ImageView) findViewById(R.id.close_all_webpage);
        closeButton.setOnClickListener(clickListener);
        // A data URL that fails isHttpUrl finishes the activity without adding a fragment, though
        // the listeners set above are already attached.
        if (!AppDownloadUtils.isHttpUrl(u)) {
            finish();
        } else {
            // Optional values go into the fragment arguments only when present, so the fragment
            // sees missing keys rather than empty strings.
            Bundle bundle = new Bundle();
            bundle.putString("bundle_url", u);
            bundle.putBoolean("show_toolbar", showToolbar);
            bundle.putBoolean("bundle_use_day_night", true);
            bundle.putBoolean("bundle_user_webview_title", useWebviewTitle);
            bundle.putBoolean("need_login_to_share", needLoginToShare);
            if (!StringUtils.isEmpty(webviewTrackKey)) {
                bundle.putString("webview_track_key",  webviewTrackKey);
            }

            if (!StringUtils.isEmpty(referer)) {
                bundle.putString("referer", referer);
            }
            if (adId > 0) {
                bundle.putLong("ad_id", adId);
            }
            if (!TextUtils.isEmpty(logExtra)) {
                bundle.putString("bundle_download_app_log_extra", logExtra);
            }
            if (noHwAcceleration) {
                bundle.putBoolean("bundle_no_hw_acceleration", noHwAcceleration);
            }

            if (!StringUtils.isEmpty(gdLabel)) {
                bundle.putString("gd_label", gdLabel);
            }

            if (!StringUtils.isEmpty(gdExtJson)) {
                bundle.putString("gd_ext_json", gdExtJson);
            }

            // Download extras are forwarded as a group only for app ads that carry a download URL;
            // the open URL, package name and app name may still be null.
            if (isFromAppAd && !StringUtils.isEmpty(downloadUrl)) {
                bundle.putString("bundle_download_url", downloadUrl);
                bundle.putString("bundle_open_url", openUrl);
                bundle.putString("bundle_package_name", packageName);
                bundle.putString("bundle_download_app_name", appName);
                bundle.putBoolean("bundle_is_from_app_ad", isFromAppAd);
                bundle.putInt("bundle_app_ad_from", adFrom);
            }
		    if (!StringUtils.isEmpty(wapHeader)) {
		        bundle.putString("wap_headers", wapHeader);
            }
            // createFragment is the hook subclasses can override; the weak reference is taken
            // before the fragment is committed.
            DownloadBrowserFragment fragment = createFragment();
            fragmentRef = new WeakReference<>(fragment);
            fragment.setFinishOnDismiss(true);
            fragment.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.browser_fragment, fragment);
            // commit() schedules the add rather than running it at once.
            transaction.commit();

            mBackBtn.setOnClickListener(clickListener);
            closeButton = (ImageView) findViewById(R.id.close_all_webpage);
            closeButton.setOnClickListener(clickListener);

            // The wap_enter event is logged only when a label exists; ext JSON that cannot be
            // parsed is sent as null instead of aborting.
            if (!StringUtils.isEmpty(gdLabel)) {
                JSONObject extJsonObj = null;
                if (!StringUtils.isEmpty(gdExtJson)) {
                    try {
                        extJsonObj = new JSONObject(gdExtJson);
                    } catch (Exception e) {
                        extJsonObj = null;
                    }
                }
                MobClickCombiner.onEvent(getApplicationContext(), "wap_stat", "wap_enter", gdLabel, 0L, 0L, extJsonObj);
            }

            // hide_more wins over the ad setting; otherwise an ad page shows the right button
            // labelled as report.
            if (hideMore) {
                mRightBtn.setVisibility(View.INVISIBLE);
            } else if (isFromAppAd) {
                mRightBtn.setText(R.string.label_report);
                mRightBtn.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Example: ad_id 7 forces orientation 0, which gives sensor orientation; 2 locks landscape,
     * and any unknown code falls back to sensor.
     */
    public void setScreenOrientation(int orientation) {
        switch (orientation) {
            case 0:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
            case 1:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 2:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            default:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
        }
    }

    /**
     * Subclasses may return a specialised fragment; init() supplies its arguments either way.
     */
    protected DownloadBrowserFragment createFragment() {
        return new DownloadBrowserFragment();
    }

    /**
     * Does nothing when the fragment has been collected or is not active.
     */
    protected void reloadPage() {
        DownloadBrowserFragment fragment = null;
        if (fragmentRef != null) {
            fragment = fragmentRef.get();
        }
        if (fragment != null && fragment.isActive()) {
            fragment.reloadPage();
        }
    }

    /**
     * Empty URLs are ignored; a failure to start the view intent, for example when no app handles
     * it, is caught and printed.
     */
    private void openInBrowser(String url) {
        if (!StringUtils.isEmpty(url)) {
            try {
                Intent intent = new Intent();
                intent.setData(Uri.parse(url));
                intent.setAction(Intent.ACTION_VIEW);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies with an empty clip label and then confirms with an icon toast; nothing happens for an
     * empty URL.
     */
    private void copyLink(String url) {
        if (!StringUtils.isEmpty(url)) {
            com.bytedance.common.utility.clipboard.ClipboardUtils.copyText(IESBrowserActivity.this, "", url);
            showToast(R.drawable.doneicon_popup_textpage, R.string.toast_copylink_success);
        }

    }

    void showToast(int resicon, int resText) {
        UIUtils.displayToastWithIcon(this, resicon, resText);
    }

    /**
     * Swipe is on if use_swipe is set or swipeMode is 1 or 2; for example, mode 1 enables swipe
     * with useSwipeRight false, and mode 2 enables both.
     */
    @Override
    protected boolean useSwipe() {
        return useSwipe || swipeMode == 1 || swipeMode == 2;
    }

    @Override
    protected boolean useSwipeRight() {
        return swipeMode != 1;
    }

    @Override
    public void disableSwipe() {
        // mSwipeOverlay can be null, in which case this does nothing.
        if (mSwipeOverlay != null) {
            mSwipeOverlay.setSwipeEnabled(false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.browser_activity;
    }

    /**
     * Returns null unless the fragment is still referenced and active, so callers treat null as no
     * page to act on.
     */
    private WebView getCurrentWebView() {
        DownloadBrowserFragment fragment = null;
        if (fragmentRef != null) {
            fragment = fragmentRef.get();
        }
        if (fragment != null && fragment.isActive()) {
            return fragment.webView;
        }
        return null;
    }

    /**
     * Empty here although the share button calls it, so subclasses supply the sharing behaviour.
     */
    public void onShare() {

    }

    /**
     * Finishes directly, skipping the WebView history.
     */
    @Override
    protected void onBackBtnClick() {
        finish();
    }

    @Override
    public void onBackPressed() {
        MobClickCombiner.onEvent(this, "webview", "click_back");
        // The first back press that finds the close button hidden reveals it after a 300 ms delay;
        // a second press inside that window posts another identical show.
        if (closeButtonShown && closeButton != null && closeButton.getVisibility() != View.VISIBLE) {
            closeButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeButton.setVisibility(View.VISIBLE);
                }
            }, 300);
        }
        // Each press steps back one history entry, and the activity finishes only when none
        // remains.
        final WebView webView = getCurrentWebView();
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            onBackBtnClick();
        }
    }

    /**
     * Hides an item only when its id is listed in hiddenMenuIds and the menu contains it.
     */
    private void hideMenuItem(Menu menu, int menuId) {
        if (menu != null && hiddenMenuIds != null && !hiddenMenuIds.isEmpty()
                && hiddenMenuIds.contains(menuId)) {
            MenuItem item = menu.findItem(menuId);
            if (item != null) {
                item.setVisible(false);
            }
        }
    }

    /**
     * Ad report hook; it is empty here, so the report button does nothing unless a subclass
     * overrides it.
     */
    protected void onRightButtonClick() {}

    /**
     * Turning this off stops onBackPressed from revealing the close button.
     */
    protected void setCloseButtonShown(boolean show) {
        closeButtonShown = show;
    }

}
