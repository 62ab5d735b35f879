/*
 * A FrameLayout that turns changes in its own height into soft-keyboard shown and hidden
 * callbacks, and catches the Back key before the input method sees it. onSizeChanged and
 * dispatchKeyEventPreIme both post their work through the shared WeakHandler. As a result, the
 * single registered OnImeEventListener is called on a later pass of the message loop rather than
 * in the middle of layout or key dispatch. The listener field is read again when each posted task
 * runs, so clearing it in between drops the pending callback.
 */
package com.ss.android.essay.base.widget;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.WeakHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * It implements WeakHandler.IHandler only so it can own a WeakHandler; all work travels as posted
 * Runnables, not as messages.
 */
public class ImeFrameLayout extends FrameLayout implements WeakHandler.IHandler {

    /**
     * Checked by every PatchProxy.isSupport guard in this class. When it supplies a replacement
     * for a method, that method returns the dispatched result and skips its own body.
     */
    public static ChangeQuickRedirect patchRedirect;
    private WeakHandler handler = new WeakHandler(this);
    /**
     * Each callback runs on the handler's thread, after a height change or after a complete Back
     * press and release.
     */
    public interface OnImeEventListener {
        void onImeHidden();
        void onImeShown();
        void onBackPressed();
    }

    public ImeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImeFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ImeFrameLayout(Context context) {
        super(context);
    }

    /**
     * While this is null, onSizeChanged posts nothing, and a tracked Back release is still
     * consumed but calls nothing.
     */
    OnImeEventListener listener;
    public void setOnImeEventListener(OnImeEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSizeChanged(int w, final int h, int oldw, final int oldh) {
        if (PatchProxy.isSupport(new Object[]{new Integer(w), new Integer(h), new Integer(oldw), new Integer(oldh)}, this, patchRedirect, false, 4953, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(w), new Integer(h), new Integer(oldw), new Integer(oldh)}, this, patchRedirect, false, 4953, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        super.onSizeChanged(w, h, oldw, oldh);
        if (Logger.debug()) {
            Logger.d("ImeFrameLayout",
                String.format("h-oldh=%d,     (w=%d, h=%d, oldw=%d, oldh=%d)", h-oldh, w, h, oldw, oldh));
        }
        // The listener is checked here and again inside run(), because it can change before the
        // posted task executes.
        if (listener != null){
            handler.post(new Runnable() {

                public void run() {
                    if (listener == null) {
                        return;
                    }
                    // The layout shrinks when the soft keyboard opens and grows back when it closes.
                    if (h < oldh) {
                        listener.onImeShown();
                    } else if (h > oldh) {
                        listener.onImeHidden();
                    }
                }
            });
        }
    }

    @Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, patchRedirect, false, 4954, new Class[]{KeyEvent.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{event}, this, patchRedirect, false, 4954, new Class[]{KeyEvent.class}, Boolean.TYPE)).booleanValue();
        }
        if (Logger.debug()) Logger.d("ImeFrameLayout", "dispatchKeyEventPreIme("+event+")");
        // Back is tracked from DOWN to UP through the dispatcher state, so only a full press that
        // started on this view fires onBackPressed. Both events return true and stop there.
        // Repeated DOWNs, a cancelled UP or an untracked UP go to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				KeyEvent.DispatcherState state = getKeyDispatcherState();
				if (state != null) {
						if (event.getAction() == KeyEvent.ACTION_DOWN
										&& event.getRepeatCount() == 0) {
								state.startTracking(event, this);
								return true;
						} else if (event.getAction() == KeyEvent.ACTION_UP
										&& !event.isCanceled() && state.isTracking(event)) {
								handler.post(new Runnable() {

                                    @Override
									public void run() {
											if (listener != null) {
													listener.onBackPressed();
											}
									}
								});
								return true;
						}
				}
		}
		return super.dispatchKeyEventPreIme(event);
}

    final
    int getWindowHeight() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4955, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4955, new Class[0], Integer.TYPE)).intValue();
        }
        final WindowManager windowManager = (WindowManager) getContext()
            .getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getHeight();
    }

    @Override
    public void handleMsg(Message msg) {
    }

}
