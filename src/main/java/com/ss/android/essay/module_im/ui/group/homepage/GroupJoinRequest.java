/*
 * Sends a join-group application and reduces the reply to a success flag. applyToJoin builds a GET
 * URL carrying the group id and the reason, lets EssayStateChecker work on the builder, and
 * executes the request. It reports success only when the JSON reply's message field equals the
 * string success.
 */
package com.ss.android.essay.module_im.ui.group.homepage;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.BaseConstants;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.essay.basemodel.essay.location.EssayStateChecker;
import com.ss.android.essay.module_im_baseui.bean.LoadResult;

import org.json.JSONObject;

public class GroupJoinRequest {
    public static ChangeQuickRedirect patchRedirect;

    private static final String applyJoinUrl;
    
    static {
        // Resolved once when the class loads, and reused by every request.
        applyJoinUrl =  BaseConstants.api("/neihan/message/apply_join_group");
    }
    
    public LoadResult<Void> applyToJoin(String gpId,String reason) {
        if (PatchProxy.isSupport(new Object[]{gpId, reason}, this, patchRedirect, false, 9461, new Class[]{String.class, String.class}, LoadResult.class)) {
            return (LoadResult) PatchProxy.accessDispatch(new Object[]{gpId, reason}, this, patchRedirect, false, 9461, new Class[]{String.class, String.class}, LoadResult.class);
        }
        LoadResult<Void> listLoadResult;
        
        try {
            UrlBuilder urlBuilder = new UrlBuilder(applyJoinUrl);
            urlBuilder.addParam("group_id",gpId);
            urlBuilder.addParam("apply_reason",reason);
            new EssayStateChecker().check(urlBuilder);
            String respStr = NetworkUtils.executeGet(10240, urlBuilder.build());
            JSONObject jsonObj = new JSONObject(respStr);
            // A missing message field reads as an empty string, so it counts as a failure, like
            // any other text.
            if (!"success".equals(jsonObj.optString("message"))){
                listLoadResult = new LoadResult<Void>(false,null,null);
            } else {
                listLoadResult = new LoadResult<Void>(true,null,null);
            }
        } catch (Exception e) {
            listLoadResult = new LoadResult<Void>(false,null,null);
        }
        return listLoadResult;
    }
}
