/*
 * Shows a splash ad when the app returns to the foreground, and closes it once the ad has run its
 * course or the user acts on it. startSplashIfNeeded launches the activity with a capability flag.
 * onCreate checks that flag and a recorded pause time, and showSplashAd binds the ad through
 * AdModule, wires the three clickable views and queues two timed messages. Closing runs through
 * splashHandler: message 103 goes back, 102 finishes through finishSplash, and 104 reports ad
 * readiness, which together with the GIF-end callback decides when 103 is sent early. adHandled,
 * set by a skip or a click, stops that automatic close logic from acting again.
 */
package com.ss.android.essay.module.ad;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.common.util.DownloadFileUtils;
import com.ss.android.download.DownloadManagerWrapper;
import com.ss.android.newmedia.AppDownloadUtils;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.sdk.activity.BaseActivity;
import com.ss.android.sdk.activity.BrowserActivity;
import com.ss.android.socialbase.appdownloader.AppDownloadRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashAdActivity extends BaseActivity implements com.bytedance.common.utility.collection.WeakHandler.IHandler {
    /**
     * Every method below first asks PatchProxy whether a patch for its id is registered on this
     * field. If one is, the patch runs instead of the body and its result is returned.
     */
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Returns true only after starting cls. If z is true, the context is null, the app-level
     * resume switch is off or AdModule refuses a splash, it returns false and starts nothing. The
     * extra carries bit 1, which onCreate requires before it shows anything.
     */
    public static boolean startSplashIfNeeded(Context context, Class<?> cls, boolean z) {
        if (PatchProxy.isSupport(new Object[]{context, cls, new Byte(z ? (byte) 1 : (byte) 0)}, null, patchRedirect, true, 11440, new Class[]{Context.class, Class.class, Boolean.TYPE}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context, cls, new Byte(z ? (byte) 1 : (byte) 0)}, null, patchRedirect, true, 11440, new Class[]{Context.class, Class.class, Boolean.TYPE}, Boolean.TYPE)).booleanValue();
        } else if (z) {
            return false;
        } else if (BaseAppData.inst().shouldShowSplashAdWhenResume() && context != null) {
            if (!AdModule.getInstance(context).canShowSplashAd(false)) {
                return false;
            }
            Intent intent = new Intent(context, cls);
            intent.putExtra("show_type_capability", 1);
            context.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.splash_activity;
    }

    private RelativeLayout rootLayout;
    protected ImageView adClickView;
    protected View adIgnoreView;
    protected ImageView adSkipView;
    protected ImageView bannerView;
    protected FrameLayout bannerWrapper;
    private ImageView splashView;
    protected long startTime = 0;
    /**
     * Bound to this activity, so messages posted here arrive in handleMsg.
     */
    protected com.bytedance.common.utility.collection.WeakHandler splashHandler = new com.bytedance.common.utility.collection.WeakHandler(this);
    /**
     * Stays -1 until onCreate reads the app's recorded pause time. A value of 0 or less makes the
     * activity leave at once.
     */
    private long activityPauseTime = -1;
    /**
     * Set when message 104 arrives with true before the GIF has ended, so that onGifEnd does the
     * close instead.
     */
    protected boolean skipPending = false;
    /**
     * Set by onGifEnd when the GIF ends before any skip is pending. A later onAdReady then closes
     * at once.
     */
    protected boolean timerExpired = false;
    /**
     * True after a skip or a click. From then on onAdReady and onGifEnd do nothing, so they cannot
     * close the splash while the user's action is under way.
     */
    protected boolean adHandled = false;
    /**
     * Holds the latest ACTION_DOWN position and skip-button bounds from dispatchTouchEvent. It is
     * null if no touch has been seen or if building the JSON failed. onAdClicked attaches it as a
     * string.
     */
    private JSONObject touchInfo;

    /**
     * Every early exit goes through onBackPressed, which finishes the activity. Views are looked
     * up only after the pause-time check, so on that exit they stay null, and onDestroy allows for
     * this.
     */
    @Override
    public void onCreate(Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{bundle}, this, patchRedirect, false, 11441, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{bundle}, this, patchRedirect, false, 11441, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(bundle);
        this.activityPauseTime = BaseAppData.inst().getActivityPauseTime();
        if (this.activityPauseTime <= 0) {
            onBackPressed();
            return;
        }
        this.rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        this.splashView = (ImageView) findViewById(R.id.splash_view);
        this.bannerView = (ImageView) findViewById(R.id.banner_view);
        this.bannerWrapper = (FrameLayout) findViewById(R.id.banner_wrapper);
        this.adClickView = (ImageView) findViewById(R.id.ad_click);
        this.adIgnoreView = findViewById(R.id.ad_ignore);
        this.adSkipView = (ImageView) findViewById(R.id.ad_skip_loading);
        this.rootLayout.setBackgroundResource(R.drawable.splash_bg);
        // The splash shows only when the intent's show_type_capability has bit 1 set and
        // showSplashAd succeeds. For example, a value of 2 gives 2 & 1 = 0, and the activity
        // leaves.
        Intent intent = getIntent();
        if (intent == null) {
            onBackPressed();
        } else if ((intent.getIntExtra("show_type_capability", 0) & 1) != 1 || !showSplashAd()) {
            onBackPressed();
        }
    }

    /**
     * Returns false without touching the views when AdModule has no splash config or cannot bind
     * it, and onCreate then leaves. On success it registers the click handlers and queues the
     * close and ready messages.
     */
    private boolean showSplashAd() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 11442, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 11442, new Class[0], Boolean.TYPE)).booleanValue();
        }
        AdModule adModule = AdModule.getInstance(this);
        AdModule.SplashAdConfig splashAd = adModule.getSplashAd();
        if (splashAd == null) {
            return false;
        }
        // One-element holder that showSplashAd may set. Its value is read once binding returns and
        // travels as the obj of message 104.
        Boolean[] boolArr = new Boolean[]{Boolean.valueOf(false)};
        if (!adModule.showSplashAd(this, splashAd, this.bannerView, this.bannerWrapper, this.splashView, this.gifCallback, boolArr)) {
            return false;
        }
        // Swapped only after binding succeeded. A failed bind leaves the splash_bg set in
        // onCreate.
        this.rootLayout.setBackgroundResource(R.drawable.splash_bg_no_image);
        // The button shows only when the flag equals 1.
        this.adClickView.setVisibility(splashAd.showClickButton == 1 ? View.VISIBLE : View.GONE);
        // Final copies let the anonymous listeners reach the config. The image and the click
        // button both go to onAdClicked and are told apart by its second argument.
        final AdModule.SplashAdConfig splashAdConfig = splashAd;
        this.adClickView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, 11379, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, 11379, new Class[]{View.class}, Void.TYPE);
                } else {
                    SplashAdActivity.this.onAdClicked(splashAdConfig, false);
                }
            }
        });
        // Follows the same rule as the click button: the skip view appears only when
        // showSkipButton is 1, though its listener is set either way.
        this.adIgnoreView.setVisibility(splashAd.showSkipButton == 1 ? View.VISIBLE : View.GONE);
        final AdModule.SplashAdConfig splashAdConfig2 = splashAd;
        this.adIgnoreView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, 11331, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, 11331, new Class[]{View.class}, Void.TYPE);
                } else {
                    SplashAdActivity.this.skipAd(splashAdConfig2);
                }
            }
        });
        final AdModule.SplashAdConfig splashAdConfig3 = splashAd;
        this.splashView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, 11352, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, 11352, new Class[]{View.class}, Void.TYPE);
                } else {
                    SplashAdActivity.this.onAdClicked(splashAdConfig3, true);
                }
            }
        });
        // The close is queued at the longer of the two durations and the ready message at the
        // shorter, so 104 is due no later than 103. For example, with showTime 3000 and a display
        // time of 5000, 104 fires at 3000 ms and 103 at 5000 ms, unless something reschedules the
        // close.
        scheduleClose(Math.max(splashAd.showTime, splashAd.getDisplayTime()));
        this.splashHandler.sendMessageDelayed(this.splashHandler.obtainMessage(104, boolArr[0]), Math.min(splashAd.showTime, splashAd.getDisplayTime()));
        return true;
    }

    /**
     * With z true, the close waits for the GIF to end: if the GIF has not ended yet, skipPending
     * is set and onGifEnd closes later, and if it already ended, the splash closes now. With z
     * false it closes now. In the 3000/5000 example, a 104 carrying true at 3000 ms and a GIF
     * ending at 4200 ms give a close at 4200 ms, before the queued 103.
     */
    private void onAdReady(boolean z) {
        if (PatchProxy.isSupport(new Object[]{new Byte(z ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 11443, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(z ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 11443, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        if (!this.adHandled) {
            if (z && !this.timerExpired) {
                this.skipPending = true;
            } else {
                scheduleClose(0);
            }
        }
    }

    /**
     * Passed to AdModule.showSplashAd. Both overridden callbacks lead to the same onGifEnd
     * handling.
     */
    private pl.droidsonroids.gif.h gifCallback = new pl.droidsonroids.gif.h() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public void a() {
            if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 11345, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 11345, new Class[0], Void.TYPE);
            } else {
                SplashAdActivity.this.onGifEnd();
            }
        }

        @Override
        public void b() {
            if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 11346, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 11346, new Class[0], Void.TYPE);
            } else {
                SplashAdActivity.this.onGifEnd();
            }
        }
    };

    /**
     * Counterpart of onAdReady. Whichever of the two runs second performs the close when a skip is
     * pending, and once adHandled is set neither one acts.
     */
    private void onGifEnd() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 11444, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 11444, new Class[0], Void.TYPE);
        } else if (!this.adHandled) {
            if (this.skipPending) {
                scheduleClose(0);
            } else {
                this.timerExpired = true;
            }
        }
    }

    /**
     * Removing the queued 103 first keeps at most one close from this method pending, so a later
     * call replaces an earlier delay. For example, a close queued for 5000 ms becomes immediate
     * when scheduleClose(0) runs at 1000 ms.
     */
    private void scheduleClose(long delayMs) {
        if (PatchProxy.isSupport(new Object[]{new Long(delayMs)}, this, patchRedirect, false, 11445, new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(delayMs)}, this, patchRedirect, false, 11445, new Class[]{Long.TYPE}, Void.TYPE);
            return;
        }
        this.splashHandler.removeMessages(103);
        this.splashHandler.sendMessageDelayed(this.splashHandler.obtainMessage(103), delayMs);
    }

    /**
     * Logs the skip, then marks the ad handled and drops message 104 so the ready and GIF paths
     * stay silent. It then swaps the skip label for a spinning indicator and closes at once. If
     * building the JSON throws, the event is still sent, with null params.
     */
    private void skipAd(final AdModule.AdInfo adInfo) {
        if (PatchProxy.isSupport(new Object[]{adInfo}, this, patchRedirect, false, 11446, new Class[]{AdModule.AdInfo.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{adInfo}, this, patchRedirect, false, 11446, new Class[]{AdModule.AdInfo.class}, Void.TYPE);
            return;
        }
        JSONObject jSONObject;
        try {
            jSONObject = new JSONObject();
            jSONObject.put("show_time", adInfo.getDisplayTime() - this.startTime);
            if (!StringUtils.isEmpty(adInfo.logExtra)) {
                jSONObject.put("log_extra", adInfo.logExtra);
            }
        } catch (Exception e) {
            jSONObject = null;
        }
        MobClickCombiner.onEvent(this, "splash_ad", "skip", adInfo.adId, 0, jSONObject);
        this.adHandled = true;
        this.splashHandler.removeMessages(104);
        // INVISIBLE keeps the button's space in the layout while the spinner
        // shows.
        this.adIgnoreView.findViewById(R.id.skip_real).setVisibility(View.INVISIBLE);
        this.adSkipView.setVisibility(View.VISIBLE);
        // One full turn about the view's own centre every 800 ms. It
        // repeats forever from the start each time; onDestroy clears it.
        RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 359.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(800);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        this.adSkipView.startAnimation(rotateAnimation);
        scheduleClose(0);
    }

    /**
     * imageTapped is true for a tap on the splash image (area 0) and false for the click button
     * (area 1).
     */
    private void onAdClicked(final AdModule.AdInfo adInfo, boolean imageTapped) {
        if (PatchProxy.isSupport(new Object[]{adInfo, new Byte(imageTapped ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 11447, new Class[]{AdModule.AdInfo.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{adInfo, new Byte(imageTapped ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 11447, new Class[]{AdModule.AdInfo.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        // Builds the click event's params first, falling back to null if any put throws. It then
        // marks the ad handled and clears messages 104, 102 and 103, so no timed close removes the
        // activity while a target opens or the download dialog waits.
        JSONObject jSONObject;
        try {
            jSONObject = new JSONObject();
            jSONObject.put("show_time", adInfo.getDisplayTime() - this.startTime);
            jSONObject.put("area", imageTapped ? 0 : 1);
            if (!StringUtils.isEmpty(adInfo.logExtra)) {
                jSONObject.put("log_extra", adInfo.logExtra);
            }
            if (this.touchInfo != null) {
                jSONObject.put("ad_extra_data", this.touchInfo.toString());
            }
        } catch (Exception e) {
            jSONObject = null;
        }
        this.adHandled = true;
        this.splashHandler.removeMessages(104);
        this.splashHandler.removeMessages(102);
        this.splashHandler.removeMessages(103);
        MobClickCombiner.onEvent(this, "splash_ad", "click", adInfo.adId, 0, jSONObject);
        String str;
        // An openUrl deep link takes priority over the type. If starting it throws, for example
        // when no app handles the URI, the exception is swallowed and the type-based handling
        // below runs instead.
        if (!StringUtils.isEmpty(adInfo.openUrl)) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(adInfo.openUrl));
                startActivity(intent);
                this.splashHandler.removeMessages(102);
                finish();
                return;
            } catch (Exception e2) {
            }
        }
        // Type 2 opens webUrl in the browser activity for result 101. A URL that is not HTTP just
        // closes the splash through 103.
        if (2 == adInfo.type) {
            str = adInfo.webUrl;
            if (AppDownloadUtils.isHttpUrl(str)) {
                Intent intent = new Intent(this, getBrowserClass());
                intent.setData(Uri.parse(str));
                if (!StringUtils.isEmpty(adInfo.webTitle)) {
                    intent.putExtra("title", adInfo.webTitle);
                }
                intent.putExtra("ad_id", adInfo.adId);
                intent.putExtra("bundle_download_app_log_extra", adInfo.logExtra);
                intent.putExtra("orientation", adInfo.orientation);
                // The splash stays up behind the browser. When the browser returns,
                // onActivityResult sees code 101 and finishes the splash through message 102.
                startActivityForResult(intent, 101);
                return;
            }
            this.splashHandler.sendEmptyMessage(103);
        } else if (1 == adInfo.type) {
            // Open the app directly when it is already installed
            if (!StringUtils.isEmpty(adInfo.packageName) && DownloadFileUtils.isInstalledApp(this, adInfo.packageName)) {
                try {
                    startActivity(DownloadFileUtils.getLaunchIntent(this, adInfo.packageName));
                    finish();
                    return;
                } catch (Exception e3) {
                }
            }
            // Built before the branch so that the immediate download and the dialog's confirm
            // button attach the same extra to the download task.
            final JSONObject downloadExtra = AdLinkInfo.buildEventParams(adInfo.adId, 4, jSONObject, null, null);
            final JSONObject jSONObject2;
            final JSONObject jSONObject3;
            // When there is no alert text, the download starts at once without confirmation.
            // Otherwise the user must confirm in a dialog.
            if (StringUtils.isEmpty(adInfo.downloadAlert)) {
                jSONObject2 = jSONObject;
                JSONObject downloadEvent = new JSONObject();
                JSONObject downloadExt = new JSONObject();
                try {
                    downloadExt.put("url", adInfo.downloadUrl);
                    downloadExt.put("ad_id", adInfo.adId);
                    downloadEvent.put("label", "splash_ad");
                    downloadEvent.put("ext_json", downloadExt);
                } catch (JSONException e4) {
                }
                // The app-level switch decides which downloader runs. The first receives the extra
                // inside the request, and the second has it attached to the download id it
                // returns.
                if (BaseAppData.inst().isAppDownloaderEnable()) {
                    AppDownloadUtils.startAppDownloadTaskWithPermission(true, downloadEvent, new AppDownloadRequest(this, adInfo.downloadUrl).setName(adInfo.appName).setExtra(downloadExtra.toString()));
                } else {
                    DownloadManagerWrapper.getInstance(this).setDownloadExtra(Long.valueOf(AppDownloadUtils.startDownloadWithExtra(adInfo.downloadUrl, adInfo.appName, this, true, downloadEvent)), null, downloadExtra);
                }
                this.splashHandler.sendEmptyMessage(103);
                MobClickCombiner.onEvent(this, "splash_ad", "download_confirm", adInfo.adId, 0, jSONObject2);
                return;
            }
            jSONObject2 = jSONObject;
            jSONObject3 = jSONObject2;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(adInfo.downloadAlert);
            // The dialog cannot be cancelled, so back presses and outside taps do not dismiss it.
            // Because 103 was cleared above, the splash stays until the user picks a button.
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.splash_app_download_confirm, new DialogInterface.OnClickListener() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (PatchProxy.isSupport(new Object[]{dialogInterface, new Integer(i)}, this, patchRedirect, false, 11305, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{dialogInterface, new Integer(i)}, this, patchRedirect, false, 11305, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
                        return;
                    }
                    JSONObject extJson;
                    JSONObject downloadInfo = new JSONObject();
                    extJson = new JSONObject();
                    try {
                        extJson.put("url", adInfo.downloadUrl);
                        extJson.put("ad_id", adInfo.adId);
                        downloadInfo.put("label", "splash_ad");
                        downloadInfo.put("ext_json", extJson);
                    } catch (JSONException e) {
                    }
                    // Repeats the download steps of the no-alert path, building the event JSON
                    // again from the ad's URL and id when confirm is pressed.
                    if (BaseAppData.inst().isAppDownloaderEnable()) {
                        AppDownloadUtils.startAppDownloadTaskWithPermission(true, downloadInfo, new AppDownloadRequest(SplashAdActivity.this, adInfo.downloadUrl).setName(adInfo.appName).setExtra(downloadExtra.toString()));
                    } else {
                        DownloadManagerWrapper.getInstance(SplashAdActivity.this).setDownloadExtra(Long.valueOf(AppDownloadUtils.startDownloadWithExtra(adInfo.downloadUrl, adInfo.appName, SplashAdActivity.this, true, downloadInfo)), null, downloadExtra);
                    }
                    SplashAdActivity.this.splashHandler.sendEmptyMessage(103);
                    MobClickCombiner.onEvent(SplashAdActivity.this, "splash_ad", "download_confirm", adInfo.adId, 0, jSONObject3);
                }
            });
            builder.setNegativeButton(R.string.splash_app_download_cancel, new DialogInterface.OnClickListener() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (PatchProxy.isSupport(new Object[]{dialogInterface, new Integer(i)}, this, patchRedirect, false, 11349, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{dialogInterface, new Integer(i)}, this, patchRedirect, false, 11349, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
                        return;
                    }
                    // Cancel closes the splash without downloading and logs the cancel event with
                    // the click params.
                    SplashAdActivity.this.splashHandler.sendEmptyMessage(103);
                    MobClickCombiner.onEvent(SplashAdActivity.this, "splash_ad", "download_cancel", adInfo.adId, 0, jSONObject2);
                }
            });
            builder.create().show();
        } else {
            // Any other type just finishes the splash through message 102.
            this.splashHandler.sendEmptyMessage(102);
        }
    }

    /**
     * The type-2 web branch starts whatever class this returns, so overriding it changes the
     * browser screen.
     */
    public Class<?> getBrowserClass() {
        return BrowserActivity.class;
    }

    /**
     * Handler for message 102. It ends the activity the same way 103 does, through onBackPressed.
     */
    private void finishSplash() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 11448, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 11448, new Class[0], Void.TYPE);
        } else {
            onBackPressed();
        }
    }

    /**
     * Messages are ignored once isViewValid reports false, so a close queued earlier does nothing
     * after that point.
     */
    @Override
    public void handleMsg(Message message) {
        if (PatchProxy.isSupport(new Object[]{message}, this, patchRedirect, false, 11449, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{message}, this, patchRedirect, false, 11449, new Class[]{Message.class}, Void.TYPE);
        } else if (isViewValid()) {
            boolean z;
            switch (message.what) {
                case 102:
                    finishSplash();
                    return;
                case 103:
                    onBackPressed();
                    return;
                case 104:
                    // A null or non-Boolean obj throws here and is read as false, so onAdReady
                    // then closes at once unless the ad is already handled.
                    try {
                        z = ((Boolean) message.obj).booleanValue();
                    } catch (Exception e) {
                        z = false;
                    }
                    onAdReady(z);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Request 101 is the web-ad browser started from onAdClicked. Returning from it finishes the
     * splash through 102 instead of showing the ad again.
     */
    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        if (PatchProxy.isSupport(new Object[]{new Integer(i), new Integer(i2), intent}, this, patchRedirect, false, 11450, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(i), new Integer(i2), intent}, this, patchRedirect, false, 11450, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
        } else if (i == 101) {
            this.splashHandler.sendEmptyMessage(102);
        } else {
            super.onActivityResult(i, i2, intent);
        }
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 11451, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 11451, new Class[0], Void.TYPE);
        } else if (!isFinishing()) {
            // The isFinishing check stops a second finish when several close paths arrive, such as
            // a 103 followed by a 102.
            finish();
        }
    }

    /**
     * adSkipView is null when onCreate left before looking up views, which is why it is checked.
     * Clearing it stops the endless rotation started by skipAd.
     */
    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 11452, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 11452, new Class[0], Void.TYPE);
            return;
        }
        super.onDestroy();
        if (this.adSkipView != null) {
            this.adSkipView.clearAnimation();
        }
    }

    /**
     * Runs before any view sees the touch, so the record made on ACTION_DOWN describes the same
     * tap that a following click on the image or button reports. The event always goes on to super
     * unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        if (PatchProxy.isSupport(new Object[]{motionEvent}, this, patchRedirect, false, 11453, new Class[]{MotionEvent.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{motionEvent}, this, patchRedirect, false, 11453, new Class[]{MotionEvent.class}, Boolean.TYPE)).booleanValue();
        }
        // Record the touch position and the skip button bounds for the click event
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && this.rootLayout != null) {
            int x = (int) motionEvent.getX();
            // Only y is shifted by rootLayout's top, and x is kept as given. For a touch at y 300
            // with a root top of 50, click_y is 250.
            int y = ((int) motionEvent.getY()) - this.rootLayout.getTop();
            // If adIgnoreView is null, all four bounds are 0.
            int bottom = this.adIgnoreView != null ? this.adIgnoreView.getBottom() : 0;
            int right = this.adIgnoreView != null ? this.adIgnoreView.getRight() : 0;
            int left = this.adIgnoreView != null ? this.adIgnoreView.getLeft() : 0;
            int top = this.adIgnoreView != null ? this.adIgnoreView.getTop() : 0;
            JSONObject jSONObject;
            try {
                jSONObject = new JSONObject();
                jSONObject.put("rd_y", bottom);
                jSONObject.put("rd_x", right);
                jSONObject.put("click_x", x);
                jSONObject.put("click_y", y);
                jSONObject.put("lu_x", left);
                jSONObject.put("lu_y", top);
            } catch (Exception e) {
                jSONObject = null;
            }
            this.touchInfo = jSONObject;
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public int getRootViewId() {
        return -1;
    }
}
