/*
 * Edits the signed-in user's profile for the account screen and reports each outcome as a handler
 * message. The avatar edit runs in order: showPickDialog starts the album or the camera, the host
 * passes the result to handleActivityResult, and that writes the picture to a cache file and
 * starts a thread. The thread uploads the file, sets it through update, stores the URL in
 * AccountManager and deletes the file. The description, the essay id and the mobile code each make
 * one POST on their own thread. update, data and errorText read the server's answer in the same
 * shape: a success check, then a data object whose description is the message.
 */
package com.ss.android.sdk.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.ss.android.common.JsonApiThread;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.newmedia.R;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The account screen's editing of the signed-in user: the avatar (picked from the album or taken
 * with the camera, uploaded, then set), the description, the essay id and a code to a new mobile.
 * Each answer goes to the screen's handler: 1021/1022 description set or not, 1023/1024 avatar set
 * or not, 1074 the essay id answer (arg1 0 when set), 1075 the code answer; obj carries the new
 * value or the server's message, arg1 the error code.
 */
public class PlatformBinder {
    /**
     * The host's onActivityResult must forward these request codes to handleActivityResult; that
     * method ignores any other code.
     */
    public static final int REQUEST_PICK_PHOTO = 10001;
    public static final int REQUEST_TAKE_PHOTO = 10002;

    static final String UPDATE_USER_URL = "https://isub.example/2/user/update/";
    static final String UPLOAD_IMAGE_URL = "https://isub.example/neihan/file/upload/v1/image/";
    static final String SEND_CODE_URL = "https://isub.example/passport/mobile/send_code/";

    /** Told as each edit starts and as the account changes. */
    public interface Listener {
        void onAccountUpdated();

        void onNameChangeResult(boolean success, int errorCode, String message);

        void onAvatarUploadStart();

        void onDescriptionUploadStart(String description);
    }

    private final Activity activity;
    private final Listener listener;
    private final Handler handler;
    private final Fragment fragment;

    /**
     * fragment may be null, and then results come back to the activity. handleActivityResult uses
     * the activity for its cache directory and content resolver.
     */
    public PlatformBinder(Activity activity, Listener listener, Handler handler, Fragment fragment) {
        this.activity = activity;
        this.listener = listener;
        this.handler = handler;
        this.fragment = fragment;
    }

