/*
 * Shows a message, with an optional icon, as a view added straight to the window manager so it
 * floats above the app's content. show inflates and measures the content, then enqueues the toast
 * with ToastManager, which later calls showView to attach the container and start the show
 * animator, and after getDuration calls back to run the hide animator and dismissView. A touch
 * listener on the container scales the toast while pressed and can end it on an upward swipe.
 * destroy clears the context, after which isUnavailable stays true and the manager drops the
 * toast.
 */
package com.bytedance.ies.uikit.toast;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.ugc.uikit.R;

public class CustomToast {
    private boolean animating = false;
    private AnimatorSet hideAnimator;
    private boolean paused;
    private AnimatorSet pressDownAnimator;
    private AnimatorSet pressUpAnimator;
    private boolean scaleEnabled;
    private AnimatorSet showAnimator;
    private Context context = null;
    /**
     * Only index 0 is written, by setYOffset, and read by showView.
     */
    private int[] offsets = null;
    private int gravity = 49;
    /**
     * Milliseconds the toast stays up; ToastManager uses it as the delay of the timeout message
     * that starts the hide step.
     */
    private long durationMs = 2500;
    /**
     * Id of the layout last inflated into cachedView; the inflate-failure path records the default
     * deep layout here.
     */
    private int layoutResId;
    /**
     * Any value not above zero means no custom layout, so inflateView picks a themed default.
     */
    private int customLayoutRes = -1;
    /**
     * True from showView until dismissView; dismissView does nothing while it is false.
     */
    private boolean attached = false;
    private boolean touchDismissable = false;
    private boolean darkTheme = false;
    private ViewGroup container = null;
    private View contentView = null;
    private View cachedView = null;
    private TextView textView = null;
    private ImageView iconView = null;
    private String message = null;
    /**
     * Built on the first showView and reused, so gravity or y offset changed after that has no
     * effect on later shows.
     */
    private WindowManager.LayoutParams layoutParams = null;
    private WindowManager windowManager = null;
    /**
     * Distance in pixels the default show and hide animators slide the container, read from a
     * dimension resource.
     */
    private int animHeight = 0;
    /**
     * Press start and latest move positions, compared on release for the swipe check.
     */
    private float downY = 0.0f;
    private float upY = 0.0f;

    public CustomToast(Context context) {
        init(context, null);
    }

    public CustomToast(Context context, int customLayoutRes) {
        this.customLayoutRes = customLayoutRes;
        init(context, null);
    }

