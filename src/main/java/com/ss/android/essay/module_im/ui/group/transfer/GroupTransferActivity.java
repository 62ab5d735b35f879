/*
 * Lets a group member disband the group or move on to choosing a new owner. init reads the group
 * id, attaches a GroupAdminPresenter and requests both group info and members. showGroupInfo and
 * showGroupMembers each store their piece and then call refreshUsersView and loadAvatars, which do
 * nothing until both pieces exist, so the order in which the two loads arrive does not matter.
 * loadAvatars asks the presenter for users matching the displayed members, and showAdmins hands
 * them to the users view. Disbanding goes through a confirm dialog to presenter.setAdmin and then
 * showResult. Transfer opens a chooser for result and finishes when it returns 200.
 */
package com.ss.android.essay.module_im.ui.group.transfer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.CollectionUtils;
import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.download.util.LongIntMap;
import com.ss.android.essay.module_im.R;
import com.ss.android.essay.module_im.manager.ImManager;
import com.ss.android.essay.module_im.ui.group.bean.GroupInfo;
import com.ss.android.essay.module_im.ui.group.bean.GroupMember;
import com.ss.android.essay.module_im.ui.group.homepage.GroupUsersView;
import com.ss.android.essay.module_im.ui.group.member.GroupMemberActivity;
import com.ss.android.essay.module_im_baseui.bean.BaseUIUser;
import com.ss.android.sdk.activity.BaseActivity;
import com.ss.android.sdk.app.AccountManager;

import java.util.ArrayList;
import java.util.List;

public class GroupTransferActivity extends BaseActivity implements GroupAdminView {

    private View loadingView;
    private GroupUsersView usersView;
    private TextView disbandView;
    private TextView transferView;
    private GroupAdminPresenter presenter;
    private GroupInfo groupInfo;
    private String groupId;
    private List<GroupMember> members;
    /**
     * Lets the first onResume skip reloading, because init has already started both loads.
     */
    private boolean firstResume = true;
    private boolean ownerInMembers;
    /**
     * Holds -1 when nobody is logged in, otherwise the account's user id; it is used for the owner
     * check, the member search and the disband request.
     */
    private long currentUserId;
    private boolean isOwner;

