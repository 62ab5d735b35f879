package com.ss.android.essay.base.pm.model;

/**
 * A row of the session list that stands for no peer (a system notice); the list shows it with
 * SystemSessionHolder.
 */
public class PlaceholderConversation extends Conversation {
    public PlaceholderConversation(long id, String title, String content) {
        super(id, title, null);
        setSummary(content, 0, 0);
    }
}
