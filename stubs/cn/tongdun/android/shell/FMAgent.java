/*
 * Stand-in for the Tongdun FraudMetrix SDK's cn.tongdun.android.shell.FMAgent (device risk
 * fingerprint; not on Maven Central). It has no fingerprint engine: initWithCallback checks its
 * arguments like the SDK and hands the callback an empty black box, so the app uploads nothing.
 */
package cn.tongdun.android.shell;

import android.content.Context;

import cn.tongdun.android.shell.exception.FMException;
import cn.tongdun.android.shell.inter.FMCallback;

public final class FMAgent {
    public static final String ENV_PRODUCTION = "production";

    private FMAgent() {
    }

    /** The device's black box for an event; without the fingerprint engine it is empty. */
    public static String onEvent(Context context) {
        return "";
    }

    public static void initWithCallback(Context context, String env, FMCallback callback) throws FMException {
        if (context == null || env == null) {
            throw new FMException("context and environment are required");
        }
        if (callback != null) {
            callback.onEvent("");
        }
    }
}
