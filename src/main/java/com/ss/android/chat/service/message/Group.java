/*
 * Holds a chat group's profile as parsed from JSON, together with local per-user state: remark,
 * role, notification flag, read position, last and draft messages, and last activity time.
 * fromJson builds an instance by running Gson over a JSONObject's text, and listFromJson applies
 * it across a JSONArray. The PatchProxy-guarded String getters turn a null or empty value into
 * empty text. Those getters, along with isValid and both parsers, first defer to PatchProxy when a
 * hot patch redirects them.
 */
package com.ss.android.chat.service.message;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Group {

    /**
     * Static, so Gson skips it; it is passed to each PatchProxy call in this class.
     */
    public static ChangeQuickRedirect changeRedirect;

    /**
     * The only field the constructor sets; isValid treats a null or empty id as invalid.
     */
    @SerializedName("group_id")
    private String groupId;

    @SerializedName("name")
    private String name;

    @SerializedName("avatar_url")
    private String avatarUrl;

    @SerializedName("description")
    private String description;

    @SerializedName("extra")
    private String extra;

    @SerializedName("level")
    private int level;

    /**
     * The keys are owner and creator, not owner_id or creator_id.
     */
    @SerializedName("owner")
    private long ownerId;

    @SerializedName("creator")
    private long creatorId;

    @SerializedName("permission")
    private int permission;

    @SerializedName("group_type")
    private int groupType;

    @SerializedName("notice")
    private String notice;

    /**
     * Kept as one raw string, and getManagers returns it unparsed.
     */
    @SerializedName("managers")
    private String managers;

    /**
     * Stored as whatever number the JSON holds; unlike ChatMessage2, nothing here converts between
     * seconds and milliseconds.
     */
    @SerializedName("create_time")
    private long createTime;

    @SerializedName("modify_time")
    private long modifyTime;

    @SerializedName("status")
    private int status;

    @SerializedName("group_short_id")
    private String shortId;

    @SerializedName("member_count")
    private int memberCount;

    @SerializedName("location")
    private String location;

    /**
     * The ug_ fields form a second set of level, tag, create and modify times, status and extra,
     * each read from its own key beside the plain ones.
     */
    @SerializedName("ug_level")
    private int ugLevel;

    @SerializedName("ug_tag")
    private String ugTag;

    @SerializedName("ug_create_time")
    private long ugCreateTime;

    @SerializedName("ug_modify_time")
    private long ugModifyTime;

    @SerializedName("ug_status")
    private int ugStatus;

    @SerializedName("ug_extra")
    private String ugExtra;

    @SerializedName("app_id")
    private int appId;

    /**
     * These fields have no SerializedName, so Gson fills them only from keys equal to their Java
     * names, such as remark, role or notifyState. Otherwise they stay zero or null.
     */
    private String remark;
    private int role;

    /**
     * isNotifyStateOn treats only 1 as on; any other value, including the initial 0, reads as off.
     */
    private int notifyState = 0;
    private long lastReadIndex;

    /**
     * A nested lastMessage or draftMessage object is parsed by Gson into a ChatMessage2 using that
     * class's own key names.
     */
    private ChatMessage2 lastMessage;
    private ChatMessage2 draftMessage;
    private long lastActiveTime;

    /**
     * This is the only constructor, so Gson creates parsed instances without calling it, and
     * groupId then comes only from the group_id key.
     */
    public Group(String groupId) {
        this.groupId = groupId;
    }

    public boolean isValid() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 10819,
                new Class[0], Boolean.TYPE)) {
            return ((boolean)PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 10819,
                    new Class[0], Boolean.TYPE));
        }
        // TextUtils.isEmpty is true only for null or zero length, so an id consisting of a single
        // space still counts as valid.
        return !TextUtils.isEmpty(groupId);
    }

    public String getName() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 10820,
                new Class[0], String.class)) {
            return ((String)PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 10820,
                    new Class[0], String.class));
        }
        // Never returns null: a null or empty name gives empty text, so callers such as
        // ChatSession.fromGroup get a usable value.
        return TextUtils.isEmpty(name) ? "" : name;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String id) {
        groupId = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 10821,
                new Class[0], String.class)) {

            return ((String)PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 10821,
                    new Class[0], String.class));
        }
        return TextUtils.isEmpty(avatarUrl) ? "" : avatarUrl;
    }

    public void setAvatarUrl(String portrait) {
        avatarUrl = portrait;
    }

    public String getRemark() {
        // Has no PatchProxy check; null becomes empty text.
        return remark == null ? "" : remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public boolean isNotifyStateOn() {
        return notifyState == 1;
    }

    public int getNotifyState() {
        return notifyState;
    }

    public void setNotifyState(int notifyState) {
        this.notifyState = notifyState;
    }

    public long getLastReadIndex() {
        return lastReadIndex;
    }

    public void setLastReadIndex(long index) {
        lastReadIndex = index;
    }

    public String getExtra() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 10822,
                new Class[0], String.class)) {
            return ((String)PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 10822,
                    new Class[0], String.class));
        }
        return TextUtils.isEmpty(extra) ? "" : extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public ChatMessage2 getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(ChatMessage2 message) {
        lastMessage = message;
    }

    public ChatMessage2 getDraftMessage() {
        return draftMessage;
    }

    public void setDraftMessage(ChatMessage2 message) {
        draftMessage = message;
    }

    public long getLastActiveTime() {
        return lastActiveTime;
    }

    public void setLastActiveTime(long time) {
        lastActiveTime = time;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getDescription() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 10823,
                new Class[0], String.class)) {
            return ((String)PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 10823,
                    new Class[0], String.class));
        }
        return TextUtils.isEmpty(description) ? "" : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(long creatorId) {
        this.creatorId = creatorId;
    }

    public int getPermission() {
        return permission;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public String getNotice() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 10824,
                new Class[0], String.class)) {
            return ((String)PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 10824,
                    new Class[0], String.class));
        }
        return TextUtils.isEmpty(notice) ? "" : notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getManagers() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 10825,
                new Class[0], String.class)) {
            return ((String)PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 10825,
                    new Class[0], String.class));

        }
        return TextUtils.isEmpty(managers) ? "" : managers;
    }

    public void setManagers(String managers) {
        this.managers = managers;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getShortId() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 10826,
                new Class[0], String.class)) {
            return ((String)PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 10826,
                    new Class[0], String.class));
        }
        return TextUtils.isEmpty(shortId) ? "" : shortId;
    }

    public void setShortId(String s) {
        shortId = s;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public String getLocation() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 10827,
                new Class[0], String.class)) {
            return ((String)PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 10827,
                    new Class[0], String.class));
        }

        return TextUtils.isEmpty(location) ? "" : location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getUgLevel() {
        return ugLevel;
    }

    public void setUgLevel(int ugLevel) {
        this.ugLevel = ugLevel;
    }

    public String getUgTag() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 10828,
                new Class[0], String.class)) {

            return ((String)PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 10828,
                    new Class[0], String.class));

        }
        return TextUtils.isEmpty(ugTag) ? "" : ugTag;
    }

    public void setUgTag(String s) {
        ugTag = s;
    }

    public long getUgCreateTime() {
        return ugCreateTime;
    }

    public void setUgCreateTime(long ugCreateTime) {
        this.ugCreateTime = ugCreateTime;
    }

    public long getUgModifyTime() {
        return ugModifyTime;
    }

    public void setUgModifyTime(long ugModifyTime) {
        this.ugModifyTime = ugModifyTime;
    }

    public int getUgStatus() {
        return ugStatus;
    }

    public void setUgStatus(int ugStatus) {
        this.ugStatus = ugStatus;
    }

    public String getUgExtra() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 10829,
                new Class[0], String.class)) {

            return ((String)PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 10829,
                    new Class[0], String.class));

        }
        return TextUtils.isEmpty(ugExtra) ? "" : ugExtra;
    }

    public void setUgExtra(String ugExtra) {
        this.ugExtra = ugExtra;
    }

    public static Group fromJson(JSONObject obj) {
        if (PatchProxy.isSupport(new Object[]{obj}, (Object)null, changeRedirect, true, 10830, new Class[]{JSONObject.class}, Group.class)) {
            return ((Group)PatchProxy.accessDispatch(new Object[]{obj}, (Object)null, changeRedirect, true, 10830, new Class[]{JSONObject.class}, Group.class));
        }
        // A null object gives null instead of an exception.
        if (obj == null) {
            return null;
        }
        // Gson re-parses the object's full text; profile fields match their SerializedName keys
        // and the rest match their field names.
        Gson gson = new Gson();
        Type elementType = (new TypeToken<Group>() {
        }).getType();
        return gson.fromJson(obj.toString(), elementType);
    }

    public static List<Group> listFromJson(JSONArray array) {
        if (PatchProxy.isSupport(new Object[]{array}, (Object)null, changeRedirect, true, 10831, new Class[]{JSONArray.class}, List.class)) {
            return ((List<Group>)PatchProxy.accessDispatch(new Object[]{array}, (Object)null, changeRedirect, true, 10831, new Class[]{JSONArray.class}, List.class));
        }
        // Unlike ChatMessage2.listFromJson, a null or empty array yields null rather than an empty
        // list, so callers must check for null. A non-empty array holding no objects yields an
        // empty list.
        if (array == null || array.length() <= 0) {
            return null;
        }
        List<Group> groups = new ArrayList<>();
        for (int index = 0; index < array.length(); index++) {
            // optJSONObject gives null for entries that are not objects, and those entries are
            // skipped.
            JSONObject obj = array.optJSONObject(index);
            if (obj != null) {
                Group group = fromJson(obj);
                if (group != null) {
                    groups.add(group);
                }
            }
        }
        return groups;
    }
}
