package com.ss.android.essay.base.feed.adapter.multipart;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.baseview.feed.view.FeedFooterView;

/**
 * The operation bar under a post: its digg, bury, comment and share counts, the digg and bury
 * marked when the user has voted. The feed binds it with the row's item, the detail page with the
 * essay; no essay hides the bar.
 */
public class OperationBarHolder extends RecyclerView.ViewHolder implements FeedFooterView {
    private final Context context;
    private final View rootView;
    private final TextView diggView;
    private final TextView buryView;
    private final TextView commentView;
    private final TextView shareView;

    public OperationBarHolder(Context context, View rootView) {
        super(rootView);
        this.context = context;
        this.rootView = rootView;
        diggView = (TextView) rootView.findViewById(R.id.operation_digg);
        buryView = (TextView) rootView.findViewById(R.id.operation_bury);
        commentView = (TextView) rootView.findViewById(R.id.operation_comment);
        shareView = (TextView) rootView.findViewById(R.id.operation_share);
    }

    public void bindData(FeedItem item) {
        bind(item != null ? item.essay : null);
    }

    @Override
    public void bind(Essay essay) {
        if (essay == null) {
            rootView.setVisibility(View.GONE);
            return;
        }
        rootView.setVisibility(View.VISIBLE);
        setCount(diggView, essay.mDiggCount, essay.mUserDigg);
        setCount(buryView, essay.mBuryCount, essay.mUserBury);
        setCount(commentView, essay.mCommentCount, false);
        setCount(shareView, essay.getShareCount(), false);
    }

    private static void setCount(TextView view, int count, boolean selected) {
        if (view != null) {
            view.setText(UIUtils.getDisplayCount(count));
            view.setSelected(selected);
        }
    }
}
