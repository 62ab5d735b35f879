/*
 * Keeps one publish draft per category id in two places: an in-memory map, and a JSON string in
 * the "publish_draft" shared preferences under "category_id_" plus the id. init must run before
 * getInstance, which returns null until then. getCategory checks the map first. On a miss it
 * parses the stored JSON into a TextPublishItem, ImageListPublishItem, GifPublishItem or
 * VideoPublishItem, chosen by media_type. saveCategory writes both the map and the JSON, and
 * removeCategory drops both. Media whose origin_path no longer exists is skipped on save and on
 * load, so a draft can come back with fewer media than it was saved with.
 */
package com.ss.android.essay.module_publish.draft;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.prefs.PrefsUtil;
import com.bytedance.common.utility.io.FileUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_publish.ChannelSummary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DraftStore {
    /**
     * Whenever PatchProxy.isSupport on this field reports support, each method passes its
     * arguments to PatchProxy.accessDispatch and returns that result instead of running the rest
     * of its body.
     */
    public static ChangeQuickRedirect changeQuickRedirect = null;
    /**
     * Set by init and read by getInstance without any locking.
     */
    private static DraftStore instance;

    /**
     * Drafts by category id. A null value counts as a miss in getCategory, so caching null does
     * not stop the preferences from being read again on the next call.
     */
    private HashMap<Integer, PublishItem> categories = new HashMap<>();
    /**
     * Every preference read and write goes through this context, which the singleton keeps for as
     * long as it lives.
     */
    private Context context;

    private DraftStore(Context context) {
        this.context = context;
    }

    /**
     * The first call creates the singleton. Later calls keep the first context and ignore their
     * argument.
     */
    public static void init(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 5560, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 5560, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        if (instance == null) {
            synchronized (DraftStore.class) {
                instance = new DraftStore(context);
            }
        }
    }

    public static DraftStore getInstance() {
        return instance;
    }

    /**
     * Cache first, then the stored JSON. Only when the stored string is non-empty is the parsed
     * result, including null, put in the cache.
     */
    public PublishItem getCategory(int catId) {
        if (PatchProxy.isSupport(new Object[]{new Integer(catId)}, this, changeQuickRedirect, false, 5561, new Class[]{Integer.TYPE}, PublishItem.class)) {
            return (PublishItem) PatchProxy.accessDispatch(new Object[]{new Integer(catId)}, this, changeQuickRedirect, false, 5561, new Class[]{Integer.TYPE}, PublishItem.class);
        }
        PublishItem result = categories.get(catId);
        if (result == null) {
            String draft = getPrefs().getString("category_id_" + String.valueOf(catId), "");
            // An absent key reads as "", so a category with no saved draft returns null and
            // nothing is cached.
            if (StringUtils.isEmpty(draft)) {
                result = null;
            } else {
                try {
                    JSONObject obj = new JSONObject(draft);
                    String text = obj.optString("text");
                    // media_type: -1 text only, 0 images, 1 video, 2 gif
                    int mediaType = obj.optInt("media_type", -1);
                    // A missing channel_id falls back to -1, and a missing rule_id or topic_type
                    // falls back to 0.
                    int category_channel_id = obj.optInt("channel_id", -1);
                    String category_channel_name = obj.optString("channel_name");
                    int ruleId = obj.optInt("rule_id", 0);
                    int topicType = obj.optInt("topic_type", 0);
                    JSONArray array = obj.optJSONArray("media");
                    // A media_type outside -1 to 2, or an image, GIF or video draft without a
                    // media array, leaves result null.
                    if (-1 == mediaType) {
                        result = new TextPublishItem(text, category_channel_id, category_channel_name, ruleId, topicType);
                    } else if (mediaType == 0) {
                        // An image draft is rebuilt even when all its files are gone; it just gets
                        // an empty media list.
                        if (array != null) {
                            List<ChannelSummary> mediaList = parseMedia(array);
                            result = new ImageListPublishItem(text, mediaList, category_channel_id, category_channel_name, ruleId, topicType);
                        }
                    } else if (2 == mediaType) {
                        if (array != null) {
                            List<ChannelSummary> mediaList = parseMedia(array);
                            // Only the first surviving entry is used for a GIF. If no file
                            // survives, result stays null.
                            result = mediaList.size() > 0
                                    ? new GifPublishItem(text, mediaList.get(0), category_channel_id, category_channel_name, ruleId, topicType)
                                    : result;
                        }
                    } else if (1 == mediaType) {
                        if (array != null) {
                            List<ChannelSummary> mediaList = new ArrayList<>();
                            // The cover delay ends up from the last entry whose file exists, while
                            // the item uses the first such entry. Example: entries A (file exists,
                            // delay 300) and B (file exists, delay 500) give item A with delay
                            // 500.
                            int coverDelay = 0;
                            int len = array.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject json = array.optJSONObject(i);
                                if (json != null) {
                                    String originPath = json.optString("origin_path");
                                    String thumbnailPath = json.optString("thumbnail_path");
                                    if (FileUtils.exists(originPath)) {
                                        coverDelay = json.optInt("video_cover_delay");
                                        mediaList.add(new ChannelSummary(originPath, thumbnailPath));
                                    }
                                }
                            }
                            if (mediaList.size() > 0) {
                                result = new VideoPublishItem(text, mediaList.get(0), coverDelay, category_channel_id, category_channel_name, ruleId, topicType);
                            }
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                categories.put(catId, result);
            }
        }
        return result;
    }

    /**
     * Returns entries in array order, dropping elements that are not JSON objects and any whose
     * origin_path is not an existing file. A missing thumbnail_path becomes "" through optString.
     */
    private List<ChannelSummary> parseMedia(JSONArray array) {
        if (PatchProxy.isSupport(new Object[]{array}, this, changeQuickRedirect, false, 5562, new Class[]{JSONArray.class}, List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[]{array}, this, changeQuickRedirect, false, 5562, new Class[]{JSONArray.class}, List.class);
        }
        List<ChannelSummary> mediaList = new ArrayList<>();
        int len = array.length();
        for (int i = 0; i < len; i++) {
            JSONObject json = array.optJSONObject(i);
            if (json != null) {
                String originPath = json.optString("origin_path");
                String thumbnailPath = json.optString("thumbnail_path");
                if (FileUtils.exists(originPath)) {
                    mediaList.add(new ChannelSummary(originPath, thumbnailPath));
                }
            }
        }
        return mediaList;
    }

    /**
     * A null item is ignored, leaving both the cache and the stored draft as they were.
     */
    public void saveCategory(int catId, PublishItem item) {
        if (PatchProxy.isSupport(new Object[]{new Integer(catId), item}, this, changeQuickRedirect, false, 5563, new Class[]{Integer.TYPE, PublishItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(catId), item}, this, changeQuickRedirect, false, 5563, new Class[]{Integer.TYPE, PublishItem.class}, Void.TYPE);
            return;
        }
        if (item != null) {
            // The cache keeps the item exactly as given, including media whose files are gone;
            // only the JSON below filters them out.
            categories.put(catId, item);
            final String key = "category_id_" + String.valueOf(catId);

            JSONObject obj = new JSONObject();
            try {
                obj.put("text", item.getText());
                obj.put("channel_id", item.getChannelId());
                obj.put("channel_name", item.getChannelName());
                obj.put("rule_id", item.getRuleId());
                obj.put("topic_type", item.getTopicType());
                JSONArray mediaArray = new JSONArray();
                if (item instanceof ImageListPublishItem) {
                    // GifPublishItem is a subclass of ImageListPublishItem, so it falls into this
                    // branch and is told apart here. A plain TextPublishItem gets no media_type at
                    // all, which getCategory reads back as -1.
                    obj.put("media_type", item instanceof GifPublishItem ? 2 : 0);
                    // If no listed file exists, an empty media array is written. getCategory turns
                    // that into an image draft with no media, or null for a GIF.
                    for (ChannelSummary media : ((ImageListPublishItem) item).getMediaList()) {
                        if (FileUtils.exists(media.originPath)) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("origin_path", media.originPath);
                            jsonObject.put("thumbnail_path", media.thumbnailPath);
                            mediaArray.put(jsonObject);
                        }
                    }
                } else if (item instanceof VideoPublishItem) {
                    obj.put("media_type", 1);
                    final VideoPublishItem video = (VideoPublishItem) item;
                    ChannelSummary media = video.getMedia();
                    // If the video file is gone, the draft is saved with media_type 1 and an empty
                    // array, which getCategory turns into null.
                    if (FileUtils.exists(media.originPath)) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("origin_path", media.originPath);
                        jsonObject.put("thumbnail_path", media.thumbnailPath);
                        jsonObject.put("video_cover_delay", video.getVideoCoverDelay());
                        mediaArray.put(jsonObject);
                    }
                }
                obj.put("media", mediaArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            putDraft(key, obj.toString());
        }
    }

    /**
     * Clears the cache entry before the stored one. A later getCategory for this id returns null
     * unless something is saved again.
     */
    public void removeCategory(int catId) {
        if (PatchProxy.isSupport(new Object[]{new Integer(catId)}, this, changeQuickRedirect, false, 5564, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(catId)}, this, changeQuickRedirect, false, 5564, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        categories.remove(catId);
        final String key = "category_id_" + String.valueOf(catId);
        removeDraft(key);
    }

    /**
     * Replaces the whole stored string for the key, then hands the edit to PrefsUtil.apply.
     */
    private void putDraft(String key, String value) {
        if (PatchProxy.isSupport(new Object[]{key, value}, this, changeQuickRedirect, false, 5565, new Class[]{String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{key, value}, this, changeQuickRedirect, false, 5565, new Class[]{String.class, String.class}, Void.TYPE);
            return;
        }
        final SharedPreferences.Editor editor = context.getSharedPreferences("publish_draft", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        PrefsUtil.apply(editor);
    }

    private void removeDraft(String key) {
        if (PatchProxy.isSupport(new Object[]{key}, this, changeQuickRedirect, false, 5566, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{key}, this, changeQuickRedirect, false, 5566, new Class[]{String.class}, Void.TYPE);
            return;
        }
        final SharedPreferences.Editor editor = context.getSharedPreferences("publish_draft", Context.MODE_PRIVATE).edit();
        editor.remove(key);
        PrefsUtil.apply(editor);
    }

    /**
     * Uses the same file name and mode as putDraft and removeDraft, so reads see what those
     * methods write.
     */
    private SharedPreferences getPrefs() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5567, new Class[0], SharedPreferences.class)) {
            return (SharedPreferences) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5567, new Class[0], SharedPreferences.class);
        }
        return context.getSharedPreferences("publish_draft", Context.MODE_PRIVATE);
    }
}
