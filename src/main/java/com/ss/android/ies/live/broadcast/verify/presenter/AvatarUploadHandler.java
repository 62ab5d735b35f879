/*
 * Uploads an avatar image for the current user and turns the reply into view callbacks plus a
 * monitoring sample. uploadAvatar hands the image path and this object's WeakHandler to
 * CurrentUserManager.postUserAction. The reply comes back through handleMsg on that handler, which
 * calls onAvatarFailed or onAvatarReceived on the AvatarCallback. It then reports the same
 * error-rate event with 1 for a failure or 0 for a success, so the ratio of failed uploads can be
 * tracked.
 */
package com.ss.android.ies.live.broadcast.verify.presenter;

import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.broadcast.verify.ui.AvatarCallback;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.MonitorReporter;
import com.ss.android.ies.live.sdk.user.manager.CurrentUserManager;
import com.ss.android.ies.live.sdk.user.model.AvatarUri;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONObject;

public class AvatarUploadHandler implements WeakHandler.IHandler {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Created once in the constructor around this object and reused for every upload, so replies
     * to every uploadAvatar call arrive at handleMsg.
     */
    private WeakHandler handler;
    private AvatarCallback view;

    public AvatarUploadHandler(AvatarCallback avatarCallback) {
        this.view = avatarCallback;
        this.handler = new WeakHandler(this);
    }

    public void uploadAvatar(String path) {
        // If a hot patch is registered for this method, the patched body runs instead and the rest
        // is skipped; every method in these files opens with the same check.
        if (PatchProxy.isSupport(new Object[]{path}, this, patchRedirect, false, 6933, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{path}, this, patchRedirect, false, 6933, new Class[]{String.class}, Void.TYPE);
            return;
        }
        CurrentUserManager.getInstance().postUserAction(this.handler, "https://live.example/upload/image/", 4194304, path);
    }

    @Override
    public void handleMsg(Message message) {
        if (PatchProxy.isSupport(new Object[]{message}, this, patchRedirect, false, 6934, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{message}, this, patchRedirect, false, 6934, new Class[]{Message.class}, Void.TYPE);
        } else if (message.obj instanceof Exception) {
            this.view.onAvatarFailed((Exception) message.obj);
            Exception exception = (Exception) message.obj;
            // The app log maps the exception to an error code, and the full stack trace is
            // captured as text through a StringWriter. Both go into the payload of the failure
            // sample.
            int errorCode = LiveSDKContext.inst().getAppLog().getErrorCode(exception, null);
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            exception.printStackTrace(printWriter);
            String stackTrace = stringWriter.toString();
            printWriter.close();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("errorDesc", stackTrace);
                jsonObject.put("errorCode", errorCode);
            } catch (Exception e) {
            }
            MonitorReporter.reportEvent("hotsoon_avartar_upload_error_rate", 1, jsonObject);
        } else if (message.what == 111) {
            this.view.onAvatarReceived((AvatarUri) message.obj);
            MonitorReporter.reportEvent("hotsoon_avartar_upload_error_rate", 0, null);
        }
    }
}
