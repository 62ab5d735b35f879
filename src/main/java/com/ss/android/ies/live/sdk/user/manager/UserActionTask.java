package com.ss.android.ies.live.sdk.user.manager;

import com.bytedance.ies.api.ApiRequest;
import com.ss.android.ies.live.sdk.user.model.AvatarUri;

import java.util.concurrent.Callable;

/**
 * Uploads the user's file at id (a local path, e.g. a new avatar) to uri, type being the upload's
 * size limit; the task's result is the uploaded image's AvatarUri.
 */
public class UserActionTask implements Callable {
    final CurrentUserManager owner;
    final String uri;
    final int type;
    final String id;

    UserActionTask(CurrentUserManager owner, String uri, int type, String id) {
        this.owner = owner;
        this.uri = uri;
        this.type = type;
        this.id = id;
    }

    @Override
    public Object call() throws Exception {
        return ApiRequest.uploadObject(this.uri, this.type, this.id, AvatarUri.class);
    }
}
