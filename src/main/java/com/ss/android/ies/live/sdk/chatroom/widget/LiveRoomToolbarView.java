/*
 * Drives the bottom toolbar of a live room: the chat and danmu (barrage) input, plus the gift,
 * share, charge and camera buttons, for either the anchor or an audience member. A host calls bind
 * to store the room, create the WeakHandler and wire the buttons to one shared click listener;
 * most public methods check the bound flag and do nothing before that or after the view detaches.
 * Sends go through ChatRoomManager with the handler as the reply target, and handleMsg turns each
 * reply into re-enabled sending, a new diamond balance, a posted chat message or an input ban.
 * Attaching and detaching register and unregister the view on the default EventBus, which delivers
 * ShowInputEvent, ShowShareEvent and ForwardActionEvent to the onEvent methods. Every method
 * except the constructors, setCurrentRoomInfo and setLiveAinmateView first asks PatchProxy whether
 * a replacement is registered through changeQuickRedirect and, if so, hands the call over and
 * skips its own body.
 */
package com.ss.android.ies.live.sdk.chatroom.widget;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.api.exceptions.server.ApiServerException;
import com.bytedance.ies.uikit.toast.ToastUtils;
import com.bytedance.ugc.wallet.sdk.manager.WalletManager;
import com.bytedance.ugc.wallet.ui.ChargeDealActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.SharePrefCache;
import com.ss.android.ies.live.sdk.chatroom.business.ChatRoomManager;
import com.ss.android.ies.live.sdk.chatroom.business.MessageFactory;
import com.ss.android.ies.live.sdk.chatroom.event.InteractEvent2;
import com.ss.android.ies.live.sdk.chatroom.event.ForwardActionEvent;
import com.ss.android.ies.live.sdk.chatroom.event.ShowInputEvent;
import com.ss.android.ies.live.sdk.chatroom.event.ShowShareEvent;
import com.ss.android.ies.live.sdk.chatroom.event.RoomStateEvent;
import com.ss.android.ies.live.sdk.chatroom.model.Barrage;
import com.ss.android.ies.live.sdk.chatroom.model.ChatResult;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.chatroom.model.message.ChatMessage;
import com.ss.android.ies.live.sdk.gift.BaseGiftDialog;
import com.ss.android.ies.live.sdk.gift.dialog.GiftDialog;
import com.ss.android.ies.live.sdk.dialog.ThemedDialog;
import com.ss.android.ies.live.sdk.user.model.User;
import com.ss.ugc.live.cocos2dx.LiveAnimateView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LiveRoomToolbarView extends RelativeLayout implements WeakHandler.HandlerCallback {
    /**
     * Static hook passed to every PatchProxy check in this class; nothing in this class assigns
     * it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = LiveRoomToolbarView.class.getName();
    private View actionLayout;
    private View danmuInputLayout;
    private FrameLayout danmuInputContainer;
    TextView danmuInput;
    private View editCircleContainer;
    private EditText editText;
    private ImageView editButton;
    TextView firstChargeView;
    private ImageView floatLiveButton;
    private ImageView giftOrReverseButton;
    private View inputContainer;
    TextView sendMessageView;
    private ImageView shareButton;
    private ImageView stickerButton;
    private View toolbar;
    private Activity activity;
    /**
     * Set true as the last step of bind and false in releaseResources. Guarded methods return
     * silently while it is false, so calls before bind or after detaching change nothing.
     * Reattaching to a window does not set it back; only another bind does.
     */
    private boolean bound;
    private BaseGiftDialog giftDialog;
    /**
     * Created in bind and passed to ChatRoomManager as the reply target, so send results come back
     * through handleMsg. onEvent(ShowInputEvent) with type 1 also posts to it, so that event needs
     * bind to have run first. releaseResources empties its queue.
     */
    private WeakHandler handler;
    private boolean isAnchor;
    /**
     * Analytics extras built in bind with live_source and request_id. handleMsg and showKeyboard
     * pass this object as is, while sendMessage and showGiftDialog copy its live_source into a
     * fresh object with the current room's request_id.
     */
    private JSONObject reportParams;
    private ThemedDialog shareDialog;
    private Room room;
    private long roomId;
    /**
     * Either "live_small_picture" or "live_big_picture", chosen in bind from the feed span count
     * and reported as live_window_mode.
     */
    private String liveSource;
    /**
     * Cleared only when a danmu is sent. It is set again by handleMsg for any what of 18, or by
     * resetSendState. While it is false, sendMessage sends nothing, ordinary chat included.
     */
    private boolean sendable = true;
    private LiveAnimateView liveAnimateView;
    /**
     * Right margins of the toolbar with the input bar open and closed. Both are read from
     * dimension resources in bind and swapped in by showInputBar and hideInputBar.
     */
    private int keyboardRightMargin;
    private int rightMargin;

    private View.OnClickListener clickListener = new ToolbarClickListener(this);
    private TextWatcher textWatcher = new ToolbarTextWatcher(this);
    /**
     * Starts true and flips on each anchor call to switchCamera; it is read only to pick the
     * "front" or "back" analytics label.
     */
    private boolean frontCamera = true;

    /**
     * Each of the three constructors only inflates and looks up the child views. Listeners, hints
     * and role-specific visibility wait for bind.
     */
    public LiveRoomToolbarView(Context context) {
        super(context);
        initViews();
    }

    public LiveRoomToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LiveRoomToolbarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Inflates module_live_room_toolbar into this view and caches its children. The casts assume
     * the layout declares these ids with matching widget types; a different widget type makes this
     * throw ClassCastException during construction.
     */
    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8211, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8211, new Class[0], Void.TYPE);
            return;
        }
        inflate(getContext(), R.layout.module_live_room_toolbar, this);
        toolbar = findViewById(R.id.toolbar);
        editCircleContainer = findViewById(R.id.edit_circle_container);
        actionLayout = findViewById(R.id.action_layout);
        editButton = (ImageView) findViewById(R.id.edit_btn);
        shareButton = (ImageView) findViewById(R.id.share_btn);
        giftOrReverseButton = (ImageView) findViewById(R.id.gift_or_reverse_btn);
        firstChargeView = (TextView) findViewById(R.id.first_charge);
        floatLiveButton = (ImageView) findViewById(R.id.float_live_btn);
        inputContainer = findViewById(R.id.input_container);
        editText = (EditText) findViewById(R.id.edit_text);
        sendMessageView = (TextView) findViewById(R.id.send_message);
        danmuInputLayout = findViewById(R.id.danmu_input_layout);
        danmuInputContainer = (FrameLayout) findViewById(R.id.danmu_input_container);
        danmuInput = (TextView) findViewById(R.id.danmu_input);
        stickerButton = (ImageView) findViewById(R.id.sticker_btn);
    }

    /**
     * The anchor gets the reverse icon on giftOrReverseButton, no share button and a visible
     * sticker button; an audience member gets the gift icon and the float-live button. act must be
     * non-null because its shared preferences are read below. Listeners are added on every call,
     * so binding twice adds the text watcher a second time.
     */
    public void bind(Room data, long roomId, boolean isAnchor, Activity act) {
        if (PatchProxy.isSupport(new Object[]{data, Long.valueOf(roomId), Byte.valueOf(isAnchor ? (byte) 1 : (byte) 0), act}, this, changeQuickRedirect, false, 8212, new Class[]{Room.class, Long.TYPE, Boolean.TYPE, Activity.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data, Long.valueOf(roomId), Byte.valueOf(isAnchor ? (byte) 1 : (byte) 0), act}, this, changeQuickRedirect, false, 8212, new Class[]{Room.class, Long.TYPE, Boolean.TYPE, Activity.class}, Void.TYPE);
            return;
        }
        this.room = data;
        this.roomId = roomId;
        // A new handler is made on each bind, so replies to sends made before a rebind go to the
        // old one.
        this.handler = new WeakHandler(this);
        this.isAnchor = isAnchor;
        this.activity = act;
        if (this.isAnchor) {
            giftOrReverseButton.setImageResource(R.drawable.bg_reverse_selector);
            shareButton.setVisibility(View.GONE);
            editText.setHint(R.string.broadcast_send_hint);
            stickerButton.setVisibility(VISIBLE);
            stickerButton.setOnClickListener(clickListener);
            // For an audio-only room this overrides the VISIBLE set just above, hiding both the
            // reverse and sticker buttons.
            if (data != null && data.isLiveTypeAudio()) {
                giftOrReverseButton.setVisibility(GONE);
                stickerButton.setVisibility(GONE);
            }
        } else {
            giftOrReverseButton.setImageResource(R.drawable.bg_gift_selector);
            editText.setHint(R.string.live_send_hint);
            floatLiveButton.setVisibility(VISIBLE);
        }
        keyboardRightMargin = getResources().getDimensionPixelSize(R.dimen.toolbar_keyboard_right_margin);
        rightMargin = getResources().getDimensionPixelSize(R.dimen.toolbar_right_margin);
        editText.addTextChangedListener(textWatcher);
        danmuInputContainer.setOnClickListener(clickListener);
        editText.setOnClickListener(clickListener);
        editButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        giftOrReverseButton.setOnClickListener(clickListener);
        floatLiveButton.setOnClickListener(clickListener);
        sendMessageView.setOnClickListener(clickListener);
        // span_count defaults to 0 when absent. For example, 2 gives "live_small_picture", while 1
        // or a missing key gives "live_big_picture".
        int spanCount = act.getSharedPreferences("feed_live_span", Context.MODE_PRIVATE).getInt("span_count", 0);
        liveSource = spanCount > 1 ? "live_small_picture" : "live_big_picture";
        this.reportParams = new JSONObject();
        try {
            this.reportParams.put("live_source", liveSource);
            // Without a room the request id is reported as an empty string; a JSONException from
            // put is only printed, leaving the object partly filled.
            this.reportParams.put("request_id", this.room != null ? this.room.getRequestId() : "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        showFirstChargeButton();
        // Set last, so guarded methods stay no-ops until every field above is in place.
        bound = true;
    }

    /**
     * Shows the first-charge badge only when all of these hold: the user is an audience member who
     * is logged in, wallet info exists and reports a first charge, and the SharePrefCache guide
     * flag is still unset. openCharge sets that flag. This method only ever makes the badge
     * visible; hiding it is left to openCharge.
     */
    private void showFirstChargeButton() {
        if (!PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8213, new Class[0], Void.TYPE)) {
            if (!isAnchor && LiveSDKContext.inst().getLoginHelper().isEnabled() && WalletManager.getInstance().getWalletInfo() != null && WalletManager.getInstance().getWalletInfo().isFirstCharge() && !SharePrefCache.inst().showFirstChargeGuide()) {
                firstChargeView.setVisibility(View.VISIBLE);
                firstChargeView.setOnClickListener(clickListener);
                return;
            }
            return;
        }
        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8213, new Class[0], Void.TYPE);
    }

    /**
     * The new margin is written into the existing layout params. When the container was hidden,
     * the visibility change below requests a layout that applies it. The hint is chosen with danmu
     * first, then anchor, then audience text.
     */
    public void showInputBar() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8214, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8214, new Class[0], Void.TYPE);
        } else if (bound) {
            ((MarginLayoutParams) toolbar.getLayoutParams()).rightMargin = keyboardRightMargin;
            inputContainer.setVisibility(View.VISIBLE);
            if (isDanmuMode()) {
                editText.setHint(R.string.danmu_hint);
            } else if (this.isAnchor) {
                editText.setHint(R.string.broadcast_send_hint);
            } else {
                editText.setHint(R.string.live_send_hint);
            }
            editText.setCursorVisible(true);
        }
    }

    /**
     * Restores the closed-bar margin and hides the container. It does not leave danmu mode. For an
     * audience member whose field setInputBanned has disabled, the hint falls back to the banned
     * text, so closing the bar keeps the ban visible.
     */
    public void hideInputBar() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8215, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8215, new Class[0], Void.TYPE);
        } else if (bound) {
            ((MarginLayoutParams) toolbar.getLayoutParams()).rightMargin = rightMargin;
            inputContainer.setVisibility(GONE);
            if (isAnchor) {
                editText.setHint(R.string.broadcast_send_hint);
            } else {
                editText.setHint(editText.isEnabled() ? R.string.live_send_hint : R.string.live_user_text_banned);
            }
            editText.setCursorVisible(false);
        }
    }

    /**
     * The guard compares the current hint with the banned string, so a banned audience member
     * cannot switch modes; an empty hint counts as not banned. danmuInput's selected state decides
     * the direction, so enable and disable strictly alternate and their opposite 16.5dp slides
     * cancel out.
     */
    public void toggleDanmuMode() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8216, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8216, new Class[0], Void.TYPE);
        } else if (bound && (TextUtils.isEmpty(editText.getHint()) || !String.valueOf(editText.getHint()).equals(getResources().getString(R.string.live_user_text_banned)))) {
            if (danmuInput.isSelected()) {
                disableDanmuMode();
            } else {
                enableDanmuMode();
            }
        }
    }

    /**
     * Ignored for the anchor. Banning clears the text, shows the banned hint and disables the
     * field; showKeyboard then answers with a toast. Lifting the ban clears the text again and
     * restores the danmu or normal hint, depending on isDanmuMode.
     */
    public void setInputBanned(boolean banned) {
        if (PatchProxy.isSupport(new Object[]{Byte.valueOf(banned ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8217, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Byte.valueOf(banned ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8217, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (bound && !isAnchor) {
            if (banned) {
                editText.setText("");
                editText.setHint(R.string.live_user_text_banned);
                editText.setEnabled(false);
                return;
            }
            editText.setText("");
            if (isDanmuMode()) {
                editText.setHint(R.string.danmu_hint);
            } else {
                editText.setHint(R.string.live_send_hint);
            }
            editText.setEnabled(true);
        }
    }

    /**
     * Takes color resource ids, not color values, and resolves both before animating. The 100 ms
     * ARGB animation hands each interpolated color to ToolbarTextColorUpdater. Its duration
     * matches the background transition and the label slide in the danmu toggles.
     */
    private void animateColorChange(int fromColor, int toColor) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(fromColor), Integer.valueOf(toColor)}, this, changeQuickRedirect, false, 8218, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(fromColor), Integer.valueOf(toColor)}, this, changeQuickRedirect, false, 8218, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
        } else if (bound) {
            int startValue = getResources().getColor(fromColor);
            int endValue = getResources().getColor(toColor);
            ValueAnimator mColorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), startValue, endValue);
            mColorAnimation.setDuration(100);
            mColorAnimation.addUpdateListener(new ToolbarTextColorUpdater(this));
            mColorAnimation.start();
        }
    }

    /**
     * Selected is set first, so isDanmuMode reports true at once. danmuInputLayout's background
     * must be a TransitionDrawable or the cast below throws.
     */
    private void enableDanmuMode() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8219, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8219, new Class[0], Void.TYPE);
            return;
        }
        danmuInput.setSelected(true);
        danmuInput.setTextColor(getResources().getColor(R.color.hs_s4));
        editText.setHint(R.string.danmu_hint);
        ((TransitionDrawable) danmuInputLayout.getBackground()).startTransition(100);
        animateColorChange(R.color.hs_s7, R.color.hs_s4);
        // Slides the danmu label right by 16.5dp over 100 ms; disableDanmuMode moves it back by
        // the same amount, so the net offset stays zero across a pair of calls.
        danmuInput.animate().translationXBy(UIUtils.dip2Px(getContext(), 16.5f)).setDuration(100).start();
    }

    /**
     * Undoes enableDanmuMode step by step. The hint follows the same rule as hideInputBar, so a
     * banned field keeps its banned hint.
     */
    private void disableDanmuMode() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8220, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8220, new Class[0], Void.TYPE);
            return;
        }
        danmuInput.setSelected(false);
        danmuInput.setTextColor(getResources().getColor(R.color.hs_s7));
        if (isAnchor) {
            editText.setHint(R.string.broadcast_send_hint);
        } else {
            editText.setHint(editText.isEnabled() ? R.string.live_send_hint : R.string.live_user_text_banned);
        }
        animateColorChange(R.color.hs_s4, R.color.hs_s7);
        ((TransitionDrawable) danmuInputLayout.getBackground()).reverseTransition(100);
        danmuInput.animate().translationXBy(-UIUtils.dip2Px(getContext(), 16.5f)).setDuration(100).start();
    }

    /**
     * Logged-out users get the gift login dialog instead. Otherwise the badge is hidden and the
     * guide flag is set, so showFirstChargeButton will not show the badge again. Then
     * ChargeDealActivity starts from this view's context. This method does not check bound.
     */
    final void openCharge() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8221, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8221, new Class[0], Void.TYPE);
        } else if (!LiveSDKContext.inst().getLoginHelper().isEnabled()) {
            LiveSDKContext.inst().getLoginDialogHelper().showLoginDialog(getContext(), R.string.login_dialog_2_1_live_gift, "gift", -1);
        } else {
            if (firstChargeView.getVisibility() == View.VISIBLE) {
                firstChargeView.setVisibility(View.GONE);
            }
            SharePrefCache.inst().setShowFirstChargeGuide(true);
            Intent intent = new Intent(getContext(), ChargeDealActivity.class);
            getContext().startActivity(intent);
        }
    }

    /**
     * Needs both views present, the container visible and the label selected. A hidden container
     * means plain chat even when the label is still selected.
     */
    private boolean isDanmuMode() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8222, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8222, new Class[0], Boolean.TYPE)).booleanValue();
        }
        return danmuInputContainer != null && danmuInput != null && danmuInputContainer.getVisibility() == View.VISIBLE && danmuInput.isSelected();
    }

    // True when the content holds at least one non-whitespace character.
    boolean hasText(String content) {
        if (PatchProxy.isSupport(new Object[]{content}, this, changeQuickRedirect, false, 8223, new Class[]{String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{content}, this, changeQuickRedirect, false, 8223, new Class[]{String.class}, Boolean.TYPE)).booleanValue();
        }
        // Stops at the first non-whitespace character. For example, "  a" sets valid at index 2
        // and returns true, while "" or "   " leaves valid false. A null content throws
        // NullPointerException.
        boolean valid = false;
        int i = 0;
        while (i < content.length()) {
            if (!Character.isWhitespace(content.charAt(i))) {
                valid = true;
            } else {
                valid = false;
            }
            if (valid) {
                break;
            }
            i++;
        }
        return valid && content.length() > 0;
    }

    /**
     * The edit circle and the action row are always hidden together here and shown together by
     * showEditCircle.
     */
    public void hideEditCircle() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8224, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8224, new Class[0], Void.TYPE);
        } else if (bound) {
            editCircleContainer.setVisibility(GONE);
            actionLayout.setVisibility(GONE);
        }
    }

    public void showEditCircle() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8225, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8225, new Class[0], Void.TYPE);
        } else if (bound) {
            editCircleContainer.setVisibility(View.VISIBLE);
            actionLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Not guarded by bound. Setting text also notifies the text watcher added in bind.
     */
    public void clearText() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8226, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8226, new Class[0], Void.TYPE);
        } else {
            editText.setText("");
        }
    }

    /**
     * Used after a successful danmu reply: it clears the field and reopens sending that
     * sendMessage closed.
     */
    public void resetSendState() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8227, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8227, new Class[0], Void.TYPE);
            return;
        }
        editText.setText("");
        sendable = true;
    }

    public void sendMessage() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8228, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8228, new Class[0], Void.TYPE);
        } else if (!LiveSDKContext.inst().getLoginHelper().isEnabled()) {
            LiveSDKContext.inst().getLoginDialogHelper().showLoginDialog(getContext(), R.string.login_dialog_message, "comment_live", -1);
        } else {
            // Prefers the current room's id and falls back to the roomId passed to bind.
            long id;
            if (this.room != null) {
                id = this.room.getId();
            } else {
                id = this.roomId;
            }
            String content = editText.getText().toString();
            // An empty field, or a danmu still waiting for its reply, sends nothing;
            // whitespace-only text does pass this check.
            if (!TextUtils.isEmpty(content) && this.sendable) {
                // Danmu are capped at 15 chars. For example, a 16-character danmu falls through to
                // the too-long toast below, while a 16-character plain message is sent.
                if (!isDanmuMode() || content.length() <= 15) {
                    JSONObject params = new JSONObject();
                    try {
                        params.put("live_source", this.reportParams.opt("live_source"));
                        params.put("request_id", this.room != null ? this.room.getRequestId() : "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (isDanmuMode()) {
                        // A cached balance of zero or less opens the not-enough-diamond dialog
                        // instead of sending. handleMsg refreshes that balance from each barrage
                        // reply.
                        if (WalletManager.getInstance().getDiamond() <= 0) {
                            showDiamondDialog();
                            return;
                        } else {
                            // The argument order differs from sendToRoom: content comes before id
                            // here. sendable stays false until a reply with what 18 arrives.
                            ChatRoomManager.getInstance().sendToUserName(this.handler, content, id);
                            this.sendable = false;
                            LiveSDKContext.inst().getMobClick().onEvent(getContext(), "barrage", "send", this.room != null ? this.room.getId() : this.roomId, 0, params);
                            return;
                        }
                    }
                    // Plain chat never touches sendable, so several messages can be in flight. The
                    // field is cleared only when a ChatResult comes back.
                    ChatRoomManager.getInstance().sendToRoom(this.handler, id, content);
                    LiveSDKContext.inst().getMobClick().onEvent(getContext(), this.isAnchor ? "anchor_live_message" : "audience_live_message", "send", this.room != null ? this.room.getId() : this.roomId, 0, params);
                    return;
                }
                ToastUtils.showToast(getContext(), R.string.live_danmaku_too_long);
            }
        }
    }

    /**
     * Both buttons get listeners that hold this view; the dialog is only built while bound.
     */
    private void showDiamondDialog() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8229, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8229, new Class[0], Void.TYPE);
        } else if (bound) {
            new AlertDialog.Builder(getContext()).setTitle(getContext().getString(R.string.not_enough_diamond)).setPositiveButton(R.string.ok, new NoMoneyConfirmListener(this)).setNegativeButton(R.string.cancel, new NoMoneyCancelListener(this)).show();
        }
    }

    /**
     * Checks run in order: login first, then whether the field is enabled, otherwise a banned
     * toast. "input_method" is the value of Context.INPUT_METHOD_SERVICE. The keyboard opens only
     * if the field takes focus, but the input event is logged either way.
     */
    public void showKeyboard() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8230, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8230, new Class[0], Void.TYPE);
        } else if (!LiveSDKContext.inst().getLoginHelper().isEnabled()) {
            LiveSDKContext.inst().getLoginDialogHelper().showLoginDialog(getContext(), R.string.login_dialog_2_1_live_comment, "comment_live", -1);
        } else if (this.editText.isEnabled()) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService("input_method");
            if (imm != null && this.editText.requestFocus()) {
                imm.showSoftInput(this.editText, 0);
            }
            LiveSDKContext.inst().getMobClick().onEvent(getContext(), this.isAnchor ? "anchor_live_message" : "audience_live_message", "input", this.room != null ? this.room.getId() : this.roomId, 0, this.reportParams);
        } else {
            ToastUtils.showToast(this.activity, R.string.live_user_text_banned);
        }
    }

    /**
     * For the anchor, this posts RoomStateEvent(2) and flips frontCamera. Starting from true, the
     * first call logs "back" and the second "front". For an audience member the same entry point
     * opens the gift dialog with no preselected user, matching the gift icon bind puts on
     * giftOrReverseButton.
     */
    public void switchCamera() {
        boolean front = false;
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8231, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8231, new Class[0], Void.TYPE);
        } else if (this.isAnchor) {
            postChatEvent(2);
            if (!this.frontCamera) {
                front = true;
            }
            this.frontCamera = front;
            LiveSDKContext.inst().getMobClick().onEvent(getContext(), "swith_camera", this.frontCamera ? "front" : "back");
        } else {
            showGiftDialog(null);
        }
    }

    /**
     * Posts RoomStateEvent(22) on the default bus. Unlike most public methods, it ignores bound.
     */
    public void postToggleEvent() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8232, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8232, new Class[0], Void.TYPE);
        } else {
            EventBus.getDefault().post(new RoomStateEvent(22));
        }
    }

    /**
     * Logged-out users get the login dialog. Otherwise a new GiftDialog is built on each call and
     * replaces the stored reference that refreshGiftDialog, dismissGiftDialog and releaseResources
     * act on. liveAnimateView is whatever setLiveAinmateView last stored, possibly null. Two
     * analytics calls follow: one with a JSON extra, and one with a string map whose room_id is
     * the roomId field.
     */
    public void showGiftDialog(User selectedUser) {
        if (PatchProxy.isSupport(new Object[]{selectedUser}, this, changeQuickRedirect, false, 8233, new Class[]{User.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{selectedUser}, this, changeQuickRedirect, false, 8233, new Class[]{User.class}, Void.TYPE);
        } else if (!LiveSDKContext.inst().getLoginHelper().isEnabled()) {
            LiveSDKContext.inst().getLoginDialogHelper().showLoginDialog(getContext(), R.string.login_dialog_2_1_live_gift, "gift", -1);
        } else {
            this.giftDialog = new GiftDialog(this.activity, this.room, selectedUser, this.liveAnimateView);
            this.giftDialog.setCanceledOnTouchOutside(true);
            this.giftDialog.show();
            JSONObject obj = new JSONObject();
            try {
                obj.put("live_source", this.reportParams.opt("live_source"));
                obj.put("request_id", this.room != null ? this.room.getRequestId() : "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            LiveSDKContext.inst().getMobClick().onEvent(getContext(), "gift", "show", this.room != null ? this.room.getId() : this.roomId, 0, obj);
            Map<String, String> jsonObject = new HashMap<>();
            jsonObject.put("request_id", this.room == null ? "" : this.room.getRequestId());
            jsonObject.put("room_id", String.valueOf(this.roomId));
            jsonObject.put("live_window_mode", this.liveSource);
            jsonObject.put("_staging_flag", String.valueOf(1));
            LiveSDKContext.inst().getMobClick().onEvent("gift_show", jsonObject);
        }
    }

    /**
     * Needs a room with an owner. The dialog is created on the first call and reused, so it keeps
     * the room it was made with even after setCurrentRoomInfo.
     */
    public void showShareDialog() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8234, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8234, new Class[0], Void.TYPE);
        } else if (this.room != null && this.room.getOwner() != null) {
            if (this.shareDialog == null) {
                this.shareDialog = LiveSDKContext.inst().getShareDialogCreatorFactory().createShareDialog(this.activity, this.room);
                this.shareDialog.setCanceledOnTouchOutside(true);
            }
            this.shareDialog.show();
        }
    }

    /**
     * Posts the given type as a RoomStateEvent on the default bus, with no bound check.
     */
    private void postChatEvent(int type) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(type)}, this, changeQuickRedirect, false, 8235, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(type)}, this, changeQuickRedirect, false, 8235, new Class[]{Integer.TYPE}, Void.TYPE);
        } else {
            EventBus.getDefault().post(new RoomStateEvent(type));
        }
    }

    /**
     * Shows floatLiveButton regardless of role or bound.
     */
    public void showCameraButton() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8236, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8236, new Class[0], Void.TYPE);
        } else {
            floatLiveButton.setVisibility(VISIBLE);
        }
    }

    /**
     * Pushes the current WalletManager balance into an open gift dialog and refreshes it. Then it
     * re-runs the first-charge check, which can show the badge but never hides it.
     */
    public void refreshGiftDialog() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8237, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8237, new Class[0], Void.TYPE);
            return;
        }
        if (this.giftDialog != null && this.giftDialog.isShowing()) {
            this.giftDialog.updateDiamondCount(WalletManager.getInstance().getDiamond());
            this.giftDialog.refresh();
        }
        showFirstChargeButton();
    }

    /**
     * Receives ChatManager replies: by the branches below, what 2 answers a room chat and what 18
     * a danmu. sendable is re-enabled first for any what of 18, so a failed danmu also unblocks
     * sending.
     */
    @Override
    public void handleMsg(Message msg) {
        if (!PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 8238, new Class[]{Message.class}, Void.TYPE)) {
            if (18 == msg.what) {
                this.sendable = true;
            }
            // Error code 50001 bans input through setInputBanned, which does nothing for the
            // anchor. Other server errors toast the server prompt and log a send_fail event: chat
            // logs the error code, and danmu appends the error message to the label. Errors with
            // any other what are dropped silently.
            if (msg.obj instanceof ApiServerException) {
                ApiServerException exception = (ApiServerException) msg.obj;
                int errorCode = exception.getErrorCode();
                if (50001 == errorCode) {
                    setInputBanned(true);
                    return;
                } else if (2 == msg.what) {
                    ToastUtils.showToast(this.activity, exception.getPrompt());
                    LiveSDKContext.inst().getMobClick().onEvent(getContext(), this.isAnchor ? "anchor_live_message" : "audience_live_message", "send_fail", this.room != null ? this.room.getId() : this.roomId, errorCode, this.reportParams);
                    return;
                } else if (18 == msg.what) {
                    ToastUtils.showToast(this.activity, exception.getPrompt());
                    LiveSDKContext.inst().getMobClick().onEvent(getContext(), "barrage", "send_fail_" + exception.getErrorMsg(), this.room != null ? this.room.getId() : this.roomId, 0, this.reportParams);
                    return;
                } else {
                    return;
                }
            } else if (msg.obj instanceof Exception) {
                Logger.d(TAG, "unknown exception " + msg.obj.toString());
                return;
            } else if (2 == msg.what && (msg.obj instanceof ChatResult)) {
                ChatResult result = (ChatResult) msg.obj;
                long roomId;
                if (this.room != null) {
                    roomId = this.room.getId();
                } else {
                    roomId = this.roomId;
                }
                ChatMessage message = MessageFactory.createChatMessage(roomId, result);
                clearText();
                EventBus.getDefault().post(new InteractEvent2(message));
                // The room's userFrom goes out as the numeric extra of the analytics event; it is
                // 0 when there is no room.
                long userFrom = this.room != null ? this.room.getUserFrom() : 0L;
                LiveSDKContext.inst().getMobClick().onEvent(getContext(), this.isAnchor ? "anchor_live_message" : "audience_live_message", "send_success", roomId, userFrom, this.reportParams);
                Map<String, String> jsonObject = new HashMap<>();
                String requestId;
                if (this.room == null) {
                    requestId = "";
                } else {
                    requestId = this.room.getRequestId();
                }
                jsonObject.put("request_id", requestId);
                // room_id here uses the roomId field from bind, not room.getId().
                jsonObject.put("room_id", String.valueOf(this.roomId));
                jsonObject.put("live_window_mode", this.liveSource);
                jsonObject.put("enter_live_refer", String.valueOf(this.room != null ? this.room.getUserFrom() : 0L));
                jsonObject.put("_staging_flag", String.valueOf(1));
                LiveSDKContext.inst().getMobClick().onEvent("audience_live_message", jsonObject);
            } else if (18 == msg.what && (msg.obj instanceof Barrage)) {
                Barrage danmu = (Barrage) msg.obj;
                WalletManager.getInstance().setDiamond((int) danmu.getLeftDiamond());
                resetSendState();
                long roomId;
                if (this.room != null) {
                    roomId = this.room.getId();
                } else {
                    roomId = this.roomId;
                }
                long userFrom = this.room != null ? this.room.getUserFrom() : 0L;
                LiveSDKContext.inst().getMobClick().onEvent(getContext(), "barrage", "send_success", roomId, userFrom, this.reportParams);
                Map<String, String> keyValueMap = new HashMap<>();
                keyValueMap.put("request_id", this.room == null ? "" : this.room.getRequestId());
                keyValueMap.put("room_id", String.valueOf(this.roomId));
                keyValueMap.put("live_window_mode", this.liveSource);
                keyValueMap.put("enter_live_refer", String.valueOf(this.room != null ? this.room.getUserFrom() : 0L));
                keyValueMap.put("_staging_flag", String.valueOf(1));
                LiveSDKContext.inst().getMobClick().onEvent("send_barrage", keyValueMap);
            }
            return;
        }
        PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 8238, new Class[]{Message.class}, Void.TYPE);
    }

    /**
     * Replaces the room only after bind and ignores null. roomId and reportParams keep their
     * bind-time values, and an existing share dialog keeps its old room.
     */
    public void setCurrentRoomInfo(Room room) {
        if (this.bound && room != null) {
            this.room = room;
        }
    }

    /**
     * Unregisters from the bus before releasing. Releasing empties the handler queue, which drops
     * queued replies and any pending delayed mention.
     */
    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8239, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8239, new Class[0], Void.TYPE);
            return;
        }
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        releaseResources();
    }

    /**
     * bound is cleared first, so guarded calls made during or after teardown do nothing.
     * BaseGiftDialog.releaseAll is static and runs even when no gift dialog was ever shown.
     */
    private void releaseResources() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8240, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8240, new Class[0], Void.TYPE);
            return;
        }
        this.bound = false;
        if (this.giftDialog != null) {
            this.giftDialog.release();
        }
        BaseGiftDialog.releaseAll();
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        this.activity = null;
    }

    /**
     * Only dismisses a dialog that is showing. The reference stays and is released later in
     * releaseResources.
     */
    public void dismissGiftDialog() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8241, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8241, new Class[0], Void.TYPE);
        } else if (this.giftDialog != null && this.giftDialog.isShowing()) {
            this.giftDialog.dismiss();
        }
    }

    /**
     * The isRegistered check keeps a reattach from registering this subscriber twice, which
     * EventBus treats as an error.
     */
    @Override
    public void onAttachedToWindow() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8242, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8242, new Class[0], Void.TYPE);
            return;
        }
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void onEvent(final ShowInputEvent event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 8243, new Class[]{ShowInputEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, changeQuickRedirect, false, 8243, new Class[]{ShowInputEvent.class}, Void.TYPE);
        } else if (event.getType() == 1) {
            this.handler.postDelayed(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8250, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8250, new Class[0], Void.TYPE);
                        return;
                    }
                    String text = String.format("@%s ", new Object[]{event.getNickName()});
                    LiveRoomToolbarView.this.editText.setText(text);
                    LiveRoomToolbarView.this.editText.setSelection(LiveRoomToolbarView.this.editText.getText().length());
                    LiveRoomToolbarView.this.showKeyboard();
                }
            }, 500);
        } else {
            showKeyboard();
        }
    }

    /**
     * The event's contents are ignored; any ShowShareEvent opens the share dialog, subject to its
     * room and owner check.
     */
    public void onEvent(ShowShareEvent event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 8244, new Class[]{ShowShareEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, changeQuickRedirect, false, 8244, new Class[]{ShowShareEvent.class}, Void.TYPE);
        } else {
            showShareDialog();
        }
    }

    /**
     * Re-posts the event's action value as the type of a new RoomStateEvent on the default bus.
     */
    public void onEvent(ForwardActionEvent event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 8245, new Class[]{ForwardActionEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, changeQuickRedirect, false, 8245, new Class[]{ForwardActionEvent.class}, Void.TYPE);
        } else {
            postChatEvent(event.getAction());
        }
    }

    /**
     * Stored only for gift dialogs created afterwards; a dialog that is already open keeps the
     * view it was given.
     */
    public void setLiveAinmateView(LiveAnimateView animateView) {
        this.liveAnimateView = animateView;
    }
}
