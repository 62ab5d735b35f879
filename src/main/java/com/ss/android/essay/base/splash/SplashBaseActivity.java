/*
 * Runs a splash screen that, in order, may skip straight on, may ask for startup permissions once,
 * may offer a home-screen shortcut, may show a splash ad, and finally starts the activity given by
 * createNextIntent. The steps are chained through the WeakHandler with message codes 100 (launch
 * next), 101 (continue to ad), 102 (ad over or timed out, which also launches next) and 103 (ad
 * display result). handleMsg drops every message once the activity is no longer alive. Each ad
 * click or skip cancels pending messages and then sends 102, starts an activity for request code
 * 101 whose result sends 102, or launches the advertised app and finishes. The navigated flag
 * makes launchNextActivity act at most once; subclasses supply the next intent and may override
 * shouldSkipAd and shouldWaitForAd.
 */
package com.ss.android.essay.base.splash;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.utility.SharedPrefHelper;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.common.util.DownloadFileUtils;
import com.ss.android.download.DownloadManagerWrapper;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.antispam.AntiSpamManager;
import com.ss.android.essay.module.ad.AdLinkInfo;
import com.ss.android.essay.module.ad.AdModule;
import com.ss.android.newmedia.AppDownloadUtils;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.permission.PermissionHelper;
import com.ss.android.permission.callback.PermissionCallback;
import com.ss.android.sdk.EssayMonitor;
import com.ss.android.sdk.activity.BaseActivity;
import com.ss.android.sdk.activity.BrowserActivity;
import com.ss.android.socialbase.appdownloader.AppDownloadRequest;
import com.ss.android.socialbase.appdownloader.AppDownloaderHolder;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.json.JSONObject;

import pl.droidsonroids.gif.h;

public abstract class SplashBaseActivity extends BaseActivity implements WeakHandler.HandlerCallback {
  /**
   * Asked for at most once, through requestInitialPermissions; granting or denying them does not
   * change the flow.
   */
  public static final String[] requiredPermissions = { "android.permission.READ_PHONE_STATE", "android.permission.GET_ACCOUNTS", "android.permission.WRITE_EXTERNAL_STORAGE" };
  /**
   * Cleared in onDestroy. Once it is false, handleMsg ignores every message and launchNextActivity
   * starts nothing.
   */
  protected volatile boolean alive = true;
  /**
   * Set by a click or a skip on the ad; after that onAdResult and onAdReady return at once, so a
   * late result cannot trigger a second exit.
   */
  protected boolean adClicked;
  protected boolean adEnabled = true;
  protected boolean allowNetwork;
  private DownloadInfo appDownloadInfo;
  /**
   * Both callbacks go to onAdReady, which pairs with the 103 result handled in onAdResult.
   */
  private h gifListener = new h() {
    @Override
    public void a() {
      SplashBaseActivity.this.onAdReady();
    }

    @Override
    public void b() {
      SplashBaseActivity.this.onAdReady();
    }
  };
  /**
   * Delivers the 100 to 103 step messages to handleMsg, with this activity as the callback.
   */
  protected final Handler handler = new WeakHandler(this);
  protected ImageView adClickView;
  protected View adIgnoreView;
  protected ImageView adSkipLoading;
  private boolean confirmPush;
  protected boolean firstResume = true;
  protected FrameLayout bannerWrapper;
  /**
   * Set by onAdReady when it arrives before the 103 result; a later positive result then ends the
   * ad at once.
   */
  protected boolean loadFailed;
  protected boolean mobClickEnabled;
  /**
   * Set by the first launchNextActivity call, so later calls return early and onResume does not
   * start the flow again.
   */
  protected boolean navigated;
  protected RelativeLayout ad_extra_data;
  protected ImageView bannerImage;
  protected ImageView splashImage;
  /**
   * Subtracted from the ad's show time in the skip and click events; not assigned in this class.
   */
  protected long showStartTime;
  protected boolean sdkInitDone;
  /**
   * Set by a positive 103 result that arrives before onAdReady; a later onAdReady then ends the ad
   * at once.
   */
  protected boolean skipPending;
  /**
   * Holds the creation timestamp until the first onResume, then the elapsed time, then 0 to mark
   * it as reported.
   */
  private long startTime;
  /**
   * True from showing the shortcut dialog until the shortcut flag is saved, in onPause or
   * launchNextActivity.
   */
  protected boolean shortcutShown;
  private Dialog shortcutDialog;
  /**
   * Filled by the background lookup in prepareAdDownload. It is null if the lookup found nothing
   * or has not finished, and a click then starts a new download.
   */
  private DownloadManagerWrapper.DownloadTask2 downloadTask;
  /**
   * Last ACTION_DOWN position and skip-button bounds, attached to the ad click event.
   */
  private JSONObject touchData;

