package com.ss.android.ies.live.sdk.chatroom.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.ies.uikit.toast.ToastUtils;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.chatroom.presenter.FastGiftPresenter;
import com.ss.android.ies.live.sdk.gift.GiftManager;
import com.ss.android.ies.live.sdk.gift.model.Gift;
import com.ss.android.ies.live.sdk.gift.model.SendGiftResult;

/**
 * The one-tap gift button of the live room: shows the presenter's gift, sends it on a tap (asking
 * once for confirmation when the presenter wants that), hidden in interact (link-mic) rooms.
 */
public class FastGiftView extends FrameLayout implements FastGiftPresenter.FastGiftView, View.OnClickListener {
    private final ImageView iconView;
    private final FastGiftPresenter presenter = new FastGiftPresenter();
    private boolean interactLive;

    public FastGiftView(Context context) {
        this(context, null);
    }

    public FastGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconView = new ImageView(context);
        iconView.setContentDescription(context.getString(R.string.live_room_gift_r2p12));
        addView(iconView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(this);
    }

    public void setInteractLive(boolean interactLive) {
        this.interactLive = interactLive;
        onGiftChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        presenter.attachView(this);
        onGiftChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        presenter.detachView();
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        if (presenter.isSending() || !presenter.hasGift()) {
            return;
        }
        if (!presenter.shouldShowConfirm()) {
            presenter.sendGift();
            return;
        }
        Gift gift = presenter.getGift();
        String message = getContext().getString(R.string.live_fast_gift_confirm_r2p12, gift.getDiamondCount(), gift.getName());
        new AlertDialog.Builder(getContext()).setMessage(message)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.disableConfirm();
                        presenter.sendGift();
                    }
                }).show();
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
        if (interactLive || !presenter.hasGift()) {
            setVisibility(GONE);
            return;
        }
        Bitmap bitmap = GiftManager.getInstance().getBitmap(presenter.getGiftId());
        if (bitmap != null) {
            iconView.setImageBitmap(bitmap);
        } else {
            iconView.setImageResource(android.R.drawable.ic_menu_add);
        }
        setVisibility(VISIBLE);
    }
}
