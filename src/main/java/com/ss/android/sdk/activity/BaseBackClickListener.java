/*
 * Routes clicks on the view it is attached to into the BaseActivity's onBackBtnClick() handler.
 */
package com.ss.android.sdk.activity;

import android.view.View;

public class BaseBackClickListener implements View.OnClickListener {
    final BaseActivity activity;
    BaseBackClickListener(BaseActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.onBackBtnClick();
    }
}
