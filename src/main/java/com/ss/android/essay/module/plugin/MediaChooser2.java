/*
 * Opens the media chooser screen for a result, but only after the camera and external-storage
 * write permissions are granted. newChooserIntent resolves the chooser's activity class through
 * UIRouter. Each launch overload returns at once when its host is null; otherwise it asks
 * PermissionHelper for both permissions and builds and starts the intent only inside onGranted. A
 * denial is ignored, so the caller gets no result callback at all. The seven-argument overload
 * forwards with from set to -1.
 */
package com.ss.android.essay.module.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ss.android.newmedia.UIRouter;
import com.ss.android.permission.PermissionHelper;
import com.ss.android.permission.callback.PermissionCallback;

public class MediaChooser2 {

    /**
     * The activity class comes from the router's action table, so the intent is explicit; callers
     * add the chooser options as extras.
     */
    public static Intent newChooserIntent(Context context) {
        Class<?> action = UIRouter.getInstance().getAction(18);
        return new Intent(context, action);
    }

    public static void launch(final Activity activity,
                              final Fragment fragment,
                              final int requestCode,
                              final int chooserType,
                              final int selectType,
                              final int count,
                              final String[] list) {
        // Passes -1 as the source value, which onGranted writes unchanged into the media_from
        // extra.
        launch(activity, fragment, requestCode, chooserType, selectType, count, list, -1);
    }

    public static void launch(final Activity activity,
                              final Fragment fragment,
                              final int requestCode,
                              final int chooserType,
                              final int selectType,
                              final int count,
                              final String[] list,
                              final int from) {
        if (activity == null) {
            return;
        }

        // The intent is built inside the callback, so nothing starts until both permissions are
        // granted; the host references are captured as finals for that later call.
        PermissionHelper.newRequest(activity).request(new PermissionCallback() {
            @Override
            public void onGranted(String... permission) {
                Intent intent = newChooserIntent(activity);
                intent.putExtra("media_chooser_type", chooserType);
                intent.putExtra("media_choose_select_type", selectType);
                intent.putExtra("media_max_select_count", count);
                intent.putExtra("media_from", from);
                // A null preselection list leaves the media_select_list extra absent rather than
                // storing null.
                if (list != null) {
                    intent.putExtra("media_select_list", list);
                }
                // Starting through the fragment routes the result to the fragment's
                // onActivityResult; with no fragment the activity receives it, under the same
                // requestCode.
                if (fragment != null) {
                    fragment.startActivityForResult(intent, requestCode);
                } else {
                    activity.startActivityForResult(intent, requestCode);
                }
            }

            @Override
            public void onDenied(String... permission) {
            }
        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void launch(final Fragment fragment, final int requestCode,
                              final int chooserType) {
        // Needs an attached fragment, because its activity drives the permission request and
        // supplies the intent's context.
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }

        PermissionHelper.newRequest(fragment.getActivity()).request(new PermissionCallback() {
            @Override
            public void onGranted(String... permission) {
                Intent intent = newChooserIntent(fragment.getActivity());
                intent.putExtra("media_chooser_type", chooserType);
                fragment.startActivityForResult(intent, requestCode);
            }

            @Override
            public void onDenied(String... permission) {
            }
        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Works like the fragment variant, but the activity itself starts the chooser and receives the
     * result.
     */
    public static void launch(final Activity activity, final int requestCode,
                              final int chooserType) {
        if (activity == null) {
            return;
        }
        PermissionHelper.newRequest(activity).request(new PermissionCallback() {
            @Override
            public void onGranted(String... permission) {
                Intent intent = newChooserIntent(activity);
                intent.putExtra("media_chooser_type", chooserType);
                activity.startActivityForResult(intent, requestCode);
            }

            @Override
            public void onDenied(String... permission) {
            }
        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

}
