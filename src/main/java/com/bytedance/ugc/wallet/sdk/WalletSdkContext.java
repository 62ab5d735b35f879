/*
 * Holds the wallet SDK's process-wide settings and session objects in one instance that is set
 * through init and read through getInstance. The constructor takes the WeChat app id, which
 * createWxApi uses to build an IWXAPI. The dialog listener, wallet listener, user info, fragment
 * provider and state are plain fields that callers set and read. init must run before getInstance,
 * and only the first non-null context passed to init is kept.
 */
package com.bytedance.ugc.wallet.sdk;

import android.content.Context;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.ugc.wallet.WalletUserInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_live.support.callback.LiveDialogListener;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 钱包Sdk全局上下文
 */
public class WalletSdkContext {
    /**
     * Assigned once by init and not replaced afterwards; getInstance throws while it is still
     * null.
     */
    private static WalletSdkContext instance;
    private LiveDialogListener manager;
    private WalletListener listener;
    private String appId;//微信id
    /**
     * Starts at -1 until setState is called; this class attaches no meaning to the values.
     */
    private int state=-1;
    private WalletUserInfo userInfo;
    private FragmentProvider session;

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The app id may be null or empty, in which case createWxApi returns null.
     */
    public WalletSdkContext(String appId) {
        this.appId = appId;
    }

    public static void init(WalletSdkContext context){
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 9119, new Class[]{WalletSdkContext.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 9119, new Class[]{WalletSdkContext.class}, void.class);
        } else {
            // A null context is rejected even when an instance already exists.
            if(context == null){
                throw new IllegalStateException("WalletSDKContext must not be null");
            }
            // Later calls with another context are ignored, so the first context passed in stays
            // for the life of the process.
            if(instance == null){
                instance = context;
            }
        }
    }

    public static WalletSdkContext getInstance() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 9120, new Class[0], WalletSdkContext.class)) {
            return (WalletSdkContext) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 9120, new Class[0], WalletSdkContext.class);
        }
        // Calling before init throws IllegalStateException rather than returning null.
        if( instance == null ) throw new IllegalStateException("WalletSDKContext not init");
        return instance;
    }

    public LiveDialogListener getManager() {
        return manager;
    }

    public void setManager(LiveDialogListener manager) {
        this.manager = manager;
    }

    public WalletListener getListener() {
        return listener;
    }

    public void setListener(WalletListener listener) {
        this.listener = listener;
    }

    public IWXAPI createWxApi(Context context){
        // Stays null unless appId is non-empty, so callers must handle a null IWXAPI.
        IWXAPI api = null;

        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 9121, new Class[]{Context.class}, IWXAPI.class)) {
            return (IWXAPI) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 9121, new Class[]{Context.class}, IWXAPI.class);
        } else {
            if(!StringUtils.isEmpty(appId)){
                // A new IWXAPI is built on every call; nothing is cached here.
                api = WXAPIFactory.createWXAPI(context, appId, true);
            }
        }
        return api;
    }

    public String getAppId() {
        return appId;
    }

    public WalletUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(WalletUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public FragmentProvider getSession() {
        return session;
    }

    public void setSession(FragmentProvider session) {
        this.session = session;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
