/*
 * Shows one notice row about the current user's own request to join a group: the group's avatar
 * and name plus a fixed refusal text, and a tap opens JoinDetailActivity for that notice.
 * NoticeAdapter creates it for view type 3 and calls bindNotice each time the row is bound, so all
 * per-notice state is set there rather than in the constructor.
 */
package com.ss.android.essay.module_im.ui.group.notice;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.module_im.R;
import com.ss.android.essay.module_im.ui.group.bean.GroupNotice;
import com.ss.android.essay.module_im.ui.group.notice.detail.JoinDetailActivity;

/**
 * 你请求加入群聊
 */
public class JoinNoticeViewHolder extends RecyclerView.ViewHolder implements NoticeAdapter.NoticeBinder {
    /**
     * Robust patch hook; each method first asks PatchProxy whether a patch replaces it, and if so
     * runs the patch and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private Activity activity;
    private SimpleDraweeView avatarView;
    private TextView groupNameView;
    private TextView reasonView;

    public JoinNoticeViewHolder(Activity activity, LayoutInflater inflater, ViewGroup parent) {
        super(inflater.inflate(R.layout.layout_notice_join, parent, false));
        avatarView = (SimpleDraweeView) itemView.findViewById(R.id.avatar);
        groupNameView = (TextView) itemView.findViewById(R.id.tv_group_name);
        reasonView = (TextView) itemView.findViewById(R.id.tv_reason);
        this.activity = activity;
        // Makes the whole row take taps; the listener itself is attached on each bind.
        itemView.setClickable(true);
    }

    /**
     * 绑定 notice
     * @param notice notice
     */
    @Override
    public void bindNotice(GroupNotice notice) {
        if (PatchProxy.isSupport(new Object[]{notice}, this, changeQuickRedirect, false, 9683, new Class[]{GroupNotice.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{notice}, this, changeQuickRedirect, false, 9683, new Class[]{GroupNotice.class}, Void.TYPE);
            return;
        }
        avatarView.setImageURI(notice.getContent().getGroupAvater());
        groupNameView.setText(notice.getContent().getGroupName());
        // The reason line is always the same string resource, whatever the notice holds.
        reasonView.setText(R.string.notice_detail_join_refused);
        // A new listener is set on every bind, so a recycled row opens the notice it now shows and
        // not the one it showed before.
        itemView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 9606, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 9606, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                JoinDetailActivity.start(activity, notice);
            }
        });
    }
}
