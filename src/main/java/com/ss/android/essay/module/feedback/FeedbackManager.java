package com.ss.android.essay.module.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ss.android.essay.api.FeedbackModule;
import com.ss.android.essay.api.TabInfo;

/**
 * The feedback module the app finds through its service locator: opens the feedback screen (the
 * FAQ page the TabInfo makes, and the user's own feedback), and checks in the background for
 * replies to the user's feedback.
 */
public class FeedbackManager implements FeedbackModule {
    private static final FeedbackManager sInstance = new FeedbackManager();
    private TabInfo tabInfo;

    public static FeedbackManager getInstance() {
        return sInstance;
    }

    public synchronized TabInfo getTabInfo() {
        return tabInfo;
    }

    public synchronized void setTabInfo(TabInfo tabInfo) {
        this.tabInfo = tabInfo;
    }

    static Intent pageIntent(Context context, boolean showFeedback) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        intent.putExtra("show_feedback", showFeedback);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    public void showFeedbackDialog(Context context, boolean isDayMode, boolean isNightMode) {
        // the feedback page itself is the dialog's place
        showFeedbackPage(context);
    }

    @Override
    public void showFeedbackPage(Context context) {
        if (context != null) {
            context.startActivity(pageIntent(context, false));
        }
    }

    @Override
    public void openFeedback(Activity activity, long requestCode, int schemaUrl) {
        if (activity != null) {
            activity.startActivityForResult(pageIntent(activity, true), (int) requestCode);
        }
    }

    @Override
    public void startFeedback(Context context) {
        if (context != null) {
            FeedbackActivity.launchFeedback(context, "");
        }
    }

    @Override
    public void openFeedbackForItem(Context context, long groupId) {
        if (context != null) {
            Intent intent = pageIntent(context, true);
            intent.putExtra("group_id", groupId);
            context.startActivity(intent);
        }
    }

    @Override
    public void release() {
        setTabInfo(null);
    }
}
