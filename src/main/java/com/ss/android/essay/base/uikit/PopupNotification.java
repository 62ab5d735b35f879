/*
 * Shows a bubble-style notification over an activity. A fluent Builder collects content, click
 * listeners and placement, and build() inflates a FrameLayout container that holds the content
 * view. Any click that no listener consumes dismisses the popup through PopupNotificationManager,
 * which also handles showing. The container stays invisible until its first layout with a non-zero
 * height; then updatePosition pads it for the system bars and translates the content beside an
 * anchor view or point, and only after that is it made visible. computeOffset picks the side of
 * the target, deriving one from the target's screen region when none is given, and swaps an arrow
 * background onto the default text bubble.
 */
package com.ss.android.essay.base.uikit;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.view.ViewCompat;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.ies.uikit.statusbar.StatusBarUtils;
import com.ss.android.essay.base.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 气泡类通知
 */
public class PopupNotification {

    /**
     * Maps a resolved gravity (absolute horizontal bits OR vertical bits) to a bubble background;
     * a value of 0, or a key that is absent (SparseIntArray.get returns 0), leaves the current
     * background in place.
     */
    private static final SparseIntArray backgroundResIds = new SparseIntArray();

    static {
        backgroundResIds.put(Gravity.TOP, R.drawable.bg_popup_notification_top_center);
        backgroundResIds.put(Gravity.TOP | Gravity.LEFT, R.drawable.bg_popup_notification_top_left);
        backgroundResIds.put(Gravity.TOP | Gravity.CENTER_HORIZONTAL, R.drawable.bg_popup_notification_top_center);
        backgroundResIds.put(Gravity.TOP | Gravity.RIGHT, R.drawable.bg_popup_notification_top_right);
        backgroundResIds.put(Gravity.LEFT | Gravity.CENTER_VERTICAL, 0);
        backgroundResIds.put(Gravity.CENTER, 0);
        backgroundResIds.put(Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0);
        backgroundResIds.put(Gravity.BOTTOM, R.drawable.bg_popup_notification_bottom_center);
        backgroundResIds.put(Gravity.BOTTOM | Gravity.LEFT, R.drawable.bg_popup_notification_bottom_left);
        backgroundResIds.put(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, R.drawable.bg_popup_notification_bottom_center);
        backgroundResIds.put(Gravity.BOTTOM | Gravity.RIGHT, R.drawable.bg_popup_notification_bottom_right);
    }

    /**
     * 状态栏适配Flag
     */
    public enum FitSystemWindowMode {
        FIT_TOP,        // 适配顶部状态栏
        FIT_BOTTOM,     // 适配底部导航按钮
        FIT_TOP_BOTTOM, // 同时适配顶部状态栏和底部导航按钮
    }

    /**
     * 点击外部区域点击监听接口
     */
    public interface OuterClickListener {
        /**
         * 点击
         *
         * @param view         点击View
         * @param notification 通知
         * @return 若返回false，则自动隐藏通知
         */
        boolean onClick(View view, PopupNotification notification);
    }

    /**
     * 无标记点击范围内点击监听接口
     * 标记了标记的View或是{@link PopupNotification.Builder#putClickListener(int, TargetClickListener)}中的标记的View点击无效
     */
    public interface InnerClickListener {
        /**
         * 点击
         *
         * @param view         点击View
         * @param notification 通知
         * @return 若返回false，则自动隐藏通知
         */
        boolean onClick(View view, PopupNotification notification);
    }

    /**
     * 点击标记的目标View监听接口
     */
    public interface TargetClickListener {
        /**
         * 目标View点击
         *
         * @param view         点击View
         * @param notification 通知
         * @return 若返回false，则自动隐藏通知
         */
        boolean onClick(View view, PopupNotification notification);
    }

    /**
     * 隐藏之前的拦截调用
     */
    public interface DismissInterceptor {
        boolean intercept(PopupNotification notification);
    }

    /**
     * 隐藏事件
     */
    public interface OnDismissListener {
        void onVisibilityChanged(int visibility, PopupNotification notification);
    }

    /**
     * Fluent builder: each setter returns this. Content setters and placement setters each clear
     * their rivals, so the last call in each group wins.
     */
    public static class Builder {
        /**
         * Keys are either Integer view ids or View instances; a repeated key replaces its earlier
         * listener.
         */
        private final Map<Object, TargetClickListener> clickTargets = new HashMap<>();
        /**
         * Held weakly so a pending builder does not keep the activity alive; build() returns null
         * once it is gone.
         */
        private WeakReference<Activity> activityRef;
        private ViewGroup parent;
        private FrameLayout container;
        private View anchor;
        private View contentView;
        private int contentLayoutRes;
        private CharSequence text;
        private int textRes;
        private long duration;
        private boolean cancelable;
        private Animator showAnimator;
        private Animator hideAnimator;
        private OnDismissListener dismissCallback;
        private OuterClickListener outsideClickListener;
        private InnerClickListener innerClickListener;

