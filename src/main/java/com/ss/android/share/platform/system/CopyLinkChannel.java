/*
 * Copies a share to the clipboard instead of sending it: PlatformChannel's null, enabled and
 * availability checks run first, then send picks the share URL, else the text, and stores it as a
 * plain-text clip labelled with the title.
 */
package com.ss.android.share.platform.system;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.ss.android.share.core.model.ShareModel;
import com.ss.android.share.platform.PlatformChannel;

/**
 * "Copies the link": puts the share URL (else the text) on the clipboard.
 */
public class CopyLinkChannel extends PlatformChannel {

    private final Context context;

    public CopyLinkChannel(Context context) {
        this.context = context;
    }

    @Override
    public boolean isAvailable() {
        // Only a context is needed; no app has to be installed.
        return context != null;
    }

    @Override
    protected boolean send(ShareModel model) {
        String text = model.getShareUrl();
        if (text == null || text.length() == 0) {
            text = model.getText();
        }
        // Neither URL nor text is present, so there is nothing to copy and the share reports
        // failure.
        if (text == null || text.length() == 0) {
            return false;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return false;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText(model.getTitle(), text));
        return true;
    }
}
