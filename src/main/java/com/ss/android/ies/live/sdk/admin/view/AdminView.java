package com.ss.android.ies.live.sdk.admin.view;

import com.ss.android.ies.live.sdk.admin.model.AdminUserBean;
import com.ss.android.ies.live.sdk.user.model.User;

/** A view of the admin presenter: the admin list (or why it failed) and the result of (un)setting an admin. */
public interface AdminView {
    void onBeanError(AdminUserBean bean, Exception e);

    void onAdminResult(boolean isAdmin, User user);

    void onAdminError(boolean isAdmin, Exception e);
}
