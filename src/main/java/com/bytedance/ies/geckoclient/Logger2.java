/*
 * Sends the client's info and error messages to the shared logger under one tag.
 */
package com.bytedance.ies.geckoclient;

import com.bytedance.common.utility.Logger;

/** The gecko client's log. */
class Logger2 {

    static void info(String msg) {
        Logger.i("GeckoClient", msg);
    }

    static void error(String msg) {
        Logger.e("GeckoClient", msg);
    }
}
