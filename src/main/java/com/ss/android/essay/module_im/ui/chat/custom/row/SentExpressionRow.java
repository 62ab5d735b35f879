/*
 * Sent-side version of the expression row. It keeps ExpressionRow's image binding and only passes
 * its own layout to the four-argument superclass constructor.
 */
package com.ss.android.essay.module_im.ui.chat.custom.row;

import android.content.Context;
import android.view.ViewGroup;

import com.ss.android.essay.module_im.R;
import com.ss.android.essay.module_im_baseui.adapter.MessageAdapter;

public class SentExpressionRow extends ExpressionRow {

    public SentExpressionRow(Context context, ViewGroup parent, MessageAdapter adapter) {
        super(context, adapter, parent, R.layout.row_sent_expression);
    }


}
