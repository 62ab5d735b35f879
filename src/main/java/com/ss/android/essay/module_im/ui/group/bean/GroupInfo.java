/*
 * Holds one group's profile as sent by the server, plus the current user's relationship to that
 * group, and builds itself from a JSON object through parseData. Every field is filled only by
 * parseData, and only permission, ugLevel and ugStatus have setters for changing a parsed instance
 * afterwards. When a key is missing, the field becomes an empty string or zero. When the JSON
 * object is null, the fields keep their Java defaults, so strings are null and numbers are zero.
 */
package com.ss.android.essay.module_im.ui.group.bean;

import org.json.JSONObject;

/**
 * 群
 */
public class GroupInfo {
    private int appId;//APPID
    private String groupId;//群ID
    private long groupShortId;//友好展示ID
    private String name;//群名称
    private String avatarUrl;//头像
    private String description;//描述
    private int level;//级别
    private long owner;//群主
    private long creator;//创建者
    private int permission;//入群权限
    private int groupType;//群类型
    private String notice;//公告
    /**
     * Kept as the raw string from the "managers" key; nothing here splits it into separate user
     * ids.
     */
    private String managers;//群管理
    private long createTime;//创建时间
    private long modifyTime;//修改时间
    private int status;//状态
    private int memberCount;//成员数量
    private String location;//地理位置
    private String extra;

    //-------------------------
    //以下字段用于返回与当前用户相关的信息
    //-------------------------
    private int ugLevel;//用户关于此群的级别
    private String ugTag;//组名
    private long ugCreateTime;//用户加群时间
    private long ugModifyTime;//数据修改时间
    private int ugStatus;//关系状态
    private String ugExtra;//用户给群的备注

    /**
     * Leaves every field at its Java default; parseData is the way to get a filled instance, since
     * no other setter exists for most fields.
     */
    public GroupInfo() {

    }

    public int getAppId() {
        return appId;
    }

    public String getGroupId() {
        return groupId;
    }

    public long getGroupShortId() {
        return groupShortId;
    }

    public String getName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getDescription() {
        return description;
    }

    public int getLevel() {
        return level;
    }

    public long getOwner() {
        return owner;
    }

    public long getCreator() {
        return creator;
    }

    public int getPermission() {
        return permission;
    }

    /**
     * Lets callers update the join permission on an already parsed instance; every other
     * group-level field stays exactly as parsed.
     */
    public void setPermission(int permission) {
        this.permission = permission;
    }

    public int getGroupType() {
        return groupType;
    }

    public String getNotice() {
        return notice;
    }

    public String getManagers() {
        return managers;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public int getStatus() {
        return status;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public String getLocation() {
        return location;
    }

    public String getExtra() {
        return extra;
    }

    public int getUgLevel() {
        return ugLevel;
    }

    /**
     * Changes the current user's level for this group in place on a parsed instance.
     */
    public void setUgLevel(int ugLevel) {
        this.ugLevel = ugLevel;
    }

    public String getUgTag() {
        return ugTag;
    }

    public long getUgCreateTime() {
        return ugCreateTime;
    }

    public long getUgModifyTime() {
        return ugModifyTime;
    }

    public int getUgStatus() {
        return ugStatus;
    }

    /**
     * Changes the current user's relationship status in place, without touching the group-level
     * status field.
     */
    public void setUgStatus(int ugStatus) {
        this.ugStatus = ugStatus;
    }

    public String getUgExtra() {
        return ugExtra;
    }

    /**
     * Copies each key into its matching field with opt getters, so an absent key never throws:
     * strings default to an empty string and ints and longs to 0. The opt getters also coerce
     * numeric strings. For example, {"group_id":"g1","member_count":"12"} gives groupId "g1",
     * memberCount 12, name "" and owner 0. A new instance is returned even for null input.
     */
    public static GroupInfo parseData(JSONObject jsonObject) {
        GroupInfo group = new GroupInfo();

        // With null input this block is skipped, so string fields stay null rather than empty, and
        // readers must allow for both.
        if (jsonObject != null) {
            group.appId = jsonObject.optInt("app_id");
            group.groupId = jsonObject.optString("group_id");
            group.groupShortId = jsonObject.optLong("group_short_id");
            group.name = jsonObject.optString("name");
            group.avatarUrl = jsonObject.optString("avatar_url");
            group.description = jsonObject.optString("description");
            group.level = jsonObject.optInt("level");
            group.owner = jsonObject.optLong("owner");
            group.creator = jsonObject.optLong("creator");
            group.permission = jsonObject.optInt("permission");
            group.groupType = jsonObject.optInt("group_type");
            group.notice = jsonObject.optString("notice");
            group.managers = jsonObject.optString("managers");
            group.createTime = jsonObject.optLong("create_time");
            group.modifyTime = jsonObject.optLong("modify_time");
            group.status = jsonObject.optInt("status");
            group.memberCount = jsonObject.optInt("member_count");
            group.location = jsonObject.optString("location");
            group.extra = jsonObject.optString("extra");
            // The ug_ keys are read from the same flat object as the group keys, not from a nested
            // object.
            group.ugLevel = jsonObject.optInt("ug_level");
            group.ugTag = jsonObject.optString("ug_tag");
            group.ugCreateTime = jsonObject.optLong("ug_create_time");
            group.ugModifyTime = jsonObject.optLong("ug_modify_time");
            group.ugStatus = jsonObject.optInt("ug_status");
            group.ugExtra = jsonObject.optString("ug_extra");
        }
        return group;
    }
}
