/*
 * Drives how the main screen leaves the app. A double back press within two seconds runs the quit
 * steps and finishes the activity. onStop runs cleanup tasks when the screen stops without
 * quitting, and exitProcess can post a kill of the whole process. The fields hasExited, isKilling
 * and lastBackPressTime link these calls: finishExit sets hasExited before finish so the following
 * onStop takes the quit branch, and exitProcess sets isKilling so onStop skips its tasks. Two
 * static flags, set through setExitFlags, apply to every instance.
 */
package com.ss.android.essay.base.app;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Handler;
import android.webkit.CookieSyncManager;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.ies.sm.ServiceLocator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.feed.ui.EssayBaseFragment;
import com.ss.android.essay.base.feedback.FeedbackProvider;
import com.ss.android.essay.base.store.ChannelManager;
import com.ss.android.essay.api.FeedbackModule;
import com.ss.android.essay.mi_update.UpdateService;
import com.ss.android.essay.module.ad.AdModule;
import com.ss.android.image.ImageConfig;
import com.ss.android.newmedia.BatchActionService;

public class AppQuitHelper {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * this helper; the kill posted by exitProcess runs as a later message on that looper.
     */
    protected final Handler uiHandler = new Handler();
    protected Activity activity;
    protected AppData appData;
    /**
     * Set by finishExit just before finish; while true, onStop only clears the normal-quit mark
     * and runs no stop tasks.
     */
    protected boolean hasExited = false;
    protected boolean isInBackground;
    protected boolean isKilling;
    /**
     * Time in milliseconds of the first press of a back-press pair; 0 means none is pending, and
     * the next press then counts as a first press.
     */
    protected long lastBackPressTime = 0;
    protected NotificationManager notificationManager;

    /**
     * Keeps the activity for dialogs, services and finish, and takes AppData from its shared
     * instance.
     */
    public AppQuitHelper(Activity activity) {
        this.activity = activity;
        this.notificationManager = (NotificationManager) activity
                .getSystemService("notification");
        this.appData = AppData.inst();
        this.isInBackground = false;
        this.isKilling = false;
    }

    /** Starts the exit handling of a fresh main screen: no back press counted, not exited. */
    public void init() {
        this.lastBackPressTime = 0;
        this.hasExited = false;
        this.isKilling = false;
    }

