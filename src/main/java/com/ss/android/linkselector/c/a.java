package com.ss.android.linkselector.c;

/**
 * Listens to the link selector's events.
 */
public interface a {

    void a(LinkSelectorEvent event);
}
