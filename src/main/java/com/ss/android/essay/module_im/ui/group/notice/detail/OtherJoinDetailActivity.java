package com.ss.android.essay.module_im.ui.group.notice.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ss.android.essay.module_im.R;
import com.ss.android.essay.module_im.manager.ImManager;
import com.ss.android.essay.module_im.ui.group.bean.GroupNotice;
import com.ss.android.essay.module_im.ui.group.identity.GroupIdentity;
import com.ss.android.essay.module_im.ui.group.util.ChatNavigator;
import com.ss.android.essay.module_im.ui.group.widget.ActionSheetDialog;
import com.ss.android.sdk.activity.BaseActivity;

import de.greenrobot.event.EventBus;

public class OtherJoinDetailActivity extends BaseActivity implements View.OnClickListener, WarnDetailView {
    private SimpleDraweeView avatarView;
    private TextView userNameView;
    private TextView noticeView;
    private TextView reasonView;
    private TextView handledView;
    private View agreeView;
    private View refuseView;
    private View clickLayout;
    private View backButton;
    private View ignoreView;
    private GroupNotice notice;

    private WarnDetailPresenter handler;

    private View blacklistView;


    public static void start(Activity activity, GroupNotice notice) {
        Intent intent = new Intent(activity, OtherJoinDetailActivity.class);
        intent.putExtra("group_notice", notice);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_other_join;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notice = getIntent().getParcelableExtra("group_notice");
        if (null == notice) {
            finish();
            return;
        }
        ignoreView = findViewById(R.id.tv_ignore);
        backButton = findViewById(R.id.iv_back);
        refuseView = findViewById(R.id.tv_refuse);
        agreeView = findViewById(R.id.tv_agree);
        clickLayout = findViewById(R.id.click_layout);
        blacklistView = findViewById(R.id.tv_blacklist);
        avatarView = (SimpleDraweeView) findViewById(R.id.avatar);
        userNameView = (TextView) findViewById(R.id.tv_user_name);
        noticeView = (TextView) findViewById(R.id.tv_notice);
        reasonView = (TextView) findViewById(R.id.tv_reason);
        handledView = (TextView) findViewById(R.id.tv_handled);
        // 处理状态
        if (notice.getStatus() == 0
                || notice.getStatus() == 2) {
            handledView.setVisibility(View.INVISIBLE);
        } else {
            ignoreView.setVisibility(View.INVISIBLE);
            refuseView.setVisibility(View.INVISIBLE);
            agreeView.setVisibility(View.INVISIBLE);
            blacklistView.setVisibility(View.INVISIBLE);
            handledView.setText(String.format(
                    getString(R.string.notice_detail_other_join_handled),
                    GroupNotice.statusToString(notice.getStatus())));
        }
        avatarView.setImageURI(notice.getContent().getUserAvatar());
        userNameView.setText(notice.getContent().getUserName());


        noticeView.setText(String.format(getString(R.string.group_notice_other_join_group_name), notice.getContent().getGroupName()));
        reasonView.setText(notice.getContent().getReason());

        backButton.setOnClickListener(this);
        ignoreView.setOnClickListener(this);
        refuseView.setOnClickListener(this);
        agreeView.setOnClickListener(this);
        clickLayout.setOnClickListener(this);
        blacklistView.setOnClickListener(this);

        handler = new WarnDetailPresenter(notice);
        handler.attachView(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.tv_ignore) {
            handler.confirmNotice();
            ChatNavigator.openChatById(getApplicationContext(),
                    "group_apllication",
                    "ignore",
                    notice.getContent().getGroupId(), notice.getContent()
                            .getUserId());
        } else if (id == R.id.tv_refuse) {
            handler.rejectNotice();
            ChatNavigator.openChatById(getApplicationContext(),
                    "group_apllication",
                    "reject",
                    notice.getContent().getGroupId(), notice.getContent()
                            .getUserId());
        } else if (id == R.id.tv_agree) {
            handler.acceptNotice();
            ChatNavigator.openChatById(getApplicationContext(),
                    "group_apllication",
                    "agree",
                    notice.getContent().getGroupId(), notice.getContent()
                            .getUserId());
        } else if (id == R.id.tv_blacklist) {
            new ActionSheetDialog(OtherJoinDetailActivity.this)
                    .showItemsWithTitle(
                            new int[]{R.string.notice_detail_set_blacklist},
                            new int[]{R.color.dialog_negative_color},
                            new ActionSheetDialog.ActionSheetListener() {

                                @Override
                                public void onItemClick(View v, int position) {
                                    handler.ignoreNotice();
                                    ChatNavigator
                                            .openChatById(
                                                    getApplicationContext(),
                                                    "group_apllication",
                                                    "blacklist_confirm",
                                                    notice.getContent()
                                                            .getGroupId(),
                                                    notice.getContent()
                                                            .getUserId());

                                }

                                @Override
                                public void onCancel() {

                                    ChatNavigator
                                            .openChatById(
                                                    getApplicationContext(),
                                                    "group_apllication",
                                                    "blakclist_cancel",
                                                    notice.getContent()
                                                            .getGroupId(),
                                                    notice.getContent()
                                                            .getUserId());
                                }
                            }, true,
                            R.string.notice_detail_blacklist_hint);
            ChatNavigator.openChatById(getApplicationContext(),
                    "group_apllication",
                    "blacklist",
                    notice.getContent().getGroupId(), notice.getContent()
                            .getUserId());
        } else if (id == R.id.click_layout) {
            ImManager.getInstance().getCallback().openUserPage(this, notice.getContent().getUserId());
        }
    }

    @Override
    public void refresh() {
        ignoreView.setVisibility(View.INVISIBLE);
        agreeView.setVisibility(View.INVISIBLE);
        refuseView.setVisibility(View.INVISIBLE);
        blacklistView.setVisibility(View.INVISIBLE);
        handledView.setVisibility(View.VISIBLE);
        handledView.setText(String.format(
                getString(R.string.notice_detail_other_join_handled),
                GroupNotice.statusToString(notice.getStatus())));
        finish();
        EventBus.getDefault().postSticky(
                new GroupIdentity(notice.getNoticeId(), notice.getStatus()));
    }

    @Override
    public void showError(String error) {
        UIUtils.displayToast(this, error);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // not created when the activity finished early without a notice
        if (handler != null) {
            handler.detachView();
        }
    }
}