    /**
     * Stop tasks are skipped in the background and after exitProcess has set isKilling, so they do
     * not run during a process kill. After a normal quit only the normal-quit mark, which this
     * stop has read, is cleared, so the process's next main screen does not stop as a quit.
     */
    public void onStop() {
        // When PatchProxy reports a handler registered in changeQuickRedirect for this method, the
        // call is dispatched there and the body is skipped; most methods in this file start with
        // the same guard.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 915,
                new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 915,
                    new Class[0], Void.TYPE);
        } else if (this.hasExited) {
            AppData.inst().setIsNormalQuit(false);
        } else if (!this.isInBackground && !this.isKilling) {
            performStopTasks();
        }
    }

    public void releaseResources() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 916, new Class[0],
                Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 916,
                    new Class[0], Void.TYPE);
            return;
        }
        // Called from the kill runnable in exitProcess, so the event tracker is flushed after
        // channel and feedback state are released.
        ChannelManager.release();
        FeedbackModule feedbackModule = ServiceLocator
                .getService(FeedbackModule.class, FeedbackProvider.INSTANCE);
        // The feedback service may be absent from the locator, in which case only the other two
        // steps run.
        if (feedbackModule != null) {
            feedbackModule.release();
        }
        EventTracker.getInstance().flush();
    }

    public void performStopTasks() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 917, new Class[0],
                Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 917,
                    new Class[0], Void.TYPE);
            return;
        }
        // Both download notifications are cancelled, and any failure is swallowed so the remaining
        // stop tasks still run.
        try {
            this.notificationManager.cancel(R.id.notify_downloading);
            this.notificationManager.cancel(R.id.notify_download_done);
        } catch (Exception e) {
        }
        // Only when auto-update is allowed is the update dialog shown on this activity and AppData
        // handed to the update service.
        if (this.appData.canAutoUpdate()) {
            UpdateService updateService = ServiceLocator
                    .getService(UpdateService.class);
            updateService.showUpdateDialog(this.activity);
            updateService.handleUpdateInfo(AppData.inst());
        }
        new ImageConfig(this.activity).cleanCache();
        // Starting the batch-action service may throw; the error is ignored so the ad refresh and
        // the quit mark below still happen.
        try {
            this.activity.startService(new Intent(this.activity, BatchActionService.class));
        } catch (Throwable th) {
        }
        AdModule.getInstance(this.activity).refresh();
        // Cleared here (or at a quit's own stop) and set to true only in onAppQuit, so a process
        // that stops without a normal quit stays marked as not normally quit.
        AppData.inst().setIsNormalQuit(false);
    }

    public void onAppQuit() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 918, new Class[0],
                Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 918,
                    new Class[0], Void.TYPE);
            return;
        }
        ServiceLocator
                .getService(UpdateService.class).checkUpdate();
        // The batch-action service started in performStopTasks is stopped here, and its static
        // state is reset.
        this.activity.stopService(new Intent(this.activity, BatchActionService.class));
        BatchActionService.reset();
        this.appData.onAppQuit();
        // Cookie sync errors are ignored so the quit state below is still written.
        try {
            CookieSyncManager.getInstance().sync();
        } catch (Throwable th) {
        }
        AppData data = AppData.inst();
        data.setIsNormalQuit(true);
        // The query-point flag and the fragment refresh counter are cleared on quit.
        data.mHasQueryPoint = false;
        EssayBaseFragment.refreshCount = 0;
    }

    public void exitProcess() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 919, new Class[0],
                Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 919,
                    new Class[0], Void.TYPE);
            return;
        }
        // Set before anything is posted, even when killOnExit is false, so any onStop that follows
        // skips the stop tasks.
        this.isKilling = true;
        if (killOnExit) {
            // The kill is posted rather than run at once, so the current UI message finishes
            // first; it releases resources, broadcasts the kill action, then ends this process by
            // its own pid.
            this.uiHandler.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 829,
                            new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false,
                                829, new Class[0], Void.TYPE);
                        return;
                    }
                    AppQuitHelper.this.releaseResources();
                    AppQuitHelper.this.sendKillBroadcast();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
        }
    }

    // a second back press within two seconds exits the app
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 922, new Class[0],
                Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 922,
                    new Class[0], Void.TYPE);
        } else if (skipBackConfirm) {
            finishExit();
        } else if (System.currentTimeMillis() - this.lastBackPressTime <= 2000) {
            finishExit();
            // Reset after finishExit, so a further press on this instance starts a new pair.
            this.lastBackPressTime = 0;
            EventTracker.getInstance().onEvent(this.activity, "exit_app", "second");
        } else {
            EventTracker.getInstance().onEvent(this.activity, "exit_app", "first");
            this.lastBackPressTime = System.currentTimeMillis();
            UIUtils.displayToast(this.activity, R.string.back_pressed_continuous_tip);
        }
    }

    public void finishExit() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 923, new Class[0],
                Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 923,
                    new Class[0], Void.TYPE);
            return;
        }
        // The quit steps run before the data is saved, and hasExited is set before finish so the
        // onStop that finishing brings takes the quit branch.
        onAppQuit();
        this.appData.saveData(this.activity);
        this.hasExited = true;
        this.activity.finish();
    }

    /**
     * The flags are static, so they hold for every helper until set again; killOnExit lets
     * exitProcess kill the process, and skipBackConfirm makes one back press exit.
     */
    public static void setExitFlags(boolean killOnExit, boolean skipBackConfirm) {
        AppQuitHelper.killOnExit = killOnExit;
        AppQuitHelper.skipBackConfirm = skipBackConfirm;
    }

    private static boolean killOnExit = false;
    private static boolean skipBackConfirm = false;

    private void sendKillBroadcast() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 924, new Class[0],
                Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 924,
                    new Class[0], Void.TYPE);
            return;
        }
        // Sends an intent carrying the kill action as a broadcast from the activity; exitProcess
        // calls this right before killing its own process.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("com.ss.android.newmedia.killApplication");
        this.activity.sendBroadcast(intent);
    }
}
