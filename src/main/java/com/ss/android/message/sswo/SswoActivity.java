/*
 * Shows an activity whose window is one pixel square; SswoManager starts and finishes it. A static
 * weak reference to the latest instance lets the static methods finish or query it without keeping
 * it alive. The activity finishes itself on any touch and on resume when the screen is not off,
 * with no transition animation.
 */
package com.ss.android.message.sswo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.bytedance.common.utility.Logger;
import com.ss.android.pushmanager.app.PushAppManager;

import java.lang.ref.WeakReference;

public class SswoActivity extends Activity {

    /**
     * Cleared in onDestroy only while it still points to that instance, so an older instance's
     * destroy does not drop a newer one's reference.
     */
    private static WeakReference<SswoActivity> instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Logger.debug()) {
            Logger.d("SswoActivity", "onCreate");
        }
        
        setupWindow();
        
        instance = new WeakReference<>(this);
    }

    private void setupWindow() {
        try {
            Window win = getWindow();
            win.setGravity(Gravity.LEFT | Gravity.TOP);

            WindowManager.LayoutParams params = win.getAttributes();
            // The horizontal offset is the config number modulo 100: 1234 gives 34. Java's % keeps
            // the sign, so a negative number gives a negative offset. Any failure, such as a null
            // config, is only logged and the window keeps its defaults.
            params.x = PushAppManager.getInstance().getConfig().getNumber() % 100;
            params.y = 0;
            params.height = 1;
            params.width = 1;

            win.setAttributes(params);
        } catch (Throwable e) {
            Logger.e("SswoActivity", e.getMessage(), e);
        }
    }

    public static void start(Context context) {
        if (context != null) {
            try {
                Intent intent = new Intent(context, SswoActivity.class);
                // NEW_TASK is needed because the caller may pass a non-Activity context;
                // SswoManager passes its application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The context argument is unused. Nothing happens when no instance is alive or it is already
     * finishing.
     */
    public static void finishActivity(Context context) {
        try {
            if (instance != null) {
                SswoActivity activity = instance.get();
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断Activity是否是被销毁或是即将被销毁
     */
    public static boolean isFinished() {
        // Defaults to true, so a missing or already-collected instance counts as finished.
        boolean isFinished = true;

        try {
            if (instance != null) {
                SswoActivity activity = instance.get();
                if (activity != null) {
                    isFinished = activity.isFinishing();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return isFinished;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // While the screen is off the activity stays. Once SswoManager reports it on, the activity
        // finishes at its next resume.
        if (!SswoManager.getInstance(this).isScreenOff() && !this.isFinishing()) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Zero for both animations makes opening and closing transitions invisible.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Logger.debug()) {
            Logger.d("SswoActivity", "onDestroy");
        }
        if (instance != null && instance.get() == SswoActivity.this) {
            instance.clear();
            instance = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Any touch finishes the activity, and the event is still passed on to the default
        // handling.
        if (!isFinishing()) {
            finish();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isFinishing()) {
            finish();
        }
        return super.onTouchEvent(event);
    }
}
