package com.ss.android.essay.module_im.ui.group.notice.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ss.android.essay.module_im.R;
import com.ss.android.essay.module_im.ui.group.bean.GroupNotice;
import com.ss.android.essay.module_im.ui.group.homepage.GroupHomePageActivity;
import com.ss.android.sdk.activity.BaseActivity;

public class CreateGroupDetailActivity extends BaseActivity {
    private SimpleDraweeView avatarView;
    private TextView groupNameView;
    private TextView noticeView;
    private View clickLayout;
    private View backButton;
    private TextView titleView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_group_detail;
    }

    public static void start(Activity activity, GroupNotice notice) {
        Intent intent = new Intent(activity, CreateGroupDetailActivity.class);
        intent.putExtra("group_notice", notice);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final GroupNotice notice = getIntent().getParcelableExtra("group_notice");
        if (null == notice) {
            finish();
            return;
        }
        avatarView = (SimpleDraweeView) findViewById(R.id.avatar);
        groupNameView = (TextView) findViewById(R.id.tv_group_name);
        noticeView = (TextView) findViewById(R.id.tv_notice);
        clickLayout = findViewById(R.id.click_layout);
        backButton = findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        avatarView.setImageURI(notice.getContent().getGroupAvater());
        groupNameView.setText(notice.getContent().getGroupName());
        if (notice.getMsgType() == GroupNotice.MSG_CREATE_FAIL) {
            noticeView.setText(String.format(getString(R.string.group_notice_create_fail_reason), notice.getContent().getReason()));
            titleView.setText(R.string.notice_detail_create_group_fail_title);
        } else {
            noticeView.setText(getString(R.string.group_notice_create_under_review));
            titleView.setText(R.string.notice_detail_create_group_review_title);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        clickLayout.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                if (notice.getMsgType() != GroupNotice.MSG_CREATE_FAIL) {
                    GroupHomePageActivity.startPage(CreateGroupDetailActivity.this, notice.getContent().getGroupId());
                }

            }

        });
    }

}
