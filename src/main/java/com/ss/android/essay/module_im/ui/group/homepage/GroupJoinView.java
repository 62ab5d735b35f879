/*
 * Lets the join presenter show or hide a divider on its view.
 */
package com.ss.android.essay.module_im.ui.group.homepage;

import com.bytedance.ies.mvp.IView;

public interface GroupJoinView extends IView {

    void setDividerVisible(boolean b);
}
