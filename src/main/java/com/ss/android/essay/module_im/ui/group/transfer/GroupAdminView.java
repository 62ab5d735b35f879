/*
 * Callbacks the group admin presenter uses to render results; each info or list method receives
 * null when its load failed, and showResult reports the admin action's outcome.
 */
package com.ss.android.essay.module_im.ui.group.transfer;

import com.bytedance.ies.mvp.BaseView;
import com.ss.android.essay.module_im.ui.group.bean.GroupInfo;
import com.ss.android.essay.module_im.ui.group.bean.GroupMember;
import com.ss.android.essay.module_im_baseui.bean.BaseUIUser;

import java.util.List;

public interface GroupAdminView extends BaseView {
    void showAdmins(List<BaseUIUser> list);

    void showGroupInfo(GroupInfo groupInfo);

    void showGroupMembers(List<GroupMember> list);

    void showResult(boolean success);
}
