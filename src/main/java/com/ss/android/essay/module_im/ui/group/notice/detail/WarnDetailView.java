/*
 * Lets the presenter report a failure message or request a refresh.
 */
package com.ss.android.essay.module_im.ui.group.notice.detail;

import com.bytedance.ies.mvp.IBaseView;

public interface WarnDetailView extends IBaseView {
    void showError(String error);
    void refresh();
}
