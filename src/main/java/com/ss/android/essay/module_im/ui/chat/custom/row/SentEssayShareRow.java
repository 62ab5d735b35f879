/*
 * Sent-side version of the essay share card. It keeps all of EssayShareRow's lookup and binding
 * and only supplies the sent layout, which needs the same view ids.
 */
package com.ss.android.essay.module_im.ui.chat.custom.row;

import android.content.Context;
import android.view.ViewGroup;

import com.ss.android.essay.module_im.R;
import com.ss.android.essay.module_im_baseui.adapter.MessageAdapter;

public class SentEssayShareRow extends EssayShareRow {

    public SentEssayShareRow(Context context, ViewGroup parent, MessageAdapter adapter) {
        super(context, adapter, parent, R.layout.chat_row_sent_essay_share);
    }

}
