package com.ss.android.share.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.ss.android.share.core.model.ShareModel;

/**
 * Stands in for a platform's share SDK (not served): the share goes to the platform's app as a
 * plain ACTION_SEND text (the text and the link); the target is available while that app is
 * installed. Nothing is sent over the network from here.
 */
public class AppChannel extends PlatformChannel {

    protected final Context context;
    private final String packageName;

    public AppChannel(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    @Override
    public boolean isAvailable() {
        if (context == null) {
            return false;
        }
        if (packageName == null) {
            return true;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected boolean send(ShareModel model) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (model.getDescription() != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, model.getDescription());
        }
        intent.putExtra(Intent.EXTRA_TEXT, plainText(model));
        if (packageName != null) {
            intent.setPackage(packageName);
        } else {
            intent = Intent.createChooser(intent, null);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
