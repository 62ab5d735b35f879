/*
 * Shows one participant's tile in an interactive live connection. The tile has a connect state
 * with a countdown and an online state with name, fan-ticket count, contributor avatars and, for
 * link type 2, a volume-driven ripple. The constructor inflates the layout and binds the first
 * user info. setStreamSurface then inserts the video surface and either goes online at once for
 * other users or, for the signed-in user, runs one-second ticks through timerHandler and handleMsg
 * before going online. displayState, paused, isSelf and userInfo are shared state that
 * updateVisibility applies to the views whenever a state-changing method calls it.
 */
package com.ss.android.ies.live.sdk.interact;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.CollectionUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.uikit.format.CountFormatter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.app.FrescoHelper;
import com.ss.android.ies.live.sdk.app.MonitorReporter;
import com.ss.android.ies.live.sdk.chatroom.event.UserEvent;
import com.ss.android.ies.live.sdk.interact.data.InteractEvent;
import com.ss.android.ies.live.sdk.interact.data.InteractPlayerHolder;
import com.ss.android.ies.live.sdk.interact.data.InteractRankItem;
import com.ss.android.ies.live.sdk.interact.data.InteractUserInfo;
import com.ss.android.ies.live.sdk.toast.ImageEffectConfig;
import com.ss.android.ies.live.sdk.toast.StatisticsHelper;
import com.ss.android.ies.live.sdk.user.manager.CurrentUserManager;
import com.ss.android.ies.live.sdk.user.model.User;
import com.ss.android.ies.live.sdk.widget.AvatarIconView;
import com.ss.android.ies.live.sdk.widget.LiveDialog;
import com.ss.android.ies.live.sdk.widget.PushStreamSurfaceView;
import com.ss.android.ies.live.sdk.widget.RippleView;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Interactive video connect window controller.
 */
public class InteractConnectView extends FrameLayout implements View.OnClickListener, WeakHandler.HandlerCallback {
    /**
     * Message code for one countdown tick; it shares the value 0 with SHOW_CONNECT, but one is
     * compared with msg.what and the other with displayState, so they never meet.
     */
    private static final int MSG_START_1s_COUNTDOWN = 0;
    private static final int SHOW_ONLINE = 1;
    private static final int SHOW_CONNECT = 0;
    /**
     * Consulted at the start of most methods: when PatchProxy.isSupport reports a redirect for the
     * method, the call goes to accessDispatch and the local body is skipped.
     */
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Starts in SHOW_CONNECT and is only ever moved to SHOW_ONLINE here, by updateUserInfo, pause,
     * markStarted, setStreamSurface and the end of the countdown.
     */
    private int displayState = SHOW_CONNECT;
    private boolean started;
    /**
     * Set by pause and cleared by resume; while set, updateVisibility hides the close and
     * camera-switch buttons.
     */
    private boolean paused;
    /**
     * True only when the bound info has link type 2; setVolume changes the ripple only while it is
     * set.
     */
    private boolean audioLinked;
    /**
     * Keeps the ripple from being started twice and tells onDetachedFromWindow whether stopRipple
     * is needed.
     */
    private boolean rippleStarted;
    /**
     * Whether this tile belongs to the signed-in user; it picks countdown versus immediate online
     * display, gates the close and switch buttons, and decides whether ticket counts go to
     * InteractPlayerHolder.
     */
    private boolean isSelf;
    /**
     * Value shown before the own tile goes online; each tick lowers it by one, and the tile goes
     * online once it drops below zero.
     */
    private int countdown = 3;
    private long userId;
    /**
     * Highest fan-ticket count seen so far; it starts at 0, so setTicketCount ignores 0 and any
     * smaller value.
     */
    private long ticketCount;
    /**
     * Time of the last window attach, or 0 once the first surface after that attach has been
     * reported.
     */
    private long attachTimeMillis;
    private int linkId;
    private InteractUserInfo userInfo;
    private WeakHandler timerHandler;

    private View connectContainer;
    private SimpleDraweeView connectAvatar;
    private TextView connectName;
    private TextView connectCount;

    private View onlineContainer;
    private SimpleDraweeView onlineBigAvatar;
    private RippleView rippleView;
    private View onlineAudioCircle;
    private SimpleDraweeView onlineAvatar;
    private TextView onlineName;
    private TextView onlineFire;

