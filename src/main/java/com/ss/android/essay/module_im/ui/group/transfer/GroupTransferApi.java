/*
 * Wraps two group endpoints in blocking HTTP calls that return LoadResult instead of throwing.
 * fetchGroupUsers reads the member list and orders members by join time, then by user id. It
 * resolves them to BaseUIUser objects through ImManager's user provider, reorders those to match,
 * and moves the current user to the front. transferGroup posts the owner change and reports only
 * success or failure. Both treat a response as successful only when its message field equals
 * "success", and both turn any exception into a failed result.
 */
package com.ss.android.essay.module_im.ui.group.transfer;

import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.module_im.ui.group.bean.GroupMember;
import com.ss.android.essay.module_im_baseui.ImManager;
import com.ss.android.essay.module_im_baseui.bean.BaseUIUser;
import com.ss.android.essay.module_im_baseui.bean.LoadResult;
import com.ss.android.http.legacy.param.HttpParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupTransferApi {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Both URLs are built once, when the class loads, through UrlBuilder.api.
     */
    private static final String GROUP_USER_LIST_URL = UrlBuilder.api("/neihan/message/group_user_list/");
    private static final String TRANSFER_GROUP_URL = UrlBuilder.api("/neihan/message/transfer_group/");

    /**
     * 获取群成员列表
     */
    public LoadResult<List<BaseUIUser>> fetchGroupUsers(String groupId, final long currentUserId){
        if (PatchProxy.isSupport(new Object[]{groupId, new Long(currentUserId)}, this, changeQuickRedirect, false, 9593, new Class[]{String.class, Long.TYPE}, LoadResult.class)) {
            return (LoadResult) PatchProxy.accessDispatch(new Object[]{groupId, new Long(currentUserId)}, this, changeQuickRedirect, false, 9593, new Class[]{String.class, Long.TYPE}, LoadResult.class);
        }
        LoadResult<List<BaseUIUser>> loadResult;
        UrlBuilder builder = new UrlBuilder(GROUP_USER_LIST_URL);
        // An empty or null groupId is left out of the query rather than rejected.
        if (!StringUtils.isEmpty(groupId)) {
            builder.addParam("group_id", groupId);
        }
        builder.addParam("info_level", 0);
        try {
            String response = NetworkUtils.executeGet(1024, builder.build());
            JSONObject resObj = new JSONObject(response);
            // Any other message value is a failure whose error text is taken from the response's
            // data field.
            if ("success".equals(resObj.optString("message"))) {
                final List<String> userIdStrs = new ArrayList();
                List<GroupMember> members = new ArrayList();
                JSONArray array = resObj.optJSONArray("data");
                // A missing data array leaves both members and ids empty, and the result is then
                // built from an empty id list.
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        GroupMember member = GroupMember.parseData(array.optJSONObject(i));
                        members.add(member);
                        // Ids are collected in server order, but the provider's result is sorted
                        // again afterwards, so this order does not decide the final list.
                        userIdStrs.add(String.valueOf(member.getUserId()));
                    }
                }
                // Orders members by create time ascending, breaking ties by user id ascending; for
                // example, (time 5, id 9), (3, 7) and (3, 4) sort to id 4, id 7, id 9.
                Collections.sort(members, new Comparator<GroupMember>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public int compare(GroupMember member1, GroupMember member2) {
                        if (PatchProxy.isSupport(new Object[]{member1, member2}, this, changeQuickRedirect, false, 9553, new Class[]{GroupMember.class, GroupMember.class}, Integer.TYPE)) {
                            return ((Integer) PatchProxy.accessDispatch(new Object[]{member1, member2}, this, changeQuickRedirect, false, 9553, new Class[]{GroupMember.class, GroupMember.class}, Integer.TYPE)).intValue();
                        } else if (member1.getCreateTime() > member2.getCreateTime()) {
                            return 1;
                        } else {
                            if (member1.getCreateTime() == member2.getCreateTime()) {
                                if (member1.getUserId() > member2.getUserId()) {
                                    return 1;
                                }
                                return member1.getUserId() == member2.getUserId() ? 0 : -1;
                            } else {
                                return -1;
                            }
                        }
                    }
                });
                // Maps each user id to its index in that sorted order, so the example gives 4 to
                // 0, 7 to 1 and 9 to 2.
                final Map<Long, Integer> positionMap = new HashMap();
                for (int j = 0; j < members.size(); j++) {
                    positionMap.put(Long.valueOf(members.get(j).getUserId()), Integer.valueOf(j));
                }
                // The provider's order is not relied on, because the sort below restores the
                // member order.
                List<BaseUIUser> users = ImManager.getInstance().getUserProvider().getUsers(userIdStrs);
                Collections.sort(users, new Comparator<BaseUIUser>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public int compare(BaseUIUser user1, BaseUIUser user2) {
                        if (PatchProxy.isSupport(new Object[]{user1, user2}, this, changeQuickRedirect, false, 9539, new Class[]{BaseUIUser.class, BaseUIUser.class}, Integer.TYPE)) {
                            return ((Integer) PatchProxy.accessDispatch(new Object[]{user1, user2}, this, changeQuickRedirect, false, 9539, new Class[]{BaseUIUser.class, BaseUIUser.class}, Integer.TYPE)).intValue();
                        }
                        // Every returned user id must parse as a long and appear in positionMap;
                        // otherwise parseLong or the unboxing of a null rank throws, and the outer
                        // catch turns the whole call into LoadResult.empty().
                        Integer rank1 = positionMap.get(Long.valueOf(Long.parseLong(user1.getUserId())));
                        Integer rank2 = positionMap.get(Long.valueOf(Long.parseLong(user2.getUserId())));
                        if (rank1.intValue() < rank2.intValue()) {
                            return -1;
                        }
                        return rank1 == rank2 ? 0 : 1;
                    }
                });
                // move the current user to the head of the list
                BaseUIUser curUser = null;
                int index = -1;
                int pos = 0;
                // Linear scan for the first user whose id equals currentUserId; with the example
                // and currentUserId 9 it stops at index 2, and the list becomes 9, 4, 7.
                while (pos < users.size()) {
                    BaseUIUser u = users.get(pos);
                    if (Long.parseLong(u.getUserId()) == currentUserId) {
                        index = pos;
                        curUser = u;
                        break;
                    }
                    pos++;
                }
                // If the current user is absent, the sorted order is returned untouched.
                if (!(index == -1 || curUser == null)) {
                    users.remove(index);
                    users.add(0, curUser);
                }
                // The success result carries an empty message string and the reordered list.
                loadResult = new LoadResult(true, "", users);
            } else {
                loadResult = new LoadResult(false, resObj.optString("data"), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Network, JSON, parse and unboxing failures all end here with LoadResult.empty(), so
            // no server message is available in this case.
            loadResult = LoadResult.empty();
        }
        return loadResult;
    }

    /**
     * 转让客户端接口
     */
    public LoadResult<Boolean> transferGroup(String groupId, String userId, String newOwnerId){
        if (PatchProxy.isSupport(new Object[]{groupId, userId, newOwnerId}, this, changeQuickRedirect, false, 9594, new Class[]{String.class, String.class, String.class}, LoadResult.class)) {
            return (LoadResult) PatchProxy.accessDispatch(new Object[]{groupId, userId, newOwnerId}, this, changeQuickRedirect, false, 9594, new Class[]{String.class, String.class, String.class}, LoadResult.class);
        } else {
            LoadResult<Boolean> loadResult;
            ArrayList result = new ArrayList();
            result.add(new HttpParam("group_id", groupId));
            // String.valueOf on a null id yields the text "null", so a missing userId or
            // newOwnerId is still sent as a parameter.
            result.add(new HttpParam("user_id", String.valueOf(userId)));
            result.add(new HttpParam("new_owner_id", String.valueOf(newOwnerId)));
            try {
                if ("success".equals(new JSONObject(NetworkUtils.executePost(1024, TRANSFER_GROUP_URL, result)).optString("message"))) {
                    loadResult = new LoadResult(true, null, null);
                } else {
                    loadResult = new LoadResult(false, null, null);
                }
            } catch (Exception e) {
                loadResult = new LoadResult(false, null, null);
            }
            return loadResult;
        }
    }
}
