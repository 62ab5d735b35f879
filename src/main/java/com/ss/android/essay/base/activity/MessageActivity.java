/*
 * Shows a message list screen by hosting a MessageFragment that receives all of this activity's
 * intent extras. The title depends on the "message_list_type" extra. Back presses go to the
 * fragment first; if it does not consume them, the activity finishes, and if it was the task root
 * it relaunches the app's main screen.
 */
package com.ss.android.essay.base.activity;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;

import com.ss.android.common.util.IntentUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.fragment.MessageFragment;
import com.ss.android.sdk.activity.BaseDiscoveryActivity;

import java.lang.ref.WeakReference;

public class MessageActivity extends BaseDiscoveryActivity {
    /**
     * Weak handle to the fragment created in initContent, read by onBackPressed; it is null until
     * initContent runs.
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
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra reads as -1. For example, 10 gives the UGC header, 11 gives the
            // system header, and -1 or any other value gives the generic update-message title.
            int intExtra = intent.getIntExtra("message_list_type", -1);
            if (intExtra == 10) {
                this.titleView.setText(R.string.message_maintab_header_ugc);
            } else if (intExtra == 11) {
                this.titleView.setText(R.string.message_maintab_header_system);
            } else {
                this.titleView.setText(R.string.title_update_message);
            }
        } else {
            this.titleView.setText(R.string.title_update_message);
        }
        if (!this.isNightMode) {
            this.rootView.setBackgroundResource(R.color.main_bg);
        }
        MessageFragment messageFragment = new MessageFragment();
        // The whole extras bundle is passed on, so the fragment sees the same "message_list_type"
        // value used for the title.
        if (getIntent() != null) {
            messageFragment.setArguments(getIntent().getExtras());
        }
        this.fragmentRef = new WeakReference(messageFragment);
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.replace(R.id.fragment_container, messageFragment, "message_fragment");
        beginTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Let the fragment handle the back press first; relaunch the main screen if this is the task root.
        MessageFragment messageFragment;
        // The early return happens only when the fragment is still reachable and reports that it
        // handled the press.
        if (this.fragmentRef != null && (messageFragment = (MessageFragment) this.fragmentRef.get()) != null && messageFragment.consumeBackPress()) {
            return;
        }
        if (!isFinishing()) {
            Intent intent = null;
            // isTaskRoot is checked before finish(), so finishing the last screen of the task
            // opens the main screen instead of leaving no app screen behind.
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
        // Night mode picks the night drawable and colours; the right button's background is
        // cleared in both modes.
        this.backButton.setBackgroundResource(this.isNightMode ? R.drawable.btn_back_night : R.drawable.btn_back);
        this.titleView.setTextColor(getResources().getColor(this.isNightMode ? R.color.title_text_night : R.color.title_text));
        this.rightButton.setTextColor(getResources().getColor(this.isNightMode ? R.color.title_button_text_night : R.color.title_button_text));
        this.rightButton.setBackgroundDrawable(null);
    }
}
