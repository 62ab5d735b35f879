/*
 * Reports the result of an avatar request: an AvatarUri on success, or the exception.
 */
package com.ss.android.ies.live.broadcast.verify.ui;

import com.ss.android.ies.live.sdk.user.model.AvatarUri;

public interface AvatarCallback {
    void onAvatarFailed(Exception exc);

    void onAvatarReceived(AvatarUri avatarUri);
}
