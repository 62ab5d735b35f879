package com.ss.android.essay.base.detail.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebView;

/**
 * Drops the up event of a tap that comes too soon after the previous one, and all move events, so
 * the page never scrolls from a drag.
 */
public class EssayAdWebView extends WebView {

    private long                       lastTouchTime;

    public EssayAdWebView(Context context){
        super(context);
        // Starting at 0 means the first up event is always passed on.
        this.lastTouchTime = 0L;
    }

    public EssayAdWebView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.lastTouchTime = 0L;
    }

    // Swallows move events and any up event that follows the previous one within the double-tap timeout
    @Override
    public boolean dispatchTouchEvent(MotionEvent event){
        boolean handled = true;
        // The time is stored even when the event is dropped, so a run of
        // quick taps stays blocked while each follows the last within the timeout.
        if((long)event.getAction() == MotionEvent.ACTION_UP){
            long now = System.currentTimeMillis();
            if(now - this.lastTouchTime <= (long)ViewConfiguration.getDoubleTapTimeout()){
                this.lastTouchTime = now;
            } else{
                this.lastTouchTime = now;
                handled = super.dispatchTouchEvent(event);
            }
        } else{
            // A move is consumed without reaching the WebView, while down,
            // cancel and other actions go through.
            if((long)event.getAction() != MotionEvent.ACTION_MOVE) return super.dispatchTouchEvent(event);
        }
        return handled;
    }
}
