/*
 * Shows the room owner's avatar, name and follow button, the online count and a horizontal strip
 * of watching users, and sends follow and click actions to analytics. bindRoom must run first: it
 * stores the room, builds the watch-user presenter, adapter and follow presenter, wires the click
 * listeners and finally sets isActive. After that, updateRoom and the presenter callbacks fill the
 * views. Most public methods return early once isActive is false, which is the case before binding
 * and after the view detaches from the window. While attached, the view is registered with
 * EventBus so other components can post follow requests and dialog dismissals to it.
 */
package com.ss.android.ies.live.sdk.chatroom.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.ies.uikit.base.AbsActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.app.FrescoHelper;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.chatroom.event.DismissDialogEvent;
import com.ss.android.ies.live.sdk.chatroom.event.FollowRequestEvent;
import com.ss.android.ies.live.sdk.chatroom.event.OwnerProfileEvent;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.chatroom.presenter.WatchUserPresenter;
import com.ss.android.ies.live.sdk.chatroom.ui.AudienceDialog;
import com.ss.android.ies.live.sdk.chatroom.ui.SpaceItemDecoration;
import com.ss.android.ies.live.sdk.chatroom.ui.WatchUserAdapter;
import com.ss.android.ies.live.sdk.chatroom.view.FollowResultView;
import com.ss.android.ies.live.sdk.chatroom.view.WatchUserListView;
import com.ss.android.ies.live.sdk.base.BaseActivity2;
import com.ss.android.ies.live.sdk.follow.FollowPresenter;
import com.ss.android.ies.live.sdk.user.model.User;
import com.ss.android.ies.live.sdk.widget.SafeLinearLayoutManager;
import com.ss.android.ies.live.sdk.widget.VHeadView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements WatchUserListView for the watch-user presenter's callbacks and FollowResultView for
 * the follow presenter's.
 */
public class LiveRoomUserInfoView extends RelativeLayout implements WatchUserListView, FollowResultView {
    /**
     * Checked by PatchProxy at the top of most methods; when isSupport reports a redirect for the
     * given method id, accessDispatch runs it with the boxed arguments and the rest of the body is
     * skipped.
     */
    public static ChangeQuickRedirect changeRedirect;
    final static String TAG = LiveRoomUserInfoView.class.getName();
    private View userLayout;

    private View followLayout;
    private TextView followText;
    private ProgressBar followProgress;
    private View avatarLayout;
    private VHeadView headView;
    private SimpleDraweeView gradeIcon;
    private TextView userNameText;
    private View onlineInfoLayout;
    private TextView onlineInfoText;

    /**
     * Hint bubble made visible once by onFollowResult, with a HideToastTask posted on it to run
     * 3000 ms later.
     */
    View noticeToastView;

    private RecyclerView watchUserListView;
    private WatchUserAdapter watchUserAdapter;

    /**
     * Recreated on every bindRoom; its being null is how bindRoom tells the first bind from a
     * rebind.
     */
    WatchUserPresenter watchUserPresenter;
    private FollowPresenter followPresenter;
    /**
     * Pixel size the avatar image is requested at, read from a dimension resource in bindRoom.
     */
    private int headSize;

    /**
     * Room used as the follow target, in analytics and for watch-user requests; when it is null,
     * those requests fall back to roomId.
     */
    Room currentRoom;

    /**
     * Set true at the end of bindRoom and false by resetState on detach; methods gated on it do
     * nothing before the first bind or after detach.
     */
    boolean isActive;
    long roomId;
    /**
     * Passed on to AudienceDialog; bindRoom also uses it to hide the name and follow area.
     */
    private boolean hideFollowArea;

    /**
     * Host activity from setActivityForCustomToast, cleared on detach; when it is null, toasts use
     * the view's context and push tips are not shown.
     */
    private AbsActivity activity;
    /**
     * Analytics label for the feed layout, derived in bindRoom from the stored span count.
     */
    private String pictureMode;
    /**
     * Kept so that a DismissDialogEvent can close the dialog opened by showAudienceDialog.
     */
    private AudienceDialog audienceDialog;

