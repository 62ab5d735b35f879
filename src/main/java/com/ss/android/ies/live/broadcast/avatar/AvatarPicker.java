/*
 * Lets the user pick an image from the gallery or the camera, sends it through a crop activity and
 * uploads the result with AvatarUploader. showSelectDialog starts the gallery (request 10003) or
 * the camera (10004), and the host must forward its results to onActivityResult, which hands
 * either source to cropImage. cropImage starts the crop (10002) and has it write to
 * cacheDir/fileName. The 10002 result is decoded, saved again as head_copy.jpg and passed to
 * onImageSelected, which posts an ImagePathEvent, shows progress and starts the upload chosen by
 * isCover.
 */
package com.ss.android.ies.live.broadcast.avatar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.ies.uikit.dialog.AlertDialog;
import com.ss.android.ies.live.broadcast.R;
import com.ss.android.ies.live.broadcast.media.MediaUtils;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;

import de.greenrobot.event.EventBus;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 头像拾取器
 */
public class AvatarPicker {

    /**
     * The fragment may be null. cropImage then starts the crop from the activity, otherwise from
     * the fragment, so the crop result reaches whichever one started it.
     */
    final Activity activity;
    final Fragment fragment;

    /**
     * The camera shot and the crop output share cacheDir/fileName, so the crop overwrites the
     * camera file in place.
     */
    final String cacheDir;
    final String fileName;
    /**
     * The crop output side length is maxSize * 4 / 5, which is 450 * 4 / 5 = 360 pixels.
     */
    private final int maxSize = 450;

    final Resources resources;

    /**
     * Created lazily by showProgress or getProgressDialog and reused afterwards; its message is
     * set only when it is first created.
     */
    private ProgressDialog progressDialog;
    private AvatarUploader.Callback callback;
    /**
     * False until showSelectDialog sets it. onImageSelected uploads a cover when it is true and an
     * avatar when it is false, and showProgress picks the matching message.
     */
    private boolean isCover;

    /**
     * @param activity Activity
     * @param fragment Fragment
     */
    public AvatarPicker(Activity activity, Fragment fragment, AvatarUploader.Callback callback) {
        this.activity = activity;
        this.fragment = fragment;
        this.callback = callback;

        cacheDir = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + this.activity.getPackageName() + "/cache/head"; // 头像使用的图片缓存路径
        fileName = "head.jpg";

        resources = this.activity.getResources();
    }

