/*
 * Shows a user's comments by hosting a CommentFragment; a positive "user_id" extra is passed to it
 * as its only argument. The title-bar back button and the system back key share one path: the
 * fragment may consume the press, otherwise the activity finishes and, when it is the task root,
 * relaunches the app's main screen.
 */
package com.ss.android.essay.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ss.android.common.util.IntentUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.fragment.CommentFragment;
import com.ss.android.sdk.activity.BaseDiscoveryActivity;

import java.lang.ref.WeakReference;

public class ProfileCommentActivity extends BaseDiscoveryActivity {
    /**
     * Weak handle to the CommentFragment, set in initContent and read on back presses.
     */
    private WeakReference fragmentRef;

    @Override
    protected int getDayBackgroundRes() {
        return R.color.main_bg;
    }

    @Override
    protected int getNightBackgroundRes() {
        return R.color.main_bg_night;
    }

    @Override
    protected void initContent() {
        super.initContent();
        this.titleView.setText(R.string.title_update_comment);
        if (!this.isNightMode) {
            this.rootView.setBackgroundResource(R.color.main_bg);
        }
        CommentFragment commentFragment = new CommentFragment();
        this.fragmentRef = new WeakReference(commentFragment);
        Intent intent = getIntent();
        // The id defaults to 0. For example, with no intent or an id of 0 or less, the fragment
        // gets no arguments bundle at all.
        long j = 0;
        if (intent != null) {
            j = intent.getLongExtra("user_id", 0L);
        }
        if (j > 0) {
            Bundle bundle = new Bundle();
            bundle.putLong("user_id", j);
            commentFragment.setArguments(bundle);
        }
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.replace(R.id.fragment_container, commentFragment, "comment_fragment");
        beginTransaction.commit();
    }

    @Override
    protected void onBackClicked() {
        // Routing the title back button through onBackPressed gives it the same fragment-first
        // handling as the system back key.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Let the fragment handle the back press first; relaunch the main screen if this is the task root.
        CommentFragment commentFragment;
        // The early return happens only when the fragment still exists and reports that it
        // consumed the press.
        if (this.fragmentRef != null && (commentFragment = (CommentFragment) this.fragmentRef.get()) != null && commentFragment.consumeBackPress()) {
            return;
        }
        if (!isFinishing()) {
            Intent intent = null;
            // isTaskRoot is read before finish(), so closing the last screen of the task opens the
            // main screen.
            if (isTaskRoot()) {
                intent = IntentUtils.getMainIntent(this, getPackageName());
            }
            finish();
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        // Night mode switches the back drawable and title colours; the right button's background
        // is cleared in both modes.
        this.backButton.setBackgroundResource(this.isNightMode ? R.drawable.btn_back_night : R.drawable.btn_back);
        this.titleView.setTextColor(getResources().getColor(this.isNightMode ? R.color.title_text_night : R.color.title_text));
        this.rightButton.setTextColor(getResources().getColor(this.isNightMode ? R.color.title_button_text_night : R.color.title_button_text));
        this.rightButton.setBackgroundDrawable(null);
    }
}
