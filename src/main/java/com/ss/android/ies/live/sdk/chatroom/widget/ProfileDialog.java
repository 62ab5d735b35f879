/*
 * Shows a live-room user's profile card in a dialog. The viewer can follow, toggle live
 * notifications, report, mention, mute, kick out or open an admin menu, depending on their role.
 * The constructor starts a profile query whose answer reaches handleMsg through the WeakHandler.
 * onCreate inflates the layout, registers on the EventBus and calls refreshProfile, which works
 * out role flags from the room owner and both users, then binds the header, the stats and one of
 * three action bars. Clicks go through onClick to action methods. Server outcomes come back
 * through the follow and admin callbacks and the onEvent handlers, which update the shared user
 * object and the button labels.
 */
package com.ss.android.ies.live.sdk.chatroom.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.uikit.util.UICUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.lib.EventReporter;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.admin.AdminSetCallback;
import com.ss.android.ies.live.sdk.admin.AdminSetHandler;
import com.ss.android.ies.live.sdk.admin.event.AdminResultEvent;
import com.ss.android.ies.live.sdk.admin.ui.AdminMenuDialog;
import com.ss.android.ies.live.sdk.app.FrescoHelper;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.RoomHolder;
import com.ss.android.ies.live.sdk.app.api.ApiErrorHandler;
import com.ss.android.ies.live.sdk.chatroom.event.RadioAvatarClickEvent;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.chatroom.model.RoomStats;
import com.ss.android.ies.live.sdk.follow.FollowCallback;
import com.ss.android.ies.live.sdk.follow.FollowController;
import com.ss.android.ies.live.sdk.follow.FollowEvent;
import com.ss.android.ies.live.sdk.follow.FollowPair;
import com.ss.android.ies.live.sdk.kickout.event.KickOutResultEvent;
import com.ss.android.ies.live.sdk.kickout.event.SilenceResultEvent;
import com.ss.android.ies.live.sdk.kickout.ui.KickOutDialog;
import com.ss.android.ies.live.sdk.login.LoginDialogHelper;
import com.ss.android.ies.live.sdk.profile.PushStatusTask;
import com.ss.android.ies.live.sdk.profile.UserChatOpener;
import com.ss.android.ies.live.sdk.toast.ImageEffectConfig;
import com.ss.android.ies.live.sdk.toast.JsonUtils;
import com.ss.android.ies.live.sdk.toast.NavigationHelper;
import com.ss.android.ies.live.sdk.user.model.RoomAttrs;
import com.ss.android.ies.live.sdk.user.model.User;
import com.ss.android.ies.live.sdk.user.model.UserStats;
import com.ss.android.sdk.app.AccountManager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料dialog
 */
