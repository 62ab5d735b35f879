/*
 * Base of the publish senders. It owns a PublishManager2 that does the network work, receives that
 * uploader's results in onResult and turns them into onMessage or onResult calls on the manager's
 * listener. The constructor reads retry and timeout tuning from the post-params JSON, picking the
 * wifi, _4g or mobile section by network type. handleErrorCode maps error codes to a text and a
 * flag. Some are reported at once; the rest go through handleError, which re-runs start through a
 * delayed RetryTask until postRetryCount is used up or network or login is lost.
 */
package com.ss.android.essay.module_publish.publish_task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.mi_publish.PublishInfo;
import com.ss.android.essay.module_publish.R;
import com.ss.android.essay.module_publish.model.PublishItem;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.sdk.app.AccountManager;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布信息原子实现
 */
public abstract class PublishSender implements PublishManager2.OnResultListener {
    public static ChangeQuickRedirect patchRedirect;
    protected final Context context;
    protected final PublishManager2 uploader;
    protected final PublishInfo publishInfo;
    /**
     * Set through setListener before start; handleError calls it without a null check, so it must
     * be set before any error arrives.
     */
    protected PublishManager.Listener listener;
    /**
     * Number of retries scheduled so far, compared against postRetryCount in handleError.
     */
    protected int attemptCount = 0;
    protected int retryCount;
    protected int postRetryCount;
    protected boolean videoUploadSdkEnable;
    protected int videoSdkRetryCount;
    protected int imageRetryCount;
    /**
     * ImageUploadSender multiplies this by 1024 and drops retries for images larger than that many
     * bytes.
     */
    protected long imageRetryMaxKb;
    protected long videoTimeoutEachKb;
    protected long imageTimeoutEachKb;

    /**
     * Either all settings are read from the JSON or, if parsing or the section lookup fails, none
     * are. In that case these six keep the values written here, while the fields above stay 0 or
     * false.
     */
    protected int sdkFileRetryCount = 0;
    protected int sdkSliceRetryCount = 0;
    protected int sdkSliceTimeoutSeconds = 15;
    protected int sdkSliceSocketNum = 1;//通道数
    protected int sdkSliceSizeKb = 512;//分片大小，默认设置为512K
    protected int sdkMaxFailTime = 120;//最大失败时间，默认120秒

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the sender, so
     * construction must happen on a Looper thread, and retries run there.
     */
    protected Handler handler = new Handler();
    private static Random random = new Random(System.currentTimeMillis());

    public static long randomDelay() {
        if (PatchProxy.isSupport(new Object[0], null, patchRedirect, true, 5652, new Class[0], Long.TYPE)) {
            return ((Long) PatchProxy.accessDispatch(new Object[0], null, patchRedirect, true, 5652, new Class[0], Long.TYPE)).longValue();
        }
        // Delay in milliseconds from 3 to 11003 in steps of 1000: if nextInt(12) returns 5, the
        // delay is 5003.
        return ((long) random.nextInt(12)) * 1000 + 3;
    }