    /** Offers the album or the camera for a new avatar; the picture comes back in handleActivityResult. */
    public void showPickDialog() {
        // A finishing screen gets no dialog.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setItems(new CharSequence[]{activity.getString(R.string.avatar_from_album),
                        activity.getString(R.string.avatar_from_camera)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 is the album and any other item is the camera, in the order of
                        // the two labels.
                        if (which == 0) {
                            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                            pick.setType("image/*");
                            startForResult(pick, REQUEST_PICK_PHOTO);
                        } else {
                            // The camera intent names no output file, so its picture comes back as
                            // a bitmap under the "data" extra.
                            startForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PHOTO);
                        }
                    }
                }).show();
    }

    private void startForResult(Intent intent, int requestCode) {
        try {
            // The fragment is used when there is one, so the result reaches its onActivityResult.
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        } catch (Exception e) {
            // no album or camera app
        }
    }

    /** True when the result was the avatar's (and then its upload has started if a picture came back). */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_PHOTO && requestCode != REQUEST_TAKE_PHOTO) {
            return false;
        }
        // A cancelled or empty result still counts as handled: it returns true and sends no
        // message.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return true;
        }
        // The timestamped name keeps separate uploads from sharing one file; the upload thread
        // deletes the file when it ends.
        final File file = new File(activity.getCacheDir(), "avatar_" + System.currentTimeMillis() + ".jpg");
        try {
            // An album result is copied from its content URI. An album result without a URI falls
            // through to the bitmap check, as a camera result does.
            if (requestCode == REQUEST_PICK_PHOTO && data.getData() != null) {
                copy(activity.getContentResolver().openInputStream(data.getData()), file);
            } else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                // The camera's bitmap is written as a JPEG at quality 90.
                OutputStream out = new FileOutputStream(file);
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
            } else {
                // With neither a URI nor a bitmap the result is handled, but nothing is uploaded
                // and no message is sent.
                return true;
            }
        } catch (Exception e) {
            // A failed copy or write sends 1024 with arg1 0 and no text, and no upload starts.
            send(1024, 0, null);
            return true;
        }
        if (listener != null) {
            listener.onAvatarUploadStart();
        }
        new JsonApiThread("avatar-upload") {
            @Override
            public void run() {
                try {
                    // data() gives null for an empty or rejected answer, and the empty-uri check
                    // below then reports it as 1024.
                    JSONObject uploaded = data(NetworkUtils.postFile(-1, UPLOAD_IMAGE_URL, "image", file.getAbsolutePath()));
                    // web_uri is preferred and uri is the fallback; when both are missing the
                    // result is "", which the isEmpty check catches.
                    String uri = uploaded == null ? null : uploaded.optString("web_uri", uploaded.optString("uri"));
                    if (TextUtils.isEmpty(uri)) {
                        send(1024, 0, null);
                        return;
                    }
                    // When update fails it has already sent 1024 with the server's code and text,
                    // so nothing more is sent here.
                    JSONObject user = update("avatar", uri, 1024);
                    if (user != null) {
                        // The updated user's avatar_url wins; the upload's own url is used only
                        // when that field is absent.
                        String url = user.optString("avatar_url", uploaded.optString("url"));
                        AccountManager.getInstance().setAvatarUrl(url);
                        send(1023, 0, url);
                    }
                } catch (Exception e) {
                    send(1024, 0, null);
                } finally {
                    // The cache file is removed whether the upload succeeded or failed.
                    file.delete();
                }
            }
        }.start();
        return true;
    }

    /** Sets the user's description (1021 with the text, or 1022). */
    public void updateDescription(final String description) {
        // The listener hears of the start on the calling thread, before the request is made.
        if (listener != null) {
            listener.onDescriptionUploadStart(description);
        }
        new JsonApiThread("description-update") {
            @Override
            public void run() {
                // A null description is posted as "", but the local account and the 1021 message
                // get the value as given.
                if (update("description", description == null ? "" : description, 1022) != null) {
                    AccountManager.getInstance().setDescription(description);
                    send(1021, 0, description);
                }
            }
        }.start();
    }

    /** Asks to change the user's essay id; 1074 carries the answer (arg1 0 when it went through). */
    public void requestEssayIdChange(final String essayId) {
        new JsonApiThread("essay-id-update") {
            @Override
            public void run() {
                if (update("essay_id", essayId, 1074) != null) {
                    // Success sends 1074 with arg1 0, and update sends 1074 with the error code on
                    // failure, so both outcomes arrive under one what.
                    send(1074, 0, null);
                }
            }
        }.start();
    }

    /** Sends a code to the mobile; 1075 carries the server's message when there is one. */
    public void requestMobileCode(final String mobile) {
        new JsonApiThread("mobile-code") {
            @Override
            public void run() {
                String message = null;
                int error = 0;
                try {
                    List<BasicNameValuePair> params = new ArrayList<>();
                    params.add(new BasicNameValuePair("mobile", mobile));
                    JSONObject json = new JSONObject(NetworkUtils.executePost(-1, SEND_CODE_URL, params));
                    // A refusal keeps error 0 and carries the server's description text as the
                    // message.
                    if (!isSuccess(json)) {
                        message = errorText(json);
                    }
                } catch (Exception e) {
                    message = null;
                    // Only a failed request or an unparsable answer sets arg1 to 1.
                    error = 1;
                }
                // 1075 is sent exactly once, whatever happened above.
                send(1075, error, message);
            }
        }.start();
    }

    /** POSTs one field of the user; on failure sends failWhat (error code, server text) and gives null. */
    JSONObject update(String key, String value, int failWhat) {
        try {
            List<BasicNameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair(key, value));
            JSONObject json = new JSONObject(NetworkUtils.executePost(-1, UPDATE_USER_URL, params));
            if (JsonApiThread.isSuccess(json)) {
                JSONObject data = json.optJSONObject("data");
                // Returns the data object when there is one, otherwise the whole answer, so
                // callers read fields such as avatar_url from either.
                return data != null ? data : json;
            }
            // The refusal's code comes from status_code, or 1 when it is absent. For example,
            // status_code 1003 is sent as arg1 1003 together with the description text.
            send(failWhat, json.optInt("status_code", 1), errorText(json));
        } catch (Exception e) {
            // A network or parse failure is sent with code 1 and no text.
            send(failWhat, 1, null);
        }
        return null;
    }

    /**
     * Returns null for an empty answer or one that isSuccess rejects; malformed JSON throws to the
     * caller.
     */
    static JSONObject data(String answer) throws Exception {
        if (TextUtils.isEmpty(answer)) {
            return null;
        }
        JSONObject json = new JSONObject(answer);
        if (!JsonApiThread.isSuccess(json)) {
            return null;
        }
        JSONObject data = json.optJSONObject("data");
        return data != null ? data : json;
    }

    static String errorText(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        // The message is data.description. When it is missing or empty the result is null, so the
        // handler's obj is null rather than "".
        String text = data == null ? null : data.optString("description", null);
        return TextUtils.isEmpty(text) ? null : text;
    }

    void send(int what, int arg1, Object obj) {
        // This is called from the worker threads; the message is delivered on the handler's
        // thread, and with no handler the result is dropped.
        if (handler != null) {
            Message msg = handler.obtainMessage(what, obj);
            msg.arg1 = arg1;
            handler.sendMessage(msg);
        }
    }

    private static void copy(InputStream in, File to) throws Exception {
        // A null stream from the resolver becomes an IOException, so the caller reports 1024.
        if (in == null) {
            throw new java.io.IOException("no picture");
        }
        OutputStream out = new FileOutputStream(to);
        try {
            // The picture is copied in 8 KB chunks until read reports no more bytes.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            // Both streams are closed even when a read or write fails, the output first.
            out.close();
            in.close();
        }
    }
}
