/*
 * Uploads an image file through the LiveBroadcastManager upload manager and reports the outcome to
 * a Callback. Each upload listener parses the server's JSON reply and posts a Message to the
 * WeakHandler, and handleMsg then maps the message code to a callback method. Codes 0 and 3 come
 * from cover uploads (checked result, error), and codes 1 and 2 from avatar uploads (uploaded,
 * error).
 */
package com.ss.android.ies.live.broadcast.avatar;

import android.os.Message;
import android.text.TextUtils;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.api.JsonConverter;
import com.bytedance.ies.api.exceptions.local.JSONParseException;
import com.ss.android.common.JsonCommonParams;
import com.ss.android.essay.mi_upload.UploadConfigBase;
import com.ss.android.essay.mi_upload.UploadListener;
import com.ss.android.essay.mi_upload.UploadRequests;
import com.ss.android.essay.mi_upload.UploadUrl;
import com.ss.android.ies.live.broadcast.LiveBroadcastManager;
import com.ss.android.ies.live.sdk.user.model.AvatarUri;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AvatarUploader implements WeakHandler.HandlerCallback {


    private final Callback callback;
    /**
     * Every result from either upload passes through this handler to handleMsg, because this
     * uploader is its HandlerCallback.
     */
    WeakHandler handler = new WeakHandler(this);


    public AvatarUploader(Callback callback) {
        this.callback = callback;
    }


    @Override
    public void handleMsg(Message msg) {
        // With a null callback every result is dropped, and codes other than 0 to 3 are ignored.
        if (callback != null) {
            if (msg.what == 0) {
                callback.onCoverChecked((CoverResult) msg.obj);
            } else if (msg.what == 1) {
                callback.onAvatarUploaded((AvatarUri) msg.obj);
            } else if (msg.what == 2) {
                callback.onUploadError();
            } else if (msg.what == 3) {
                callback.onCoverError();
            }
        }
    }

    /**
     * 上传头像
     *
     * @param imagePath 图片路径
     */
    public void uploadAvatar(final String imagePath) {
        //上传服务器
        HashMap<String, String> map = new HashMap<String, String>();
        // The common params go into the form map here and, below, into the query of the push url
        // as well.
        LiveBroadcastManager.getInstance().getAppLogger().putCommonParams(map, true);

        final UploadConfigBase config = UploadRequests.create(0);
        final String url = LiveBroadcastManager.getInstance().getPushUrl();
        final String realUrl = LiveBroadcastManager.getInstance().getAppLogger().addCommonParams(url, true);

        // Sends to one target url, with the file under the field name photo.
        config.setFilePath(imagePath).setUrls(
                new UploadUrl[]{new UploadUrl(realUrl, "", 15000L)}
        ).setFileKey("photo");


        LiveBroadcastManager.getInstance().getUploadManager().upload(config,
                map, new UploadListener() {

                    @Override
                    public void onSuccess(String fileType, String fileUri) {
                        // The fileUri string is parsed as the server's JSON reply; a reply that
                        // cannot be parsed sends code 2.
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(fileUri);
                            boolean success = JsonCommonParams.isSuccess(jsonObject);
                            if (success) {
                                // A successful reply with a data object yields code 1, carrying an
                                // AvatarUri set from data.avatar_url, which is an empty string
                                // when that key is absent. A reply without a data object gives
                                // code 2.
                                JSONObject data = jsonObject.optJSONObject("data");
                                if (data != null) {
                                    String avatarUrl = data.optString("avatar_url");
                                    Message msg = handler.obtainMessage(1);
                                    final AvatarUri avatarUri = new AvatarUri();
                                    avatarUri.setUri(avatarUrl);
                                    msg.obj = avatarUri;
                                    msg.obj = avatarUri;
                                    handler.sendMessage(msg);
                                } else {
                                    handler.sendMessage(handler.obtainMessage(2));
                                }
                            } else {
                                final Message msg = handler.obtainMessage(2);
                                handler.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            final Message msg = handler.obtainMessage(2);
                            handler.sendMessage(msg);
                        }

                    }

                    @Override
                    public void onFailure(String fileType, int status,
                                          Throwable throwable) {
                        // Any transport failure maps to code 2, whatever the status.
                        Message msg = handler.obtainMessage(2);
                        handler.sendMessage(msg);
                    }

                    // Status, progress and start events are ignored.
                    @Override
                    public void onStatus(int fileUploadStatusCode) {

                    }

                    @Override
                    public void onProgress(long recordUploadId, long fileUploadId,
                                           double avgSpeed) {

                    }

                    @Override
                    public void onStart(String url) {

                    }

                });

    }

    /**
     * 上传封面文件
     *
     * @param imagePath 图片路径
     */
    public void uploadCover(final String imagePath) {
        //上传服务器
        UploadConfigBase config = UploadRequests.create(0);
        // Unlike uploadAvatar, no file field name is set here, and the server url gets no common
        // params in its query; they travel only in the form map.
        config.setFilePath(imagePath).setUrls(
                new UploadUrl[]{new UploadUrl(LiveBroadcastManager.getInstance().getServerUrl(), "", 15000L)}
        );
        HashMap<String, String> map = new HashMap<>();
        LiveBroadcastManager.getInstance().getAppLogger().putCommonParams(map, true);

        LiveBroadcastManager.getInstance().getUploadManager().upload(config,
                map, new UploadListener() {

                    @Override
                    public void onSuccess(String fileType, String fileUri) {

                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(fileUri);

                            boolean success = JsonCommonParams.isSuccess(jsonObject);

                            if (success) {
                                JSONObject jsonData = jsonObject.optJSONObject("data");
                                if (jsonData == null) {
                                    handler.sendMessage(handler.obtainMessage(3));
                                    return;
                                }
                                // A missing cover_status reads as 0 and a missing cover_message as
                                // an empty string. The CoverResult is sent with code 0 even when
                                // no uri or url is found.
                                int cover_status = jsonData.optInt("cover_status");
                                String cover_message = jsonData.optString("cover_message");
                                CoverResult uploadResult = new CoverResult(cover_status, cover_message);

                                String coverID = jsonData.optString("uri");
                                // The uri and url are filled only when the uri is non-empty and
                                // url_list parses to a non-empty list. The first entry is itself
                                // parsed as a JSON object and its url key is used. If that entry
                                // is not a JSON object, the JSONException turns the whole reply
                                // into code 3.
                                if (!TextUtils.isEmpty(coverID)) {
                                    String uri_list = jsonData.optString("url_list");
                                    List<String> uri_data = JsonConverter.parseList(uri_list, String.class);

                                    if (uri_data != null && !uri_data.isEmpty()) {
                                        String data = uri_data.get(0);
                                        String coverURL = new JSONObject(data).optString("url");
                                        uploadResult.setUri(coverID);
                                        uploadResult.setUrl(coverURL);
                                    }
                                }
                                final Message msg = handler.obtainMessage(0);
                                msg.obj = uploadResult;
                                handler.sendMessage(msg);
                            } else {
                                // Among failed replies, only the error name image_too_small is
                                // reported through onCoverChecked, as a CoverResult built from
                                // true and the description. A missing data object gives a null
                                // name and code 3, and so does any other name.
                                JSONObject jsonData = jsonObject.optJSONObject("data");
                                String image_error_name = jsonData != null ? jsonData.optString("name") : null;
                                if (TextUtils.equals(image_error_name, "image_too_small")) {
                                    String image_error_description = jsonData.optString("description");
                                    CoverResult uploadResult = new CoverResult(true, image_error_description);

                                    final Message msg = handler.obtainMessage(0);
                                    msg.obj = uploadResult;
                                    handler.sendMessage(msg);
                                } else {
                                    final Message msg = handler.obtainMessage(3);
                                    handler.sendMessage(msg);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            final Message msg = handler.obtainMessage(3);
                            handler.sendMessage(msg);
                        } catch (JSONParseException e) {
                            // A url_list that JsonConverter cannot parse also ends in code 3.
                            e.printStackTrace();
                            final Message msg = handler.obtainMessage(3);
                            handler.sendMessage(msg);
                        }


                    }

                    @Override
                    public void onFailure(String fileType, int status,
                                          Throwable throwable) {
                        // Any transport failure maps to code 3, whatever the status.
                        final Message msg = handler.obtainMessage(3);
                        handler.sendMessage(msg);
                    }

                    // As in uploadAvatar, status, progress and start events are ignored.
                    @Override
                    public void onStatus(int fileUploadStatusCode) {

                    }

                    @Override
                    public void onProgress(long recordUploadId, long fileUploadId,
                                           double avgSpeed) {

                    }

                    @Override
                    public void onStart(String url) {

                    }

                });
    }

    /**
     * Receives the upload results: onCoverChecked for code 0, onAvatarUploaded for 1,
     * onUploadError for 2 and onCoverError for 3.
     */
    public interface Callback {

        void onCoverChecked(CoverResult coverResult);

        void onAvatarUploaded(AvatarUri imageUri);

        void onUploadError();

        void onCoverError();
    }

}
