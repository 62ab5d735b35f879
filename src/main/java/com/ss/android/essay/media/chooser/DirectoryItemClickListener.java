/*
 * Forwards a directory row click to the dialog's caller listener when one is set, then dismisses
 * the dialog, so the dialog closes on any pick even without a listener.
 */
package com.ss.android.essay.media.chooser;

import android.view.View;
import android.widget.AdapterView;

public class DirectoryItemClickListener implements AdapterView.OnItemClickListener {
    final DirectoryDialog dialog;

    DirectoryItemClickListener(DirectoryDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (dialog.itemClickListener != null) {
            dialog.itemClickListener.onItemClick(adapterView, view, i, l);
        }
        dialog.dismiss();
    }
}
