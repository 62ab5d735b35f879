/*
 * Shows a toast-like view in its own window through WindowManager, in one of two styles. Style 1
 * is a centered toast with text plus an icon or a Lottie animation. Style 2 is a full-width bar
 * placed below the status and title bars, which slides in and out. The constructor inflates the
 * layout into a FrameLayout container, setters fill it in, and show adds the container as a
 * window. A state field moves from 1 (created) to 2 (shown) to 3 (dismissed) to 4 (released). show
 * acts only in state 1 and dismiss only in state 2, and an animated dismiss finishes through a
 * task posted to a main-thread Handler.
 */
package com.ss.android.essay.baseview.feed.uikit;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.ies.uikit.statusbar.StatusBarUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.baseview.R;

public class ToastWindow {

    public static ChangeQuickRedirect patchRedirect;
    /**
     * Static and bound to the main looper, so the delayed window removal runs on the UI thread
     * wherever dismiss was called from.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private Context context;
    private FrameLayout container;
    private View toastView;
    private LottieAnimationView lottieIcon;
    private WindowManager windowManager;
    /**
     * Both animators are created lazily on first use and cleared by release.
     */
    private Animator showAnimator, hideAnimator;
    /**
     * Created once and reused, so the removeCallbacks call in dismiss matches the same Runnable
     * that was posted.
     */
    private Runnable dismissTask;

    /**
     * Used for no timing inside this class; it is only exposed through getDuration.
     */
    private long durationMs;
    // 1: simple toast, 2: sticky toast below the title bar
    private int style;

    public ToastWindow(Context context, int style) {
        this(context, style, 2000);
    }

    /**
     * A negative duration falls back to 2000 ms, while zero is kept as given. The layout is
     * inflated here, which needs a usable context, and state becomes 1 only after initViews
     * returns.
     */
    public ToastWindow(Context context, int style, long duration) {
        this.style = style;
        this.context = context;
        this.durationMs = duration < 0L ? 2000L : duration;
        initViews();
        this.state = 1;
    }

    /**
     * Applies only to style 2. An empty message, or a toastView without a content view, leaves
     * both the text and the background unchanged.
     */
    public ToastWindow setMessage(String message, int bgStyle) {
        if (PatchProxy.isSupport(new Object[]{message, new Integer(bgStyle)}, this, patchRedirect, false, 11013, new Class[]{String.class, Integer.TYPE}, ToastWindow.class)) {
            return (ToastWindow) PatchProxy.accessDispatch(new Object[]{message, new Integer(bgStyle)}, this, patchRedirect, false, 11013, new Class[]{String.class, Integer.TYPE}, ToastWindow.class);
        }
        if (style == 2 && !TextUtils.isEmpty(message) && null != toastView) {
            TextView textView = (TextView) toastView.findViewById(R.id.content);
            if (null != textView) {
                textView.setText(message);
                textView.setBackgroundResource(backgroundForStyle(bgStyle));
            }
        }
        return this;
    }

    /**
     * Applies only to style 1. Empty text hides the text view and a resId of 0 or less hides the
     * icon. A view hidden this way is not made visible again by a later call with valid values.
     */
    public ToastWindow setTextAndIcon(String text, int resId) {
        if (PatchProxy.isSupport(new Object[]{text, new Integer(resId)}, this, patchRedirect, false, 11014, new Class[]{String.class, Integer.TYPE}, ToastWindow.class)) {
            return (ToastWindow) PatchProxy.accessDispatch(new Object[]{text, new Integer(resId)}, this, patchRedirect, false, 11014, new Class[]{String.class, Integer.TYPE}, ToastWindow.class);
        }
        if (style == 1 && null != toastView) {
            TextView textView = (TextView) toastView.findViewById(R.id.text);
            ImageView iconView = (ImageView) toastView.findViewById(R.id.icon);
            if (!TextUtils.isEmpty(text) && null != textView) {
                textView.setText(text);
            } else if (null != textView) {
                textView.setVisibility(View.GONE);
            }
            if (resId > 0 && null != iconView) {
                iconView.setImageResource(resId);
            } else if (null != iconView) {
                iconView.setVisibility(View.GONE);
            }
        }
        return this;
    }

