/*
 * Drives the pick, crop and upload flow for an avatar or cover image. showPickerDialog offers
 * gallery or camera, PickerClickListener launches the chosen source, and the host must pass its
 * activity results to handleResult. A picked or captured image becomes a crop request with code
 * 10002, and a finished crop becomes an upload. The camera shot and the crop output share one
 * file, head.jpg under cacheDir, so the cropped image is read back from disk rather than from the
 * returned intent. uploadImage posts the path on EventBus, shows a modal progress dialog and
 * starts an AvatarUploader with the constructor's callback.
 */
package com.ss.android.ies.live.broadcast.avatar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentUris;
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
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.broadcast.R;
import com.ss.android.ies.live.broadcast.media.MediaUtils;

import de.greenrobot.event.EventBus;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AvatarUploadHelper {
    public static ChangeQuickRedirect patchRedirect;
    final Fragment fragment;
    final Activity activity;
    /**
     * The path is the external storage root plus Android/data/<package>/cache/head; for a root of
     * /sdcard and package p it is /sdcard/Android/data/p/cache/head. head.jpg and head_copy.jpg
     * both live in it.
     */
    final String cacheDir;
    final String fileName;
    final Resources resources;
    private ProgressDialog progressDialog;
    /**
     * Passed to every AvatarUploader this helper creates, so upload results reach the same
     * receiver.
     */
    private AvatarUploader.Callback callback;
    /**
     * Starts false and is set true by showPickerDialog without ever being reset. It selects
     * uploadCover over uploadAvatar, and the cover text for the progress dialog when that dialog
     * is first built.
     */
    private boolean coverMode = false;
    private final int maxSize = 450;

    /**
     * fragment may be null, in which case crop requests are started from the activity.
     */
    public AvatarUploadHelper(Activity activity, Fragment fragment, AvatarUploader.Callback callback) {
        this.activity = activity;
        this.fragment = fragment;
        this.callback = callback;
        this.cacheDir = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + activity.getPackageName() + "/cache/head";
        this.fileName = "head.jpg";
        this.resources = activity.getResources();
    }

    public void showPickerDialog() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6149, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6149, new Class[0], Void.TYPE);
            return;
        }
        // Setting coverMode here means any image chosen through this dialog is uploaded as a
        // cover.
        this.coverMode = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        // The order of account_avatar_type must match PickerClickListener, where index 0 opens the
        // gallery and index 1 opens the camera.
        builder.setItems(this.resources.getStringArray(R.array.account_avatar_type), new PickerClickListener(this));
        builder.show();
    }

    // Request codes: 10003 gallery pick, 10004 camera capture, 10002 crop result.
    public boolean handleResult(int requestCode, int resultCode, Intent data) {
        // Returns true when a pick or capture led to a crop request, or for any non-cancelled crop
        // result carrying an intent, even if its bitmap fails to decode. Cancelled results,
        // unknown codes and the toast cases of 10003 and 10004 return false.
        boolean ret = false;
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, patchRedirect, false, 6150, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, patchRedirect, false, 6150, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Boolean.TYPE)).booleanValue();
        }
        String path;
        if (requestCode == 10003) {
            // A cancelled pick, or one with no intent, is ignored
            // without a toast.
            if (!(resultCode == Activity.RESULT_CANCELED || data == null)) {
                Uri imagePath = data.getData();
                // The picked Uri is resolved to a filesystem path so the file's existence can be
                // checked, and an empty path shows the no-photo toast.
                path = MediaUtils.getPathFromUri(this.activity, imagePath);
                if (StringUtils.isEmpty(path)) {
                    UIUtils.displayToastWithIcon(this.activity, R.drawable.close_popup_textpage, R.string.photo_error_no_photo);
                } else {
                    File pickerImageFile = new File(path);
                    if (pickerImageFile != null && pickerImageFile.exists()) {
                        // A file: Uri is replaced by the matching media-store Uri, because
                        // cropImage with formFile false derives a media id from the last path
                        // segment.
                        if ("file".equals(imagePath.getScheme())) {
                            imagePath = MediaUtils.getMediaUriFromPath(this.activity, path);
                        }
                        cropImage(imagePath, false);
                        ret = true;
                    } else {
                        UIUtils.displayToastWithIcon(this.activity, R.drawable.close_popup_textpage, R.string.photo_error_no_photo);
                    }
                }
            }
        } else if (requestCode == 10004) {
            if (resultCode != Activity.RESULT_CANCELED) {
                try {
                    // The captured head.jpg is first inserted into the media store and then
                    // cropped from its file Uri. If insertImage throws, for example because the
                    // file is missing, the no-photo toast is shown and false is returned.
                    MediaStore.Images.Media.insertImage(this.activity.getContentResolver(), this.cacheDir + "/" + this.fileName, this.fileName, "");
                    path = this.cacheDir + "/" + this.fileName;
                    if (!StringUtils.isEmpty(path)) {
                        cropImage(Uri.fromFile(new File(path)), true);
                        ret = true;
                    }
                } catch (Exception e) {
                    UIUtils.displayToastWithIcon(this.activity, R.drawable.close_popup_textpage, R.string.photo_error_no_photo);
                }
            }
        } else if (requestCode == 10002 && resultCode != Activity.RESULT_CANCELED) {
            if (data == null) {
                UIUtils.displayToastWithIcon(this.activity, R.drawable.close_popup_textpage, R.string.photo_error_no_photo);
            } else {
                File file = new File(this.cacheDir + "/" + this.fileName);
                if (file.exists()) {
                    // The decoded bitmap is re-encoded into head_copy.jpg, and that path, not
                    // head.jpg, is what gets uploaded.
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                    if (bitmap != null) {
                        uploadImage(saveBitmap(bitmap));
                    } else {
                        UIUtils.displayToastWithIcon(this.activity, R.drawable.close_popup_textpage, R.string.photo_error_no_photo);
                    }
                    ret = true;
                } else {
                    // A missing head.jpg still counts as handled, but nothing is uploaded and no
                    // toast is shown.
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * Returns the absolute path of head_copy.jpg whether or not the write succeeded, since open
     * and write errors are only printed. The JPEG is written at quality 100.
     */
    private String saveBitmap(Bitmap bitmap) {
        if (PatchProxy.isSupport(new Object[]{bitmap}, this, patchRedirect, false, 6151, new Class[]{Bitmap.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{bitmap}, this, patchRedirect, false, 6151, new Class[]{Bitmap.class}, String.class);
        }
        File f = new File(this.cacheDir + "/head_copy.jpg");
        try {
            OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(f));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        return f.getAbsolutePath();
    }

    /**
     * formFile marks a Uri that already names a file, as in the camera case. For gallery Uris, the
     * last path segment is turned into an images media id.
     */
    private void cropImage(Uri uri, boolean formFile) {
        if (PatchProxy.isSupport(new Object[]{uri, new Byte(formFile ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 6152, new Class[]{Uri.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{uri, new Byte(formFile ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 6152, new Class[]{Uri.class, Boolean.TYPE}, Void.TYPE);
        } else if (uri != null) {
            Intent intent = new Intent("com.android.camera.action.CROP");
            try {
                if (!formFile) {
                    String path = uri.getLastPathSegment();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !StringUtils.isEmpty(path) && path.contains(":")) {
                        path = path.split(":")[1];
                    }
                    try {
                        // A segment that is not a number leaves the Uri unchanged, and the parse
                        // error is ignored.
                        uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(path));
                    } catch (NumberFormatException e) {
                    }
                }
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("scale", true);
                // Only the aspect extras depend on the device model, and the output is 360 by 360
                // on every device.
                if (Build.MODEL.contains("HUAWEI")) {
                    intent.putExtra("aspectX", 9998);
                    intent.putExtra("aspectY", 9999);
                } else {
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                }
                intent.putExtra("outputX", 360);
                intent.putExtra("outputY", 360);
                // return-data false together with the output extra asks the cropper to write into
                // head.jpg instead of returning a bitmap. If createOutputUri returned null, no
                // output extra is set.
                intent.putExtra("return-data", false);
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                intent.putExtra("noFaceDetection", true);
                intent.putExtra("scaleUpIfNeeded", true);
                Uri outputUri = createOutputUri();
                if (outputUri != null) {
                    intent.putExtra("output", outputUri);
                }
            } catch (Exception e2) {
                // Errors while filling in the intent are only logged, and the intent is still
                // launched with whatever extras were set.
                e2.printStackTrace();
            }
            try {
                if (this.fragment != null) {
                    // When a fragment was given, it receives code 10002, so its result handling
                    // must forward to handleResult.
                    this.fragment.startActivityForResult(intent, 10002);
                } else {
                    this.activity.startActivityForResult(intent, 10002);
                }
            } catch (Exception e3) {
                // When no crop activity can be started, the image is uploaded uncropped: head.jpg
                // for the camera, the picked file for the gallery.
                uploadImage(formFile ? new File(this.cacheDir + "/" + this.fileName).getAbsolutePath() : MediaUtils.getPathFromUri(this.activity, uri));
            }
        }
    }

    void uploadImage(String path) {
        if (PatchProxy.isSupport(new Object[]{path}, this, patchRedirect, false, 6153, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{path}, this, patchRedirect, false, 6153, new Class[]{String.class}, Void.TYPE);
            return;
        }
        // The local path is posted on the default EventBus before the progress dialog and the
        // upload start.
        EventBus.getDefault().post(new ImagePathEvent(path));
        showProgress();
        // A fresh AvatarUploader is built on every call, all sharing the same callback.
        AvatarUploader uploader = new AvatarUploader(this.callback);
        if (this.coverMode) {
            uploader.uploadCover(path);
        } else {
            uploader.uploadAvatar(path);
        }
    }

    public void showProgress() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6154, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6154, new Class[0], Void.TYPE);
            return;
        }
        // The dialog is built once and reused, so its message reflects coverMode only at creation.
        // Because it is not cancelable, the back key does not close it.
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this.activity);
            if (this.coverMode) {
                this.progressDialog.setMessage(this.activity.getString(R.string.cover_saving));
            } else {
                this.progressDialog.setMessage(this.activity.getString(R.string.avatar_saving));
            }
            this.progressDialog.setIndeterminate(true);
            this.progressDialog.setCancelable(false);
        }
        this.progressDialog.show();
    }

    public ProgressDialog getProgressDialog() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6155, new Class[0], ProgressDialog.class)) {
            return (ProgressDialog) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6155, new Class[0], ProgressDialog.class);
        }
        // When this creates the shared dialog it always uses the avatar text, so calling it before
        // showProgress in cover mode leaves the avatar message on the dialog.
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this.activity);
            this.progressDialog.setMessage(this.activity.getString(R.string.avatar_saving));
            this.progressDialog.setIndeterminate(true);
            this.progressDialog.setCancelable(false);
        }
        return this.progressDialog;
    }

    public void dismissProgress() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6156, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6156, new Class[0], Void.TYPE);
        } else if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }

    private Uri createOutputUri() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6158, new Class[0], Uri.class)) {
            return (Uri) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6158, new Class[0], Uri.class);
        }
        // Makes sure cacheDir and an empty head.jpg exist so the cropper has a file to write into,
        // and an existing head.jpg is reused as it is.
        File file = new File(this.cacheDir + "/" + this.fileName);
        if (!file.exists()) {
            try {
                File fileFolder = new File(this.cacheDir);
                if (!fileFolder.exists()) {
                    fileFolder.mkdirs();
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
