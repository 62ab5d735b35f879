/*
 * Holds one member of a group, built from a server JSON object by parseData. Of the parsed fields,
 * only userId and createTime can be read from outside. A missing key gives an empty string or
 * zero, and null input leaves the Java defaults.
 */
package com.ss.android.essay.module_im.ui.group.bean;

import org.json.JSONObject;

/**
 * 群成员
 */
public class GroupMember {
    private int appId;
    private String groupId;
    private long userId;
    private String nickName;//昵称
    private int userPrivilege;//用户权限
    private String userTag;//用户回话标签
    private long createTime;//创建时间
    private long modifyTime;//修改时间
    private int status;//状态
    private String extra;//备注


    public GroupMember() {

    }

    public long getUserId() {
        return userId;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * Follows the same pattern as GroupInfo.parseData: each key is read with an opt getter so
     * absent keys never throw, and a fresh instance is returned even when jsonObject is null.
     */
    public static GroupMember parseData(JSONObject jsonObject) {
        GroupMember member = new GroupMember();

        if (jsonObject != null) {
            member.appId = jsonObject.optInt("app_id");
            member.groupId = jsonObject.optString("group_id");
            member.userId = jsonObject.optLong("user_id");
            member.nickName = jsonObject.optString("nick_name");
            member.userPrivilege = jsonObject.optInt("user_privilege");
            member.userTag = jsonObject.optString("user_tag");
            member.createTime = jsonObject.optLong("create_time");
            member.modifyTime = jsonObject.optLong("modify_time");
            member.status = jsonObject.optInt("status");
            member.extra = jsonObject.optString("extra");
        }
        return member;
    }
}