  @Override
  public boolean enableInitHook()
  {
    return false;
  }

  @Override
  public boolean enableMobClick() {
    return this.mobClickEnabled;
  }

  public boolean isAllowNetwork() {
    return this.allowNetwork;
  }

  @Override
  public void handleMsg(Message msg) {
    // Messages that arrive after onDestroy are dropped.
    if (this.alive) {
      boolean result = false;
      switch (msg.what) {
      case 103:
        // A missing or non-Boolean payload leaves result false, so onAdResult ends the ad early.
        try {
          result = ((Boolean)msg.obj).booleanValue();
        } catch (Exception e) {
        }
        onAdResult(result);
        break;
      case 100:
        launchNextActivity();
        break;
      case 102:
        onAdTimeout();
        break;
      case 101:
        continueToAd();
      }
    }
  }

  private boolean hasRequestedPermissions()
  {
    SharedPrefHelper sharedPrefs = SharedPrefHelper.from(this);
    return sharedPrefs.getBoolean("HAS_REQUEST_INITIAL_PERMISSIONS", false);
  }

  private void requestInitialPermissions()
  {
    if (hasRequestedPermissions()) {
      return;
    }
    SharedPrefHelper sharedPrefs = SharedPrefHelper.from(this);
    // The flag is written before the request, so the prompt is offered only once. Both callbacks
    // go on to the ad step whatever the answer.
    sharedPrefs.putBoolean("HAS_REQUEST_INITIAL_PERMISSIONS", true);
    PermissionHelper.newRequest(this).requestWithRationale(true, new PermissionCallback()
    {
      @Override
      public void onGranted(String... allGranted) {
        SplashBaseActivity.this.navigateNext();
      }

      @Override
      public void onDenied(String... denied) {
        SplashBaseActivity.this.navigateNext();
      }
    }
    , requiredPermissions);
  }

  public boolean shouldSkipAd()
  {
    return false;
  }

  public boolean shouldWaitForAd()
  {
    return false;
  }

