/*
 * Implements the LiveService contract by forwarding each call to the live SDK's singletons and
 * static managers: LiveSdkManager, SharePrefCache, WalletManager, CurrentUserManager,
 * LiveSDKContext, CheckinHelper and FloatLiveManager. The class keeps no state of its own apart
 * from the static patch hook field. Every method, including the anonymous loader inside onResume,
 * first asks PatchProxy whether a replacement is installed; if so, it dispatches there and skips
 * its own body. Each body shows which SDK call an interface method reaches, and these are what
 * callers get; for example, isLive returns the debug-info preference and setLooping writes it. The
 * wallet and payment methods build a new presenter or handler on each call, and handleWechatPay
 * turns a JSON order into an OrderInfo for WxPayHandler.
 */
package com.ss.android.essay.module_live.service;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import com.bytedance.frameworks.plugin.core.PluginManager;
import com.bytedance.ugc.wallet.api.impl.AliPayUnbindImpl;
import com.bytedance.ugc.wallet.model.OrderInfo;
import com.bytedance.ugc.wallet.model.WalletInfo;
import com.bytedance.ugc.wallet.mvp.presenter.AuthCheckPresenter;
import com.bytedance.ugc.wallet.mvp.presenter.WalletPresenter;
import com.bytedance.ugc.wallet.sdk.manager.WalletManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.AppContext;
import com.ss.android.essay.basemodel.essay.api.EssayResponse;
import com.ss.android.essay.module_applog.AppLogger;
import com.ss.android.essay.mi_live.LiveService;
import com.ss.android.essay.mi_live.support.AppUtils;
import com.ss.android.essay.mi_live.support.LiveDataSource;
import com.ss.android.essay.mi_live.support.LivePaymentRequest;
import com.ss.android.essay.mi_live.support.LiveStateListener;
import com.ss.android.essay.mi_live.support.JsEventSender;
import com.ss.android.essay.mi_live.support.callback.LiveDialogListener;
import com.ss.android.essay.mi_live.support.callback.LiveEventListener2;
import com.ss.android.essay.mi_upload.UploadManager;
import com.ss.android.essay.mi_videoplay.service.IVideoPlayControlService;
import com.ss.android.ies.live.sdk.app.CheckinHelper;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.SharePrefCache;
import com.ss.android.ies.live.sdk.user.manager.CurrentUserManager;
import com.ss.android.ies.live.sdk.user.model.User;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.data.SelectedMaterial;
import com.ss.android.ugc.live.core.ui.app.FloatLiveManager;
import com.ss.android.ugc.live.core.ui.app.LiveSdkManager;
import com.ss.android.ugc.live.core.ui.pay.WxPayHandler;
import com.ss.ugc.live.cocos2dx.ILoader;
import com.ss.ugc.live.cocos2dx.SoLoader;

import org.json.JSONObject;

