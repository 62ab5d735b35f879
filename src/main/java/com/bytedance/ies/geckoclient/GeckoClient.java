/*
 * Runs update rounds for offline packages. startUpdate gathers channel names and starts a worker
 * thread. On that thread, checkUpdate asks the server through fetchUpdates which channels have
 * newer versions. For each newer one it runs a download, stores the new info and reports
 * activation, in that order. The builder holds every setting and stays the client's live
 * configuration. The most recently built client is kept statically for current(). init sets the
 * Platform values that fetchUpdates sends, so it belongs before the first update.
 */
package com.bytedance.ies.geckoclient;

import android.content.Context;
import android.net.Uri;

import com.bytedance.common.utility.concurrent.ThreadPlus;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * The gecko client: keeps the offline web packages of its channels up to date. init(accessKey,
 * channel, deviceId) says who asks; builder(context, baseDir, channel) starts a builder (network,
 * timeouts, channels); the built client's startUpdate(channels...) asks the package server which
 * channels have a newer package, downloads each (MD5-checked zip, unzipped into baseDir),
 * records it and reports its activation. Server answer:
 * {"status":0,"data":{"packages":[{"channel":..,"version":..,"package":{"url":..,"md5":..}}]}}.
 */
public class GeckoClient {

    static final String HOST = "https://gecko.example";

    /**
     * Set by each build(), so current() returns the most recently built client. It is volatile so
     * a client built on one thread is seen by callers on other threads, such as acceptUrl.
     */
    private static volatile GeckoClient sCurrent;

    /** Builds a client. */
    public static class Builder {
        private final Context context;
        private final String baseDir;
        private final String channel;
        private GeckoNetwork network;
        private long connectTimeoutMillis;
        private long readTimeoutMillis;
        private final List<GeckoChannel> channels = new ArrayList<GeckoChannel>();
        private GeckoUpdateListener listener;

        Builder(Context context, String baseDir, String channel) {
            // Prefers the application context, which lives as long as the process, and falls back
            // to the given context only when that is null.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            // Makes baseDir end in a slash so file names can be appended directly: "files/gecko"
            // becomes "files/gecko/", "a/" stays as it is, and null becomes "".
            this.baseDir = baseDir == null ? "" : (baseDir.endsWith("/") ? baseDir : baseDir + "/");
            this.channel = channel;
        }

        public Builder setNetwork(GeckoNetwork network) {
            this.network = network;
            return this;
        }

        /** Connect timeout. */
        public Builder setConnectTimeout(long time, TimeUnit unit) {
            // Stored in milliseconds, so 2 SECONDS becomes 2000. A timeout that is never set stays
            // 0, which the network reads as its own default.
            this.connectTimeoutMillis = unit.toMillis(time);
            return this;
        }

        /** Read timeout. */
        public Builder setReadTimeout(long time, TimeUnit unit) {
            this.readTimeoutMillis = unit.toMillis(time);
            return this;
        }

        public Builder addChannel(GeckoChannel channel) {
            if (channel != null) {
                channels.add(channel);
            }
            return this;
        }

        public Builder setUpdateListener(GeckoUpdateListener listener) {
            this.listener = listener;
            return this;
        }

        public GeckoClient build() {
            if (network == null) {
                throw new IllegalStateException("gecko client needs a network");
            }
            // Timeouts reach the network only here, so setting them on the builder after build()
            // has no effect.
            network.setTimeouts(connectTimeoutMillis, readTimeoutMillis);
            GeckoClient client = new GeckoClient(this);
            sCurrent = client;
            return client;
        }
    }

    private final Builder config;
    private final GeckoContext context;
    private final PackageInfoStore store;
    private final UpdateTracker tracker;

    private GeckoClient(Builder builder) {
        // The builder itself is the configuration, so its channels, listener and baseDir are read
        // from it again at each update round.
        this.config = builder;
        this.context = new GeckoContext(builder.network, HOST);
        this.store = new PackageInfoStore(builder.context);
        this.tracker = new UpdateTracker(builder.context);
    }

    /** Who asks for packages. */
    public static void init(String accessKey, String channel, String deviceId) {
        Platform.set(accessKey, channel, deviceId);
    }

    public static Builder builder(Context context, String baseDir, String channel) {
        return new Builder(context, baseDir, channel);
    }

    static GeckoClient current() {
        return sCurrent;
    }

    String baseDir() {
        return config.baseDir;
    }

    Map<String, PackageInfo2> installed() {
        return store.load();
    }

    /**
     * Brings the client's channels (and the given ones) up to date, on a worker thread. The
     * listener's channel numbers are the channels' positions: the builder's, then the given ones.
     */
    public void startUpdate(String... extraChannels) {
        // The LinkedHashSet keeps first-seen order and drops duplicates, which fixes the
        // listener's channel numbers: builder channels a, b plus extras b, c give the order a, b,
        // c, so c is number 2.
        final Set<String> names = new LinkedHashSet<String>();
        for (GeckoChannel c : config.channels) {
            names.add(c.channel);
        }
        if (extraChannels != null) {
            for (String name : extraChannels) {
                if (name != null && name.length() > 0) {
                    names.add(name);
                }
            }
        }
        // Each call starts its own worker thread, so calls made close together run separate rounds
        // side by side.
        new ThreadPlus(new Runnable() {
            @Override
            public void run() {
                checkUpdate(names);
            }
        }, "gecko-update", true).start();
    }

