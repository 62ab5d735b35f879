/*
 * Click listener for the bury button: each click calls DiggBuryController.onDiggClicked with
 * false, which means a bury.
 */
package com.ss.android.sdk.app;

import android.view.View;

public class BuryClickListener implements
        View.OnClickListener {
    final DiggBuryController controller;

    BuryClickListener(DiggBuryController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        controller.onDiggClicked(false);
    }
}
