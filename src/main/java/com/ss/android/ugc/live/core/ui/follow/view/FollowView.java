/*
 * The screen contract for a follow list: loading, empty, error and load-more states, plus
 * showUsers for a page of users with hasMore and isRefresh flags.
 */
package com.ss.android.ugc.live.core.ui.follow.view;

import java.util.List;

public interface FollowView {

    public abstract void showLoading();

    public abstract void showUsers(List users, boolean hasMore, boolean isRefresh);

    public abstract void hideLoading();

    public abstract void showEmpty();

    public abstract void showLoadMore();

    public abstract void showError();
}
