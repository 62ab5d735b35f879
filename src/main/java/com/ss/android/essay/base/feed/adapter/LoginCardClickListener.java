/*
 * Handles taps on the feed's login card, telling the buttons apart by view id. Each tap logs a
 * login_card event labelled with the chosen platform, then either starts third-party authorization
 * through the holder or opens the app's login screen.
 */
package com.ss.android.essay.base.feed.adapter;

import android.content.Intent;
import android.view.View;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.user.EssayLoginActivity;
import com.ss.android.newmedia.AppDownloadUtils;

public class LoginCardClickListener implements View.OnClickListener {

    final LoginCardHolder holder;

    LoginCardClickListener(LoginCardHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.list_login_qq) {
            EventTracker.getInstance().onEvent(holder.context, "login_card", "QQ");
            holder.startAuthorize("qzone_sns");
        } else if (id == R.id.list_login_wx) {
            EventTracker.getInstance().onEvent(holder.context, "login_card", "wechat");
            // WeChat authorization starts only when the WeChat app is installed; otherwise a toast
            // explains why nothing happens.
            if (!AppDownloadUtils.isWeixinInstalled(holder.context)) {
                UIUtils.displayToast(holder.context, R.string.login_no_weixin_app_toast);
            } else {
                holder.startAuthorize("weixin");
            }
        } else if (id == R.id.list_login_wb) {
            EventTracker.getInstance().onEvent(holder.context, "login_card", "sina_weibo");
            holder.startAuthorize("sina_weibo");
        } else {
            EventTracker.getInstance().onEvent(holder.context, "login_card", "profile_login");
            Intent intent = new Intent(holder.context, EssayLoginActivity.class);
            holder.context.startActivity(intent);
        }
    }
}
