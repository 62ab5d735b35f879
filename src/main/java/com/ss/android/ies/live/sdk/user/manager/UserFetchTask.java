package com.ss.android.ies.live.sdk.user.manager;

import java.util.concurrent.Callable;

/** Fetches a user from the given address; the task's result is the User. */
public class UserFetchTask implements Callable {
    final CurrentUserManager owner;
    final String uri;

    UserFetchTask(CurrentUserManager owner, String uri) {
        this.owner = owner;
        this.uri = uri;
    }

    @Override
    public Object call() throws Exception {
        return UserApi.fetchUser(this.uri);
    }
}
