/*
 * Loads an ad adapter factory by reflection and hands its handler to TaobaoAdManager when the ad
 * SDK is set up. ensureInitialized moves factoryState from -1 to 0 and starts the load.
 * loadFactory acts only once factoryState has left -1, so initAdSdk called before
 * ensureInitialized passes a null handler. All three methods share the static state below.
 */
package com.ss.android.essay.module.ad;

import android.content.Context;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class AdAdapterLoader {
    /**
     * When PatchProxy reports a patch registered here for a method's id, that method's body is
     * skipped and the patch runs in its place, returning the patch's result.
     */
    public static ChangeQuickRedirect patchRedirect;
    protected static String adSdkName = null;
    protected static String adSdkVersion = null;
    protected static String adSdkKey = null;
    /**
     * Marks an attempt in progress. It stays true after a success or after a class that is not an
     * AdProvider, so only a thrown exception lets a later call try again.
     */
    private static boolean factoryLoading = false;
    private static AdProvider adapterFactory = null;
    /**
     * -1 means no load was requested, 0 means one was requested, and 1 means an AdProvider
     * instance is held in adapterFactory.
     */
    private static int factoryState = -1;
    private static final AdListener noopCallback = new AdListener() {
    };

    public static void ensureInitialized() {
        if (PatchProxy.isSupport(new Object[0], null, patchRedirect, true, 11437, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, patchRedirect, true, 11437, new Class[0], Void.TYPE);
        } else if (factoryState == -1) {
            factoryState = 0;
            loadFactory();
        }
    }

    private static synchronized void loadFactory() {
        if (!PatchProxy.isSupport(new Object[0], null, patchRedirect, true, 11438, new Class[0], Void.TYPE)) {
            // Goes on only when factoryState is no longer -1 and no attempt is running. A call
            // made before ensureInitialized therefore does nothing.
            if (!(factoryState == -1 || factoryLoading)) {
                factoryLoading = true;
                if (!StringUtils.isEmpty("com.ss.android.newmedia.ad.impl.AdAdapterFactoryImpl")) {
                    try {
                        Object newInstance = Class.forName("com.ss.android.newmedia.ad.impl.AdAdapterFactoryImpl").newInstance();
                        if (newInstance instanceof AdProvider) {
                            adapterFactory = (AdProvider) newInstance;
                            adapterFactory.setListener(noopCallback);
                            factoryState = 1;
                        }
                        Logger.d("AdAdapterFactory", "load AdAdapterFactoryImpl done: " + factoryState);
                    } catch (Throwable th) {
                        Logger.w("AdAdapterFactory", "load AdAdapterFactoryImpl exception: " + th);
                        factoryLoading = false;
                    }
                }
            }
        } else {
            PatchProxy.accessDispatch(new Object[0], null, patchRedirect, true, 11438, new Class[0], Void.TYPE);
        }
    }

    public static void initAdSdk(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, patchRedirect, true, 11439, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, null, patchRedirect, true, 11439, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        loadFactory();
        // adapterFactory is still null when no load was requested or the load failed, and in that
        // case a null handler is passed.
        TaobaoAdManager.getInstance().init(context.getApplicationContext(), adapterFactory != null ? adapterFactory.getHandler() : null);
    }
}
