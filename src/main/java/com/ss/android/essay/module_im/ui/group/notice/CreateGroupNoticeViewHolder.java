/*
 * Fills one list row for a group-creation notice with the group's avatar and name, a status line,
 * and either a modify action or a handled label. Which status text and action appear depends on
 * the notice's message type and, for rejected notices, its status. Every bind installs a new row
 * click listener that captures the bound notice. A click routes by message type: a rejected notice
 * calls ChatNavigator and then opens the create-group detail screen, a notice under review calls
 * ChatNavigator and opens the verify screen, and any other type opens only the detail screen.
 */
package com.ss.android.essay.module_im.ui.group.notice;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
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
import com.ss.android.essay.module_im.ui.group.create.CreateGroupActivity;
import com.ss.android.essay.module_im.ui.group.create.GroupVerifyActivity;
import com.ss.android.essay.module_im.ui.group.notice.detail.CreateGroupDetailActivity;
import com.ss.android.essay.module_im.ui.group.util.ChatNavigator;
import com.ss.android.sdk.app.AccountManager;

/**
 * 创建群通知
 */
public class CreateGroupNoticeViewHolder extends RecyclerView.ViewHolder implements NoticeAdapter.NoticeBinder {
    /**
     * Binds create-group notices. msgType 1 is under review and 2 is rejected; any other type
     * clears the status and hides the action views.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private SimpleDraweeView avatarView;
    private TextView groupNameView;
    private TextView statusView;
    private View modifyView;
    private TextView handledView;
    /**
     * Activity that is the launch context for every screen opened from this row's click handlers.
     */
    private Activity activity;

    /**
     * Inflates without attaching to parent because RecyclerView attaches the row itself. The views
     * are looked up once here, so bindNotice only sets values on them.
     */
    public CreateGroupNoticeViewHolder(Activity activity, LayoutInflater inflater, ViewGroup parent) {
        super(inflater.inflate(R.layout.layout_notice_create_group,
                parent, false));
        this.activity = activity;
        avatarView = (SimpleDraweeView) itemView.findViewById(R.id.avatar);
        groupNameView = (TextView) itemView.findViewById(R.id.tv_group_name);
        statusView = (TextView) itemView.findViewById(R.id.tv_status);
        modifyView = itemView.findViewById(R.id.tv_modify);
        handledView = (TextView) itemView.findViewById(R.id.tv_handled);
        // Marks the row clickable before any listener exists; bindNotice supplies the listener on
        // each bind.
        itemView.setClickable(true);
    }

    @Override
    public void bindNotice(final GroupNotice notice) {
        // Robust patch guard: when a loaded patch claims this method, the patched body runs
        // instead and the code below is skipped.
        if (PatchProxy.isSupport(new Object[]{notice}, this, changeQuickRedirect, false, 9671, new Class[]{GroupNotice.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{notice}, this, changeQuickRedirect, false, 9671, new Class[]{GroupNotice.class}, Void.TYPE);
            return;
        }

        Resources resources = itemView.getResources();
        // Avatar and name come from the notice content on every bind, so a recycled row never
        // shows the previous group.
        avatarView.setImageURI(notice.getContent().getGroupAvater());
        groupNameView.setText(notice.getContent().getGroupName());

        // The listener is replaced on each bind and captures the final notice parameter, so a
        // recycled row never opens an older notice.
        itemView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 9688, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 9688, new Class[]{View.class}, Void.TYPE);
                    return;
                }

                // This branch has no return, so after the ChatNavigator call a rejected notice
                // also reaches CreateGroupDetailActivity.start at the end.
                if (notice.getMsgType() == GroupNotice.MSG_CREATE_FAIL) {
                    ChatNavigator.openChatById(CreateGroupNoticeViewHolder.this.activity, "group_notification",
                            "verify_reject", notice.getContent().getGroupId(), notice.getContent().getUserId());
                } else if (notice.getMsgType() == GroupNotice.MSG_CREATE_REVIEW) {
                    ChatNavigator.openChatById(CreateGroupNoticeViewHolder.this.activity, "group_notification",
                            "verifying", notice.getContent().getGroupId(), notice.getContent().getUserId());
                    // The verify screen gets the avatar, description, the signed-in account's user
                    // id as a string, the group name and the notice id. The return then skips the
                    // detail screen.
                    GroupVerifyActivity.startWithNoticeId(CreateGroupNoticeViewHolder.this.activity, notice.getContent().getGroupAvater(),
                            notice.getContent().getGroupDesc(), String.valueOf(AccountManager.getInstance().getUserId()),
                            notice.getContent().getGroupName(), notice.getNoticeId());
                    return;
                }
                // Reached by rejected notices and by any type other than the two checked above.
                CreateGroupDetailActivity.start(CreateGroupNoticeViewHolder.this.activity, notice);
            }
        });
        // Every branch sets both action views' visibility and the status text because the holder
        // is reused, and a recycled row would otherwise keep the previous notice's state.
        if (notice.getMsgType() == GroupNotice.MSG_CREATE_FAIL) {
            // 审核被拒绝
            statusView.setText(String.format(resources.getString(R.string.group_notice_create_fail_reason),
                    notice.getContent().getReason()));
            // The rejection reason is placed into the format string from resources and shown in
            // the resource status color.
            statusView.setTextColor(resources.getColor(R.color.origin_group_notice_create_status));

            // Any status other than 7 shows the modify action and hides the handled label. Status
            // 7 does the reverse and shows text from GroupNotice.statusToString.
            if (notice.getStatus() != 7) {
                handledView.setVisibility(View.INVISIBLE);
                modifyView.setVisibility(View.VISIBLE);

                // The listener is set only while modify is visible. In other branches the view is
                // INVISIBLE, and Android does not deliver clicks to it.
                modifyView.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View view) {
                        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 9678, new Class[]{View.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 9678, new Class[]{View.class}, Void.TYPE);
                            return;
                        }

                        // Opens the create-group screen with the whole rejected notice.
                        CreateGroupActivity.start(CreateGroupNoticeViewHolder.this.activity, notice);
                    }
                });
            } else {
                handledView.setVisibility(View.VISIBLE);
                handledView.setText(GroupNotice.statusToString(notice.getStatus()));
                modifyView.setVisibility(View.INVISIBLE);
            }
        } else if (notice.getMsgType() == GroupNotice.MSG_CREATE_REVIEW) {
            //审核中
            statusView.setText(resources.getString(R.string.group_notice_create_under_review));
            // The review state uses a fixed red, while the rejected state takes its color from
            // resources.
            statusView.setTextColor(Color.RED);
            modifyView.setVisibility(View.INVISIBLE);
            handledView.setVisibility(View.INVISIBLE);
        } else {
            // Empties the status line so a reused row shows no stale text.
            statusView.setText("");
            modifyView.setVisibility(View.INVISIBLE);
            handledView.setVisibility(View.INVISIBLE);
        }
    }
}
