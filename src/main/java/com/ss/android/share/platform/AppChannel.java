package com.ss.android.share.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.ss.android.share.core.model.ShareModel;

import java.io.File;

/**
 * Stands in for a platform's share SDK (not served): the share goes to the platform's app as a
 * plain ACTION_SEND text (the text, the description and the link: plainText), or a picture share as the picture (EXTRA_STREAM,
 * with its text); the target is available while that app is installed. Nothing is sent over the
 * network from here.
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
        if (model.getDescription() != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, model.getDescription());
        }
        // a picture share: the model's picture, or a link that is a picture on the phone (the
        // quiz's screenshot share hands the picture's path as its link)
        String picture = model.isImageShare() && model.getImagePath() != null ? model.getImagePath() : model.getShareUrl();
        if (picture != null && new File(picture).isFile()) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(picture)));
            if (model.getText() != null) {
                intent.putExtra(Intent.EXTRA_TEXT, model.getText());
            }
        } else {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, plainText(model));
        }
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
