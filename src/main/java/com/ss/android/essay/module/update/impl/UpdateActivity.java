/*
 * Shows the update message from UpdateServiceImpl, a status line and a start button. Both are
 * redrawn from the service's state whenever the screen resumes or the button is tapped.
 */
package com.ss.android.essay.module.update.impl;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ss.android.essay.module.update.R;
import com.ss.android.essay.module.update.UpdateServiceImpl;

/**
 * The screen the update notification opens: the release notes and where the download stands
 * (downloading, done, or not started, then with a button that starts it).
 */
public class UpdateActivity extends Activity {

    private TextView state;
    private View start;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_activity);
        ((TextView) findViewById(R.id.update_message)).setText(UpdateServiceImpl.getInstance().getUpdateMessage());
        state = (TextView) findViewById(R.id.update_state);
        start = findViewById(R.id.update_confirm);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateServiceImpl.getInstance().startDownload(UpdateActivity.this);
                // Redraws at once, so the button hides if the service now reports the download as
                // running or finished.
                showState();
            }
        });
        findViewById(R.id.update_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The download goes on outside this screen, so the state is read again on every return.
        showState();
    }

    void showState() {
        UpdateServiceImpl service = UpdateServiceImpl.getInstance();
        // Checked in order: a finished download wins over one in progress, and only when neither
        // holds does availability decide the text.
        if (service.isDownloadComplete()) {
            state.setText(R.string.update_state_done);
            start.setVisibility(View.GONE);
        } else if (service.isUpdating()) {
            state.setText(R.string.update_state_downloading);
            start.setVisibility(View.GONE);
        } else {
            state.setText(service.isUpdateAvailable() ? R.string.update_state_available : R.string.update_state_none);
            // The button shows only when an update is available and no download is running or
            // done.
            start.setVisibility(service.isUpdateAvailable() ? View.VISIBLE : View.GONE);
        }
    }
}
