/*
 * Keeps the account fragment and the bound mobile's material, so that a tap hands that account
 * name to the fragment, which verifies the number before another is bound.
 */
package com.ss.android.essay.base.user;

import android.view.View;

import com.ss.android.sdk.data.SelectedMaterial;

/** The bound mobile row: verifies the bound number, then binds another. */
public class MobileBindListener implements View.OnClickListener {
    final AccountSettingFragment fragment;
    final SelectedMaterial material;

    MobileBindListener(AccountSettingFragment fragment, SelectedMaterial material) {
        this.fragment = fragment;
        this.material = material;
    }

    @Override
    public void onClick(View v) {
        fragment.verifyMobileThenBind(material.accountName);
    }
}
