/*
 * Watches its own size changes and the back key to tell a single registered ImeEventListener when
 * the soft keyboard appears, disappears, or back is released. onSizeChanged compares the new
 * height with the previous one and with the display height, and dispatchKeyEventPreIme catches
 * back before the input method can consume it. Both paths post their listener calls through the
 * shared WeakHandler, so callbacks run on a later pass of the message loop rather than inside
 * layout or key dispatch. Every method first checks PatchProxy against patchRedirect and, when it
 * reports support, returns through the delegated call instead of running its own body.
 */
package com.ss.android.essay.baseview.feed.widget;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.WeakHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 处理输入法相关事件<br/>
 * 根据尺寸变化判断输入法的显示与隐藏：高度减少超过100像素视为显示，高度与窗口高度相差小于150像素视为隐藏。<br/>
 * 返回键在dispatchKeyEventPreIme中单独处理。<br/>
 */

public class ImeFrameLayout extends FrameLayout implements WeakHandler.HandlerCallback{

    public static ChangeQuickRedirect patchRedirect;
    /**
     * Only one listener is kept; a later setOnImeEventListener call replaces it, and null silences
     * all three callbacks.
     */
    private ImeEventListener imeEventListener;
    /**
     * This class uses it only for post(); the Runnables it queues are what deliver the listener
     * calls.
     */
    private WeakHandler handler = new WeakHandler(this);

    public ImeFrameLayout(Context context) {
        super(context);
    }

    public ImeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImeFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnImeEventListener(ImeEventListener listener) {
        this.imeEventListener = listener;
    }

    @Override
    public void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        if(PatchProxy.isSupport(new Object[]{new Integer(w), new Integer(h), new Integer(oldw), new Integer(oldh)}, this, patchRedirect, false, 10963, new Class[]{int.class, int.class, int.class, int.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{new Integer(w), new Integer(h), new Integer(oldw), new Integer(oldh)}, this, patchRedirect, false, 10963, new Class[]{int.class, int.class, int.class, int.class}, Void.TYPE);
            return;
        }
        super.onSizeChanged(w, h, oldw, oldh);
        if (Logger.debug()) Logger.d("ImeFrameLayout",
                String.format("h-oldh=%d,     (w=%d, h=%d, oldw=%d, oldh=%d)", h - oldh, w, h, oldw, oldh));
        // Posting defers the decision until after this layout pass; w, h, oldw and oldh are final
        // so the anonymous Runnable can capture them.
        if (imeEventListener != null) {
            handler.post(new Runnable() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10929, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10929, new Class[0], Void.TYPE);
                        return;
                    }
                    // A drop of more than 100 px counts as the keyboard opening, e.g. oldh 1920 to
                    // h 1100 gives 820.
                    if (oldh - h > 100) {
                        imeEventListener.onImeShown();
                    }
                    // oldh of 0 marks the first layout, which is ignored; otherwise a height
                    // within 150 px of the display height counts as closed, e.g. h 1920 on a 1920
                    // px display gives 0. The two checks are independent, so both callbacks can
                    // fire for one change.
                    if (oldh != 0 && getWindowHeight() - h < 150) {
                        imeEventListener.onImeHidden();
                    }
                }
            });
        }
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if(PatchProxy.isSupport(new Object[]{event}, this, patchRedirect, false, 10964, new Class[]{KeyEvent.class}, Boolean.TYPE)){
            return ((Boolean)PatchProxy.accessDispatch(new Object[]{event}, this, patchRedirect, false, 10964, new Class[]{KeyEvent.class}, Boolean.TYPE)).booleanValue();
        }
        if (Logger.debug()) Logger.d("ImeFrameLayout", "dispatchKeyEventPreIme(" + event + ")");
        // Handling back here, before the input method sees it, lets a back press be reported even
        // while the keyboard is up; without a dispatcher state the event falls through to default
        // handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            KeyEvent.DispatcherState state = getKeyDispatcherState();
            if (state != null) {
                // Only the first down (repeat count 0) starts tracking and is consumed;
                // auto-repeat downs fail both branches and go to super.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getRepeatCount() == 0) {
                    state.startTracking(event, this);
                    return true;
                } else if (event.getAction() == KeyEvent.ACTION_UP
                        && !event.isCanceled() && state.isTracking(event)) {
                    // Only an up that completes a tracked, uncancelled press reaches here, and the
                    // event is consumed even if no listener is set.
                    handler.post(new Runnable() {
                        public static ChangeQuickRedirect patchRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10879, new Class[0], Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10879, new Class[0], Void.TYPE);
                            } else if (imeEventListener != null) {
                                imeEventListener.onBackPressed();
                            }
                        }
                    });
                    return true;
                }
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    private int getWindowHeight() {
        if(PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10965, new Class[0], Integer.TYPE)){
            return ((Integer)PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10965, new Class[0], Integer.TYPE)).intValue();
        }
        // The reference is the full display height in pixels, not this view's parent or window
        // frame.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    /**
     * Callbacks always arrive from a Runnable posted on the WeakHandler, never directly from
     * layout or key dispatch.
     */
    public interface ImeEventListener {
        void onImeShown();

        void onImeHidden();

        void onBackPressed();
    }

    public void handleMsg(Message msg) {}

}
