package com.ss.android.saveu;

import com.ss.android.essay.module.plugin.NoOpSaveUListener;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The plugin updater's callback as the updater tests hear it: the final download status (success or
 * failure) of each of the named plugins, with its message ("package: message"); await() waits (20 s
 * at the most) until each named plugin has one.
 */
public final class FinalStatuses extends NoOpSaveUListener {
    public final Map<String, Integer> status = new ConcurrentHashMap<>();
    public final List<String> messages = new CopyOnWriteArrayList<>();
    private final List<String> packages;
    private final CountDownLatch done;

    public FinalStatuses(String... packages) {
        this.packages = Arrays.asList(packages);
        this.done = new CountDownLatch(packages.length);
    }

    public boolean await() throws InterruptedException {
        return done.await(20, TimeUnit.SECONDS);
    }

    @Override
    public void onStatus(String packageName, int minVersion, int maxVersion, int s, String url) {
        if (packages.contains(packageName)
                && (s == SaveUConstants.STATUS_SUCCESS || s == SaveUConstants.STATUS_FAILED)) {
            status.put(packageName, s);
            messages.add(packageName + ": " + url);
            done.countDown();
        }
    }
}
