/*
 * Callbacks the ownership transfer presenter drives: the ordered user list, an error text when
 * loading fails, and the transfer outcome.
 */
package com.ss.android.essay.module_im.ui.group.transfer;

import com.bytedance.ies.mvp.BaseView;
import com.ss.android.essay.module_im_baseui.bean.BaseUIUser;

import java.util.List;

public interface GroupTransferView extends BaseView {
    void showError(String msg);

    void showGroupUsers(List<BaseUIUser> list);

    void showTransferResult(boolean success);
}
