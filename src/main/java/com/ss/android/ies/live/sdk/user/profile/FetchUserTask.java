package com.ss.android.ies.live.sdk.user.profile;

import com.ss.android.ies.live.sdk.user.manager.UserApi;

import java.util.concurrent.Callable;

/** Fetches a user from the given address; the task's result is the User. */
class FetchUserTask implements Callable {
    final CurrentUserManager owner;
    final String url;

    FetchUserTask(CurrentUserManager owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public Object call() throws Exception {
        return UserApi.fetchUser(this.url);
    }
}
