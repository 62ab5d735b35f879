package com.ss.android.essay.base.main;

import android.view.View;
import android.view.ViewGroup;

import com.ss.android.essay.base.R;

/**
 * Dismisses the go-live reminder on any click. Clicks on its publish button or its text are
 * forwarded to the caller's listener (which opens the live publish).
 */
public class LiveRemindClickListener implements View.OnClickListener {
    final PopupReminderManager owner;
    final ViewGroup container;
    final View.OnClickListener listener;
    final View popupView;
    final ViewGroup contentView;

    LiveRemindClickListener(PopupReminderManager owner, ViewGroup container, View.OnClickListener listener,
                            View popupView, ViewGroup contentView) {
        this.owner = owner;
        this.container = container;
        this.listener = listener;
        this.popupView = popupView;
        this.contentView = contentView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if ((id == R.id.publish || id == R.id.tv_remind) && listener != null) {
            listener.onClick(v);
        }
        // The popup went into container or, before KITKAT, into the content view.
        if (popupView.getParent() == container) {
            container.removeView(popupView);
        } else if (contentView != null) {
            contentView.removeView(popupView);
        }
        // pop removes whatever is on top, so this relies on the reminder being the top entry.
        if (!owner.popupStack.empty()) {
            owner.popupStack.pop();
        }
    }
}
