/*
 * Carries a follow request's user id, URL and show source to TaskManager. call performs
 * FollowRequest.requestFollow and returns its FollowPair, and any exception it throws escapes.
 */
package com.ss.android.ugc.live.core.ui.follow.request;

import java.util.concurrent.Callable;

public class FollowTask implements Callable {
    final FollowManager owner;
    final long userId;
    final String url;
    final String showSource;
    FollowTask(FollowManager manager, long userId, String url, String showSource) {
        this.owner = manager;
        this.userId = userId;
        this.url = url;
        this.showSource = showSource;
    }

    @Override
    public Object call() throws Exception {
        return FollowRequest.requestFollow(this.userId, this.url, this.showSource);
    }
}
