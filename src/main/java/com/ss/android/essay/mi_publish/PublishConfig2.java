/*
 * Holds the publish module's settings as process-wide statics: network timeouts, chunk size,
 * concurrency, retry and poll values, a debug flag and several host-supplied collaborators. A
 * caller fills a PublishConfigBuilder through its chained with* methods and passes it to
 * configure. configure checks the required collaborators and copies every builder field into the
 * statics, which the static getters then read. Before configure succeeds, the getters return Java
 * defaults, and a later configure call overwrites every value.
 */
package com.ss.android.essay.mi_publish;

import com.bytedance.ies.sm.service.ServiceLocator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class PublishConfig2 {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Static copies of the builder's values; each starts at its Java default and changes only
     * inside configure.
     */
    private static int connectTimeout;
    private static int readTimeout;
    private static int writeTimeout;
    private static int chunkSize;
    private static int maxConcurrency;
    /**
     * The reference fields on these lines hold host collaborators exactly as passed in. Of them,
     * only appService and spamDialog can still be null after a successful configure.
     */
    private static ChannelRepository callback; private static int maxRetry; private static int retryDelay; private static int pollInterval;
    private static ChannelProvider deleteListener; private static LiveChecker uploadListener;
    private static PublishNavigator feedHandler; private static PublishLauncher statusListener; private static boolean debugEnabled;
    private static ServiceLocator appService; private static PublishConfig publishState;
    private static PublishLauncher spamDialog;

    /**
     * Throws IllegalArgumentException when callback, feedHandler, deleteListener, uploadListener,
     * statusListener or publishState is null. The throw happens before any static is written, so a
     * failed call leaves the earlier configuration intact.
     */
    public static void configure(PublishConfigBuilder publishConfigBuilder) {
        // When a Robust patch is registered for configure, PatchProxy runs the patch instead and
        // the body below, null check included, is skipped.
        if (PatchProxy.isSupport(new Object[]{publishConfigBuilder}, null, patchRedirect, true, 10860,
                new Class[]{PublishConfigBuilder.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{publishConfigBuilder}, null, patchRedirect, true, 10860,
                    new Class[]{PublishConfigBuilder.class}, Void.TYPE);
            return;
        }
        if (publishConfigBuilder.callback == null || publishConfigBuilder.feedHandler == null
                || publishConfigBuilder.deleteListener == null
                || publishConfigBuilder.uploadListener == null || publishConfigBuilder.statusListener == null
                || publishConfigBuilder.publishState == null) {
            throw new IllegalArgumentException("params cannot be null");
        }
        // Each int is copied as is with no range check, so a timeout or chunk size never set on
        // the builder stays 0.
        connectTimeout = publishConfigBuilder.connectTimeout;
        readTimeout = publishConfigBuilder.readTimeout;
        writeTimeout = publishConfigBuilder.writeTimeout;
        chunkSize = publishConfigBuilder.chunkSize;
        maxConcurrency = publishConfigBuilder.maxConcurrency;
        callback = publishConfigBuilder.callback;
        maxRetry = publishConfigBuilder.maxRetry;
        retryDelay = publishConfigBuilder.retryDelay;
        pollInterval = publishConfigBuilder.pollInterval;
        feedHandler = publishConfigBuilder.feedHandler;
        deleteListener = publishConfigBuilder.deleteListener;
        uploadListener = publishConfigBuilder.uploadListener;
        statusListener = publishConfigBuilder.statusListener;
        debugEnabled = publishConfigBuilder.debugEnabled;
        // appService and spamDialog are outside the null check above and are copied even when
        // null.
        appService = publishConfigBuilder.appService;
        publishState = publishConfigBuilder.publishState;
        spamDialog = publishConfigBuilder.spamDialog;
    }

    /**
     * Each getter returns the value from the last successful configure, or 0, false or null if
     * none has completed.
     */
    public static int getConnectTimeout() {
        return connectTimeout;
    }

    public static int getReadTimeout() {
        return readTimeout;
    }

    public static int getWriteTimeout() {
        return writeTimeout;
    }

    public static int getChunkSize() {
        return chunkSize;
    }

    public static int getMaxConcurrency() {
        return maxConcurrency;
    }

    public static ChannelRepository getCallback() {
        return callback;
    }

    public static int getMaxRetry() {
        return maxRetry;
    }

    public static int getRetryDelay() {
        return retryDelay;
    }

    public static int getPollInterval() {
        return pollInterval;
    }

    public static PublishNavigator getFeedHandler() {
        return feedHandler;
    }

    public static ChannelProvider getDeleteListener() {
        return deleteListener;
    }

    public static LiveChecker getUploadListener() {
        return uploadListener;
    }

    public static PublishLauncher getStatusListener() {
        return statusListener;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static ServiceLocator getAppService() {
        return appService;
    }

    public static PublishConfig getPublishState() {
        return publishState;
    }

    /**
     * The host's anti-spam check shown before a post is sent; may be null.
     */
    public static PublishLauncher getSpamDialog() {
        return spamDialog;
    }

    /**
     * Mutable builder whose with* setters each store one value and return this for chaining. It
     * does no validation, and unset fields keep their Java defaults. configure reads its private
     * fields directly, which the enclosing class may do. configure only reads the builder, so
     * changing or reusing the builder afterwards leaves the statics as they were.
     */
    public static class PublishConfigBuilder {
        private int connectTimeout;
        private int readTimeout;
        private int writeTimeout;
        private int chunkSize;
        private int maxConcurrency;
        private ChannelRepository callback;
        private int maxRetry;
        private int retryDelay;
        private int pollInterval;
        private PublishNavigator feedHandler;
        private ChannelProvider deleteListener;
        private LiveChecker uploadListener;
        private PublishLauncher statusListener;
        private boolean debugEnabled;
        private ServiceLocator appService;
        private PublishConfig publishState;
        private PublishLauncher spamDialog;

        /**
         * Like every with* method, stores the value unchecked; calling it twice keeps the last
         * value.
         */
        public PublishConfigBuilder withConnectTimeout(int n) {
            this.connectTimeout = n;
            return this;
        }

        public PublishConfigBuilder withReadTimeout(int n) {
            this.readTimeout = n;
            return this;
        }

        public PublishConfigBuilder withWriteTimeout(int n) {
            this.writeTimeout = n;
            return this;
        }

        public PublishConfigBuilder withChunkSize(int n) {
            this.chunkSize = n;
            return this;
        }

        public PublishConfigBuilder withMaxConcurrency(int n) {
            this.maxConcurrency = n;
            return this;
        }

        /**
         * Required: configure throws if this is never set or is set to null.
         */
        public PublishConfigBuilder withCallback(ChannelRepository channelRepository) {
            this.callback = channelRepository;
            return this;
        }

        public PublishConfigBuilder withMaxRetry(int n) {
            this.maxRetry = n;
            return this;
        }

        public PublishConfigBuilder withRetryDelay(int n) {
            this.retryDelay = n;
            return this;
        }

        public PublishConfigBuilder withPollInterval(int n) {
            this.pollInterval = n;
            return this;
        }

        public PublishConfigBuilder withFeedHandler(PublishNavigator publishNavigator) {
            this.feedHandler = publishNavigator;
            return this;
        }

        public PublishConfigBuilder withDeleteListener(ChannelProvider channelProvider) {
            this.deleteListener = channelProvider;
            return this;
        }

        public PublishConfigBuilder withUploadListener(LiveChecker liveChecker) {
            this.uploadListener = liveChecker;
            return this;
        }

        /**
         * Required. withSpamDialog takes the same PublishLauncher type but is optional, so passing
         * a launcher to the wrong one of the two still compiles and changes whether configure
         * accepts the builder.
         */
        public PublishConfigBuilder withStatusListener(PublishLauncher publishLauncher) {
            this.statusListener = publishLauncher;
            return this;
        }

        public PublishConfigBuilder withDebugEnabled(boolean bl) {
            this.debugEnabled = bl;
            return this;
        }

        /**
         * Optional: configure accepts a null ServiceLocator here.
         */
        public PublishConfigBuilder withAppService(ServiceLocator serviceLocator) {
            this.appService = serviceLocator;
            return this;
        }

        public PublishConfigBuilder withPublishState(PublishConfig publishConfig) {
            this.publishState = publishConfig;
            return this;
        }

        public PublishConfigBuilder withSpamDialog(PublishLauncher publishLauncher) {
            this.spamDialog = publishLauncher;
            return this;
        }
    }
}
