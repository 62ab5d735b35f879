/*
 * Contract a presenter uses to drive the group home screen: it toggles loading and pull-to-refresh
 * state, reports an operation's success flag with a message, and hands over group info, users and
 * group members to display.
 */
package com.ss.android.essay.module_im.ui.group.homepage;

import com.bytedance.ies.mvp.BaseView;
import com.ss.android.essay.module_im.ui.group.bean.GroupInfo;
import com.ss.android.essay.module_im.ui.group.bean.GroupMember;
import com.ss.android.essay.module_im_baseui.bean.BaseUIUser;

import java.util.List;

public interface GroupHomeView extends BaseView {
    void showLoading(boolean show);

    void setRefreshing(boolean isRefresh);

    void showResult(boolean success, String result);

    void showGroupInfo(GroupInfo info);

    void updateGroupInfo(GroupInfo info,boolean isUpdate);

    void showUsers(List<BaseUIUser> users);

    void showGroupMembers(List<GroupMember> users);
}
