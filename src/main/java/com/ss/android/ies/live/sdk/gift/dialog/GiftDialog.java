/*
 * Runs the bottom gift panel of a live room: it lists gifts in a four-column grid, sends the
 * chosen gift through GiftService, and shows the diamond balance from WalletPresenter and
 * WalletManager. Sending a gift, a doodle drawing or a red packet comes back through the IGiftView
 * and IWalletView callbacks, which refresh the balance, post a gift message to MessageDispatcher
 * and log events. After each counted send, a repeat countdown replaces the send button, and
 * GiftSendTracker collects the run of sends of one gift. That tally is flushed as one analytics
 * event on dismiss, on detach or when another gift is sent. When a target user is given, the panel
 * switches to a per-user mode with a header for that user.
 */
package com.ss.android.ies.live.sdk.gift.dialog;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.common.utility.CollectionUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.api.exceptions.local.EmptyResponseException;
import com.bytedance.ies.api.exceptions.local.ResponseNoDataException;
import com.bytedance.ies.api.exceptions.local.ResponseWrongFormatException;
import com.bytedance.ies.api.exceptions.server.ApiServerException;
import com.bytedance.ies.uikit.recyclerview.LoadingStatusView;
import com.bytedance.ies.uikit.toast.ToastUtils;
import com.bytedance.ugc.wallet.sdk.manager.WalletManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.app.FrescoHelper;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.LiveSettingsManager;
import com.ss.android.ies.live.sdk.app.RoomHolder;
import com.ss.android.ies.live.sdk.app.schema.SchemaRouter;
import com.ss.android.ies.live.sdk.chatroom.business.MessageDispatcher;
import com.ss.android.ies.live.sdk.chatroom.business.MessageFactory;
import com.ss.android.ies.live.sdk.chatroom.model.Banner;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.chatroom.model.message.adapter.DoodleManipulateMessageAdapter;
import com.ss.android.ies.live.sdk.gift.BaseGiftDialog;
import com.ss.android.ies.live.sdk.gift.DoodleMoveAction;
import com.ss.android.ies.live.sdk.gift.GiftDoodleView;
import com.ss.android.ies.live.sdk.gift.GiftManager;
import com.ss.android.ies.live.sdk.gift.model.Gift;
import com.ss.android.ies.live.sdk.gift.model.RedPacket;
import com.ss.android.ies.live.sdk.gift.model.RushRedPacketResult;
import com.ss.android.ies.live.sdk.gift.model.SendGiftResult;
import com.ss.android.ies.live.sdk.gift.model.SendRedPacketResult;
import com.ss.android.ies.live.sdk.gift.mvp.GiftService;
import com.ss.android.ies.live.sdk.gift.mvp.IGiftView;
import com.ss.android.ies.live.sdk.gift.mvp.IWalletView;
import com.ss.android.ies.live.sdk.gift.mvp.SendGiftFailException;
import com.ss.android.ies.live.sdk.gift.mvp.WalletPresenter;
import com.ss.android.ies.live.sdk.toast.NavigationHelper;
import com.ss.android.ies.live.sdk.toast.ResourceUtils;
import com.ss.android.ies.live.sdk.user.manager.CurrentUserManager;
import com.ss.android.ies.live.sdk.user.model.User;
import com.ss.android.ies.live.sdk.widget.AvatarIconView;
import com.ss.ugc.live.cocos2dx.LiveAnimateView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftDialog extends BaseGiftDialog
        implements WeakHandler.HandlerCallback, GiftDoodleView.Callback,
        GiftAdapter.OnGiftSelectedListener, RedPacketAdapter.RedPacketSelectListener,
        IWalletView, IGiftView {
    /**
     * When PatchProxy reports a replacement for a method through this field, each method hands the
     * call to it and skips its own body; every guard in this class follows that pattern.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * A WeakHandler with this dialog as callback; it only times the repeat countdown here, and
     * dismiss and detach clear everything posted to it.
     */
    Handler handler;
    RecyclerView recyclerView;
    private LoadingStatusView statusView;
    View titleBar;
    View targetUserBar;
    View sendButton;
    private TextView totalDiamond;
    Context context;
    private SimpleDraweeView giftBanner;
    GiftDoodleView doodleView;
    GiftAdapter adapter;
    TextView titleText;
    View doodleTip;
    View doodleContainer;
    View clearButton;
    /**
     * Zero when the dialog was built without a room; it is used for analytics and for the gift
     * message created after a send.
     */
    long roomId;
    DoodleManipulateMessageAdapter messageAdapter;
    LiveAnimateView animateView;
    GiftService giftPresenter;
    private WalletPresenter mWalletPresenter;
    private AvatarIconView targetAvatar;
    private TextView targetTitle;
    private View targetProfile;
    private View targetRank;
    private View targetClose;
    /**
     * Non-null only for a user with a positive id; a non-null value turns on target mode in the
     * adapter, the service and the header.
     */
    User user;
    View goToCharge;
    View firstCharge;
    /**
     * Set by window attach and detach; release uses it so that it dismisses only a dialog that is
     * really on screen.
     */
    private boolean attached;
    RedPacketAdapter presenter;
    boolean audioRoom;
    /**
     * Cleared when a red packet result or failure arrives.
     */
    boolean redPacketSending;

    /**
     * Remaining ticks of the repeat countdown, reset to 10 by each counted send.
     */
    int repeatCount;
    TextView repeatButton;
    private View repeatContainer;
    private View repeatRing;
    private ObjectAnimator rotateAnimator;
    /**
     * Built in onCreate, so it and the flushes in dismiss and detach rely on onCreate having run.
     */
    GiftSendTracker tracker;
    private String liveSource;

    /**
     * Read once per dialog instance, so a changed setting applies only to dialogs built later.
     */
    private int repeatSeconds = LiveSettingsManager.getInstance().getGiftRepeatTimeout();
    /**
     * One tick of the countdown: a tenth of the timeout in milliseconds, so the ten ticks from
     * repeatCount span the whole timeout. For example, 3 seconds gives 3000 / 10 = 300 ms per
     * tick, and the result is truncated by integer division.
     */
    private long repeatDelay = repeatSeconds * 1000 / 10;
    /**
     * One listener instance is shared by every button set up in initViews.
     */
    final View.OnClickListener clickListener = new ButtonClickListener(this);

    /**
     * Only stores inputs here; views, adapters and presenters are created in onCreate, so members
     * that touch them must not run before it.
     */
    public GiftDialog(Context context, Room room, User user, LiveAnimateView animateView) {
        super(context, R.style.gift_dialog);
        handler = new WeakHandler(this);
        this.animateView = animateView;
        this.context = context;
        messageAdapter = new DoodleManipulateMessageAdapter();
        // A null room gives room id 0 and a non-audio room.
        roomId = room != null ? room.getId() : 0;
        audioRoom = room != null && room.isLiveTypeAudio();
        // A user with id zero or less is dropped, so the dialog opens in general mode rather than
        // in target mode.
        if (user != null && user.getId() > 0) {
            this.user = user;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 7768, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 7768, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_gift);
        if (getWindow() != null) {
            // The panel is full width, as tall as its
            // content, and pinned to the bottom.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            getWindow().setGravity(Gravity.BOTTOM);
        }
        initViews();
        // The third argument tells the adapter whether a target user is set.
        adapter = new GiftAdapter(getContext(), this, user != null);
        presenter = new RedPacketAdapter(getContext(), this);
        recyclerView.setAdapter(adapter);
        // With a target user the service is bound to that user's id; otherwise gifts go through
        // the plain service.
        giftPresenter = user == null ? new GiftService() : new GiftService(user.getId());
        giftPresenter.attachView(this);
        // The first balance comes from the service; onStart and the wallet presenter replace it
        // later.
        showDiamondCount(giftPresenter.getAvailableDiamonds());

        // The button starts disabled unless the adapter already reports a selected gift.
        sendButton.setEnabled(this.adapter.getSelectedGift() != null);
        // Cached gifts are shown at once, and loadGifts still runs, so onGiftsLoaded can replace
        // them with fresh data; without a cache the list stays hidden behind the loading view
        // until that callback.
        if (giftPresenter.hasCachedGifts()) { // Local data availability
            adapter.setGifts(giftPresenter.getCachedGifts());
            statusView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            giftPresenter.loadGifts();
        } else { // Refresh list
            recyclerView.setVisibility(View.INVISIBLE);
            statusView.setVisibility(View.VISIBLE);
            statusView.showLoading();
            giftPresenter.loadGifts();
        }
        // The wallet presenter is created here but first loads in onAttachedToWindow, after the
        // view is attached.
        mWalletPresenter = new WalletPresenter(roomId);
        mWalletPresenter.attachView(this);
        // A stored span count above 1 in the "feed_live_span" preferences marks the small-picture
        // layout; a missing value counts as 0 and gives "live_big_picture".
        boolean useSmallPicture = context.getSharedPreferences("feed_live_span", Context.MODE_PRIVATE).getInt("span_count", 0) > 1;
        liveSource = useSmallPicture ? "live_small_picture" : "live_big_picture";
        tracker = new GiftSendTracker(context, roomId, liveSource);

        // Dismissal is also observed through DialogDismissListener, in addition to the dismiss
        // override below.
        setOnDismissListener(new DialogDismissListener(this));
    }

    /**
     * Binds every view by id, routes all clickable views to the shared clickListener and, in
     * target mode, swaps the title bar for the target user bar. It must run after setContentView
     * and before the adapters are attached.
     */
    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7769, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7769, new Class[0], Void.TYPE);
            return;
        }

        titleBar = findViewById(R.id.title_bar);
        targetUserBar = findViewById(R.id.target_user_bar);
        targetAvatar = (AvatarIconView) findViewById(R.id.target_avatar);
        targetTitle = (TextView) findViewById(R.id.target_title);
        targetProfile = findViewById(R.id.target_profile);
        targetRank = findViewById(R.id.target_rank);
        targetClose = findViewById(R.id.target_close);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        statusView = (LoadingStatusView) findViewById(R.id.status_view);
        sendButton = findViewById(R.id.send);
        totalDiamond = (TextView) findViewById(R.id.total_diamond);
        goToCharge = findViewById(R.id.go_to_charge);
        giftBanner = (SimpleDraweeView) findViewById(R.id.live_gift_banner);
        View close = findViewById(R.id.close);
        clearButton = findViewById(R.id.clear);
        titleText = (TextView) findViewById(R.id.title);
        doodleContainer = findViewById(R.id.doodle_container);
        doodleTip = findViewById(R.id.doodle_tip);
        View closePanel = findViewById(R.id.close_panel);
        doodleView = (GiftDoodleView) findViewById(R.id.doodle_gift_view);
        doodleView.setLiveAnimateView(animateView);
        repeatContainer = findViewById(R.id.repeat_container);
        repeatRing = findViewById(R.id.repeat_ring);
        repeatButton = (TextView) findViewById(R.id.repeat_button);
        firstCharge = findViewById(R.id.first_charge);

        sendButton.setOnClickListener(clickListener);
        repeatButton.setOnClickListener(clickListener);
        goToCharge.setOnClickListener(clickListener);
        close.setOnClickListener(clickListener);
        clearButton.setOnClickListener(clickListener);
        closePanel.setOnClickListener(clickListener);
        targetAvatar.setOnClickListener(clickListener);
        targetProfile.setOnClickListener(clickListener);
        targetRank.setOnClickListener(clickListener);
        targetClose.setOnClickListener(clickListener);

        // Four gift cells per row, scrolling vertically.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false));
        statusView.setBuilder(LoadingStatusView.Builder.createDefaultBuilder(getContext()).setProgressBarSize(getContext().getResources().getDimensionPixelSize(R.dimen.default_list_progressbar_size)));
        doodleView.setCallback(this);

        // In target mode the avatar, honor icon and "send to" title come from the user, and the
        // general title bar is hidden.
        if (user != null) {
            titleBar.setVisibility(View.GONE);
            targetAvatar.setAvatar(user.getAvatarThumb());
            if (user.getUserHonor() != null) {
                targetAvatar.setIcon(user.getUserHonor().getLiveIcon());
            }
            targetTitle.setText(ResourceUtils.getFormattedString(R.string.live_interact_send_to, user.getNickName()));
            targetUserBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7770, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7770, new Class[0], Void.TYPE);
            return;
        }
        super.onStart();
        // Each time the dialog starts, the shown balance is reset from the wallet cache, because
        // the value from onCreate may be stale.
        showDiamondCount(WalletManager.getInstance().getDiamond());
    }

    @Override
    public void onAttachedToWindow() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7771, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7771, new Class[0], Void.TYPE);
            return;
        }
        super.onAttachedToWindow();
        // The argument is false here and true in refreshBalance; the two calls differ only in that
        // flag.
        mWalletPresenter.loadData(false);
        attached = true;
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7772, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7772, new Class[0], Void.TYPE);
            return;
        }
        // Stops any pending countdown tick before the views go away, then flushes the current send
        // run.
        handler.removeCallbacksAndMessages(null);
        // The flush resets the tracker count, so a later dismiss that flushes again reports
        // nothing twice.
        tracker.reportGiftSend();
        mWalletPresenter.detachView();
        attached = false;
        super.onDetachedFromWindow();
    }

    @Override
    public void release() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7773, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7773, new Class[0], Void.TYPE);
            return;
        }
        // Dismisses only when attached and showing; after that, context is null and the callbacks
        // that check context return early.
        if (attached && isShowing()) {
            dismiss();
        }
        // reportTuyaGifts, onSendGiftFailure and onRedPacketFailure all return early once this is
        // null.
        context = null;
    }

    @Override
    public void onDoodleChanged(int originDiamonds, int currentDiamonds) {
        if (PatchProxy.isSupport(new Object[]{new Integer(originDiamonds), new Integer(currentDiamonds)}, this, changeQuickRedirect, false, 7774, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(originDiamonds), new Integer(currentDiamonds)}, this, changeQuickRedirect, false, 7774, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        // The first time the drawing holds diamonds, the grid is locked to the doodle, the tip is
        // hidden and the clear button is shown; the lock check stops a repeat on later strokes.
        if (originDiamonds > 0 && !adapter.isLocked()) {
            adapter.setLocked(true);
            doodleTip.setVisibility(View.INVISIBLE);
            clearButton.setVisibility(View.VISIBLE);
            clearButton.post(new ViewSwitchRunnable(this));
            LiveSDKContext.inst().getMobClick().onEvent(this.getContext(), "draw_canvas", "giftlist");
        }
        // Below the configured minimum the title shows the shortage message; otherwise it shows
        // the total with a colored middle part.
        if (originDiamonds < LiveSettingsManager.getInstance().getDoodleMinCount()) {
            titleText.setText(context.getString(R.string.gift_doodle_not_enough, LiveSettingsManager.getInstance().getDoodleMinCount()));
        } else {
            titleText.setTextColor(this.getContext().getResources().getColor(R.color.hs_s5));
            String source = context.getString(R.string.gift_doodle_total_diamond, currentDiamonds);
            Spannable result = new SpannableString(source);
            ForegroundColorSpan span = new ForegroundColorSpan(this.getContext().getResources().getColor(R.color.hs_s4));
            // Colors from index 4 up to the last three characters of the formatted text, so that
            // text must be at least seven characters long for setSpan to accept the range.
            result.setSpan(span, 4, source.length() - 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            titleText.setText(result);
        }
    }

    @Override
    public void onGiftSelected(Gift gift) {
        if (PatchProxy.isSupport(new Object[]{gift}, this, changeQuickRedirect, false, 7775, new Class[]{Gift.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{gift}, this, changeQuickRedirect, false, 7775, new Class[]{Gift.class}, Void.TYPE);
            return;
        }

        hideRepeatCountdown();
        // While a doodle is locked, sending stays enabled even if no gift is selected in the grid.
        sendButton.setEnabled(adapter.isLocked() || adapter.getSelectedGift() != null);
        if (gift != null && doodleView != null) {
            if (gift.isDoodle()) {
                doodleContainer.setVisibility(View.VISIBLE);
                doodleTip.setVisibility(adapter.isLocked() ? View.INVISIBLE : View.VISIBLE);
                LiveSDKContext.inst().getMobClick().onEvent(this.getContext(), "show_canvas", "giftlist");
            } else {
                doodleContainer.setVisibility(View.INVISIBLE);
            }
            // Passes the first icon URL, so a selected gift must have an icon with at least one
            // URL.
            doodleView.setCurrentGift(gift.getId(), gift.getDiamondCount(), gift.getIcon().getUrls().get(0));
        } else {
            // With no gift, the doodle area stays visible only if a drawing is locked in.
            doodleContainer.setVisibility(adapter.isLocked() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onPacketSelected(RedPacket redPacket) {
        if (PatchProxy.isSupport(new Object[]{redPacket}, this, changeQuickRedirect, false, 7776, new Class[]{RedPacket.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{redPacket}, this, changeQuickRedirect, false, 7776, new Class[]{RedPacket.class}, Void.TYPE);
            return;
        }
        // For red packets, sending depends only on whether a packet is selected.
        sendButton.setEnabled(redPacket != null);
    }

    @Override
    public void dismiss() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7777, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7777, new Class[0], Void.TYPE);
            return;
        }
        // The button state is read before the selection is cleared, so it reflects the selection
        // the dialog had when it closed.
        sendButton.setEnabled(adapter.getSelectedGift() != null);
        adapter.clearSelection();
        hideRepeatCountdown();

        // Stops pending countdown ticks and flushes the send run before closing, so a run ended by
        // closing is still reported.
        handler.removeCallbacksAndMessages(null);
        tracker.reportGiftSend();
        super.dismiss();
    }

    @Override
    public void showDiamondCount(long diamond) {
        if (PatchProxy.isSupport(new Object[]{new Long(diamond)}, this, changeQuickRedirect, false, 7778, new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(diamond)}, this, changeQuickRedirect, false, 7778, new Class[]{Long.TYPE}, Void.TYPE);
            return;
        }
        // The balance is formatted into a string resource; callers pass either the wallet cache or
        // the real balance from a send result.
        totalDiamond.setText(getContext().getString(R.string.gift_dialog_diamond, diamond));
        // Only a wallet marked as first charge adds the layout listener on the charge button;
        // otherwise the first-charge view is hidden.
        if (WalletManager.getInstance().getWalletInfo() != null && WalletManager.getInstance().getWalletInfo().isFirstCharge()) {
            goToCharge.getViewTreeObserver().addOnGlobalLayoutListener(new PositionLayoutListener(this));
        } else {
            firstCharge.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshBalance() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7779, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7779, new Class[0], Void.TYPE);
            return;
        }
        // Asks the wallet presenter to reload with the flag set to true, unlike the attach-time
        // load.
        mWalletPresenter.loadData(true);
    }

    @Override
    public void reportTuyaGifts(int realBalance) {
        if (PatchProxy.isSupport(new Object[]{new Integer(realBalance)}, this, changeQuickRedirect, false, 7788, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(realBalance)}, this, changeQuickRedirect, false, 7788, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // Context is null after release, and any result arriving later is ignored.
        if (this.context == null) {
            return;
        }
        CurrentUserManager.getInstance().refreshCurrentUser();
        this.showDiamondCount(realBalance);
        // After a doodle send succeeds while the locked drawing is shown, the drawing area is
        // hidden and DismissRunnable is posted to run after the current frame.
        if(this.isShowing() && this.adapter.isLocked() && this.doodleContainer.getVisibility() == View.VISIBLE){
            this.doodleContainer.setVisibility(View.INVISIBLE);
            this.doodleContainer.post(new DismissRunnable(this));
        }
        if(doodleView != null) {
            JSONObject extra = new JSONObject();
            Room room = RoomHolder.getInstance().getRoom();
            if(room != null && doodleView!=null && !CollectionUtils.isEmpty(doodleView.getMoveActions())){
                // Collects the distinct gift ids used in the drawing; for example, actions using
                // gifts 3, 3, 4, 4 and 4 log gift_id {3, 4} with a value of 5, the number of
                // actions.
                Set giftIdSet=new HashSet();

                for(DoodleMoveAction action:doodleView.getMoveActions()){
                    giftIdSet.add(action.getGiftId());
                }

                try {
                    extra.put("gift_id", giftIdSet);
                    extra.put("source", room.getUserFrom());
                    extra.put("request_id", room.getRequestId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LiveSDKContext.inst().getMobClick().onEvent(this.getContext(), "send_gift",
                        "tuya_gift", room.getId(), doodleView.getMoveActions().size(), extra);
            }
        }
    }

    @Override
    public void onSendError(Exception e) {
        if (PatchProxy.isSupport(new Object[]{e}, this, changeQuickRedirect, false, 7789, new Class[]{Exception.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{e}, this, changeQuickRedirect, false, 7789, new Class[]{Exception.class}, Void.TYPE);
        } else {
            // Send errors from the wallet side go to the same handling as gift send failures.
            this.onSendGiftFailure(e);
        }

    }

    @Override
    public void onRushRedPacketResult(int balance, RushRedPacketResult packetResult) {

    }

    @Override
    public void onRushRedPacketFailure(Exception e) {

    }

    @Override
    public void showBanner(final Banner banner) {
        if (PatchProxy.isSupport(new Object[]{banner}, this, changeQuickRedirect, false, 7790, new Class[]{Banner.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{banner}, this, changeQuickRedirect, false, 7790, new Class[]{Banner.class}, Void.TYPE);
            return;
        }
        // Banners that arrive after the dialog has closed are ignored.
        if (!isShowing()) {
            return;
        }
        // The image is requested at the banner view's current width and height.
        FrescoHelper.bindImage(giftBanner, banner.getImageModel(), giftBanner.getWidth(), giftBanner.getHeight());
        giftBanner.setOnClickListener(new View.OnClickListener() {
            public ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 7767, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 7767, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                String schemaUrl = banner.getSchemaUrl();
                if (!TextUtils.isEmpty(schemaUrl)) {
                    // An http URL is wrapped in a web view URI with an empty title; any other
                    // string is routed as a schema URI. An empty URL makes the click do nothing.
                    Uri uri = NavigationHelper.isHttpUrl(schemaUrl)
                            ? NavigationHelper.buildWebViewUri(schemaUrl, "") : Uri.parse(schemaUrl);
                    SchemaRouter.getInstance().route(GiftDialog.this.getContext(), uri);
                    LiveSDKContext.inst().getMobClick().onEvent(GiftDialog.this.context, "gift_banner", "click", banner.getId(), 0);
                }
            }
        });
        // The show event is logged each time a banner is bound, apart from any clicks.
        LiveSDKContext.inst().getMobClick().onEvent(context, "gift_banner", "show", banner.getId(), 0);
        giftBanner.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBanner() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7791, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7791, new Class[0], Void.TYPE);
            return;
        }
        giftBanner.setVisibility(View.GONE);
    }

    private void startRepeatGift() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7780, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7780, new Class[0], Void.TYPE);
            return;
        }
        // The countdown runs only for a selected gift that GiftManager knows and marks as
        // repeatable; any other send leaves the send button in place and is not counted.
        if (adapter.getSelectedGift() == null) {
            return;
        }
        // The gift is looked up again by the selected id, not taken from the send result.
        Gift gift = GiftManager.getInstance().getGift(adapter.getSelectedGiftId());
        if (gift == null || !gift.isRepeat()) {
            return;
        }

        // For a doodle gift the drawing area is hidden and the tip is shown again, ready for a new
        // drawing.
        if (adapter.isDoodleSelected()) {
            doodleTip.setVisibility(View.VISIBLE);
            doodleContainer.setVisibility(View.INVISIBLE);
        }
        // Every successful non-animation send passes through here, so the tracker count equals the
        // number of sends in the current run. The count is flushed on dismiss, detach or a gift change.
        if (!tracker.isSameGift(gift.getId())) {
            // A different gift ends the previous run; on the first send the tracker id is -1, so
            // the flush finds a count of 0 and logs nothing.
            tracker.reportGiftSend();
            tracker.setGiftId(gift.getId());
        }
        tracker.increment();
        // Clears any pending tick so that a send during a countdown restarts it from 10 instead of
        // running two countdowns.
        handler.removeCallbacksAndMessages(null);
        sendButton.setVisibility(View.INVISIBLE);
        repeatContainer.setVisibility(View.VISIBLE);
        // Ten ticks of repeatDelay make up the configured repeat timeout.
        repeatCount = 10;
        repeatButton.setText(String.valueOf(repeatCount));
        // One full turn of the ring per tick, because the duration is set to repeatDelay.
        rotateAnimator = ObjectAnimator.ofFloat(repeatRing, "rotation", 0F, 360F);
        rotateAnimator.setDuration(repeatDelay);
        // Starts the first tick; the next ticks come from CountdownRunnable through
        // scheduleCountdown.
        scheduleCountdown();
    }

    final void scheduleCountdown() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7781, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7781, new Class[0], Void.TYPE);
            return;
        }
        // The ring spins only after startRepeatGift has created the animator; the tick is posted
        // either way.
        if (rotateAnimator != null) {
            repeatRing.setVisibility(View.VISIBLE);
            rotateAnimator.start();
        }
        // The runnable is posted to the weak handler, so removeCallbacksAndMessages in dismiss and
        // detach cancels it.
        handler.postDelayed(new CountdownRunnable(this), repeatDelay);
    }

    final void hideRepeatCountdown() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7782, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7782, new Class[0], Void.TYPE);
            return;
        }
        // The ring is hidden only while it is still turning; end() jumps the animator to its final
        // frame.
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            repeatRing.setVisibility(View.INVISIBLE);
            rotateAnimator.end();
        }
        // Puts the send button back; pending ticks are not removed here, that is left to the
        // callers that clear the handler.
        repeatContainer.setVisibility(View.INVISIBLE);
        sendButton.setVisibility(View.VISIBLE);
    }

    /**
     * Messages reaching the weak handler are ignored; the countdown works only through posted
     * runnables.
     */
    @Override
    public void handleMsg(Message msg) {
    }

    @Override
    public void onGiftsLoaded(List<Gift> gifts) {
        if (PatchProxy.isSupport(new Object[]{gifts}, this, changeQuickRedirect, false, 7783, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{gifts}, this, changeQuickRedirect, false, 7783, new Class[]{List.class}, Void.TYPE);
            return;
        }
        // A null or empty list shows the empty state and removes the grid from the layout.
        if (gifts == null || gifts.isEmpty()) {
            statusView.showEmpty();
            recyclerView.setVisibility(View.GONE);
        } else {
            statusView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setGifts(gifts);
        }
    }

    @Override
    public void onSendGiftSuccess(int realBalance, SendGiftResult result) {
        if (PatchProxy.isSupport(new Object[]{new Integer(realBalance), result}, this, changeQuickRedirect, false, 7784, new Class[]{Integer.TYPE, SendGiftResult.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(realBalance), result}, this, changeQuickRedirect, false, 7784, new Class[]{Integer.TYPE, SendGiftResult.class}, Void.TYPE);
            return;
        }
        // A null result is ignored entirely, leaving both the balance and the countdown unchanged.
        if (result == null) {
            return;
        }
        CurrentUserManager.getInstance().refreshCurrentUser();
        showDiamondCount(realBalance);

        // The sent gift is also injected into the local message stream as a gift message for this
        // room.
        MessageDispatcher.getInstance().onMessage(MessageFactory.createGiftMessage(roomId, result));

        Gift gift = GiftManager.getInstance().getGift(result.getGiftId());
        // Show local animation
        if (gift != null && gift.isShowLocalAnimation()) {
            // Animation gifts are logged here one by one and never reach startRepeatGift, so they
            // neither show the countdown nor count in the tracker.
            Room room = RoomHolder.getInstance().getRoom();
            // Uses 1 when there is no current room or it is a different room, otherwise the room's
            // entry source; the tracker uses 0 for the same case.
            long source = room == null || roomId != room.getId() ? 1 : room.getUserFrom();
            JSONObject extra = new JSONObject();
            try {
                if (room != null) {
                    extra.put("request_id", room.getRequestId());
                }
                extra.put("live_source", liveSource);
                extra.put("gift_id", gift.getId());
                LiveSDKContext.inst().getMobClick().onEvent(context, "send_gift", "animation_gift", roomId, source, extra);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Every other successful send is counted and starts or restarts the repeat countdown.
            startRepeatGift();
        }
    }

    @Override
    public void onSendGiftFailure(Exception e) {
        if (PatchProxy.isSupport(new Object[]{e}, this, changeQuickRedirect, false, 7785, new Class[]{Exception.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{e}, this, changeQuickRedirect, false, 7785, new Class[]{Exception.class}, Void.TYPE);
            return;
        }
        // Failures that arrive after release are ignored.
        if (context == null) {
            return;
        }

        // Error code 40001: not enough diamonds
        if (e instanceof SendGiftFailException || (e instanceof ApiServerException && ((ApiServerException) e).getErrorCode() == 40001)) {
            // A shortage, whether raised locally or as the server code, shows a confirm dialog
            // whose buttons go to ConfirmClickListener and CancelClickListener.
            new AlertDialog.Builder(getContext())
                    .setTitle(getContext().getString(R.string.not_enough_diamond))
                    .setPositiveButton(R.string.ok, new ConfirmClickListener(this))
                    .setNegativeButton(R.string.cancel, new CancelClickListener(this))
                    .show();
            LiveSDKContext.inst().getMobClick().onEvent(getContext(), "live_no_money_popup", "show");
            // A shortage during a locked doodle is also logged as a failed doodle send.
            if (adapter.isLocked()) {
                LiveSDKContext.inst().getMobClick().onEvent(getContext(), "send_gift_fault", "money_notenough");
            }
        } else if (e instanceof ApiServerException) {
            // Other server errors show the server's prompt text and log the error code.
            ToastUtils.showToast(context, ((ApiServerException) e).getPrompt());
            LiveSDKContext.inst().getMobClick().onEvent(context, "send_gift_fail", String.valueOf(((ApiServerException) e).getErrorCode()), roomId, 0);
        } else {
            // Local response errors are logged by kind, and each one shows the same generic
            // failure toast.
            if (e instanceof EmptyResponseException) {
                LiveSDKContext.inst().getMobClick().onEvent(context, "send_gift_fail", "server return empty response", roomId, 0);
            } else if (e instanceof ResponseNoDataException) {
                LiveSDKContext.inst().getMobClick().onEvent(context, "send_gift_fail", "server return has no data field", roomId, 0);
            } else if (e instanceof ResponseWrongFormatException) {
                LiveSDKContext.inst().getMobClick().onEvent(context, "send_gift_fail", "server return wrong format", roomId, 0);
            } else {
                LiveSDKContext.inst().getMobClick().onEvent(context, "send_gift_fail", "unknown error", roomId, 0);
            }
            ToastUtils.showToast(context, R.string.send_gift_fail);
        }
        // The panel closes after a failure unless a doodle is locked, so a drawing survives the
        // error.
        if (isShowing() && !adapter.isLocked()) {
            dismiss();
        }
    }

    @Override
    public void onRedPacketSent(int balance, SendRedPacketResult sendRedPacketResult) {
        if (PatchProxy.isSupport(new Object[]{new Integer(balance), sendRedPacketResult}, this, changeQuickRedirect, false, 7786, new Class[]{Integer.TYPE, SendRedPacketResult.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(balance), sendRedPacketResult}, this, changeQuickRedirect, false, 7786, new Class[]{Integer.TYPE, SendRedPacketResult.class}, Void.TYPE);
            return;
        }
        // A null result leaves the sending flag set and the dialog open.
        if (sendRedPacketResult == null) {
            return;
        }
        CurrentUserManager.getInstance().refreshCurrentUser();
        showDiamondCount(balance);
        // Cleared before dismissing, so the next red packet can be sent.
        redPacketSending = false;
        LiveSDKContext.inst().getMobClick().onEvent(context, "redpackage", "send", CurrentUserManager.getInstance().getUserId(), roomId);
        dismiss();
    }

    @Override
    public void onRedPacketFailure(Exception e) {
        if (PatchProxy.isSupport(new Object[]{e}, this, changeQuickRedirect, false, 7787, new Class[]{Exception.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{e}, this, changeQuickRedirect, false, 7787, new Class[]{Exception.class}, Void.TYPE);
            return;
        }
        // A null exception, or one after release, leaves the flag set and the dialog open.
        if (e == null || context == null) {
            return;
        }
        redPacketSending = false;
        dismiss();
    }

    /**
     * Counts repeated sends of one gift and reports them as a single or running gift event.
     */
    static class GiftSendTracker {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Sends in the current run; increment adds one per counted send and reportGiftSend sets it
         * back to 0.
         */
        private int count = 0;
        private Context context;
        private long roomId;
        /**
         * -1 until the first counted send, so isSameGift returns false for any id until setGiftId
         * is called.
         */
        private long giftId;
        private String liveSource;


        GiftSendTracker(Context context, long roomId, String liveSource) {
            this(context, roomId);
            this.liveSource = liveSource;
        }

        GiftSendTracker(Context context, long roomId) {
            this.context = context;
            this.roomId = roomId;
            // -1 means no gift yet; this constructor leaves liveSource null unless the
            // three-argument form sets it.
            giftId = -1;
        }

        void increment() {
            count++;
        }

        boolean isSameGift(long giftId) {
            // The -1 check stops an id of -1 from ever matching the empty state.
            return giftId == this.giftId && this.giftId != -1;
        }

        void setGiftId(long giftId) {
            this.giftId = giftId;
        }

        /**
         * Turns the current run into analytics and then always resets count, so calling it again
         * at once logs nothing. For example, three sends of gift 12 give one running_gift event
         * with value 3, and a single send gives a single_gift event.
         */
        final void reportGiftSend() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7739, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7739, new Class[0], Void.TYPE);
                return;
            }
            // The summary map event is sent only when one of the two branches below has run.
            boolean needReport = false;
            Map<String, String> extraEvent = new HashMap<>();
            extraEvent.put("gift_id", String.valueOf(giftId));
            extraEvent.put("room_id", String.valueOf(roomId));
            extraEvent.put("live_window_mode", liveSource);
            extraEvent.put("_staging_flag", String.valueOf(1));
            // A run with no sends, or a tracker without a context, produces no event.
            if (count > 0 && context != null) {
                if (count == 1) {
                    // The entry source stays 0 unless the current room is the tracked room.
                    long source = 0;
                    Room room = RoomHolder.getInstance().getRoom();
                    if (room != null && room.getId() == roomId) {
                        source = room.getUserFrom();
                    }
                    JSONObject extra = new JSONObject();
                    try {
                        extraEvent.put("gift_cnt", String.valueOf(1));
                        extra.put("live_source", liveSource);
                        extra.put("gift_id", giftId);
                        if (room != null) {
                            extra.put("request_id", room.getRequestId());
                        }
                        extraEvent.put("enter_live_refer", String.valueOf(source));
                        if (room != null) {
                            extraEvent.put("request_id", room.getRequestId());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A single send logs the entry source as the event value.
                    LiveSDKContext.inst().getMobClick().onEvent(context, "send_gift", "single_gift", roomId,
                            source, extra);
                    needReport = true;
                    extraEvent.put("gift_frequency", "single_gift");
                }
                else {
                    // Two or more sends take this branch with the real count.
                    long source = 0;
                    Room room = RoomHolder.getInstance().getRoom();
                    if (room != null && room.getId() == roomId) {
                        source = room.getUserFrom();
                    }
                    JSONObject extra = new JSONObject();
                    try {
                        extraEvent.put("gift_cnt", String.valueOf(count));
                        extra.put("live_source", liveSource);
                        extra.put("gift_id", giftId);
                        if (room != null) {
                            extra.put("request_id", room.getRequestId());
                        }
                        extraEvent.put("enter_live_refer", String.valueOf(source));
                        if (room != null) {
                            extraEvent.put("request_id", room.getRequestId());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A run logs its count as the value, and then a second event whose label
                    // carries the entry source, for example "running_gift_0" for another room.
                    LiveSDKContext.inst().getMobClick().onEvent(context, "send_gift", "running_gift", roomId,
                            count, extra);
                    LiveSDKContext.inst().getMobClick().onEvent(context, "send_gift_refer", "running_gift_"+source, roomId, count);
                    needReport = true;
                    extraEvent.put("gift_frequency", "running_gift");
                }
            }
            // The reset happens whether or not anything was reported.
            count = 0;
            // The map event goes out after the per-kind events, carrying gift, room, count,
            // frequency and entry source.
            if (needReport) {
                LiveSDKContext.inst().getMobClick().onEvent("send_gift", extraEvent);
            }
        }

    }
}
