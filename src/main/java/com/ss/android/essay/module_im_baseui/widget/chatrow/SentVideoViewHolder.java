/*
 * Supplies the sent-side layout for a short-video chat row; everything else comes from
 * VideoViewHolder, whose constructor takes the layout id.
 */
package com.ss.android.essay.module_im_baseui.widget.chatrow;

import android.content.Context;
import android.view.ViewGroup;

import com.ss.android.essay.module_im_baseui.R;
import com.ss.android.essay.module_im_baseui.adapter.MessageAdapter;

/**
 * 发送小视频消息ViewHolder
 */
public class SentVideoViewHolder extends VideoViewHolder {

    public SentVideoViewHolder(Context context, ViewGroup root, MessageAdapter adapter) {
        super(context, adapter, root, R.layout.row_sent_video);
    }
}
