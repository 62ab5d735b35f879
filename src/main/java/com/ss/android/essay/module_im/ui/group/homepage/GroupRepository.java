/*
 * Talks to the group message APIs over HTTP and to the local user provider, turning each outcome
 * into a LoadResult of success flag, message and data. Query methods build a GET URL with
 * UrlBuilder, while settings changes and dismissal send POST form parameters. Every network method
 * parses the JSON reply and treats any message other than "success" as failure. Networking and
 * parsing exceptions are caught inside each method, so GroupHomePresenter receives a failed
 * LoadResult instead of an exception. Member and user lists are sorted before they are returned.
 */
package com.ss.android.essay.module_im.ui.group.homepage;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.ApiConfig;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.download.model.SortKeyProvider;
import com.ss.android.essay.basemodel.essay.location.EssayStateChecker;
import com.ss.android.essay.module_im.ui.group.bean.GroupInfo;
import com.ss.android.essay.module_im.ui.group.bean.GroupMember;
import com.ss.android.essay.module_im_baseui.ImManager;
import com.ss.android.essay.module_im_baseui.bean.BaseUIUser;
import com.ss.android.essay.module_im_baseui.bean.LoadResult;
import com.ss.android.http.legacy.param.HttpParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupRepository {

    /**
     * All endpoints are resolved once, when the class loads, through ApiConfig.api; the GET
     * endpoints get their query string from UrlBuilder, and the POST endpoints take HttpParam
     * lists.
     */
    private static final String multiGroupListUrl = ApiConfig.api("/neihan/message/multi_group_list");
    private static final String groupUserListUrl = ApiConfig.api("/neihan/message/group_user_list");
    private static final String deleteGroupMemberUrl = ApiConfig.api("/neihan/message/delete_group_member");
    private static final String canJoinGroupUrl = ApiConfig.api("/neihan/message/can_join_group");
    private static final String modifyGroupUrl = ApiConfig.api("/neihan/message/modify_group/");
    private static final String dismissGroupUrl = ApiConfig.api("/neihan/message/dismiss_group/");
    private static final String transferGroupUrl = ApiConfig.api("/neihan/message/transfer_group/");

    /**
     * Static redirect that every method hands to PatchProxy; when isSupport accepts it, the method
     * returns the dispatched result without touching the network.
     */
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Sends the single id as gid_list and reads only the first entry of the data array, so one
     * call yields at most one GroupInfo.
     */
    public LoadResult<GroupInfo> fetchGroupInfo(String groupId) {
        if (PatchProxy.isSupport(new Object[]{groupId}, this, patchRedirect, false, 9469, new Class[]{String.class}, LoadResult.class)) {
            return (LoadResult) PatchProxy.accessDispatch(new Object[]{groupId}, this, patchRedirect, false, 9469, new Class[]{String.class}, LoadResult.class);
        }
        try {
            UrlBuilder urlBuilder = new UrlBuilder(multiGroupListUrl);
            urlBuilder.addParam("gid_list", groupId);
            String quireUrl = urlBuilder.build();
            String response = NetworkUtils.executeGet(10240, quireUrl);
            JSONObject jsonObject = new JSONObject(response);
            String message = jsonObject.optString("message");
            // The message must equal "success" exactly; any other value, or a missing field,
            // returns failure without looking at data.
            if (!"success".equals(message)) {
                return new LoadResult<>(false, null, null);
            }
            // A reply without a data array makes optJSONArray return null and this line throw
            // NullPointerException, which the catch below turns into a failed result.
            JSONObject data = jsonObject.optJSONArray("data").optJSONObject(0);
            GroupInfo groupInfo = GroupInfo.parseData(data);
            return new LoadResult<>(true, null, groupInfo);
        } catch (Exception e) {
            return new LoadResult<>(false, null, null);
        }
    }

    /**
     * Fetches the members of one group with info_level 0 and returns them in ascending order of
     * creation time, with ties broken by user id.
     */
    public LoadResult<List<GroupMember>> fetchGroupUsers(String groupId) {
        if (PatchProxy.isSupport(new Object[]{groupId}, this, patchRedirect, false, 9471, new Class[]{String.class}, LoadResult.class)) {
            return (LoadResult) PatchProxy.accessDispatch(new Object[]{groupId}, this, patchRedirect, false, 9471, new Class[]{String.class}, LoadResult.class);
        }
        try {
            UrlBuilder urlBuilder = new UrlBuilder(groupUserListUrl);
            urlBuilder.addParam("group_id", groupId);
            urlBuilder.addParam("info_level", 0);
            String quireUrl = urlBuilder.build();
            String response = NetworkUtils.executeGet(10240, quireUrl);
            JSONObject jsonObject = new JSONObject(response);
            String message = jsonObject.optString("message");
            if (!"success".equals(message)) {
                return new LoadResult<>(false, null, null);
            }
            // An empty data array gives an empty list that still counts as success.
            JSONArray data = jsonObject.optJSONArray("data");
            int length = data.length();
            List<GroupMember> users = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                // getJSONObject throws if an entry is not an object, so one bad entry fails the
                // whole list rather than being skipped.
                users.add(GroupMember.parseData(data.getJSONObject(i)));
            }
            // Example: members created at times 5, 2 and 5 with ids 9, 4 and 3 come out as (2, 4),
            // (5, 3), (5, 9).
            Collections.sort(users, new Comparator<GroupMember>() {

                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public int compare(GroupMember o1, GroupMember o2) {
                    if (PatchProxy.isSupport(new Object[]{o1, o2}, this, changeQuickRedirect, false, 9467, new Class[]{GroupMember.class, GroupMember.class}, Integer.TYPE)) {
                        return (Integer) PatchProxy.accessDispatch(new Object[]{o1, o2}, this, changeQuickRedirect, false, 9467, new Class[]{GroupMember.class, GroupMember.class}, Integer.TYPE);
                    }
                    // Order by creation time, then by user id
                    if (o1.getCreateTime() > o2.getCreateTime()) {
                        return 1;
                    } else if (o1.getCreateTime() == o2.getCreateTime()) {
                        if (o1.getUserId() > o2.getUserId()) {
                            return 1;
                        } else if (o1.getUserId() == o2.getUserId()) {
                            return 0;
                        } else {
                            return -1;
                        }
                    } else {
                        return -1;
                    }
                }

            });
            return new LoadResult<>(true, null, users);
        } catch (Exception e) {
            return new LoadResult<>(false, null, null);
        }
    }

    /**
     * Reads users from ImManager's user provider instead of the network and sorts them by the
     * callback's key for each id; a null list from the provider becomes an empty successful list.
     */
    public LoadResult<List<BaseUIUser>> fetchUsers(List<String> userIds, final SortKeyProvider callback) {
        if (PatchProxy.isSupport(new Object[]{userIds, callback}, this, patchRedirect, false, 9472, new Class[]{List.class, SortKeyProvider.class}, LoadResult.class)) {
            return (LoadResult) PatchProxy.accessDispatch(new Object[]{userIds, callback}, this, patchRedirect, false, 9472, new Class[]{List.class, SortKeyProvider.class}, LoadResult.class);
        }
        try {
            List<BaseUIUser> users = ImManager.getInstance().getUserProvider().getUsers(userIds);
            if (users == null) {
                users = new ArrayList<>();
            }
            // Order users by the key the callback gives for each user id
            Collections.sort(users, new Comparator<BaseUIUser>() {

                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public int compare(BaseUIUser o1, BaseUIUser o2) {
                    if (PatchProxy.isSupport(new Object[]{o1, o2}, this, changeQuickRedirect, false, 9485, new Class[]{BaseUIUser.class, BaseUIUser.class}, Integer.TYPE)) {
                        return (Integer) PatchProxy.accessDispatch(new Object[]{o1, o2}, this, changeQuickRedirect, false, 9485, new Class[]{BaseUIUser.class, BaseUIUser.class}, Integer.TYPE);
                    }
                    // User ids must be numeric strings; a NumberFormatException from either id
                    // escapes the comparator, and the catch below fails the whole load.
                    long user1 = Long.parseLong(o1.getUserId());
                    long user2 = Long.parseLong(o2.getUserId());
                    // The sign of the key difference decides the order: keys 10 and 4 give 6, so
                    // o1 sorts after o2, making the list ascending by key.
                    return (int) (callback.getSortKey(user1) - callback.getSortKey(user2));
                }

            });
            return new LoadResult<>(true, null, users);
        } catch (Exception e) {
            return new LoadResult<>(false, null, null);
        }
    }

    /**
     * Posts only the settings that are zero or more and returns the group as the server reports it
     * after the change, parsed from the first data entry.
     */
    public LoadResult<GroupInfo> updateGroupSettings(String groupId, int applyJoin, int notDisturb, int stickie) {
        if (PatchProxy.isSupport(new Object[]{groupId, new Integer(applyJoin), new Integer(notDisturb), new Integer(stickie)}, this, patchRedirect, false, 9473, new Class[]{String.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, LoadResult.class)) {
            return (LoadResult) PatchProxy.accessDispatch(new Object[]{groupId, new Integer(applyJoin), new Integer(notDisturb), new Integer(stickie)}, this, patchRedirect, false, 9473, new Class[]{String.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, LoadResult.class);
        }
        try {
            List<HttpParam> params = new ArrayList<>();
            // group_id is sent every time; example: applyJoin -1, notDisturb 1 and stickie 0 send
            // group_id, not_disturb=1 and stickie=0, and apply_join is left out.
            params.add(new HttpParam("group_id", groupId));
            // Negative values leave the setting unchanged
            if (applyJoin >= 0) {
                params.add(new HttpParam("apply_join", String.valueOf(applyJoin)));
            }
            if (notDisturb >= 0) {
                params.add(new HttpParam("not_disturb", String.valueOf(notDisturb)));
            }
            if (stickie >= 0) {
                params.add(new HttpParam("stickie", String.valueOf(stickie)));
            }
            String response = NetworkUtils.executePost(10240, modifyGroupUrl, params);
            JSONObject jsonObject = new JSONObject(response);
            String message = jsonObject.optString("message");
            if (!"success".equals(message)) {
                return new LoadResult<>(false, null, null);
            }
            JSONObject data = jsonObject.optJSONArray("data").optJSONObject(0);
            GroupInfo groupInfo = GroupInfo.parseData(data);
            return new LoadResult<>(true, null, groupInfo);
        } catch (Exception e) {
            // Besides returning failure, this method prints the stack trace of the exception.
            e.printStackTrace();
            return new LoadResult<>(false, null, null);
        }
    }

    /**
     * Removes one user, sent as a one-element uid_list with operator set to 1, and returns the
     * group id on success, which GroupHomePresenter uses to reload that conversation.
     */
    public LoadResult<String> deleteGroupMember(String groupId, long userId) {
        if (PatchProxy.isSupport(new Object[]{groupId, new Long(userId)}, this, patchRedirect, false, 9474, new Class[]{String.class, Long.TYPE}, LoadResult.class)) {
            return (LoadResult) PatchProxy.accessDispatch(new Object[]{groupId, new Long(userId)}, this, patchRedirect, false, 9474, new Class[]{String.class, Long.TYPE}, LoadResult.class);
        }
        try {
            UrlBuilder urlBuilder = new UrlBuilder(deleteGroupMemberUrl);
            urlBuilder.addParam("operator", 1);
            urlBuilder.addParam("group_id", groupId);
            urlBuilder.addParam("uid_list", String.valueOf(userId));
            String queryURL = urlBuilder.build();
            String response = NetworkUtils.executeGet(10240, queryURL);
            JSONObject jsonObject = new JSONObject(response);
            String message = jsonObject.optString("message");
            // A non-success message fails before failed_uids is read.
            if (!"success".equals(message)) {
                return new LoadResult<>(false, null, null);
            } else {
                // The server lists the user ids it could not remove
                String deletedUserIds = jsonObject.optString("failed_uids");
                // Example: removing user 42 fails when failed_uids reads "42"; any other
                // failed_uids text counts as success.
                if (String.valueOf(userId).equals(deletedUserIds)) {
                    return new LoadResult<>(false, null, null);
                } else {
                    return new LoadResult<>(true, null, groupId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new LoadResult<>(false, null, null);
        }
    }

    /**
     * Sends the group id plus the parameters EssayStateChecker appends to the builder, and reports
     * the server's yes or no answer with its reason text.
     */
    public LoadResult<Boolean> canJoinGroup(String groupId) {
        if (PatchProxy.isSupport(new Object[]{groupId}, this, patchRedirect, false, 9475, new Class[]{String.class}, LoadResult.class)) {
            return (LoadResult) PatchProxy.accessDispatch(new Object[]{groupId}, this, patchRedirect, false, 9475, new Class[]{String.class}, LoadResult.class);
        }
        try {
            UrlBuilder urlBuilder = new UrlBuilder(canJoinGroupUrl);
            urlBuilder.addParam("group_id", groupId);
            new EssayStateChecker().appendParams(urlBuilder);
            String queryUrl = urlBuilder.build();
            String response = NetworkUtils.executeGet(10240, queryUrl);
            JSONObject jsonObject = new JSONObject(response);
            String message = jsonObject.optString("message");
            if (!"success".equals(message)) {
                return new LoadResult<>(false, null, null);
            }
            // optBoolean yields false when data is missing or not a boolean, so a success reply
            // without data reads as cannot join.
            Boolean canJoin = jsonObject.optBoolean("data");
            String reason = jsonObject.optString("reason");
            // The reason becomes the LoadResult message, which the presenter passes to showResult.
            return new LoadResult<>(true, reason, canJoin);
        } catch (Exception e) {
            return new LoadResult<>(false, null, null);
        }
    }

    /**
     * Posts group_id and user_id to the dismiss endpoint and returns the group id on success; only
     * the message field of the reply is checked.
     */
    public LoadResult<String> dismissGroup(String groupId, long userId) {
        if (PatchProxy.isSupport(new Object[]{groupId, new Long(userId)}, this, patchRedirect, false, 9476, new Class[]{String.class, Long.TYPE}, LoadResult.class)) {
            return (LoadResult) PatchProxy.accessDispatch(new Object[]{groupId, new Long(userId)}, this, patchRedirect, false, 9476, new Class[]{String.class, Long.TYPE}, LoadResult.class);
        }
        // The parameters are built before the try, so only the request and the parsing are covered
        // by the catch.
        List<HttpParam> httpParams = new ArrayList<>();
        httpParams.add(new HttpParam("group_id", groupId));
        httpParams.add(new HttpParam("user_id", String.valueOf(userId)));
        try {
            String response = NetworkUtils.executePost(1024, dismissGroupUrl, httpParams);
            JSONObject jsonObject = new JSONObject(response);
            String message = jsonObject.optString("message");
            if (!"success".equals(message)) {
                return new LoadResult<>(false, null, null);
            }
            return new LoadResult<>(true, null, groupId);
        } catch (Exception e) {
            return new LoadResult<>(false, null, null);
        }
    }

}