public class ProfileDialog extends Dialog implements View.OnClickListener, WeakHandler.HandlerCallback,
        AdminSetCallback, FollowCallback {
    /**
     * Handed to PatchProxy at the top of every method except the constructor; when isSupport
     * reports a redirect for that method, accessDispatch runs instead and the normal body is
     * skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * handleMsg acts only on messages carrying this what value; any other message is ignored.
     */
    private static final int WHAT_PROFILE = 1;

    /**
     * The profile being shown; handleMsg and onEvent(User) replace it, and many handlers read or
     * modify it in place, so it must be non-null once views are bound.
     */
    private User user;
    /**
     * The person viewing the dialog; when null, refreshProfile treats the viewer as neither
     * anchor, admin nor the same person.
     */
    private User currentUser;

    /**
     * Assigned in bindViews and restyled by updateFollowButton whenever the follow status changes.
     */
    private TextView followButton;
    /**
     * True only when the viewer holds admin flag 1 and is not the room owner; the anchor case is
     * tracked separately by isViewerAnchor.
     */
    private boolean isAdminViewer = false;
    private boolean isViewerAnchor = false;
    private boolean isSelf = false;
    /**
     * Whether the profiled user holds admin flag 1; bindActionBar uses it so admins do not get the
     * admin bar for other admins.
     */
    private boolean isTargetAdmin = false;
    /**
     * Whether the profiled user owns the current room; it selects the report target, the follow
     * source and the analytics labels.
     */
    private boolean isProfileAnchor = false;
    /**
     * The notification bell, visible only while the viewer follows the user; its selected state
     * mirrors the user's push setting.
     */
    private View noticeView;
    private ImageView noticeToast;
    /**
     * Kept in step with window attachment so hideNoticeTask only touches the toast while the
     * dialog is on screen.
     */
    private boolean attached;

    /**
     * Posted by showNoticeToast with a 3000 ms delay to hide the notification toast again.
     */
    private Runnable hideNoticeTask = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            // Same patch redirect check as the outer class, using the field declared on this
            // anonymous class.
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8319, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8319, new Class[0], Void.TYPE);
                return;
            }

            // A task that fires after detach leaves the view alone; onDetachedFromWindow also
            // removes it from the handler.
            if (attached) {
                noticeToast.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Sends follow and unfollow requests and reports back through onFollowResult and onFollowError
     * on this dialog.
     */
    private FollowController followManager;
    private WeakHandler handler;
    private TextView muteButton;
    /**
     * Sends mute and unmute requests; the outcome comes back through onAdminResult or
     * onAdminError.
     */
    private AdminSetHandler muteManager;
    private LoginDialogHelper loginDialogHelper;
    /**
     * Only created in bindActionBar's anchor branch, so code that shows it relies on the viewer
     * being the room owner.
     */
    private AdminMenuDialog adminDialog;

    /**
     * Stores both users and sets up the controllers before any view exists; the profile query
     * starts here, before onCreate, and its answer arrives later in handleMsg.
     */
    public ProfileDialog(Context context, User user, User currentUser) {
        super(context, R.style.live_profile);
        // Created first because the profile query below is given this handler to deliver its
        // result.
        handler = new WeakHandler(this);
        this.user = user;
        this.currentUser = currentUser;
        followManager = new FollowController(this);
        muteManager = new AdminSetHandler(this);
        loginDialogHelper = LiveSDKContext.inst().getLoginDialogHelper();

        // With a null user no query is made, and refreshProfile also does nothing, so no view gets
        // bound or wired.
        if (user != null) {
            LiveSDKContext.inst().getProfileManager().queryProfile(handler, user.getId(), RoomHolder.getInstance().getRoomId(), 1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Patch redirect check; when a redirect applies, none of the layout, registration or
        // binding below runs.
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 8291, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 8291, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_live_profile);
        // Registration happens before refreshProfile so bus events posted during or after binding
        // reach the onEvent handlers; onDetachedFromWindow undoes it.
        EventBus.getDefault().register(this);
        refreshProfile();
    }

    /**
     * Recomputes the role flags and rebinds every section; it is called from onCreate, from
     * handleMsg after a fetch and from onEvent(User), so binding must be safe to repeat.
     */
    private void refreshProfile() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8292, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8292, new Class[0], Void.TYPE);
            return;
        }

        if (user != null) {
            User room_owner = null;
            Room room = RoomHolder.getInstance().getRoom();
            // Without a room or owner, room_owner stays null, which makes isViewerAnchor false
            // below and leaves isProfileAnchor at its previous value.
            if (room != null && room.getOwner() != null) {
                room_owner = room.getOwner();
                // The id > 0 guard stops two zero or unset ids from matching. Example: owner id 42
                // and user id 42 gives true; owner id 0 gives false whatever the user id is.
                isProfileAnchor = room_owner.getId() > 0 && user.getId() == room_owner.getId();
            }

            if (currentUser != null) {
                // The viewer is the anchor only when a known owner id (> 0) equals the viewer's
                // id.
                isViewerAnchor = room_owner != null && room_owner.getId() > 0 && currentUser.getId() == room_owner.getId();
                isSelf = user.getId() > 0 && user.getId() == currentUser.getId();
                RoomAttrs viewerAttrs = currentUser.getRoomAttrs();
                if (viewerAttrs != null) {
                    // When the viewer has no room attributes, isAdminViewer keeps its earlier
                    // value, which starts as false.
                    isAdminViewer = !isViewerAnchor && 1 == viewerAttrs.getAdminFlag();
                }
            } else {
                isViewerAnchor = false;
                isAdminViewer = false;
                isSelf = false;
            }
            RoomAttrs roomAttrs = user.getRoomAttrs();
            if (roomAttrs != null) {
                // Like isProfileAnchor, this is only assigned when the attributes exist; otherwise
                // it keeps the previous result.
                isTargetAdmin = 1 == roomAttrs.getAdminFlag();
            }

            // bindViews must come first because it finds noticeView, noticeToast and followButton,
            // which updateFollowButton needs; bindActionBar reads the flags set above.
            bindViews();
            bindStats();
            bindActionBar();
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 8293, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 8293, new Class[]{View.class}, Void.TYPE);
            return;
        }

        // The normal and admin action bars carry twin home-page, mention and mute buttons, so
        // several ids route to the same action.
        int id = v.getId();
        if (R.id.close == id) {
            dismiss();
        } else if (R.id.report == id) {
            report();
        } else if (R.id.avatar == id || R.id.home_page_normal == id || R.id.home_page_admin == id) {
            openHomePage();
        } else if (R.id.notice == id) {
            toggleNotice();
        } else if (R.id.follow == id) {
            toggleFollow();
        } else if (R.id.at_normal == id || R.id.at_admin == id) {
            // The dialog is closed before the mention event is posted, so the chat input gets the
            // user's nickname with the card already gone.
            dismiss();
            LiveSDKContext.inst().getMobClick().onEvent(getContext(), "at_button", "click");
            EventBus.getDefault().post(new RadioAvatarClickEvent(1, user.getNickName()));
        } else if (R.id.mute_admin == id || R.id.mute_anchor == id) {
            toggleMute();
        } else if (R.id.kick_out == id) {
            kickOut();
        } else if (R.id.admin == id) {
            // The admin button is only wired in the anchor bar, the same branch that creates
            // adminDialog.
            adminDialog.show();
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 8294, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 8294, new Class[]{Message.class}, Void.TYPE);
            return;
        }

        // The query result is either an Exception, which is shown as an error, or the fetched
        // User, which replaces the current one.
        if (WHAT_PROFILE == msg.what) {
            if (msg.obj instanceof Exception) {
                ApiErrorHandler.showError(getContext(), (Exception) msg.obj);
            } else {
                // The cast assumes any non-exception payload is a User; refreshProfile then
                // recomputes flags against the new data.
                user = (User) msg.obj;
                refreshProfile();
            }
        }
    }

    /**
     * Looks up the header views and fills them from user; it also wires close, avatar and report,
     * and delegates the follow and notice controls to updateFollowButton.
     */
    private void bindViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8295, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8295, new Class[0], Void.TYPE);
            return;
        }

        SimpleDraweeView cover = (SimpleDraweeView) findViewById(R.id.cover);
        View report = findViewById(R.id.report);
        View close = findViewById(R.id.close);
        SimpleDraweeView avatar = (SimpleDraweeView) findViewById(R.id.avatar);
        noticeView = findViewById(R.id.notice);
        noticeToast = (ImageView) findViewById(R.id.notice_toast);
        TextView signature = (TextView) findViewById(R.id.signature);
        TextView location = (TextView) findViewById(R.id.location);
        TextView name = (TextView) findViewById(R.id.name);
        TextView liveId = (TextView) findViewById(R.id.tv_duan_you_id);
        followButton = (TextView) findViewById(R.id.follow);
        SimpleDraweeView honor_icon = (SimpleDraweeView) findViewById(R.id.honor_icon);
        // The cover and the avatar both use the avatar thumbnail; only the cover gets the image
        // effect config.
        FrescoHelper.bindImage(cover, user.getAvatarThumb(), new ImageEffectConfig(2, 1.1707317f, null));
        FrescoHelper.bindImage(avatar, user.getAvatarThumb(), avatar.getWidth(), avatar.getHeight());
        close.setOnClickListener(this);
        avatar.setOnClickListener(this);

        // Empty or null text falls back to default strings, so the fields never stay blank.
        if (!TextUtils.isEmpty(user.getSignature())) {
            signature.setText(user.getSignature());
        } else {
            signature.setText(R.string.default_user_word);
        }

        if (!TextUtils.isEmpty(user.getCity())) {
            location.setText(user.getCity());
        } else {
            location.setText(R.string.mars);
        }
        // The shown id prefers the duanzi id and falls back to the short id. Example: duanzi id ""
        // and short id 123 gives the live_id string formatted with "123".
        if (TextUtils.isEmpty(user.getDuanziId())) {
            liveId.setText(getContext().getResources().getString(R.string.live_id, "" + user.getShortId()));
        } else {
            liveId.setText(getContext().getResources().getString(R.string.live_id, "" + user.getDuanziId()));
        }
        name.setText(user.getNickName());

        // The honor icon is bound only when an icon is present; otherwise the view keeps whatever
        // it already shows.
        if (user.getUserHonor() != null && user.getUserHonor().getImIcon() != null) {
            FrescoHelper.bindImage(honor_icon, user.getUserHonor().getImIcon(), honor_icon.getWidth(), honor_icon.getHeight());
        }

        // Report visibility is settled in two steps: hidden for self, then hidden again for an
        // anchor viewer. It stays visible only when the viewer is neither the user nor the room
        // owner.
        if (isSelf) {
            report.setVisibility(View.GONE);
        } else {
            report.setVisibility(View.VISIBLE);
            report.setOnClickListener(this);
        }
        // Called after noticeView and noticeToast are found, since it toggles them.
        updateFollowButton(user.getFollowStatus());
        if (isViewerAnchor) {
            report.setVisibility(View.GONE);
        } else {
            report.setOnClickListener(this);
        }

        close.setOnClickListener(this);
        avatar.setOnClickListener(this);
    }

    /**
     * Styles the follow button for status 0 (not following) or 1 and 2 (following). Any other
     * value keeps the previous styling but still rewires the listeners.
     */
    private void updateFollowButton(int followStatus) {
        if (PatchProxy.isSupport(new Object[]{followStatus}, this, changeQuickRedirect, false, 8296, new Class[]{int.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{followStatus}, this, changeQuickRedirect, false, 8296, new Class[]{int.class}, Void.TYPE);
            return;
        }

        // Viewing your own card hides follow, bell and toast, and returns before click listeners
        // are attached.
        if (isSelf) {
            followButton.setVisibility(View.GONE);
            noticeView.setVisibility(View.GONE);
            noticeToast.setVisibility(View.GONE);
            return;
        } else {
            followButton.setVisibility(View.VISIBLE);
        }
        switch (followStatus) {
            case 0:
                followButton.setBackgroundResource(R.drawable.bg_live_profile_follow);
                // The add icon is set only in the not-following state; the following branch clears
                // the compound drawables again.
                followButton.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.ic_add_follow), null, null, null);
                followButton.setText(R.string.live_profile_follow);
                noticeView.setVisibility(View.GONE);
                noticeToast.setVisibility(View.GONE);
                break;
            case 1:
            case 2:
                followButton.setBackgroundResource(R.drawable.bg_live_profile_following);
                followButton.setText(R.string.live_profile_following);
                followButton.setCompoundDrawables(null, null, null, null);
                // The bell's selected state reflects the cached push flag; toggleNotice and
                // onFollowResult keep the two in step.
                noticeView.setSelected(user.isEnableRelativeLivePush());
                noticeView.setVisibility(View.VISIBLE);
                break;
        }
        followButton.setOnClickListener(this);
        noticeView.setOnClickListener(this);
    }

    /**
     * Fills the following, follower and diamond counters. An anchor looking at their own card sees
     * tickets received; everyone else sees the user's consumed diamonds.
     */
    private void bindStats() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8297, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8297, new Class[0], Void.TYPE);
            return;
        }

        TextView following = (TextView) findViewById(R.id.following);
        TextView follower = (TextView) findViewById(R.id.follower);
        TextView totalDiamond = (TextView) findViewById(R.id.diamond_count);
        View diamondOutText = findViewById(R.id.diamond_out_text);
        View diamondInText = findViewById(R.id.diamond_in_text);

        // Stays 0 when the needed stats object is missing, so the counter shows a formatted zero
        // instead of failing.
        long totalCount = 0;

        UserStats stats = user.getStats();
        if (stats != null) {
            following.setText(String.valueOf(stats.getFollowingCount()));
            follower.setText(String.valueOf(stats.getFollowerCount()));
        } else {
            following.setText(String.valueOf(0));
            follower.setText(String.valueOf(0));
        }
        // Example: the anchor opens their own card and roomStats.getTicket() is 5000, so the
        // received text is shown with 5000 formatted. Another viewer sees diamonds consumed from
        // stats instead.
        if (isViewerAnchor && isSelf) {
            diamondOutText.setVisibility(View.GONE);
            diamondInText.setVisibility(View.VISIBLE);
            RoomStats roomStats = user.getRoomStats();
            if (roomStats != null) {
                totalCount = roomStats.getTicket();
            }
        } else {
            diamondOutText.setVisibility(View.VISIBLE);
            diamondInText.setVisibility(View.GONE);
            if (stats != null) {
                totalCount = stats.getDiamondConsumedCount();
            }
        }
        totalDiamond.setText(UICUtils.formatDiamondWithSpecifiedUnit(totalCount));
    }

    /**
     * Shows at most one of the three action bars and wires its buttons. Self sees none, the anchor
     * sees the anchor bar, an admin viewer gets the admin bar for ordinary non-anchor users, and
     * everyone else gets the normal bar.
     */
    private void bindActionBar() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8298, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8298, new Class[0], Void.TYPE);
            return;
        }

        View actionBarNormal = findViewById(R.id.action_bar_normal);
        View actionBarAdmin = findViewById(R.id.action_bar_admin);
        View actionBarAnchor = findViewById(R.id.action_bar_anchor);

        if (isSelf) {
            actionBarNormal.setVisibility(View.GONE);
            actionBarAdmin.setVisibility(View.GONE);
            actionBarAnchor.setVisibility(View.GONE);
        } else {
            // Example: an admin viewer opening another admin's card fails the isTargetAdmin test,
            // so they get the normal bar with only home page and mention.
            if (isViewerAnchor || (isAdminViewer && !isTargetAdmin && !isProfileAnchor)) {
                RoomAttrs roomAttrs = user.getRoomAttrs();
                // A new AdminMenuDialog is built on every refresh for the anchor, replacing the
                // one held in adminDialog.
                if (isViewerAnchor) {
                    // 主播操作栏
                    adminDialog = new AdminMenuDialog(getContext(), RoomHolder.getInstance().getRoom(), user);
                    actionBarNormal.setVisibility(View.GONE);
                    actionBarAdmin.setVisibility(View.GONE);
                    actionBarAnchor.setVisibility(View.VISIBLE);
                    muteButton = (TextView) actionBarAnchor.findViewById(R.id.mute_anchor);
                    muteButton.setOnClickListener(this);
                    if (roomAttrs != null) {
                        // Silence flag 0 shows the mute label and anything else shows the unmute
                        // label; toggleMute reads this label back to decide which request to send.
                        muteButton.setText(roomAttrs.getSilenceFlag() == 0 ? R.string.live_profile_mute : R.string.live_profile_un_mute);
                        // showMenus gets false when the target already has admin flag 1, and true
                        // otherwise, including when room attributes are missing.
                        adminDialog.showMenus(roomAttrs.getAdminFlag() != 1);
                    } else {
                        muteButton.setText(R.string.live_profile_mute);
                        adminDialog.showMenus(true);
                    }

                    actionBarAnchor.findViewById(R.id.kick_out).setOnClickListener(this);
                    actionBarAnchor.findViewById(R.id.admin).setOnClickListener(this);
                } else {
                    // 管理员操作栏
                    actionBarNormal.setVisibility(View.GONE);
                    // The admin bar has no kick-out or admin-menu buttons; only mute, home page
                    // and mention are wired.
                    actionBarAdmin.setVisibility(View.VISIBLE);
                    actionBarAnchor.setVisibility(View.GONE);
                    muteButton = (TextView) actionBarAdmin.findViewById(R.id.mute_admin);
                    muteButton.setOnClickListener(this);
                    actionBarAdmin.findViewById(R.id.home_page_admin).setOnClickListener(this);
                    actionBarAdmin.findViewById(R.id.at_admin).setOnClickListener(this);
                    if (roomAttrs != null) {
                        muteButton.setText(roomAttrs.getSilenceFlag() == 0 ? R.string.live_profile_mute : R.string.live_profile_un_mute);
                    } else {
                        muteButton.setText(R.string.live_profile_mute);
                    }
                }
            } else {
                // 普通观众操作栏
                actionBarNormal.setVisibility(View.VISIBLE);
                // Normal viewers get home page and mention only; the mute buttons are never wired
                // here, so muteButton may still be null on this path.
                actionBarAdmin.setVisibility(View.GONE);
                actionBarAnchor.setVisibility(View.GONE);
                actionBarNormal.findViewById(R.id.home_page_normal).setOnClickListener(this);
                actionBarNormal.findViewById(R.id.at_normal).setOnClickListener(this);
            }
        }
    }

    /**
     * Does nothing when the viewer is the anchor. Otherwise it logs an event whose label depends
     * on whether the user is the anchor, then opens a chat with the user through UserChatOpener.
     */
    private void openHomePage() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8299, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8299, new Class[0], Void.TYPE);
            return;
        }

        if (!isViewerAnchor) {
            JSONObject obj = new JSONObject();
            try {
                // A failure to add the room id is only logged; the event below is still sent with
                // whatever the JSON holds.
                obj.put("rid", RoomHolder.getInstance().getRoomId());
            } catch (Exception e) {
                Logger.e(e.toString());
            }

            if (isProfileAnchor) {
                try {
                    // request_id is only added when the user is the anchor, matching the
                    // live_audience_c_anchor label.
                    obj.put("request_id", RoomHolder.getInstance().getRequestId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MobClickCombiner.onEvent(this.getContext(), "other_profile", "live_audience_c_anchor",
                        user.getId(), RoomHolder.getInstance().getRoomId(), obj);
            } else {
                MobClickCombiner.onEvent(this.getContext(), "other_profile", "live_audience_c_audience",
                        user.getId(), RoomHolder.getInstance().getRoomId(), obj);
            }

            UserChatOpener.openUserChat(getContext(), user);
        }
    }

    /**
     * Checks run in order: login, then network, then role. An anchor viewer gets the admin menu,
     * the room's anchor is reported as a room, and anyone else is reported as a user.
     */
    private void report() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8300, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8300, new Class[0], Void.TYPE);
            return;
        }

        if (!AccountManager.instance().isLogin()) {
            //弹出登录界面
            loginDialogHelper.showLoginDialog(getContext(), R.string.login_dialog_message, "report_live", -1);
        } else if (!NetworkUtils.isNetworkAvailable(getContext())) {
            UICUtils.displayToast(getContext(), R.string.network_unavailable);
        } else if (isViewerAnchor) {
            RoomAttrs attrs = user.getRoomAttrs();
            // The menu flag is recomputed from the current attributes before showing, so admin
            // changes since binding are reflected.
            if (attrs != null && attrs.getAdminFlag() == 1) {
                adminDialog.showMenus(false);
            } else {
                adminDialog.showMenus(true);
            }
            adminDialog.show();
        } else if (isProfileAnchor) {
            MobClickCombiner.onEvent(getContext(), "live_report", "show");
            //用户当前所在的房间id
            NavigationHelper.openReportRoom(getContext(),
                    RoomHolder.getInstance().getRoomId(), user.getId());
        } else {
            MobClickCombiner.onEvent(getContext(), "user_report", "show");
            NavigationHelper.openReportUser(getContext(), user.getId());
        }
    }

    /**
     * Flips the cached push flag and the bell locally first, then sends the new state. Example:
     * the flag was true, so the close toast shows, the flag becomes false and 0 is sent. Any
     * exception while sending is only logged and the local state is not restored.
     */
    private void toggleNotice() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8301, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8301, new Class[0], Void.TYPE);
            return;
        }

        if (user.isEnableRelativeLivePush()) {
            showNoticeToast(false);
            user.setEnableRelativeLivePush(false);
            noticeView.setSelected(false);
        } else {
            showNoticeToast(true);
            user.setEnableRelativeLivePush(true);
            noticeView.setSelected(true);
        }

        try {
            PushStatusTask pushStatusTask = new PushStatusTask();
            // The server gets 1 for enabled and 0 for disabled, read back from the flag just
            // flipped.
            pushStatusTask.updatePushStatus(user.getId(), user.isEnableRelativeLivePush() ? 1 : 0);
            JSONObject mobParams = new JSONObject();
            mobParams.put("rid", RoomHolder.getInstance().getRoomId());
            MobClickCombiner.onEvent(getContext(), "live_notification", user.isEnableRelativeLivePush() ? "on" : "off", user.getId(), RoomHolder.getInstance().getRoomId(), mobParams);
        } catch (Exception e) {
            Logger.e(e.toString());
        }

    }

    /**
     * Shows the open or close icon and restarts the hide timer. Example: taps at 0 s and 2 s
     * remove the first pending hide, so the toast hides at 5 s instead of 3 s.
     */
    private void showNoticeToast(boolean enable) {
        if (PatchProxy.isSupport(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8302, new Class[]{boolean.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8302, new Class[]{boolean.class}, Void.TYPE);
            return;
        }

        noticeToast.setImageResource(enable ? R.drawable.ic_live_profile_notice_open : R.drawable.ic_live_profile_notice_close);
        // Removing the pending hide first stops an earlier tap's task from hiding the new toast
        // early.
        handler.removeCallbacks(hideNoticeTask);
        noticeToast.setVisibility(View.VISIBLE);
        handler.postDelayed(hideNoticeTask, 3000L);
    }

    /**
     * Requires login and network, then picks a source label from the roles. Example: anchor viewer
     * on another user gives live_anchor_c_audience, an audience member on the anchor gives
     * live_audience_c_anchor, audience on audience gives live_audience_c_audience. An anchor
     * viewer on their own card leaves the label empty.
     */
    private void toggleFollow() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8303, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8303, new Class[0], Void.TYPE);
            return;
        }

        if (!AccountManager.instance().isLogin()) {
            //弹出登录界面
            loginDialogHelper.showLoginDialog(getContext(), R.string.login_dialog_message, "follow", -1);
        } else if (!NetworkUtils.isNetworkAvailable(getContext())) {
            UICUtils.displayToast(getContext(), R.string.network_unavailable);
        } else {
            String followSource = "";
            if (isViewerAnchor && !isSelf) {
                followSource = "live_anchor_c_audience";
            } else if (isViewerAnchor || isProfileAnchor) {
                if (!isViewerAnchor) {
                    followSource = "live_audience_c_anchor";
                }
            } else {
                followSource = "live_audience_c_audience";
            }

            // Copied to a final local so the anonymous confirm listener below can capture it.
            final String source = followSource;
            // Status 0 follows at once; any other status asks for confirmation before unfollowing.
            // The button is only restyled once the result comes back.
            if (user.getFollowStatus() == 0) {
                followManager.follow(user.getId(), source);
                reportFollow(true);
            } else {
                FollowController.showUnfollowDialog(R.string.live_profile_un_follow, new DialogInterface.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 8285, new Class[]{DialogInterface.class, int.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 8285, new Class[]{DialogInterface.class, int.class}, Void.TYPE);
                            return;
                        }
                        // The unfollow runs only when the confirm dialog's button is clicked, and
                        // analytics are reported at the same moment.
                        followManager.unfollow(user.getId(), source);
                        reportFollow(false);
                    }
                }, getContext(), source);
            }
        }
    }

    /**
     * Checks login only, with no network check, and opens KickOutDialog for this user; a
     * successful kick comes back as KickOutResultEvent and closes this card.
     */
    private void kickOut() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8304, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8304, new Class[0], Void.TYPE);
            return;
        }

        if (!AccountManager.instance().isLogin()) {
            loginDialogHelper.showLoginDialog(getContext(), R.string.login_dialog_message, null, -1);
        } else {
            new KickOutDialog(getContext(), user.getId()).show();
        }
    }

    private void toggleMute() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8305, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8305, new Class[0], Void.TYPE);
            return;
        }

        if (!AccountManager.instance().isLogin()) {
            //弹出登录界面
            loginDialogHelper.showLoginDialog(getContext(), R.string.login_dialog_message, "report_live", -1);
        } else if (!NetworkUtils.isNetworkAvailable(getContext())) {
            UICUtils.displayToast(getContext(), R.string.network_unavailable);
        } else {
            // The button label is the only record of the current mute state. It mutes when the
            // label reads the mute string and unmutes otherwise. So onAdminResult and
            // onEvent(SilenceResultEvent) must keep the label in step with the server.
            boolean mute = TextUtils.equals((String) muteButton.getText(), getContext().getString(R.string.live_profile_mute));
            // The mute request, the room id and the analytics all use the same room id read once
            // here.
            long roomId = RoomHolder.getInstance().getRoomId();
            muteManager.setAdmin(mute, roomId, user.getId());
            // The event name tells anchor mutes apart from admin mutes using the role flag fixed
            // at refresh time.
            String event = isViewerAnchor ? "anchor_ban_to_post" : "admin_ban_to_post";
            MobClickCombiner.onEvent(getContext(), event, mute ? "ban" : "cancel", roomId, 0);
        }
    }

    /**
     * Applies an admin grant or removal for this user to the admin menu and to the cached admin
     * flag. isTargetAdmin and the action bar are not recomputed until the next refresh.
     */
    public void onEvent(AdminResultEvent event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 8306, new Class[]{AdminResultEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, changeQuickRedirect, false, 8306, new Class[]{AdminResultEvent.class}, Void.TYPE);
            return;
        }

        if (user != null) {
            RoomAttrs attrs = user.getRoomAttrs();
            // Events for other users, or a user without room attributes, are ignored.
            if (attrs != null && event.getUserId() == user.getId()) {
                //界面上只有主播才有管理员操作,所以只影响主播
                if (adminDialog != null) {
                    adminDialog.showMenus(!event.isAdmin());
                }

                // This is the same attributes object checked above, so the flag change is written
                // into user in place.
                RoomAttrs roomAttrs = user.getRoomAttrs();
                if (event.isAdmin()) {
                    //设置成功,将用户设置为管理员
                    roomAttrs.setAdminFlag(1);
                } else {
                    //将管理员用户移除
                    roomAttrs.setAdminFlag(0);
                }
            }
        }
    }

    /**
     * Keeps the cached silence flag and the mute label in step when a silence result for this user
     * is broadcast, including one triggered from another screen.
     */
    public void onEvent(SilenceResultEvent event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 8307, new Class[]{SilenceResultEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, changeQuickRedirect, false, 8307, new Class[]{SilenceResultEvent.class}, Void.TYPE);
            return;
        }

        // Events for other users or a user without room attributes are ignored, so the label only
        // changes for the card being shown.
        if (user != null && user.getRoomAttrs() != null && event.getUserId() == user.getId()) {
            RoomAttrs attrs = user.getRoomAttrs();
            if (event.isSilenced()) {
                attrs.setSilenceFlag(1);
                muteButton.setText(R.string.live_profile_un_mute);
            } else {
                attrs.setSilenceFlag(0);
                muteButton.setText(R.string.live_profile_mute);
            }
        }
    }

    /**
     * Applies follow changes broadcast on the bus, such as a follow made elsewhere, and restyles
     * the button when the user ids match.
     */
    public void onEvent(FollowEvent event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 8308, new Class[]{FollowEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, changeQuickRedirect, false, 8308, new Class[]{FollowEvent.class}, Void.TYPE);
            return;
        }

        FollowPair followPair = event.getFollowPair();
        if (user != null && followPair.getUserId() == user.getId()) {
            user.setFollowStatus(followPair.getFollowStatus());
            updateFollowButton(user.getFollowStatus());
        }

    }

    /**
     * Closes the card only after a successful kick of the user it shows; failed kicks and kicks of
     * others leave it open.
     */
    public void onEvent(KickOutResultEvent event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 8309, new Class[]{KickOutResultEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, changeQuickRedirect, false, 8309, new Class[]{KickOutResultEvent.class}, Void.TYPE);
            return;
        }

        if (user != null && event.isSuccess() && event.getUserId() == user.getId()) {
            dismiss();
        }
    }

    /**
     * Swaps in an updated User posted on the bus while the dialog is showing and the ids match.
     */
    public void onEvent(User modifiedUser) {
        if (PatchProxy.isSupport(new Object[]{modifiedUser}, this, changeQuickRedirect, false, 8310, new Class[]{User.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{modifiedUser}, this, changeQuickRedirect, false, 8310, new Class[]{User.class}, Void.TYPE);
            return;
        }

        if (isShowing()) {
            if (modifiedUser != null && modifiedUser.getId() == user.getId()) {
                // The room attributes, room stats and self attributes held by the current user are
                // copied onto the new object so that data survives the swap.
                modifiedUser.setRoomAttrs(user.getRoomAttrs());
                modifiedUser.setRoomStats(user.getRoomStats());
                modifiedUser.setSelfAttrs(user.getSelfAttrs());
                user = modifiedUser;
                refreshProfile();
            }
        }
    }

    /**
     * Follow and unfollow failures only show an error; the cached follow status and the button are
     * left unchanged.
     */
    @Override
    public void onFollowError(Exception exception) {
        if (PatchProxy.isSupport(new Object[]{exception}, this, changeQuickRedirect, false, 8311, new Class[]{Exception.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{exception}, this, changeQuickRedirect, false, 8311, new Class[]{Exception.class}, Void.TYPE);
            return;
        }

        ApiErrorHandler.showError(getContext(), exception);
    }

    /**
     * Stores the new status even when hidden, so a later refresh shows it. When showing, it
     * restyles the button; for any non-zero status it also turns the cached push flag and the bell
     * on, locally only, without a push status request.
     */
    @Override
    public void onFollowResult(FollowPair followPair) {
        if (PatchProxy.isSupport(new Object[]{followPair}, this, changeQuickRedirect, false, 8312, new Class[]{FollowPair.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{followPair}, this, changeQuickRedirect, false, 8312, new Class[]{FollowPair.class}, Void.TYPE);
            return;
        }

        if (followPair != null) {
            user.setFollowStatus(followPair.getFollowStatus());
            if (isShowing()) {
                updateFollowButton(followPair.getFollowStatus());
                if (followPair.getFollowStatus() != 0) {
                    user.setEnableRelativeLivePush(true);
                    noticeView.setSelected(true);
                    noticeView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Called when the mute request succeeds. The label flips to the opposite action so the next
     * toggleMute sends the reverse request, and a success toast is shown.
     */
    @Override
    public void onAdminResult(boolean mute) {
        if (PatchProxy.isSupport(new Object[]{new Byte(mute ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8313, new Class[]{boolean.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(mute ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8313, new Class[]{boolean.class}, Void.TYPE);
            return;
        }

        int textId;
        if (mute) {
            textId = R.string.live_ban_success;
            muteButton.setText(R.string.live_profile_un_mute);
        } else {
            textId = R.string.live_unban_success;
            muteButton.setText(R.string.live_profile_mute);
        }
        UICUtils.displayToast(getContext(), textId);
    }

    /**
     * On failure the label is left as is, so retrying sends the same request again; only the
     * matching failure message is shown.
     */
    @Override
    public void onAdminError(boolean mute, Exception exception) {
        if (PatchProxy.isSupport(new Object[]{new Byte(mute ? (byte) 1 : (byte) 0), exception}, this, changeQuickRedirect, false, 8314, new Class[]{boolean.class, Exception.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(mute ? (byte) 1 : (byte) 0), exception}, this, changeQuickRedirect, false, 8314, new Class[]{boolean.class, Exception.class}, Void.TYPE);
            return;
        }

        int textId = mute ? R.string.live_ban_failed : R.string.live_unban_failed;
        ApiErrorHandler.showErrorCode(getContext(), exception, textId);
    }

    /**
     * Builds two payloads, a JSON object for MobClickCombiner and a string map for EventReporter,
     * and labels them by role. An anchor viewer on their own card matches no branch, so no
     * MobClick event and no follow_source is recorded.
     */
    private void reportFollow(boolean follow) {
        if (PatchProxy.isSupport(new Object[]{new Byte(follow ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8315, new Class[]{boolean.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(follow ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8315, new Class[]{boolean.class}, Void.TYPE);
            return;
        }

        //互动行为埋点
        JSONObject obj = new JSONObject();
        RoomHolder holder = RoomHolder.getInstance();
        long roomId = holder.getRoomId();
        // The user-from value goes out both as the JSON source field and as enter_live_refer in
        // the map.
        int from = holder.getUserFrom();
        String requestId = holder.getRequestId();
        try {
            obj.put("rid", roomId);
            obj.put("source", from);
            obj.put("request_id", requestId);
        } catch (Exception e) {
            Logger.e(e.toString());
        }

        Map<String, String> extParams = new HashMap<String, String>();
        extParams.put("request_id", requestId);
        extParams.put("user_id", String.valueOf(user.getId()));
        extParams.put("room_id", String.valueOf(roomId));
        extParams.put("enter_live_refer", String.valueOf(from));
        extParams.put("_staging_flag", String.valueOf(1));
        // The branches mirror the source labels chosen in toggleFollow, so the logged label
        // matches the one sent with the request.
        if (isViewerAnchor && !isSelf) {
            extParams.put("follow_source", "live_anchor_c_audience");
            //主播关注观众
            MobClickCombiner.onEvent(getContext(), follow ? "follow" : "cancel_follow", "live_anchor_c_audience",
                    user.getId(), from, obj);
        } else if (!isViewerAnchor && !isProfileAnchor) {
            extParams.put("follow_source", "live_audience_c_audience");
            //观众关注观众
            MobClickCombiner.onEvent(getContext(), follow ? "follow" : "cancel_follow", "live_audience_c_audience",
                    user.getId(), from, obj);
        } else if (!isViewerAnchor) {
            extParams.put("follow_source", "live_audience_c_anchor");
            try {
                obj.put("request_id", requestId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //观众关注主播
            MobClickCombiner.onEvent(getContext(), follow ? "follow" : "cancel_follow", "live_audience_c_anchor",
                    user.getId(), from, obj);
        }

        // EventReporter gets only follows; unfollows are recorded through MobClickCombiner alone.
        if (follow) {
            EventReporter.onEvent("follow", JsonUtils.toJsonObject(extParams));
        }
    }

    /**
     * Marks the dialog as on screen so hideNoticeTask may hide the toast.
     */
    @Override
    public void onAttachedToWindow() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8316, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8316, new Class[0], Void.TYPE);
            return;
        }

        super.onAttachedToWindow();
        attached = true;
    }

    /**
     * Clears the attached flag, drops every pending handler message and callback, including a
     * queued hideNoticeTask, and unregisters from the bus that onCreate registered with.
     */
    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8317, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8317, new Class[0], Void.TYPE);
            return;
        }

        super.onDetachedFromWindow();
        attached = false;
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }
}
