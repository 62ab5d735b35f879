package com.ss.android.linkselector;

/**
 * The link selector under the name the upload helper and the player report through; the same
 * reports as LinkSelector.
 */
public class LinkSelectorReporter {
    private static final LinkSelectorReporter INSTANCE = new LinkSelectorReporter();

    public static LinkSelectorReporter getInstance() {
        return INSTANCE;
    }

    public void reportFailure(String url, Throwable error) {
        LinkSelector.getInstance().reportFailure(url, error);
    }
}
