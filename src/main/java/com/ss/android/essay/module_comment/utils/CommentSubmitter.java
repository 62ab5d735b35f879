/*
 * Sends a user's pending comment to the server, first uploading any attached images one at a time.
 * submit picks an upload retry policy from a JSON config according to the network type, then
 * uploadNextImage handles the image at imageIndex. File URIs are uploaded through UploadManager,
 * and other URIs are exchanged for a URL by a GET request on a background thread. Each success
 * appends to uploadedUrls, advances imageIndex and posts message 10, and handleMsg turns that back
 * into another uploadNextImage call, so only one image is in flight at a time. Once every image is
 * done, the URLs are joined with commas and a PostCommentThread posts the comment. handleMsg
 * applies the outcome to the CommentRecord through CommentManager: style type 1 on message 1009,
 * and style type 2 on message 1010 or on message 11, which this class sends for every failure.
 */
package com.ss.android.essay.module_comment.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.CollectionUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.bytedance.ies.sm.ServiceLocator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.JsonCommonParams;
import com.ss.android.common.util.BaseConstants;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.essay.basemodel.essay.api.EssayApiUrls;
import com.ss.android.essay.basemodel.essay.login.LoginResultListener;
import com.ss.android.essay.mi_comment.CommentModuleService;
import com.ss.android.essay.mi_comment.delegate.CommentViewDelegate;
import com.ss.android.essay.mi_comment.data.CommentRecord;
import com.ss.android.essay.mi_upload.UploadConfigBase;
import com.ss.android.essay.mi_upload.UploadListener;
import com.ss.android.essay.mi_upload.UploadManager;
import com.ss.android.essay.mi_upload.UploadRequests;
import com.ss.android.essay.mi_upload.UploadUrl;
import com.ss.android.essay.module_comment.network.PostCommentThread;
import com.ss.android.newmedia.AppDownloadUtils;
import com.ss.android.sdk.EssayMonitor;
import com.ss.android.sdk.data.CommentItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentSubmitter implements WeakHandler.HandlerCallback {
    /**
     * Consulted by PatchProxy.isSupport at the top of every method and callback before the normal
     * body runs.
     */
    public static ChangeQuickRedirect patchRedirect;

    // -----------------------------------评论处理部分---------------------------------------------
    private static final String urlToUriApi = BaseConstants.api("/neihan/file/url_to_uri/");
    /**
     * Messages posted by sendMessage, and by the PostCommentThread that receives this handler, are
     * delivered to handleMsg.
     */
    protected Handler handler;
    /**
     * Resolved once in the constructor from the comment view delegate; null when the host or its
     * view is missing.
     */
    protected Context context;
    protected CommentRecord commentHolder;
    private CommentModuleService commentHost;

    // -----------------------------------图片上传部分---------------------------------------------
    private int imageRetryCount;
    private long imageRetryMaxKb;
    /**
     * Holds one URL per finished image, in image order, and is cleared at the start of every image
     * submit.
     */
    private List<String> uploadedUrls = new ArrayList<String>();
    /**
     * Index into commentHolder.getImages() of the next image to handle; it advances only after
     * that image succeeds.
     */
    private int imageIndex;

    private UploadManager imageUploader;

    public CommentSubmitter(CommentRecord commentHolder) {
        handler = new WeakHandler(this);
        imageUploader = ServiceLocator.getService(UploadManager.class);
        commentHost = ServiceLocator.getService(CommentModuleService.class);
        // Must run after commentHost is assigned, because resolveContext reads it and would
        // otherwise return null.
        context = resolveContext();
        this.commentHolder = commentHolder;
    }

    /**
     * Returns the comment view delegate's context, or null when either the module service or its
     * view is unavailable.
     */
    private Context resolveContext() {
        CommentViewDelegate viewDelegate;
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6312, new Class[0], Context.class)) {
            return (Context) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6312, new Class[0], Context.class);
        } else if (commentHost == null) {
            viewDelegate = null;
        } else {
            viewDelegate = commentHost.getCommentView();
        }
        if (viewDelegate != null) {
            return viewDelegate.getContext();
        }
        return null;
    }

    public void submit() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6313, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6313, new Class[0], Void.TYPE);
        } else if (!NetworkUtils.isNetworkAvailable(context) || imageUploader == null || commentHolder == null) {
            sendMessage(11, 15);
        } else if (CollectionUtils.isEmpty(commentHolder.getImages())) {
            // With no images the comment is posted at once with no image URIs set.
            submitWithImageUrls(null);
        } else {
            // Resetting here makes a resubmit, such as after re-login, upload every image again
            // from the first one.
            imageIndex = 0;
            uploadedUrls.clear();
            String configText = CommentConfigHelper.getConfigText();
            try {
                JSONObject object = new JSONObject(configText);
                JSONObject imageConfig;

                NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType(context);
                // WIFI reads the "wifi" block and 4G reads "_4g"; every other network type uses
                // "mobile". getJSONObject throws when the chosen block is missing.
                if (networkType == NetworkUtils.NetworkType.WIFI) {
                    imageConfig = object.getJSONObject("wifi");
                } else if (networkType == NetworkUtils.NetworkType.MOBILE_4G) {
                    imageConfig = object.getJSONObject("_4g");
                } else {
                    imageConfig = object.getJSONObject("mobile");
                }

                imageRetryCount = imageConfig.optInt("image_retry_count", 0);
                imageRetryMaxKb = imageConfig.optLong("image_retry_max_kb", 0);
                uploadNextImage();
            } catch (Exception e) {
                e.printStackTrace();
                sendMessage(11, AppDownloadUtils.toErrorCode(context, e));
            }
        }
    }

    /**
     * Starts a PostCommentThread built from the record's fields with the handler attached; image
     * URIs are set only when a non-null string is given.
     */
    public void submitWithImageUrls(String imageUrls) {
        if (PatchProxy.isSupport(new Object[]{imageUrls}, this, patchRedirect, false, 6314, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{imageUrls}, this, patchRedirect, false, 6314, new Class[]{String.class}, Void.TYPE);
            return;
        }
        PostCommentThread thread = new PostCommentThread(context, handler, commentHolder.getContent(), commentHolder.getGroupId(),
                commentHolder.getItemId(), commentHolder.getTag(), commentHolder.getItemKey(), 0L, "comment", false, 0, commentHolder.getCommentId());
        if (imageUrls != null) {
            thread.setImageUris(imageUrls);
        }
        thread.start();
    }

    /**
     * Called once by submit and again by handleMsg after each successful image, so images are
     * handled strictly in order.
     */
    private void uploadNextImage() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6315, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6315, new Class[0], Void.TYPE);
        } else if (imageUploader != null) {
            // 所有图片上传完成
            if (imageIndex >= commentHolder.getImages().size()) {
                // Joins the URLs with commas and no trailing comma: ["a","b","c"] becomes "a,b,c".
                StringBuilder imageUrlBuilder = new StringBuilder();
                for (int i = 0; i < uploadedUrls.size(); i++) {
                    String url = uploadedUrls.get(i);
                    // Any empty URL, including one stored by fetchUploadedUrl without a check,
                    // aborts with message 11 and error code 16 instead of posting.
                    if (StringUtils.isEmpty(url)) {
                        sendMessage(11, 16);
                        return;
                    }

                    imageUrlBuilder.append(url + (i == uploadedUrls.size() - 1 ? "" : ","));
                }

                submitWithImageUrls(imageUrlBuilder.toString());
                return;
            }

            final Uri uri = Uri.parse(commentHolder.getImages().get(imageIndex));
            // 非本地文件通过接口换取 uri，本地文件直接上传
            if (!"file".equals(uri.getScheme())) {
                // Runs asynchronously; its result re-enters this method through message 10.
                fetchUploadedUrl(uri);
            } else {
                final String filePath = Uri.parse(commentHolder.getImages().get(imageIndex)).getPath();

                int configRetryCount = imageRetryCount;
                long fileSize = 0L;
                File file = new File(filePath);
                if (file.exists() && file.isFile()) {
                    // Files larger than imageRetryMaxKb × 1024 bytes get no retries: with 500 KB
                    // (512000 bytes), a 600000-byte file is tried once. A missing file keeps the
                    // configured count and a size of 0.
                    if (file.length() > imageRetryMaxKb * 1024) {
                        configRetryCount = 0;
                    }
                    fileSize = file.length();
                }

                final UploadConfigBase uploadConfig = UploadRequests.createConfig(0);
                // The upload runs asynchronously against the single comment image upload URL, with
                // the retry count chosen above.
                uploadConfig.setRetryCount(configRetryCount).setAsync(true).setFilePath(filePath)
                        .setUploadUrls(new UploadUrl[] { new UploadUrl(EssayApiUrls.commentImageUploadUrl, "", 15000L) });
                HashMap<String, String> params = new HashMap<String, String>();

                AppLogHelper.setCommonParams(params, true);

                // Start time and file size are captured as finals so the success callback can
                // compute the upload rate.
                final long startTime = System.currentTimeMillis();
                final long finalFileSize = fileSize;
                imageUploader.upload(uploadConfig, params, new UploadListener() {
                    @Override
                    public void onStart(String tag) {
                    }

                    @Override
                    public void onProgress(long current, long size, double speed) {
                    }

                    @Override
                    public void onSuccess(String tag, String result) {
                        if (PatchProxy.isSupport(new Object[]{tag, result}, this, patchRedirect, false, 6339, new Class[]{String.class, String.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{tag, result}, this, patchRedirect, false, 6339, new Class[]{String.class, String.class}, Void.TYPE);
                            return;
                        }
                        // The upload is reported as status 0 before the response is parsed, so a
                        // later parse failure still counts here.
                        EssayMonitor.monitorStatusRate("essay_comment_image_upload", 0, null);
                        // Rate is bytes per second: 200000 bytes in 400 ms gives 1000 × 200000 /
                        // 400 = 500000.
                        EssayMonitor.monitorDirectOnTimer("image_upload_rate", "image_upload_rate", 1000.f * finalFileSize / (System.currentTimeMillis() - startTime));
                        try {
                            JSONObject resultObject = new JSONObject(result);
                            // A response that JsonCommonParams does not count as successful, or
                            // one with an empty web_uri, fails with message 11 and error code 16.
                            if (!JsonCommonParams.isSuccess(resultObject)) {
                                sendMessage(11, 16);
                            } else {
                                JSONObject dataObject = resultObject.optJSONObject("data");
                                String url = dataObject.optString("web_uri");
                                if (StringUtils.isEmpty(url)) {
                                    sendMessage(11, 16);
                                } else {
                                    // Storing the URL and advancing the index before posting
                                    // message 10 makes handleMsg continue with the next image.
                                    uploadedUrls.add(url);
                                    imageIndex++;
                                    sendMessage(10, 0);
                                }
                            }
                        } catch (JSONException e) {
                            sendMessage(11, AppDownloadUtils.toErrorCode(context, e));
                        }
                    }

                    @Override
                    public void onFailure(String tag, int errorCode, Throwable err) {
                        if (PatchProxy.isSupport(new Object[]{tag, new Integer(errorCode), err}, this, patchRedirect, false, 6340, new Class[]{String.class, Integer.TYPE, Throwable.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{tag, new Integer(errorCode), err}, this, patchRedirect, false, 6340, new Class[]{String.class, Integer.TYPE, Throwable.class}, Void.TYPE);
                            return;
                        }

                        // Only error code 1000003 is reported to the monitor, together with the
                        // exception class and message and the file size.
                        if (errorCode == 1000003) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                if (err != null) {
                                    jsonObject.put("error", err.getClass().toString() + ":" + err.getMessage());
                                }
                                jsonObject.put("size", finalFileSize);
                            } catch (JSONException e) {
                            }
                            EssayMonitor.monitorStatusRate("essay_comment_image_upload", 1, jsonObject);
                        }
                        // Every upload failure ends the submit with message 11 carrying the
                        // uploader's own error code.
                        sendMessage(11, errorCode);
                    }

                    @Override
                    public void onRetry(int tag) {
                    }
                });
            }
        }
    }

    /**
     * Asks the server for the URL that matches a non-file image URI, on a background thread so the
     * caller does not wait on the request.
     */
    private void fetchUploadedUrl(final Uri uri) {
        if (PatchProxy.isSupport(new Object[]{uri}, this, patchRedirect, false, 6316, new Class[]{Uri.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{uri}, this, patchRedirect, false, 6316, new Class[]{Uri.class}, Void.TYPE);
        } else {
            ThreadPlus thread = new ThreadPlus(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6354, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6354, new Class[0], Void.TYPE);
                        return;
                    }
                    UrlBuilder builder = new UrlBuilder(urlToUriApi);
                    builder.addParam("urls", uri.toString());
                    try {
                        String response = NetworkUtils.executeGet(1024, builder.build());
                        JSONObject result = new JSONObject(response);
                        // The server's "message" must equal "success"; the URL is then read from
                        // "data" under the URI's own string as key.
                        if ("success".equals(result.optString("message"))) {
                            List<String> localUris = new ArrayList<String>();
                            String url = result.optJSONObject("data").optString(uri.toString());
                            // The URL is stored without an emptiness check; the join step in
                            // uploadNextImage rejects it later if it is empty.
                            uploadedUrls.add(url);
                            imageIndex++;
                            sendMessage(10, 0);
                        } else {
                            sendMessage(11, 16);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        sendMessage(11, AppDownloadUtils.toErrorCode(context, e));
                    }
                }
            }, "comment_network", true);
            thread.start();
        }
    }

    /**
     * Puts the error code in arg1; this class sends only message 10 (continue) and message 11
     * (failure).
     */
    private void sendMessage(int what, int errorCode) {
        if (PatchProxy.isSupport(new Object[]{new Integer(what), new Integer(errorCode)}, this, patchRedirect, false, 6317, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(what), new Integer(errorCode)}, this, patchRedirect, false, 6317, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
        } else {
            Message msg = handler.obtainMessage(what);
            msg.arg1 = errorCode;
            msg.sendToTarget();
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, patchRedirect, false, 6318, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, patchRedirect, false, 6318, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        CommentViewDelegate viewDelegate;
        if (commentHost == null) {
            viewDelegate = null;
        } else {
            viewDelegate = commentHost.getCommentView();
        }

        switch (msg.what) {
        // 重新登陆验证
            case 1070:
                if (viewDelegate != null) {
                    // When login succeeds, submit starts over, including uploading every image
                    // again.
                    viewDelegate.handleAction(context, new LoginResultListener() {
                        @Override
                        public void onLoginResult(boolean success) {
                            if (PatchProxy.isSupport(new Object[]{Byte.valueOf((byte) (success ? 1 : 0))}, this, patchRedirect, false, 6336, new Class[]{Boolean.TYPE},
                                    Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[]{Byte.valueOf((byte) (success ? 1 : 0))}, this, patchRedirect, false, 6336,
                                        new Class[]{Boolean.TYPE}, Void.TYPE);
                            } else if (success) {
                                submit();
                            }
                        }
                    });
                }
                break;
            // 继续上传下一张图片
            case 10:
                uploadNextImage();
                break;
            // Marks the record with style type 1, notifies listeners, stores the server's comment
            // id when the message carries a CommentItem, and logs a duration event.
            case 1009:
                commentHolder.setStyleType(1);
                CommentManager.INSTANCE.postStatusChange(commentHolder);
                if (msg.obj instanceof CommentItem) {
                    long cId = ((CommentItem) msg.obj).mId;
                    CommentManager.INSTANCE.updateComment(commentHolder, cId);
                }
                AppLogHelper.logDurationEvent(context, "comment", "success", commentHolder.getItemId(), 0L);
                break;
            // Message 1010 and message 11 are handled the same way: the record gets style type 2,
            // listeners are notified and the comment view is released.
            case 1010:
                commentHolder.setStyleType(2);
                CommentManager.INSTANCE.postStatusChange(commentHolder);
                if (viewDelegate != null) {
                    viewDelegate.release();
                }
                break;
            case 11:
                commentHolder.setStyleType(2);
                CommentManager.INSTANCE.postStatusChange(commentHolder);
                if (viewDelegate != null) {
                    viewDelegate.release();
                }
                break;
        }
    }

    /**
     * Cancels through the shared UploadManager; an upload-URL lookup already running on its own
     * thread is not stopped by this.
     */
    public void cancelUpload() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6319, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6319, new Class[0], Void.TYPE);
        } else {
            imageUploader.cancel();
        }
    }
}
