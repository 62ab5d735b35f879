/*
 * Creates a chat group with one blocking form POST and turns the JSON reply into a LoadResult
 * holding a GroupInfo. createGroup packs the name, icon uri, description and public flag as HTTP
 * params, adds the parameters EssayStateChecker appends, posts them to the create-group endpoint,
 * and reads the reply's message and data fields. CreateGroupPresenter calls it inside a Callable
 * submitted to AsyncTaskCanceller.
 */
package com.ss.android.essay.module_im.ui.group.create;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.basemodel.essay.location.EssayStateChecker;
import com.ss.android.essay.module_im.ui.group.bean.GroupInfo;
import com.ss.android.essay.module_im_baseui.bean.LoadResult;
import com.ss.android.http.legacy.param.HttpParam;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateGroupApi {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Resolved once when the class loads, so every call posts to the same endpoint.
     */
    private static final String createGroupUrl;
    static {
        createGroupUrl = com.ss.android.common.util.UrlBuilder.api("/neihan/message/create_group/");
    }

    public LoadResult<GroupInfo> createGroup(String iconUri, String groupName, String desc, boolean isPublic) {
        // If a patch is loaded for this method, its result is returned and the body below is
        // skipped; isPublic is boxed as a Byte of 1 or 0 for that dispatch.
        if (PatchProxy.isSupport(new Object[]{iconUri, groupName, desc, new Byte(isPublic ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 9733, new Class[]{String.class, String.class, String.class, Boolean.TYPE}, LoadResult.class)) {
            return (LoadResult) PatchProxy.accessDispatch(new Object[]{iconUri, groupName, desc, new Byte(isPublic ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 9733, new Class[]{String.class, String.class, String.class, Boolean.TYPE}, LoadResult.class);
        }

        ArrayList<HttpParam> params = new ArrayList<>();
        params.add(new HttpParam("name", groupName));
        params.add(new HttpParam("avatar_uri", iconUri));
        params.add(new HttpParam("description", desc));
        // The boolean is sent as the string "1" or "0".
        params.add(new HttpParam("recommend_group", isPublic ? "1" : "0"));
        new EssayStateChecker().addStateParams(params);

        try {
            String body = NetworkUtils.executePost(1024, createGroupUrl, params);
            JSONObject obj = new JSONObject(body);
            // Only a message of exactly "success" counts; any other or missing value gives a
            // failed result whose error text is the data field read as a string.
            if ("success".equals(obj.optString("message"))) {
                JSONArray array = obj.optJSONArray("data");
                // A success with a missing or empty data array still reports success, with a blank
                // GroupInfo instead of null.
                if (array != null && array.length() > 0) {
                    return new LoadResult<>(true, "", GroupInfo.parseData(obj.optJSONArray("data").getJSONObject(0)));
                } else {
                    return new LoadResult<>(true, "", new GroupInfo());
                }
            } else {
                return new LoadResult<>(false, obj.optString("data"), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return LoadResult.empty();
    }

}
