/*
 * Builds a GiftResourceConfig whose search path is a gift_resources folder under the app's private
 * files directory, created when build is called, together with whatever exception handler was set,
 * which stays null if none was.
 */
package com.ss.ugc.live.gift.resource.config;

import android.content.Context;

import java.io.File;

/** Builds the gift resource config; resources go to the app's files folder, gift_resources. */
public class GiftResourceBuilder {
    private final Context context;
    private ExceptionHandler exceptionHandler;

    public GiftResourceBuilder(Context context) {
        // The application context is kept when there is one, so an Activity passed in is not held
        // by the config; otherwise the given context is used.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public GiftResourceBuilder setExceptionHandler(ExceptionHandler exceptionHandler) {
        this.exceptionHandler = exceptionHandler;
        return this;
    }

    public GiftResourceConfig build() {
        File dir = new File(context.getFilesDir(), "gift_resources");
        dir.mkdirs();
        return new GiftResourceConfig(dir.getAbsolutePath(), exceptionHandler);
    }
}