    public boolean isAvailable() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5653, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5653, new Class[0], Boolean.TYPE)).booleanValue();
        } else if (NetworkUtils.isNetworkAvailable(this.context) && AccountManager.getInstance().isLogin()) {
            return true;
        } else {
            return false;
        }
    }

    public PublishSender(Context context, PublishInfo publishInfo, PublishItem to) {
        if (context == null) {
            throw new RuntimeException("context is null!");
        }
        // Only the application context is kept for getString calls; the uploader still gets the
        // context as passed.
        this.context = context.getApplicationContext();
        this.publishInfo = publishInfo;
        this.uploader = new PublishManager2(context, publishInfo, to);
        this.uploader.setListener(this);
        String params = BaseAppData.inst().getNeihanPostParams();
        try {
            JSONObject settings = new JSONObject(params);
            // WIFI reads "wifi", MOBILE_4G reads "_4g", and any other type, including no network,
            // reads "mobile". A missing section throws and skips every assignment below.
            NetworkUtils.NetworkType type = NetworkUtils.getNetworkType(this.context);
            JSONObject nt = null;
            if (type == NetworkUtils.NetworkType.WIFI) {
                nt = settings.getJSONObject("wifi");
            } else if (type == NetworkUtils.NetworkType.MOBILE_4G) {
                nt = settings.getJSONObject("_4g");
            } else {
                nt = settings.getJSONObject("mobile");
            }
            this.retryCount = nt.optInt("retry_count", 0);
            this.videoTimeoutEachKb = (long) nt.optInt("video_timeout_each_kb", 10);
            this.imageTimeoutEachKb = (long) nt.optInt("image_timeout_each_kb", 10);
            // Defaults to true when the key is absent, but stays false if the JSON cannot be read.
            this.videoUploadSdkEnable = nt.optBoolean("video_upload_sdk_enable", true);
            this.videoSdkRetryCount = nt.optInt("video_sdk_retry_count", 0);
            this.imageRetryCount = nt.optInt("image_retry_count", 0);
            this.imageRetryMaxKb = nt.optLong("image_retry_max_kb", 0);
            this.postRetryCount = nt.optInt("post_retry_count", 0);
            this.sdkFileRetryCount = nt.optInt("sdk_file_retry_count", 0);
            this.sdkSliceRetryCount = nt.optInt("sdk_slice_retry_count", 0);
            this.sdkSliceTimeoutSeconds = nt.optInt("sdk_slice_timeout_s", 15);
            this.sdkSliceSocketNum = nt.optInt("sdk_slice_socket_num", 1);
            this.sdkSliceSizeKb = nt.optInt("sdk_slice_size_kb", 512);
            this.sdkMaxFailTime = nt.optInt("sdk_max_fail_time", 120);
        } catch (JSONException jex) {
            jex.printStackTrace();
        }
    }

    public final void setListener(PublishManager.Listener listener) {
        this.listener = listener;
    }

    @Override
    public final void onResult(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, patchRedirect, false, 5654, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, patchRedirect, false, 5654, new Class[]{Message.class}, Void.TYPE);
        } else if (msg.what == 0) {
            forwardMessage(msg);
        } else {
            handleErrorCode(msg);
        }
    }

    public void forwardMessage(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, patchRedirect, false, 5655, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, patchRedirect, false, 5655, new Class[]{Message.class}, Void.TYPE);
        } else if (this.listener != null) {
            this.listener.onMessage(msg);
        }
    }

    public void handleError(boolean publishResult, String errMsg, Message msg) {
        if (PatchProxy.isSupport(new Object[]{new Byte(publishResult ? (byte) 1 : (byte) 0), errMsg, msg}, this, patchRedirect, false, 5656, new Class[]{Boolean.TYPE, String.class, Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(publishResult ? (byte) 1 : (byte) 0), errMsg, msg}, this, patchRedirect, false, 5656, new Class[]{Boolean.TYPE, String.class, Message.class}, Void.TYPE);
        } else if (this.attemptCount >= this.postRetryCount || !isAvailable()) {
            this.listener.onResult(publishResult, errMsg, msg);
        } else {
            this.handler.postDelayed(new RetryTask(this), randomDelay());
            this.attemptCount++;
        }
    }

    public void handleErrorCode(Message msg) {
        String errMsg;
        if (PatchProxy.isSupport(new Object[]{msg}, this, patchRedirect, false, 5657, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, patchRedirect, false, 5657, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        // Codes 13 to 18 and unknown codes use the server-error text and may retry. 105, the 110
        // to 117 group and 24 are reported at once with the flag false.
        switch (msg.what) {
            case 13:
            case 14:
                handleError(true, this.context.getString(R.string.ugc_dialog_publish_server_error), msg);
                return;
            case 15:
            case 16:
            case 17:
            case 18:
                handleError(true, this.context.getString(R.string.ugc_dialog_publish_server_error), msg);
                return;
            case 105:
                errMsg = this.context.getString(R.string.ugc_toast_session_expired);
                if (this.listener != null) {
                    this.listener.onResult(false, errMsg, msg);
                    return;
                }
                return;
            case 110:
            case 112:
            case 113:
            case 115:
            case 117:
                errMsg = "";
                // The server's text is used only when obj is a PublishResult.Info; otherwise the
                // text stays empty.
                if (msg.obj instanceof PublishResult.Info) {
                    errMsg = ((PublishResult.Info) msg.obj).text;
                }
                if (this.listener != null) {
                    this.listener.onResult(false, errMsg, msg);
                    return;
                }
                return;
            case 24:
                if (this.listener != null) {
                    // Reported with a null message rather than msg.
                    this.listener.onResult(false, "", null);
                    return;
                }
                return;
            default:
                handleError(true, this.context.getString(R.string.ugc_dialog_publish_server_error), msg);
                return;
        }
    }

    /**
     * RetryTask calls this again on the same instance, so implementations must resume from their
     * current state.
     */
    public abstract void start();

    public abstract void stop();

    /**
     * Picks in priority order: a non-empty video id gives VideoPublisher, else non-empty image
     * paths give ImageUploadSender, else a non-empty material id gives ImagePublisher, else null.
     * A null publishInfo or target also yields null, and getImagePaths must not return null.
     */
    public static PublishSender createSender(Context context, PublishInfo publishInfo, PublishItem to) {
        if (PatchProxy.isSupport(new Object[]{context, publishInfo, to}, null, patchRedirect, true, 5658, new Class[]{Context.class, PublishInfo.class, PublishItem.class}, PublishSender.class)) {
            return (PublishSender) PatchProxy.accessDispatch(new Object[]{context, publishInfo, to}, null, patchRedirect, true, 5658, new Class[]{Context.class, PublishInfo.class, PublishItem.class}, PublishSender.class);
        } else if (publishInfo == null || to == null) {
            return null;
        } else {
            PublishSender sender = null;
            if (!StringUtils.isEmpty(publishInfo.getVideoId())) {
                sender = new VideoPublisher(context, publishInfo, to);
            }
            if (sender == null && !publishInfo.getImagePaths().isEmpty()) {
                sender = new ImageUploadSender(context, publishInfo, to);
            }
            // Returns the sender already chosen, or null when none was chosen and there is no
            // material id for the ImagePublisher fallback.
            if (sender != null || StringUtils.isEmpty(publishInfo.getMaterialId())) {
                return sender;
            }
            return new ImagePublisher(context, publishInfo, to);
        }
    }
}
