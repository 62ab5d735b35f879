/*
 * Builds a dialog with no title from the message_dialog layout and keeps its text view and button.
 * By default the button only closes the dialog.
 */
package com.ss.android.essay.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ss.android.essay.base.R;

/** A dialog showing one message and one button; the caller sets what the button does. */
public class MessageDialog extends Dialog {
    private final TextView messageView;
    private final Button button;

    public MessageDialog(Context context) {
        super(context);
        // Must come before setContentView, because window features can't be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.message_dialog);
        messageView = (TextView) findViewById(R.id.message_dialog_text);
        button = (Button) findViewById(R.id.message_dialog_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * Replaces the default close action, so a listener that should also close the dialog must call
     * dismiss itself.
     */
    public void setButtonClickListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }
}
