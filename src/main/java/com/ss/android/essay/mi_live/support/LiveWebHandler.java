package com.ss.android.essay.mi_live.support;

/**
 * A page's handler for a live web request (a charge): the live service reports to it as to any
 * JsEventSender.
 */
public interface LiveWebHandler extends JsEventSender {
}
