/*
 * Click listener for the digg button: each click calls DiggBuryController.onDiggClicked with true,
 * which means a digg.
 */
package com.ss.android.sdk.app;

import android.view.View;

public class DiggClickListener implements
        View.OnClickListener {
    final DiggBuryController controller;

    DiggClickListener(DiggBuryController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        controller.onDiggClicked(true);
    }
}
