/*
 * A FollowView that can also be asked to refresh its list.
 */
package com.ss.android.ugc.live.core.ui.follow.view;

public interface FollowListView extends FollowView {
    public abstract void refresh();
}
