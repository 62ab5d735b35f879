/*
 * Base activity for the feature's screens. It plays slide-left or slide-up transitions on create
 * and finish, and keeps a static list of live activities. It counts started activities so that
 * page, live and watch stats are marked when the first one starts and when the last one stops.
 * Starts requested within 300 ms of onCreate go through a Handler and reach super.startActivity
 * once that window has passed. A stop that leaves no activity started makes the next onResume call
 * onResumeAfterStop once, and screenshot notices open the share dialog only while the activity is
 * resumed and not suppressed.
 */
package com.alvabex.feature.fantasy.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;

import com.bytedance.common.utility.Logger;
import com.alvabex.feature.fantasy.FantasyLiveActivity;
import com.alvabex.feature.fantasy.R;
import com.alvabex.feature.fantasy.feature.FantasyState;
import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.feature.fantasy.host.HostDelegate;
import com.alvabex.feature.fantasy.utils.FantasyInitHelper;
import com.alvabex.feature.fantasy.utils.MillionPoundStats;
import com.alvabex.feature.fantasy.utils.ScreenshotDetector;
import com.ss.android.common.util.IntentUtils;

import java.util.LinkedList;

public abstract class AbsFantasyActivity extends AppCompatActivity {

    static {
        // Runs once when the class is loaded, before any subclass sets a layout, so AppCompat can
        // load vector drawables from resources in every subclass.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Read in onCreate after super.onCreate, so a subclass that wants to skip
     * FantasyInitHelper.init must set it false earlier, for example in a field initializer.
     */
    protected boolean immersiveEnabled = true;
    /**
     * Wall-clock time of the latest onCreate, which startActivity measures against to decide
     * whether to postpone.
     */
    private long lastCreateTime;

    /**
     * Shared by all instances: onCreate removes this activity and then appends it, which avoids a
     * duplicate entry, and onDestroy removes it.
     */
    final static LinkedList<Activity> activityStack = new LinkedList<>();

    /**
     * 1024 selects the slide-left animations in onCreate and finish, and any other value selects
     * slide-up. It must be set before onCreate for the enter animation to use it.
     */
    private int transitionType = 1024;

    private static int slideLeftEnterAnim = R.anim.fantasy_activity_slide_left_enter;
    private static int slideLeftExitAnim = R.anim.fantasy_activity_slide_left_exit;
    private static int slideUpEnterAnim = R.anim.fantasy_activity_slide_up_enter;
    private static int slideUpExitAnim = R.anim.fantasy_activity_slide_up_exit;
    private static int keepTransitionAnim = R.anim.fantasy_transition_keep;

    public void setTransitionType(int type) {
        this.transitionType = type;
    }

    /**
     * Bound to the Looper of the thread that constructs the activity, so postponed starts run on
     * that same thread.
     */
    private Handler delayHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            Logger.d("AbsFantasyActivity", "Get Message: " + msg.what);

            boolean handled = false;
            switch (msg.what) {
                case 1024: {
                    Object object = msg.obj;
                    if (object instanceof Intent) {
                        Intent intent = (Intent) object;
                        Logger.d("AbsFantasyActivity",
                                "Start Activity Really: " + (intent.getComponent() == null ? "" : intent.getComponent().getShortClassName()));
                        // Calling super skips this class's startActivity override, so the start is
                        // not postponed a second time. A message whose payload is not an Intent is
                        // still reported as handled.
                        AbsFantasyActivity.super.startActivity(intent);
                    }

                    handled = true;
                    break;
                }
            }

            return handled;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (immersiveEnabled) {
            FantasyInitHelper.init(this);
        }
        // The enter animation follows transitionType, and keepTransitionAnim is used for the
        // outgoing screen.
        overridePendingTransition(transitionType == 1024 ? slideLeftEnterAnim : slideUpEnterAnim, keepTransitionAnim);
        lastCreateTime = System.currentTimeMillis();

        // Registered here and removed in onDestroy, so screenshot callbacks are tied to this
        // activity's lifetime.
        ScreenshotDetector.getInstance(this).addListener(msgListener);

        synchronized (AbsFantasyActivity.this) {
            activityStack.remove(this);
            activityStack.add(this);
        }
    }

    private boolean resumed;
    private boolean resumeRequested;

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        HostDelegate hostDelegate = FantasyHost.getHostDelegate();
        if (hostDelegate != null) {
            hostDelegate.onActivityResumed(this);
        }

        // The flag is set by onStop when no activity was left started. It is cleared before the
        // hook so the hook runs once per such return.
        if (resumeRequested) {
            resumeRequested = !resumeRequested;
            onResumeAfterStop();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        HostDelegate hostDelegate = FantasyHost.getHostDelegate();
        if (hostDelegate != null) {
            hostDelegate.onActivityCreated(this);
        }
    }

