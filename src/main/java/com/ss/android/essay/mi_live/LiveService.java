package com.ss.android.essay.mi_live;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import com.bytedance.ies.sm.service.ModuleService;
import com.ss.android.common.AppContext;
import com.ss.android.essay.basemodel.essay.api.EssayResponse;
import com.ss.android.essay.mi_live.support.AppUtils;
import com.ss.android.essay.mi_live.support.LiveDataSource;
import com.ss.android.essay.mi_live.support.LivePaymentRequest;
import com.ss.android.essay.mi_live.support.LiveStateListener;
import com.ss.android.essay.mi_live.support.JsEventSender;
import com.ss.android.essay.mi_live.support.callback.LiveDialogListener;
import com.ss.android.essay.mi_live.support.callback.LiveEventListener2;
import com.ss.android.essay.mi_upload.UploadManager;
import com.ss.android.essay.mi_videoplay.service.IVideoPlayControlService;
import com.ss.android.essay.module_applog.AppLogger;

import org.json.JSONObject;

/**
 * Contract for the live module's entry points. The annotation gives the implementing class and
 * package as plain strings. LiveFeedBridge carries the same pair, so renaming that class means
 * updating both annotations.
 */
@ModuleService(className = "com.ss.android.essay.module_live.service.LiveModule", packageName = "com.ss.android.essay.module_live")
public interface LiveService {
    /**
     * setCallback through setVideoPlayControl each hand one collaborator object (or a class of the
     * app's screens) to the implementation, which registers it with the live SDK.
     */
    void setCallback(AppContext appContext);

    void reset();

    void pause();

    void start();

    void stop();

    boolean isPlaying();

    void showMessage(String res, String userName, String userId);

    void setTitle(String title);

    void setUserListener(LiveDataSource listener);

    void setEventListener(LiveEventListener2 helper);

    void setDialogListener(LiveDialogListener listener);

    void setAppUtils(AppUtils appUtils);

    /**
     * setBrowserActivity2 and setMainActivity2 take a screen by its Class object, not an instance.
     */
    void setBrowserActivity2(Class cls);

    void setMainActivity2(Class cls);

    void setAppLogListener(AppLogger listener);

    void setUploadListener(UploadManager uploadManager);

    void setVideoPlayControl(IVideoPlayControlService videoPlayControl);

    void setSubtitle(String str);

    void setCoverUrl(String str);

    void setEnabled(boolean b);

    void setVisibility(boolean b, boolean b2);

    void setMuted(boolean b);

    void setFullscreen(boolean b);

    void startWalletPay(LiveStateListener walletPay);

    boolean isBuffering();

    void startPayment(LivePaymentRequest livePaymentRequest);

    void postDelayed(Handler handler, String userName, int delayMillis);

    String formatValue(Object o);

    /**
     * Each of these queries pairs with a setter on the same setting: isLive with setLooping,
     * isReady with setPlaying, isEnded with setBuffering, isError with setLive.
     */
    boolean isLive();

    void setLooping(boolean b);

    boolean isReady();

    void setPlaying(boolean b);

    void setStreamUrl(String lastPayChannel);

    boolean isEnded();

    void setBuffering(boolean b);

    boolean isError();

    void setLive(boolean b);

    void onResume();

    void onPause();

    void onDestroy();

    void release();

    /** A page's charge (WX payment) request; the outcome goes back to the page through sender. */
    void handleWechatPay(JSONObject result, Context context, WebView webView, JsEventSender sender);

    EssayResponse getRoomInfo();

    void refresh();
}
