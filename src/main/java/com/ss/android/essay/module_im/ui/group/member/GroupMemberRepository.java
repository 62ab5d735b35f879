/*
 * Calls the group member endpoints with GET requests and turns their JSON replies into LoadResult
 * values. fetchMembers parses the member list, orders it by getCreateTime and then user id, loads
 * the matching BaseUIUser objects from the user provider, reorders them to follow that member
 * order and moves the current user to the front. deleteMembers sends an id list built by
 * joinUserIds. Both block the calling thread for the request, and the presenter calls them inside
 * submitted tasks.
 */
package com.ss.android.essay.module_im.ui.group.member;

import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.ApiHelper;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.essay.module_im.ui.group.bean.GroupMember;
import com.ss.android.essay.module_im_baseui.bean.BaseUIUser;
import com.ss.android.essay.module_im_baseui.bean.LoadResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupMemberRepository {

    private static final String GROUP_USER_LIST_URL = ApiHelper.api("/neihan/message/group_user_list/");
    private static final String DELETE_GROUP_MEMBER_URL = ApiHelper.api("/neihan/message/delete_group_member/");

    public static ChangeQuickRedirect changeQuickRedirect;


    /**
     * Returns a success result with the ordered users, a failure result carrying the reply's data
     * string, or LoadResult.empty() when any step throws.
     */
    public LoadResult<List<BaseUIUser>> fetchMembers(String groupId, long currentUserId) {
        if(PatchProxy.isSupport(new Object[]{groupId, new Long(currentUserId)},this, changeQuickRedirect, false, 9499, new Class[]{String.class, long.class},LoadResult.class)) {
            return (LoadResult) PatchProxy.accessDispatch(new Object[]{groupId, new Long(currentUserId)},this, changeQuickRedirect, false, 9499, new Class[]{String.class, long.class},LoadResult.class);
        } else {
            UrlBuilder builder = new UrlBuilder(GROUP_USER_LIST_URL);
            // group_id is left out of the query when groupId is null or empty.
            if (!StringUtils.isEmpty(groupId)) {
                builder.addParam("group_id", groupId);
            }
            builder.addParam("info_level", 0);
            try {
                String url = builder.build();
                String response = NetworkUtils.executeGet(1024, url);

                JSONObject jsonObject = new JSONObject(response);
                // Only a message field equal to success is treated as success; any other reply
                // takes the failure branch below.
                if ("success".equals(jsonObject.optString("message"))) {
                    List<String> userIds = new ArrayList<>();
                    List<GroupMember> members = new ArrayList<>();
                    JSONArray data = jsonObject.optJSONArray("data");
                    if(data != null) {
                        // A missing data array leaves both lists empty, and the result is then an
                        // empty success.
                        for(int i = 0;i < data.length(); i++) {
                            JSONObject json = data.optJSONObject(i);
                            GroupMember member = GroupMember.parseData(json);
                            members.add(member);
                            userIds.add(String.valueOf(member.getUserId()));
                        }
                    }

                    // Sorts ascending by getCreateTime, then by user id. Example: (time 5, id 9),
                    // (3, 7), (3, 4) become ids 4, 7, 9.
                    Collections.sort(members, new Comparator<GroupMember>() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public int compare(GroupMember m1, GroupMember m2) {
                            if(PatchProxy.isSupport(new Object[]{m1,m2 },this, changeQuickRedirect, false, 9518, new Class[]{GroupMember.class, GroupMember.class},Integer.TYPE)) {
                                return (Integer) PatchProxy.accessDispatch(new Object[]{m1,m2 },this, changeQuickRedirect, false, 9518, new Class[]{GroupMember.class, GroupMember.class},Integer.TYPE);
                            }
                            if(m1.getCreateTime() > m2.getCreateTime()) {
                                return 1;
                            } else if(m1.getCreateTime() == m2.getCreateTime()){
                                if(m1.getUserId() > m2.getUserId()) {
                                    return 1;
                                } else if(m1.getUserId() == m2.getUserId()) {
                                    return 0;
                                } else {
                                    return -1;
                                }
                            } else {
                                return -1;
                            }
                        }
                    });
                    // Maps each user id to its rank in the sorted member list; the users from the
                    // provider are reordered by these ranks.
                    final Map<Long, Integer> positions = new HashMap<>();
                    for(int i = 0; i < members.size();i++) {
                        positions.put(members.get(i).getUserId(), i);
                    }

                    // The provider result is sorted in place below, so it must be a modifiable
                    // list.
                    List<BaseUIUser> users = com.ss.android.essay.module_im_baseui.ImManager.getInstance().getUserProvider().getUsers(userIds);

                    Collections.sort(users, new Comparator<BaseUIUser>() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public int compare(BaseUIUser u1, BaseUIUser u2) {
                            if(PatchProxy.isSupport(new Object[]{u1,u2 },this, changeQuickRedirect, false, 9525, new Class[]{BaseUIUser.class, BaseUIUser.class},Integer.TYPE)) {
                                return (Integer) PatchProxy.accessDispatch(new Object[]{u1,u2 },this, changeQuickRedirect, false, 9525, new Class[]{BaseUIUser.class, BaseUIUser.class},Integer.TYPE);
                            } else {
                                // A user whose id is missing from positions gets null here, and
                                // unboxing it in the comparison throws; the catch below then turns
                                // the call into LoadResult.empty().
                                Integer p1 = positions.get(Long.parseLong(u1.getUserId()));
                                Integer p2 = positions.get(Long.parseLong(u2.getUserId()));

                                if (p1 < p2) {
                                    return -1;
                                } else if (p1 == p2) {
                                    return 0;
                                } else {
                                    return 1;
                                }
                            }
                        }
                    });

                    // Looks for the current user by numeric id, stopping at the first match.
                    int index = -1;
                    BaseUIUser directUser = null;
                    for(int i = 0; i < users.size(); i++) {
                        if(Long.parseLong(users.get(i).getUserId()) == currentUserId) {
                            directUser = users.get(index = i);
                            break;
                        }
                    }
                    // Moves the current user to index 0. Example: ids 4, 7, 9 with currentUserId 7
                    // become 7, 4, 9; with no match the order stays unchanged.
                    if(index != -1 && directUser != null) {
                        users.remove(index);
                        users.add(0, directUser);
                    }
                    // The error message is empty on success.
                    return new LoadResult<>(true, "", users);
                } else {
                    // On failure the reply's data field is passed on as the error text shown by
                    // showLoadError.
                    return new LoadResult<>(false, jsonObject.optString("data") , null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return LoadResult.empty();
        }
    }

    /**
     * On success the data is the same members list that was passed in, so the caller can remove
     * exactly those users.
     */
    public LoadResult deleteMembers(String groupId, List<BaseUIUser> members) {
        if(PatchProxy.isSupport(new Object[]{groupId,members},this, changeQuickRedirect, false, 9500, new Class[]{String.class, List.class},LoadResult.class)) {
            return (LoadResult) PatchProxy.accessDispatch(new Object[]{groupId,members},this, changeQuickRedirect, false, 9500, new Class[]{String.class, List.class},LoadResult.class);
        } else {
            UrlBuilder builder = new UrlBuilder(DELETE_GROUP_MEMBER_URL);
            builder.addParam("operator", 0);
            builder.addParam("group_id", groupId);
            // uid_list carries the ids in the order of the given list.
            builder.addParam("uid_list", joinUserIds(members));
            try {
                String url = builder.build();
                String response = NetworkUtils.executeGet(1024, url);
                JSONObject info = new JSONObject(response);
                if ("success".equals(info.optString("message"))) {
                    return new LoadResult<>(true, "", members);
                } else {
                    // Any reply other than success gives a fixed message, not text from the
                    // server.
                    return new LoadResult<>(false, "删除失败", null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return LoadResult.empty();
        }
    }

    public String joinUserIds(List<BaseUIUser> members) {
        if(PatchProxy.isSupport(new Object[]{members},this, changeQuickRedirect, false, 9501, new Class[]{List.class},String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{members},this, changeQuickRedirect, false, 9501, new Class[]{List.class},String.class);
        } else {
            // Appends each id followed by a comma, so ids 12 and 34 give "12,34," and an empty
            // list gives an empty string.
            StringBuilder builder = new StringBuilder();
            for (BaseUIUser u : members) {
                builder.append(u.getUserId()).append(",");
            }
            return builder.toString();
        }
    }


}
