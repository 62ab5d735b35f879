/*
 * Static helpers for picking or taking pictures, converting between file paths and media-store
 * content URIs, sharing a live room to a platform chosen by key, and checking for an installed
 * package. The two launch helpers test external storage first, then start their intent from the
 * fragment when one is given so the result is delivered there, else from the activity; failures
 * become toasts rather than exceptions. The path and URI helpers query the media store's images
 * table and answer null or an empty string when nothing matches.
 */
package com.ss.android.ies.live.broadcast.media;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.broadcast.LiveBroadcastManager;
import com.ss.android.ies.live.broadcast.R;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.chatroom.model.Room;

import java.io.File;

public class MediaUtils {

    public static ChangeQuickRedirect redirect;

    /**
     * Opens any app that can return an image; the chosen content URI arrives in onActivityResult
     * under requestCode and can be turned into a path with getPathFromUri.
     */
    public static void openGallery(final Activity activity, Fragment fragment, int requestCode) {
        if (PatchProxy.isSupport(new Object[]{activity, fragment, requestCode}, null, redirect, true, 7000, new Class[]{Activity.class, Fragment.class, int.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{activity, fragment, requestCode}, null, redirect, true, 7000, new Class[]{Activity.class, Fragment.class, int.class}, void.class);
            return;
        }
        String status = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED passes; read-only or absent storage shows the no-storage toast and
        // launches nothing.
        if (!Environment.MEDIA_MOUNTED.equals(status)) {
            UIUtils.displayToastWithIcon(activity, R.drawable.close_popup_textpage, R.string.photo_error_no_sdcard);
            return;
        }

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        // Starting the intent throws when no app can handle it; the exception is caught and
        // reported with a toast instead of crashing the caller.
        try {
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        } catch (Exception e) {
            UIUtils.displayToastWithIcon(activity, R.drawable.close_popup_textpage, R.string.photo_error_no_gallery);
        }
    }

    /**
     * Asks a camera app to save its photo as tempFileName inside saveDir; the caller finds the
     * picture in that file once the result for requestCode arrives.
     */
    public static void openCamera(final Activity activity, Fragment fragment, int requestCode,
                                  String saveDir, String tempFileName) {
        if (PatchProxy.isSupport(new Object[]{activity, fragment, requestCode, saveDir, tempFileName}, null, redirect, true, 7001, new Class[]{Activity.class, Fragment.class, int.class, String.class, String.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{activity, fragment, requestCode, saveDir, tempFileName}, null, redirect, true, 7001, new Class[]{Activity.class, Fragment.class, int.class, String.class, String.class}, void.class);
            return;
        }
        String status = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(status)) {
            UIUtils.displayToastWithIcon(activity, R.drawable.close_popup_textpage, R.string.photo_error_no_sdcard);
            return;
        }

        Intent intent = new Intent();
        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(saveDir);
        // Creates the directory and any missing parents so the camera app has a place to write.
        if (!file.exists()) {
            file.mkdirs();
        }

        // The output location is handed over as a file scheme URI built from saveDir and
        // tempFileName.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(file, tempFileName)));

        try {
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        } catch (Exception e) {
            UIUtils.displayToastWithIcon(activity, R.drawable.close_popup_textpage, R.string.photo_error_no_camera);
        }
    }

    /**
     * Finds the image row whose DATA column equals path exactly and builds its content URI from
     * the row id, so id 42 yields the images URI with /42 appended; an empty path, no match or any
     * query error yields null.
     */
    public static Uri getMediaUriFromPath(Context context, String path) {
        if (PatchProxy.isSupport(new Object[]{context, path}, null, redirect, true, 7002, new Class[]{Context.class, String.class}, Uri.class)) {
            return (Uri) PatchProxy.accessDispatch(new Object[]{context, path}, null, redirect, true, 7002, new Class[]{Context.class, String.class}, Uri.class);
        }
        Uri uri = null;
        if (StringUtils.isEmpty(path)) {
            return null;
        }

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID},
                    MediaStore.Images.ImageColumns.DATA + "= ?", new String[]{path}, null);
            if (cursor.moveToFirst()) {
                // Index 0 is _ID because it is the only projected column.
                int idIndex = 0;
                String id = cursor.getString(idIndex);
                uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(id));
                return uri;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit, including the early returns above, so the cursor is always
            // released.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Turns a URI into a path-like string: file or scheme-less URIs give their path, http URIs
     * their whole text, content URIs the DATA column, and any other scheme null. A content URI is
     * first queried directly; only if that finds nothing is the image looked up by id in the media
     * store.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (PatchProxy.isSupport(new Object[]{context, uri}, null, redirect, true, 7003, new Class[]{Context.class, Uri.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context, uri}, null, redirect, true, 7003, new Class[]{Context.class, Uri.class}, String.class);
        }
        if (uri == null) {
            return null;
        }

