/*
 * Friend-invite screen built on BaseDiscoveryActivity with its own layout and title.
 * showAppShareDialog builds one share dialog on first use, reuses it afterwards, and onDestroy
 * dismisses it if it was ever shown.
 */
package com.ss.android.essay.base.activity;

import android.view.View;

import com.ss.android.essay.base.R;
import com.ss.android.sdk.activity.BaseDiscoveryActivity;

/**
 * 加好友页面
 */
public class FriendRecommendActivity extends BaseDiscoveryActivity {
    AppShareDialog shareDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.friend_recommend_layout;
    }

    @Override
    protected void initViews() {
        super.initViews();

        titleView.setText(R.string.friend_invite_title);
    }

    public void showAppShareDialog(View v) {
        if (shareDialog == null) {
            shareDialog = new AppShareDialog(this, this);
        }
        shareDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
    }

}
