/*
 * Reuses the image binding and GIF marker logic from ReceivedPictureViewHolder for a sent message,
 * changing only the inflated layout to row_sent_picture.
 */
package com.ss.android.essay.module_im_baseui.widget.chatrow;

import android.content.Context;
import android.view.ViewGroup;

import com.ss.android.essay.module_im_baseui.R;
import com.ss.android.essay.module_im_baseui.adapter.MessageAdapter;

public class SentPictureViewHolder extends ReceivedPictureViewHolder {

    public SentPictureViewHolder(Context context, ViewGroup parent, MessageAdapter adapter) {
        super(context, adapter, parent, R.layout.row_sent_picture);
    }
}