    /**
     * Configures the Lottie view but does not play it; show starts playback when lottieIcon is set
     * and visible. The plain icon view is hidden in every style 1 call.
     */
    public ToastWindow setTextAndLottie(String text, String lottie) {
        if (PatchProxy.isSupport(new Object[]{text, lottie}, this, patchRedirect, false, 11015, new Class[]{String.class, String.class}, ToastWindow.class)) {
            return (ToastWindow) PatchProxy.accessDispatch(new Object[]{text, lottie}, this, patchRedirect, false, 11015, new Class[]{String.class, String.class}, ToastWindow.class);
        }
        if (style == 1 && null != toastView) {
            TextView textView = (TextView) toastView.findViewById(R.id.text);
            ImageView iconView = (ImageView) toastView.findViewById(R.id.icon);
            LottieAnimationView lottieView = (LottieAnimationView) toastView.findViewById(R.id.lottie_icon);
            if (!TextUtils.isEmpty(text) && null != textView) {
                textView.setText(text);
            } else if (null != textView) {
                textView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(lottie) && null != lottieView) {
                // Lottie images are loaded from the "images/" assets folder, and the animation
                // plays once at 1.3x speed.
                lottieView.setImageAssetsFolder("images/");
                lottieView.setSpeed(1.3f);
                lottieView.loop(false);
                lottieView.setAnimation(lottie);
                lottieView.setVisibility(View.VISIBLE);
                // Remembered so that show can start the animation and dismiss can cancel it.
                this.lottieIcon = lottieView;
            } else if (null != lottieView) {
                lottieView.setVisibility(View.GONE);
                this.lottieIcon = null;
            }
            iconView.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Removes every child of the container, including the inflated layout, so the text setters can
     * no longer find their views afterwards. A view that already has a parent is not added, which
     * leaves the container empty.
     */
    public ToastWindow setCustomView(View customView) {
        if (PatchProxy.isSupport(new Object[]{customView}, this, patchRedirect, false, 11016, new Class[]{View.class}, ToastWindow.class)) {
            return (ToastWindow) PatchProxy.accessDispatch(new Object[]{customView}, this, patchRedirect, false, 11016, new Class[]{View.class}, ToastWindow.class);
        }
        container.removeAllViews();
        if (customView.getParent() == null) {
            container.addView(customView);
        }
        return this;
    }

    public long getDuration() {
        return durationMs;
    }

    /**
     * This is a reference comparison. After release clears context, it returns true only for null.
     */
    public boolean isOwnedBy(Context context) {
        return context == this.context;
    }

    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 11017, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 11017, new Class[0], Void.TYPE);
        } else {
            this.container = new FrameLayout(context);
            // inflate with attachToRoot true returns the container itself, so toastView is the
            // container and every lookup searches its children.
            this.toastView = inflateView();
        }
    }

    /**
     * Maps 1 to the sticky drawable, 2 and 3 to color resources, and every other value to the
     * sticky drawable.
     */
    private int backgroundForStyle(int bgStyle) {
        if (bgStyle == 1) {
            return R.drawable.bg_sticky_toast;
        } else if (bgStyle == 2) {
            return R.color.toast_bg_negative;
        } else if (bgStyle == 3) {
            return R.color.toast_bg_error;
        }
        return R.drawable.bg_sticky_toast;
    }

    /**
     * Style 2 spans the full width and sits at the top, pushed down by the status bar plus the
     * title bar height. Every other style wraps its content at the center. Example: a 24 px status
     * bar and a 48 px title bar put the bar at y = 72.
     */
    private WindowManager.LayoutParams createLayoutParams() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 11018, new Class[0], WindowManager.LayoutParams.class)) {
            return (WindowManager.LayoutParams) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 11018, new Class[0], WindowManager.LayoutParams.class);
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(1999);
        if (style == 2) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(context);
            int titleBarHeight = context.getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.x = 0;
            params.y = statusBarHeight + titleBarHeight;
            params.gravity = Gravity.TOP;
        } else {
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.x = 0;
            params.y = 0;
            params.gravity = Gravity.CENTER;
        }
        params.format = PixelFormat.TRANSPARENT;
        // The window takes no key focus, and touches outside it pass to the windows behind.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        return params;
    }

    private View inflateView() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 11019, new Class[0], View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 11019, new Class[0], View.class);
        }
        // Any style other than 1 or 2 leaves toastView null, so the setters skip their work.
        if (style == 1) {
            return LayoutInflater.from(context).inflate(R.layout.toast_simple, container, true);
        } else if (style == 2) {
            return LayoutInflater.from(context).inflate(R.layout.toast_sticky, container, true);
        }
        return null;
    }

    private Animator getShowAnimator() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 11020, new Class[0], Animator.class)) {
            return (Animator) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 11020, new Class[0], Animator.class);
        }
        if (null == showAnimator) {
            // Slides from 26 dp above the resting position down to 0 over 300 ms. The target stays
            // null until show sets toastView, and the dp value is truncated to an int before it is
            // negated.
            showAnimator = ObjectAnimator.ofFloat(null, "translationY", -(int) UIUtils.dip2Px(context, 26), 0f);
            showAnimator.setDuration(300L);
        }
        return showAnimator;
    }

    private Animator getHideAnimator() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 11021, new Class[0], Animator.class)) {
            return (Animator) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 11021, new Class[0], Animator.class);
        }
        if (null == hideAnimator) {
            hideAnimator = ObjectAnimator.ofFloat(null, "translationY", 0f, -(int) UIUtils.dip2Px(context, 26));
            hideAnimator.setDuration(300L);
        }
        return hideAnimator;
    }

    /**
     * The task removes the container, logs a failed removal instead of throwing, then sets state 3
     * and calls release. It is posted to run once the hide animation's duration has elapsed.
     */
    private Runnable getDismissTask() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 11022, new Class[0], Runnable.class)) {
            return (Runnable) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 11022, new Class[0], Runnable.class);
        }
        if (null == dismissTask) {
            dismissTask = new Runnable() {
                public static ChangeQuickRedirect patchRedirect;
                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 11068, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 11068, new Class[0], Void.TYPE);
                        return;
                    }
                    try {
                        windowManager.removeView(container);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    state = 3;
                    release();
                }
            };
        }
        return dismissTask;
    }

    public void show() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 11023, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 11023, new Class[0], Void.TYPE);
            return;
        }
        // Only state 1 proceeds, so a second show, or a show after dismiss, does nothing. If
        // addView throws, state stays 1.
        if (state != 1) return;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(container, createLayoutParams());
        // Only a Lottie view configured by setTextAndLottie and still visible is played.
        if (null != lottieIcon && lottieIcon.getVisibility() == View.VISIBLE) {
            lottieIcon.playAnimation();
        }
        if (style == 2) {
            Animator anim = getShowAnimator();
            anim.setTarget(toastView);
            anim.start();
        }
        state = 2;
    }

    // 1: created, 2: shown, 3: dismissed, 4: released
    private int state;

    // state = 3
    public void dismiss(boolean immediate) {
        // Only state 2 proceeds. A running Lottie animation and a still-running show slide are
        // cancelled first, so they do not overlap the hide.
        if (PatchProxy.isSupport(new Object[]{new Byte(immediate ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 11024, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(immediate ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 11024, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        if (state != 2) return;
        if (null != lottieIcon && lottieIcon.getVisibility() == View.VISIBLE && lottieIcon.isAnimating()) {
            lottieIcon.cancelAnimation();
        }
        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.cancel();
        }
        // On the animated path state stays 2 until the posted task runs, and that task also calls
        // release.
        if (style == 2 && !immediate) {
            Animator anim = getHideAnimator();
            anim.setTarget(toastView);
            anim.start();
            mainHandler.postDelayed(getDismissTask(), anim.getDuration());
        } else {
            // An immediate dismiss during the hide slide cancels the slide and unposts the pending
            // removal before removing the window directly.
            if (hideAnimator != null && hideAnimator.isRunning()) {
                hideAnimator.cancel();
                mainHandler.removeCallbacks(getDismissTask());
            }
            // This path sets state 3 without calling release, so references are dropped only when
            // release is called separately.
            windowManager.removeView(container);
            state = 3;
        }
    }

    // state = 4
    public void release() {
        // Returns without changes while the hide animation runs. Otherwise it clears the context,
        // window manager, views and animators and sets state 4. It does not remove the window, so
        // it belongs after dismiss, because once state is 4 dismiss no longer acts.
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 11025, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 11025, new Class[0], Void.TYPE);
            return;
        }
        if (null != hideAnimator && hideAnimator.isRunning()) {
            return;
        }
        this.context = null;
        this.windowManager = null;
        this.container = null;
        this.toastView = null;
        this.lottieIcon = null;
        this.showAnimator = null;
        this.hideAnimator = null;
        state = 4;
    }

    /**
     * Lets callers tell a pending animated dismiss (state 2) from one that has finished (3, or 4
     * once release has run).
     */
    public int getState() {
        return state;
    }

}
