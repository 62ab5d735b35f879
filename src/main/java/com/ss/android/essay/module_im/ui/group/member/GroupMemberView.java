/*
 * Callbacks that the presenter and adapter use to show load results, delete results, errors and
 * the selected-member count on the member list screen.
 */
package com.ss.android.essay.module_im.ui.group.member;

import com.bytedance.ies.mvp.MvpView;
import com.ss.android.essay.module_im_baseui.bean.BaseUIUser;

import java.util.List;

public interface GroupMemberView extends MvpView {

    void showLoadError(String error);

    void showMembers(List<BaseUIUser> members);

    void showDeleteError(String error);

    void removeMembersFromView(List<BaseUIUser> deletedMembers);

    void updateSelectedCount(int size);
}
