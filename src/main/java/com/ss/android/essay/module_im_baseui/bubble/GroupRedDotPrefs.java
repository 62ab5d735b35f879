/*
 * Keeps one boolean, stored under the key key_group_notify_show_red, in the shared preferences
 * file named by BaseUiImConfig.fileName. The setter and the clearer write it and commit. The
 * getter reads it with false as the default, so an unset flag counts as not shown. With a null
 * context, the writers do nothing and the reader returns false.
 */
package com.ss.android.essay.module_im_baseui.bubble;

import android.content.Context;

import com.bytedance.ies.utility.SharedPrefHelper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.module_im_baseui.BaseUiImConfig;

/**
 * 管理群通知红点的显示状态
 */
public class GroupRedDotPrefs {
    /**
     * Each static method here first offers the call to PatchProxy with its own id and only runs
     * its own body when no replacement is reported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 设置是否显示群通知红点
     */
    public static void setGroupNotifyShowRed(Context context, boolean showRed) {
        // The boolean is passed to the patch check boxed as a Byte holding 1 or 0.
        if (PatchProxy.isSupport(new Object[]{context, new Byte((byte) (showRed ? 1 : 0))}, null, changeQuickRedirect, true, 10322, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Byte((byte) (showRed ? 1 : 0))}, null, changeQuickRedirect, true, 10322, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE);
        } else if (context != null) {
            SharedPrefHelper.from(context, BaseUiImConfig.fileName).put("key_group_notify_show_red", Boolean.valueOf(showRed)).commit();
        }
    }

    /**
     * 是否显示群通知红点
     */
    public static boolean isGroupNotifyShowRed(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 10323, new Class[]{Context.class}, Boolean.TYPE)) {
            return (boolean) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 10323, new Class[]{Context.class}, Boolean.TYPE);
        }

        // A missing key reads as false, the same as a stored false.
        return context != null ? SharedPrefHelper.from(context, BaseUiImConfig.fileName).getBoolean("key_group_notify_show_red", false) : false;
    }

    /**
     * 清除群通知红点
     */
    public static void clearGroupNotifyShowRed(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 10324, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 10324, new Class[]{Context.class}, Void.TYPE);
        } else if (context != null) {
            // Same write as setGroupNotifyShowRed with false. The key stays stored rather than
            // being removed, which reads the same as absent because the default is false.
            SharedPrefHelper.from(context, BaseUiImConfig.fileName).put("key_group_notify_show_red", Boolean.valueOf(false)).commit();
        }
    }
}