  @Override
  public int getLayout()
  {
    return R.layout.splash_activity;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    // Taken before super.onCreate so that setup time counts toward the splash launch metric.
    this.startTime = System.currentTimeMillis();
    this.mActivityAnimType = 1;
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    this.allowNetwork = BaseAppData.getAllowNetwork(getApplicationContext());
    this.confirmPush = BaseAppData.getConfirmPush(getApplicationContext());
    this.alive = true;
    this.firstResume = true;
    this.navigated = false;
    bindViews();

    // Relaunch with reset-task and new-task flags when not started that way
    if ((intent != null) && ((intent.getFlags() & Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED) == 0)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setPackage(null);
      // This instance finishes and returns before the network, SDK and anti-spam setup, leaving
      // all of it to the relaunched instance.
      finish();
      startActivity(intent);
      return;
    }

    // Initialising the SDK here needs both network permission and push confirmation; otherwise
    // onResume does it.
    if (this.allowNetwork) {
      markNetworkAllowed();
      this.mobClickEnabled = true;
      if (this.confirmPush)
        initSdkIfNeeded();
    }
    // The cold-start device-info upload is deferred 5 seconds on the main looper.
    Handler handler = new Handler(Looper.getMainLooper());
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        AntiSpamManager.getInstance().uploadDeviceInfo(SplashBaseActivity.this, "cold_start");
      }
    }
    , 5000L);
  }

  @Override
  public void onPostCreate(Bundle savedInstanceState)
  {
    super.onPostCreate(savedInstanceState);

    // Lets a subclass leave before onResume. Because the navigated flag is set, the later onResume
    // does not start the flow again.
    if (shouldSkipAd())
      launchNextActivity();
  }

  @Override
  public void onResume()
  {
    // Called on every resume, but only the first call reports, because startTime is then zero.
    reportLaunchMonitor();
    super.onResume();
    Intent intent = getIntent();
    // The flow runs once per instance, and not at all after navigation.
    if ((this.firstResume) && (!this.navigated)) {
      this.firstResume = false;
      if (intent != null) {
        Bundle bundle = intent.getExtras();
        if ((bundle != null) && (bundle.getBoolean("from_notification"))) {
          MobClickCombiner.onEvent(this, "more_tab", "notify_click");
          MobClickCombiner.onEvent(this, "apn", "recall");
        }

      }

      // Covers the case where onCreate skipped init (no network or no push confirmation);
      // sdkInitDone prevents a second init.
      initSdkIfNeeded();
      // Order of checks: skip outright, then continue if permissions were asked before, then ask
      // for them if the splash prompt is enabled, else continue.
      if (shouldSkipAd()) {
        launchNextActivity();
      }
      else if (hasRequestedPermissions())
        navigateNext();
      else if (BaseAppData.inst().isSplashPermissionEnable())
        requestInitialPermissions();
      else
        navigateNext();
    }
  }

  private void markNetworkAllowed()
  {
    this.allowNetwork = true;
  }

  private void reportLaunchMonitor() {
    if (this.startTime == 0L)
      return;
    // Converts the timestamp to elapsed time; e.g. created at 1000 ms and resumed at 1450 ms
    // reports 450.
    this.startTime = (System.currentTimeMillis() - this.startTime);
    EssayMonitor.onLaunchMonitor("splash", this.startTime);
    this.startTime = 0L;
    EssayMonitor.onLaunchMonitor("application_to_splash", EssayMonitor.getLaunchSplashTime());
  }

  public void navigateNext() {
    // With the default shouldWaitForAd the shortcut dialog is never tried. If a subclass returns
    // true and the dialog shows, 101 is not posted and the dialog's dismissal calls continueToAd
    // instead. Posting 101 rather than calling directly lets handleMsg drop it after destruction.
    if ((!shouldWaitForAd()) || (!showShortcutDialog())) {
      Message msg = this.handler.obtainMessage(101);
      this.handler.sendMessageDelayed(msg, 0L);
    }
  }

  public boolean showShortcutDialog()
  {
    BaseAppData appData = BaseAppData.inst();
    // The shown flag is set before the dialog appears, so the offer is made once; the flag is
    // saved on pause or launch.
    if ((!appData.canCreateAppShortCut()) || (appData.getAppShortcutShowd())) {
      return false;
    }
    appData.setAppShortcutShowed(true);
    this.shortcutShown = true;
    try
    {
      final BaseActivity activity = this;
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setMessage(R.string.ss_hint_add_app_shortcut);
      builder.setPositiveButton(R.string.ss_confirm, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          DownloadFileUtils.addShortcut(activity, activity.getPackageName());
        }
      });
      builder.setNegativeButton(R.string.ss_cancel, null);
      AlertDialog dialog = builder.show();
      dialog.setOnDismissListener(
        new DialogInterface.OnDismissListener()
      {
        @Override
        public void onDismiss(DialogInterface dialog)
        {
          SplashBaseActivity.this.continueToAd();
        }
      });
      this.shortcutDialog = dialog;
    }
    catch (Exception e) {
      continueToAd();
    }

    return true;
  }

  public void continueToAd() {
    showAdOrNavigate();
  }

  private void onAdTimeout() {
    launchNextActivity();
  }

  @Override
  public void onPause()
  {
    super.onPause();
    // Persists the shortcut-shown flag once and clears the marker, so launchNextActivity does not
    // save it again.
    if (this.shortcutShown) {
      BaseAppData.inst().saveData(this);
      this.shortcutShown = false;
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Request code 101 is used for the ad's open-url and browser activities; returning from either
    // ends the ad with 102.
    if (requestCode == 101)
      this.handler.sendEmptyMessage(102);
  }

  public void launchNextActivity()
  {
    // Pending 100 is removed even when this call returns early.
    this.handler.removeMessages(100);
    if (this.navigated)
      return;
    this.navigated = true;
    // navigated is already set, so a dead activity never launches later either.
    if (!this.alive) {
      return;
    }
    if (this.shortcutShown) {
      BaseAppData.inst().saveData(this);
      this.shortcutShown = false;
    }
    Intent intent = createNextIntent();
    startActivity(intent);

    // Finishes unless something else already did.
    if (!isFinishing())
      finish();
  }

  public void initSdkIfNeeded()
  {
    // Guards initSdk so the calls from onCreate and onResume run it at most once.
    if (!this.sdkInitDone) {
      initSdk();
      this.sdkInitDone = true;
    }
  }

  public void bindViews()
  {
    this.splashImage = ((ImageView)findViewById(R.id.splash_view));
    this.bannerImage = ((ImageView)findViewById(R.id.banner_view));
    this.bannerWrapper = ((FrameLayout)findViewById(R.id.banner_wrapper));
    this.adClickView = ((ImageView)findViewById(R.id.ad_click));
    this.adIgnoreView = findViewById(R.id.ad_ignore);
    this.adSkipLoading = ((ImageView)findViewById(R.id.ad_skip_loading));
    this.ad_extra_data = ((RelativeLayout)findViewById(R.id.root_layout));
  }

  public void initSdk()
  {
    BaseAppData.inst().tryInit(this);
  }

  private void showAdOrNavigate()
  {
    // When adEnabled is false, this step neither shows an ad nor navigates.
    if (this.adEnabled) {
      // With no ad, or a failed show, the flow goes straight to the next activity.
      if (!showAdIfAvailable())
        onAdTimeout();
    }
  }

  private boolean showAdIfAvailable()
  {
    AdModule.SplashAdConfig adConfig = AdModule.getInstance(this).getSplashAd();
    if (adConfig != null) {
      return displayAd(adConfig);
    }
    return false;
  }

  private boolean displayAd(final AdModule.AdInfo adInfo)
  {
    // The download lookup starts before the ad shows, so its result may be ready by the time the
    // user clicks.
    prepareAdDownload(adInfo);
    AdModule adModule = AdModule.getInstance(this);

    // This one-element array lets showSplashAd hand back a Boolean, which becomes the 103 payload.
    Boolean[] showTimeRef = { Boolean.valueOf(false) };
    boolean show_succ = adModule.showSplashAd(this, adInfo, this.bannerImage, this.bannerWrapper, this.splashImage, this.gifListener, showTimeRef);
    if (!show_succ) {
      return false;
    }

    // showClickButton and showSkipButton must equal 1 to show their views.
    this.adClickView.setVisibility(adInfo.showClickButton == 1 ? View.VISIBLE : View.GONE);
    this.adClickView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SplashBaseActivity.this.onAdClicked(adInfo, false);
      }
    });
    this.adIgnoreView.setVisibility(adInfo.showSkipButton == 1 ? View.VISIBLE : View.GONE);
    this.adIgnoreView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SplashBaseActivity.this.onAdSkipped(adInfo);
      }
    });
    if (this.splashImage != null) {
      if (!adInfo.hasImage()) {
        this.ad_extra_data.setBackgroundResource(R.drawable.splash_bg_no_image);
      }

      Animation animation = AnimationUtils.loadAnimation(this, R.anim.splash_fade_in);
      this.splashImage.startAnimation(animation);

      this.splashImage.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          SplashBaseActivity.this.onAdClicked(adInfo, true);
        }
      });
    }
    // 102 ends the ad at the longer of displayDuration and getShowTime, and 103 reports the show
    // result at the shorter. For example, 3000 and 5000 send 103 at 3 s and 102 at 5 s, and
    // onAdResult may end the ad early at 3 s.
    this.handler.sendEmptyMessageDelayed(102, Math.max(adInfo.displayDuration, adInfo.getShowTime()));
    Message deliveryMsg = this.handler.obtainMessage(103, showTimeRef[0]);
    this.handler.sendMessageDelayed(deliveryMsg, Math.min(adInfo.displayDuration, adInfo.getShowTime()));
    EssayMonitor.monitorStatusRate("essay_ad_splash", 0, null);

    return true;
  }

  private void prepareAdDownload(final AdModule.AdInfo adInfo)
  {
    if ((adInfo == null) || (TextUtils.isEmpty(adInfo.downloadUrl))) {
      return;
    }

    // Runs on a new thread and fills the field for whichever downloader isAppDownloaderEnable
    // selects at that moment; onAdClicked makes the same choice.
    new Thread() { public void run() {
      if (!BaseAppData.inst().isAppDownloaderEnable())
      {
        DownloadManagerWrapper instance = DownloadManagerWrapper.inst(SplashBaseActivity.this);
        SplashBaseActivity.this.downloadTask = instance.queryByUrl(adInfo.downloadUrl);
      }
      else
        SplashBaseActivity.this.appDownloadInfo = AppDownloaderHolder.getInstance().getDownloadInfo(SplashBaseActivity.this, adInfo.downloadUrl);
    }
    }
    .start();
  }

  /**
   * Pairs with onAdReady: a negative result, or onAdReady having come first, replaces the pending
   * 102 with an immediate one. Otherwise skipPending waits for onAdReady.
   */
  private void onAdResult(boolean show) {
    if (this.adClicked)
      return;
    if ((!show) || (this.loadFailed)) {
      this.handler.removeMessages(102);
      this.handler.obtainMessage(102).sendToTarget();
    }
    else {
      this.skipPending = true;
    }
  }

  /**
   * Whichever of this and a positive onAdResult arrives second ends the ad at once; the first only
   * sets its flag.
   */
  private void onAdReady() {
    if (this.adClicked) {
      return;
    }
    if (this.skipPending) {
      this.handler.removeMessages(102);
      this.handler.obtainMessage(102).sendToTarget();
    }
    else {
      this.loadFailed = true;
    }
  }

  private void onAdSkipped(AdModule.AdInfo adInfo)
  {
    JSONObject extraJson = null;
    try {
      extraJson = new JSONObject();
      // Elapsed show time sent with the skip event.
      extraJson.put("show_time", adInfo.getShowTime() - this.showStartTime);
      if (!StringUtils.isEmpty(adInfo.logExtra)) {
        extraJson.put("log_extra", adInfo.logExtra);
      }
    }
    catch (Exception e) {
      extraJson = null;
    }
    MobClickCombiner.onEvent(this, "splash_ad", "skip", adInfo.id, 0L, extraJson);
    // Marks the ad as handled and cancels pending result and timeout messages, so the immediate
    // 102 below is the only exit.
    this.adClicked = true;
    this.handler.removeMessages(103);
    this.handler.removeMessages(102);

    View parentView = this.adIgnoreView.findViewById(R.id.skip_real);
    // The skip button keeps its space (INVISIBLE) while the spinner shows.
    parentView.setVisibility(View.INVISIBLE);

    this.adSkipLoading.setVisibility(View.VISIBLE);
    // Rotates about its own centre, one turn per 800 ms, repeating
    // without end.
    RotateAnimation animation = new RotateAnimation(0.0F, 359.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
    animation.setDuration(800L);
    animation.setRepeatCount(Animation.INFINITE);
    animation.setRepeatMode(Animation.RESTART);
    animation.setInterpolator(new LinearInterpolator());
    this.adSkipLoading.startAnimation(animation);

    // The spinner stays until the next activity starts.
    this.handler.obtainMessage(102).sendToTarget();
  }

  void onAdClicked(final AdModule.AdInfo adInfo, boolean imageClicked)
  {
    JSONObject extraJson = null;
    try {
      extraJson = new JSONObject();
      extraJson.put("show_time", adInfo.getShowTime() - this.showStartTime);
      // area is 0 for a tap on the ad image and 1 for the click button.
      extraJson.put("area", imageClicked ? 0 : 1);
      if (!StringUtils.isEmpty(adInfo.logExtra)) {
        extraJson.put("log_extra", adInfo.logExtra);
      }

      if (this.touchData != null) {
        extraJson.put("ad_extra_data", this.touchData.toString());
      }
    } catch (Exception e) {
      extraJson = null;
    }
    MobClickCombiner.onEvent(this, "splash_ad", "click", adInfo.id, 0L, extraJson);

    this.adClicked = true;
    // Cancels result, launch and timeout messages so the ad screen stays while the click is
    // handled; each branch below sends its own 102 or starts another activity.
    this.handler.removeMessages(103);
    this.handler.removeMessages(100);
    this.handler.removeMessages(102);

    // If the VIEW intent cannot start, the exception is swallowed and the type-based handling
    // below runs instead.
    if (!StringUtils.isEmpty(adInfo.openUrl)) {
      try {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(adInfo.openUrl));
        startActivityForResult(intent, 101);
        return;
      }
      catch (Exception e) {
      }
    }
    // type 2 opens a web page, type 1 installs or launches an app
    if (2 == adInfo.type)
    {
      openAdBrowser(adInfo);
    }
    else if (1 == adInfo.type) {
      // An installed advertised app is launched and the splash closes; if launching fails, the
      // code falls through to the download.
      if ((!StringUtils.isEmpty(adInfo.packageName)) && 
        (DownloadFileUtils.isAppInstalled(this, adInfo.packageName))) {
        try {
          Intent intent = DownloadFileUtils.getLaunchIntent(this, adInfo.packageName);
          startActivity(intent);
          finish();
          return;
        } catch (Exception e) {
        }
      }
      // Built once and attached to whichever download starts, in both the direct path and the
      // dialog path.
      final JSONObject downloadExtra = AdLinkInfo.buildEventParams(adInfo.id, 4, extraJson, null, null);
      // An empty downloadAlert starts the download immediately; otherwise a non-cancelable dialog
      // asks first.
      if (StringUtils.isEmpty(adInfo.downloadAlert)) {
        if (!BaseAppData.inst().isAppDownloaderEnable()) {
          // Resumes the task found by the background lookup, or starts a new download, and
          // attaches the event extra to its id.
          if (this.downloadTask != null) {
            DownloadManagerWrapper.resumeTask(this, this.downloadTask.status, this.downloadTask.id);

            DownloadManagerWrapper.inst(this).addExtra(Long.valueOf(this.downloadTask.id), null, downloadExtra);
          } else {
            long id = AppDownloadUtils.startDownload(adInfo.downloadUrl, adInfo.appName, this, true, null);
            DownloadManagerWrapper.inst(this).addExtra(Long.valueOf(id), null, downloadExtra);
          }
        }
        else if ((this.appDownloadInfo != null) && ((this.appDownloadInfo.getStatus() == DownloadInfo.STATUS_SUCCEEDED) || (Downloader.getInstance(this).canResume(this.appDownloadInfo.getId()))))
        {
          // A finished or resumable earlier download is resumed; otherwise a new request is made.
          AppDownloaderHolder.getInstance().resumeDownload(this, this.appDownloadInfo.getId(), this.appDownloadInfo.getStatus());
        } else {
          AppDownloadRequest request = new AppDownloadRequest(this, adInfo.downloadUrl);
          AppDownloadUtils.downloadApp(true, null, request.setName(adInfo.appName).setExtra(downloadExtra.toString()));
        }

        // The ad ends right after the download is started.
        this.handler.sendEmptyMessage(102);
        MobClickCombiner.onEvent(this, "splash_ad", "download_confirm", adInfo.id, 0L, extraJson);
      } else {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(adInfo.downloadAlert);
        // Back presses cannot dismiss the dialog, so it closes through one of its two buttons, and
        // both send 102.
        builder.setCancelable(false);

        final JSONObject extra = extraJson;
        builder.setPositiveButton(R.string.splash_app_download_confirm, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Same download choice as the branch without an alert.
            if (!BaseAppData.inst().isAppDownloaderEnable()) {
              if (SplashBaseActivity.this.downloadTask != null) {
                DownloadManagerWrapper.resumeTask(SplashBaseActivity.this, SplashBaseActivity.this.downloadTask.status, SplashBaseActivity.this.downloadTask.id);

                DownloadManagerWrapper.inst(SplashBaseActivity.this).addExtra(Long.valueOf(SplashBaseActivity.this.downloadTask.id), null, downloadExtra);
              } else {
                long id = AppDownloadUtils.startDownload(adInfo.downloadUrl, adInfo.appName, SplashBaseActivity.this, true, null);
                DownloadManagerWrapper.inst(SplashBaseActivity.this).addExtra(Long.valueOf(id), null, downloadExtra);
              }
            }
            else if ((SplashBaseActivity.this.appDownloadInfo != null) && ((SplashBaseActivity.this.appDownloadInfo.getStatus() == DownloadInfo.STATUS_SUCCEEDED) || (Downloader.getInstance(SplashBaseActivity.this).canResume(SplashBaseActivity.this.appDownloadInfo.getId()))))
            {
              AppDownloaderHolder.getInstance().resumeDownload(SplashBaseActivity.this, SplashBaseActivity.this.appDownloadInfo.getId(), SplashBaseActivity.this.appDownloadInfo.getStatus());
            } else {
              AppDownloadRequest request = new AppDownloadRequest(SplashBaseActivity.this, adInfo.downloadUrl);
              AppDownloadUtils.downloadApp(true, null, request.setName(adInfo.appName).setExtra(downloadExtra.toString()));
            }

            SplashBaseActivity.this.handler.sendEmptyMessage(102);
            MobClickCombiner.onEvent(SplashBaseActivity.this, "splash_ad", "download_confirm", adInfo.id, 0L, extra);
          }
        });
        builder.setNegativeButton(R.string.splash_app_download_cancel, new DialogInterface.OnClickListener()
        {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            SplashBaseActivity.this.handler.sendEmptyMessage(102);
            MobClickCombiner.onEvent(SplashBaseActivity.this, "splash_ad", "download_cancel", adInfo.id, 0L, extra);
          }
        });
        builder.create().show();
      }
    } else {
      // Any other ad type just ends the ad.
      this.handler.sendEmptyMessage(102);
    }
  }

  public void openAdBrowser(AdModule.AdInfo adInfo)
  {
    // When isHttpUrl rejects webUrl, the ad ends at once instead of opening the browser.
    if (AppDownloadUtils.isHttpUrl(adInfo.webUrl)) {
      Intent intent = new Intent(this, BrowserActivity.class);
      intent.setData(Uri.parse(adInfo.webUrl));
      if (!StringUtils.isEmpty(adInfo.webTitle)) {
        intent.putExtra("title", adInfo.webTitle);
      }
      // The ad's orientation is passed to BrowserActivity; the title is added only when non-empty.
      intent.putExtra("orientation", adInfo.orientation);
      startActivityForResult(intent, 101);
    } else {
      this.handler.sendEmptyMessage(102);
    }
  }

  /**
   * Empty on purpose: the back key is ignored, so it cannot cut the splash flow short.
   */
  @Override
  public void onBackPressed()
  {
  }

  @Override
  public void onDestroy() {
    if (this.shortcutDialog != null) {
      this.shortcutDialog.dismiss();
    }
    // 103 is not removed here, but handleMsg ignores it once alive is false.
    this.handler.removeMessages(100);
    this.handler.removeMessages(101);
    this.handler.removeMessages(102);
    this.alive = false;
    super.onDestroy();
    // Stops the endless skip spinner started in onAdSkipped.
    if (this.adSkipLoading != null)
      this.adSkipLoading.clearAnimation();
  }

  /**
   * Supplied by the subclass and started by launchNextActivity.
   */
  public abstract Intent createNextIntent();

  @Override
  public int getRootViewId()
  {
    return -1;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev)
  {
    // Record the touch position and skip-button bounds for the ad click event
    if ((ev.getAction() == MotionEvent.ACTION_DOWN) && (this.ad_extra_data != null)) {
      int touch_x = (int)ev.getX();
      // Y is taken relative to the root layout's top while X stays raw; e.g. raw y 600 with the
      // layout top at 75 gives click_y 525.
      int touch_y = (int)ev.getY() - this.ad_extra_data.getTop();
      int rd_x = 0;
      int rd_y = 0;
      int lu_x = 0;
      int lu_y = 0;
      if (this.adIgnoreView != null) {
        // Skip-view edges: left and top go in lu_*, right and bottom in rd_*; all four stay 0 when
        // there is no skip view.
        rd_y = this.adIgnoreView.getBottom();
        rd_x = this.adIgnoreView.getRight();
        lu_x = this.adIgnoreView.getLeft();
        lu_y = this.adIgnoreView.getTop();
      }
      JSONObject extraData = null;
      try {
        extraData = new JSONObject();
        extraData.put("rd_y", rd_y);
        extraData.put("rd_x", rd_x);
        extraData.put("click_x", touch_x);
        extraData.put("click_y", touch_y);
        extraData.put("lu_x", lu_x);
        extraData.put("lu_y", lu_y);
      }
      catch (Exception e)
      {
        // A failed JSON build clears touchData rather than keeping an older touch.
        extraData = null;
      }

      // Overwritten by every ACTION_DOWN, so the click event carries the touch that began the
      // click.
      this.touchData = extraData;
    }
    // The event is always passed on; recording never consumes a touch.
    return super.dispatchTouchEvent(ev);
  }
}
