/*
 * Asks the user to take an update from UpdateServiceImpl and shows its message. A forced dialog
 * hides the later button and ignores back and outside touches, so the update button is its only
 * way out.
 */
package com.ss.android.essay.module.update.impl;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ss.android.essay.module.update.R;
import com.ss.android.essay.module.update.UpdateServiceImpl;

/**
 * The "new version" dialog of the update module: the release notes, "update" starts the download,
 * "later" closes it. A forced update has no "later" and cannot be cancelled.
 */
public class UpdateDialog extends Dialog {

    private final boolean forceUpdate;

    public UpdateDialog(Context context, boolean forceUpdate) {
        super(context);
        this.forceUpdate = forceUpdate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_dialog);
        // Back and outside taps are blocked only for a forced update.
        setCancelable(!forceUpdate);
        setCanceledOnTouchOutside(!forceUpdate);
        final UpdateServiceImpl service = UpdateServiceImpl.getInstance();
        ((TextView) findViewById(R.id.update_message)).setText(service.getUpdateMessage());
        findViewById(R.id.update_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the download with the dialog's context and closes the dialog, whether or
                // not the update is forced.
                service.startDownload(getContext());
                dismiss();
            }
        });
        View later = findViewById(R.id.update_later);
        later.setVisibility(forceUpdate ? View.GONE : View.VISIBLE);
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
