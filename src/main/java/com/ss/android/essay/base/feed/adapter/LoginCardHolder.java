/*
 * Binds the login card in the feed. It finds the QQ, WeChat and Weibo buttons, gives them and the
 * card root one shared LoginCardClickListener, and shows the Weibo button only when BaseAppData
 * enables that entrance. The listener calls back into startAuthorize with a platform name, which
 * launches the authorization screen from the holder's context.
 */
package com.ss.android.essay.base.feed.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ss.android.essay.base.R;
import com.ss.android.essay.baseview.feed.view.FeedRecyclerItem;
import com.ss.android.essay.baseview.feed.holder.PlainFeedViewHolder;
import com.ss.android.essay.mi_detail.DetailMarker;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.sdk.activity.AuthorizeActivity;

/**
 * 登录框
 */
public class LoginCardHolder extends PlainFeedViewHolder implements FeedRecyclerItem {
	
    protected Context context;
    protected View qqButton;
    protected View wxButton;
    protected View weiboButton;
    /**
     * One instance serves all four views and tells them apart by id.
     */
    private View.OnClickListener clickListener = new LoginCardClickListener(this);

    public LoginCardHolder(Context context, View rootView) {
        super(rootView);
        this.context = context;
        this.qqButton = rootView.findViewById(R.id.list_login_qq);
        this.wxButton = rootView.findViewById(R.id.list_login_wx);
        this.weiboButton = rootView.findViewById(R.id.list_login_wb);
        rootView.setOnClickListener(clickListener);
        this.qqButton.setOnClickListener(clickListener);
        this.wxButton.setOnClickListener(clickListener);
        this.weiboButton.setOnClickListener(clickListener);

        if (BaseAppData.inst().getEnableWeiboEntrance()) {
            weiboButton.setVisibility(View.VISIBLE);
        } else {
            weiboButton.setVisibility(View.GONE);
        }
    }

    final void startAuthorize(String platformName) {
        Intent intent = new Intent(context, AuthorizeActivity.class);
        intent.putExtra("platform", platformName);
        // Inside a context marked as DetailMarker, the screen is started for a result with request
        // code 102, so that activity receives the outcome; elsewhere it is started without a
        // result.
        if (context instanceof DetailMarker) {
            ((Activity) context).startActivityForResult(intent, 102);
        } else {
            context.startActivity(intent);
        }
    }
}
