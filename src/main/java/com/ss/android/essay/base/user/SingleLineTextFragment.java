package com.ss.android.essay.base.user;

import com.ss.android.essay.base.R;
import com.ss.android.newmedia.BaseAppData;

/** The one-line editor: user name, live name or essay id. */
public class SingleLineTextFragment extends ChangeTextFragment {

    @Override
    public int getLayoutResId() {
        return R.layout.change_text_fragment_single_line;
    }

    @Override
    public String getHintText() {
        return getString(type == 3 ? R.string.modify_essay_id_tip : R.string.ss_modify_tip);
    }

    @Override
    public int getMaxLength() {
        return type == 3 ? 16 : 20;
    }

    @Override
    public void setupInput() {
        if (type == 3) {
            super.setupInput();
        } else {
            // names go through the app's user-name filter
            inputView.setFilters(BaseAppData.getUserNameFilter());
        }
    }
}
