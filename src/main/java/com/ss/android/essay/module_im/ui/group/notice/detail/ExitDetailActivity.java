package com.ss.android.essay.module_im.ui.group.notice.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ss.android.essay.module_im.R;
import com.ss.android.essay.module_im.manager.ImManager;
import com.ss.android.essay.module_im.ui.group.bean.GroupNotice;
import com.ss.android.sdk.activity.BaseActivity;

public class ExitDetailActivity extends BaseActivity {

    private SimpleDraweeView avatarView;
    private TextView userNameView;
    private TextView noticeView;
    private View clickLayout;
    private View backButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_exit_detail;
    }

    public static void start(Activity activity, GroupNotice notice) {
        Intent intent = new Intent(activity, ExitDetailActivity.class);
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
        userNameView = (TextView) findViewById(R.id.tv_user_name);
        noticeView = (TextView) findViewById(R.id.tv_notice);
        clickLayout = findViewById(R.id.click_layout);
        backButton = findViewById(R.id.iv_back);
        avatarView.setImageURI(notice.getContent().getUserAvatar());
        userNameView.setText(notice.getContent().getUserName());


        noticeView.setText(String.format(getString(R.string.group_notice_exit_group_name), notice.getContent().getGroupName()));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        clickLayout.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                ImManager.getInstance().getCallback().openUserPage(ExitDetailActivity.this, notice.getContent().getUserId());
            }

        });
    }

}
