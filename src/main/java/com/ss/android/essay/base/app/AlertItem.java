package com.ss.android.essay.base.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;

import org.json.JSONObject;

/**
 * One in-app alert of the server's list (AlertListRequest): a title and text, an optional image
 * and link, and the session second from which it may show. AlertManager sorts the alerts by show
 * time, preloads their images and shows the first due one with show().
 */
public class AlertItem {

    private final long id;
    private final String title;
    private final String content;
    private final String imageUrl;
    private final int showTime;
    private final long expireTime;
    private final String openUrl;
    private final String buttonText;
    private volatile boolean imageLoaded;

    AlertItem(long id, String title, String content, String imageUrl, int showTime, long expireTime,
              String openUrl, String buttonText) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.imageUrl = imageUrl;
        this.showTime = showTime;
        this.expireTime = expireTime;
        this.openUrl = openUrl;
        this.buttonText = buttonText;
    }

    /**
     * Reads one entry: id, title, content, image_url, show_time (seconds into the session),
     * expire_time (epoch seconds, 0 = never), open_url, button_text.
     */
    static AlertItem fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        return new AlertItem(json.optLong("id"), json.optString("title", ""), json.optString("content", ""),
                json.optString("image_url", ""), json.optInt("show_time"), json.optLong("expire_time"),
                json.optString("open_url", ""), json.optString("button_text", ""));
    }

    public long getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getShowTime() {
        return showTime;
    }

    public boolean isImageLoaded() {
        return imageLoaded;
    }

    public void setImageLoaded(boolean loaded) {
        this.imageLoaded = loaded;
    }

    /** An alert with an id and some text that has not expired. */
    public boolean isValid() {
        if (id <= 0 || (TextUtils.isEmpty(title) && TextUtils.isEmpty(content))) {
            return false;
        }
        return expireTime <= 0 || expireTime * 1000 > System.currentTimeMillis();
    }

    /**
     * Shows the alert over activity; its button opens open_url when there is one. Returns the
     * dialog, or null when the activity is finishing.
     */
    public Dialog show(final Activity activity, Object imageDisplayer, LayoutInflater inflater) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(content)) {
            builder.setMessage(content);
        }
        if (!TextUtils.isEmpty(openUrl)) {
            String label = TextUtils.isEmpty(buttonText) ? activity.getString(android.R.string.ok) : buttonText;
            builder.setPositiveButton(label, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(openUrl)));
                    } catch (Exception e) {
                        // no screen opens this link: the alert just closes
                    }
                }
            });
            builder.setNegativeButton(android.R.string.cancel, null);
        } else {
            builder.setPositiveButton(android.R.string.ok, null);
        }
        Dialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
