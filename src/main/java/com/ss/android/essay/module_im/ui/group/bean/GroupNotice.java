/*
 * Represents one group notification: what happened (notice type), a sub-kind (message type), a
 * nested Content payload naming the user and group involved, and a handling status. Instances come
 * from a server JSON object through parseData, which parses the content value a second time as its
 * own JSON. They also travel between Android components as Parcelables. The Parcel constructors
 * must read fields in the same order that writeToParcel writes them, in both classes, and Content
 * is written inside its parent. statusToString turns the status constants into display labels.
 */
package com.ss.android.essay.module_im.ui.group.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群公告
 */
public class GroupNotice implements Parcelable {

    /* 公告类型 */
    //用户创建
    public static final int TYPE_CREATE = 1;
    //用户加群
    public static final int TYPE_OTHER_JOIN = 2;
    //群主加入群
    public static final int TYPE_JOIN = 3;
    //用户退群
    public static final int TYPE_EXIT = 4;
    //警告通知
    public static final int TYPE_WARN = 5;

    /* 消息类型 */
    //创建信息审核中
    public static final int MSG_CREATE_REVIEW = 1;
    //创建信息审核失败
    public static final int MSG_CREATE_FAIL = 2;
    //警告通知-违规警告
    public static final int MSG_WARN_VIOLATION = 1;
    //警告通知-群被举报
    public static final int MSG_WARN_REPORT = 2;
    //警告通知-违规处罚
    public static final int MSG_WARN_PUNISH = 3;

    /* 公告状态 */
    //非有效状态
    public static final int NOTUSED = 0;
    //正常公告（只读）
    public static final int NORMAL = 0;
    //已删除
    public static final int DELETED = 1;
    /**
     * DELETE, AGREE, DISAGREE, IGNORE, BLOCK, CLEAR and REAPPLY are a separate numbering from the
     * status constants around them. For example, AGREE is 2, the same value as NEEDDEAL, so a
     * value must be read against the set it came from. statusToString uses only the status names.
     */
    public static final int DELETE = 1;
    //待处理
    public static final int NEEDDEAL = 2;
    //已同意
    public static final int AGREED = 3;
    public static final int AGREE = 2;
    //已拒绝
    public static final int REFUSED = 4;
    public static final int DISAGREE = 3;
    //已忽略
    public static final int IGNORED = 5;
    public static final int IGNORE = 4;
    //已拉黑
    public static final int BLOCKED = 6;
    public static final int BLOCK = 5;
    //已处理
    public static final int DEALED = 7;
    public static final int CLEAR = 6;
    public static final int REAPPLY = 7;

    private long mNoticeId;//公告ID
    private int mNoticeType;//公告类型
    /**
     * Read together with mNoticeType, because the two MSG_ groups reuse numbers: 1 means review
     * pending for a create notice but a violation warning for a warn notice.
     */
    private int mMsgType;//消息类型
    /**
     * Null only when parseData got a null object or a Parcel carried null; otherwise parseData
     * always sets at least an empty Content.
     */
    private Content mContent;//公告内容
    private int mStatus;//状态
    private long mCreateTime;//创建时间

    public GroupNotice() {

    }

    public long getNoticeId() {
        return mNoticeId;
    }

    public int getNoticeType() {
        return mNoticeType;
    }

    public int getMsgType() {
        return mMsgType;
    }

    public Content getContent() {
        return mContent;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    /**
     * Reads the flat keys with opt getters, so absent keys give 0, and parses the content value
     * separately. Status and create time are read after the content block, so they are still set
     * when content parsing fails.
     */
    public static GroupNotice parseData(JSONObject jsonObject) {
        GroupNotice groupNotice = new GroupNotice();
        if (jsonObject != null) {
            groupNotice.mNoticeId = jsonObject.optLong("notice_id");
            groupNotice.mNoticeType = jsonObject.optInt("notice_type");
            groupNotice.mMsgType = jsonObject.optInt("msg_type");

            try {
                // optString returns the value as text whether content was sent as an encoded
                // string or as a nested object, so both forms parse here; a missing or malformed
                // value throws JSONException.
                JSONObject jsonContent = new JSONObject(jsonObject.optString("content"));
                groupNotice.mContent = Content.parseData(jsonContent);
            } catch (JSONException e) {
                // Falls back to a Content whose strings are null, unlike a parsed Content whose
                // missing keys become empty strings, so readers of Content must allow for both.
                groupNotice.mContent = new Content();
                e.printStackTrace();
            }
            groupNotice.mStatus = jsonObject.optInt("status");
            groupNotice.mCreateTime = jsonObject.optLong("create_time");
        }
        return groupNotice;
    }

    /**
     * Maps a status code to its Chinese display label. For example, 3 matches AGREED and gives
     * 已同意, and 0 matches NORMAL (NOTUSED shares that value) and gives 正常只读. A code outside 0 to 7
     * matches no case and returns the empty starting value.
     */
    public static String statusToString(int status) {
        String desc = "";
        switch (status) {
            case DELETED:
                desc = "已删除";
                break;
            case NEEDDEAL:
                desc = "待处理";
                break;
            case AGREED:
                desc = "已同意";
                break;
            case REFUSED:
                desc = "已拒绝";
                break;
            case IGNORED:
                desc = "已忽略";
                break;
            case BLOCKED:
                desc = "已拉黑";
                break;
            case DEALED:
                desc = "已处理";
                break;
            case NORMAL:
                desc = "正常只读";
                break;
        }
        return desc;
    }

    /**
     * Rebuilds a notice from a Parcel in exactly the order writeToParcel wrote it; reading any
     * field out of order would shift every later value. The GroupNotice class loader lets
     * readParcelable find the nested Content class by the name stored in the Parcel.
     */
    public GroupNotice(Parcel in) {
        mNoticeId = in.readLong();
        mNoticeType = in.readInt();
        mMsgType = in.readInt();
        mContent = in.readParcelable(GroupNotice.class.getClassLoader());
        mStatus = in.readInt();
        mCreateTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mNoticeId);
        dest.writeInt(mNoticeType);
        dest.writeInt(mMsgType);
        dest.writeParcelable(mContent, 0);
        dest.writeInt(mStatus);
        dest.writeLong(mCreateTime);
    }

