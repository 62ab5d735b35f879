/*
 * Holds the process-wide wallet settings: app id, listeners, config, fragment provider and a
 * status number. A host builds one with its app id and registers it through setInstance. Other
 * code reads it back through getInstance, which throws until registration has happened.
 * createWxApi turns the stored app id into a WeChat API object. The two static methods and
 * createWxApi first let a Robust patch take over when one is installed.
 */
package com.bytedance.ugc.wallet.sdk;

import android.content.Context;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.ugc.wallet.WalletConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WalletContext {
    public static ChangeQuickRedirect changeRedirect;
    private static WalletContext instance;
    private String appId;
    private WalletListener listener;
    private PayListener payCallback;
    /**
     * Starts at -1 and changes only through setStatus; this class attaches no meaning to its
     * values.
     */
    private int status = -1;
    private WalletConfig walletConfig;
    private FragmentProvider fragmentProvider;

    /**
     * Only the first non-null context is kept, later calls return without replacing it, and a null
     * argument throws IllegalStateException.
     */
    public static void setInstance(WalletContext context) {
        // When PatchProxy reports a patch for this method, the patched body runs instead and the
        // checks below are skipped.
        if (PatchProxy.isSupport(new Object[]{context}, null, changeRedirect, true, 8289, new Class[]{WalletContext.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, null, changeRedirect, true, 8289, new Class[]{WalletContext.class}, Void.TYPE);
        } else if (context == null) {
            throw new IllegalStateException("WalletSDKContext must not be null");
        } else if (instance == null) {
            instance = context;
        }
    }

    public static WalletContext getInstance() {
        if (PatchProxy.isSupport(new Object[0], null, changeRedirect, true, 8290, new Class[0], WalletContext.class)) {
            return (WalletContext) PatchProxy.accessDispatch(new Object[0], null, changeRedirect, true, 8290, new Class[0], WalletContext.class);
        }
        // setInstance must run first because there is no lazy default, so an earlier call fails
        // with IllegalStateException.
        if (instance == null) {
            throw new IllegalStateException("WalletSDKContext not init");
        }
        return instance;
    }

    public WalletContext(String appId) {
        this.appId = appId;
    }

    public WalletListener getListener() {
        return this.listener;
    }

    public void setListener(WalletListener listener) {
        this.listener = listener;
    }

    public PayListener getPayCallback() {
        return this.payCallback;
    }

    public void setPayCallback(PayListener payCallback) {
        this.payCallback = payCallback;
    }

    public IWXAPI createWxApi(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeRedirect, false, 8291, new Class[]{Context.class}, IWXAPI.class)) {
            return (IWXAPI) PatchProxy.accessDispatch(new Object[]{context}, this, changeRedirect, false, 8291, new Class[]{Context.class}, IWXAPI.class);
        }
        IWXAPI api = null;
        // With no app id, as judged by StringUtils.isEmpty, no API object is created and callers
        // receive null.
        if (!StringUtils.isEmpty(this.appId)) {
            api = WXAPIFactory.createWXAPI(context, this.appId, true);
        }
        return api;
    }

    public String getAppId() {
        return this.appId;
    }

    public WalletConfig getWalletConfig() {
        return this.walletConfig;
    }

    public void setWalletConfig(WalletConfig walletConfig) {
        this.walletConfig = walletConfig;
    }

    public FragmentProvider getFragmentProvider() {
        return this.fragmentProvider;
    }

    public void setFragmentProvider(FragmentProvider fragmentProvider) {
        this.fragmentProvider = fragmentProvider;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
