/*
 * Fastjson fills the three fields from the keys named in their JSONField annotations, and callers
 * reach them only through the plain getters and setters.
 */
package com.ss.android.ies.live.sdk.admin.model;

import com.alibaba.fastjson.annotation.JSONField;

/** A room's admin list: its rows, how many admins and how many are allowed. */
public class AdminUserBean {
    @JSONField(name = "admin_users")
    private java.util.List<AdminUserType> adminUsers;
    @JSONField(name = "count")
    private int count;
    @JSONField(name = "max_count")
    private int maxCount;

    public java.util.List<AdminUserType> getAdminUsers() {
        return adminUsers;
    }

    public void setAdminUsers(java.util.List<AdminUserType> adminUsers) {
        this.adminUsers = adminUsers;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }
}
