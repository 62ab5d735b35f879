/*
 * Shows a received red packet in a live room and lets the user try to grab it. On create it binds
 * the sender's avatar, nickname and diamond count, attaches a GiftService presenter, and starts an
 * auto-dismiss timer. A tap on the packet sends the grab request, cancels the timer and starts a
 * repeating flip animation. The presenter's success or failure callback posts a runnable that
 * calls showRushResult after 500 ms; it stops the flip, shows the outcome and restarts the timer.
 * All this delayed work runs through one handler, which dismiss clears.
 */
package com.ss.android.ies.live.sdk.gift.dialog;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.collection.WeakHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.app.FrescoHelper;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.LiveSettingsManager;
import com.ss.android.ies.live.sdk.chatroom.model.message.RedPacketMessage;
import com.ss.android.ies.live.sdk.gift.event.RedPacketDismissEvent;
import com.ss.android.ies.live.sdk.gift.model.Gift;
import com.ss.android.ies.live.sdk.gift.model.RushRedPacketResult;
import com.ss.android.ies.live.sdk.gift.model.SendGiftResult;
import com.ss.android.ies.live.sdk.gift.model.SendRedPacketResult;
import com.ss.android.ies.live.sdk.gift.mvp.GiftService;
import com.ss.android.ies.live.sdk.gift.mvp.IGiftView;
import com.ss.android.ies.live.sdk.user.manager.CurrentUserManager;
import com.ss.android.ies.live.sdk.widget.VHeadView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class RedPacketDialog extends Dialog implements WeakHandler.IHandler, IGiftView {
    public static ChangeQuickRedirect quickRedirect;
    Context context;
    RedPacketMessage packetMessage;
    /**
     * The auto-dismiss timer, the rotation loop and result display are all posted here, so dismiss
     * can drop them in one call.
     */
    Handler handler = new WeakHandler(this);
    /**
     * Created in onCreate, so it is null until the dialog is first shown.
     */
    GiftService presenter;
    boolean dismissWhenInvalid; //有宿主Activity时,仅在其视图有效时才自动关闭
    Runnable dismissRunnable = new AutoDismissRunnable(this); //自动隐藏
    private Runnable rotateRunnable = new RotateAnimationRunnable(this);
    /**
     * True from the grab request until its result is shown; RushClickListener ignores taps while
     * it is set, so only one request is pending at a time.
     */
    boolean rushing;
    long roomId;

    public RedPacketDialog(Context context, RedPacketMessage packetMessage, long roomId) {
        super(context, R.style.RedPacketDialogStyle);
        this.context = context;
        this.packetMessage = packetMessage;
        this.roomId = roomId;

        // Only an owner LifecycleActivity turns on the view-validity check in AutoDismissRunnable;
        // other contexts are dismissed unconditionally.
        if (context instanceof com.bytedance.ies.uikit.base.LifecycleActivity) {
            setOwnerActivity((com.bytedance.ies.uikit.base.LifecycleActivity) context);
            dismissWhenInvalid = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // If a Robust patch is installed for this method, it runs in place of the body below.
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, quickRedirect, false, 7795, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, quickRedirect, false, 7795, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        // The content view must be set before bindViews looks up children, and the presenter must
        // exist before bindViews attaches the grab listener that calls it.
        setContentView(R.layout.dialog_red_packet);
        this.presenter = new GiftService();
        presenter.attachView(this);
        bindViews();
        scheduleTimeout(); //定时消失
    }

    private VHeadView avatarView;  //红包发送者的头像
    private TextView nickNameView; //红包发送者的昵称
    private TextView describeView;  //红包多少钻石
    private View closeButton;  //关闭按钮
    private View redPacketButton; //红包抢红包按钮
    private View background;
    private View rushResultLayout; //抢红包结果布局
    private TextView rushResultText; //抢红包结果
    private TextView rushResultExplainText; //抢红包描述
    private ImageView topImage; //红包上半部分图片
    private View rushedBackground;  //被抢过的背景

    private void bindViews() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7796, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7796, new Class[0], Void.TYPE);
            return;
        }
        avatarView = (VHeadView) findViewById(R.id.user_avatar);
        nickNameView = (TextView) findViewById(R.id.user_nick_name);
        describeView = (TextView) findViewById(R.id.describe);
        closeButton = findViewById(R.id.close_red_packet);
        redPacketButton = findViewById(R.id.red_packet_btn);
        background = findViewById(R.id.bg);
        rushResultLayout = findViewById(R.id.rush_result_layout);
        rushResultText = ((TextView) findViewById(R.id.rush_result));
        rushResultExplainText = ((TextView) findViewById(R.id.rush_result_explain));
        topImage = ((ImageView) findViewById(R.id.red_packet_top));
        rushedBackground = findViewById(R.id.rushed_bg);

        // Sender details come from the message; the diamond count is shown as its plain number,
        // e.g. 100 becomes "100".
        FrescoHelper.bindImage(avatarView, packetMessage.getFromUser().getAvatarThumb());
        nickNameView.setText(packetMessage.getFromUser().getNickName());
        String des = packetMessage.getDiamondCount() + "";
        describeView.setText(des);
        closeButton.setOnClickListener(new CloseClickListener(this));
        redPacketButton.setOnClickListener(new RushClickListener(this));
    }

    /*旋转动画*/
    private ObjectAnimator rotateAnimator;

    //开始旋转
    final void startRotation() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7797, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7797, new Class[0], Void.TYPE);
            return;
        }
        // The animator is built once and reused: a 2000 ms turn around the Y axis from 0 to 360
        // and back to 0 degrees.
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(redPacketButton, "rotationY", 0, 360, 0); //旋转动画设置好
            rotateAnimator.setDuration(2000);
        }
        // A running cycle is cancelled first so start begins a fresh cycle rather than overlapping
        // one in progress.
        if (rotateAnimator.isRunning()) { //重置一次
            rotateAnimator.cancel();
        }
        rotateAnimator.start();
        // Posting RotateAnimationRunnable after 2000 ms, the animation's length, makes this method
        // run again and again until stopRotation removes it.
        handler.postDelayed(rotateRunnable, 2000); //2秒后再次旋转
    }

    //停止旋转
    private void stopRotation() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7798, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7798, new Class[0], Void.TYPE);
        } else {
            // Only the next loop is removed; a cycle already playing runs to its end.
            handler.removeCallbacks(rotateRunnable);
        }
    }

    //自动消失啊
    private void scheduleTimeout() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7799, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7799, new Class[0], Void.TYPE);
            return;
        }
        // Removing first keeps a single pending timeout, so each call restarts the countdown; the
        // setting is in seconds, e.g. 10 gives a 10000 ms delay.
        handler.removeCallbacks(dismissRunnable);
        handler.postDelayed(dismissRunnable, LiveSettingsManager.getInstance().getLuckyMoneyDisappearDuration() * 1000);
    }

    @Override
    public void dismiss() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7800, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7800, new Class[0], Void.TYPE);
            return;
        }
        // Dropping every pending callback stops the timer, the rotation loop and any posted result
        // runnable, so none of them runs after the dialog closes.
        handler.removeCallbacksAndMessages(null);
        presenter.detachView();
        context = null;
        // Other components learn that the packet dialog closed through the default EventBus.
        EventBus.getDefault().post(new RedPacketDismissEvent());
        super.dismiss();
    }

    /**
     * Nothing here sends messages to the handler; it only runs posted runnables.
     */
    @Override
    public void handleMsg(Message msg) {

    }

    /**
     * The gift and red-packet sending callbacks of IGiftView have no effect on this dialog.
     */
    @Override
    public void onGiftsLoaded(List<Gift> gifts) {

    }

    @Override
    public void onSendGiftSuccess(int i, SendGiftResult result) {

    }

    @Override
    public void onSendGiftFailure(Exception e) {

    }

    @Override
    public void onRedPacketSent(int i, SendRedPacketResult sendRedPacketResult) {

    }

    @Override
    public void onRedPacketFailure(Exception e) {

    }

    //抢结果更新
    @Override
    public void onRushRedPacketResult(int i, RushRedPacketResult result) {
        if (PatchProxy.isSupport(new Object[]{new Integer(i), result}, this, quickRedirect, false, 7802, new Class[]{Integer.TYPE, RushRedPacketResult.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(i), result}, this, quickRedirect, false, 7802, new Class[]{Integer.TYPE, RushRedPacketResult.class}, Void.TYPE);
        } else {
            // The result appears after 500 ms; because it goes through the handler, it is dropped
            // if the dialog is dismissed first.
            handler.postDelayed(new RushResultRunnable(this, result), 500);
        }
    }


    //请求失败时
    @Override
    public void onRushRedPacketFailure(Exception e) {
        if (PatchProxy.isSupport(new Object[]{e}, this, quickRedirect, false, 7805, new Class[]{Exception.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{e}, this, quickRedirect, false, 7805, new Class[]{Exception.class}, Void.TYPE);
        } else {
            // A failed request shows the same screen as an unsuccessful grab, with zero diamonds,
            // after the same 500 ms delay.
            handler.postDelayed(new ShowFailureRunnable(this), 500);
        }
    }

    @Override
    public void onSendError(Exception e) {

    }

    @Override
    public void reportTuyaGifts(int i) {

    }

    //展示抢结果
    void showRushResult(int diamondRushed, boolean result) {
        if (PatchProxy.isSupport(new Object[]{new Integer(diamondRushed), new Byte(result ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 7803, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(diamondRushed), new Byte(result ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 7803, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE);
            return;
        }
        // The grab button is hidden before the result views are revealed.
        redPacketButton.setVisibility(View.GONE);
        showResultLayout();
        // Success shows the diamond icon and grabbed amount and logs click_success; otherwise the
        // regret icon and fail text are shown and click_fail is logged, both with the current user
        // id and room id.
        if (result) {
            Drawable dress = context.getResources().getDrawable(R.drawable.ic_red_packet_diamond);
            rushResultText.setCompoundDrawablesWithIntrinsicBounds(dress, null, null, null);
            rushResultText.setText(context.getString(R.string.red_packet_rushed_success, diamondRushed));
            rushResultExplainText.setText(R.string.red_packet_rushed_success_explain);
            LiveSDKContext.inst().getMobClick().onEvent(context, "redpackage", "click_success", CurrentUserManager.getInstance().getUserId(), roomId);
        } else {
            Drawable dress = context.getResources().getDrawable(R.drawable.ic_red_packet_regret);
            rushResultText.setCompoundDrawablesWithIntrinsicBounds(dress, null, null, null);
            rushResultText.setText(R.string.red_packet_rushed_fail);
            rushResultExplainText.setText(R.string.red_packet_rushed_fail_explain);
            LiveSDKContext.inst().getMobClick().onEvent(context, "redpackage", "click_fail", CurrentUserManager.getInstance().getUserId(), roomId);
        }
        rushResultLayout.setVisibility(View.VISIBLE);
        // Clearing rushing, stopping the flip loop and restarting the timeout let the dialog close
        // by itself after the configured duration.
        rushing = false;
        stopRotation();
        scheduleTimeout();
    }

    private void showResultLayout() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7804, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7804, new Class[0], Void.TYPE);
            return;
        }
        // Zeroing the top image's margins repositions it for the result view; the cast requires
        // its parent to supply margin layout params.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) topImage.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        topImage.setLayoutParams(params);

        rushedBackground.setVisibility(View.VISIBLE);
    }


}