    /** One update round (runs on the caller's thread). */
    void checkUpdate(Set<String> names) {
        // No channels means no server request and no listener calls.
        if (names.isEmpty()) {
            return;
        }
        // Read once per round, so every comparison below uses the versions stored before this
        // round began.
        Map<String, PackageInfo2> local = store.load();
        List<UpdatePackage> updates;
        try {
            // A failed request, a non-zero status or malformed JSON lands in the catch, which
            // reports the check as failed and ends the round before any download.
            updates = fetchUpdates(names, local);
            if (config.listener != null) {
                config.listener.onCheckServerVersionSuccess();
            }
        } catch (Exception e) {
            Logger2.error("check update failed: " + e);
            if (config.listener != null) {
                config.listener.onCheckServerVersionFail(e);
            }
            return;
        }
        // Creates the package folder before downloads write into it. The result of mkdirs is not
        // checked.
        new File(config.baseDir).mkdirs();
        List<String> order = new ArrayList<String>(names);
        for (final UpdatePackage update : updates) {
            // Never -1, because fetchUpdates keeps only the channels that were asked for.
            int channelIndex = order.indexOf(update.channel);
            PackageInfo2 info = local.get(update.channel);
            // A channel with nothing stored starts at version 0, so any offered version above 0
            // counts as newer.
            if (info == null) {
                info = new PackageInfo2(update.channel);
            }
            // Only strictly newer versions are downloaded. An offer of 3 against a stored 3 is
            // skipped with no listener call.
            if (update.version <= info.getVersion()) {
                continue;
            }
            // The old version is saved here for the activation report after the download.
            final int from = info.getVersion();
            info.setUpdatePackage(update);
            final Map<String, PackageInfo2> changed = new HashMap<String, PackageInfo2>();
            // A one-element array lets the anonymous listener hand the exception back. Both
            // outcomes are read right after run() returns, on this thread.
            final Exception[] failure = new Exception[1];
            new DownloadTask(context, info, config.baseDir, new ProgressListener() {
                @Override
                public void onStatusChanged(int status, Object detail) {
                }

                @Override
                public void onError(int status, UpdatePackage updatePackage, Exception e) {
                    failure[0] = e;
                }

                @Override
                public void onUpdated(PackageInfo2 updated) {
                    changed.put(updated.getChannel(), updated);
                }
            }).run();
            // A download counts as failed when onUpdated never came. The reported exception is
            // used, or a generic one when none was given.
            if (changed.isEmpty()) {
                if (config.listener != null) {
                    config.listener.onDownloadPackageFail(channelIndex,
                            failure[0] != null ? failure[0] : new Exception("download failed"));
                }
                continue;
            }
            if (config.listener != null) {
                config.listener.onDownloadPackageSuccess(channelIndex);
            }
            // The new info is stored before activation is reported.
            new UpdatePackageInfoTask(store, changed, tracker).run();
            new PackageActivateTask(context, from, update.version).run();
        }
    }

    private List<UpdatePackage> fetchUpdates(Set<String> names, Map<String, PackageInfo2> local) throws Exception {
        // The request lists each channel with its stored version, or 0 when nothing is stored,
        // e.g. {"a":3,"b":0}.
        JSONObject versions = new JSONObject();
        for (String name : names) {
            PackageInfo2 info = local.get(name);
            versions.put(name, info == null ? 0 : info.getVersion());
        }
        String url = Uri.parse(HOST + "/gecko/server/package").buildUpon()
                .appendQueryParameter("access_key", Platform.getAccessKey())
                .appendQueryParameter("device_id", Platform.getDeviceId())
                .appendQueryParameter("channel", config.channel == null ? Platform.getChannel() : config.channel)
                .appendQueryParameter("packages", versions.toString())
                .build().toString();
        JSONObject answer = new JSONObject(context.getNetwork().doGet(url));
        // A missing status reads as -1, so it fails like any other non-zero status.
        if (answer.optInt("status", -1) != 0) {
            throw new Exception("gecko server status " + answer.optInt("status", -1));
        }
        List<UpdatePackage> result = new ArrayList<UpdatePackage>();
        JSONObject data = answer.optJSONObject("data");
        JSONArray packages = data == null ? null : data.optJSONArray("packages");
        // Missing data or packages means there is nothing to update, which is not an error.
        if (packages == null) {
            return result;
        }
        for (int i = 0; i < packages.length(); i++) {
            JSONObject item = packages.getJSONObject(i);
            // Entries for channels that were not asked about are dropped.
            if (!names.contains(item.optString("channel"))) {
                continue;
            }
            UpdatePackage update = new UpdatePackage();
            update.channel = item.optString("channel");
            // A missing version reads as 0, which checkUpdate never treats as newer.
            update.version = item.optInt("version");
            JSONObject full = item.optJSONObject("package");
            // Without a package object, fullPackage stays null. A missing url or md5 becomes null,
            // not an empty string.
            if (full != null) {
                update.fullPackage = new UpdatePackage.PackageDownloadInfo();
                update.fullPackage.version = update.version;
                update.fullPackage.url = full.optString("url", null);
                update.fullPackage.md5 = full.optString("md5", null);
            }
            result.add(update);
        }
        return result;
    }
}
