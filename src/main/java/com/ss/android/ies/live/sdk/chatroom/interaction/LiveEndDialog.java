/*
 * Builds and fills the end-of-live summary dialog for either the broadcaster or a viewer. The
 * constructor inflates the layout, binds the owner's avatar and nickname, decides whether the
 * follow row and interaction panel appear, and logs an entry event. onCreate then sends a room
 * request with the WeakHandler, and handleMsg routes a code-12 reply into updateRoomStats, which
 * fills the counts, duration and top three fan tickets. The follow button drives FollowPresenter,
 * whose onFollowSuccess and onFollowError callbacks settle the follow row. While attached to a
 * window the dialog is registered on EventBus and may enable the host's custom toasts.
 */
package com.ss.android.ies.live.sdk.chatroom.interaction;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.CollectionUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.api.exceptions.server.ApiServerException;
import com.bytedance.ies.uikit.base.AbsActivity;
import com.bytedance.ies.uikit.base.ToastBaseActivity;
import com.bytedance.ies.uikit.util.UIKitUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.app.FrescoHelper;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.chatroom.business.ChatRoomManager;
import com.ss.android.ies.live.sdk.chatroom.listener.FollowActionListener;
import com.ss.android.ies.live.sdk.chatroom.event.LiveRoomEvent;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.chatroom.model.RoomStats;
import com.ss.android.ies.live.sdk.chatroom.model.TopFanTicket;
import com.ss.android.ies.live.sdk.follow.FollowPresenter;
import com.ss.android.ies.live.sdk.interact.data.InteractDataHolder;
import com.ss.android.ies.live.sdk.interact.data.InteractPlayerHolder;
import com.ss.android.ies.live.sdk.login.event.LoginEvent;
import com.ss.android.ies.live.sdk.toast.ImageEffectConfig;
import com.ss.android.ies.live.sdk.toast.NavigationHelper;
import com.ss.android.ies.live.sdk.user.manager.CurrentUserManager;
import com.ss.android.ies.live.sdk.user.model.User;
import com.ss.android.ies.live.sdk.widget.VHeadView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves as the WeakHandler callback for the room request and as the FollowActionListener for
 * followPresenter, so both asynchronous results come back as calls on this dialog.
 */
