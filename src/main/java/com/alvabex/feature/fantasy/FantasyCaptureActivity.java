package com.alvabex.feature.fantasy;

import android.app.Activity;
import android.os.Bundle;

import com.alvabex.feature.fantasy.utils.FantasyToast;

/**
 * Stand-in for the team QR scanner: scanning needs a camera, which this build does not drive.
 * The screen says so and closes; a team is still joined by its command text.
 */
public class FantasyCaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FantasyToast.show(this, R.string.fantasy_scan_unavailable);
        finish();
    }
}
