/*
 * Queues alerts fetched from the server and shows them one at a time over the current activity. On
 * resume, at most once every 15 minutes and only with a network, an AlertListRequest is started;
 * its reply reaches handleMsg through the main-looper handler. handleAlertList keeps the valid
 * items, sorts them by show time into alerts and starts their image downloads through loader.
 * scheduleAlert posts checkAlertTask, and checkAlert fires the head alert once the estimated
 * session time reaches its show time and its image is ready, then schedules the next one. onPause
 * removes the pending check and pauses both image pipelines, and reset clears the queue and the
 * throttling timestamps.
 */
package com.ss.android.essay.base.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Message;
import android.view.LayoutInflater;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.DigestUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.uikit.base.AbsActivity;
import com.bytedance.ies.sm.ServiceLocator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.api.FeedbackModule;
import com.ss.android.essay.base.feedback.FeedbackProvider;
import com.ss.android.essay.base.splash.SplashBaseActivity;
import com.ss.android.newmedia.BaseAppData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implements WeakHandler.IHandler so that messages posted to handler, including list replies,
 * arrive in handleMsg.
 */
public class AlertManager implements WeakHandler.IHandler {
    /**
     * When a redirect is installed here, each PatchProxy check in this class's own methods
     * dispatches to it and skips the method body.
     */
    public static ChangeQuickRedirect quickRedirect;
    final Context appContext;
    final BaseAppData appHost;
    /**
     * Set through setActive; while false, onResume never starts the feedback module.
     */
    private boolean active;
    /**
     * A single TaskInfo shared by the loader's image downloads and by imageDisplayer.
     */
    private final com.ss.android.common.util.TaskInfo downloadListener;
    /**
     * Bound to the main looper, so checkAlertTask and request replies run on the UI thread;
     * scheduleAlert removes before it posts, so at most one checkAlertTask is pending.
     */
    final WeakHandler handler;
    /**
     * Passed to AlertItem.show to display alert images at the size worked out in the constructor.
     */
    private final com.ss.android.image.ImageLoadOptions imageDisplayer;
    /**
     * Maps a URL digest to the on-disk path, directory and file name of a cached alert image.
     */
    private final com.ss.android.image.ImageConfig imageCache;
    // Downloads the alert image in the background and records whether it is available.
    private final com.ss.android.download.load.AsyncLoader.LoaderProxy<String, AlertItem, Void, Void, AlertItem> imageLoadCallback = new com.ss.android.download.load.AsyncLoader.LoaderProxy<String, AlertItem, Void, Void, AlertItem>() {
        public static ChangeQuickRedirect quickRedirect;

        @Override
        public AlertItem doInBackground(String url, AlertItem param, Void unused) {
            if (PatchProxy.isSupport(new Object[]{url, param, unused}, this, quickRedirect, false, 854, new Class[]{String.class, AlertItem.class, Void.class}, AlertItem.class)) {
                return (AlertItem) PatchProxy.accessDispatch(new Object[]{url, param, unused}, this, quickRedirect, false, 854, new Class[]{String.class, AlertItem.class, Void.class}, AlertItem.class);
            }
            if (param == null) {
                return null;
            }
            String imageUrl = param.getImageUrl();
            // The cache key is the digest of the image URL, so the same URL maps to the same file
            // and an earlier download is reused without touching the network.
            String cutUrl = DigestUtils.digest(imageUrl);
            boolean downloaded = new java.io.File(AlertManager.this.imageCache.getImagePath(cutUrl)).exists();
            if (downloaded) {
                param.setImageLoaded(true);
            } else {
                // The flag is cleared before downloading, so a download that fails or throws
                // leaves it false.
                param.setImageLoaded(false);
                try {
                    downloaded = com.ss.android.image.ImageDownloader.downloadImage(AlertManager.this.appContext, -1, imageUrl, (String) null, AlertManager.this.imageCache.getImageDir(cutUrl), (String) null, AlertManager.this.imageCache.getImageName(cutUrl), (com.ss.android.common.util.DownloadChecker) null, (String) null, AlertManager.this.downloadListener);
                } catch (Throwable th) {
                    Logger.d("AlertManager", "download alert image error:" + th);
                }
                param.setImageLoaded(downloaded);
            }
            return param;
        }

        @Override
        public void onLoaded(String url, AlertItem param1, Void unused, Void unused2, AlertItem param2) {
            if (PatchProxy.isSupport(new Object[]{url, param1, unused, unused2, param2}, this, quickRedirect, false, 855, new Class[]{String.class, AlertItem.class, Void.class, Void.class, AlertItem.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{url, param1, unused, unused2, param2}, this, quickRedirect, false, 855, new Class[]{String.class, AlertItem.class, Void.class, Void.class, AlertItem.class}, Void.TYPE);
            } else if (param1 != null) {
                // Results are matched by id rather than by identity, so a queued alert with the
                // same id gets the flag even after handleAlertList has replaced the list; only the
                // first match is updated.
                for (AlertItem item : AlertManager.this.alerts) {
                    if (item != null && item.getId() == param2.getId()) {
                        item.setImageLoaded(param2.isImageLoaded());
                        return;
                    }
                }
            }
        }
    };
    private final com.ss.android.download.load.AsyncLoader<String, AlertItem, Void, Void, AlertItem> loader;
    /**
     * Millisecond timestamps of the last feedback start and the last list request; zero means
     * never, so the next onResume is due for both.
     */
    private long lastSessionAlertTime = 0;
    private long lastRateCheckTime = 0;
    private final LayoutInflater inflater;
    /**
     * Pending alerts, sorted by ascending show time so that index 0 is the next to fire; only
     * handleAlertList fills it and only checkAlert removes from it.
     */
    private final List<AlertItem> alerts = new ArrayList(8);
    /**
     * Posted only by scheduleAlert; runs checkAlert on the main thread.
     */
    private final Runnable checkAlertTask = new Runnable() {
        public static ChangeQuickRedirect quickRedirect;

        @Override
        public void run() {
            if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 925, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 925, new Class[0], Void.TYPE);
            } else {
                AlertManager.this.checkAlert();
            }
        }
    };
    private final Comparator<AlertItem> alertComparator = new Comparator<AlertItem>() {
        public static ChangeQuickRedirect quickRedirect;

        @Override
        public int compare(AlertItem param1, AlertItem param2) {
            if (PatchProxy.isSupport(new Object[]{param1, param2}, this, quickRedirect, false, 858, new Class[]{AlertItem.class, AlertItem.class}, Integer.TYPE)) {
                return ((Integer) PatchProxy.accessDispatch(new Object[]{param1, param2}, this, quickRedirect, false, 858, new Class[]{AlertItem.class, AlertItem.class}, Integer.TYPE)).intValue();
            }
            // Orders by ascending show time, with equal times comparing as 0; comparing instead of
            // subtracting keeps large values from overflowing the sign.
            int ret = 0;
            int score1 = param1.getShowTime();
            int score2 = param2.getShowTime();
            if (score1 != score2) {
                ret = score1 < score2 ? -1 : 1;
            }
            return ret;
        }
    };

    public AlertManager(Context context, BaseAppData appData) {
        // Keeps the application context so this long-lived manager holds no activity alive.
        this.appContext = context.getApplicationContext();
        this.appHost = appData;
        this.handler = new WeakHandler(this.appContext.getMainLooper(), this);
        this.loader = new com.ss.android.download.load.AsyncLoader<String, AlertItem, Void, Void, AlertItem>(this.imageLoadCallback);
        this.imageCache = new com.ss.android.image.ImageConfig(this.appContext);
        this.downloadListener = new com.ss.android.common.util.TaskInfo();
        this.inflater = LayoutInflater.from(this.appContext);
        int imageWidth = 0;
        int imageHeight = 0;
        Resources r = this.appContext.getResources();
        // The alert image size comes from dimension resources; if the lookup throws, it falls back
        // to 271 by 220 density-independent pixels, e.g. 542 by 440 px at density 2.0.
        try {
            imageWidth = r.getDimensionPixelSize(com.ss.android.essay.base.R.dimen.alert_image_width);
            imageHeight = r.getDimensionPixelSize(com.ss.android.essay.base.R.dimen.alert_image_height);
        } catch (Exception e) {
            imageWidth = (int) (271.0f * Resources.getSystem().getDisplayMetrics().density);
            imageHeight = (int) (220.0f * Resources.getSystem().getDisplayMetrics().density);
        }
        this.imageDisplayer = new com.ss.android.image.ImageLoadOptions(context, this.downloadListener, 4, 8, 1, this.imageCache, imageWidth, imageHeight);
    }

    /**
     * Runs as each activity resumes; splash activities are ignored entirely, so nothing is
     * scheduled, requested or resumed for them.
     */
    public void onResume(Activity activity) {
        if (PatchProxy.isSupport(new Object[]{activity}, this, quickRedirect, false, 835, new Class[]{Activity.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity}, this, quickRedirect, false, 835, new Class[]{Activity.class}, Void.TYPE);
        } else if (!(activity instanceof SplashBaseActivity)) {
            boolean isRated = false;
            long currentTS = System.currentTimeMillis();
            // Re-arms the check for whatever is already queued; passing 0 selects the 5000 ms
            // default.
            scheduleAlert(0);
            // The list request is sent at most once per 900000 ms (15 minutes) and only with a
            // network; reset zeroes the timestamp so that the next resume is due on time.
            if (currentTS - this.lastRateCheckTime > 900000 && NetworkUtils.isNetworkAvailable(this.appContext)) {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.ss.android.example"));
                    // isRated is true only when some
                    // activity can open the market URL; an exception leaves it false.
                    List<ResolveInfo> list = this.appContext.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (list != null && !list.isEmpty()) {
                        isRated = true;
                    } else {
                        isRated = false;
                    }
                } catch (Exception e) {
                }
                // The timestamp is updated even when the market query threw, so a failure does not
                // cause a retry on every resume.
                this.lastRateCheckTime = currentTS;
                // isRated tells the request whether a market app can open the details page.
                new AlertListRequest(this.appContext, this.handler, isRated).execute();
            }
            if (this.active) {
                // Feedback is started at most once per 1800000 ms (30 minutes), and only while
                // setActive(true) is in effect.
                if (currentTS - this.lastSessionAlertTime > 1800000) {
                    this.lastSessionAlertTime = currentTS;
                    FeedbackModule feedbackModule = ServiceLocator.getService(FeedbackModule.class, FeedbackProvider.INSTANCE);
                    if (feedbackModule != null) {
                        feedbackModule.startFeedback(this.appContext);
                    }
                }
            }
            // Restarts the image loading that onPause suspended.
            if (this.loader != null) {
                this.loader.resume();
            }
            if (this.imageDisplayer != null) {
                this.imageDisplayer.resume();
            }
        }
    }

    public void onPause(Activity activity) {
        if (PatchProxy.isSupport(new Object[]{activity}, this, quickRedirect, false, 836, new Class[]{Activity.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity}, this, quickRedirect, false, 836, new Class[]{Activity.class}, Void.TYPE);
            return;
        }
        // Removing the pending check keeps an alert from firing over a paused activity; the next
        // onResume posts it again.
        this.handler.removeCallbacks(this.checkAlertTask);
        if (this.loader != null) {
            this.loader.pause();
        }
        if (this.imageDisplayer != null) {
            this.imageDisplayer.pause();
        }
    }

    public void reset() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 837, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 837, new Class[0], Void.TYPE);
            return;
        }
        // With zeroed timestamps, the next onResume requests a new list and, if active, starts
        // feedback; with the queue cleared, no alert fires until a new list arrives.
        this.lastRateCheckTime = 0;
        this.lastSessionAlertTime = 0;
        this.alerts.clear();
        this.appHost.setShowFeedbackAlert(true);
    }

    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, quickRedirect, false, 838, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, quickRedirect, false, 838, new Class[]{Message.class}, Void.TYPE);
        } else if (BaseAppData.inst() != null && msg != null) {
            // Messages are ignored until BaseAppData.inst() returns an instance. What 10003
            // carries the list in obj; 10004 is passed on as a failed result, which leaves the
            // queue unchanged.
            if (msg.what == 10004) {
                handleAlertList(false, null);
            } else if (msg.what == 10003) {
                try {
                    // An obj that is not a List makes the cast throw, and the exception is
                    // swallowed, so the queue stays as it was.
                    handleAlertList(true, (List) msg.obj);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * The queue is replaced only when a successful reply holds at least one valid item; a failed,
     * null, empty or all-invalid reply keeps the current queue and its pending check.
     */
    private void handleAlertList(boolean result, List<AlertItem> list) {
        if (PatchProxy.isSupport(new Object[]{new Byte(result ? (byte) 1 : (byte) 0), list}, this, quickRedirect, false, 839, new Class[]{Boolean.TYPE, List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(result ? (byte) 1 : (byte) 0), list}, this, quickRedirect, false, 839, new Class[]{Boolean.TYPE, List.class}, Void.TYPE);
        } else if (result && list != null) {
            if (list.size() > 0) {
                int i = 0;
                List<AlertItem> displayList = new ArrayList();
                for (AlertItem item : list) {
                    if (item != null) {
                        if (item.isValid()) {
                            displayList.add(item);
                            i++;
                            // i counts accepted items, and the break comes after the add that
                            // makes it 21, so at most 21 alerts are kept; null and invalid items
                            // are skipped without being counted.
                            if (i > 20) {
                                break;
                            }
                        }
                    }
                }
                Logger.v("AlertManager", "alert count " + displayList.size());
                if (displayList.size() > 0) {
                    // Sorting before insertion keeps the earliest show time at the head of alerts.
                    Collections.sort(displayList, this.alertComparator);
                    this.alerts.clear();
                    this.handler.removeCallbacks(this.checkAlertTask);
                    this.alerts.addAll(displayList);
                    for (AlertItem alert : this.alerts) {
                        // Each alert's image download starts now so that it can be ready by the
                        // time checkAlert reaches that alert.
                        this.loader.loadData(alert.getImageUrl(), alert, null, null);
                    }
                    // The new queue is scheduled only when an activity reference is alive;
                    // otherwise the next onResume schedules it.
                    if (this.appHost.mActivityRef != null) {
                        if (this.appHost.mActivityRef.get() != null) {
                            scheduleAlert(0);
                        }
                    }
                }
            }
        }
    }

    /**
     * interval is in milliseconds, and 0 or less means the 5000 ms default; on an empty queue the
     * method does nothing.
     */
    private void scheduleAlert(long interval) {
        if (PatchProxy.isSupport(new Object[]{new Long(interval)}, this, quickRedirect, false, 840, new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(interval)}, this, quickRedirect, false, 840, new Class[]{Long.TYPE}, Void.TYPE);
        } else if (!this.alerts.isEmpty()) {
            // Show times are in seconds, as the later multiplication by 1000 implies; a negative
            // show time counts as 0.
            long minTime = this.alerts.get(0).getShowTime();
            if (minTime < 0) {
                minTime = 0;
            }
            if (interval <= 0) {
                interval = 5000;
            }
            // Wait until the first alert's show time if it lies further ahead than the interval.
            if (this.appHost.mAppSessionTime < minTime) {
                // For example, show time 60 and active time 20 give 40000 ms, which replaces the
                // 5000 ms default; a delay shorter than interval is ignored.
                long delay = (minTime - this.appHost.mAppActiveTime) * 1000;
                if (delay >= interval) {
                    interval = delay;
                }
            }
            // Removing before posting keeps a single pending check.
            this.handler.removeCallbacks(this.checkAlertTask);
            this.handler.postDelayed(this.checkAlertTask, interval);
            Logger.d("AlertManager", "schedule alert " + this.alerts.size() + " with delay " + interval);
        }
    }

    /**
     * Runs from checkAlertTask. It needs a queued alert and a live activity that, if it is an
     * AbsActivity, reports isActive(); otherwise it returns without rescheduling, leaving that to
     * the next onResume or list reply.
     */
    private void checkAlert() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 841, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 841, new Class[0], Void.TYPE);
            return;
        }
        Logger.v("AlertManager", "check alert " + this.alerts.size());
        if (!this.alerts.isEmpty() && this.appHost.mActivityRef != null) {
            Activity activity = this.appHost.mActivityRef.get();
            if (activity != null && (!(activity instanceof AbsActivity) || ((AbsActivity) activity).isActive())) {
                AlertItem alert = this.alerts.get(0);
                long alertTime = alert.getShowTime();
                // The seconds since the activity resumed, clamped to 1..3600, are added to the
                // session time to estimate how long the app has run.
                long delta = (System.currentTimeMillis() - this.appHost.mActivityResumeTime) / 1000;
                if (delta <= 0) {
                    delta = 1;
                }
                if (delta > 3600) {
                    delta = 3600;
                }
                // For example, session time 100 with a resume 30 s ago gives 130, so an alert with
                // show time 120 fires and one at 150 is checked again in 5 s.
                long current = this.appHost.mAppSessionTime + delta;
                Logger.d("AlertManager", "check past time " + this.appHost.mAppSessionTime + " " + delta + " " + alertTime);
                // An alert fires only when it has no image URL or its image is on disk; otherwise
                // the load is requested again and the check is retried in 5 s.
                if (StringUtils.isEmpty(alert.getImageUrl()) || alert.isImageLoaded()) {
                    if (current >= alertTime) {
                        // The alert is removed before it is shown, so the next check looks at the
                        // following alert.
                        this.alerts.remove(0);
                        Logger.d("AlertManager", "fire alert " + alert.getId());
                        // The next alert is scheduled 20 s later only when show returns non-null;
                        // a null result leaves the rest of the queue waiting for the next onResume
                        // or list reply.
                        if (alert.show(activity, this.imageDisplayer, this.inflater) != null) {
                            scheduleAlert(20000);
                        }
                    } else {
                        scheduleAlert(0);
                    }
                    return;
                }
                this.loader.loadData(alert.getImageUrl(), alert, null, null);
                scheduleAlert(0);
            }
        }
    }

    /**
     * Controls whether onResume may start the feedback module.
     */
    public void setActive(boolean v) {
        this.active = v;
    }
}