    public void showSelectDialog() {

        isCover = true;

        final String[] mAvatarSetArray = resources.getStringArray(R.array.account_avatar_type);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setItems(mAvatarSetArray, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                // Item 0 opens the gallery and item 1 the camera, so the entries of
                // account_avatar_type must stay in that order; any other index does nothing.
                switch (which) {
                    case 0:
                        LiveSDKContext.inst().getMobClick().onEvent(activity, "profile_image_setting", "album");
                        // 相册
                        MediaUtils.openGallery(activity, fragment, 10003);
                        break;
                    case 1:
                        LiveSDKContext.inst().getMobClick().onEvent(activity, "profile_image_setting", "take_photo");
                        // 拍照
                        MediaUtils.openCamera(activity, fragment, 10004, cacheDir, fileName);
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * 处理设置头像的Activity返回（建议在Activity的onActivityResult中调用)
     *
     * @return 返回是否处理了
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request codes are the steps of the flow: 10003 gallery, 10004 camera, 10002 crop.
        // Cancelled results, error toasts and unknown codes fall through to false.
        if (requestCode == 10003) {
            if (resultCode != Activity.RESULT_CANCELED && data != null) {
                Uri originalUri = data.getData();

                String path = MediaUtils.getPathFromUri(activity, originalUri);

                // An empty path and a missing file both show the same toast and return false.
                if (StringUtils.isEmpty(path)) {
                    UIUtils.displayToastWithIcon(activity,
                            R.drawable.close_popup_textpage,
                            R.string.photo_error_no_photo);
                } else {
                    File file = new File(path);
                    if (!file.exists()) {
                        UIUtils.displayToastWithIcon(activity,
                                R.drawable.close_popup_textpage,
                                R.string.photo_error_no_photo);
                    } else {
                        // A file-scheme uri is swapped for the uri from getMediaUriFromPath, whose
                        // last segment cropImage then tries to read as a media id.
                        if ("file".equals(originalUri.getScheme())) {
                            originalUri = MediaUtils.getMediaUriFromPath(activity, path);
                        }
                        cropImage(originalUri, false);
                        return true;
                    }
                }
            }
        } else if (requestCode == 10004) {
            if (resultCode != Activity.RESULT_CANCELED) {
                try {
                    // This also adds the shot to the system gallery. A failure there does not
                    // stop the crop; any other exception in this block shows a message and
                    // falls through to return false.
                    try {
                        MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                                cacheDir + "/" + fileName, fileName, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String filePath = cacheDir + "/" + fileName;
                    if (!StringUtils.isEmpty(filePath)) {
                        // Passing isCapture as true makes cropImage use this file uri as is,
                        // without a MediaStore id lookup.
                        Uri capturedUri = Uri.fromFile(new File(filePath));
                        cropImage(capturedUri, true);
                        return true;
                    }
                } catch (Exception e) {
                    UIUtils.displayToastWithIcon(activity,
                            R.drawable.close_popup_textpage,
                            R.string.photo_error_no_photo);
                }
            }
        } else if (requestCode == 10002) {
            if (resultCode != Activity.RESULT_CANCELED) {
                // The crop writes into the EXTRA_OUTPUT file, but a null result intent counts as
                // failure even when that file exists.
                if (data == null) {
                    UIUtils.displayToastWithIcon(activity,
                            R.drawable.close_popup_textpage,
                            R.string.photo_error_no_photo);
                } else {
                    final File file = new File(cacheDir + "/" + fileName);
                    if (file.exists()) {
                        // The crop output is decoded and encoded again as JPEG at quality 100 into
                        // head_copy.jpg. If decoding gives null, the method falls through to false
                        // without a toast.
                        Bitmap photo = BitmapFactory.decodeFile(file.getPath());
                        if (photo != null) {
                            String imagePath = saveBitmapToFile(photo);
                            onImageSelected(imagePath);
                            return true;
                        }
                    } else {
                        // A missing crop file is reported as handled even though nothing is
                        // uploaded.
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Overwrites cacheDir/head_copy.jpg. Write errors are only printed, and the path is returned
     * anyway.
     */
    private String saveBitmapToFile(Bitmap bitmap) {
        File f = new File(cacheDir + "/head_copy.jpg");
        try {
            OutputStream outStream;
            outStream = new BufferedOutputStream(new FileOutputStream(f));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return f.getAbsolutePath();
    }

    /**
     * 进入裁切页面
     */
    private void cropImage(Uri originalUri, boolean isCapture) {
        // A null uri ends the flow silently: no crop, no toast, no upload.
        if (originalUri == null) {
            return;
        }

        Intent intent = new Intent("com.android.camera.action.CROP");
        try {
            Uri uri = originalUri;
            if (!isCapture) {
                // Gallery uris are rebuilt as EXTERNAL_CONTENT_URI with their last path segment as
                // the id. On KitKat and later a segment such as image:42 is split at the colon to
                // give 42. A non-numeric id keeps the original uri because the parse error is
                // swallowed.
                String id = uri.getLastPathSegment();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                        && !StringUtils.isEmpty(id) && id.contains(":")) {
                    String[] arr = id.split(":");
                    id = arr[1];
                }

                try {
                    uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(id));
                } catch (NumberFormatException e) {

                }
            }
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("scale", true);

            // 华为机型使用单独的裁剪比例
            if (Build.MODEL.contains("HUAWEI")) {
                intent.putExtra("aspectX", 9998);
                intent.putExtra("aspectY", 9999);
            } else {
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
            }

            intent.putExtra("outputX", maxSize * 4 / 5);
            intent.putExtra("outputY", maxSize * 4 / 5);
            // With return-data false the cropped image is not sent back in the intent; the 10002
            // branch reads it from the EXTRA_OUTPUT file instead.
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true); // no face detection
            intent.putExtra("scaleUpIfNeeded", true);
            Uri outPutUri = createOutputUri();
            if (outPutUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
            }
        } catch (Exception e) {
            // Errors while filling the intent are printed, and the crop is still started with
            // whatever extras were set.
            e.printStackTrace();
        }
        try {
            if (fragment != null) {
                fragment.startActivityForResult(intent, 10002);
            } else {
                activity.startActivityForResult(intent, 10002);
            }
        } catch (Exception e) {
            // If no app handles the crop action, the image is uploaded uncropped: the file at
            // cacheDir/fileName for the camera, the picked file for the gallery.
            onImageSelected(isCapture ? (new File(cacheDir + "/" + fileName)).getAbsolutePath() : MediaUtils.getPathFromUri(activity, originalUri));
        }
    }

    /**
     * A new AvatarUploader is made on each call with the shared callback; the progress dialog
     * stays up until the host calls dismissProgress.
     */
    void onImageSelected(String imagePath) {

        EventBus.getDefault().post(new ImagePathEvent(imagePath));

        showProgress();

        // 上传服务器
        AvatarUploader avatarUploader = new AvatarUploader(callback);

        if (isCover)
            avatarUploader.uploadCover(imagePath);
        else
            avatarUploader.uploadAvatar(imagePath);
    }

    /**
     * The message follows isCover only when the dialog is first created; later calls just show the
     * existing dialog.
     */
    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            if (isCover)
                progressDialog.setMessage(activity.getString(R.string.cover_saving));
            else
                progressDialog.setMessage(activity.getString(R.string.avatar_saving));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
        }

        progressDialog.show();
    }

    /**
     * Creates the dialog with the avatar message when none exists yet, whatever isCover is, so
     * whichever of this method and showProgress runs first fixes the text.
     */
    public ProgressDialog getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getString(R.string.avatar_saving));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
        }
        return progressDialog;
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Makes sure the folder and the output file exist, keeping an existing file such as a camera
     * shot; an IOException from createNewFile makes it return null.
     */
    private Uri createOutputUri() {
        File file = new File(cacheDir + "/" + fileName);
        if (!file.exists()) {
            try {
                File dir = new File(cacheDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        return Uri.fromFile(file);
    }


}
