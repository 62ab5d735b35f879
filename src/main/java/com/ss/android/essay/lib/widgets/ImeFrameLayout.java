/*
 * A FrameLayout that reports soft-keyboard show and hide events and back-key presses to a single
 * listener. Height changes are turned into keyboard events by comparing the old and new height
 * against a fifth of the display height. The back key is intercepted before the input method sees
 * it. Both kinds of report are posted to a CallbackHandler rather than called inside layout or key
 * dispatch.
 */
package com.ss.android.essay.lib.widgets;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ss.android.common.util.CallbackHandler;
import com.ss.android.common.util.Logger;

public class ImeFrameLayout extends FrameLayout implements CallbackHandler.Callback {
    public static interface ImeEventListener {
        public void onImeShown();
        public void onImeHidden();
        public void onBackKeyPressed();
    }

    /**
     * Package-visible so the posted runnables can read it. Each call to the setter replaces the
     * previous listener.
     */
    ImeEventListener listener;

	public ImeFrameLayout(Context context) {
		super(context);
	}

	public ImeFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImeFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    public void setOnImeEventListener(ImeEventListener l) {
        this.listener = l;
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {    	
    	super.onSizeChanged(w, h, oldw, oldh);

    	if(Logger.debug())
    	Logger.d("ImeFrameLayout", String.format("h-oldh=%d,     (w=%d, h=%d, oldw=%d, oldh=%d)", h-oldh, w, h, oldw, oldh));

        if (listener != null) {
            // The listener is checked here and again when the runnable runs, because it may be
            // cleared in between.
            handler.post(new SizeChangedRunnable(this, oldh, h));
        }
    }

    /**
     * Only runnables are posted through it, and handleMsg below does nothing.
     */
    private CallbackHandler handler = new CallbackHandler(this);

    @Override
    public void handleMsg(Message msg) {

    }
    
    static class SizeChangedRunnable implements Runnable {
    	private final int oldh;
    	private final int h;
    	private final ImeFrameLayout layout;
    	
    	SizeChangedRunnable(ImeFrameLayout layout, int oldh, int h)
    	{
    		this.layout = layout;
    		this.oldh = oldh;
    		this.h = h;
    	}
    	
    	@Override
    	public void run() {
    		final ImeFrameLayout self = layout;
    		if (self.listener == null) {
    			return;
    		}
    		// On a 1920 px display the threshold is 384. A shrink from 1800 to 1000 (800 px)
    		// reports shown, and the reverse reports hidden. A zero old height blocks the shown
    		// report, and a zero new height blocks the hidden one.
    		final int threshold = (int)(self.getWindowHeight() * 0.2);
    		if (oldh != 0 && oldh - h > threshold) {
    			self.listener.onImeShown();
    		} else if (h != 0 && h - oldh > threshold) {
    			self.listener.onImeHidden();
    		}
    	}
    }
    
    static class BackKeyRunnable implements Runnable {
    	private final ImeFrameLayout layout;
    	BackKeyRunnable(ImeFrameLayout layout)
    	{
    		this.layout = layout;
    	}
    	
		@Override
		public void run() {
			layout.listener.onBackKeyPressed();			
		}
    }
    
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
    	if(Logger.debug())Logger.d("ImeFrameLayout", "dispatchKeyEventPreIme("+event+")");

    	// Back is tracked on its first, non-repeat down and acted on only for a matching,
    	// uncancelled up, so one press is reported once. Both events are consumed here, so neither
    	// reaches the input method.
    	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            KeyEvent.DispatcherState state = getKeyDispatcherState();
            if (state != null) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getRepeatCount() == 0) {
                	state.startTracking(event, this);
                    return true;
                }
                else if (event.getAction() == KeyEvent.ACTION_UP
                        && !event.isCanceled() && state.isTracking(event)) {
                    handler.post(new BackKeyRunnable(this));
                    return true;
                }
            }
    	}
    	
    	return super.dispatchKeyEventPreIme(event);
    }

    /**
     * Uses the display height rather than this view's height, so the threshold does not change as
     * the layout resizes.
     */
    final int getWindowHeight() {
    	return ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
    }

}
