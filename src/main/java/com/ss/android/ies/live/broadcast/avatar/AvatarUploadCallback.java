/*
 * Turns the outcome of an avatar upload into messages on the owning AvatarUploader's handler.
 * Message 1 carries an AvatarUri built from the server's data.avatar_url, and message 2 signals
 * any failure. onSuccess parses the body as JSON, and a rejected response, a missing data object
 * or malformed JSON all become message 2, as does onFailure. Each onSuccess or onFailure call
 * sends exactly one message, while start, progress and speed callbacks send none.
 */
package com.ss.android.ies.live.broadcast.avatar;

import android.os.Message;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.JsonApiThread;
import com.ss.android.essay.mi_upload.UploadListener;
import com.ss.android.ies.live.sdk.user.model.AvatarUri;

import org.json.JSONException;
import org.json.JSONObject;

public class AvatarUploadCallback implements UploadListener {
    public static ChangeQuickRedirect patchRedirect;
    final AvatarUploader owner;

    AvatarUploadCallback(AvatarUploader avatarUploader) {
        this.owner = avatarUploader;
    }

    @Override
    public void onSuccess(String url, String response) {
        // When PatchProxy reports a replacement for method 6138, the response is handled there
        // instead, and no handler message is sent from this body.
        if (PatchProxy.isSupport(new Object[]{url, response}, this, patchRedirect, false, 6138, new Class[]{String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{url, response}, this, patchRedirect, false, 6138, new Class[]{String.class, String.class}, Void.TYPE);
            return;
        }
        try {
            // A malformed body makes this constructor throw JSONException, which the catch below
            // turns into message 2.
            JSONObject json = new JSONObject(response);
            // Only a body that JsonApiThread.isSuccess accepts is searched for the avatar URL, and
            // any other body goes straight to message 2.
            if (JsonApiThread.isSuccess(json)) {
                JSONObject jsonObj = json.optJSONObject("data");
                // A success response without a data object is reported as an upload error.
                if (jsonObj != null) {
                    // optString returns a default instead of throwing, so a missing avatar_url
                    // still produces message 1 rather than an error.
                    String uri = jsonObj.optString("avatar_url");
                    Message message = this.owner.handler.obtainMessage(1);
                    AvatarUri avatarUri = new AvatarUri();
                    avatarUri.setUri(uri);
                    message.obj = avatarUri;
                    message.obj = avatarUri;
                    this.owner.handler.sendMessage(message);
                } else {
                    this.owner.handler.sendMessage(this.owner.handler.obtainMessage(2));
                }
            } else {
                Message msg = this.owner.handler.obtainMessage(2);
                this.owner.handler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Message msg = this.owner.handler.obtainMessage(2);
            this.owner.handler.sendMessage(msg);
        }
    }

    @Override
    public void onFailure(String url, int status, Throwable exception) {
        if (PatchProxy.isSupport(new Object[]{url, new Integer(status), exception}, this, patchRedirect, false, 6139, new Class[]{String.class, Integer.TYPE, Throwable.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{url, new Integer(status), exception}, this, patchRedirect, false, 6139, new Class[]{String.class, Integer.TYPE, Throwable.class}, Void.TYPE);
            return;
        }
        // Transport failures look the same to the handler as a rejected response: message 2 with
        // no payload, so status and exception are not passed on.
        Message msg = this.owner.handler.obtainMessage(2);
        this.owner.handler.sendMessage(msg);
    }

    @Override
    public void onStart(String url) {
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onSpeedUpdate(long totalSize, long uploadedSize, double time) {
    }
}
