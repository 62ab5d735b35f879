package com.ss.android.essay.base.feed.adapter.multipart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The apps a video's diversion list handed to the installer or started downloading. Once the
 * phone reports one of them installed, the diversion rows forget its cached download address, so
 * the next check sees the app as installed instead of resuming its download.
 */
public class DownloadTracker {
    private static DownloadTracker instance;

    private final Set<String> packages = Collections.synchronizedSet(new HashSet<String>());
    private boolean receiverRegistered;

    public static synchronized DownloadTracker getInstance() {
        if (instance == null) {
            instance = new DownloadTracker();
        }
        return instance;
    }

    /** Tracks a package until the phone reports it installed. */
    public void addPackage(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            packages.add(packageName);
        }
    }

    /** Listens for installed packages on the application context (once). */
    public synchronized void listen(Context context) {
        if (receiverRegistered || context == null) {
            return;
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                String packageName = intent.getData() != null ? intent.getData().getSchemeSpecificPart() : null;
                if (packageName != null && packages.remove(packageName)) {
                    DiversionHelper.forgetPendingDownload(packageName);
                }
            }
        }, filter);
        receiverRegistered = true;
    }
}