    public LiveRoomUserInfoView(Context context) {
        super(context);
        initViews();
    }

    public LiveRoomUserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LiveRoomUserInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflates the layout into this view and caches its children; all three constructors call it,
     * so the child fields are set once construction ends.
     */
    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 1211, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 1211, new Class[0], Void.TYPE);
            return;
        }
        inflate(getContext(), R.layout.module_live_room_user_info, this);
        userLayout = findViewById(R.id.user_layout);
        followLayout = findViewById(R.id.follow_layout);
        followText = (TextView) findViewById(R.id.follow);
        followProgress = (ProgressBar) findViewById(R.id.follow_progress);
        avatarLayout = findViewById(R.id.broadcaster_avatar_layout);
        headView = (VHeadView) findViewById(R.id.head);
        gradeIcon = (SimpleDraweeView) findViewById(R.id.broadcaster_grade_icon);
        userNameText = (TextView) findViewById(R.id.user_name);

        onlineInfoLayout = findViewById(R.id.online_info_layout);
        onlineInfoText = (TextView) findViewById(R.id.online_info);

        noticeToastView = findViewById(R.id.set_notice_toast);
        watchUserListView = (RecyclerView) findViewById(R.id.watch_user_list_view);
    }

    /**
     * Prepares the view for one room and may be called again for another. Each call replaces the
     * presenters, adapter and layout manager. The item decoration and scroll listener are added
     * only on the first bind, because RecyclerView keeps both across adapter changes; adding them
     * again would stack them, for example doubling the item spacing.
     */
    public void bindRoom(Room room, long roomId, boolean hideFollowArea) {
        if (PatchProxy.isSupport(new Object[]{room, new Long(roomId), new Byte(hideFollowArea ? (byte) 1 : (byte) 0)}, this, changeRedirect, false, 1212, new Class[]{Room.class, Long.TYPE, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{room, new Long(roomId), new Byte(hideFollowArea ? (byte) 1 : (byte) 0)}, this, changeRedirect, false, 1212, new Class[]{Room.class, Long.TYPE, Boolean.TYPE}, Void.TYPE);
            return;
        }
        currentRoom = room;
        this.roomId = roomId;
        this.hideFollowArea = hideFollowArea;

        // This only hides; it never shows the views again. A rebind with false therefore leaves
        // them as the previous bind or updateRoom set them.
        if (hideFollowArea) {
            userNameText.setVisibility(View.GONE);
            followLayout.setVisibility(View.GONE);
        }

        // When UIUtils reports a width below 500, the name is capped at 100 pixels, since
        // TextView.setMaxWidth takes pixels; wider screens keep the width from the layout.
        if (UIUtils.getScreenWidth(getContext()) < 500) {

            userNameText.setMaxWidth(100);

        }

        // Must be read before the presenter is replaced on the next line.
        boolean firstBind = watchUserPresenter == null;
        watchUserPresenter = new WatchUserPresenter(this);

        watchUserAdapter = new WatchUserAdapter(getContext());
        watchUserListView.setLayoutManager(new SafeLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        if (firstBind) {
            // 2dp converted to pixels and truncated to int; for example, at a density of 3 this
            // gives 6.
            watchUserListView.addItemDecoration(new SpaceItemDecoration(0, (int) UIUtils.dip2Px(getContext(), 2)));
        }
        watchUserListView.setAdapter(watchUserAdapter);

        if (firstBind) {
            watchUserListView.addOnScrollListener(new ScrollListener(this));
        }

        headSize = getResources().getDimensionPixelOffset(R.dimen.live_room_owner_head_size);

        // The factory gets this view as the FollowResultView it reports to, so its callbacks land
        // in onFollowResult and onFollowFailed below.
        followPresenter = LiveSDKContext.inst().getFollowPresenterFactory().create(this);
        followText.setOnClickListener(new FollowClickListener(this));
        avatarLayout.setOnClickListener(new AvatarClickListener(this));
        onlineInfoLayout.setOnClickListener(new ProfileClickListener(this));

        // The feed's column count decides which picture mode is reported in analytics.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("feed_live_span", Context.MODE_PRIVATE);
        // A missing key reads as 0, which gives the big-picture label just as 1 does; 2 or more
        // gives the small-picture label.
        int span = sharedPreferences.getInt("span_count", 0);
        pictureMode = span > 1 ? "live_small_picture" : "live_big_picture";
        // Set last, so gated methods stay inert until every field above is ready.
        isActive = true;
    }

    /**
     * Opens a new AudienceDialog for roomId on each call and logs the click; the dialog gets the
     * current activity field, which is null before setActivityForCustomToast and after detach.
     */
    final void showAudienceDialog() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 1213, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 1213, new Class[0], Void.TYPE);
            return;
        }
        audienceDialog = new AudienceDialog(activity, roomId, hideFollowArea);
        audienceDialog.show();
        LiveSDKContext.inst().getMobClick().onEvent(getContext(), "click", "audience_button", 0, 0);
    }

    public void setActivityForCustomToast(AbsActivity activity) {
        this.activity = activity;
    }

    /**
     * Starts following the room owner. If the user is not logged in, only the login dialog is
     * shown. If the user is logged in and the owner is known, it may show push tips, sends the
     * request, swaps the follow text for a progress bar and logs two analytics events. With no
     * room or owner, it does nothing. onFollowFailed brings the text back; a nonzero
     * onFollowResult hides the whole area.
     */
    public void follow() {


        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 1214, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 1214, new Class[0], Void.TYPE);
            return;
        }
        if (!isActive) return;
        if (!LiveSDKContext.inst().getLoginHelper().isEnabled()) {
            LiveSDKContext.inst().getLoginDialogHelper().showLoginDialog(getContext(), R.string.login_dialog_2_1_follow, "follow", 1);
        } else if (currentRoom != null && currentRoom.getOwner() != null) {

            // Push tips need a host activity for its fragment manager; the show time is saved
            // before the tips are shown.
            if (activity != null && LiveSDKContext.inst().getCheckPushUtils().shouldShowPushTips(activity)) {
                LiveSDKContext.inst().getCheckPushUtils().saveShowTime(activity, System.currentTimeMillis());
                showPushTips();
            }
            User user = currentRoom.getOwner();

            // The request goes out before the analytics block, so an exception while building the
            // log parameters cannot stop the follow.
            followPresenter.follow(user.getId(), "live");

            followText.setVisibility(View.GONE);
            followProgress.setVisibility(View.VISIBLE);
            // Any exception from the JSON puts or event calls is logged and dropped.
            try {
                JSONObject logParams = new JSONObject();
                logParams.put("rid", currentRoom.getId());
                logParams.put("source", currentRoom.getUserFrom());
                logParams.put("request_id", currentRoom.getRequestId());
                logParams.put("live_source", pictureMode);
                LiveSDKContext.inst().getMobClick().onEventWithJson(getContext(), "follow", "live",
                        user.getId(), currentRoom.getUserFrom(), logParams);

                Map<String, String> values = new HashMap<>();
                values.put("follow_source", "live");
                values.put("user_id", String.valueOf(user.getId()));
                values.put("request_id", currentRoom.getRequestId());
                values.put("room_id", String.valueOf(currentRoom.getId()));
                values.put("live_window_mode", pictureMode);
                values.put("enter_live_refer", String.valueOf(currentRoom.getUserFrom()));

                values.put("_staging_flag", String.valueOf(1));
                LiveSDKContext.inst().getMobClick().onEventWithMap("follow", values);
            } catch (Exception e) {
                Logger.e(TAG, e.toString());
            }
        }
    }

    /**
     * Hands the owner to EventBus subscribers as an OwnerProfileEvent; returns without posting if
     * the room or owner is unknown.
     */
    final void postOwnerProfileEvent() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 1215, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 1215, new Class[0], Void.TYPE);
            return;
        }
        if (currentRoom == null || currentRoom.getOwner() == null) return;
        User user = currentRoom.getOwner();
        EventBus.getDefault().post(new OwnerProfileEvent(user));
    }

    /**
     * Refreshes the avatar, grade icon, name and online count from a room snapshot without storing
     * it; setCurrentRoomInfo is what replaces currentRoom. room must be non-null, because getOwner
     * is called on it directly.
     */
    public void updateRoom(Room room) {
        if (PatchProxy.isSupport(new Object[]{room}, this, changeRedirect, false, 1216, new Class[]{Room.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{room}, this, changeRedirect, false, 1216, new Class[]{Room.class}, Void.TYPE);
            return;
        }
        if (!isActive) return;
        User user = room.getOwner();
        if (user != null) {
            headView.setVAble(false);
            FrescoHelper.bindImage(headView, user.getAvatarThumb(), headSize, headSize);

            // The grade icon keeps its previous image when the owner has no honor or no live icon.
            if (user.getUserHonor() != null && user.getUserHonor().getLiveIcon() != null) {
                FrescoHelper.bindImage(gradeIcon, user.getUserHonor().getLiveIcon());
            }

            userNameText.setText(user.getNickName());
            // Any nonzero follow status hides the name and follow area. Zero leaves them as they
            // are rather than showing them, so showFollowButton is the way to bring them back.
            if (user.getFollowStatus() != 0) {
                userNameText.setVisibility(View.GONE);
                followLayout.setVisibility(View.GONE);
            }
        }

        // This count goes through ToastCountUtils.formatCount, while setOnlineCount and
        // onOnlineCountChanged print the raw number.
        onlineInfoText.setText(getContext()
                .getString(R.string.live_online_number, com.bytedance.ies.uikit.c.ToastCountUtils.formatCount(room.getUserCount())));
    }

    /**
     * When refresh is true, it calls fetchWatchUsers with 10000 and ignores loadMore; otherwise it
     * calls refreshWatchUsers and passes loadMore on. Either way the id is currentRoom's when
     * known, else the roomId from bindRoom. The isActive check also guarantees that
     * watchUserPresenter exists, since both are set in bindRoom.
     */
    public void loadWatchUsers(boolean refresh, boolean loadMore) {
        if (PatchProxy.isSupport(new Object[]{new Byte(refresh ? (byte) 1 : (byte) 0), new Byte(loadMore ? (byte) 1 : (byte) 0)}, this, changeRedirect, false, 1217, new Class[]{Boolean.TYPE, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(refresh ? (byte) 1 : (byte) 0), new Byte(loadMore ? (byte) 1 : (byte) 0)}, this, changeRedirect, false, 1217, new Class[]{Boolean.TYPE, Boolean.TYPE}, Void.TYPE);
            return;
        }
        if (!isActive) {
            return;
        }
        if (refresh) {
            watchUserPresenter.fetchWatchUsers(currentRoom != null ? currentRoom.getId() : roomId, 10000);
        } else {
            watchUserPresenter.refreshWatchUsers(currentRoom != null ? currentRoom.getId() : roomId, loadMore);
        }
    }

    /**
     * Not gated by isActive, so it can still stop the presenter after detach; before the first
     * bind there is no presenter and nothing happens.
     */
    public void cancelWatchUserRequest() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 1218, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 1218, new Class[0], Void.TYPE);
        } else if (watchUserPresenter != null) {
            watchUserPresenter.stop();
        }
    }

    /**
     * Shows the count unformatted inside the live_online_number string; for example, 12345 appears
     * as 12345.
     */
    public void setOnlineCount(int watchingNumber) {
        if (PatchProxy.isSupport(new Object[]{new Integer(watchingNumber)}, this, changeRedirect, false, 1219, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(watchingNumber)}, this, changeRedirect, false, 1219, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        if (!isActive) return;
        onlineInfoText.setText(getContext().getString(R.string.live_online_number, "" + watchingNumber));
    }

    /**
     * Restores the idle follow state: text shown, progress hidden, name and follow area visible.
     * This undoes both the progress swap in follow and any earlier hiding.
     */
    public void showFollowButton() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 1220, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 1220, new Class[0], Void.TYPE);
            return;
        }
        if (!isActive) return;
        followText.setVisibility(View.VISIBLE);
        followProgress.setVisibility(View.GONE);
        userNameText.setVisibility(View.VISIBLE);
        followLayout.setVisibility(View.VISIBLE);
    }

    public void hideNameAndFollow() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 1221, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 1221, new Class[0], Void.TYPE);
            return;
        }
        if (!isActive) return;
        userNameText.setVisibility(View.GONE);
        followLayout.setVisibility(View.GONE);
    }

    public void showUserLayout() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 1222, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 1222, new Class[0], Void.TYPE);
            return;
        }
        if (!isActive) return;
        userLayout.setVisibility(View.VISIBLE);
    }

    public void hideUserLayout() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 1223, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 1223, new Class[0], Void.TYPE);
            return;
        }
        if (!isActive) return;
        userLayout.setVisibility(View.GONE);
    }

    @Override
    public void updateWatchUsers(List<User> userList) {
        if (PatchProxy.isSupport(new Object[]{userList}, this, changeRedirect, false, 1224, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{userList}, this, changeRedirect, false, 1224, new Class[]{List.class}, Void.TYPE);
            return;
        }
        if (!isActive) return;
        watchUserAdapter.setUsers(userList);
        watchUserAdapter.notifyDataSetChanged();
    }

    @Override
    public void onOnlineCountChanged(int watchingNumber) {
        if (PatchProxy.isSupport(new Object[]{new Integer(watchingNumber)}, this, changeRedirect, false, 1225, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(watchingNumber)}, this, changeRedirect, false, 1225, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        if (!isActive) return;
        onlineInfoText.setText(getContext().getString(R.string.live_online_number, "" + watchingNumber));
    }

    @Override
    public void onWatchUsersError(Exception e) {
    }

    @Override
    public void onFollowFailed(Exception e) {
        if (PatchProxy.isSupport(new Object[]{e}, this, changeRedirect, false, 1226, new Class[]{Exception.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{e}, this, changeRedirect, false, 1226, new Class[]{Exception.class}, Void.TYPE);
            return;
        }
        if (!isActive) return;
        com.bytedance.ies.uikit.c.ToastCountUtils.showToast(activity != null ? activity : getContext(),
                R.string.live_follow_failed);
        followText.setVisibility(View.VISIBLE);
        followProgress.setVisibility(View.GONE);
    }

    @Override
    public void onFollowResult(int result) {
        if (PatchProxy.isSupport(new Object[]{new Integer(result)}, this, changeRedirect, false, 1227, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(result)}, this, changeRedirect, false, 1227, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        if (!isActive) return;
        if(result != 0){
            com.bytedance.ies.uikit.c.ToastCountUtils.showToast(activity != null ? activity : getContext(),
                    R.string.live_follow_success);
            userNameText.setVisibility(View.GONE);
            followLayout.setVisibility(View.GONE);
        }

        if (currentRoom == null || currentRoom.getOwner() == null) {
            return;
        }
        currentRoom.getOwner().setFollowStatus(result);
        // Show the avatar hint once after a follow, if enabled.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("set_notice_toast", Context.MODE_PRIVATE);
        // Both must hold: the stored flag says the hint was never shown, and LiveSDKContext allows
        // it. The flag is written at once, so later follows do not show the hint again until the
        // app's preferences are cleared.
        if (!sharedPreferences.getBoolean("hasShownClickAvatarToast", false)
                && LiveSDKContext.inst().isShowNoticeAfterFollow()) {
            noticeToastView.setVisibility(View.VISIBLE);
            noticeToastView.postDelayed(new HideToastTask(this), 3000);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("hasShownClickAvatarToast", true);
            com.bytedance.common.utility.compat.EditorCompat.apply(editor);
            try {
                JSONObject paramObject = new JSONObject();
                paramObject.put("rid", currentRoom.getId());
                LiveSDKContext.inst().getMobClick().onEventWithJson(
                        getContext(),
                        "clickphoto_toast",
                        "show",
                        currentRoom.getOwner().getId(),
                        currentRoom.getId(),
                        paramObject);
            } catch (Exception e) {
                Logger.e(TAG, e.toString());
            }
        }

    }

    /**
     * Builds the dialog from a factory, but shows it and logs the show event only when a host
     * activity is set, because showing needs that activity's fragment manager.
     */
    private void showPushTips() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 1228, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 1228, new Class[0], Void.TYPE);
            return;
        }
        BaseActivity2 mainHomePageDialog = LiveSDKContext.inst().getPushTipsDialogCreatorFactory().create();
        mainHomePageDialog.setTitle(getResources().getString(R.string.push_dialog_tips_live));
        if (activity != null) {
            mainHomePageDialog.show(activity.getSupportFragmentManager(), "live_push_dialog");

            JSONObject params = new JSONObject();
            try {
                params.put("source", "live");
            } catch (Exception e) {
                // If the put fails, the event is still sent, with null params.
                params = null;
            }

            LiveSDKContext.inst().getMobClick().onEventWithJson(getContext(), "push_cue_popup", "show", 0, 0, params);
        }
    }

    /**
     * Replaces currentRoom only while active and only with a non-null room; it does not refresh
     * the views, which is updateRoom's job.
     */
    public void setCurrentRoomInfo(Room room) {
        if (!isActive) {
            return;
        }
        if (room != null) {
            currentRoom = room;
        }
    }

    @Override
    public void onAttachedToWindow() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 1229, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 1229, new Class[0], Void.TYPE);
            return;
        }

        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 1230, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 1230, new Class[0], Void.TYPE);
            return;
        }
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        resetState();
    }

    /**
     * Turns off the isActive gate and drops the activity reference; the presenters, adapter and
     * currentRoom are kept.
     */
    private void resetState() {
        isActive = false;
        activity = null;
    }

    /**
     * Not gated by isActive; before the first bind there is no adapter and nothing happens.
     */
    public void selectWatchUser(long userId) {
        if (PatchProxy.isSupport(new Object[]{new Long(userId)}, this, changeRedirect, false, 1231, new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(userId)}, this, changeRedirect, false, 1231, new Class[]{Long.TYPE}, Void.TYPE);
        } else if (watchUserAdapter != null) {
            watchUserAdapter.selectUser(userId);
        }
    }

    /**
     * EventBus handler that lets other components trigger follow(); follow still applies its own
     * isActive, login and owner checks.
     */
    public void onEvent(FollowRequestEvent event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, changeRedirect, false, 1232, new Class[]{FollowRequestEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, changeRedirect, false, 1232, new Class[]{FollowRequestEvent.class}, Void.TYPE);
            return;
        }
        follow();
    }

    /**
     * Closes the audience dialog only when the event type is 1 and the dialog is showing; other
     * event types are ignored here.
     */
    public void onEvent(DismissDialogEvent event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, changeRedirect, false, 1233, new Class[]{DismissDialogEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, changeRedirect, false, 1233, new Class[]{DismissDialogEvent.class}, Void.TYPE);
            return;
        }
        if (audienceDialog != null && audienceDialog.isShowing() &&
                event.getType() == 1) {
            audienceDialog.dismiss();
        }
    }


}
