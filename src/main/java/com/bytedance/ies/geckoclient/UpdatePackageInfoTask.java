/*
 * Persists the given package map to the store and then saves the tracker, in that order. It passes
 * no context to Task, and run uses only the store and tracker.
 */
package com.bytedance.ies.geckoclient;

import java.util.Map;

/**
 * 此类是Gecko任务
 */
public class UpdatePackageInfoTask extends Task {
    private PackageInfoStore store;
    private Map<String, PackageInfo2> packages;
    private UpdateTracker tracker;

    public UpdatePackageInfoTask(PackageInfoStore store, Map<String, PackageInfo2> packages, UpdateTracker tracker) {
        super(null);
        this.store = store;
        this.packages = packages;
        this.tracker = tracker;
    }

    @Override
    public void run() {
        Logger2.info("try to update local package info");
        store.update(packages);
        tracker.save();
    }
}
