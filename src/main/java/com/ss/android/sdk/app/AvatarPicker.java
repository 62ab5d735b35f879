/*
 * Lets the user set a new avatar from the gallery or the camera, crop it, and pass the result on
 * for processing and upload. showPickDialog offers the choices, and the host must forward
 * onActivityResult here. A gallery or camera result starts a square crop, and the crop result is
 * saved to a fixed cache file and processed. processAvatarFile notifies the callback and starts
 * AvatarProcessThread, and uploadAvatar notifies it again and starts AvatarUploadThread. The
 * camera photo and the saved crop share one path, cacheDir/head.data, so each new result
 * overwrites the last.
 */
package com.ss.android.sdk.app;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.InputFilter;

import com.bytedance.common.utility.BitmapUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.utility.io.FileUtils;
import com.bytedance.ies.uikit.dialog.AlertDialog;
import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.newmedia.NewMediaUtils;
import com.ss.android.newmedia.R;

import java.io.File;

public class AvatarPicker {

    public interface Callback {
        void onAvatarStart();
        void onAvatarSelected(String filePath);
    }

    final Activity activity;
    /**
     * When non-null, the crop is launched from the fragment so its result reaches the fragment
     * instead of the activity.
     */
    final Fragment fragment;
    /**
     * Passed on to the upload thread.
     */
    final WeakHandler cache;
    final Callback callback;
    final String cacheDir;
    final String fileName;
    final Resources resources;

    public AvatarPicker(Activity activity, Fragment fragment, WeakHandler cache,
            Callback callback) {
        this.activity = activity;
        this.fragment = fragment;
        this.cache = cache;
        this.callback = callback;
        // Lies under the app's external data folder; the camera output and the cropped bitmap both
        // use this directory with fileName.
        this.cacheDir = Environment.getExternalStorageDirectory().getPath()
                + "/Android/data/" + activity.getPackageName() + "/cache/head";
        this.fileName = "head.data";
        this.resources = activity.getResources();
    }

    final InputFilter[] filters = new InputFilter[] {
            new InputFilter.LengthFilter(100), new AvatarInputFilter(this),
    };

    public void showPickDialog() {
        // Option labels come from a resource array, and AvatarTypeClickListener acts on the chosen
        // index.
        final String[] type = resources.getStringArray(R.array.account_avatar_type);
        AlertDialog.Builder dialogbuilder = ThemeConfig.getThemedAlertDlgBuilder(activity);
        dialogbuilder.setItems(type, new AvatarTypeClickListener(this));
        dialogbuilder.show();
    }

    // 10003: 从相册选择, 10004: 拍照, 10002: 裁剪结果
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10003) {
            // A cancelled pick or missing intent data ends quietly with false.
            if (resultCode == Activity.RESULT_CANCELED || data == null) {
                return false;
            }
            Uri uri = data.getData();
            String uri_path = NewMediaUtils.getPathFromUri(activity, uri);
            if (!StringUtils.isEmpty(uri_path)) {
                File file = new File(uri_path);
                if (file.exists()) {
                    // A file URI is turned into a media URI, because startCrop reads the last path
                    // segment of a gallery URI as a numeric media id.
                    if ("file".equals(uri.getScheme())) {
                        uri = NewMediaUtils.getUriFromPath(activity, uri_path);
                    }
                    startCrop(uri, false);
                    return true;
                }else{
                    UIUtils.displayToastWithIcon(activity, R.drawable.close_popup_textpage, R.string.photo_error_no_photo);
                    return false;
                }
            }else{
                UIUtils.displayToastWithIcon(activity, R.drawable.close_popup_textpage, R.string.photo_error_no_photo);
                return false;
            }
        } else if (requestCode == 10004) {
            if (resultCode == Activity.RESULT_CANCELED) {
                return false;
            }
            try{
                // Registers the camera photo in the media store, then crops straight from the file
                // URI; passing true skips the media-id parsing. A thrown exception shows a toast
                // and falls through to return false.
                MediaStore.Images.Media.insertImage(activity.getContentResolver(), cacheDir + "/" + fileName, fileName, "");
                String uri_path=cacheDir + "/" + fileName;
                if(!StringUtils.isEmpty(uri_path))
                {
                    Uri uri = Uri.fromFile(new File(uri_path));
                    startCrop(uri, true);
                return true;
                }
            }catch(Exception e){
                UIUtils.displayToastWithIcon(activity, R.drawable.close_popup_textpage, R.string.photo_error_no_photo);
            }
        } else if (requestCode == 10002) {
            if (resultCode == Activity.RESULT_CANCELED) {
                return false;
            } else if (data != null) {
                String path = null;
                // The crop was asked to return its image inline, so a bitmap in "data" is saved
                // over the cache file; otherwise the returned URI is resolved to a path.
                Bitmap bitmap = data.getParcelableExtra("data");
                if(bitmap != null){
                    BitmapUtils.saveBitmapToSD(bitmap, cacheDir, fileName);
                    path = cacheDir + "/" + fileName;
                }else{
                    Uri uri = data.getData();
                    path = NewMediaUtils.getPathFromUri(activity, uri);
                }

                // Only an existing file is processed; a missing path returns false without a
                // toast.
                if (FileUtils.exists(path)) {
                    processAvatarFile(path);
                    return true;
                } else {
                    return false;
                }
            } else {
                UIUtils.displayToastWithIcon(activity, R.drawable.close_popup_textpage, R.string.photo_error_no_photo);
                return false;
            }
        }
        return false;
    }

    void startCrop(Uri uri, boolean takephoto)
    {
        if(uri==null)
            return;
        Intent intent = new Intent("com.android.camera.action.CROP");
        try{
            if (!takephoto) {
                // On KitKat and later the segment may be a document id such as "image:42", which
                // is cut to "42" and used as the row id under external images.
                String filePath = uri.getLastPathSegment();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                        && !StringUtils.isEmpty(filePath)) {
                    if (filePath.contains(":")) {
                        filePath = filePath.split(":")[1];
                    }
                }
                uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        Long.parseLong(filePath));
            }
            // Requests a 1:1 crop scaled to 360 by 360, returned as JPEG data.
            intent.setDataAndType(uri, "image/*");// uri 是已经选择的图片 Uri
            intent.putExtra("crop", "true");
            intent.putExtra("scale", true);
            intent.putExtra("aspectX", 1);// 宽高的比例
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 360);// 输出图片的宽

            intent.putExtra("outputY", 360);
            intent.putExtra("return-data", true);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true);
            intent.putExtra("scaleUpIfNeeded", true);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            // Either way the result comes back through onActivityResult as the crop request.
            if(fragment!=null)
                fragment.startActivityForResult(intent, 10002);
            else
                activity.startActivityForResult(intent, 10002);
        } catch (Exception e)
        {
            // If no cropper can be launched, the image is processed uncropped: the cache file for
            // a photo, the picked file for the gallery.
            processAvatarFile(takephoto ? new File(cacheDir + "/" + fileName).getAbsolutePath() : NewMediaUtils.getPathFromUri(activity, uri));
        }
    }

    void processAvatarFile(String path)
    {
        // The callback hears of the start before the processing thread runs.
        if (callback != null) {
            callback.onAvatarStart();
        }
        // Processing runs on its own thread, so this returns right away.
        AvatarProcessThread processthread = new AvatarProcessThread(this, path);
        processthread.start();
    }

    public void uploadAvatar(String realPath) {
        if (callback != null) {
            // Reports the path to the callback before the upload starts.
            callback.onAvatarSelected(realPath);
        }
        new AvatarUploadThread(activity, cache, realPath, 0, 2).launch();
    }

}
