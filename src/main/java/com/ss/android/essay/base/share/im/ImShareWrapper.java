package com.ss.android.essay.base.share.im;

import android.text.TextUtils;

import com.ss.android.essay.base.share.base.wrapper.ShareInfoWrapper;

/**
 * For channels that post text only (Weibo): the text carries the share link after it, since the
 * channel shows no link card.
 */
public class ImShareWrapper extends ShareInfoWrapper {
    public ImShareWrapper(ShareInfoWrapper wrapped) {
        super(wrapped);
    }

    @Override
    public String getText() {
        String text = super.getText();
        String url = getShareUrl();
        if (TextUtils.isEmpty(url) || (text != null && text.contains(url))) {
            return text;
        }
        return TextUtils.isEmpty(text) ? url : text + " " + url;
    }
}
