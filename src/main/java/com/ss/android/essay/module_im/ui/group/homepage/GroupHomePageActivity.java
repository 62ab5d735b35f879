/*
 * Shows a chat group's home page and lets the viewer join it, change its settings, leave it,
 * report it, transfer it or disband it. init creates a GroupHomePresenter, attaches this activity
 * as its GroupHomeView and asks for the group info and member list. The presenter answers through
 * the show/update callbacks, and bindData only runs once both groupInfo and members are present.
 * The owner/member flags it derives decide which rows and menus appear. Switch changes are only
 * recorded while the page is open and are sent to the presenter in one batch from onPause.
 */
package com.ss.android.essay.module_im.ui.group.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.CollectionUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.download.util.LongLongMap;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;
import com.ss.android.essay.module_im.R;
import com.ss.android.essay.module_im.manager.ImManager;
import com.ss.android.essay.module_im.ui.group.bean.GroupInfo;
import com.ss.android.essay.module_im.ui.group.bean.GroupMember;
import com.ss.android.essay.module_im.ui.group.member.GroupMemberActivity;
import com.ss.android.essay.module_im.ui.group.transfer.GroupTransferActivity;
import com.ss.android.essay.module_im.ui.group.widget.ActionSheetDialog;
import com.ss.android.essay.module_im_baseui.bean.BaseUIUser;
import com.ss.android.sdk.activity.BaseActivity;
import com.ss.android.sdk.app.AccountManager;

import java.util.ArrayList;
import java.util.List;

public class GroupHomePageActivity extends BaseActivity implements GroupHomeView {

