package com.ss.android.ies.live.sdk.user.profile;

import com.bytedance.ies.api.ApiRequest;
import com.ss.android.ies.live.sdk.user.model.AvatarUri;

import java.util.concurrent.Callable;

/**
 * Uploads the user's local file (path) to url, limit being the upload's size limit; the task's
 * result is the uploaded image's AvatarUri.
 */
class UserUpdateTask implements Callable {
    final CurrentUserManager owner;
    final String url;
    final int limit;
    final String path;

    UserUpdateTask(CurrentUserManager owner, String url, int limit, String path) {
        this.owner = owner;
        this.url = url;
        this.limit = limit;
        this.path = path;
    }

    @Override
    public Object call() throws Exception {
        return ApiRequest.uploadObject(this.url, this.limit, this.path, AvatarUri.class);
    }
}
