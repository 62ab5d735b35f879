/*
 * Overlay view that captures a bitmap of a given view, hands it out over EventBus and, when a file
 * path comes back, shows that image with a shrink animation. setup must run first, because it
 * builds the handler and animators and sets isReady, which every public entry point checks. The
 * handler travels inside the capture event, and a message with what 999999 carrying a path string
 * is routed to showScreenshot. Detaching clears isReady and pending handler work, so later calls
 * do nothing.
 */
package com.ss.android.ies.live.sdk.chatroom.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.collection.WeakHandler;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.chatroom.event.RoomScreenshotEvent;
import com.ss.android.ies.live.sdk.chatroom.model.Room;

import de.greenrobot.event.EventBus;

public class LiveRoomScreenshotView extends RelativeLayout implements WeakHandler.Callback {
    static final String className = LiveRoomScreenshotView.class.getName();
    Room room;
    long roomId;
    /**
     * When true, takeScreenshot keeps the overlay hidden, and showScreenshot only posts its event
     * without showing the image.
     */
    boolean isLocal;
    Activity activity;
    RelativeLayout overlayLayout, wrapperLayout;
    private SimpleDraweeView screenshotView;
    ImageView closeView;
    /**
     * isReady holds from the end of setup until detach; isShowing is cleared by hideOverlay and
     * gates dismissScreenshot.
     */
    boolean isShowing, isReady;
    /**
     * Path of the image being shown; it is set when the show animation starts and nulled by
     * hideOverlay.
     */
    String screenshotPath;
    private WeakHandler handler;
    private AnimatorSet showAnimator, hideAnimator;
    /**
     * One listener instance is shared by the wrapper and all four share buttons wired in setup.
     */
    private View.OnClickListener clickListener = new ScreenshotClickListener(this);

    public LiveRoomScreenshotView(Context context) {
        super(context);
        initViews();
    }