    /**
     * The Android framework uses this to rebuild notices and arrays of notices from a Parcel; it
     * must stay a public static field named CREATOR.
     */
    public static final Parcelable.Creator<GroupNotice> CREATOR = new Parcelable.Creator<GroupNotice>() {

        @Override
        public GroupNotice createFromParcel(Parcel source) {
            return new GroupNotice(source);
        }

        @Override
        public GroupNotice[] newArray(int size) {
            return new GroupNotice[size];
        }
    };


    /**
     * 公告内容
     */
    public static class Content implements Parcelable {
        /**
         * parseData fills all ten fields from one flat object, whatever the notice type.
         */
        private long mUserId;//用户ID
        private String mUserName;//用户名
        private String mUserAvatar;//用户头像
        private String mGroupId;//群ID
        private String mGroupName;//群名称
        private String mGroupAvatar;//头像
        private String mGroupDesc;//描述
        private String mReason;//原因
        private String mPunish;//处罚
        private String mAbstr;//摘要

        public Content() {

        }

        public long getUserId() {
            return mUserId;
        }

        public String getUserName() {
            return mUserName;
        }

        public String getUserAvatar() {
            return mUserAvatar;
        }

        public String getGroupId() {
            return mGroupId;
        }

        public String getGroupName() {
            return mGroupName;
        }

        public String getGroupAvater() {
            return mGroupAvatar;
        }

        public String getGroupDesc() {
            return mGroupDesc;
        }

        public String getReason() {
            return mReason;
        }

        public String getPunish() {
            return mPunish;
        }

        public String getAbstr() {
            return mAbstr;
        }

        /**
         * The only setter in Content, letting callers replace the summary text on an already
         * parsed notice.
         */
        public void setAbstr(String abstr) {
            this.mAbstr = abstr;
        }

        /**
         * Uses the same opt-based pattern as the outer parseData: every key is optional, and with
         * a non-null object missing strings become empty, never null.
         */
        public static Content parseData(JSONObject jsonObject) {
            Content content = new Content();

            if (jsonObject != null) {
                content.mUserId = jsonObject.optLong("user_id");
                content.mUserName = jsonObject.optString("user_name");
                content.mUserAvatar = jsonObject.optString("user_avatar");
                content.mGroupId = jsonObject.optString("group_id");
                content.mGroupName = jsonObject.optString("group_name");
                content.mGroupAvatar = jsonObject.optString("group_avatar");
                content.mGroupDesc = jsonObject.optString("group_desc");
                content.mReason = jsonObject.optString("reason");
                content.mPunish = jsonObject.optString("punish");
                content.mAbstr = jsonObject.optString("abstr");
            }
            return content;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(mUserId);
            dest.writeString(mUserName);
            dest.writeString(mUserAvatar);
            dest.writeString(mGroupId);
            dest.writeString(mGroupName);
            dest.writeString(mGroupAvatar);
            dest.writeString(mGroupDesc);
            dest.writeString(mReason);
            dest.writeString(mPunish);
            dest.writeString(mAbstr);
        }

        public Content(Parcel in) {
            this.mUserId = in.readLong();
            this.mUserName = in.readString();
            this.mUserAvatar = in.readString();
            this.mGroupId = in.readString();
            this.mGroupName = in.readString();
            this.mGroupAvatar = in.readString();
            this.mGroupDesc = in.readString();
            this.mReason = in.readString();
            this.mPunish = in.readString();
            this.mAbstr = in.readString();
        }

        /**
         * Lets readParcelable in the GroupNotice Parcel constructor, and any other Parcel reader,
         * rebuild Content instances and arrays.
         */
        public static final Creator<Content> CREATOR = new Creator<Content>() {

            @Override
            public Content createFromParcel(Parcel source) {
                return new Content(source);
            }

            @Override
            public Content[] newArray(int size) {
                return new Content[size];
            }
        };
    }

}
