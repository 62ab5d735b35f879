/*
 * Shows a prompt with a room owner's avatar, nickname and a follow button that slides in from and
 * out to the bottom. bindRoom must run first. It fills the views, creates the FollowPresenter with
 * this view as its FollowActionListener, wires the click listeners and sets ready. Without ready,
 * showRemind, hideRemind, setCurrentRoomInfo and onFollowSuccess do nothing. A follow tap goes
 * through onFollowClick to the presenter and two analytics events, and the answer comes back
 * through onFollowSuccess or onFollowError, both of which clear requesting. Detaching from the
 * window calls reset, which returns the view to its unbound state.
 */
package com.ss.android.ies.live.sdk.chatroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.app.FrescoHelper;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.LiveSettingsManager;
import com.ss.android.ies.live.sdk.chatroom.listener.FollowActionListener;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.follow.FollowPresenter;
import com.ss.android.ies.live.sdk.user.model.User;
import com.ss.android.ies.live.sdk.widget.VHeadView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveRoomFollowRemindView extends RelativeLayout implements FollowActionListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    private Room room;
    private User user;

    private VHeadView avatarView;
    private TextView nicknameView;
    private ImageView closeButton;
    private Button followButton;

    /**
     * Set once a follow request is sent and cleared by either presenter callback, so taps while a
     * request is outstanding send nothing more.
     */
    private boolean requesting;
    private FollowPresenter followPresenter;

    /**
     * True only between a bindRoom with a non-null room and the next reset.
     */
    private boolean ready;
    /**
     * Package-private so other classes in this package can reach it; while true, showRemind
     * returns early.
     */
    boolean shown;

    public LiveRoomFollowRemindView(Context context) {
        super(context);
        initViews();
    }

    public LiveRoomFollowRemindView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LiveRoomFollowRemindView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8271, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8271, new Class[0], Void.TYPE);
            return;
        }
        inflate(getContext(), R.layout.module_live_room_follow_remind, this);
        avatarView = (VHeadView) findViewById(R.id.follow_user_avatar);
        nicknameView = (TextView) findViewById(R.id.user_nickname);
        closeButton = (ImageView) findViewById(R.id.close_remind_dialog);
        followButton = (Button) findViewById(R.id.follow_btn);
    }

    public void bindRoom(Room r) {
        if (PatchProxy.isSupport(new Object[]{r}, this, changeQuickRedirect, false, 8272, new Class[]{Room.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{r}, this, changeQuickRedirect, false, 8272, new Class[]{Room.class}, Void.TYPE);
            return;
        }
        this.room = r;
        // The close listener is attached even when r is null, unlike the follow-button and
        // whole-view listeners below.
        closeButton.setOnClickListener(new FollowRemindClickListener(this));

        if (room != null) {
            this.user = room.getOwner();
            if (user != null) {
                avatarView.setVAble(false);
                FrescoHelper.bindImage(avatarView, user.getAvatarThumb());
                nicknameView.setText(user.getNickName());
            }

            // A new presenter is created on each bind with a non-null room, and this view receives
            // its callbacks.
            followPresenter = LiveSDKContext.inst().getFollowPresenterFactory().create(this);

            followButton.setOnClickListener(new FollowRemindDismissListener(this));
            setOnClickListener(new CommentListFragment(this));
            ready = true;
        }
    }

    final void onFollowClick() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8273, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8273, new Class[0], Void.TYPE);
            return;
        }
        // Checks run in this order: no owner, then not logged in (the login dialog is shown
        // instead), then a request already in flight; any of them ends the tap without a request.
        if (user == null) {
            return;
        }
        if (!LiveSDKContext.inst().getLoginHelper().isEnabled()) {
            LiveSDKContext.inst().getLoginDialogHelper().showLoginDialog(getContext(),R.string.login_dialog_message, "follow", -1);
            return;
        } else if (requesting) {
            return;
        }
        followPresenter.follow(user.getId(), "live_follow_popup");
        requesting = true;
        JSONObject jsonObject = new JSONObject();

        Room room = this.room;
        if (room != null) {
            String requestId = room.getRequestId();
        }
        try {
            jsonObject.put("request_id", room.getRequestId());
            jsonObject.put("room_id", room.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The same notice duration from LiveSettingsManager goes into both events: as the value of
        // the JSON event and as the follow_notice_duration string parameter.
        long noticeDuration = LiveSettingsManager.getInstance().getRoomFollowNoticeDuration();
        LiveSDKContext.inst().getMobClick().onEventWithJson(getContext(), "follow", "live_follow_popup", user.getId(), noticeDuration, jsonObject);

        Map<String, String> params = new HashMap<String, String>();
        params.put("follow_source", "live_follow_popup");
        params.put("user_id", String.valueOf(user.getId()));
        params.put("follow_notice_duration", String.valueOf(noticeDuration));
        params.put("_staging_flag", String.valueOf(1));
        LiveSDKContext.inst().getMobClick().onEventWithParams("follow", params);
    }

    @Override
    public void onFollowSuccess(int followStatus) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(followStatus)}, this, changeQuickRedirect, false, 8274, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(followStatus)}, this, changeQuickRedirect, false, 8274, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // After reset, ready is false, so a success arriving for a detached view changes nothing,
        // and requesting keeps its value.
        if (!ready) {
            return;
        }
        requesting = false;
        followButton.setText(R.string.has_followed);
        hideRemind();
    }

    @Override
    public void onFollowError(Exception e) {
        requesting = false;
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8275, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8275, new Class[0], Void.TYPE);
            return;
        }
        super.onDetachedFromWindow();
        reset();
    }

    public void showRemind(Room r) {
        if (PatchProxy.isSupport(new Object[]{r}, this, changeQuickRedirect, false, 8276, new Class[]{Room.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{r}, this, changeQuickRedirect, false, 8276, new Class[]{Room.class}, Void.TYPE);
            return;
        }
        // Returns early when unbound or already shown; shown is set as the slide-in starts, so a
        // second call during the animation is ignored too.
        if (!ready || shown) {
            return;
        }
        // A null r keeps the owner and views from earlier; a non-null one replaces the owner, and
        // a room without an owner leaves user null so follow taps do nothing.
        if (r != null) {
            user = r.getOwner();
            if (user != null) {
                avatarView.setVAble(false);
                FrescoHelper.bindImage(avatarView, user.getAvatarThumb());
                nicknameView.setText(user.getNickName());
            }
        }
        final Animation showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom);
        showAnimation.setAnimationListener(new FollowRemindShowAnimationListener(this));
        startAnimation(showAnimation);
        shown = true;
    }

    /**
     * Replaces only the room, not the owner or the views, so later follow analytics use the new
     * room's ids while the follow still targets the current user; ignored when unbound or given
     * null.
     */
    public void setCurrentRoomInfo(Room room) {
        if (ready && room != null) {
            this.room = room;
        }
    }

    public void hideRemind() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8277, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8277, new Class[0], Void.TYPE);
            return;
        }
        // hideRemind does not change shown itself; it only starts the slide-out with a
        // FollowRemindHideAnimationListener attached.
        if (!ready || !shown) {
            return;
        }
        final Animation hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_bottom);
        hideAnimation.setAnimationListener(new FollowRemindHideAnimationListener(this));
        startAnimation(hideAnimation);
    }

    /**
     * Clearing user makes onFollowClick stop at its first check, and clearing ready turns
     * showRemind, hideRemind, setCurrentRoomInfo and onFollowSuccess into no-ops until bindRoom
     * runs again with a room.
     */
    final void reset() {
        room = null;
        user = null;
        ready = false;
    }
}