    public LiveRoomScreenshotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LiveRoomScreenshotView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.module_live_room_screenshot, this);
        overlayLayout = (RelativeLayout) findViewById(R.id.screenshot_overlay);
        wrapperLayout = (RelativeLayout) findViewById(R.id.screenshot_wrapper);
        screenshotView = (SimpleDraweeView) findViewById(R.id.screenshot);
        closeView = (ImageView) findViewById(R.id.close_screenshot);
    }

    /**
     * Must be called before any other public method; the WeakHandler created here is what delivers
     * messages to handleMsg.
     */
    public void setup(Room room, long roomId, boolean isLocal, Activity activity) {
        this.room = room;
        this.roomId = roomId;
        this.isLocal = isLocal;
        this.activity = activity;
        this.handler = new WeakHandler(this);
        ImageView wechat = (ImageView) findViewById(R.id.share_to_weixin);
        ImageView moments = (ImageView) findViewById(R.id.share_to_weixin_circle);
        ImageView qzone = (ImageView) findViewById(R.id.share_to_qq);
        ImageView weibo = (ImageView) findViewById(R.id.share_to_weibo);
        wrapperLayout.setOnClickListener(clickListener);
        wechat.setOnClickListener(clickListener);
        moments.setOnClickListener(clickListener);
        qzone.setOnClickListener(clickListener);
        weibo.setOnClickListener(clickListener);
        //Init Animator
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(wrapperLayout, "scaleX", 1.0F, 0.8F);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(wrapperLayout, "scaleY", 1.0F, 0.8F);
        showAnimator = new AnimatorSet();
        showAnimator.play(scaleXAnimator).with(scaleYAnimator);
        // Show animation: the wrapper shrinks from full size to 0.8 on both axes over 300 ms, and
        // the end listener runs once it finishes.
        showAnimator.setDuration(300L);
        showAnimator.addListener(new AnimatorEndListener(this));
        ObjectAnimator scaleXAnimator2 = ObjectAnimator.ofFloat(wrapperLayout, "scaleX", 0.8F, 1.0F);
        ObjectAnimator scaleYAnimator2 = ObjectAnimator.ofFloat(wrapperLayout, "scaleY", 0.8F, 1.0F);
        // Hide animation reverses the scale from 0.8 back to 1.0 in 100 ms and has no listener.
        hideAnimator = new AnimatorSet();
        hideAnimator.play(scaleXAnimator2).with(scaleYAnimator2);
        hideAnimator.setDuration(100L);
        // Set last, so the guards in the public methods open only once the handler and both
        // animators exist.
        isReady = true;
    }

    /**
     * Hides every piece shown during a screenshot and restores the wrapper scale. It also removes
     * the overlay's click listener, so taps on the overlay no longer fire.
     */
    final void hideOverlay() {
        overlayLayout.setVisibility(View.GONE);
        closeView.setVisibility(View.GONE);
        wrapperLayout.findViewById(R.id.panel).setVisibility(View.GONE);
        screenshotView.setVisibility(View.GONE);
        hideAnimator.start();
        overlayLayout.setOnClickListener(null);
        isShowing = false;
        screenshotPath = null;
    }

    private void setAnimationAndEvent(String screenshotPath) {
        this.screenshotPath = screenshotPath;
        showAnimator.start();
    }

    /**
     * Returns at once before setup, after detach, or when the view is null.
     */
    public void takeScreenshot(View view) {
        if (!isReady || view == null) {
            return;
        }
        Bitmap screenshotBitmap = captureBitmap(view);
        // Event type 1 carries the bitmap together with the handler, so a receiver can reply with
        // a message that handleMsg turns into showScreenshot.
        EventBus.getDefault().post(new RoomScreenshotEvent(1, screenshotBitmap, handler));
        // Queued on the same handler, so clear() on detach cancels it if it has not run yet.
        handler.postDelayed(new HideScreenshotTask(this), 500);
        if (!isLocal) {
            overlayLayout.setVisibility(View.VISIBLE);
        }
        // The analytics value uses the current Room's id and falls back to the roomId passed to
        // setup when room is null.
        LiveSDKContext.inst().getMobClick().onEventWithValue(getContext(), "screenshot", "room",
                room != null ? room.getId() : roomId, 0);
    }

    /**
     * Turns the drawing cache on only for the capture and off again afterwards; the bitmap is
     * built from the cache before it is switched off.
     */
    private Bitmap captureBitmap(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    public void showScreenshot(String screenshotPath) {
        if (!isReady || TextUtils.isEmpty(screenshotPath)) {
            return;
        }
        EventBus.getDefault().post(new RoomScreenshotEvent(3));
        if (!isLocal) {
            screenshotView.setImageURI(Uri.parse("file://" + screenshotPath));
            screenshotView.setVisibility(View.VISIBLE);
            setAnimationAndEvent(screenshotPath);
            LiveSDKContext.inst().getMobClick().onEventWithValue(getContext(), "screenshot", "show",
                    room != null ? room.getId() : roomId, 0);
        }
    }

    public void dismissScreenshot() {
        if (!isReady || !isShowing) {
            return;
        }
        hideOverlay();
    }

    public boolean isScreenshotShowing() {
        return isShowing;
    }

    @Override
    public void handleMsg(Message msg) {
        // Only what == 999999 is handled, and its obj must be a String path or the cast throws.
        if (msg.what == 999999) {
            showScreenshot((String) msg.obj);
        }
    }

    /**
     * A null room is ignored, so the earlier room stays in use for the analytics ids.
     */
    public void setCurrentRoomInfo(Room room) {
        if (!isReady || room == null) {
            return;
        }
        this.room = room;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clear();
    }

    /**
     * Afterwards takeScreenshot, showScreenshot, dismissScreenshot and setCurrentRoomInfo all
     * return at once. removeCallbacksAndMessages(null) drops the pending hide task and any
     * undelivered path message.
     */
    private void clear() {
        isReady = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        activity = null;
    }
}
