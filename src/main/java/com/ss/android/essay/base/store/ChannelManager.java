package com.ss.android.essay.base.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Pair;

import com.ss.android.essay.base.app.AppContext;
import com.ss.android.essay.base.channel.data.CategoryInfo;
import com.ss.android.essay.basemodel.essay.channel.ChannelItem;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.mi_publish.UploadTask;
import com.ss.android.newmedia.AbsDBHelper;
import com.ss.android.newmedia.model.ChannelSubscription;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's local store (the AbsDBHelper that AppData hands out): the essays kept for the lists
 * and the detail page (essay_meta), the home channel tabs, the topics and channel subscriptions,
 * and the tag list of the publish page. Essays are kept as the feed's JSON, so a stored essay
 * reads back through Essay.extractFields like a fresh one. The publish module's pending upload
 * tasks are held in memory only.
 */
public class ChannelManager extends AbsDBHelper {

    static final String DB_NAME = "essay_store.db";
    static final int DB_VERSION = 1;

    static final String TABLE_ESSAY = "essay_meta";
    static final String TABLE_TAB = "category_tab";
    static final String TABLE_CHANNEL = "channel_item";
    static final String TABLE_KV = "kv";
    static final String KEY_TAGS = "publish_tags";
    static final String KEY_DISCOVERY_CHANNELS = "discovery_channels";
    static final String KEY_DISCOVERY_BANNERS = "discovery_banners";
    static final String KEY_ENTERED_CHANNELS = "entered_channels";
    static final String KEY_PM_UNREAD = "pm_unread_counts";

    /** The columns of essay_meta, in the order readEssay reads them. */
    public static final String[] COLUMNS = {"item_id", "group_id", "list_type", "behot_time", "json"};

    private static ChannelManager sInstance;

    private final Store store;
    private List<UploadTask> uploadTasks = new ArrayList<UploadTask>();
    private List<CategoryInfo> cachedTabs;
    private List<String> cachedTags;

    static final class Store extends SQLiteOpenHelper {
        Store(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_ESSAY + " (item_id INTEGER, group_id INTEGER, list_type INTEGER, "
                    + "behot_time INTEGER, json TEXT, PRIMARY KEY (item_id, list_type))");
            db.execSQL("CREATE TABLE " + TABLE_TAB + " (position INTEGER PRIMARY KEY, category_id INTEGER, "
                    + "title TEXT, level INTEGER, source TEXT, tag TEXT, cache_duration INTEGER, "
                    + "show_ranklist INTEGER, topic_mode INTEGER)");
            db.execSQL("CREATE TABLE " + TABLE_CHANNEL + " (id INTEGER PRIMARY KEY, name TEXT, icon TEXT, "
                    + "intro TEXT, topic_background TEXT, subscribe_count INTEGER, is_subscribed INTEGER, "
                    + "subscribe_time INTEGER, is_topic INTEGER)");
            db.execSQL("CREATE TABLE " + TABLE_KV + " (k TEXT PRIMARY KEY, v TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_ESSAY);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_TAB);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHANNEL);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_KV);
            onCreate(db);
        }
    }

    private ChannelManager(Context context) {
        super(context);
        store = new Store(context);
    }

    /** Opens the store at start (AppData.doInit). */
    public static void init(Context context) {
        getInstance(context);
    }

    /**
     * The store; a null context is fine once the store is open (the JS bridges pass null), and
     * before that the application is used.
     */
    public static synchronized ChannelManager getInstance(Context context) {
        if (sInstance == null) {
            Context ctx = context != null ? context.getApplicationContext() : AppContext.getInstance();
            if (ctx == null) {
                ctx = context;
            }
            sInstance = new ChannelManager(ctx);
        }
        return sInstance;
    }

    /** Closes the store when the app quits. */
    public static synchronized void release() {
        if (sInstance != null) {
            sInstance.store.close();
            sInstance = null;
        }
    }

    // ---- essays ----

    /** The essay of an essay_meta row (COLUMNS) with its list type, or null for a damaged row. */
    public Pair<Essay, Integer> readEssay(Cursor cursor) {
        try {
            long groupId = cursor.getLong(1);
            Essay essay = new Essay(groupId);
            essay.extractFields(new JSONObject(cursor.getString(4)));
            if (essay.mItemId == 0) {
                essay.mItemId = cursor.getLong(0);
            }
            return new Pair<Essay, Integer>(essay, cursor.getInt(2));
        } catch (Exception e) {
            return null;
        }
    }

