package com.ss.android.essay.module_im.ui.group.notice;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ss.android.essay.module_im.R;
import com.ss.android.essay.module_im.ui.group.bean.GroupNotice;
import com.ss.android.essay.module_im.ui.group.notice.detail.WarnDetailActivity;
import com.ss.android.essay.module_im.ui.group.util.ChatNavigator;

public class WarnNoticeViewHolder extends RecyclerView.ViewHolder implements NoticeAdapter.NoticeBinder {
    private SimpleDraweeView avatarView;
    private TextView groupNameView;
    private TextView punishView;
    private Activity activity;

    public WarnNoticeViewHolder(Activity activity, LayoutInflater inflater, ViewGroup parent) {
        super(inflater.inflate(R.layout.layout_notice_warn, parent, false));
        avatarView = (SimpleDraweeView) itemView.findViewById(R.id.avatar);
        groupNameView = (TextView) itemView.findViewById(R.id.tv_group_name);
        punishView = (TextView) itemView.findViewById(R.id.tv_punish);
        this.activity = activity;
        itemView.setClickable(true);
    }

    @Override
    public void bindNotice(final GroupNotice notice) {
        itemView.getResources();
        //頭像
        avatarView.setImageURI(notice.getContent().getGroupAvater());
        groupNameView.setText(notice.getContent().getGroupName());
        if (notice.getMsgType() == 3) {
            punishView.setText(notice.getContent().getAbstr());
        }else if (notice.getMsgType() == 2) {
            punishView.setText(notice.getContent().getAbstr());
        }else if (notice.getMsgType() == 1) {
            punishView.setText(notice.getContent().getAbstr());
        }
        itemView.setOnClickListener(new View.OnClickListener() {

            public static final String GROUP_NOTIFICATION = "group_notification";
            public static final String FORBIDDEN = "forbidden";

            @Override
            public void onClick(View view) {
                ChatNavigator.openChatById(activity, GROUP_NOTIFICATION, FORBIDDEN, notice.getContent().getGroupId(), notice.getContent().getUserId());
                WarnDetailActivity.start(activity, notice);
                
            }
        });
    }

}
