/*
 * Shows one notice about another user asking to join a group: the user's avatar and name, the
 * group name inside a formatted string, and the stated reason. Tapping the row calls
 * ChatNavigator.openChatById with a label picked from the notice status and then opens
 * OtherJoinDetailActivity. While the status is 0 or 2 an agree button is shown; its tap acts only
 * inside GroupNoticeActivity, where it also removes the notice from the list. Any other status
 * hides the button and shows the status text from GroupNotice.statusToString instead.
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
import com.ss.android.essay.module_im.ui.group.notice.detail.OtherJoinDetailActivity;
import com.ss.android.essay.module_im.ui.group.util.ChatNavigator;

/**
 * 他人申请加入群聊
 */
public class OtherJoinNoticeViewHolder extends RecyclerView.ViewHolder implements NoticeAdapter.NoticeBinder {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Activity activity;
    private SimpleDraweeView avatarView;
    private TextView userNameView;
    private TextView groupNameView;
    private TextView reasonView;
    /**
     * Plain View, since only its visibility and click listener are used.
     */
    private View agreeView;
    private TextView handledView;

    public OtherJoinNoticeViewHolder(Activity activity, LayoutInflater inflater, ViewGroup parent) {
        super(inflater.inflate(R.layout.layout_notice_other_join, parent, false));
        avatarView = (SimpleDraweeView) itemView.findViewById(R.id.avatar);
        userNameView = (TextView) itemView.findViewById(R.id.tv_user_name);
        groupNameView = (TextView) itemView.findViewById(R.id.tv_group_name);
        reasonView = (TextView) itemView.findViewById(R.id.tv_reason);
        agreeView = itemView.findViewById(R.id.tv_agree);
        handledView = (TextView) itemView.findViewById(R.id.tv_handled);
        this.activity = activity;
        // Makes the whole row take taps; the listener is attached on each bind.
        itemView.setClickable(true);
    }

    /**
     * 绑定 Notice
     * @param notice notics
     */
    @Override
    public void bindNotice(final GroupNotice notice) {
        if (PatchProxy.isSupport(new Object[]{notice}, this, changeQuickRedirect, false, 9689, new Class[]{GroupNotice.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{notice}, this, changeQuickRedirect, false, 9689, new Class[]{GroupNotice.class}, Void.TYPE);
            return;
        }
        Resources resources = itemView.getResources();
        avatarView.setImageURI(notice.getContent().getUserAvatar());
        userNameView.setText(notice.getContent().getUserName());
        // The group name is put into a format string resource rather than shown bare.
        groupNameView.setText(String.format(resources.getString(R.string.group_notice_other_join_group_name), notice.getContent().getGroupName()));
        reasonView.setText(notice.getContent().getReason());
        itemView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 9669, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 9669, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                // Statuses 2 to 6 each map to their own label; 0, 1 and any other status skip the
                // call.
                switch (notice.getStatus()) {
                    case 2:
                        ChatNavigator.openChatById(activity, "group_notification", "apply", notice.getContent().getGroupId(), notice.getContent().getUserId());
                        break;
                    case 3:
                        ChatNavigator.openChatById(activity, "group_notification", "dealed", notice.getContent().getGroupId(), notice.getContent().getUserId());
                        break;
                    case 4:
                        ChatNavigator.openChatById(activity, "group_notification", "reject", notice.getContent().getGroupId(), notice.getContent().getUserId());
                        break;
                    case 5:
                        ChatNavigator.openChatById(activity, "group_notification", "ignore", notice.getContent().getGroupId(), notice.getContent().getUserId());
                        break;
                    case 6:
                        ChatNavigator.openChatById(activity, "group_notification", "blacklist", notice.getContent().getGroupId(), notice.getContent().getUserId());
                        break;
                    default:
                        break;
                }
                // Runs for every status, after the openChatById call if there was one.
                OtherJoinDetailActivity.start(activity, notice);
            }
        });
        //如果已经处理了，直接显示处理结果，否则显示同意按钮
        if (notice.getStatus() == 0 || notice.getStatus() == 2) {
            handledView.setVisibility(View.INVISIBLE);
            agreeView.setVisibility(View.VISIBLE);
            agreeView.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 9687, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 9687, new Class[]{View.class}, Void.TYPE);
                        return;
                    }
                    // Outside GroupNoticeActivity the tap does nothing.
                    if (activity instanceof GroupNoticeActivity) {
                        // openChatById is called with apply_agree first, then the notice is
                        // removed by id from the activity's list.
                        ChatNavigator.openChatById(activity, "group_notification", "apply_agree", notice.getContent().getGroupId(), notice.getContent().getUserId());
                        ((GroupNoticeActivity) activity).removeNotice(notice.getNoticeId());
                    }
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the hidden view's space in the layout.
            agreeView.setVisibility(View.INVISIBLE);
            handledView.setVisibility(View.VISIBLE);
            // statusToString turns the status code into the text shown for a handled request.
            handledView.setText(GroupNotice.statusToString(notice.getStatus()));
        }
    }
}
