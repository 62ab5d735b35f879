package com.bytedance.ugc.ui.resource;

import com.bytedance.ugc.uikit.R;

/** The UI kit's layouts under the names its screens look them up by. */
public final class Layouts {
    /** The centred system-style toast (icon and text) of ToastBaseActivity screens. */
    public static final int custom_system_toast_new = R.layout.custom_system_toast_new;

    private Layouts() {
    }
}
