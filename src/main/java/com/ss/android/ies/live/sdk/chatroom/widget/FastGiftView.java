package com.ss.android.ies.live.sdk.chatroom.widget;

import android.animation.AnimatorSet;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.ies.uikit.toast.ToastUtils;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.chatroom.presenter.FastGiftPresenter;
import com.ss.android.ies.live.sdk.app.RoomHolder;
import com.ss.android.ies.live.sdk.gift.GiftManager;
import com.ss.android.ies.live.sdk.gift.model.Gift;
import com.ss.android.ies.live.sdk.gift.model.SendGiftResult;
import com.ss.android.ies.live.sdk.chatroom.model.Room;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The one-tap gift button of the live room: shows the presenter's gift, sends it on a tap (asking
 * once for confirmation when the presenter wants that), hidden in interact (link-mic) rooms.
 * A tap pulses the button and sends ({@link ScaleClickListener}); the confirmation is the alert
 * of the Alert* listeners.
 */
public class FastGiftView extends FrameLayout implements FastGiftPresenter.FastGiftView {
    private final ImageView iconView;
    /** The presenter; the click and alert listeners call it the view's fast-gift helper. */
    final FastGiftPresenter fastGiftHelper = new FastGiftPresenter();
    private boolean interactLive;
    /** Taps count only while the button is offered (not in interact rooms). */
    boolean clickEnabled = true;
    /** The tap's pulse, built on the first send. */
    AnimatorSet scaleAnimatorSet;
    /** The confirmation alert's "don't ask again" box, while the alert is up. */
    CheckBox alertCheckBox;
    /** The statistics label of the alert's events: the gift offered. */
    long eventValue;
    final Runnable sendGiftRunnable = new Runnable() {
        @Override
        public void run() {
            sendGift();
        }
    };

    public FastGiftView(Context context) {
        this(context, null);
    }

    public FastGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconView = new ImageView(context);
        iconView.setContentDescription(context.getString(R.string.live_room_gift));
        addView(iconView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new ScaleClickListener(this));
    }

    public void setInteractLive(boolean interactLive) {
        this.interactLive = interactLive;
        clickEnabled = !interactLive;
        onGiftChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        fastGiftHelper.attachView(this);
        onGiftChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(sendGiftRunnable);
        fastGiftHelper.detachView();
        super.onDetachedFromWindow();
    }

    void sendGift() {
        fastGiftHelper.sendGift();
    }

    /** Asks before a send: the gift and its price, "don't ask again", a way to recharge. */
    void showAlertDialog() {
        Gift gift = fastGiftHelper.getGift();
        String message = getContext().getString(R.string.live_fast_gift_confirm, gift.getDiamondCount(), gift.getName());
        alertCheckBox = new CheckBox(getContext());
        alertCheckBox.setText(R.string.live_fast_gift_no_remind);
        alertCheckBox.setOnCheckedChangeListener(new AlertKnowCheckListener(this));
        new AlertDialog.Builder(getContext()).setMessage(message)
                .setView(alertCheckBox)
                .setNegativeButton(R.string.cancel, new AlertCancelListener(this))
                .setNeutralButton(R.string.live_fast_gift_recharge, new AlertRechargeListener(this))
                .setPositiveButton(R.string.button_ok, new AlertConfirmListener(this))
                .show();
    }

    /** The alert events' extra: the room, whether the gift repeats, and how many were sent. */
    JSONObject buildEventExtra(boolean repeat, int count) {
        JSONObject extra = new JSONObject();
        try {
            Room room = RoomHolder.getInstance().getRoom();
            if (room != null) {
                extra.put("room_id", room.getId());
            }
            extra.put("is_repeat", repeat ? 1 : 0);
            extra.put("repeat_count", count);
        } catch (JSONException ignored) {
        }
        return extra;
    }

    @Override
    public void onLoginRequired() {
        LiveSDKContext.inst().getLoginDialogHelper().showLoginDialog(getContext(), R.string.login_dialog_2_1_live_gift, "gift", -1);
    }

    @Override
    public void onGiftSent(SendGiftResult result) {
        iconView.animate().cancel();
        iconView.setScaleX(1.3f);
        iconView.setScaleY(1.3f);
        iconView.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showToast(getContext(), msg);
    }

    @Override
    public void onGiftChanged() {
        if (interactLive || !fastGiftHelper.hasGift()) {
            setVisibility(GONE);
            return;
        }
        eventValue = fastGiftHelper.getGiftId();
        Bitmap bitmap = GiftManager.getInstance().getBitmap(fastGiftHelper.getGiftId());
        if (bitmap != null) {
            iconView.setImageBitmap(bitmap);
        } else {
            iconView.setImageResource(android.R.drawable.ic_menu_add);
        }
        setVisibility(VISIBLE);
    }
}
