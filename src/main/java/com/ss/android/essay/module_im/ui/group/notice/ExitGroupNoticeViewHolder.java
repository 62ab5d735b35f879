/*
 * Fills one list row for a member-left-group notice with the user's avatar and name and a
 * formatted line naming the group. Each bind installs a new row click listener that captures that
 * notice. A click passes the group and user ids to ChatNavigator.openChatById with the label quit
 * and then starts ExitDetailActivity for the same notice.
 */
package com.ss.android.essay.module_im.ui.group.notice;

import android.app.Activity;
import android.content.res.Resources;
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
import com.ss.android.essay.module_im.ui.group.notice.detail.ExitDetailActivity;
import com.ss.android.essay.module_im.ui.group.util.ChatNavigator;

/**
 * 退群消息
 */
public class ExitGroupNoticeViewHolder extends RecyclerView.ViewHolder implements NoticeAdapter.NoticeBinder {
    /**
     * Static Robust patch slot for this class, read by each PatchProxy guard below.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private SimpleDraweeView avatarView;
    private TextView userNameView;
    private TextView noticeView;
    /**
     * Activity that is the launch context for both calls made from the row click.
     */
    private Activity activity;

    /**
     * Inflates without attaching to parent because RecyclerView attaches the row. Views are
     * resolved once here and reused on every bind.
     */
    public ExitGroupNoticeViewHolder(Activity activity, LayoutInflater inflater, ViewGroup parent) {
        super(inflater.inflate(R.layout.layout_notice_exit,
                parent, false));
        this.activity = activity;
        avatarView = (SimpleDraweeView) itemView.findViewById(R.id.avatar);
        userNameView = (TextView) itemView.findViewById(R.id.tv_user_name);
        noticeView = (TextView) itemView.findViewById(R.id.tv_notice);
        itemView.setClickable(true);
    }

    @Override
    public void bindNotice(final GroupNotice notice) {
        // Robust patch guard: if a loaded patch claims this method, it runs instead and the normal
        // body is skipped.
        if (PatchProxy.isSupport(new Object[]{notice}, this, changeQuickRedirect, false, 9690, new Class[]{GroupNotice.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{notice}, this, changeQuickRedirect, false, 9690, new Class[]{GroupNotice.class}, Void.TYPE);
            return;
        }

        Resources resources = itemView.getResources();
        // Unlike the create-group row, this row shows the user's avatar and name rather than the
        // group's.
        avatarView.setImageURI(notice.getContent().getUserAvatar());
        userNameView.setText(notice.getContent().getUserName());
        // The group name fills the placeholder in the localized exit message.
        noticeView.setText(String.format(resources.getString(R.string.group_notice_exit_group_name),
                notice.getContent().getGroupName()));

        // Replaced on each bind, so the captured notice always matches the row currently shown.
        itemView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 9605, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 9605, new Class[]{View.class}, Void.TYPE);
                    return;
                }

                // The ChatNavigator call comes first and the detail screen is started second, in
                // that order, on each click.
                ChatNavigator.openChatById(ExitGroupNoticeViewHolder.this.activity, "group_notification",
                        "quit", notice.getContent().getGroupId(), notice.getContent().getUserId());
                ExitDetailActivity.start(ExitGroupNoticeViewHolder.this.activity, notice);
            }
        });
    }
}