public class LiveEndDialog extends Dialog
        implements WeakHandler.HandlerCallback, FollowActionListener {

    /**
     * Redirect checked by each PatchProxy guard in this class; when it matches a method, the
     * dispatched call runs and the method's own body is skipped.
     */
    public static ChangeQuickRedirect patchRedirect;
    private VHeadView titleUserAvatar;
    private TextView titleUserNickname;
    private TextView watchUserCount;
    private TextView ticketCount;
    private VHeadView rankOneHead;
    private VHeadView rankTwoHead;
    private VHeadView rankThreeHead;
    private TextView rankOneTicket;
    private TextView rankTwoTicket;
    private TextView rankThreeTicket;
    private TextView followButton;
    private View followLayout;
    private ProgressBar followProgress;
    private View backToMainButton;
    private SimpleDraweeView playBackground;
    private TextView liveDuration;
    private View contributionListLayout;
    private LinearLayout liveInfoLayout;
    private LinearLayout ticketLayout;
    private TextView videoSuffix;
    private View aboveDividerLine;
    private LinearLayout rankOneLayout;
    private LinearLayout rankTwoLayout;
    private LinearLayout rankThreeLayout;
    private View interactContainer;
    private TextView interactTicketCount;
    private TextView interactTicketText;
    private TextView interactShareCount;
    private TextView interactShareText;

    /**
     * Host activity; handleMsg casts it to AbsActivity, so callers are expected to pass one.
     */
    private Activity activity;
    /**
     * Room being summarised; its id keys the room request and every analytics event, and its owner
     * drives the header, follow row and profile link.
     */
    private Room room;
    private FollowPresenter followPresenter;
    /**
     * True for the broadcaster: this hides the follow row and selects the anchor wording and
     * totals in the interaction panel and the video suffix.
     */
    private boolean isAnchor;
    /**
     * Localized prefix placed before the formatted elapsed time in updateRoomStats.
     */
    private String durationLabel;

    /**
     * Left margin in pixels that updateRoomStats gives to the second and third rank layouts.
     */
    private int rankMarginLeft;
    private int ticketSpacing;
    private int avatarSize;
    private int labelSpacing;
    private int titleSpacing;

    /**
     * Receives the reply to sendRoomCode and hands each message to handleMsg on this dialog.
     */
    private WeakHandler handler = new WeakHandler(this);

    public LiveEndDialog(Activity activity, Room room, boolean isAnchor) {
        this(activity, R.style.live_end_dialog, room, isAnchor);
    }

    public LiveEndDialog(Activity activity, int theme, Room room, boolean isAnchor) {
        super(activity, theme);
        this.activity = activity;

        // The content view must be set before findViews, because every lookup there searches this
        // layout.
        setContentView(R.layout.dialog_live_end);
        findViews();

        // dip2Px turns dp into pixels for the current density; for example 40 dp at density 2.0 is
        // 80 px, and the cast truncates any fraction.
        rankMarginLeft = (int) UIUtils.dip2Px(getContext(), 40);
        ticketSpacing = (int) UIUtils.dip2Px(getContext(), 45);
        avatarSize = (int) UIUtils.dip2Px(getContext(), 72);
        labelSpacing = (int) UIUtils.dip2Px(getContext(), 36);
        titleSpacing = (int) UIUtils.dip2Px(getContext(), 34);
        durationLabel = activity.getResources().getString(R.string.live_duration);

        // The presenter is created with this dialog as its listener, so follow results come back
        // through onFollowSuccess and onFollowError.
        followPresenter = LiveSDKContext.inst().getFollowPresenterFactory().create(this);

        this.room = room;
        this.isAnchor = isAnchor;
        // The owner may be null; every later use is null-checked, and a null owner leaves the
        // header and background unbound.
        User user = this.room.getOwner();
        // A broadcaster cannot follow themselves, so the follow row is hidden from the start.
        if (isAnchor) {
            followLayout.setVisibility(View.GONE);
        }
        if (user != null) {
            FrescoHelper.bindImage(titleUserAvatar, user.getAvatarThumb());
            titleUserNickname.setText(user.getNickName());
        }

        // This must run after findViews, because it reads the interact views and may hide them.
        updateInteractPanel();

        // A nonzero follow status hides the follow row; updateRoomStats checks the same status
        // again when stats arrive.
        if (user != null && user.getFollowStatus() != 0) {
            followLayout.setVisibility(View.GONE);
        }

        // When the room owner is the signed-in user, CurrentUserManager is marked stale.
        if (user != null && user.getId() == CurrentUserManager.getInstance().getUserId()) {
            CurrentUserManager.getInstance().markStale();
        }

        // Screen width over height, e.g. 1080 / 1920 = 0.5625, which is passed along with 5 into
        // the ImageEffectConfig for the large-avatar background.
        float aspectRatio = (float) UIUtils.getScreenWidth(getContext())
                / (float) UIUtils.getScreenHeight(getContext());

        if (user != null) {
            FrescoHelper.bindImage(playBackground, user.getAvatarLarge(),
                    new ImageEffectConfig(5, aspectRatio, null));
        }
        // The event label depends on the role, and the event records the action "enter" with the
        // room id.
        String eventName = isAnchor ? "anchor_live_over" : "audience_live_over";
        LiveSDKContext.inst().getMobClick().onEvent(
                this.activity, eventName, "enter", this.room.getId(), 0);
    }

    private void findViews() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7970, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7970, new Class[0], Void.TYPE);
            return;
        }
        // Each cast relies on dialog_live_end declaring that id with a matching view type.
        watchUserCount = (TextView) findViewById(R.id.watch_user_count);
        ticketCount = (TextView) findViewById(R.id.ticket_count);
        rankOneHead = (VHeadView) findViewById(R.id.rank_one);
        rankTwoHead = (VHeadView) findViewById(R.id.rank_two);
        rankThreeHead = (VHeadView) findViewById(R.id.rank_three);
        rankOneTicket = (TextView) findViewById(R.id.rank_one_ticket);
        rankTwoTicket = (TextView) findViewById(R.id.rank_two_ticket);
        rankThreeTicket = (TextView) findViewById(R.id.rank_three_ticket);
        followButton = (TextView) findViewById(R.id.follow);
        followLayout = findViewById(R.id.follow_layout);
        followProgress = (ProgressBar) findViewById(R.id.follow_progress);
        backToMainButton = findViewById(R.id.back_to_main);
        playBackground = (SimpleDraweeView) findViewById(R.id.live_end_play_background);
        liveDuration = (TextView) findViewById(R.id.live_duration);
        contributionListLayout = findViewById(R.id.contribution_list_layout);
        liveInfoLayout = (LinearLayout) findViewById(R.id.live_info);
        ticketLayout = (LinearLayout) findViewById(R.id.ticket_layout);
        videoSuffix = (TextView) findViewById(R.id.video_suffix);
        titleUserAvatar = (VHeadView) findViewById(R.id.title_user_avatar);
        titleUserNickname = (TextView) findViewById(R.id.title_user_nickname);
        aboveDividerLine = findViewById(R.id.above_divider_line);
        rankOneLayout = (LinearLayout) findViewById(R.id.rank_one_layout);
        rankTwoLayout = (LinearLayout) findViewById(R.id.rank_two_layout);
        rankThreeLayout = (LinearLayout) findViewById(R.id.rank_three_layout);

        interactContainer = findViewById(R.id.interact_container);
        interactTicketCount = (TextView) findViewById(R.id.interact_ticket_count);
        interactTicketText = (TextView) findViewById(R.id.interact_ticket_text);
        interactShareCount = (TextView) findViewById(R.id.interact_share_count);
        interactShareText = (TextView) findViewById(R.id.interact_share_text);

        // Both buttons share one listener, which tells them apart by view id.
        followButton.setOnClickListener(clickListener);
        backToMainButton.setOnClickListener(clickListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 7971, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, 7971, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        // The room request goes out once per creation; its reply reaches handleMsg through
        // handler, which renders it only when the message code is 12.
        super.onCreate(savedInstanceState);
        ChatRoomManager.getInstance().sendRoomCode(
                handler, room.getId(), 4);
        // The suffix wording differs for the broadcaster and for viewers.
        videoSuffix.setText(isAnchor
                ? R.string.live_end_video
                : R.string.watcher_live_end_video);
    }

    @Override
    public void onAttachedToWindow() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7972, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7972, new Class[0], Void.TYPE);
            return;
        }
        super.onAttachedToWindow();

        // Custom toasts are turned on only when this dialog's window is fullscreen and the host is
        // a ToastBaseActivity; detaching turns them off without checking fullscreen.
        if (this.isFullscreen() && this.activity instanceof ToastBaseActivity) {
            ((ToastBaseActivity) this.activity).enableCustomToast();
        }

        // This pairs with the unregister in onDetachedFromWindow, so onEvent(LoginEvent) is
        // delivered only while the dialog is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7973, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7973, new Class[0], Void.TYPE);
            return;
        }
        super.onDetachedFromWindow();

        if (this.activity instanceof ToastBaseActivity) {
            ((ToastBaseActivity) this.activity).disableCustomToast();
        }

        EventBus.getDefault().unregister(this);
    }

    private void updateInteractPanel() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7974, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7974, new Class[0], Void.TYPE);
            return;
        }

        interactContainer = findViewById(R.id.interact_container);
        // The panel appears only if interaction was ever on during this room; a viewer must also
        // have joined at least once, while the anchor needs only the first condition.
        if (!InteractDataHolder.inst().onceOn()) {
            //如果自始至终没有开启互动PK，则无相关界面
            interactContainer.setVisibility(View.GONE);
            return;
        }

        if (!isAnchor && !InteractPlayerHolder.inst().onceJoined()) {
            //如果从未加入PK，则无相关界面
            interactContainer.setVisibility(View.GONE);
            return;
        }

        interactTicketCount = (TextView) findViewById(R.id.interact_ticket_count);
        interactTicketText = (TextView) findViewById(R.id.interact_ticket_text);
        // The label and the figure below both switch on isAnchor, so the text always matches the
        // total shown.
        interactTicketText.setText(isAnchor ?
                R.string.live_interact_end_income_total_a : R.string.live_interact_end_income_total_p);

        // The anchor sees the ticket total across all players, while a viewer sees only their own
        // total.
        long ticket = isAnchor ?
                InteractDataHolder.inst().getTotalPlayerTicket() : InteractPlayerHolder.inst().getTotalTicket();
        // formatCount produces the display text for the raw long total.
        interactTicketCount.setText(UIKitUtils.formatCount(ticket));

        interactShareText = (TextView) findViewById(R.id.interact_share_text);
        interactShareCount = (TextView) findViewById(R.id.interact_share_count);
        // A usable split lies from 0 to 100. A value outside that range hides only the share row
        // and keeps the ticket row already filled above.
        int anchorPercent = InteractDataHolder.inst().getAnchorPercent();
        if (anchorPercent < 0 || anchorPercent > 100) {
            //如果异常了，没有进行分成，则不展示分成比例
            interactShareText.setVisibility(View.GONE);
            interactShareCount.setVisibility(View.GONE);
            return;
        }
        interactShareText.setText(isAnchor ?
                R.string.live_interact_end_income_share_a : R.string.live_interact_end_income_share_p);
        // The anchor sees anchorPercent and a viewer sees the remainder; for example 30 shows
        // "30%" to the anchor and "70%" to a viewer. "%%" prints a literal percent sign.
        interactShareCount.setText(String.format(Locale.getDefault(), "%d%%",
                isAnchor ? anchorPercent : 100 - anchorPercent));
    }

    // ========================================
    // Click listeners
    // ========================================

    private View.OnClickListener clickListener = new View.OnClickListener() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public void onClick(View v) {
            if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 7984, new Class[]{View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 7984, new Class[]{View.class}, Void.TYPE);
                return;
            }
            int id = v.getId();
            // Any id not listed here is ignored.
            if (id == R.id.follow) {
                followAnchor();
            } else if (id == R.id.back_to_main) {
                backToMain();
            } else if (id == R.id.video_avatar) {
                openOwnerProfile();
            }
        }
    };

    /**
     * Logs the viewer's "back" action and posts a LiveRoomEvent with code 5 to its EventBus
     * subscribers; this method neither dismisses the dialog nor navigates by itself.
     */
    public void backToMain() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7975, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7975, new Class[0], Void.TYPE);
            return;
        }
        LiveSDKContext.inst().getMobClick()
                .onEvent(activity, "audience_live_over", "back", room.getId(), 0);
        EventBus.getDefault().post(new LiveRoomEvent(5));
    }

    // ========================================
    // Room event
    // ========================================

    private void updateRoomStats(Room room) {
        if (PatchProxy.isSupport(new Object[]{room}, this, patchRedirect, false, 7976, new Class[]{Room.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{room}, this, patchRedirect, false, 7976, new Class[]{Room.class}, Void.TYPE);
            return;
        }
        // A missing room or missing stats leaves every summary field at its layout default.
        if (room == null || room.getStats() == null) {
            return;
        }

        RoomStats stats = room.getStats();
        watchUserCount.setText(UIKitUtils.formatCount(stats.getTotalUser()));
        ticketCount.setText(UIKitUtils.formatCount(stats.getTicket()));

        // The difference is given to formatElapsedTime as seconds; for example 3725 shows
        // "1:02:05". A zero or negative duration leaves the label unchanged.
        long duration = room.getFinishTime() - room.getCreateTime();
        if (duration > 0) {
            String durationText = durationLabel + " " + DateUtils.formatElapsedTime(duration);
            this.liveDuration.setText(durationText);
        }
        // The follow status is checked again on the dialog's room owner, hiding the row if it is
        // now nonzero.
        User user = this.room.getOwner();
        if (user != null && user.getFollowStatus() != 0) {
            followLayout.setVisibility(View.GONE);
        }
        List<TopFanTicket> topFanTickets = room.getTopFanTickets();
        // A null or empty fan list hides the whole contribution section and skips the rank loop.
        if (CollectionUtils.isEmpty(topFanTickets)) {
            contributionListLayout.setVisibility(View.GONE);
            return;
        }

        // Fan thumbnails are requested at the feed head size, read from resources in pixels.
        int avatarSize = getContext().getResources().getDimensionPixelOffset(R.dimen.feed_user_head_size);
        int count = topFanTickets.size();
        // The loop always visits three slots. The list is non-empty by this point, so slot 0 is
        // always filled, while slots 1 and 2 are filled only when count is larger than the index.
        // For example, count 2 shows ranks one and two and hides the third head and ticket.
        for (int i = 0; i < 3; i++) {
            if (0 == i) {
                TopFanTicket fanTicket = topFanTickets.get(i);
                User fullUser = fanTicket.getUser();
                // A fan entry with no user still shows its ticket count, but the avatar and
                // verified mark are left unbound.
                if (fullUser != null) {
                    rankOneHead.setVAble(fullUser.isVerified());
                    FrescoHelper.bindImage(rankOneHead, fullUser.getAvatarThumb(), avatarSize, avatarSize);
                }
                rankOneTicket.setText(String.valueOf(UIKitUtils.formatCount(fanTicket.getFanTicket())));
                rankOneLayout.setVisibility(View.VISIBLE);
                continue;
            }

            if (1 == i) {
                if (i < count) {
                    TopFanTicket fanTicket = topFanTickets.get(i);
                    User fullUser = fanTicket.getUser();
                    if (fullUser != null) {
                        rankTwoHead.setVAble(fullUser.isVerified());
                        FrescoHelper.bindImage(rankTwoHead, fullUser.getAvatarThumb(), avatarSize, avatarSize);
                    }
                    rankTwoTicket.setText(String.valueOf(UIKitUtils.formatCount(fanTicket.getFanTicket())));
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rankTwoLayout.getLayoutParams();
                    // This sets rankMarginLeft on the left and zero on the other sides, replacing
                    // any margins from the layout.
                    params.setMargins(rankMarginLeft, 0, 0, 0);
                    rankTwoLayout.setLayoutParams(params);
                    rankTwoLayout.setVisibility(View.VISIBLE);
                } else {
                    // Only the head and ticket views are hidden here; the rank layout itself keeps
                    // its visibility.
                    rankTwoHead.setVisibility(View.GONE);
                    rankTwoTicket.setVisibility(View.GONE);
                }
                continue;
            }

            if (2 == i) {
                if (i < count) {
                    TopFanTicket fanTicket = topFanTickets.get(i);
                    User fullUser = fanTicket.getUser();
                    if (fullUser != null) {
                        rankThreeHead.setVAble(fullUser.isVerified());
                        FrescoHelper.bindImage(rankThreeHead, fullUser.getAvatarThumb(), avatarSize, avatarSize);
                    }
                    rankThreeTicket.setText(String.valueOf(UIKitUtils.formatCount(fanTicket.getFanTicket())));
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rankThreeLayout.getLayoutParams();
                    params.setMargins(rankMarginLeft, 0, 0, 0);
                    rankThreeLayout.setLayoutParams(params);
                    rankThreeLayout.setVisibility(View.VISIBLE);
                } else {
                    rankThreeHead.setVisibility(View.GONE);
                    rankThreeTicket.setVisibility(View.GONE);
                }
            }
        }
    }

    private void openOwnerProfile() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7977, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7977, new Class[0], Void.TYPE);
            return;
        }
        // Does nothing when there is no room or no owner to open.
        if (room == null || room.getOwner() == null) {
            return;
        }
        NavigationHelper.openUserProfile(getContext(), room.getOwner());
    }

    public void followAnchor() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7978, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7978, new Class[0], Void.TYPE);
            return;
        }
        // When the login helper reports not enabled, a login prompt is shown and no follow request
        // or analytics is sent.
        if (!LiveSDKContext.inst().getLoginHelper().isEnabled()) {
            LiveSDKContext.inst().getLoginDialogHelper().showLoginDialog(getContext(), R.string.login_dialog_message, "follow", -1);
            return;
        }
        User user = room.getOwner();
        // With a null owner no request is sent and the button stays as it is, but the two audience
        // events at the end still fire.
        if (user != null) {
            followPresenter.follow(user.getId(), "live_over");
            // The button is swapped for a spinner before the result arrives. onFollowSuccess hides
            // the whole row, and onFollowError restores the button.
            followButton.setVisibility(View.GONE);
            followProgress.setVisibility(View.VISIBLE);

            // The analytics calls are wrapped so that a failure building the JSON or the map is
            // dropped and never affects the follow request already sent.
            try {
                JSONObject paramsObj = new JSONObject();
                paramsObj.put("rid", room.getId());
                paramsObj.put("source", room.getUserFrom());
                paramsObj.put("request_id", room.getRequestId());

                LiveSDKContext.inst().getMobClick()
                        .onEventWithExtra(getContext(), "follow", "live_over", user.getId(), room.getUserFrom(), paramsObj);
                // The same follow is reported a second time as a flat string map, with numeric ids
                // turned into strings.
                Map<String, String> map = new HashMap<String, String>();
                map.put("follow_source", "live_over");
                map.put("user_id", String.valueOf(user.getId()));
                map.put("request_id", room.getRequestId());
                map.put("room_id", String.valueOf(room.getId()));
                map.put("enter_live_refer",String.valueOf(room.getUserFrom()));
                map.put("_staging_flag", String.valueOf(1));
                LiveSDKContext.inst().getMobClick()
                        .onEventWithMap("follow", map);
            } catch (Exception ignored) {}
        }

        // These two events are logged whenever the login check passes, whether or not an owner was
        // found.
        LiveSDKContext.inst().getMobClick()
                .onEvent(activity, "audience_live_over", "follow", room.getId(), 0);
        LiveSDKContext.inst().getMobClick()
                .onEvent(activity, "follow", "audience_live_over", room.getId(), 0);
    }

    // ========================================
    // Handler callback
    // ========================================

    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, patchRedirect, false, 7979, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, patchRedirect, false, 7979, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        // Messages that arrive when the activity is null or its isViewValid returns false are
        // dropped, so no views are updated.
        if (this.activity == null || !((AbsActivity) this.activity).isViewValid()) {
            return;
        }
        int what = msg.what;
        // Exceptions are checked before the message code. Only ApiServerException shows its prompt
        // as a toast; any other exception is ignored.
        if (msg.obj instanceof Exception) {
            if (msg.obj instanceof ApiServerException) {
                UIKitUtils.displayToast(this.activity,
                        ((ApiServerException) msg.obj).getPrompt());
            }
        } else if (12 == what) {
            updateRoomStats((Room) msg.obj);
        }
    }

    @Override
    public void onFollowSuccess(int status) {
        if (PatchProxy.isSupport(new Object[]{status}, this, patchRedirect, false, 7980, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{status}, this, patchRedirect, false, 7980, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        if (this.activity != null) {
            // Hiding the whole row removes both the button and the spinner that followAnchor
            // showed.
            followLayout.setVisibility(View.GONE);
            UIKitUtils.displayToastRes(this.activity, R.string.live_follow_success);
        }
    }

    @Override
    public void onFollowError(Exception ex) {
        if (PatchProxy.isSupport(new Object[]{ex}, this, patchRedirect, false, 7981, new Class[]{Exception.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{ex}, this, patchRedirect, false, 7981, new Class[]{Exception.class}, Void.TYPE);
            return;
        }
        if (this.activity != null) {
            // Reverses the swap made in followAnchor so the user can try again.
            followProgress.setVisibility(View.GONE);
            followButton.setVisibility(View.VISIBLE);
            UIKitUtils.displayToastRes(this.activity, R.string.live_follow_failed);
        }
    }

    private boolean isFullscreen() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7982, new Class[0], Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7982, new Class[0], Boolean.TYPE);
        }
        // True only when the FLAG_FULLSCREEN bit is set in this window's attribute flags.
        return (this.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    // ========================================
    // EventBus
    // ========================================

    public void onEvent(LoginEvent loginEvent) {
        if (PatchProxy.isSupport(new Object[]{loginEvent}, this, patchRedirect, false, 7983, new Class[]{LoginEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{loginEvent}, this, patchRedirect, false, 7983, new Class[]{LoginEvent.class}, Void.TYPE);
            return;
        }
        // Any non-null LoginEvent shows the login prompt again with the "follow" source.
        if (loginEvent != null) {
            LiveSDKContext.inst().getLoginDialogHelper().showLoginDialog(getContext(), R.string.login_dialog_message, "follow", -1);
        }
    }
}