    private View statusMessage;
    private View reversalButton;
    private View closeButton;
    private AvatarIconView contributionIcon1;
    private AvatarIconView contributionIcon2;
    private AvatarIconView contributionIcon3;

    private SurfaceView streamSurface;

    /**
     * The id argument affects isSelf only when positive; a user inside userInfo overrides it, and
     * updateUserInfo derives isSelf again from that same user.
     */
    public InteractConnectView(Context context, long userId, InteractUserInfo userInfo) {
        super(context);

        this.userId = userId;
        if (this.userId > 0) {
            isSelf = this.userId == CurrentUserManager.getInstance().getUserId();
        }

        if (userInfo != null && userInfo.getUser() != null) {
            long selfId = userInfo.getUser().getId();
            isSelf = (selfId == CurrentUserManager.getInstance().getUserId());
        }

        // Must exist before setStreamSurface, which posts the countdown ticks to it.
        timerHandler = new WeakHandler(this);

        inflate(context, R.layout.view_interact_window, this);
        connectContainer = findViewById(R.id.connect_container);
        connectAvatar = (SimpleDraweeView) findViewById(R.id.connect_avatar);
        connectName = (TextView) findViewById(R.id.connect_name);
        connectCount = (TextView) findViewById(R.id.connect_count);

        onlineContainer = findViewById(R.id.online_container);
        onlineBigAvatar = (SimpleDraweeView) findViewById(R.id.online_big_avatar);
        rippleView = (RippleView) findViewById(R.id.ripple_view);
        onlineAudioCircle = findViewById(R.id.online_audio_circle);
        onlineAvatar = (SimpleDraweeView) findViewById(R.id.online_avatar);
        onlineName = (TextView) findViewById(R.id.online_name);
        onlineFire = (TextView) findViewById(R.id.online_fire);

        statusMessage = findViewById(R.id.status_message);
        reversalButton = findViewById(R.id.reversal);
        closeButton = findViewById(R.id.close);

        contributionIcon1 = (AvatarIconView) findViewById(R.id.contribution_1);
        contributionIcon2 = (AvatarIconView) findViewById(R.id.contribution_2);
        contributionIcon3 = (AvatarIconView) findViewById(R.id.contribution_3);

        onlineContainer.setOnClickListener(this);
        reversalButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // Buttons and the online container start hidden, matching the initial SHOW_CONNECT state.
        closeButton.setVisibility(GONE);
        reversalButton.setVisibility(GONE);

        connectContainer.setVisibility(VISIBLE);
        onlineContainer.setVisibility(GONE);

        // Binds the given info now; a null info or one without a user leaves the tile unbound
        // until a later call.
        updateUserInfo(userInfo);
    }