        private boolean outsideDismissible;
        private DismissInterceptor dismissInterceptor;
        private FitSystemWindowMode fitMode;

        /**
         * Layout gravity of the content inside the container; -1 keeps whatever gravity the
         * content's own layout params carry.
         */
        private int gravity = -1;
        private Point offset;
        /**
         * Side of the anchor on which the popup is placed; -1 means no anchored placement, and
         * Gravity.NO_GRAVITY lets computeOffset choose the side.
         */
        private int anchorGravity = -1;
        /**
         * Added to the translation once, on the first positioning pass.
         */
        private final Point extraOffset = new Point();

        private Builder(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        public static Builder create(Activity activity) {
            return new Builder(activity);
        }

        public Builder setInnerClickListener(InnerClickListener listener) {
            innerClickListener = listener;
            return this;
        }

        /**
         * An id of 0 is ignored; the id is resolved inside the content view during build().
         */
        public Builder putClickListener(@IdRes int clickId, TargetClickListener listener) {
            if (clickId != 0) {
                clickTargets.put(clickId, listener);
            }
            return this;
        }

        /**
         * The view is used directly, so it may lie outside the content view.
         */
        public Builder putClickListener(@Nullable View view, TargetClickListener listener) {
            if (view != null) {
                clickTargets.put(view, listener);
            }
            return this;
        }

        public Builder setAnchor(@Nullable View anchor) {
            return setAnchor(anchor, Gravity.NO_GRAVITY);
        }

        /**
         * A non-null anchor drops any container gravity and anchor point. A null anchor keeps them
         * and only updates anchorGravity.
         */
        public Builder setAnchor(@Nullable View anchor, int gravity) {
            if (anchor != null) {
                this.gravity = -1;
                offset = null;
            }
            this.anchor = anchor;
            anchorGravity = gravity;
            return this;
        }

        /**
         * Targets a fixed screen point instead of a view; computeOffset treats it as a zero-size
         * target.
         */
        public Builder setAnchorPoint(int x, int y, int gravity) {
            anchor = null;
            this.gravity = -1;
            anchorGravity = gravity;
            offset = new Point(x, y);
            return this;
        }

        /**
         * Passing -1 keeps any anchor. Any other value switches to plain gravity placement and
         * removes the anchor.
         */
        public Builder setGravity(int gravity) {
            if (gravity != -1) {
                this.anchor = null;
                anchorGravity = -1;
                offset = null;
            }
            this.gravity = gravity;
            return this;
        }

        public Builder setOffset(int xOffset, int yOffset) {
            extraOffset.set(xOffset, yOffset);
            return this;
        }

        /**
         * Highest-precedence content; a null argument only clears this field and leaves the layout
         * or text settings alone.
         */
        public Builder setContentView(View contentView) {
            if (contentView != null) {
                contentLayoutRes = 0;
                textRes = 0;
                text = null;
            }
            this.contentView = contentView;
            return this;
        }

        /**
         * A non-zero layout replaces any content view or text; the layout is inflated into the
         * container during build().
         */
        public Builder setContentLayout(@LayoutRes int layoutRes) {
            if (layoutRes != 0) {
                contentView = null;
                textRes = 0;
                text = null;
            }
            contentLayoutRes = layoutRes;
            return this;
        }

        /**
         * Resolved to text only when no explicit text is set and no content view or layout takes
         * precedence.
         */
        public Builder setTextRes(@StringRes int textRes) {
            if (textRes != 0) {
                text = null;
                contentLayoutRes = 0;
                contentView = null;
            }
            this.textRes = textRes;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setDismissInterceptor(DismissInterceptor interceptor) {
            dismissInterceptor = interceptor;
            return this;
        }

        public Builder setFitMode(FitSystemWindowMode mode) {
            fitMode = mode;
            return this;
        }

        @Nullable
        public PopupNotification build() {
            // The activity may have been collected since create(); the caller then gets null and
            // nothing is inflated.
            final Activity activity = activityRef.get();
            if (activity == null) {
                return null;
            }
            // Defaults to the decor view, which lets updatePosition apply both the status bar and
            // the navigation bar fit.
            if (parent == null) {
                parent = (ViewGroup) activity.getWindow().getDecorView();
            }
            // Inflated against the parent only for its layout params; attachToRoot is false, so
            // attaching is left to the show path.
            container = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.popup_notification, parent, false);
            if (contentView == null && contentLayoutRes != 0) {
                contentView = LayoutInflater.from(activity).inflate(contentLayoutRes, container, false);
            }
            // Custom content replaces the default text view that the container layout provides.
            if (contentView != null) {
                container.removeAllViews();
                container.addView(contentView);
            } else {
                // Fallback to the built-in text view; with text null and textRes 0 it is shown
                // with null text.
                contentView = container.findViewById(R.id.popup_notification_text);
                if (text == null && textRes != 0) {
                    text = activity.getText(textRes);
                }
                ((TextView) contentView).setText(text);
            }

            // Copies the content's existing layout params into FrameLayout params, keeping margins
            // and gravity when they already are FrameLayout params, and falls back to
            // wrap_content.
            ViewGroup.LayoutParams source = contentView.getLayoutParams();
            FrameLayout.LayoutParams params;
            if (source instanceof FrameLayout.LayoutParams) {
                params = new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) source);
                params.gravity = ((FrameLayout.LayoutParams) source).gravity;
            } else if (source != null) {
                params = new FrameLayout.LayoutParams(source);
            } else {
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            if (gravity != -1) {
                params.gravity = gravity;
            }
            contentView.setLayoutParams(params);

            // Argument order matters: the container becomes the popup's anchor, the content its
            // popupView, the builder's anchor its targetView, offset its targetPoint and
            // anchorGravity its gravity.
            PopupNotification popup = new PopupNotification(activityRef, parent, container, contentView, duration, showAnimator, hideAnimator, dismissCallback, cancelable, dismissInterceptor, outsideDismissible, fitMode, anchor, offset, anchorGravity, extraOffset);
            // Clicks inside the content dismiss unless the inner listener exists and returns true.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (innerClickListener == null || !innerClickListener.onClick(v, popup)) {
                        PopupNotificationManager.getInstance().dismiss(popup);
                    }
                }
            });
            // Clicks on the container area around the content are treated as outside clicks with
            // the same dismiss rule.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (outsideClickListener == null || !outsideClickListener.onClick(v, popup)) {
                        PopupNotificationManager.getInstance().dismiss(popup);
                    }
                }
            });
            // Registered after the content listener, so a target that is the content view itself
            // replaces the inner click handling.
            for (Map.Entry<Object, TargetClickListener> entry : clickTargets.entrySet()) {
                Object key = entry.getKey();
                final View targetView;
                if (key instanceof View) {
                    targetView = (View) key;
                } else if (key instanceof Integer) {
                    // Id keys are looked up only within the content view; an id that is not found
                    // is skipped silently.
                    targetView = contentView.findViewById((Integer) key);
                } else {
                    targetView = null;
                }
                final TargetClickListener value = entry.getValue();
                if (targetView != null) {
                    // A null listener for a target means a click on it simply dismisses.
                    targetView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (value == null || !value.onClick(v, popup)) {
                                PopupNotificationManager.getInstance().dismiss(popup);
                            }
                        }
                    });
                }
            }
            // show
            container.setVisibility(View.INVISIBLE);
            // Positioning needs measured sizes and screen locations, so it waits for a layout pass
            // that gives the container a real height, and the container is kept invisible until
            // then to avoid a visible jump.
            container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (container.getHeight() > 0) {
                        // Removed first so the translation, which accumulates, is applied only
                        // once.
                        container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        popup.updatePosition(true);
                        // Posted so the view becomes visible after the new translation has taken
                        // effect in the next frame.
                        container.post(new Runnable() {
                            @Override
                            public void run() {
                                container.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            });
            return popup;
        }

        /**
         * Returns false when the activity is gone or the manager refuses the popup.
         */
        public boolean show() {
            PopupNotification popup = build();
            return popup != null && PopupNotificationManager.getInstance().show(popup);
        }
    }

    /**
     * Placement side relative to the target; computeOffset overwrites Gravity.NO_GRAVITY with the
     * side it chooses, so later passes reuse that choice.
     */
    private int gravity = -1;
    final WeakReference<Activity> activityRef;
    /**
     * The FrameLayout container from the builder, not the builder's anchor view.
     */
    final View anchor;
    /**
     * The content view that is translated into position.
     */
    final View popupView;
    final ViewGroup parent;
    final OnDismissListener dismissListener;
    final Animator hideAnimator;
    final Animator showAnimator;
    final boolean cancelable;
    final long duration;
    final DismissInterceptor dismissInterceptor;
    final boolean outsideDismissible;
    private FitSystemWindowMode fitMode;
    /**
     * Builder's anchor view; when both are set, it takes precedence over targetPoint in
     * computeOffset.
     */
    private View targetView;
    private Point targetPoint;
    private Point extraOffset;

    private PopupNotification(WeakReference<Activity> activityRef, ViewGroup parent, View anchor, View popupView, long duration,
                              Animator showAnimator, Animator hideAnimator, OnDismissListener dismissListener, boolean cancelable,
                              DismissInterceptor dismissInterceptor, boolean outsideDismissible, FitSystemWindowMode fitMode,
                              View targetView, Point targetPoint, int gravity, Point extraOffset) {
        this.activityRef = activityRef;
        this.parent = parent;
        this.anchor = anchor;
        this.popupView = popupView;
        this.duration = duration;
        this.showAnimator = showAnimator;
        this.hideAnimator = hideAnimator;
        this.dismissListener = dismissListener;
        this.cancelable = cancelable;
        this.dismissInterceptor = dismissInterceptor;
        this.outsideDismissible = outsideDismissible;
        this.fitMode = fitMode;
        this.targetView = targetView;
        this.targetPoint = targetPoint;
        this.gravity = gravity;
        this.extraOffset = extraOffset;
    }

    /**
     * Whether the popup is on screen (its anchor is attached by the manager until the dismissal
     * ends). Showing goes through the Builder's show().
     */
    public boolean isShowing() {
        return anchor != null && anchor.getParent() != null;
    }

    /**
     * 隐藏
     */
    public boolean canDismiss() {
        // Returns whatever the manager's dismiss reports, so the result tells whether the
        // dismissal went ahead.
        return PopupNotificationManager.getInstance().dismiss(this);
    }

    /**
     * Adds to the current translation rather than setting it, so each call shifts the content
     * further; checkMode also adds the builder's extra offset and is true only on the first
     * positioning pass from build().
     */
    void updatePosition(boolean checkMode) {
        Activity activity = activityRef.get();
        if (activity != null) {
            if (fitMode != null) {
                View decorView = activity.getWindow().getDecorView();
                View contentView = decorView.findViewById(android.R.id.content);
                // System bar fitting applies only when the popup lives directly in the decor view
                // or the content frame.
                if (parent == decorView || parent == contentView) {
                    boolean changed = false;
                    int paddingLeft = anchor.getPaddingLeft();
                    int paddingTop = anchor.getPaddingTop();
                    int paddingRight = anchor.getPaddingRight();
                    int paddingBottom = anchor.getPaddingBottom();
                    if ((fitMode == FitSystemWindowMode.FIT_TOP || fitMode == FitSystemWindowMode.FIT_TOP_BOTTOM)) {
                        // A content frame top of 0 means the window draws under the status bar, so
                        // the status bar height is used instead.
                        paddingTop = contentView.getTop() == 0 ? StatusBarUtils.getStatusBarHeight(activity) : contentView.getTop();
                        changed = paddingTop != anchor.getPaddingTop();
                    }
                    if (parent == decorView && (fitMode == FitSystemWindowMode.FIT_BOTTOM || fitMode == FitSystemWindowMode.FIT_TOP_BOTTOM)) {
                        // The gap below the content frame is the navigation bar area, e.g. decor
                        // height 1920 and content bottom 1800 give a bottom padding of 120.
                        paddingBottom = decorView.getHeight() - contentView.getBottom();
                        changed |= paddingBottom != anchor.getPaddingBottom();
                    }
                    if (changed) {
                        anchor.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                        // Relayout is posted so it runs after the padding change has been queued,
                        // letting the content settle inside the new padding.
                        anchor.post(new Runnable() {
                            @Override
                            public void run() {
                                popupView.requestLayout();
                            }
                        });
                    }
                }
            }
            Point tempOffset = new Point();
            // Only anchored popups are moved here; gravity-only popups rely on layout gravity and
            // get just the extra offset.
            if ((targetView != null || targetPoint != null) && gravity != -1) {
                computeOffset(activity, tempOffset);
            }
            float x = popupView.getTranslationX();
            float y = popupView.getTranslationY();
            x += tempOffset.x;
            y += tempOffset.y;
            if (checkMode) {
                x += extraOffset.x;
                y += extraOffset.y;
            }
            popupView.setTranslationX(x);
            popupView.setTranslationY(y);
        }
    }

    /**
     * Adds to basePoint the shift that brings the popup from its current screen position to the
     * chosen side of the target. For the text bubble the horizontal edge is pulled in by half the
     * arrow drawable's width so the arrow lands on the target's centre.
     */
    private void computeOffset(Activity activity, Point basePoint) {
        int extraSize = 0;
        if (popupView.getId() == R.id.popup_notification_text) {
            Drawable bg = activity.getResources().getDrawable(R.drawable.bg_popup_notification_square);
            extraSize = bg.getIntrinsicWidth() / 2;
        }
        int[] viewPoint = new int[2];
        // Screen coordinates already include the current translation, so the computed shift is
        // relative to where the popup is now.
        popupView.getLocationOnScreen(viewPoint);
        int[] targetPoint = new int[2];
        if (targetView != null) {
            targetView.getLocationOnScreen(targetPoint);
        } else if (this.targetPoint != null) {
            targetPoint[0] = this.targetPoint.x;
            targetPoint[1] = this.targetPoint.y;
        }
        int[] baseLocation = new int[2];
        parent.getLocationOnScreen(baseLocation);
        int targetWidth = targetView != null ? targetView.getWidth() : 0;
        int targetHeight = targetView != null ? targetView.getHeight() : 0;
        Point point = new Point();
        // 未指定方向时，按目标所在区域选择相反方向并保存
        if (gravity == Gravity.NO_GRAVITY) {
            // Target centre relative to the parent; the popup goes toward the opposite side so it
            // stays on screen.
            int px = targetPoint[0] - baseLocation[0] + targetWidth / 2;
            int py = targetPoint[1] - baseLocation[1] + targetHeight / 2;
            int width = parent.getWidth();
            int height = parent.getHeight();
            // Example: parent width 900 and target centre x 100 (below 300) in the upper half give
            // BOTTOM|RIGHT, placing the popup below the target and extending to the right.
            if (px < width / 3) {
                if (py < height / 2) {
                    gravity |= Gravity.BOTTOM | Gravity.RIGHT;
                } else {
                    gravity |= Gravity.TOP | Gravity.RIGHT;
                }
            } else if (px < width / 3 * 2) {
                if (py < height / 2) {
                    gravity |= Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                } else {
                    gravity |= Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                }
            } else {
                if (py < height / 2) {
                    gravity |= Gravity.BOTTOM | Gravity.LEFT;
                } else {
                    gravity |= Gravity.TOP | Gravity.LEFT;
                }
            }
        }
        // A point target has no view to read a direction from, so left-to-right (0) is assumed
        // when START/END are resolved.
        int layoutDirection = targetView != null ? ViewCompat.getLayoutDirection(targetView) : 0;
        int absHorizontalGravity = Gravity.getAbsoluteGravity(gravity, layoutDirection) & Gravity.HORIZONTAL_GRAVITY_MASK;
        int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        switch (absHorizontalGravity) {
            case Gravity.CENTER_HORIZONTAL:
                point.x = targetPoint[0] + targetWidth / 2;
                // Centres the popup horizontally on the target centre.
                basePoint.x += point.x - viewPoint[0] - popupView.getWidth() / 2;
                break;
            case Gravity.RIGHT:
                point.x = targetPoint[0] + targetWidth;
                // Puts the popup's left edge extraSize left of the target centre. Example: target
                // x 200 width 100, popup x 50, extraSize 12 give a shift of 300-50-12-50 = 188, so
                // the left edge moves to 238.
                basePoint.x += point.x - viewPoint[0] - extraSize - targetWidth / 2;
                break;
            default:
                point.x = targetPoint[0];
                // Covers LEFT and no horizontal bits: the popup's right edge ends extraSize right
                // of the target centre.
                basePoint.x += point.x - viewPoint[0] - popupView.getWidth() + extraSize + targetWidth / 2;
                break;
        }
        switch (verticalGravity) {
            case Gravity.CENTER_VERTICAL:
                point.y = targetPoint[1] + targetHeight / 2;
                basePoint.y += point.y - viewPoint[1] - popupView.getHeight() / 2;
                break;
            case Gravity.BOTTOM:
                point.y = targetPoint[1] + targetHeight;
                // Puts the popup's top at the target's bottom edge.
                basePoint.y += point.y - viewPoint[1];
                break;
            default:
                point.y = targetPoint[1];
                // Covers TOP and no vertical bits: the popup's bottom sits on the target's top
                // edge.
                basePoint.y += point.y - viewPoint[1] - popupView.getHeight();
                break;
        }

        if (popupView.getId() == R.id.popup_notification_text) {
            // Only the built-in text view gets an arrow background, chosen from the side actually
            // used.
            int bgRes = backgroundResIds.get(absHorizontalGravity | verticalGravity);
            if (bgRes != 0) {
                popupView.setBackgroundResource(bgRes);
            }
        }

    }
}
