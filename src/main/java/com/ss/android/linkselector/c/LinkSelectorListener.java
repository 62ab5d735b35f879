package com.ss.android.linkselector.c;

/**
 * Listens to the link selector's events.
 */
public interface LinkSelectorListener {

    void onEvent(LinkSelectorEvent event);
}
