/*
 * Binds a row for a text this user sent. bind sets the text and shows the status icon only for a
 * failed message. initViews wires the icon so that tapping a failed message hides the icon, calls
 * openPage with a retry label and asks PrivateMessageManager to resend it. initViews must run
 * before bind, since bind uses contentView.
 */
package com.ss.android.essay.base.pm.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.essay.base.R;
import com.ss.android.essay.base.pm.manager.PrivateMessageManager;
import com.ss.android.essay.base.pm.model.PrivateMessage;

/**
 * A text that this user sent. A failed send shows the status icon; tapping it sends again.
 */
public class TextSendHolder extends MessageHolder {
    private TextView contentView;
    private ImageView statusIcon;

    @Override
    public void initViews(View view) {
        super.initViews(view);
        contentView = (TextView) view.findViewById(R.id.pm_content);
        statusIcon = (ImageView) view.findViewById(R.id.pm_status);
        if (statusIcon != null) {
            statusIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The message is read when the tap happens, so a reused row resends whatever
                    // it is bound to now; for any status other than failed the tap does nothing.
                    if (message != null && message.status == PrivateMessage.STATUS_FAILED) {
                        // The icon is hidden before the resend; it shows again only when the row
                        // is bound to a failed message.
                        statusIcon.setVisibility(View.GONE);
                        openPage("send_text_retry_message");
                        PrivateMessageManager.getInstance().resendMessage(message);
                    }
                }
            });
        }
    }

    @Override
    public void bind(PrivateMessage message, boolean showTime, int position) {
        super.bind(message, showTime, position);
        contentView.setText(message.text);
        // statusIcon may be missing from the layout; contentView is used without such a check.
        if (statusIcon != null) {
            statusIcon.setVisibility(message.status == PrivateMessage.STATUS_FAILED ? View.VISIBLE : View.GONE);
        }
    }
}