    /** Keeps the essay as the detail page last saw it, in every list that holds it and in list 0. */
    public synchronized void showEssay(Essay essay) {
        if (essay == null) {
            return;
        }
        String json = toJson(essay).toString();
        SQLiteDatabase db = store.getWritableDatabase();
        ContentValues update = new ContentValues();
        update.put("json", json);
        update.put("behot_time", essay.mBehotTime);
        db.update(TABLE_ESSAY, update, "item_id = ?", new String[]{String.valueOf(essay.mItemId)});
        ContentValues values = new ContentValues();
        values.put("item_id", essay.mItemId);
        values.put("group_id", essay.mGroupId);
        values.put("list_type", 0);
        values.put("behot_time", essay.mBehotTime);
        values.put("json", json);
        db.insertWithOnConflict(TABLE_ESSAY, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Sets the comment count of the stored essay itemId. */
    public synchronized void updateCount(long itemId, int count) {
        SQLiteDatabase db = store.getWritableDatabase();
        Cursor cursor = db.query(TABLE_ESSAY, new String[]{"list_type", "json"}, "item_id = ?",
                new String[]{String.valueOf(itemId)}, null, null, null);
        try {
            while (cursor.moveToNext()) {
                try {
                    JSONObject json = new JSONObject(cursor.getString(1));
                    json.put("comment_count", count);
                    ContentValues values = new ContentValues();
                    values.put("json", json.toString());
                    db.update(TABLE_ESSAY, values, "item_id = ? AND list_type = ?",
                            new String[]{String.valueOf(itemId), String.valueOf(cursor.getInt(0))});
                } catch (JSONException e) {
                    // a damaged row keeps its old count
                }
            }
        } finally {
            cursor.close();
        }
    }

    /** Up to limit stored essays, newest first, hot before maxBehotTime (0 = any). */
    public synchronized List<FeedItem> queryFeedItems(long maxBehotTime, int limit) {
        List<FeedItem> items = new ArrayList<FeedItem>();
        String where = maxBehotTime > 0 ? "behot_time < ?" : null;
        String[] args = maxBehotTime > 0 ? new String[]{String.valueOf(maxBehotTime)} : null;
        Cursor cursor = store.getReadableDatabase().query(TABLE_ESSAY, COLUMNS, where, args, null, null,
                "behot_time DESC", limit > 0 ? String.valueOf(limit) : null);
        try {
            while (cursor.moveToNext()) {
                Pair<Essay, Integer> pair = readEssay(cursor);
                if (pair != null) {
                    items.add(new FeedItem(String.valueOf(pair.first.mItemId), pair.first, null));
                }
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    /** Drops the essay itemId from the list listType (deleted, disliked or read). */
    public synchronized void removeEssay(int listType, long itemId) {
        store.getWritableDatabase().delete(TABLE_ESSAY, "item_id = ? AND list_type = ?",
                new String[]{String.valueOf(itemId), String.valueOf(listType)});
    }

    // ---- channel tabs ----

    /** Replaces the stored home tabs; false when they could not be written. */
    public synchronized boolean saveTabs(List<CategoryInfo> tabs) {
        SQLiteDatabase db = store.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE_TAB, null, null);
            for (int i = 0; tabs != null && i < tabs.size(); i++) {
                CategoryInfo tab = tabs.get(i);
                ContentValues values = new ContentValues();
                values.put("position", i);
                values.put("category_id", tab.categoryId);
                values.put("title", tab.title);
                values.put("level", tab.level);
                values.put("source", tab.source);
                values.put("tag", tab.tag);
                values.put("cache_duration", tab.cacheDuration);
                values.put("show_ranklist", tab.showRanklist ? 1 : 0);
                values.put("topic_mode", tab.topicMode ? 1 : 0);
                if (db.insert(TABLE_TAB, null, values) < 0) {
                    return false;
                }
            }
            db.setTransactionSuccessful();
            cachedTabs = tabs != null ? new ArrayList<CategoryInfo>(tabs) : null;
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /** The stored home tabs in order; empty when none were stored. */
    public synchronized List<CategoryInfo> getCachedTabs() {
        if (cachedTabs != null) {
            return new ArrayList<CategoryInfo>(cachedTabs);
        }
        List<CategoryInfo> tabs = new ArrayList<CategoryInfo>();
        Cursor cursor = store.getReadableDatabase().query(TABLE_TAB, new String[]{"category_id", "title",
                "level", "source", "tag", "cache_duration", "show_ranklist", "topic_mode"}, null, null, null, null,
                "position ASC");
        try {
            while (cursor.moveToNext()) {
                tabs.add(new CategoryInfo(cursor.getInt(0), cursor.getString(1), cursor.getInt(2),
                        cursor.getString(3), cursor.getString(4), cursor.getLong(5), cursor.getInt(6) != 0,
                        cursor.getInt(7) != 0));
            }
        } finally {
            cursor.close();
        }
        cachedTabs = tabs;
        return new ArrayList<CategoryInfo>(tabs);
    }

    // ---- topics and subscriptions ----

    /** Keeps a topic page's channel (ChannelEssayListFragment). */
    public void insertTopic(ChannelItem item) {
        saveChannel(item, true);
    }

    /** Keeps a channel the publish module chose. */
    public void addChannelItem(ChannelItem item) {
        saveChannel(item, false);
    }

    private synchronized void saveChannel(ChannelItem item, boolean topic) {
        if (item == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("id", item.id);
        values.put("name", item.name);
        values.put("icon", item.icon);
        values.put("intro", item.intro);
        values.put("topic_background", item.topic_background);
        values.put("subscribe_count", item.subscribe_count);
        values.put("is_subscribed", item.is_subscribed ? 1 : 0);
        values.put("subscribe_time", item.subscribe_time);
        values.put("is_topic", topic ? 1 : 0);
        store.getWritableDatabase().insertWithOnConflict(TABLE_CHANNEL, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Records a channel's subscription as the server confirmed it. */
    public synchronized void saveSubscribeState(int channelId, boolean subscribed, long subscribeTime) {
        SQLiteDatabase db = store.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("is_subscribed", subscribed ? 1 : 0);
        values.put("subscribe_time", subscribed ? subscribeTime : 0);
        if (db.update(TABLE_CHANNEL, values, "id = ?", new String[]{String.valueOf(channelId)}) == 0) {
            values.put("id", channelId);
            db.insert(TABLE_CHANNEL, null, values);
        }
    }

    /** Whether the channel is stored as subscribed. */
    public synchronized boolean isSubscribed(int channelId) {
        Cursor cursor = store.getReadableDatabase().query(TABLE_CHANNEL, new String[]{"is_subscribed"}, "id = ?",
                new String[]{String.valueOf(channelId)}, null, null, null);
        try {
            return cursor.moveToFirst() && cursor.getInt(0) != 0;
        } finally {
            cursor.close();
        }
    }

    // ---- publish tags and upload tasks ----

    public synchronized List<String> getTagList() {
        if (cachedTags == null) {
            cachedTags = new ArrayList<String>();
            String stored = readValue(KEY_TAGS);
            if (stored != null) {
                try {
                    JSONArray array = new JSONArray(stored);
                    for (int i = 0; i < array.length(); i++) {
                        cachedTags.add(array.optString(i));
                    }
                } catch (JSONException e) {
                    // a damaged list reads as empty
                }
            }
        }
        return new ArrayList<String>(cachedTags);
    }

    public synchronized void saveTagList(List<String> tags) {
        cachedTags = tags != null ? new ArrayList<String>(tags) : new ArrayList<String>();
        writeValue(KEY_TAGS, new JSONArray(cachedTags).toString());
    }

    /** Replaces the tag at index (appends when index is the list's end). */
    public synchronized void updateTag(int index, String tag) {
        List<String> tags = getTagList();
        if (index < 0 || index > tags.size()) {
            return;
        }
        if (index == tags.size()) {
            tags.add(tag);
        } else {
            tags.set(index, tag);
        }
        saveTagList(tags);
    }

    public synchronized List<UploadTask> getUploadTasks() {
        return new ArrayList<UploadTask>(uploadTasks);
    }

    public synchronized void setUploadTasks(List<UploadTask> tasks) {
        uploadTasks = tasks != null ? new ArrayList<UploadTask>(tasks) : new ArrayList<UploadTask>();
    }

    // ---- clearing ----

    /** Forgets everything the user kept (logout): essays, channels, subscriptions and tags. */
    public synchronized void clearLocalData() {
        SQLiteDatabase db = store.getWritableDatabase();
        db.delete(TABLE_ESSAY, null, null);
        db.delete(TABLE_CHANNEL, null, null);
        db.delete(TABLE_KV, null, null);
        uploadTasks.clear();
    }

    // ---- the discovery list (DiscoveryListManager): its channels and banners ----

    /** Keeps the discovery page's channels (in order) and banners as last fetched. */
    public synchronized void saveChannels(Map<Integer, ChannelItem> channels, List<ChannelSubscription> banners) {
        JSONArray list = new JSONArray();
        if (channels != null) {
            for (ChannelItem item : channels.values()) {
                list.put(toJson(item));
            }
        }
        JSONArray bannerList = new JSONArray();
        if (banners != null) {
            for (ChannelSubscription banner : banners) {
                bannerList.put(banner.toJson());
            }
        }
        writeValue(KEY_DISCOVERY_CHANNELS, list.toString());
        writeValue(KEY_DISCOVERY_BANNERS, bannerList.toString());
    }

    /** Puts the stored discovery channels into the map, with the entered marks of this device. */
    public synchronized void loadChannels(Map<Integer, ChannelItem> into) {
        JSONArray list = readArray(KEY_DISCOVERY_CHANNELS);
        Set<Integer> entered = enteredChannels();
        for (int i = 0; i < list.length(); i++) {
            JSONObject json = list.optJSONObject(i);
            int id = json != null ? json.optInt("id") : 0;
            if (id <= 0) {
                continue;
            }
            ChannelItem item = new ChannelItem(id);
            item.extractFileds(json);
            item.order = json.optInt("order", i);
            item.subscribe_time = json.optLong("subscribe_time");
            item.hasEnter = entered.contains(id);
            into.put(id, item);
        }
    }

    public synchronized List<ChannelSubscription> loadBanners() {
        List<ChannelSubscription> banners = new ArrayList<ChannelSubscription>();
        JSONArray list = readArray(KEY_DISCOVERY_BANNERS);
        for (int i = 0; i < list.length(); i++) {
            JSONObject json = list.optJSONObject(i);
            if (json != null) {
                ChannelSubscription banner = new ChannelSubscription();
                banner.extractFields(json);
                banners.add(banner);
            }
        }
        return banners;
    }

    /** Marks a channel as opened on this device (or clears the mark). */
    public synchronized void setChannelEntered(int channelId, boolean entered) {
        Set<Integer> ids = enteredChannels();
        if (entered ? ids.add(channelId) : ids.remove(channelId)) {
            JSONArray list = new JSONArray();
            for (Integer id : ids) {
                list.put(id);
            }
            writeValue(KEY_ENTERED_CHANNELS, list.toString());
        }
    }

    /** Records the channel as subscribed (now) or unsubscribed after the server took it. */
    public void saveSubscribeState(ChannelItem item, boolean subscribed) {
        if (item != null) {
            saveSubscribeState(item.id, subscribed, subscribed ? System.currentTimeMillis() : 0L);
        }
    }

    /** The unread count kept for a private-message session (the session list and chat set it). */
    public synchronized void setUnreadCount(long sessionId, int count) {
        JSONObject counts = unreadCounts();
        try {
            counts.put(String.valueOf(sessionId), Math.max(0, count));
        } catch (JSONException e) {
            return;
        }
        writeValue(KEY_PM_UNREAD, counts.toString());
    }

    /** Takes the read messages off the session's kept unread count (never below zero). */
    public synchronized void clearUnreadCount(long sessionId, int read) {
        setUnreadCount(sessionId, unreadCounts().optInt(String.valueOf(sessionId), 0) - read);
    }

    private JSONObject unreadCounts() {
        String value = readValue(KEY_PM_UNREAD);
        if (value != null) {
            try {
                return new JSONObject(value);
            } catch (JSONException e) {
                // a damaged value reads as nothing stored
            }
        }
        return new JSONObject();
    }

    private Set<Integer> enteredChannels() {
        Set<Integer> ids = new LinkedHashSet<Integer>();
        JSONArray list = readArray(KEY_ENTERED_CHANNELS);
        for (int i = 0; i < list.length(); i++) {
            ids.add(list.optInt(i));
        }
        return ids;
    }

    private JSONArray readArray(String key) {
        String value = readValue(key);
        if (value != null) {
            try {
                return new JSONArray(value);
            } catch (JSONException e) {
                // a damaged value reads as nothing stored
            }
        }
        return new JSONArray();
    }

    /** The server JSON of a channel, the inverse of ChannelItem.extractFileds, with its order. */
    static JSONObject toJson(ChannelItem item) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", item.id);
            json.put("order", item.order);
            json.put("background_image", item.topic_background);
            json.put("name", item.name);
            json.put("icon", item.icon);
            json.put("small_icon", item.smallIcon);
            json.put("intro", item.intro);
            json.put("subscribe_count", item.subscribe_count);
            json.put("tag", item.event_tag);
            json.put("report_option_id", item.report_id);
            json.put("placeholder", item.place_holder);
            json.put("presettext", item.preset_text);
            json.put("hot_topic", item.hot_topic);
            json.put("visible", item.isVisible);
            json.put("is_recommend", item.isRecommend);
            json.put("today_updates", item.today_update_count);
            json.put("total_updates", item.total_essay_count);
            json.put("is_my_subscription", item.is_subscribed);
            json.put("subscribe_time", item.subscribe_time);
            json.put("is_activity", item.isActivity);
            json.put("activity_text", item.mActivityText);
            json.put("activity_start_time", item.mActivityStartTime);
            json.put("activity_end_time", item.mActivityEndTime);
            json.put("show_ranking", item.mShowRanking);
            json.put("allow_text", item.allowText());
            json.put("allow_text_and_pic", item.allowImagePic());
            json.put("allow_gif", item.allowImageGif());
            json.put("allow_video", item.allowVideo());
        } catch (JSONException e) {
            // put only fails for NaN numbers, which a channel has none of
        }
        return json;
    }

    /** Drops what is held in memory, so the next reads come from the store again. */
    public synchronized void notifyDataChanged() {
        cachedTabs = null;
        cachedTags = null;
    }

    private String readValue(String key) {
        Cursor cursor = store.getReadableDatabase().query(TABLE_KV, new String[]{"v"}, "k = ?", new String[]{key},
                null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    private void writeValue(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("k", key);
        values.put("v", value);
        store.getWritableDatabase().insertWithOnConflict(TABLE_KV, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The feed JSON of an essay, the inverse of Essay.extractFields for the fields it keeps. */
    static JSONObject toJson(Essay essay) {
        JSONObject json = new JSONObject();
        try {
            json.put("item_id", essay.mItemId);
            json.put("content", essay.mContent);
            json.put("category_id", essay.mCategoryId);
            json.put("category_name", essay.mCategoryName);
            json.put("category_show_ranking", essay.mIsShowRankingList);
            json.put("create_time", essay.mCreateTime);
            json.put("behot_time", essay.mBehotTime);
            json.put("read_count", essay.mReadCount);
            json.put("comment_count", essay.mCommentCount);
            json.put("digg_count", essay.mDiggCount);
            json.put("bury_count", essay.mBuryCount);
            json.put("user_digg", essay.mUserDigg ? 1 : 0);
            json.put("user_bury", essay.mUserBury ? 1 : 0);
            json.put("user_repin", essay.mUserRepin ? 1 : 0);
            json.put("favorite_count", essay.mRepinCount);
            json.put("share_count", essay.mShareCount);
            json.put("share_url", essay.mShareUrl);
            json.put("is_can_share", essay.mCanShare);
            json.put("is_anonymous", essay.mAnonymous);
            json.put("status", essay.mStatus);
            json.put("neihan_hot_link", essay.mNeihanHotUrl);
            json.put("neihan_hot_label", essay.mNeihanHotUrlLabel);
            json.put("download_url", essay.mDownloadUrl);
            json.put("play_count", essay.mPlayTimes);
            json.put("is_gif", essay.mIsGif ? 1 : 0);
            json.put("is_video", essay.mIsVideo ? 1 : 0);
            json.put("is_multi_image", essay.mIsMultiImage ? 1 : 0);
            json.put("video_id", essay.mVideoId);
            json.put("duration", essay.mDuration);
            json.put("video_wh_ratio", essay.mWhRatio);
            putRaw(json, "large_image", essay.mLargeImageStr, false);
            putRaw(json, "middle_image", essay.mMiddleImageStr, false);
            putRaw(json, "large_image_list", essay.mMultiImageLargeImageListStr, true);
            putRaw(json, "thumb_image_list", essay.mMultiImageThumbImageListStr, true);
            putRaw(json, "360p_video", essay.m360PVideoStr, false);
            putRaw(json, "480p_video", essay.m480PVideoStr, false);
            putRaw(json, "720p_video", essay.m720PVideoStr, false);
            putRaw(json, "user", essay.mUserStr, false);
        } catch (JSONException e) {
            // a value JSON refuses (NaN ratio) is left out
        }
        return json;
    }

    private static void putRaw(JSONObject json, String key, String raw, boolean array) throws JSONException {
        if (raw == null || raw.length() == 0) {
            return;
        }
        try {
            json.put(key, array ? new JSONArray(raw) : new JSONObject(raw));
        } catch (JSONException e) {
            // a damaged part is left out
        }
    }
}
