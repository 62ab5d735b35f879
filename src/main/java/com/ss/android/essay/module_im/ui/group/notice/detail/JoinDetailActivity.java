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

public class JoinDetailActivity extends BaseActivity {
    private SimpleDraweeView avatarView;
    private TextView groupNameView;
    private TextView noticeView;
    private View clickLayout;
    private View backButton;

    public static void start(Activity activity, GroupNotice notice) {
        Intent intent = new Intent(activity, JoinDetailActivity.class);
        intent.putExtra("group_notice", notice);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_join_detail;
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
        avatarView.setImageURI(notice.getContent().getGroupAvater());
        groupNameView.setText(notice.getContent().getGroupName());
        noticeView.setText(R.string.notice_detail_join_refused);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        clickLayout.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                GroupHomePageActivity.startPage(JoinDetailActivity.this, notice.getContent().getGroupId());
            }

        });
    }

}