    /**
     * The container and its touch handling are set up only when the context is present; with a
     * null context the container stays null, and bindContent and showView skip their work through
     * isUnavailable.
     */
    private void init(Context context, View contentView) {
        this.context = context;
        this.offsets = new int[4];
        if (!isUnavailable()) {
            this.container = new FrameLayout(this.context);
            this.animHeight = (int) context.getResources().getDimension(R.dimen.toast_start_anim_height);
            // The listener returns false for every event, so it never marks a touch as consumed.
            this.container.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            CustomToast.this.downY = event.getY();
                            // upY starts equal to downY, so a tap with no move gives a difference
                            // of zero and never dismisses.
                            CustomToast.this.upY = CustomToast.this.downY;
                            CustomToast.this.animateScale(CustomToast.this.pressDownAnimator, 1.0f, 0.98f);
                            break;
                        // Release undoes the press scale, then compares the last move position.
                        // Example: down at y 100 and a last move at 70 give -30, below zero with
                        // magnitude 30 over 20, so the toast ends through the same path as a
                        // timeout; a last move at 85 gives 15 and keeps it.
                        case MotionEvent.ACTION_UP:
                            CustomToast.this.animateScale(CustomToast.this.pressUpAnimator, 0.98f, 1.0f);
                            // an upward swipe dismisses the toast
                            if (CustomToast.this.touchDismissable && CustomToast.this.upY - CustomToast.this.downY < 0.0f && Math.abs(CustomToast.this.upY - CustomToast.this.downY) > 20.0f) {
                                ToastManager.getInstance().onDisplayTimeout(CustomToast.this);
                                break;
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            CustomToast.this.upY = event.getY();
                            break;
                        // A cancelled gesture restores the scale without any swipe check.
                        case MotionEvent.ACTION_CANCEL:
                            CustomToast.this.animateScale(CustomToast.this.pressUpAnimator, 0.98f, 1.0f);
                            break;
                    }
                    return false;
                }
            });
            if (contentView != null) {
                this.contentView = contentView;
            }
        }
    }

    /**
     * Does nothing unless setScaleEnabled(true) was called. When no set is passed and content
     * exists, a new 80 ms set scaling the container on both axes from fromVal to toVal is built
     * for this call; with no set and no content nothing runs.
     */
    private void animateScale(AnimatorSet animatorSet, float fromVal, float toVal) {
        if (this.scaleEnabled) {
            if (animatorSet == null && this.contentView != null) {
                animatorSet = new AnimatorSet();
                animatorSet.play(ObjectAnimator.ofFloat(this.container, "scaleX", fromVal, toVal)).with(ObjectAnimator.ofFloat(this.container, "scaleY", fromVal, toVal));
                animatorSet.setDuration(80L);
            }
            if (animatorSet != null) {
                animatorSet.start();
            }
        }
    }

    /**
     * A layoutId of -1 resolves to customLayoutRes when it is above zero, otherwise to
     * custom_default_toast_light when darkTheme is true and custom_default_toast_deep when false.
     * An id equal to the one last inflated returns the cached view without inflating. The view is
     * inflated against the container for its layout params but not attached to it.
     */
    private View inflateView(int layoutId) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        if (layoutId == this.layoutResId) {
            return this.cachedView;
        }
        if (layoutId == -1) {
            if (this.customLayoutRes > 0) {
                layoutId = this.customLayoutRes;
            } else if (this.darkTheme) {
                layoutId = R.layout.custom_default_toast_light;
            } else {
                layoutId = R.layout.custom_default_toast_deep;
            }
        }
        try {
            this.cachedView = inflater.inflate(layoutId, this.container, false);
            this.layoutResId = layoutId;
            return this.cachedView;
        } catch (InflateException e) {
            // On an inflate failure the previous view, if any, is kept; only when there is none is
            // the default deep layout inflated. Either way that default becomes the recorded id.
            if (this.cachedView == null) {
                this.cachedView = inflater.inflate(R.layout.custom_default_toast_deep, this.container, false);
            }
            this.layoutResId = R.layout.custom_default_toast_deep;
            return this.cachedView;
        }
    }

    /**
     * Stores the message for showView, finds the text and icon views by id in the current content,
     * and hides the icon when iconResId is -1. The content is then measured with an AT_MOST spec
     * on both axes, so its measured size is known before it is attached.
     */
    private void bindContent(String message, int iconResId) {
        if (!isUnavailable()) {
            this.message = message;
            if (this.contentView != null) {
                this.textView = (TextView) this.contentView.findViewById(R.id.text);
                this.iconView = (ImageView) this.contentView.findViewById(R.id.icon);
            }
            if (this.iconView != null && iconResId == -1) {
                this.iconView.setVisibility(View.GONE);
            }
            int widthSpec = View.MeasureSpec.makeMeasureSpec(1073741823, View.MeasureSpec.AT_MOST);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(1073741823, View.MeasureSpec.AT_MOST);
            this.contentView.measure(widthSpec, heightSpec);
        }
    }

    /**
     * Applied by showView as the window y position only when the gravity is exactly Gravity.TOP,
     * and only on the first show, which builds the layout params.
     */
    public CustomToast setYOffset(int yOffset) {
        this.offsets[0] = yOffset;
        return this;
    }

    /**
     * Checked by animateScale on each press and release.
     */
    public CustomToast setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
        return this;
    }

    public CustomToast setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public CustomToast setDuration(long durationMs) {
        this.durationMs = durationMs;
        return this;
    }

    /**
     * Read by inflateView when it resolves a -1 layout, so it must be set before show.
     */
    public CustomToast setDarkTheme(boolean darkTheme) {
        this.darkTheme = darkTheme;
        return this;
    }

    /**
     * Enables the upward swipe dismissal in the touch listener.
     */
    public CustomToast setTouchDismissable(boolean touchToDismiss) {
        this.touchDismissable = touchToDismiss;
        return this;
    }

    /**
     * Each call redoes inflation and binding, then enqueues; ToastManager ignores a toast already
     * in its queue or one arriving when the queue holds more than its limit.
     */
    public void show(String message) {
        this.contentView = inflateView(-1);
        bindContent(message, -1);
        ToastManager.getInstance().enqueue(this);
    }

    /**
     * Same as show(String), except bindContent hides the icon only when iconResId is -1.
     */
    public void show(String message, int iconResId) {
        this.contentView = inflateView(-1);
        bindContent(message, iconResId);
        ToastManager.getInstance().enqueue(this);
    }

    /**
     * Replaces the lazily built defaults; passing null lets the matching getter build its default
     * on the next call.
     */
    public void setAnimators(AnimatorSet inAnim, AnimatorSet outAnim) {
        this.showAnimator = inAnim;
        this.hideAnimator = outAnim;
    }

    /**
     * Built on first call and reused: slides the container from -animHeight to 0 while fading
     * alpha from 0 to 1 over 320 ms. Example: with animHeight 40 the container starts 40 pixels
     * above its resting place.
     */
    public AnimatorSet getShowAnimator() {
        if (this.showAnimator == null) {
            this.showAnimator = new AnimatorSet();
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(this.container, "translationY", -this.animHeight, 0.0f);
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(this.container, "alpha", 0.0f, 1.0f);
            this.showAnimator.playTogether(anim1, anim2);
            this.showAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            this.showAnimator.setDuration(320L);
        }
        return this.showAnimator;
    }

    /**
     * Mirror of the show set, sliding up by animHeight and fading out over 320 ms; ToastManager
     * adds a listener to it each time this toast times out.
     */
    public AnimatorSet getHideAnimator() {
        if (this.hideAnimator == null) {
            this.hideAnimator = new AnimatorSet();
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(this.container, "translationY", 0.0f, -this.animHeight);
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(this.container, "alpha", 1.0f, 0.0f);
            this.hideAnimator.playTogether(anim1, anim2);
            this.hideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            this.hideAnimator.setDuration(320L);
        }
        return this.hideAnimator;
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Returns the content when present, otherwise the bare container.
     */
    public View getView() {
        return this.contentView == null ? this.container : this.contentView;
    }

    public long getDuration() {
        return this.durationMs;
    }

    /**
     * False before any show and whenever the content is not in a visible hierarchy; the manager
     * uses it to avoid displaying a toast twice.
     */
    public boolean isShown() {
        return this.contentView != null && this.contentView.isShown();
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    /**
     * Detaches only what showView attached: the container leaves the window and the content leaves
     * the container, so it can be attached again later. attached is cleared even when the
     * container had no parent.
     */
    public void dismissView() {
        if (this.attached) {
            if (this.container != null && this.container.getParent() != null) {
                this.windowManager.removeView(this.container);
                this.container.removeView(this.contentView);
            }
            this.attached = false;
        }
    }

    public void dismiss() {
        destroy();
    }

    /**
     * Nulling the context makes isUnavailable true for good, so later showView and bindContent
     * calls do nothing; the toast is then dropped from the manager's queue.
     */
    public void destroy() {
        dismissView();
        if (this.contentView != null) {
            this.contentView.clearAnimation();
        }
        this.context = null;
        ToastManager.getInstance().removeToast(this);
    }

    /**
     * A paused toast counts as unavailable, so ToastManager.showNext drops it when it reaches the
     * head of the queue.
     */
    public void pause() {
        this.paused = true;
    }

    public void resume() {
        this.paused = false;
    }

    /**
     * Called by ToastManager when the toast's turn comes. Sets the stored message when non-empty,
     * moves the content into the emptied container after detaching it from any other parent, and
     * adds the container to the window.
     */
    void showView() {
        if (!isUnavailable()) {
            if (this.textView != null && !StringUtils.isEmpty(this.message)) {
                this.textView.setText(this.message);
            }
            this.attached = true;
            this.container.removeAllViews();
            if (this.contentView.getParent() == null) {
                this.container.addView(this.contentView);
            } else {
                ((ViewGroup) this.contentView.getParent()).removeView(this.contentView);
                this.container.addView(this.contentView);
            }
            if (this.layoutParams == null) {
                // A full-width, content-height application window that takes no focus, keeps the
                // screen on and is told of touches outside it.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
                params.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                params.gravity = this.gravity;
                if (params.gravity == Gravity.TOP) {
                    params.y = this.offsets[0];
                }
                this.layoutParams = params;
            }
            this.windowManager = (WindowManager) this.context.getSystemService("window");
            // A container still in a window is removed first, so the same view is not added to the
            // window twice.
            if (this.container.getParent() != null) {
                this.windowManager.removeView(this.container);
            }
            try {
                this.windowManager.addView(this.container, this.layoutParams);
            } catch (Exception e) {
            }
        }
    }

    boolean isUnavailable() {
        return this.context == null || this.paused;
    }
}
