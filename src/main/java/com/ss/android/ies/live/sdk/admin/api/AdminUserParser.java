/*
 * Turns the JSON array from the admin-list endpoint into an AdminUserBean whose list is ready to
 * display: a header entry followed by one row per admin that has a user. The second argument
 * supplies the max_admin_count limit when it is a JSONObject. Any payload that is not a JSONArray
 * is rejected with ResponseWrongFormatException before anything is built.
 */
package com.ss.android.ies.live.sdk.admin.api;

import com.bytedance.ies.api.ApiClient;
import com.bytedance.ies.api.JsonConverter;
import com.bytedance.ies.api.exceptions.local.ResponseWrongFormatException;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.admin.model.AdminUser;
import com.ss.android.ies.live.sdk.admin.model.AdminUserBean;
import com.ss.android.ies.live.sdk.admin.model.AdminUserType;
import com.ss.android.ies.live.sdk.user.model.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdminUserParser implements ApiClient.ResponseParser {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public Object parse(Object rawData, Object object) throws Exception {
        // Delegates to parseAdminUsers, which holds the patch check and all the parsing.
        return parseAdminUsers(rawData, object);
    }

    public AdminUserBean parseAdminUsers(Object rawData, Object object) throws Exception {
        AdminUserBean adminUsers;
        if (PatchProxy.isSupport(new Object[]{rawData, object}, this, changeQuickRedirect, false, 7639,
                new Class[]{Object.class, Object.class}, AdminUserBean.class)) {
            return (AdminUserBean) PatchProxy.accessDispatch(new Object[]{rawData, object}, this, changeQuickRedirect,
                    false, 7639, new Class[]{Object.class, Object.class}, AdminUserBean.class);
        }
        if (!(rawData instanceof JSONArray)) {
            throw new ResponseWrongFormatException();
        } else {
            adminUsers = new AdminUserBean();
            if (object instanceof JSONObject) {
                // A missing max_admin_count field falls back to 10; if object is not a JSONObject,
                // setMaxCount is never called and the bean keeps its own default.
                adminUsers.setMaxCount(((JSONObject) object).optInt("max_admin_count", 10));
            }
            List<AdminUser> adminUserList = JsonConverter.parseArray(rawData.toString(), AdminUser.class);
            List<AdminUserType> adminUserTypeList = new ArrayList<>();
            // The list is attached before it is filled, so the rows added below show up in the
            // bean without a second set call.
            adminUsers.setAdminUsers(adminUserTypeList);
            if (adminUserList == null || adminUserList.size() == 0) {
                // An empty array, or one that parses to null, gives a bean with an empty list and
                // no header, which AdminListActivity shows as its empty state.
                return adminUsers;
            } else {
                // type 1 is the list header, type 3 a user row
                adminUserTypeList.add(new AdminUserType(1, null));
                User user;
                // Entries whose user is null are skipped, so three admins with one missing user
                // give a list of three: the header plus two user rows.
                for (AdminUser adminUser : adminUserList) {
                    user = adminUser.getUser();
                    if (user != null) {
                        adminUserTypeList.add(new AdminUserType(3, user));
                    }
                }
                return adminUsers;
            }
        }
    }

}
