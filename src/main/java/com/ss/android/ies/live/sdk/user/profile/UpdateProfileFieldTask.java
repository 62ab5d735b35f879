package com.ss.android.ies.live.sdk.user.profile;

import com.ss.android.ies.live.sdk.user.manager.UserApi;

import java.util.concurrent.Callable;

/** Sends one profile field (key and value) to the server; the task's result is the updated User. */
class UpdateProfileFieldTask implements Callable {
    final CurrentUserManager owner;
    final String key;
    final String value;

    UpdateProfileFieldTask(CurrentUserManager owner, String key, String value) {
        this.owner = owner;
        this.key = key;
        this.value = value;
    }

    @Override
    public Object call() throws Exception {
        return UserApi.queryUser(this.key, this.value);
    }
}
