/*
 * Builds outgoing chat messages and reads their payloads back, keyed by the integer message type.
 * createTextMessage writes type 7 text straight into the content field. createImageMessage and
 * createVideoMessage put a tagged ImageContent or VideoContent JSON into the extra field for types
 * 2 and 4. fillImageExtra and fillVideoExtra must run after those creators: they read the extra
 * back and rebuild the content field in the received shape that getImageMeta, getVideoInfo and
 * getImageInfoByKey parse. Every method other than the constructors first consults PatchProxy with
 * its class's static changeQuickRedirect, and returns the dispatched result when that call is
 * supported.
 */
package com.ss.android.essay.module_im_baseui.bubble;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.module_im_baseui.R;
import com.ss.android.chat.service.message.ChatMessage2;
import com.ss.android.image.ImageInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 1. 创建消息体
 * 2. 创建消息内容
 * 3. 消息内容的摘要
 */
public class MessageContents {

    /**
     * 消息体字符串相关操作
     */
    public static String getTextContent(ChatMessage2 msg) {
        // When PatchProxy reports that changeQuickRedirect handles this call, its dispatched
        // result replaces the whole body; the same guard opens each method below.
        if (PatchProxy.isSupport(new Object[]{msg}, null, changeQuickRedirect, true, 10250, new Class[]{ChatMessage2.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{msg}, null, changeQuickRedirect, true, 10250, new Class[]{ChatMessage2.class}, String.class);
        }
        String text = null;

        // Only type 7, the type createTextMessage assigns, is read; a null message or any other
        // type returns null. Example: content {"text":"hi"} yields "hi", while content {} yields
        // an empty string from optString, not null.
        if (msg != null && msg.getMsgType() == 7) {
            String content = msg.getContent();
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if (jsonObject != null) {
                        text = jsonObject.optString("text");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return text;
    }

    /**
     * Same parsing as getTextContent but accepts only type 9 messages; getDigest uses it as the
     * type 9 preview.
     */
    public static String getRichText(ChatMessage2 msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, null, changeQuickRedirect, true, 10251, new Class[]{ChatMessage2.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{msg}, null, changeQuickRedirect, true, 10251, new Class[]{ChatMessage2.class}, String.class);
        }
        String text = null;
        if (msg != null && msg.getMsgType() == 9) {
            String content = msg.getContent();
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if (jsonObject != null) {
                        text = jsonObject.optString("text");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return text;
    }

    /**
     * Returns the group_card_text resource for any type 10 message without reading its content;
     * null when message or context is null or the type differs. getDigest shows this fixed hint
     * rather than the card's own text.
     */
    public static String getGroupCardHint(ChatMessage2 msg, Context context) {
        if (PatchProxy.isSupport(new Object[]{msg, context}, null, changeQuickRedirect, true, 10252, new Class[]{ChatMessage2.class, Context.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{msg, context}, null, changeQuickRedirect, true, 10252, new Class[]{ChatMessage2.class, Context.class}, String.class);
        }
        String text = null;
        if (msg != null && context != null && msg.getMsgType() == 10) {
            text = context.getResources().getString(R.string.group_card_text);
        }
        return text;
    }

    /**
     * Reads the text key from a type 10 content, unlike getGroupCardHint, which returns a fixed
     * resource string for the same type.
     */
    public static String getGroupCardText(ChatMessage2 msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, null, changeQuickRedirect, true, 10253, new Class[]{ChatMessage2.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{msg}, null, changeQuickRedirect, true, 10253, new Class[]{ChatMessage2.class}, String.class);
        }
        String text = null;
        if (msg != null && msg.getMsgType() == 10) {
            String content = msg.getContent();
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if (jsonObject != null) {
                        text = jsonObject.optString("text");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return text;
    }

    /**
     * Builds an unsent type 7 message addressed to groupId, with the text wrapped as {"text": ...}
     * in the content field that getTextContent reads back. A null text makes JSONObject.put remove
     * the key, so the content becomes {} and getTextContent then returns an empty string.
     */
    public static ChatMessage2 createTextMessage(String groupId, String text) {
        if (PatchProxy.isSupport(new Object[]{groupId, text}, null, changeQuickRedirect, true, 10254, new Class[]{String.class, String.class}, ChatMessage2.class)) {
            return (ChatMessage2) PatchProxy.accessDispatch(new Object[]{groupId, text}, null, changeQuickRedirect, true, 10254, new Class[]{String.class, String.class}, ChatMessage2.class);
        }
        ChatMessage2 message = new ChatMessage2();
        message.setToId(groupId);
        message.setMsgType(7);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("text", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        message.setContent(jsonObject.toString());
        return message;
    }

    /**
     * Produces a type 2 message whose extra, not its content, holds the local paths, size and GIF
     * flag. The content is left for fillImageExtra, which reads isGif back from this extra, so
     * this call must come first.
     */
    public static ChatMessage2 createImageMessage(String groupId, String filePath, String thumbFilePath, int imageWidth, int imageHeight, boolean isGif) {
        if (PatchProxy.isSupport(new Object[]{groupId, filePath, thumbFilePath, new Integer(imageWidth), new Integer(imageHeight), new Byte(isGif ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 10255, new Class[]{String.class, String.class, String.class, Integer.TYPE, Integer.TYPE, Boolean.TYPE}, ChatMessage2.class)) {
            return (ChatMessage2) PatchProxy.accessDispatch(new Object[]{groupId, filePath, thumbFilePath, new Integer(imageWidth), new Integer(imageHeight), new Byte(isGif ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 10255, new Class[]{String.class, String.class, String.class, Integer.TYPE, Integer.TYPE, Boolean.TYPE}, ChatMessage2.class);
        }
        ChatMessage2 message = new ChatMessage2();
        message.setToId(groupId);
        message.setMsgType(2);

        // Only the serialized string is kept on the message; if toJsonString fails the extra is
        // set to null.
        ImageContent imageContent = new ImageContent(filePath, thumbFilePath, imageWidth, imageHeight, isGif);
        message.setExtra(imageContent.toJsonString());
        return message;
    }

    /**
     * Type 4 counterpart of createImageMessage: the VideoContent JSON goes into the extra, and
     * fillVideoExtra later takes width and height from it to build the content.
     */
    public static ChatMessage2 createVideoMessage(String groupID, String videoFilePath, String thumbFilePath, int videoWidth, int videoHeight, long duration, long videoSize) {
        if (PatchProxy.isSupport(new Object[]{groupID, videoFilePath, thumbFilePath, new Integer(videoWidth), new Integer(videoHeight), new Long(duration), new Long(videoSize)}, null, changeQuickRedirect, true, 10256, new Class[]{String.class, String.class, String.class, Integer.TYPE, Integer.TYPE, Long.TYPE, Long.TYPE}, ChatMessage2.class)) {
            return (ChatMessage2) PatchProxy.accessDispatch(new Object[]{groupID, videoFilePath, thumbFilePath, new Integer(videoWidth), new Integer(videoHeight), new Long(duration), new Long(videoSize)}, null, changeQuickRedirect, true, 10256, new Class[]{String.class, String.class, String.class, Integer.TYPE, Integer.TYPE, Long.TYPE, Long.TYPE}, ChatMessage2.class);
        }
        ChatMessage2 message = new ChatMessage2();
        message.setToId(groupID);
        message.setMsgType(4);
        VideoContent videoContent = new VideoContent(videoFilePath, thumbFilePath, videoWidth, videoHeight, duration, videoSize);

        message.setExtra(videoContent.toJsonString());
        return message;
    }

    /**
     * Local description of an outgoing image, round-tripped through the message extra by
     * toJsonString and fromJson.
     */
    public static class ImageContent {

        public String filePath;
        public String thumbnailPath;
        public int width;
        public int height;
        public boolean isGif;

        public ImageContent(String filePath, String thumbnailPath, int width, int height, boolean isGif) {
            this.filePath = filePath;
            this.thumbnailPath = thumbnailPath;
            this.width = width;
            this.height = height;
            this.isGif = isGif;
        }

        /**
         * 把相关信息转为一个json字符串
         */
        public String toJsonString() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10331, new Class[0], String.class)) {
                return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10331, new Class[0], String.class);
            }
            // Produces the envelope {"tag":"ImageMessageObj","obj":{...}}. Example: a 640 by 480
            // still image gives obj {filePath, thumbnailPath, width:640, height:480, isGif:false}.
            // A null path is dropped from obj by put, so fromJson reads it back as an empty
            // string.
            JSONObject jsonObject = new JSONObject();
            try {
                // fromJson compares against this exact tag string, so the two must stay identical.
                jsonObject.put("tag", "ImageMessageObj");
                JSONObject obj = new JSONObject();
                obj.put("filePath", filePath);
                obj.put("thumbnailPath", thumbnailPath);
                obj.put("width", width);
                obj.put("height", height);
                obj.put("isGif", this.isGif);
                jsonObject.put("obj", obj);
                return jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached only when a put throws; the caller then stores a null extra.
            return null;
        }

        /**
         * 根据json创建ImageContent
         */
        public static ImageContent fromJson(String jsonContent) {
            if (PatchProxy.isSupport(new Object[]{jsonContent}, null, changeQuickRedirect, true, 10332, new Class[]{String.class}, ImageContent.class)) {
                return (ImageContent) PatchProxy.accessDispatch(new Object[]{jsonContent}, null, changeQuickRedirect, true, 10332, new Class[]{String.class}, ImageContent.class);
            }
            // Empty input, a JSON object with another tag, or malformed JSON all yield null;
            // fields missing inside obj fall back to "", 0 or false.
            if (!TextUtils.isEmpty(jsonContent)) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonContent);
                    if ("ImageMessageObj".equals(jsonObject.optString("tag"))) {
                        // Replaces the envelope with its inner obj; the keys read below must match
                        // those written by toJsonString.
                        jsonObject = jsonObject.optJSONObject("obj");
                        return new ImageContent(jsonObject.optString("filePath"),
                                jsonObject.optString("thumbnailPath"),
                                jsonObject.optInt("width"),
                                jsonObject.optInt("height"),
                                jsonObject.optBoolean("isGif"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    /**
     * Local description of an outgoing video stored in the extra of type 4 messages; duration and
     * size are passed through as given, with no unit conversion here.
     */
    public static class VideoContent {
        public String videoPath;
        public String thumbPath;
        public int width;
        public int height;
        public long duration;
        public long size;

        public VideoContent(String videoPath, String thumbPath, int width, int height, long duration, long size) {
            this.videoPath = videoPath;
            this.thumbPath = thumbPath;
            this.width = width;
            this.height = height;
            this.duration = duration;
            this.size = size;
        }

        /**
         * 把相关信息转为一个json字符串
         */
        public String toJsonString() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10283, new Class[0], String.class)) {
                return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10283, new Class[0], String.class);
            }
            JSONObject jsonObject = new JSONObject();
            try {
                // Must match the tag fromJson checks; otherwise fromJson returns null for every
                // string this method produces.
                jsonObject.put("tag", "VideoMessageObj");
                JSONObject obj = new JSONObject();
                obj.put("videoPath", videoPath);
                obj.put("thumbPath", thumbPath);
                obj.put("width", width);
                obj.put("height", height);
                obj.put("duration", duration);
                obj.put("size", size);
                jsonObject.put("obj", obj);
                return jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * 根据json创建videoContent
         */
        public static VideoContent fromJson(String jsonContent) {
            if (PatchProxy.isSupport(new Object[]{jsonContent}, null, changeQuickRedirect, true, 10284, new Class[]{String.class}, VideoContent.class)) {
                return (VideoContent) PatchProxy.accessDispatch(new Object[]{jsonContent}, null, changeQuickRedirect, true, 10284, new Class[]{String.class}, VideoContent.class);
            }
            // Same envelope handling as ImageContent.fromJson; missing numeric fields default to 0
            // through optInt and optLong.
            if (!TextUtils.isEmpty(jsonContent)) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonContent);
                    if ("VideoMessageObj".equals(jsonObject.optString("tag"))) {
                        jsonObject = jsonObject.optJSONObject("obj");
                        // The argument order follows the constructor: videoPath, thumbPath, width,
                        // height, duration, size.
                        return new VideoContent(jsonObject.optString("videoPath"),
                                jsonObject.optString("thumbPath"),
                                jsonObject.optInt("width"),
                                jsonObject.optInt("height"),
                                jsonObject.optLong("duration"),
                                jsonObject.optLong("size"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    /**
     * Image description parsed from a received type 2 content: the raw large and thumb image JSON
     * strings, the size, the GIF flag, and the first URL extracted from each image string.
     */
    public static class ImageMeta {
        public String thumbUrl;
        public int width;
        public int height;
        public String largeUrl;
        public boolean isGif;
        public String thumbImage;
        public String largeImage;

        public ImageMeta(String largeImage, String thumbImage, int width, int height, boolean isGif) {
            this.thumbImage = thumbImage;
            this.largeImage = largeImage;
            this.width = width;
            this.height = height;
            this.isGif = isGif;
            // The URL fields are computed once here; later assignments to thumbImage or largeImage
            // do not refresh thumbUrl or largeUrl.
            this.thumbUrl = parseFirstUrl(thumbImage);
            this.largeUrl = parseFirstUrl(largeImage);
        }

        /**
         * Expects JSON shaped like {"url_list":[{"url":...},...]} and returns only the first
         * entry's url. Example: {"url_list":[{"url":"a"},{"url":"b"}]} gives "a". Empty input, a
         * missing or empty list, or unparseable text gives null, and a first element that is not
         * an object throws inside the try and also ends in null.
         */
        private String parseFirstUrl(String imageInfo) {

            if (PatchProxy.isSupport(new Object[]{imageInfo}, this, changeQuickRedirect, false, 10274, new Class[]{String.class}, String.class)) {
                return (String) PatchProxy.accessDispatch(new Object[]{imageInfo}, this, changeQuickRedirect, false, 10274, new Class[]{String.class}, String.class);
            }
            if (!TextUtils.isEmpty(imageInfo)) {
                try {
                    JSONObject jsonObject = new JSONObject(imageInfo);
                    JSONArray urlList = jsonObject.optJSONArray("url_list");
                    if (urlList != null && urlList.length() > 0) {
                        return urlList.optJSONObject(0).optString("url");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    /**
     * Plain holder for the server-side video fields that getVideoInfo reads from a type 4 content.
     */
    public static class VideoInfo2 {
        public String videoId;
        public int width;
        public int height;
        public String downloadUrl;

        public VideoInfo2(String videoId, int width, int height, String downloadUrl) {
            this.videoId = videoId;
            this.width = width;
            this.height = height;
            this.downloadUrl = downloadUrl;
        }
    }

    public static VideoInfo2 getVideoInfo(ChatMessage2 message) {
        if (PatchProxy.isSupport(new Object[]{message}, null, changeQuickRedirect, true, 10263, new Class[]{ChatMessage2.class}, VideoInfo2.class)) {
            return (VideoInfo2) PatchProxy.accessDispatch(new Object[]{message}, null, changeQuickRedirect, true, 10263, new Class[]{ChatMessage2.class}, VideoInfo2.class);
        }
        VideoInfo2 videoInfo = null;
        // Only type 4 messages are parsed. video_id, video_width and video_height are the keys
        // fillVideoExtra writes; download_url is not written there, so for content built by
        // fillVideoExtra it comes back as an empty string.
        if (message != null && message.getMsgType() == 4) {
            String content = message.getContent();
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if (jsonObject != null) {
                        videoInfo = new VideoInfo2(jsonObject.optString("video_id"), jsonObject.optInt("video_width"), jsonObject.optInt("video_height"), jsonObject.optString("download_url"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return videoInfo;
    }

    /**
     * message must be non-null because its type is read before any check, and context must be
     * non-null for types 2 and 4 because getString2 uses it directly. Example: a type 2 message
     * yields the R.string.picture text and never its file path; a type 10 message yields the card
     * hint, not the card text.
     */
    public static String getDigest(ChatMessage2 message, Context context) {
        if (PatchProxy.isSupport(new Object[]{message, context}, null, changeQuickRedirect, true, 10264, new Class[]{ChatMessage2.class, Context.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{message, context}, null, changeQuickRedirect, true, 10264, new Class[]{ChatMessage2.class, Context.class}, String.class);
        }
        switch (message.getMsgType()) {
            case 9:
                return MessageContents.getRichText(message);
            case 10:
                return MessageContents.getGroupCardHint(message, context);
            case 7:
                return MessageContents.getTextContent(message);
            case 2:
                return MessageContents.getString2(context, R.string.picture);
            case 4:
                return MessageContents.getString2(context, R.string.video);
            // Any other type yields the unsupported-message hint, or an empty digest without a context.
            default:
                return context != null ? MessageContents.getString2(context, R.string.digest_support_msg) : "";
        }
    }

    /**
     * Package-private shortcut for a resource string; unlike getGroupCardHint it has no null check
     * on context.
     */
    static String getString2(Context context, int resId) {
        if (PatchProxy.isSupport(new Object[]{context, new Integer(resId)}, null, changeQuickRedirect, true, 10265, new Class[]{Context.class, Integer.TYPE}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context, new Integer(resId)}, null, changeQuickRedirect, true, 10265, new Class[]{Context.class, Integer.TYPE}, String.class);
        }
        return context.getResources().getString(resId);
    }

    public static ImageMeta getImageMeta(ChatMessage2 message) {
        if (PatchProxy.isSupport(new Object[]{message}, null, changeQuickRedirect, true, 10258, new Class[]{ChatMessage2.class}, ImageMeta.class)) {
            return (ImageMeta) PatchProxy.accessDispatch(new Object[]{message}, null, changeQuickRedirect, true, 10258, new Class[]{ChatMessage2.class}, ImageMeta.class);
        }
        ImageMeta meta = null;
        // Reads only type 2 content in the received shape. large_image and thumb_image are taken
        // with optString, so a nested object under either key arrives as its JSON text, which
        // ImageMeta then parses for the first URL.
        if (message != null && message.getMsgType() == 2) {
            String content = message.getContent();
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject jsonObject = new JSONObject(content);

                    if (jsonObject != null) {
                        meta = new ImageMeta(jsonObject.optString("large_image"),
                                jsonObject.optString("thumb_image"),
                                jsonObject.optInt("image_width"),
                                jsonObject.optInt("image_height"),
                                jsonObject.optBoolean("is_gif"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return meta;
    }

    /**
     * Large-image counterpart of getThumbImageInfo; both delegate to getImageInfoByKey with a
     * fixed key.
     */
    public static ImageInfo getLargeImageInfo(ChatMessage2 message) {
        if (PatchProxy.isSupport(new Object[]{message}, null, changeQuickRedirect, true, 10261, new Class[]{ChatMessage2.class}, ImageInfo.class)) {
            return (ImageInfo) PatchProxy.accessDispatch(new Object[]{message}, null, changeQuickRedirect, true, 10261, new Class[]{ChatMessage2.class}, ImageInfo.class);
        }
        return getImageInfoByKey(message, "large_image");
    }

    public static ImageInfo getThumbImageInfo(ChatMessage2 message) {
        if (PatchProxy.isSupport(new Object[]{message}, null, changeQuickRedirect, true, 10260, new Class[]{ChatMessage2.class}, ImageInfo.class)) {
            return (ImageInfo) PatchProxy.accessDispatch(new Object[]{message}, null, changeQuickRedirect, true, 10260, new Class[]{ChatMessage2.class}, ImageInfo.class);
        }
        return getImageInfoByKey(message, "thumb_image");
    }

    /**
     * Unlike the other getters, this one does not check the message type. The nested object under
     * key is handed to ImageInfo.fromJson with false as its second argument.
     */
    public static ImageInfo getImageInfoByKey(ChatMessage2 message, String key) {
        if (PatchProxy.isSupport(new Object[]{message, key}, null, changeQuickRedirect, true, 10262, new Class[]{ChatMessage2.class, String.class}, ImageInfo.class)) {
            return (ImageInfo) PatchProxy.accessDispatch(new Object[]{message, key}, null, changeQuickRedirect, true, 10262, new Class[]{ChatMessage2.class, String.class}, ImageInfo.class);
        }
        ImageInfo imageInfo = null;
        if (message != null) {
            String content = message.getContent();
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if (jsonObject != null) {
                        // optJSONObject gives null when the key is absent or not an object, and
                        // that null is what reaches ImageInfo.fromJson; any exception on this path
                        // is logged and leaves the result null.
                        jsonObject = jsonObject.optJSONObject(key);
                        imageInfo = ImageInfo.fromJson(jsonObject, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return imageInfo;
    }

    /**
     * Rewrites a type 2 message's content with the caller's image info string and large size,
     * carrying isGif over from the ImageContent that createImageMessage stored in the extra.
     * Example: smallImageInfo "x", 800 by 600, with a GIF extra gives
     * {"image_uri":"x","is_gif":true,"image_width":800,"image_height":600}.
     */
    public static void fillImageExtra(ChatMessage2 message, String smallImageInfo, int largeImageWidth, int largeImageHeight) {
        if (PatchProxy.isSupport(new Object[]{message, smallImageInfo, new Integer(largeImageWidth), new Integer(largeImageHeight)}, null, changeQuickRedirect, true, 10257, new Class[]{ChatMessage2.class, String.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{message, smallImageInfo, new Integer(largeImageWidth), new Integer(largeImageHeight)}, null, changeQuickRedirect, true, 10257, new Class[]{ChatMessage2.class, String.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        if (message != null && message.getMsgType() == 2) {
            try {
                // If the extra cannot be read, fromJson returns null and the next line throws; the
                // catch below logs it, and because setContent is the last step the content stays
                // unchanged.
                ImageContent originContent = ImageContent.fromJson(message.getExtra());
                boolean isGif = originContent.isGif;
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("image_uri", smallImageInfo);
                jsonObject.put("is_gif", isGif);
                jsonObject.put("image_width", largeImageWidth);
                jsonObject.put("image_height", largeImageHeight);
                message.setContent(jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Used by the outer class's static methods for the PatchProxy check; each nested class
     * declares its own field of the same name.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Rewrites a type 4 message's content with the server video id and cover image, keeping width
     * and height from the VideoContent in the extra. Duration and size from that extra are not
     * copied into the content. createVideoMessage must have run first so the extra holds that
     * VideoContent.
     */
    public static void fillVideoExtra(ChatMessage2 message, String videoId, String videoCoverImage) {
        if (PatchProxy.isSupport(new Object[]{message, videoId, videoCoverImage}, null, changeQuickRedirect, true, 10259, new Class[]{ChatMessage2.class, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{message, videoId, videoCoverImage}, null, changeQuickRedirect, true, 10259, new Class[]{ChatMessage2.class, String.class, String.class}, Void.TYPE);
            return;
        }
        if (message != null && message.getMsgType() == 4) {
            try {
                VideoContent originContent = VideoContent.fromJson(message.getExtra());
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("video_id", videoId);
                jsonObject.put("cover_image_uri", videoCoverImage);
                jsonObject.put("video_width", originContent.width);
                jsonObject.put("video_height", originContent.height);
                message.setContent(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