    @Override
    public void startActivity(Intent intent) {

        // Starts within 300 ms of creation are postponed until that time has passed
        boolean delayStart = false;
        long current = System.currentTimeMillis();
        if (current - lastCreateTime < 300) {
            delayStart = true;
        }
        if (delayStart) {
            Message message = new Message();
            message.what = 1024;
            message.obj = intent;
            // Example: created at t=1000 and asked to start at t=1200 gives 200 < 300, so the
            // message is sent with a delay of 300 - 200 = 100 ms and fires at t=1300.
            long delay = 300 - (current - lastCreateTime);
            Logger.d("AbsFantasyActivity", "Start Activity Delay: " + delay + ", " + (intent.getComponent() == null ? "" : intent.getComponent().getShortClassName()));
            delayHandler.sendMessageDelayed(message, delay);
        } else {
            super.startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Nothing happens while the activity is already finishing. In host mode the default back
        // handling is used unchanged.
        if (!isFinishing()) {
            if (FantasyState.getInstance().isHostMode()) {
                super.onBackPressed();
            } else {
                try {
                    Intent intent = null;
                    // The intent from IntentUtils.getMainIntent is taken only when this is the task root. It is built
                    // before super.onBackPressed and started after it.
                    if (isTaskRoot()) {
                        intent = IntentUtils.getMainIntent(this,
                                getPackageName());
                    }
                    super.onBackPressed();
                    if (intent != null) {
                        // This goes through the overridden startActivity, so it is postponed too
                        // if it comes within 300 ms of onCreate.
                        startActivity(intent);
                    }
                } catch (IllegalStateException e) {
                    // If back handling throws IllegalStateException, the activity is simply
                    // finished instead.
                    finish();
                }
            }
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Any exception from starting is handed to Logger.throwException rather than thrown to the
        // caller.
        try {
            super.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Logger.throwException(e);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation mirrors the choice made in onCreate. In host mode the default finish
        // transition is left as is.
        if (!FantasyState.getInstance().isHostMode()) {
            int exitAnim = transitionType == 1024 ? slideLeftExitAnim : slideUpExitAnim;
            overridePendingTransition(keepTransitionAnim, exitAnim);
        }
    }

    /**
     * Static across all subclasses. onStart increments it and onStop decrements it, so zero means
     * no activity of this family is started.
     */
    private static int startedActivityCount = 0;

    public static boolean isAppInBackground() {
        return startedActivityCount == 0;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Stats are marked only on the step from zero started activities. markPageStart runs
        // whether or not the state is ready.
        if (startedActivityCount == 0) {
            if (FantasyState.getInstance().isStateReady()) {
                if (this instanceof FantasyLiveActivity) {
                    MillionPoundStats.markLiveStart();
                }
                if (FantasyState.getInstance().getActivityStatus() != 0) {
                    if (this instanceof FantasyLiveActivity) {
                        MillionPoundStats.markWatchStart();
                    }
                }
            }
            MillionPoundStats.markPageStart();
        }

        startedActivityCount++;
    }

    @Override
    protected void onStop() {
        super.onStop();
        resumed = false;
        startedActivityCount--;
        // When the count returns to zero, the live and watch marks from onStart are closed and
        // reportStay is called.
        if (startedActivityCount == 0) {
            if (FantasyState.getInstance().isStateReady()) {
                if (this instanceof FantasyLiveActivity) {
                    MillionPoundStats.markLiveEnd();
                    MillionPoundStats.markWatchEnd();
                }
            }
            MillionPoundStats.reportStay();
        }

        // True only when this stop left no activity started; onResume then calls
        // onResumeAfterStop.
        resumeRequested = isAppInBackground();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ScreenshotDetector.getInstance(this).removeListener(msgListener);

        synchronized (AbsFantasyActivity.this) {
            activityStack.remove(this);
        }
    }

    /**
     * Empty hook for subclasses, called from onResume at most once after each stop that left the
     * count at zero.
     */
    protected void onResumeAfterStop() {

    }

    /**
     * Shows ScreenshotDetector's share dialog with the message; subclasses can override it.
     */
    protected void showToast(String showMsg) {
        ScreenshotDetector.showShareDialog(this, showMsg);
    }

    public boolean isActivityResumed() {
        return resumed;
    }

    private ScreenshotDetector.OnScreenshotListener msgListener = new ScreenshotDetector.OnScreenshotListener() {
        @Override
        public void onScreenshotTaken(String msg) {
            if (isActivityResumed() && !suppressCallback) {
                showToast(msg);
            }
        }
    };

    /**
     * Setting it true keeps screenshot messages from opening the dialog even while the activity is
     * resumed.
     */
    protected boolean suppressCallback;
}
