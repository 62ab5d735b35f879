/*
 * Holds a user's profile strings (initial letter, avatar, name, id, description) and passes them
 * between components as an Android Parcelable. Identity rests on userId alone: equals and hashCode
 * use only that field, so two instances with different names but the same id count as the same key
 * in sets and maps. writeToParcel and the Parcel constructor must keep the same five-field order.
 * Several methods first ask PatchProxy whether a patch registered in changeQuickRedirect handles
 * the call, and if so they return the patch's result instead of running their own body.
 */
package com.ss.android.essay.module_im_baseui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 用户基本信息
 */
public class BaseUIUser implements Parcelable {
    /**
     * Patch hook that PatchProxy consults at the start of each guarded method in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Written to and read from the parcel, but it has no getter or setter here, so only subclasses
     * or same-package code can set it.
     */
    protected String initialLetter; //首字母
    protected String avatar; //头像
    protected String userName; //昵称
    protected String userId; //用户ID
    protected String desc;

    /**
     * 构造函数
     * @param userId 用户ID
     */
    public BaseUIUser(String userId) {
        // Only the id is set; the other fields stay null until their setters run, so toString
        // falls back to the id.
        this.userId = userId;
    }


    /**
     * 构造函数
     * @param in Parcel
     */
    public BaseUIUser(Parcel in) {
        // Reads must follow exactly the order writeToParcel writes; swapping two reads would
        // silently put values into the wrong fields.
        initialLetter = in.readString();
        avatar = in.readString();
        userName = in.readString();
        userId = in.readString();
        desc = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances; createFromParcel delegates
     * to the Parcel constructor.
     */
    public static final Creator<BaseUIUser> CREATOR = new Creator<BaseUIUser>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public BaseUIUser createFromParcel(android.os.Parcel source) {
            if (PatchProxy.isSupport(new Object[]{source}, this, changeQuickRedirect, false, 10232, new Class[]{android.os.Parcel.class}, BaseUIUser.class)) {
                return (BaseUIUser) PatchProxy.accessDispatch(new Object[]{source}, this, changeQuickRedirect, false, 10232, new Class[]{android.os.Parcel.class}, BaseUIUser.class);
            } else {
                return new BaseUIUser(source);
            }
        }

        @Override
        public BaseUIUser[] newArray(int size) {
            return new BaseUIUser[size];
        }
    };

    /**
     * 获取头像链接
     * @return 头像URL
     */
    public String getAvatar() {
        return avatar;
    }

    /**
     * 设置头像链接
     * @param avatar 头像URL
     */
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * 获取用户名称
     * @return 用户名称
     */
    public String getUserName() {
        return userName;
    }

    /**
     * 设置用户昵称
     * @param userName 用户昵称
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * 获取user id
     * @return user id
     */
    public String getUserId() {
        return userId;
    }

    /**
     * 设置User id
     * @param userId user id
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 获取用户简介
     * @return 简介
     */
    public String getDesc() {
        return desc;
    }

    /**
     * 设置用户简介
     * @param desc 简介
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public int hashCode() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10229, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10229, new Class[0], Integer.TYPE)).intValue();
        }
        // Hashes only userId, matching equals, so equal ids always give equal hashes; a null
        // userId throws NullPointerException here.
        return getUserId().hashCode() * 17;
    }

    @Override
    public boolean equals(Object obj) {
        if (PatchProxy.isSupport(new Object[]{obj}, this, changeQuickRedirect, false, 10230, new Class[]{Object.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{obj}, this, changeQuickRedirect, false, 10230, new Class[]{Object.class}, Boolean.TYPE)).booleanValue();
        }
        // Subclass instances with the same id also compare equal.
        if (obj == null || !(obj instanceof BaseUIUser)) {
            return false;
        }
        // A null id on this object throws NullPointerException, while a null id on the other
        // object just yields false.
        return getUserId().equals(((BaseUIUser) obj).getUserId());
    }

    @Override
    public String toString() {
        // Returns null when both the name and the id are null.
        return userName == null ? userId : userName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (PatchProxy.isSupport(new Object[]{dest, flags}, this, changeQuickRedirect, false, 10231, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dest, flags}, this, changeQuickRedirect, false, 10231, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        dest.writeString(this.initialLetter);
        dest.writeString(this.avatar);
        dest.writeString(this.userName);
        dest.writeString(this.userId);
        dest.writeString(this.desc);
    }
}