    /**
     * Binds info only once: the call returns early when info is already bound or the new info or
     * its user is null, so later calls never replace the shown user.
     */
    public void updateUserInfo(InteractUserInfo userInfo) {
        if (PatchProxy.isSupport(new Object[]{userInfo}, this, quickRedirect, false, 8909, new Class[]{InteractUserInfo.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{userInfo}, this, quickRedirect, false, 8909, new Class[]{InteractUserInfo.class}, Void.TYPE);
            return;
        }
        if (this.userInfo != null || userInfo == null || userInfo.getUser() == null) {
            return;
        }
        isSelf = userInfo.getUser().getId() == CurrentUserManager.getInstance().getUserId();
        this.userInfo = userInfo;
        User user = this.userInfo.getUser();
        userId = user.getId();
        linkId = this.userInfo.getInteractId();
        // Goes through setTicketCount so the count can only rise; with 0 stored, a fan-ticket
        // value of 35 updates the fire text.
        setTicketCount(this.userInfo.getFanTicket());

        connectName.setText(user.getNickName());
        FrescoHelper.bindImage(connectAvatar, user.getAvatarThumb(), connectAvatar.getWidth(), connectAvatar.getHeight());
        onlineName.setText(user.getNickName());

        // Link type 2 gets both the small avatar and the large avatar with the image effect, and
        // the tile switches straight to the online state with the ripple running.
        if (2 == this.userInfo.getLinkType()) {
            FrescoHelper.bindImage(onlineAvatar, this.userInfo.getUser().getAvatarThumb(), onlineAvatar.getWidth(), onlineAvatar.getHeight());
            FrescoHelper.bindImage(onlineBigAvatar, this.userInfo.getUser().getAvatarThumb(), new ImageEffectConfig(5, 0.0F, null));
        }

        if (2 == this.userInfo.getLinkType()) {
            displayState = SHOW_ONLINE;
            audioLinked = true;
            // Restarting the ripple is avoided because the flag stays set once the ripple has
            // started.
            if (!rippleStarted) {
                rippleView.startRipple();
                rippleStarted = true;
            }
        } else {
            audioLinked = false;
        }
        updateVisibility();
    }

    /**
     * Applies displayState, paused, isSelf and the link type to the views; repeated calls with the
     * same state give the same result.
     */
    public void updateVisibility() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 8910, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 8910, new Class[0], Void.TYPE);
            return;
        }

        switch (displayState) {
            case SHOW_CONNECT:
                connectContainer.setVisibility(VISIBLE);
                onlineContainer.setVisibility(GONE);
                closeButton.setVisibility(GONE);
                reversalButton.setVisibility(GONE);
                break;
            case SHOW_ONLINE:
                connectContainer.setVisibility(GONE);

                // Without bound info the online container is made INVISIBLE and the method returns
                // before the buttons are touched, so they keep their previous visibility.
                if (userInfo == null) {
                    onlineContainer.setVisibility(INVISIBLE);
                    return;
                }

                // Close needs the own tile and no pause; camera switch also needs link type 1.
                // Example: own tile, link type 2, not paused gives close visible and switch gone.
                closeButton.setVisibility(isSelf && !paused ? VISIBLE : GONE);
                reversalButton.setVisibility(isSelf && !paused && userInfo.getLinkType() == 1 ? VISIBLE : GONE);
                if (2 == userInfo.getLinkType()) {
                    onlineAvatar.setVisibility(VISIBLE);
                    onlineAudioCircle.setVisibility(VISIBLE);
                    onlineBigAvatar.setVisibility(VISIBLE);
                } else {
                    // For link types other than 2 the ripple is hidden as well; setVolume can only
                    // show it again while audioLinked is set.
                    onlineAvatar.setVisibility(GONE);
                    rippleView.setVisibility(INVISIBLE);
                    onlineAudioCircle.setVisibility(GONE);
                    onlineBigAvatar.setVisibility(GONE);
                }

                onlineContainer.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * Forces the online state even before a countdown ends; the paused flag then hides close and
     * switch.
     */
    public void pause() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 8911, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 8911, new Class[0], Void.TYPE);
            return;
        }

        displayState = SHOW_ONLINE;
        paused = true;
        updateVisibility();
    }

    /**
     * Clears the pause and hides the status message, since status 0 hides it, before refreshing
     * the views.
     */
    public void resume() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 8912, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 8912, new Class[0], Void.TYPE);
            return;
        }

        paused = false;
        setSeiState(0);
        updateVisibility();
    }

    public void setSeiState(int status) {
        if (PatchProxy.isSupport(new Object[]{status}, this, quickRedirect, false, 8913, new Class[]{int.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{status}, this, quickRedirect, false, 8913, new Class[]{int.class}, Void.TYPE);
            return;
        }
        // Only status 1 shows the message; 0 or any other value hides it.
        statusMessage.setVisibility(status == 1 ? VISIBLE : GONE);
    }

    /**
     * A link-type-2 tile goes online at once; other types wait for the surface or the end of the
     * countdown.
     */
    public void markStarted() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 8914, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 8914, new Class[0], Void.TYPE);
            return;
        }
        started = true;

        if (userInfo != null && 2 == userInfo.getLinkType()) {
            displayState = SHOW_ONLINE;
            updateVisibility();
        }
    }

    /**
     * Replaces the video surface and adds the new one at index 0, so it sits under the overlay
     * views inflated in the constructor.
     */
    public void setStreamSurface(SurfaceView surface) {
        if (PatchProxy.isSupport(new Object[]{surface}, this, quickRedirect, false, 8915, new Class[]{SurfaceView.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{surface}, this, quickRedirect, false, 8915, new Class[]{SurfaceView.class}, Void.TYPE);
            return;
        }
        if (streamSurface != null) {
            removeView(streamSurface);
        }

        streamSurface = surface;
        if (streamSurface != null) {
            addView(streamSurface, 0);
            // Reports attach-to-surface time once per attach. It is skipped when no attach time is
            // stored or the clock reads earlier than it; attach at 10000 ms and surface at 10450
            // ms reports 450.
            long delayTimeMillis = System.currentTimeMillis();
            if (attachTimeMillis > 0 && delayTimeMillis >= attachTimeMillis) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("duration", delayTimeMillis - attachTimeMillis);
                    MonitorReporter.reportTimerEvent("hotsoon_live_connection_headframe_delay", jsonObject, null);
                } catch (JSONException e) {
                    Logger.e(e.toString());
                }
                // Zeroed so further surfaces during the same attach are not reported again.
                attachTimeMillis = 0;
            }

            // Other users' tiles go online immediately; the own tile shows the countdown, and
            // pending ticks are removed first so a repeated surface never runs two tick chains.
            if (!isSelf) {
                displayState = SHOW_ONLINE;
                updateVisibility();
            } else {
                connectCount.setText(String.valueOf(countdown));
                timerHandler.removeMessages(MSG_START_1s_COUNTDOWN);
                timerHandler.sendEmptyMessageDelayed(MSG_START_1s_COUNTDOWN, 1000);
            }
        }
    }

    public int getLinkId() {
        return linkId;
    }

    public void setLinkId(int linkId) {
        this.linkId = linkId;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * Counts only rise: with 120 stored, 100 is ignored and 150 updates the text; for the own tile
     * the new value is also stored in InteractPlayerHolder.
     */
    public void setTicketCount(long ticket) {
        if (PatchProxy.isSupport(new Object[]{ticket}, this, quickRedirect, false, 8916, new Class[]{long.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{ticket}, this, quickRedirect, false, 8916, new Class[]{long.class}, Void.TYPE);
            return;
        }

        if (ticket > ticketCount) {
            ticketCount = ticket;
            onlineFire.setText(CountFormatter.format(ticketCount));
            if (isSelf) {
                InteractPlayerHolder.inst().setCurrentTicket(ticketCount);
            }
        }
    }

    /**
     * Fills the three slots from the right: one item uses slot 3, two use slots 2 and 3, three or
     * more use 1, 2 and 3; items past index 2 get no slot.
     */
    public void updateContributors(List<InteractRankItem> users) {
        if (PatchProxy.isSupport(new Object[]{users}, this, quickRedirect, false, 8917, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{users}, this, quickRedirect, false, 8917, new Class[]{List.class}, Void.TYPE);
            return;
        }

        // All slots are hidden first, so a null or empty list leaves every slot hidden.
        contributionIcon1.setVisibility(View.INVISIBLE);
        contributionIcon2.setVisibility(View.INVISIBLE);
        contributionIcon3.setVisibility(View.INVISIBLE);

        if (CollectionUtils.isEmpty(users)) {
            return;
        }

        int size = users.size();
        for (int i = 0; i < size; i++) {
            InteractRankItem rankItem = users.get(i);

            // A null item or user leaves its slot hidden without shifting the others, because the
            // slot depends only on the index and the list size.
            if (rankItem == null || rankItem.getUser() == null) {
                continue;
            }

            User user = rankItem.getUser();

            AvatarIconView ficon = null;
            switch (i) {
                case 0:
                    if (1 == size) {
                        ficon = contributionIcon3;
                    } else if (2 == size) {
                        ficon = contributionIcon2;
                    } else {
                        ficon = contributionIcon1;
                    }
                    break;

                case 1:
                    if (2 == size) {
                        ficon = contributionIcon3;
                    } else {
                        ficon = contributionIcon2;
                    }
                    break;
                case 2:
                    ficon = contributionIcon3;
                    break;
            }

            if (ficon != null) {
                ficon.setAvatar(user.getAvatarThumb());

                // The icon is cleared explicitly when there is no honor icon, so a slot reused for
                // another user does not keep the earlier user's icon.
                if (user.getUserHonor() != null && user.getUserHonor().getLiveIcon() != null) {
                    ficon.setIcon(user.getUserHonor().getLiveIcon());
                } else {
                    ficon.setIcon(null);
                }
                ficon.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Same effect as setSeiState(1); hideStatusMessage matches any other status.
     */
    public void showStatusMessage() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 8918, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 8918, new Class[0], Void.TYPE);
            return;
        }
        statusMessage.setVisibility(VISIBLE);
    }

    public void hideStatusMessage() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 8919, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 8919, new Class[0], Void.TYPE);
            return;
        }
        statusMessage.setVisibility(GONE);
    }

    /**
     * Only while audio-linked, volume 10 or more shows the ripple and lower values hide it; 12
     * shows it and 9 hides it. Otherwise the call changes nothing.
     */
    public void setVolume(int volume) {
        if (PatchProxy.isSupport(new Object[]{volume}, this, quickRedirect, false, 8920, new Class[]{int.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{volume}, this, quickRedirect, false, 8920, new Class[]{int.class}, Void.TYPE);
            return;
        }

        if (audioLinked) {
            if (volume >= 10) {
                rippleView.setVisibility(VISIBLE);
            } else {
                rippleView.setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, 8921, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, quickRedirect, false, 8921, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // Tapping the online area posts a UserEvent for the bound user; before info is bound the
        // tap does nothing.
        int id = v.getId();

        if (R.id.online_container == id) {
            if (userInfo != null && userInfo.getUser() != null) {
                EventBus.getDefault().post(new UserEvent(userInfo.getUser()));
            }
        } else if (R.id.reversal == id) {
            // The camera switches only when the surface is a PushStreamSurfaceView; with any other
            // surface, or none, the tap is ignored.
            if (streamSurface != null && streamSurface instanceof PushStreamSurfaceView) {
                ((PushStreamSurfaceView) streamSurface).switchCamera();
            }
        } else if (R.id.close == id) {
            // Leaving is confirmed first: OK posts the leave event and a statistics event and then
            // dismisses, while cancel only dismisses.
            new LiveDialog.Builder(getContext(),0).setMessage(R.string.live_interact_player_leave_confirm)
                    .setButton(0, R.string.ok, new DialogInterface.OnClickListener() {
                        public static ChangeQuickRedirect quickRedirect;

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (PatchProxy.isSupport(new Object[]{dialog, which}, this, quickRedirect, false, 8899, new Class[]{DialogInterface.class, int.class}, Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[]{dialog, which}, this, quickRedirect, false, 8899, new Class[]{DialogInterface.class, int.class}, Void.TYPE);
                                return;
                            }
                            EventBus.getDefault().post(new InteractEvent(InteractEvent.WHAT_PLAYER_WANNA_LEAVE));
                            StatisticsHelper.sendEvent("shutdown_connection", "guest_connection", false);
                            dialog.dismiss();
                        }
                    }).setButton(1, R.string.cancel, new DialogInterface.OnClickListener() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (PatchProxy.isSupport(new Object[]{dialog, which}, this, quickRedirect, false, 8999, new Class[]{DialogInterface.class, int.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{dialog, which}, this, quickRedirect, false, 8999, new Class[]{DialogInterface.class, int.class}, Void.TYPE);
                        return;
                    }
                    dialog.dismiss();
                }
            }).show();
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, quickRedirect, false, 8922, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, quickRedirect, false, 8922, new Class[]{Message.class}, Void.TYPE);
            return;
        }

        // Ticks show 3, 2, 1, 0 one second apart; the tick that takes countdown to -1 switches to
        // online, about four seconds after the surface arrived.
        if (msg.what == MSG_START_1s_COUNTDOWN) {
            countdown--;
            if (countdown >= 0) {
                connectCount.setText(String.valueOf(countdown));
                timerHandler.sendEmptyMessageDelayed(MSG_START_1s_COUNTDOWN, 1000);
            } else {
                displayState = SHOW_ONLINE;
                updateVisibility();
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 8923, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 8923, new Class[0], Void.TYPE);
            return;
        }
        super.onAttachedToWindow();

        // Start point for the head-frame delay that setStreamSurface reports.
        attachTimeMillis = System.currentTimeMillis();
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 8924, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 8924, new Class[0], Void.TYPE);
            return;
        }
        super.onDetachedFromWindow();

        // Pending ticks are dropped so no countdown fires after detach, and the surface is removed
        // and forgotten, so the next setStreamSurface starts without one.
        timerHandler.removeMessages(MSG_START_1s_COUNTDOWN);
        removeView(streamSurface);
        streamSurface = null;
        // stopRipple is called only when the ripple was started.
        if (rippleStarted) {
            rippleView.stopRipple();
        }
    }
}
