/*
 * Holds one AvatarPicker, created by attach, and forwards calls to it. showPicker, dismissProgress
 * and getProgressDialog do nothing or return null before attach. onActivityResult uses picker
 * without a null check, so attach must run first.
 */
package com.ss.android.ies.live.broadcast.avatar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.bytedance.common.utility.collection.WeakHandler;

/**
 * 用来管理头像拾取提供的相关方法和便捷的操作，减少使用AvatarPicker的实例的时候过多的代码
 */
public class AvatarPickerManager {
    private AvatarUploader.Callback callback;
    WeakHandler handler;
    private AvatarPicker picker;

    public AvatarPickerManager(AvatarUploader.Callback callback, WeakHandler handler) {
        this.callback = callback;
        this.handler = handler;
    }

    public void attach(Activity activity, Fragment fragment) {

        // Each attach replaces the picker, so dismissProgress no longer reaches a dialog that the
        // previous picker created.
        picker = new AvatarPicker(activity, fragment, callback);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return picker.onActivityResult(requestCode, resultCode, data);
    }

    public void showPicker() {
        if (picker != null) {
            picker.showSelectDialog();
        }
    }

    public void dismissProgress() {
        if (picker != null) {
            picker.dismissProgress();
        }
    }

    public ProgressDialog getProgressDialog() {
        if (picker == null) {
            return null;
        }
        return picker.getProgressDialog();
    }
}