    public static void start(Activity activity, String groupId, int requestCode) {
        Intent intent = new Intent(activity, GroupTransferActivity.class);
        intent.putExtra("group_id", groupId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_group_transfer;
    }

    @Override
    public int getRootViewId() {
        return R.id.root_view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume after the first reloads info and members, so changes made in the member list
        // or the chooser show up on return.
        if (!firstResume && presenter != null && !TextUtils.isEmpty(groupId)) {
            presenter.loadGroupInfo(groupId);
            presenter.loadGroupMembers(groupId);
        }

        if (firstResume) {
            firstResume = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void init() {
        super.init();
        presenter = new GroupAdminPresenter();
        presenter.attachView(this);
        Intent intent = getIntent();
        mTitleView.setText(R.string.group_disbanded_transfer);
        groupId = intent.getStringExtra("group_id");
        // With no group id, the activity closes before any views or loads are set up.
        if (groupId == null) {
            finish();
            return;
        }

        if (!AccountManager.getInstance().isLogin()) {
            currentUserId = -1;
        } else {
            currentUserId = AccountManager.getInstance().getUserId();
        }
        disbandView = (TextView) findViewById(R.id.tv_disbanded);
        transferView = (TextView) findViewById(R.id.tv_transfer);
        usersView = (GroupUsersView) findViewById(R.id.group_users);
        loadingView = findViewById(R.id.layout_loading);
        disbandView.setOnClickListener(clickListener);
        transferView.setOnClickListener(clickListener);
        usersView.setOnClickListener(clickListener);
        presenter.loadGroupInfo(groupId);
        presenter.loadGroupMembers(groupId);
    }

    private void refreshUsersView() {
        // Both the info and a non-empty member list are needed; whichever arrives second completes
        // the refresh.
        if (groupInfo == null || members == null || members.isEmpty()) {
            return;
        }

        // When the current user is the owner, the count leaves one member out. For example, 10
        // members and an owning viewer give a count of 9; a non-owner sees 10.
        isOwner = groupInfo.getOwner() == currentUserId;
        int count = members.size();
        if (isOwner) {
            ownerInMembers = true;
            count -= 1;
        } else {
            checkOwnerInMembers();
        }
        usersView.setGroupUsersTagStr(R.string.disbanded_group_members_tag);
        usersView.setDividerVisible(true);
        // An owner index of -1 marks no slot as the owner in this view.
        usersView.setOwnerIndex(-1);
        usersView.setUserCount(count);
    }

    private void loadAvatars() {
        if (groupInfo == null || members == null || members.isEmpty()) {
            return;
        }
        List<GroupMember> groupMembers = members;
        if (CollectionUtils.isEmpty(groupMembers)) {
            return;
        }
        // maps each shown user id (owner left out) to its slot in the users view
        LongIntMap event = new LongIntMap();
        List<String> userIds = new ArrayList<>();
        long owner = groupInfo.getOwner();
        // Only the first min(max display, member count) members are considered. Skipping the owner
        // keeps each member's original index: with a max of 5 and members [A, owner, B, C, D, E],
        // the map is A→0, B→2, C→3, D→4.
        int userCount = Math.min(usersView.getMaxDisplayNum(), groupMembers.size());
        for (int i = 0; i < userCount; i++) {
            long userId = groupMembers.get(i).getUserId();
            if (userId != owner) {
                userIds.add(String.valueOf(userId));
                event.put(userId, i);
            }
        }
        presenter.loadAdminList(userIds, event);
    }

    /**
     * Sets the flag on the first member whose id equals the current user's and stops; it ends
     * false if no member matches.
     */
    private void checkOwnerInMembers() {
        for (GroupMember member : members) {
            if (member.getUserId() == currentUserId) {
                ownerInMembers = true;
                return;
            }
        }
        ownerInMembers = false;
    }

    private void openMemberList() {
        // Taps before group info arrives are ignored, since the member screen needs the owner id.
        if (groupInfo == null) {
            return;
        }
        GroupMemberActivity.start(this, groupId, groupInfo.getOwner(), false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int id = v.getId();
            if (id == R.id.back) {
                finish();
            } else if (id == R.id.group_users) {
                trackEvent("view_group_member", "enter");
                openMemberList();
            } else if (id == R.id.tv_disbanded) {
                trackEvent("quit_group", "click");
                // Confirming sends setAdmin with the current user's id and shows the loading view,
                // which stays visible until showResult hides it. Cancelling only records the
                // event.
                ThemeConfig.getThemedAlertDlgBuilder(GroupTransferActivity.this)
                        .setTitle(R.string.group_disbanded)
                        .setMessage(R.string.group_disbanded_tip)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                trackEvent("quit_group", "submit");
                                presenter.setAdmin(groupId, currentUserId);
                                setLoadingVisible(true);
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                trackEvent("quit_group", "cancel");
                            }
                        })
                        .show();
            } else if (id == R.id.tv_transfer) {
                trackEvent("transfer_group", "click");
                openTransferChooser();
            }
        }
    };

    /**
     * Drops the first character of the group id and parses the rest as a long, so "x42" gives 42.
     * Any failure is caught and printed, so tracking never interrupts the click that called it.
     */
    private void trackEvent(String label, String action) {
        try {
            long id = Long.parseLong(groupId.substring(1));
            ImManager.getInstance().getCallback().onEvent(this, label, action, id, 0, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setLoadingVisible(boolean visible) {
        // Guards calls made before init has found the loading view.
        if (loadingView == null) {
            return;
        }
        loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void openTransferChooser() {
        if (groupInfo == null) {
            return;
        }
        // Request code 1 must match the case handled in onActivityResult.
        GroupTransferChooseActivity.start(this, groupId, groupInfo.getOwner(), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Only result code 200 from the chooser closes this screen; any other result
                // leaves it open.
                if (resultCode == 200) {
                    finish();
                }
                break;
        }
    }

    @Override
    public void showGroupInfo(GroupInfo info) {
        groupInfo = info;
        refreshUsersView();
        loadAvatars();
    }

    @Override
    public void showGroupMembers(List<GroupMember> members) {
        this.members = members;
        refreshUsersView();
        loadAvatars();
    }

    @Override
    public void showAdmins(List<BaseUIUser> admins) {
        // The list goes straight to the users view without any filtering here.
        usersView.setAvatars(admins);
    }

    @Override
    public void showResult(boolean success) {
        // The loading view shown by the disband confirmation is hidden on both outcomes.
        setLoadingVisible(false);
        if (success) {
            Toast.makeText(this, R.string.group_disbanded_success, Toast.LENGTH_SHORT).show();
            // On success, a toast is shown, the activity finishes and the host callback is told
            // the group was disbanded. On failure, only a toast appears and the screen stays open
            // for another try.
            finish();
            ImManager.getInstance().getCallback().onGroupDisbanded(this);
        } else {
            UIUtils.displayToast(this, R.string.group_disbanded_fail);
        }
    }
}