        String imageUri = "";
        String scheme = uri.getScheme();
        // A null or empty scheme is treated as a plain path.
        if (StringUtils.isEmpty(scheme) || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        } else if ("http".equals(scheme)) {
            return uri.toString();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            String[] proj = new String[]{MediaStore.Images.ImageColumns.DATA};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, proj, null, null, null);
                // A null cursor or a missing DATA column throws here; the exception is swallowed
                // and imageUri stays empty, which triggers the id lookup below.
                if (cursor.moveToFirst()) {
                    int column_index = 0;
                    imageUri = cursor.getString(column_index);
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
            }

            if (StringUtils.isEmpty(imageUri)) {
                // Look the image up by the id in the last path segment ("type:id" on KitKat and later)
                try {
                    // Example: a last segment of image:57 gives the id 57; a segment without a
                    // colon, or any segment before KitKat, is used whole as the id.
                    cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj,
                            MediaStore.Images.ImageColumns._ID + "= ?",
                            new String[]{Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !StringUtils.isEmpty(uri.getLastPathSegment())
                                    && uri.getLastPathSegment().contains(":") ? uri.getLastPathSegment().split(":")[1] : uri.getLastPathSegment()}, null);
                    if (cursor.moveToFirst()) {
                        int column_index = 0;
                        imageUri = cursor.getString(column_index);
                    }
                } catch (Exception e) {

                } finally {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception e) {
                        }
                    }
                }

            }
            // Empty rather than null when both queries fail for a content URI.
            return imageUri;
        }
        return null;
    }

    /**
     * Turns the platform key into a share type, logs a share_my_live_ac event with a per-platform
     * label, then passes the room and activity to the matching share method of the broadcast
     * manager's state listener and returns its answer; an unknown key logs nothing and returns
     * false.
     */
    public static boolean shareLive(Activity activity, String platform, Room room) {
        if (PatchProxy.isSupport(new Object[]{activity, platform, room}, null, redirect, true, 7004, new Class[]{Activity.class, String.class, Room.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{activity, platform, room}, null, redirect, true, 7004, new Class[]{Activity.class, String.class, Room.class}, Boolean.TYPE)).booleanValue();
        }
        int shareType;
        // Keys are matched exactly and case-sensitively; the numbers 0 to 4 only link the two
        // switches inside this method.
        switch (platform) {
            case "weixin_moments":
                shareType = 4;
                break;
            case "weixin":
                shareType = 3;
                break;
            case "qq":
                shareType = 0;
                break;
            case "qzone":
                shareType = 1;
                break;
            case "weibo":
                shareType = 2;
                break;
            default:
                shareType = -1;
                break;
        }
        boolean result = false;
        switch (shareType) {
            case 0:
                LiveSDKContext.inst().getMobClick().onEvent(activity, "share_my_live_ac", "select_qq");
                result = LiveBroadcastManager.getInstance().getStateListener().shareToQQ(room, activity);
                break;
            case 1:
                LiveSDKContext.inst().getMobClick().onEvent(activity, "share_my_live_ac", "select_qzone");
                result = LiveBroadcastManager.getInstance().getStateListener().shareToQzone(room, activity);
                break;
            case 2:
                LiveSDKContext.inst().getMobClick().onEvent(activity, "share_my_live_ac", "select_weibo");
                result = LiveBroadcastManager.getInstance().getStateListener().shareToWeibo(room, activity);
                break;
            case 3:
                LiveSDKContext.inst().getMobClick().onEvent(activity, "share_my_live_ac", "select_weixin");
                result = LiveBroadcastManager.getInstance().getStateListener().shareToWeixin(room, activity);
                break;
            case 4:
                LiveSDKContext.inst().getMobClick().onEvent(activity, "share_my_live_ac", "select_weixin_moment");
                result = LiveBroadcastManager.getInstance().getStateListener().shareToWeixinMoments(room, activity);
                break;

            default:
                break;
        }
        return result;
    }

    /**
     * Reports whether the package named below is installed on the device.
     */
    public static boolean isWeixinInstalled(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, redirect, true, 7005, new Class[]{Context.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context}, null, redirect, true, 7005, new Class[]{Context.class}, Boolean.TYPE)).booleanValue();
        }
        try {
            // getPackageInfo throws when the package is absent; that and any other exception are
            // logged and turned into false.
            if (context.getPackageManager().getPackageInfo("com.tencent.mm", 0) != null) {
                return true;
            }
        } catch (Exception e) {
            Logger.d("AppUtil", "check weixin install exceptin: "
                    + e);
        }
        return false;
    }
}