    /**
     * Static redirect consulted by PatchProxy at the top of each method here; when
     * PatchProxy.isSupport reports a redirect, the arguments go to accessDispatch and the method
     * body is skipped. The nested listeners each carry their own field of the same name for the
     * same purpose.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Opens the page for the given group id, passed under the "group_id" extra that init reads
     * back; a null id makes init finish at once.
     */
    public static void startPage(Context context, String groupId) {
        if (PatchProxy.isSupport(new Object[]{context, groupId}, null, changeQuickRedirect, true, 9437, new Class[]{Context.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, groupId}, null, changeQuickRedirect, true, 9437, new Class[]{Context.class, String.class}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(context, GroupHomePageActivity.class);
        intent.putExtra("group_id", groupId);
        context.startActivity(intent);
    }

    /**
     * Same as startPage but started for a result, so the caller can see the RESULT code 1 that
     * showLoading sets after a successful exit.
     */
    public static void startPageForResult(Activity activity, String groupId, int requestCode) {
        if (PatchProxy.isSupport(new Object[]{activity, groupId, new Integer(requestCode)}, null, changeQuickRedirect, true, 9438, new Class[]{Activity.class, String.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, groupId, new Integer(requestCode)}, null, changeQuickRedirect, true, 9438, new Class[]{Activity.class, String.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(activity, GroupHomePageActivity.class);
        intent.putExtra("group_id", groupId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Created and attached in init, detached in onDestroy; every load and save request goes
     * through it.
     */
    private GroupHomePresenter presenter;
    private String groupId;

    private SimpleDraweeView avatarView;

    private View backButton;

    private View moreButton;

    private TextView nameView;

    private TextView idView;

    private View nicknameHolder;

    private TextView nicknameView;


    private TextView descView;

    private TextView joinButton;

    private View loadingLayout;

    /**
     * Latest member list from showGroupMembers; it is replaced wholesale on each reload, and its
     * size drives both the user count and the owner's disband-versus-transfer choice.
     */
    private List<GroupMember> members;

    private GroupInfo groupInfo;

    private GroupUsersView usersView;

    /**
     * Derived in bindData by comparing the group owner with currentUserId; it stays false until
     * both group info and members have arrived.
     */
    private boolean isOwner;

    /**
     * Set in bindData, true for the owner and otherwise only when currentUserId appears in
     * members.
     */
    private boolean isMember;

    private Switch permissionSwitch;
    private Switch stickySwitch;
    private Switch muteSwitch;
    private View permissionHolder;
    private View permissionDivider;
    private View muteHolder;
    private View stickyHolder;
    private View stickyDivider;

    /**
     * The logged-in user's id, or -1 when nobody is logged in, which makes the owner test and the
     * membership scan fail for a visitor.
     */
    private long currentUserId;

    /**
     * Dirty flags set by switchListener and read in onPause to decide which settings to send;
     * updateGroupInfo clears all three after each save answer.
     */
    private boolean permissionChanged = false;
    private boolean muteChanged = false;
    private boolean stickyChanged = false;

    /**
     * Lets onResume skip a reload on the first resume, because init has already requested the same
     * data.
     */
    private boolean firstLoad = true;

    /**
     * Reason text from the last failed join check, shown again when a disabled join button is
     * tapped; null or empty falls back to the generic cannot-join string.
     */
    private String joinFailMessage;
    /**
     * Marks the matching setting as changed and reports the new switch state; nothing is saved
     * here, the save waits for onPause.
     */
    private CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (PatchProxy.isSupport(new Object[]{buttonView, new Byte(isChecked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 9468, new Class[]{CompoundButton.class, Boolean.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{buttonView, new Byte(isChecked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 9468, new Class[]{CompoundButton.class, Boolean.TYPE}, Void.TYPE);
                return;
            }
            // The id decides which flag is set; a button with any other id is ignored, so adding a
            // switch means adding a branch here and an argument in onPause.
            int id = buttonView.getId();
            if (id == R.id.switch_permission) {
                permissionChanged = true;
                reportEvent("group_infomation", permissionSwitch.isChecked() ? "permit_on" : "permit_off");
            } else if (id == R.id.switch_mute) {
                muteChanged = true;
                reportEvent("group_infomation", muteSwitch.isChecked() ? "disturb_on" : "disturb_off");
            } else if (id == R.id.switch_sticky) {
                stickyChanged = true;
                reportEvent("group_infomation", stickySwitch.isChecked() ? "top_on" : "top_off");
            }
        }
    };

    /**
     * Single click handler for the header buttons, the member strip and the join button.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onClick(View v) {
            if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 9480, new Class[]{View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 9480, new Class[]{View.class}, Void.TYPE);
                return;
            }
            int id = v.getId();
            if (id == R.id.back) {
                finish();
            } else if (id == R.id.more) {
                if (isOwner) {
                    reportEvent("group_owner_more_operate", "click");
                }
                showMoreMenu();
            } else if (id == R.id.group_users) {
                reportEvent("apply_to_group", "group_info");
                openMemberList();
            } else if (id == R.id.join_btn) {
                reportEvent("apply_to_group", "submit");
                // A disabled join button means the last checkCanJoin answer was negative, so the
                // user is told why instead of being sent to the apply screen.
                if (!joinButton.isEnabled()) {

                    if (TextUtils.isEmpty(joinFailMessage)) {
                        ToastHelper.showToast(GroupHomePageActivity.this, R.string.group_cannot_join);
                    } else {

                        ToastHelper.showTextToast(GroupHomePageActivity.this, joinFailMessage);
                    }
                } else {
                    applyJoin();
                }
            }
        }
    };
    /**
     * Owner's action sheet when the group has more than one member; its one item opens the
     * transfer screen.
     */
    private ActionSheetDialog.ActionSheetListener transferListener = new ActionSheetDialog.ActionSheetListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onItemClick(View view, int position) {
            if (PatchProxy.isSupport(new Object[]{view, new Integer(position)}, this, changeQuickRedirect, false, 9462, new Class[]{View.class, Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{view, new Integer(position)}, this, changeQuickRedirect, false, 9462, new Class[]{View.class, Integer.TYPE}, Void.TYPE);
                return;
            }
            switch (position) {
                case 0:
                    reportEvent("quit_or_transfer_group", "enter");
                    // Request code 1001 is the one onActivityResult checks, so this page closes
                    // when the transfer screen answers with result code 1001.
                    GroupTransferActivity.start(GroupHomePageActivity.this, groupId, 1001);
                    break;
            }
        }

        @Override
        public void onCancel() {

        }
    };
    /**
     * Owner's action sheet when the owner is the only member; its one item asks for confirmation
     * before disbanding.
     */
    private ActionSheetDialog.ActionSheetListener disbandListener = new ActionSheetDialog.ActionSheetListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onItemClick(View view, int position) {
            if (PatchProxy.isSupport(new Object[]{view, new Integer(position)}, this, changeQuickRedirect, false, 9478, new Class[]{View.class, Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{view, new Integer(position)}, this, changeQuickRedirect, false, 9478, new Class[]{View.class, Integer.TYPE}, Void.TYPE);
                return;
            }
            switch (position) {
                case 0:
                    reportEvent("quit_group", "enter");
                    ThemeConfig.getThemedAlertDlgBuilder(GroupHomePageActivity.this)
                            .setTitle(R.string.group_disbanded)
                            .setMessage(R.string.group_disbanded_tip)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 9464, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
                                        PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 9464, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
                                        return;
                                    } else {

                                        // The loading overlay stays up until the presenter answers
                                        // through setRefreshing, which hides it again whether the
                                        // disband worked or not.
                                        presenter.dismissGroup(groupId, currentUserId);
                                        setLoading(true);
                                        reportEvent("quit_group", "submit");
                                    }
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 9481, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
                                        PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 9481, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
                                        return;
                                    } else {

                                        reportEvent("quit_group", "cancel");
                                    }
                                }
                            }).show();
                    break;
            }
        }

        @Override
        public void onCancel() {

        }
    };
    /**
     * Non-owner sheet whose positions follow the string order in showMoreMenu: 0 is report, 1 is
     * exit.
     */
    private ActionSheetDialog.ActionSheetListener moreMenuListener = new ActionSheetDialog.ActionSheetListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onItemClick(View view, int position) {
            if (PatchProxy.isSupport(new Object[]{view, new Integer(position)}, this, changeQuickRedirect, false, 9435, new Class[]{View.class, Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{view, new Integer(position)}, this, changeQuickRedirect, false, 9435, new Class[]{View.class, Integer.TYPE}, Void.TYPE);
                return;
            }
            switch (position) {
                case 0:
                    // Reporting is handed off to the host app through the ImManager callback
                    // together with the group id.
                    ImManager.getInstance().getCallback().reportGroup(GroupHomePageActivity.this, groupId);
                    break;
                case 1:
                    // Removes the current user from the group; the outcome comes back through
                    // showLoading, which closes the page on success.
                    presenter.removeGroupMember(groupId, currentUserId);
                    break;
            }
        }

        @Override
        public void onCancel() {

        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_homepage;
    }

    @Override
    public int getRootViewId() {
        return R.id.root_view;
    }

    /**
     * Reloads info, join eligibility and members on every resume after the first, so changes made
     * on screens opened from here, such as the member list or apply screen, show up on return.
     */
    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9439, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9439, new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        if (!firstLoad && presenter != null) {

            if (!TextUtils.isEmpty(groupId)) {

                presenter.loadGroupInfo(groupId);
                presenter.checkCanJoin(groupId);
                presenter.loadGroupUsers(groupId);
            }
        }
        if (firstLoad) {

            firstLoad = false;
        }
        // Posted so the check runs after layout, when getLocationOnScreen reports the real
        // position of the back button.
        backButton.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9483, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9483, new Class[0], Void.TYPE);
                    return;
                }
                int[] position = new int[2];
                backButton.getLocationOnScreen(position);
                // The window draws under the status bar, so move the top buttons below it
                if (position[1] == 0) {
                    // Both top buttons get the same margin so they stay level; the margin is only
                    // changed when the back button sits at y = 0.
                    int statusHeight = UIUtils.getStatusBarHeight(GroupHomePageActivity.this);

                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) backButton.getLayoutParams();
                    layoutParams.topMargin = statusHeight;
                    backButton.setLayoutParams(layoutParams);

                    layoutParams = (ViewGroup.MarginLayoutParams) moreButton.getLayoutParams();
                    layoutParams.topMargin = statusHeight;
                    moreButton.setLayoutParams(layoutParams);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9440, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9440, new Class[0], Void.TYPE);
            return;
        }
        // Detaching stops the presenter from calling back into a destroyed activity.
        super.onDestroy();
        if (presenter != null) {

            presenter.detachView();
        }
    }

    @Override
    public int getWindowsFlags() {
        return 1;
    }

    @Override
    public void init() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9441, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9441, new Class[0], Void.TYPE);
            return;
        }
        // Order matters: the presenter is attached before any request so its answers have a view
        // to reach, and the views are bound before the loads start.
        super.init();
        Intent intent = getIntent();
        presenter = new GroupHomePresenter();

        presenter.attachView(this);
        groupId = intent.getStringExtra("group_id");
        // Without a group id there is nothing to load, so the page closes before any view lookup
        // or request.
        if (groupId == null) {

            finish();
            return;
        }
        if (!AccountManager.getInstance().isLogin()) {

            currentUserId = -1;
        } else {

            currentUserId = AccountManager.getInstance().getUserId();
        }
        avatarView = (SimpleDraweeView) findViewById(R.id.group_avatar);
        backButton = findViewById(R.id.back);
        moreButton = findViewById(R.id.more);
        nameView = (TextView) findViewById(R.id.group_name);
        idView = (TextView) findViewById(R.id.group_id);
        usersView = (GroupUsersView) findViewById(R.id.group_users);
        permissionHolder = findViewById(R.id.permission_holder);
        permissionDivider = findViewById(R.id.divider_permission);
        permissionSwitch = (Switch) findViewById(R.id.switch_permission);
        nicknameHolder = findViewById(R.id.nickname_holder);
        nicknameView = (TextView) findViewById(R.id.nickname);
        muteHolder = findViewById(R.id.switch_mute_holder);
        muteSwitch = (Switch) findViewById(R.id.switch_mute);
        stickyDivider = findViewById(R.id.divider_sticky);
        stickyHolder = findViewById(R.id.switch_sticky_holder);
        stickySwitch = (Switch) findViewById(R.id.switch_sticky);
        descView = (TextView) findViewById(R.id.group_desc);
        // Lets a long description scroll inside its own TextView.
        descView.setMovementMethod(ScrollingMovementMethod.getInstance());
        joinButton = (TextView) findViewById(R.id.join_btn);
        loadingLayout = findViewById(R.id.layout_loading);
        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        usersView.setOnClickListener(clickListener);
        joinButton.setOnClickListener(clickListener);
        stickySwitch.setOnClickListener(clickListener);
        muteSwitch.setOnClickListener(clickListener);
        permissionSwitch.setOnClickListener(clickListener);

        // Only info and members are requested here; checkCanJoin waits for bindData to find that
        // the viewer is not a member.
        presenter.loadGroupInfo(groupId);
        presenter.loadGroupUsers(groupId);
    }

    /**
     * Rebuilds the page from groupInfo and members; since either callback can arrive first,
     * whichever comes second does the full bind, and each later reload binds again.
     */
    private void bindData() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9442, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9442, new Class[0], Void.TYPE);
            return;
        }
        // An empty member list is treated like a missing one, so a group with no members loaded
        // never leaves its unbound state.
        if (groupInfo == null || members == null || members.isEmpty()) {

            return;
        }
        // Owner equals the viewer only when ids match; a logged-out viewer's -1 never matches a
        // real owner id.
        isOwner = groupInfo.getOwner() == currentUserId;
        if (isOwner) {

            isMember = true;
        } else {

            checkIsMember();
        }
        avatarView.setImageURI(groupInfo.getAvatarUrl());
        nameView.setText(groupInfo.getName());
        // The formatted id shown on the page is the group's short id, not the groupId string used
        // for requests.
        idView.setText(getResources().getString(R.string.group_homepage_id, String.valueOf(groupInfo.getGroupShortId())));
        usersView.setUserCount(members.size());
        if (isOwner) {


            permissionDivider.setVisibility(View.VISIBLE);
            permissionHolder.setVisibility(View.VISIBLE);
            // Only a permission value of exactly 1 turns the switch on; every other value shows it
            // off.
            permissionSwitch.setChecked(groupInfo.getPermission() == 1);
        } else {

            // The more menu is hidden from non-members, because its report and exit items only
            // make sense for members.
            moreButton.setVisibility(isMember ? View.VISIBLE : View.GONE);
            permissionDivider.setVisibility(View.GONE);
            permissionHolder.setVisibility(View.GONE);
        }

        // An empty description leaves whatever text the view already has, so a cleared description
        // keeps the old or layout text.
        if (!TextUtils.isEmpty(groupInfo.getDescription())) {

            descView.setText(groupInfo.getDescription());
        }
        // Hidden first and shown again only for non-members, so a viewer who has just become a
        // member loses the button on the next bind.
        joinButton.setVisibility(View.GONE);
        if (!isMember) {

            nicknameHolder.setVisibility(View.GONE);
            muteHolder.setVisibility(View.GONE);
            stickyDivider.setVisibility(View.GONE);
            stickyHolder.setVisibility(View.GONE);
            joinButton.setVisibility(View.VISIBLE);

            // Join eligibility is only asked for non-members; the answer arrives in showResult and
            // enables or disables the join button.
            presenter.checkCanJoin(groupId);
        } else {

            nicknameHolder.setVisibility(View.VISIBLE);
            muteHolder.setVisibility(View.VISIBLE);
            stickyDivider.setVisibility(View.VISIBLE);
            stickyHolder.setVisibility(View.VISIBLE);
            nicknameView.setText(AccountManager.getInstance().getUserName());
            // Any positive status or level counts as on for the mute and sticky switches.
            muteSwitch.setChecked(groupInfo.getUgStatus() > 0);
            stickySwitch.setChecked(groupInfo.getUgLevel() > 0);
            // On the first bind the listeners are attached after the initial setChecked calls, so
            // those calls are not counted as user changes.
            permissionSwitch.setOnCheckedChangeListener(switchListener);
            muteSwitch.setOnCheckedChangeListener(switchListener);
            stickySwitch.setOnCheckedChangeListener(switchListener);
        }
    }

    /**
     * Builds the id list for the avatar strip with the owner first, then members in list order,
     * stopping once the strip's display limit is reached.
     */
    private void fetchAvatars() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9443, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9443, new Class[0], Void.TYPE);
            return;
        }
        if (groupInfo == null || members == null || members.isEmpty()) {
            return;
        }
        List<GroupMember> members = this.members;
        if (CollectionUtils.isEmpty(members)) {
            return;
        }

        LongLongMap userToPosition = new LongLongMap();
        List<String> userList = new ArrayList<>();
        int temp, limit;
        // The owner always takes the first slot
        long ownerId = groupInfo.getOwner();
        userList.add(String.valueOf(ownerId));
        userToPosition.put(ownerId, 0);
        // One slot goes to the owner, so at most getMaxDisplayNum() - 1 members are taken, never
        // more than the list holds.
        limit = Math.min(usersView.getMaxDisplayNum() - 1, members.size());
        for (int index = 0; index < limit; index++) {

            long currentId = members.get(index).getUserId();
            if (currentId == ownerId) {

                // Owner already added, so take one more member instead
                temp = Math.min(limit + 1, members.size());
                limit = temp;
                continue;
            }
            userList.add(String.valueOf(currentId));
            // The stored position is the member's list index plus one, because position 0 belongs
            // to the owner.
            userToPosition.put(currentId, index + 1);
        }
        // The presenter resolves these ids to users and answers through showUsers.
        presenter.loadUsers(userList, userToPosition);
    }

    /**
     * Resets the switches to the values held in groupInfo; used after a failed save so the UI
     * shows the server state again.
     */
    private void refreshToggles() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9444, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9444, new Class[0], Void.TYPE);
            return;
        }
        if (isOwner) {
            permissionSwitch.setChecked(groupInfo.getPermission() == 1);
        }
        if (isMember) {
            muteSwitch.setChecked(groupInfo.getUgStatus() > 0);
            stickySwitch.setChecked(groupInfo.getUgLevel() > 0);
        }
    }

    /**
     * Linear scan of members for currentUserId; it returns at the first match and sets false only
     * when none matches.
     */
    private void checkIsMember() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9445, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9445, new Class[0], Void.TYPE);
            return;
        }
        for (GroupMember member : members) {

            if (member.getUserId() == currentUserId) {
                isMember = true;
                return;
            }
        }
        isMember = false;

    }

    /**
     * Owner sees one action, disband when alone and transfer otherwise; anyone else gets report
     * and exit, in that order, which moreMenuListener relies on.
     */
    private void showMoreMenu() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9446, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9446, new Class[0], Void.TYPE);
            return;
        }
        if (isOwner) {


            if (members.size() == 1) {

                new ActionSheetDialog(this).showItemsWithCancel(new int[]{R.string.group_disbanded}, new int[]{R.color.dialog_positive_color}, disbandListener, true);
            } else {

                new ActionSheetDialog(this).showItemsWithCancel(new int[]{R.string.group_disbanded_transfer}, new int[]{R.color.dialog_positive_color}, transferListener, true);
            }

        } else {

            new ActionSheetDialog(this).showItemsWithCancel(new int[]{R.string.group_report, R.string.group_exit}, new int[]{R.color.dialog_positive_color, R.color.dialog_negative_color}, moreMenuListener, true);
        }
    }

    private void openMemberList() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9447, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9447, new Class[0], Void.TYPE);
            return;
        }
        // Needs the owner id for the member screen, so the tap does nothing until group info has
        // loaded.
        if (groupInfo != null) {

            GroupMemberActivity.start(this, groupId, groupInfo.getOwner(), true);
        }
    }

    private void applyJoin() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9448, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9448, new Class[0], Void.TYPE);
            return;
        }
        ApplyJoinActivity.start(this, groupId);
    }

    /**
     * Sends switch changes when the page loses focus, so leaving to another screen or closing both
     * save them.
     */
    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9449, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9449, new Class[0], Void.TYPE);
            return;
        }
        super.onPause();

        // -1 marks a setting that was not changed
        int permission = permissionChanged ? (permissionSwitch.isChecked() ? 1 : 0) : -1;
        // Example: only mute turned on gives permission -1, ug_status 1 and ug_level -1.
        int ug_status = muteChanged ? (muteSwitch.isChecked() ? 1 : 0) : -1;
        int ug_level = stickyChanged ? (stickySwitch.isChecked() ? 1 : 0) : -1;
        // Nothing is sent before group info has loaded or when no switch changed; flags stay set
        // until updateGroupInfo clears them.
        if (groupInfo != null && (stickyChanged || muteChanged || permissionChanged)) {

            presenter.saveGroupSettings(groupId, permission, ug_status, ug_level);
        }
    }

    /**
     * Event id is groupId with its first character dropped and the rest parsed as a long; if that
     * parse or the callback throws, the exception is printed and the event is not sent.
     */
    private void reportEvent(String eventName, String tag) {
        if (PatchProxy.isSupport(new Object[]{eventName, tag}, this, changeQuickRedirect, false, 9450, new Class[]{String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{eventName, tag}, this, changeQuickRedirect, false, 9450, new Class[]{String.class, String.class}, Void.TYPE);
            return;
        }
        try {
            long id = Long.parseLong(groupId.substring(1));
            ImManager.getInstance().getCallback().onEvent(this, eventName, tag, id, 0, null);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Tolerates a null overlay, since init may have finished before the views were found.
     */
    private void setLoading(boolean loading) {
        if (PatchProxy.isSupport(new Object[]{new Byte(loading ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 9451, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(loading ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 9451, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        if (loadingLayout != null) {

            loadingLayout.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 9452, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 9452, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1001: {

                // Only a transfer-screen answer with result code 1001 closes this page; other
                // results keep it open.
                if (resultCode == 1001) {

                    finish();
                }
            }
            break;
        }
    }

    /**
     * A null info is ignored; a status of 4 shows the group-not-existed toast and closes the page
     * instead of binding.
     */
    @Override
    public void showGroupInfo(GroupInfo info) {
        if (PatchProxy.isSupport(new Object[]{info}, this, changeQuickRedirect, false, 9453, new Class[]{GroupInfo.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{info}, this, changeQuickRedirect, false, 9453, new Class[]{GroupInfo.class}, Void.TYPE);
            return;
        }
        if (info != null) {

            if (info.getStatus() == 4) {

                Toast.makeText(this, R.string.group_not_existed, Toast.LENGTH_SHORT).show();
                finish();
            } else {

                this.groupInfo = info;
                bindData();
                // Avatars are fetched after binding because both steps need group info and
                // members; either can still no-op if members are missing.
                fetchAvatars();
            }
        }
    }

    /**
     * The list is stored without checks; bindData and fetchAvatars return early while it is null
     * or empty.
     */
    @Override
    public void showGroupMembers(List<GroupMember> members) {
        if (PatchProxy.isSupport(new Object[]{members}, this, changeQuickRedirect, false, 9454, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{members}, this, changeQuickRedirect, false, 9454, new Class[]{List.class}, Void.TYPE);
            return;
        }
        this.members = members;
        bindData();
        fetchAvatars();
    }

    @Override
    public void showUsers(List<BaseUIUser> users) {
        if (PatchProxy.isSupport(new Object[]{users}, this, changeQuickRedirect, false, 9455, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{users}, this, changeQuickRedirect, false, 9455, new Class[]{List.class}, Void.TYPE);
            return;
        }
        usersView.setAvatars(users);
    }

    /**
     * Answer to saveGroupSettings: copies only the three settings into groupInfo so a later
     * refreshToggles or bind uses the saved values.
     */
    @Override
    public void updateGroupInfo(GroupInfo newInfo, boolean success) {
        if (PatchProxy.isSupport(new Object[]{newInfo, new Byte(success ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 9456, new Class[]{GroupInfo.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{newInfo, new Byte(success ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 9456, new Class[]{GroupInfo.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        if (newInfo != null) {


            groupInfo.setPermission(newInfo.getPermission());
            groupInfo.setUgLevel(newInfo.getUgLevel());
            groupInfo.setUgStatus(newInfo.getUgStatus());
        }
        // On failure the switches snap back to groupInfo; a finishing page skips the toast and the
        // reset.
        if (!success && !isFinishing()) {


            ToastHelper.showToast(this, R.string.group_modify_fail);

            refreshToggles();
        }
        // Cleared after refreshToggles, so flags that its setChecked calls set through
        // switchListener are wiped and the reset is not sent again on the next pause.
        permissionChanged = false;
        stickyChanged = false;
        muteChanged = false;
    }

    /**
     * Answer to the exit request: success shows the exit toast, sets result 1 and closes; failure
     * only shows a toast and leaves the page open.
     */
    @Override
    public void showLoading(boolean success) {
        if (PatchProxy.isSupport(new Object[]{new Byte(success ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 9457, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(success ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 9457, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        if (success) {

            ToastHelper.showToast(this, R.string.group_exit_success);
            setResult(1);
            finish();
        } else {


            ToastHelper.showToast(this, R.string.group_exit_fail);
        }
    }

    /**
     * Join eligibility answer from checkCanJoin; the button state it sets decides what a later tap
     * on it does.
     */
    @Override
    public void showResult(boolean success, String message) {
        if (PatchProxy.isSupport(new Object[]{new Byte(success ? (byte) 1 : (byte) 0), message}, this, changeQuickRedirect, false, 9458, new Class[]{Boolean.TYPE, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(success ? (byte) 1 : (byte) 0), message}, this, changeQuickRedirect, false, 9458, new Class[]{Boolean.TYPE, String.class}, Void.TYPE);
            return;
        }
        if (success) {
            joinButton.setEnabled(true);
        } else {
            joinButton.setEnabled(false);
            // Owner and members never see the join button, so their failure messages are neither
            // stored nor shown.
            if (!isMember && !isOwner) {
                joinFailMessage = message;

                if (!TextUtils.isEmpty(message)) {


                    UIUtils.displayToast(this, message);
                }
            }
        }
    }

    /**
     * Answer to dismissGroup: it always hides the loading overlay, then closes the page and tells
     * the host app on success, or shows a failure toast.
     */
    @Override
    public void setRefreshing(boolean refreshing) {
        if (PatchProxy.isSupport(new Object[]{new Byte(refreshing ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 9459, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(refreshing ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 9459, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        setLoading(false);
        if (refreshing) {


            Toast.makeText(this, R.string.group_disbanded_success, Toast.LENGTH_SHORT).show();
            finish();

            // The host app is told after finish() is requested; finish only schedules the close,
            // so this activity is still a valid context here.
            ImManager.getInstance().getCallback().onGroupDisbanded(this);
        } else {


            UIUtils.displayToast(this, R.string.group_disbanded_fail);
        }
    }
}
