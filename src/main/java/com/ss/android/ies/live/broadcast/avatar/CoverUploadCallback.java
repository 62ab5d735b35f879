/*
 * Turns a cover upload's outcome into messages on the owning AvatarUploader's handler, where
 * message 0 carries a CoverResult and message 3 signals an error. An accepted response yields a
 * CoverResult with cover_status, cover_message and, when present, the uri and the first url_list
 * entry. A rejected response whose data.name is image_too_small yields a too-small CoverResult,
 * also as message 0. Other rejections, a missing data object, JSON or url_list parse errors, and
 * onFailure all send message 3.
 */
package com.ss.android.ies.live.broadcast.avatar;

import android.os.Message;
import android.text.TextUtils;

import com.bytedance.ies.api.JsonParser;
import com.bytedance.ies.api.exceptions.local.JSONParseException;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.JsonApiThread;
import com.ss.android.essay.mi_upload.UploadListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CoverUploadCallback implements UploadListener {
    public static ChangeQuickRedirect patchRedirect;
    final AvatarUploader owner;

    CoverUploadCallback(AvatarUploader avatarUploader) {
        this.owner = avatarUploader;
    }

    @Override
    public void onSuccess(String url, String response) {
        // When PatchProxy reports a replacement for method 6140, the response is handled there
        // instead, and no message is sent from this body.
        if (PatchProxy.isSupport(new Object[]{url, response}, this, patchRedirect, false, 6140, new Class[]{String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{url, response}, this, patchRedirect, false, 6140, new Class[]{String.class, String.class}, Void.TYPE);
            return;
        }
        try {
            JSONObject json = new JSONObject(response);
            if (JsonApiThread.isSuccess(json)) {
                JSONObject jsonObj = json.optJSONObject("data");
                // Without a data object, even an accepted response is reported as message 3.
                if (jsonObj == null) {
                    this.owner.handler.sendMessage(this.owner.handler.obtainMessage(3));
                    return;
                }
                // optInt and optString fall back to defaults for absent keys, so missing status or
                // message fields never fail the parse.
                int coverStatus = jsonObj.optInt("cover_status");
                String coverMessage = jsonObj.optString("cover_message");
                CoverResult coverResult = new CoverResult(coverStatus, coverMessage);
                String uri = jsonObj.optString("uri");
                if (!TextUtils.isEmpty(uri)) {
                    // url_list holds a string that parses as a JSON array of strings, and only its
                    // first element is used. uri and url are set together only when that list is
                    // non-empty, so a uri with no urls leaves both unset.
                    List<String> urlList = JsonParser.parseArray(jsonObj.optString("url_list"), String.class);
                    if (!(urlList == null || urlList.isEmpty())) {
                        String firstUrl = (String) urlList.get(0);
                        // The first list element is itself parsed as a JSON object whose url field
                        // becomes the result url. An element that is not a JSON object throws
                        // JSONException and sends message 3 instead of a partial result.
                        String realUrl = new JSONObject(firstUrl).optString("url");
                        coverResult.setUri(uri);
                        coverResult.setUrl(realUrl);
                    }
                }
                Message msg = this.owner.handler.obtainMessage(0);
                msg.obj = coverResult;
                this.owner.handler.sendMessage(msg);
                return;
            }
            JSONObject jsonObj = json.optJSONObject("data");
            // For a rejected response, only data.name equal to image_too_small becomes a result
            // the caller can show, with description carrying the server's text.
            if (TextUtils.equals(jsonObj.optString("name"), "image_too_small")) {
                String description = jsonObj.optString("description");
                CoverResult coverResult2 = new CoverResult(true, description);
                Message msg = this.owner.handler.obtainMessage(0);
                msg.obj = coverResult2;
                this.owner.handler.sendMessage(msg);
                return;
            }
            Message msg = this.owner.handler.obtainMessage(3);
            this.owner.handler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
            Message msg = this.owner.handler.obtainMessage(3);
            this.owner.handler.sendMessage(msg);
        } catch (JSONParseException e2) {
            // A JSONParseException from url_list is logged and reported as an error.
            e2.printStackTrace();
            Message msg = this.owner.handler.obtainMessage(3);
            this.owner.handler.sendMessage(msg);
        }
    }

    @Override
    public void onFailure(String url, int status, Throwable exception) {
        if (PatchProxy.isSupport(new Object[]{url, new Integer(status), exception}, this, patchRedirect, false, 6141, new Class[]{String.class, Integer.TYPE, Throwable.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{url, new Integer(status), exception}, this, patchRedirect, false, 6141, new Class[]{String.class, Integer.TYPE, Throwable.class}, Void.TYPE);
            return;
        }
        // Transport failures reach the handler as a plain message 3, with no status or exception
        // attached.
        Message msg = this.owner.handler.obtainMessage(3);
        this.owner.handler.sendMessage(msg);
    }

    @Override
    public void onStart(String url) {
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onSpeedUpdate(long totalSize, long uploadedSize, double time) {
    }
}
