/*
 * Configures the shared text-editing fragment for the profile description: a multi-line layout, a
 * hint string, a 100-character limit and an extra input filter. It refuses to accept the input
 * while the device is offline.
 */
package com.ss.android.essay.base.user;

import com.bytedance.common.utility.UIUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;
import com.ss.android.newmedia.BaseAppData;

public class ChangeDescriptionFragment extends ChangeTextFragment {
    public static ChangeQuickRedirect patchRedirect;

    @Override
    public int getLayoutResId() {
        return R.layout.change_text_fragment_multi_line;
    }

    @Override
    public String getHintText() {
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1984, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1984, new Class[0], String.class) : getString(R.string.description_additional_lint);
    }

    @Override
    public int getMaxLength() {
        return 100;
    }

    @Override
    public void setupInput() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1985, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1985, new Class[0], Void.TYPE);
            return;
        }
        // super.setupInput() runs first because setFilters replaces the whole filter array, so the
        // description filter wins over any filters set earlier.
        super.setupInput();
        this.inputView.setFilters(BaseAppData.getDescriptionFilter());
    }

    @Override
    public boolean validateInput() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1986, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1986, new Class[0], Boolean.TYPE)).booleanValue();
        }
        // Only connectivity is checked here. An offline device gets a toast and false, and the
        // text itself is not examined.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            UIUtils.displayToastWithIcon(getContext(), R.drawable.close_popup_textpage, R.string.ss_error_no_connections);
            return false;
        }
        return true;
    }
}