public class LiveAppServiceImpl implements LiveService {
    /**
     * Patch hook read by every PatchProxy guard in this class. While it reports no support for a
     * method, that method's own body runs. The same method constant appears in the isSupport and
     * accessDispatch calls of each guard, so the check and the dispatch refer to the same method.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void setCallback(AppContext appContext) {
        if (PatchProxy.isSupport(new Object[]{appContext}, this, changeQuickRedirect, false, 6800, new Class[]{AppContext.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{appContext}, this, changeQuickRedirect, false, 6800, new Class[]{AppContext.class}, Void.TYPE);
            return;
        }
        // Hands appContext to the SDK's static initializer. The other LiveSdkManager setters in
        // this class write into the same static manager.
        LiveSdkManager.initialize(appContext);
    }

    @Override
    public void reset() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6801, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6801, new Class[0], Void.TYPE);
        } else {
            // The interface's reset reaches the SDK's player-settings step, not a session or state
            // reset.
            LiveSdkManager.applyPlayerSettings();
        }
    }

    @Override
    public void pause() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6802, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6802, new Class[0], Void.TYPE);
        } else {
            // The interface's pause calls initLiveSession on the manager instance, and start below
            // calls releaseLiveSession, so callers get that pairing.
            LiveSdkManager.inst().initLiveSession();
        }
    }

    @Override
    public void start() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6803, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6803, new Class[0], Void.TYPE);
        } else {
            LiveSdkManager.inst().releaseLiveSession();
        }
    }

    @Override
    public void stop() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6804, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6804, new Class[0], Void.TYPE);
        } else {
            // The interface's stop ends in finishLogin on the manager instance.
            LiveSdkManager.inst().finishLogin();
        }
    }

    @Override
    public boolean isPlaying() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6805, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6805, new Class[0], Boolean.TYPE)).booleanValue();
        }
        // The value is true exactly when the SDK manager reports an active user, not when a stream
        // is playing.
        return LiveSdkManager.inst().hasActiveUser();
    }

    @Override
    public void showMessage(String res, String userName, String userId) {
        if (PatchProxy.isSupport(new Object[]{res, userName, userId}, this, changeQuickRedirect, false, 6806, new Class[]{String.class, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{res, userName, userId}, this, changeQuickRedirect, false, 6806, new Class[]{String.class, String.class, String.class}, Void.TYPE);
            return;
        }
        // The three strings pass through in the same order, so res becomes the first credential
        // argument, followed by userName and then userId.
        LiveSdkManager.setAppCredentials(res, userName, userId);
    }

    @Override
    public void setTitle(String title) {
        if (PatchProxy.isSupport(new Object[]{title}, this, changeQuickRedirect, false, 6807, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{title}, this, changeQuickRedirect, false, 6807, new Class[]{String.class}, Void.TYPE);
            return;
        }
        // The title string is stored as the SDK's app id.
        LiveSdkManager.setAppId(title);
    }

    @Override
    public void setUserListener(LiveDataSource listener) {
        if (PatchProxy.isSupport(new Object[]{listener}, this, changeQuickRedirect, false, 6808, new Class[]{LiveDataSource.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{listener}, this, changeQuickRedirect, false, 6808, new Class[]{LiveDataSource.class}, Void.TYPE);
        } else {
            // The LiveDataSource is registered as the SDK's live callback.
            LiveSdkManager.setLiveCallback(listener);
        }
    }

    @Override
    public void setEventListener(LiveEventListener2 helper) {
        if (PatchProxy.isSupport(new Object[]{helper}, this, changeQuickRedirect, false, 6809, new Class[]{LiveEventListener2.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{helper}, this, changeQuickRedirect, false, 6809, new Class[]{LiveEventListener2.class}, Void.TYPE);
        } else {
            // The event listener is handed over as the second login helper.
            LiveSdkManager.setLoginHelper2(helper);
        }
    }

    @Override
    public void setDialogListener(LiveDialogListener listener) {
        if (PatchProxy.isSupport(new Object[]{listener}, this, changeQuickRedirect, false, 6810, new Class[]{LiveDialogListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{listener}, this, changeQuickRedirect, false, 6810, new Class[]{LiveDialogListener.class}, Void.TYPE);
        } else {
            // The dialog listener becomes the SDK's login adapter.
            LiveSdkManager.setLoginAdapter(listener);
        }
    }

    @Override
    public void setAppUtils(AppUtils appUtils) {
        if (PatchProxy.isSupport(new Object[]{appUtils}, this, changeQuickRedirect, false, 6811, new Class[]{AppUtils.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{appUtils}, this, changeQuickRedirect, false, 6811, new Class[]{AppUtils.class}, Void.TYPE);
        } else {
            LiveSdkManager.setAppUtils(appUtils);
        }
    }

    @Override
    public void setBrowserActivity2(Class cls) {
        if (PatchProxy.isSupport(new Object[]{cls}, this, changeQuickRedirect, false, 6812, new Class[]{Class.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{cls}, this, changeQuickRedirect, false, 6812, new Class[]{Class.class}, Void.TYPE);
        } else {
            // The class objects passed to this method and to setMainActivity2 are stored on
            // LiveSdkManager as they are.
            LiveSdkManager.setBrowserActivity2(cls);
        }
    }

    @Override
    public void setMainActivity2(Class cls) {
        if (PatchProxy.isSupport(new Object[]{cls}, this, changeQuickRedirect, false, 6813, new Class[]{Class.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{cls}, this, changeQuickRedirect, false, 6813, new Class[]{Class.class}, Void.TYPE);
        } else {
            LiveSdkManager.setMainActivity2(cls);
        }
    }

    @Override
    public void setAppLogListener(AppLogger listener) {
        if (PatchProxy.isSupport(new Object[]{listener}, this, changeQuickRedirect, false, 6814, new Class[]{AppLogger.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{listener}, this, changeQuickRedirect, false, 6814, new Class[]{AppLogger.class}, Void.TYPE);
        } else {
            LiveSdkManager.setAppLogCallback(listener);
        }
    }

    @Override
    public void setUploadListener(UploadManager uploadManager) {
        if (PatchProxy.isSupport(new Object[]{uploadManager}, this, changeQuickRedirect, false, 6815, new Class[]{UploadManager.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{uploadManager}, this, changeQuickRedirect, false, 6815, new Class[]{UploadManager.class}, Void.TYPE);
        } else {
            // The UploadManager is registered as the SDK's upload callback. The video-play service
            // below is registered the same way.
            LiveSdkManager.setUploadCallback(uploadManager);
        }
    }

    @Override
    public void setVideoPlayControl(IVideoPlayControlService videoPlayControl) {
        if (PatchProxy.isSupport(new Object[]{videoPlayControl}, this, changeQuickRedirect, false, 6816, new Class[]{IVideoPlayControlService.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{videoPlayControl}, this, changeQuickRedirect, false, 6816, new Class[]{IVideoPlayControlService.class}, Void.TYPE);
        } else {
            LiveSdkManager.setVideoPlayService(videoPlayControl);
        }
    }

    @Override
    public void setSubtitle(String str) {
        if (PatchProxy.isSupport(new Object[]{str}, this, changeQuickRedirect, false, 6817, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{str}, this, changeQuickRedirect, false, 6817, new Class[]{String.class}, Void.TYPE);
        } else {
            // The subtitle string is stored as the broadcast secret, and setCoverUrl below stores
            // its string as the broadcast token.
            LiveSdkManager.setBroadcastSecret(str);
        }
    }

    @Override
    public void setCoverUrl(String str) {
        if (PatchProxy.isSupport(new Object[]{str}, this, changeQuickRedirect, false, 6818, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{str}, this, changeQuickRedirect, false, 6818, new Class[]{String.class}, Void.TYPE);
        } else {
            LiveSdkManager.setBroadcastToken(str);
        }
    }

    @Override
    public void setEnabled(boolean b) {
        // Booleans travel to the patch as a Byte of 1 or 0, while the declared parameter type
        // stays Boolean.TYPE. This applies to every boolean guard in the class.
        if (PatchProxy.isSupport(new Object[]{new Byte(b ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6819, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(b ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6819, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else {
            // The enabled flag switches the SDK's second debug view.
            LiveSdkManager.setDebugViewOpen2(b);
        }
    }

    @Override
    public void setVisibility(boolean b, boolean b2) {
        if (PatchProxy.isSupport(new Object[]{new Byte(b ? (byte) 1 : (byte) 0), new Byte(b2 ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6820, new Class[]{Boolean.TYPE, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(b ? (byte) 1 : (byte) 0), new Byte(b2 ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6820, new Class[]{Boolean.TYPE, Boolean.TYPE}, Void.TYPE);
        } else {
            // The first argument sets whether the tt player is used, and the second sets its
            // companion flag, in that order. For example, (true, false) turns the player on and
            // leaves the flag off.
            LiveSdkManager.setUseTtPlayer(b);
            LiveSdkManager.setUseTtPlayerFlag(b2);
        }
    }

    @Override
    public void setMuted(boolean b) {
        if (PatchProxy.isSupport(new Object[]{new Byte(b ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6821, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(b ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6821, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else {
            // setMuted writes broadcast flag one, and setFullscreen below writes broadcast flag
            // two.
            LiveSdkManager.setBroadcastFlagOne(b);
        }
    }

    @Override
    public void setFullscreen(boolean b) {
        if (PatchProxy.isSupport(new Object[]{new Byte(b ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6822, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(b ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6822, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else {
            LiveSdkManager.setBroadcastFlagTwo(b);
        }
    }

    @Override
    public void startWalletPay(LiveStateListener walletPay) {
        if (PatchProxy.isSupport(new Object[]{walletPay}, this, changeQuickRedirect, false, 6823, new Class[]{LiveStateListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{walletPay}, this, changeQuickRedirect, false, 6823, new Class[]{LiveStateListener.class}, Void.TYPE);
        } else {
            // A new AuthCheckPresenter is built around the listener on every call, and the check
            // starts at once. No presenter is kept between calls.
            new AuthCheckPresenter(walletPay).startAuthCheck();
        }
    }

    @Override
    public boolean isBuffering() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6824, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6824, new Class[0], Boolean.TYPE)).booleanValue();
        } else {
            WalletInfo walletInfo = WalletManager.getInstance().getWalletInfo();
            // Returns true only when wallet info exists, that info reports AliPay auth, and the
            // account has the PAYMENT platform bound. A null walletInfo short-circuits to false
            // before isAliPayAuth is called. For example, if auth is true but the platform is
            // unbound, the result is false.
            boolean hasAliPayAuth = walletInfo != null && walletInfo.isAliPayAuth() && AccountManager.getInstance().isPlatformBound(SelectedMaterial.Platforms.PAYMENT);
            return hasAliPayAuth;
        }
    }

    @Override
    public void startPayment(LivePaymentRequest livePaymentRequest) {
        if (PatchProxy.isSupport(new Object[]{livePaymentRequest}, this, changeQuickRedirect, false, 6825, new Class[]{LivePaymentRequest.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{livePaymentRequest}, this, changeQuickRedirect, false, 6825, new Class[]{LivePaymentRequest.class}, Void.TYPE);
            return;
        }
        // A fresh presenter with an AliPayUnbindImpl is made on each call. The request is attached
        // as its view before refresh is called.
        WalletPresenter walletPresenter = new WalletPresenter(new AliPayUnbindImpl());
        walletPresenter.attachView(livePaymentRequest);
        walletPresenter.refresh();
    }

    @Override
    public void postDelayed(Handler handler, String userName, int delayMillis) {
        if (PatchProxy.isSupport(new Object[]{handler, userName, new Integer(delayMillis)}, this, changeQuickRedirect, false, 6826, new Class[]{Handler.class, String.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{handler, userName, new Integer(delayMillis)}, this, changeQuickRedirect, false, 6826, new Class[]{Handler.class, String.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Despite the method's name, nothing is posted here. The handler, name and delay go
        // straight to the current user's nickname update.
        CurrentUserManager.getInstance().updateNickname(handler, userName, delayMillis);
    }

    @Override
    public String formatValue(Object o) {
        if (PatchProxy.isSupport(new Object[]{o}, this, changeQuickRedirect, false, 6827, new Class[]{Object.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{o}, this, changeQuickRedirect, false, 6827, new Class[]{Object.class}, String.class);
        }
        // Only a User yields a value, which is its nickname. Any other object, including null,
        // gives null, because instanceof is false for null.
        return o instanceof User ? ((User) o).getNickName() : null;
    }

    @Override
    public boolean isLive() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6828, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6828, new Class[0], Boolean.TYPE)).booleanValue();
        }
        // Reads the debug-info preference, which setLooping writes. The boolean getters and
        // setters below pair up on shared preferences in the same way: isReady with setPlaying
        // (test sandbox), isEnded with setBuffering (https), and isError with setLive (play on
        // mobile network).
        return SharePrefCache.inst().isShowDebugInfo();
    }

    @Override
    public void setLooping(boolean urlUseHttps) {
        if (PatchProxy.isSupport(new Object[]{new Byte(urlUseHttps ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6829, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(urlUseHttps ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6829, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else {
            SharePrefCache.inst().setShowDebugInfo(urlUseHttps);
        }
    }

    @Override
    public boolean isReady() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6830, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6830, new Class[0], Boolean.TYPE)).booleanValue();
        }
        return SharePrefCache.inst().isTestSandbox();
    }

    @Override
    public void setPlaying(boolean testSandbox) {
        if (PatchProxy.isSupport(new Object[]{new Byte(testSandbox ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6831, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(testSandbox ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6831, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else {
            SharePrefCache.inst().setTestSandbox(testSandbox);
        }
    }

    @Override
    public void setStreamUrl(String lastPayChannel) {
        if (PatchProxy.isSupport(new Object[]{lastPayChannel}, this, changeQuickRedirect, false, 6832, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{lastPayChannel}, this, changeQuickRedirect, false, 6832, new Class[]{String.class}, Void.TYPE);
        } else {
            // The string is saved as the last pay channel preference. No getter for it appears in
            // this class.
            SharePrefCache.inst().setLastPayChannel(lastPayChannel);
        }
    }

    @Override
    public boolean isEnded() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6833, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6833, new Class[0], Boolean.TYPE)).booleanValue();
        }
        return SharePrefCache.inst().isUseHttps();
    }

    @Override
    public void setBuffering(boolean useHttps) {
        if (PatchProxy.isSupport(new Object[]{new Byte(useHttps ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6834, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(useHttps ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6834, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else {
            SharePrefCache.inst().setUseHttps(useHttps);
        }
    }

    @Override
    public boolean isError() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6835, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6835, new Class[0], Boolean.TYPE)).booleanValue();
        }
        return SharePrefCache.inst().canPlayInMobile();
    }

    @Override
    public void setLive(boolean canPlayInMobile) {
        if (PatchProxy.isSupport(new Object[]{new Byte(canPlayInMobile ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6836, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(canPlayInMobile ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6836, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else {
            SharePrefCache.inst().setCanPlayInMobile(canPlayInMobile);
        }
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6837, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6837, new Class[0], Void.TYPE);
            return;
        }
        // The cocos2d native library is loaded from the live plugin package
        SoLoader.setLoader(new ILoader() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean loadLibrary() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6845, new Class[0], Boolean.TYPE)) {
                    return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6845, new Class[0], Boolean.TYPE)).booleanValue();
                }
                // The result is whatever PluginManager reports for loading the cocos2dlua library
                // from the named plugin package.
                return PluginManager.loadLibrary("com.ss.android.essay.live_so", "cocos2dlua");
            }
        });
        // Setting the loader first means it is already registered by the time initLiveEngine runs.
        LiveSDKContext.inst().initLiveEngine();
    }

    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6838, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6838, new Class[0], Void.TYPE);
        } else {
            // The interface's onPause performs a check-in through CheckinHelper.
            CheckinHelper.checkIn();
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6839, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6839, new Class[0], Void.TYPE);
        } else {
            // onDestroy re-fetches the current user rather than releasing anything.
            CurrentUserManager.getInstance().refreshCurrentUser();
        }
    }

    @Override
    public void release() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6840, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6840, new Class[0], Void.TYPE);
        } else {
            // release triggers a wallet refresh and keeps all objects alive.
            WalletManager.getInstance().refresh();
        }
    }

    @Override
    public void handleWechatPay(JSONObject result, Context context, WebView webView, JsEventSender callback) {
        if (PatchProxy.isSupport(new Object[]{result, context, webView, callback}, this, changeQuickRedirect, false, 6841, new Class[]{JSONObject.class, Context.class, WebView.class, JsEventSender.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{result, context, webView, callback}, this, changeQuickRedirect, false, 6841, new Class[]{JSONObject.class, Context.class, WebView.class, JsEventSender.class}, Void.TYPE);
            return;
        }
        // result must be non-null, because optString is called on it directly. Missing keys fall
        // back to an empty string, and a missing "result" falls back to false, so a partial order
        // still builds. For example, {"app_id":"a","result":true} gives WX app id "a", every other
        // field "", and success true.
        OrderInfo mOrderInfo = new OrderInfo();
        mOrderInfo.setWXAppId(result.optString("app_id", ""));
        mOrderInfo.setWXNonceString(result.optString("nonce_str", ""));
        mOrderInfo.setWXPartnerId(result.optString("partner_id", ""));
        mOrderInfo.setWXPrePayId(result.optString("prepay_id", ""));
        mOrderInfo.setWXSign(result.optString("sign", ""));
        mOrderInfo.setWXTimeStamp(result.optString("timestamp", ""));
        mOrderInfo.setId(result.optString("order_id", ""));
        mOrderInfo.setSuccess(result.optBoolean("result", false));
        // The pay channel is always set to 1 on this path, whatever the JSON holds.
        mOrderInfo.setPayChannel(1);
        // A new WxPayHandler is built on each call with the caller's JsEventSender and context,
        // and it receives the filled order and the WebView.
        new WxPayHandler(callback, context).startPay(mOrderInfo, webView);
    }

    @Override
    public EssayResponse getRoomInfo() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6842, new Class[0], EssayResponse.class)) {
            return (EssayResponse) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6842, new Class[0], EssayResponse.class);
        }
        // The shared FloatLiveManager instance is returned as the EssayResponse, so it has to be
        // of that type.
        return FloatLiveManager.getInstance();
    }

    @Override
    public void refresh() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6843, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6843, new Class[0], Void.TYPE);
        } else {
            // The interface's refresh only asks the SDK manager to check the device id.
            LiveSdkManager.inst().checkDeviceId();
        }
    }
}
