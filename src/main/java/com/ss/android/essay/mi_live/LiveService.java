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
import com.ss.android.essay.mi_live.support.LiveWebHandler;
import com.ss.android.essay.mi_live.support.callback.LiveActionCallback;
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
    String stringify(Object object);

    void reset();

    void formatValue(Handler handler, String string, int n);

    /**
     * setAppContext through setAppLogger each hand one collaborator object to the implementation.
     */
    void setAppContext(AppContext appContext);

    void setActionCallback(LiveActionCallback liveActionCallback);

    void setEventListener(LiveEventListener2 liveEventListener);

    void setPaymentRequest(LivePaymentRequest livePaymentRequest);

    void setStateListener(LiveStateListener liveStateListener);

    void setDataSource(LiveDataSource liveDataSource);

    void setAppUtils(AppUtils appUtils);

    void setUploadManager(UploadManager uploadManager);

    void setVideoPlayControlService(IVideoPlayControlService iVideoPlayControlService);

    void setAppLogger(AppLogger appLogger);

    /**
     * addService and removeService identify a service by its Class object, not by an instance.
     */
    void addService(Class serviceClass);

    void loadLive(String string);

    void setParams(String first, String second, String third);

    void handleWebRequest(JSONObject jsonObject, Context context, WebView webView, LiveWebHandler liveWebHandler);

    void setEnabled(boolean bl);

    void setVisibility(boolean bl, boolean bl2);

    void start();

    void removeService(Class serviceClass);

    void setLiveUiUrl(String string);

    void setFullscreen(boolean bl);

    void pause();

    void setStreamUrl(String string);

    void setLoading(boolean bl);

    void stop();

    void setTitle(String string);

    void setPlaying(boolean bl);

    void setMuted(boolean bl);

    /**
     * Each is* query pairs by name with a setter: isEnabled with setEnabled, isFullscreen with
     * setFullscreen, and likewise for loading, playing, muted and background.
     */
    boolean isEnabled();

    void setBackground(boolean bl);

    boolean isFullscreen();

    void setDebug(boolean bl);

    boolean isLoading();

    boolean isPlaying();

    boolean isMuted();

    boolean isBackground();

    void switchScreen();

    void notifyDataChanged();

    void attachPlayer();

    void detachPlayer();

    EssayResponse getResponse();

    void release();
}
