package com.ss.android.essay.base.channel.listener;

/**
 * Told when the list of home channels has changed (CategoryManager, ChannelManager).
 */
public interface CategoryListener {
    void onCategoriesChanged();
}
