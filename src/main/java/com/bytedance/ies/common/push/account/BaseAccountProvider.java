package com.bytedance.ies.common.push.account;

import android.content.Context;

/**
 * The app's account provider for the push component: init() registers it (with the application
 * context) as the process-wide provider; the subclass names its provider class.
 */
public abstract class BaseAccountProvider {

    private static volatile BaseAccountProvider sProvider;

    private Context mContext;

    public void init(Context context) {
        mContext = context == null ? null
                : (context.getApplicationContext() != null ? context.getApplicationContext() : context);
        sProvider = this;
    }

    public static BaseAccountProvider getProvider() {
        return sProvider;
    }

    public Context getContext() {
        return mContext;
    }

    public abstract String getProviderClassName();
}
