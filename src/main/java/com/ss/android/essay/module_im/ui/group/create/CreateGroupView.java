/*
 * Callbacks through which CreateGroupPresenter reports an uploaded icon uri, a created group, or
 * an error message.
 */
package com.ss.android.essay.module_im.ui.group.create;

import com.bytedance.ies.mvp.BaseView;
import com.ss.android.essay.module_im.ui.group.bean.GroupInfo;

public interface CreateGroupView extends BaseView {

    void onUploadSuccess(String uri);

    void onGroupLoaded(GroupInfo groupInfo);

    void onError(String message);
}
