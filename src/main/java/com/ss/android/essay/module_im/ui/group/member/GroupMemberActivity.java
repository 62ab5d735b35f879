/*
 * Lists a group's members and lets the group owner select and delete some of them. onCreate reads
 * the group id, owner id and delete flag from the launching intent, builds a GroupMemberPresenter
 * and a GroupMemberAdapter that shares it, and asks the presenter to load members unless a member
 * list came with the intent. Deletion needs a mode switch: the more button opens an action sheet,
 * its first item puts the adapter into edit mode, the adapter reports selections through
 * updateSelectedCount, and confirming the dialog passes the selection to the presenter. The
 * presenter answers through removeMembersFromView or showDeleteError, and each user action is also
 * logged as an event through the ImManager callback.
 */
package com.ss.android.essay.module_im.ui.group.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.essay.module_im.R;
import com.ss.android.essay.module_im.manager.ImManager;
import com.ss.android.essay.module_im.ui.group.widget.ActionSheetDialog;
import com.ss.android.essay.module_im.ui.group.widget.CustomAlertDialog;
import com.ss.android.essay.module_im_baseui.bean.BaseUIUser;
import com.ss.android.sdk.activity.BaseActivity;
import com.ss.android.sdk.app.AccountManager;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberActivity extends BaseActivity implements GroupMemberView {
    private View backView;
    private RecyclerView memberList;
    private ImageView deleteButton;
    private GroupMemberAdapter adapter;
    private GroupMemberPresenter presenter;
    private TextView deleteInfoView, cancelView;

    /**
     * Writes the three extras that onCreate reads back under the same keys; no "group_list" extra
     * is added, so members started this way are loaded through the presenter.
     */
    public static void start(Activity activity, String groupId, long ownerId,
                             boolean showGroupDelete) {
        Intent intent = new Intent(activity, GroupMemberActivity.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("owner_id", ownerId);
        intent.putExtra("extra_show_delete", showGroupDelete);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_member;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backView = findViewById(R.id.iv_back);
        memberList = (RecyclerView) findViewById(R.id.member_list);
        deleteButton = (ImageView) findViewById(R.id.iv_delete);
        deleteInfoView = (TextView) findViewById(R.id.tv_delete_info);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        // The cancel button and the delete-count label appear only in edit mode; the label starts
        // with a count of zero.
        cancelView.setVisibility(View.GONE);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetSelection();
                ImManager.getInstance().getCallback().onEvent(GroupMemberActivity.this, "delete_group_member", "quit", 0L, 0L, null);
            }
        });
        deleteInfoView.setText(String.format(getString(R.string.delete_group__member_button), 0));
        deleteInfoView.setVisibility(View.GONE);
        deleteInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImManager.getInstance().getCallback().onEvent(GroupMemberActivity.this, "delete_group_member", "click", 0L, 0L, null);
                new CustomAlertDialog(GroupMemberActivity.this).showAlert(GroupMemberActivity.this.getString(R.string.group_member_dialog_title),
                        GroupMemberActivity.this.getString(R.string.delete_group__member_cancel),
                        GroupMemberActivity.this.getString(R.string.group_member_delete), new CustomAlertDialog.DialogCallback() {
                            @Override
                            public void onConfirm() {
                                // Only a non-empty selection is logged as a submit and sent to
                                // deleteMembers.
                                if (adapter != null && adapter.getSelectedUsers().size() > 0) {
                                    ImManager.getInstance().getCallback().onEvent(GroupMemberActivity.this, "delete_group_member", "submit", 0L, 0L, null);
                                    presenter.deleteMembers(adapter.getSelectedUsers());
                                }
                            }

                            @Override
                            public void onCancel() {
                                ImManager.getInstance().getCallback().onEvent(GroupMemberActivity.this, "delete_group_member", "cancel", 0L, 0L, null);
                            }
                        });
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu();
                ImManager.getInstance().getCallback().onEvent(GroupMemberActivity.this, "more_group_operation", "click", 0L, 0L, null);
            }
        });

        Intent intent = getIntent();
        String mGroupId = intent.getStringExtra("group_id");
        long ownerId = intent.getLongExtra("owner_id", 0L);
        // Defaults to true, so an intent without this extra leaves the owner check alone to decide
        // whether the delete button shows.
        boolean showGroupDelete = intent.getBooleanExtra("extra_show_delete", true);
        ArrayList<BaseUIUser> members = intent.getParcelableArrayListExtra("group_list");
        presenter = new GroupMemberPresenter(mGroupId);
        presenter.attachView(this);
        // The adapter is told whether the logged-in user owns the group by comparing the intent's
        // owner id with the current user id.
        adapter = new GroupMemberAdapter(this, presenter, ownerId == AccountManager.getInstance().getUserId(), mGroupId);
        memberList.setLayoutManager(new LinearLayoutManager(this));
        memberList.setAdapter(adapter);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (members == null) {
            presenter.loadMembers(ownerId);
        }
        // Only the logged-in group owner may delete members
        if (!AccountManager.getInstance().isLogin() || ownerId != AccountManager.getInstance().getUserId() || !showGroupDelete) {
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }
        // Passed-in members are shown after the visibility check so that showMembers can still
        // hide the button for a short list; run earlier, the owner check would make it visible
        // again.
        if (members != null) {
            showMembers(members);
        }
    }

    @Override
    public void showMembers(List<BaseUIUser> members) {
        adapter.setMembers(members);
        // A list of 0 or 1 members hides the more button; nothing here shows it again when a
        // longer list arrives.
        if (members.size()<2){
            deleteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoadError(String errorMsg) {
        UIUtils.displayToast(this, errorMsg);
    }

    @Override
    public void removeMembersFromView(List<BaseUIUser> users) {
        // resetSelection must run before the check below: it always makes the more button visible,
        // and only afterwards can a count under 2 hide it and the label again.
        int selectedCount = adapter.removeMembers(users);
        resetSelection();
        if (selectedCount < 2) {
            deleteButton.setVisibility(View.GONE);
            deleteInfoView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDeleteError(String errorMsg) {
        UIUtils.displayToast(this, errorMsg);
    }

    @Override
    public void updateSelectedCount(int count) {
        // The label reuses the zero-count format string; with 3 selected it is colored and
        // clickable, and with 0 it is greyed and unclickable, so the confirm dialog can't open
        // with nothing chosen.
        deleteInfoView.setText(String.format(getString(R.string.delete_group__member_button), count));
        if (count > 0) {
            deleteInfoView.setTextColor(getResources().getColor(R.color.group_member_select_delete_color));
            deleteInfoView.setClickable(true);
        } else {
            deleteInfoView.setTextColor(getResources().getColor(R.color.bg_row_border));
            deleteInfoView.setClickable(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with attachView in onCreate.
        presenter.release();
    }

    private void showMoreMenu() {
        // The item and color arrays match by index: position 0 is delete-member and position 1 is
        // cancel, and operationListener acts only on position 0.
        new ActionSheetDialog(this).showItemsWithCancel(new int[]{R.string.group_delete_member, R.string.group_cancel},
                new int[]{R.color.dialog_negative_color, R.color.dialog_positive_color}, operationListener, false);
    }

    private ActionSheetDialog.ActionSheetListener operationListener = new ActionSheetDialog.ActionSheetListener() {
        @Override
        public void onItemClick(View view, int position) {
            switch (position) {
                case 0:
                    if (adapter != null) {
                        ImManager.getInstance().getCallback().onEvent(GroupMemberActivity.this, "delete_group_member", "enter", 0L, 0L, null);
                        // Edit mode swaps the header: the count label and cancel button take the
                        // place of the more button and back arrow, and resetSelection swaps them
                        // back.
                        adapter.setEditMode(true);
                        deleteInfoView.setVisibility(View.VISIBLE);
                        deleteButton.setVisibility(View.GONE);
                        cancelView.setVisibility(View.VISIBLE);
                        backView.setVisibility(View.GONE);
                    }
                    break;
            }
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * Leaves edit mode and restores the default header with a zero count. It always shows the more
     * button, so a caller that needs it hidden has to hide it afterwards, as removeMembersFromView
     * does.
     */
    private void resetSelection() {
        adapter.setEditMode(false);
        deleteInfoView.setText(String.format(getString(R.string.delete_group__member_button), 0));
        deleteButton.setVisibility(View.VISIBLE);
        deleteInfoView.setVisibility(View.GONE);
        cancelView.setVisibility(View.GONE);
        backView.setVisibility(View.VISIBLE);
    }
}
