package com.ss.android.essay.base.event;

/**
 * Asks the screen that hears it to open the publish page (a page's "openContribution" call posts
 * it; the ranking list opens the publish screen on it).
 */
public class OpenEssayEvent {
}
