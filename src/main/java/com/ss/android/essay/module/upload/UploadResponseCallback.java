/*
 * Turns the outcome of one enqueued upload call into UploadCallback events. A successful response
 * delivers its body to onSuccess; a transport failure on a live call, or a non-success HTTP
 * status, goes to UploadHelper.handleFailure, which may try the next item. A cancelled call goes
 * straight to the callback's onFailure.
 */
package com.ss.android.essay.module.upload;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_upload.UploadRequest;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 回调接口实现
 */
public final class UploadResponseCallback implements Callback {
    public static ChangeQuickRedirect changeQuickRedirect;
    final UploadCallback callback;
    final UploadRequest request;
    final String url;
    final Map params;

    UploadResponseCallback(UploadCallback callback, UploadRequest request, String url, Map params) {
        this.callback = callback;
        this.request = request;
        this.url = url;
        this.params = params;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (PatchProxy.isSupport(new Object[]{call, e}, this, changeQuickRedirect, false, 22,
                new Class[]{Call.class, IOException.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{call, e}, this, changeQuickRedirect, false, 22,
                    new Class[]{Call.class, IOException.class}, void.class);
            return;
        }
        // A cancelled call is not sent again to the next item.
        if (call.isCanceled()) {
            // OkHttpUploadTask neither retries nor reports this once its canceled flag is set.
            if (callback != null) callback.onFailure(request.getPath(), e);
            return;
        }
        // url is the address that failed, passed on for the link selector report.
        UploadHelper.handleFailure(callback, request, url, params, e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (PatchProxy.isSupport(new Object[]{call, response}, this, changeQuickRedirect, false, 23,
                new Class[]{Call.class, Response.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{call, response}, this, changeQuickRedirect, false, 23,
                    new Class[]{Call.class, Response.class}, void.class);
            return;
        }

        // The body is read fully first, whatever the status; string() consumes and closes it, and
        // a read error is thrown back to OkHttp.
        String r = response.body().string();
        if (response.isSuccessful()) {
            if (callback != null) callback.onSuccess(request.getPath(), r);
        } else {
            // Any status outside 200 to 299 is treated as a failure with a null exception, so a
            // final onFailure may carry null.
            UploadHelper.handleFailure(callback, request, url, params, null);
        }
    }
}
