/*
 * A process-wide singleton that keeps one account string in the private "mobile_account"
 * preferences under the key "account"; each save overwrites the previous value.
 */
package com.ss.android.mobilelib.model;

import android.content.Context;

/** Keeps the account that a mobile or email binding gave (its token or address). */
public class MobileAccountStore {
    private static final MobileAccountStore INSTANCE = new MobileAccountStore();
    private static final String SP_NAME = "mobile_account";

    public static MobileAccountStore getInstance() {
        return INSTANCE;
    }

    public void save(Context context, String account) {
        // With a null context, save does nothing and get returns null, which is the same null get
        // returns when nothing was saved.
        if (context != null) {
            context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString("account", account).apply();
        }
    }

    public String get(Context context) {
        return context == null ? null : context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString("account", null);
    }
}
