package com.ss.android.essay.base.activity;

import android.widget.RadioGroup;

import com.ss.android.essay.base.R;

/**
 * Sends the private-message block type the user picks on PMBlockActivity: 0 lets everyone write,
 * 1 only the users one follows.
 */
class BlockCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final PMBlockActivity activity;

    BlockCheckedListener(PMBlockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        activity.submitBlockType(checkedId == R.id.checkbox_all ? 0 : 1);
    }
}
