/*
 * Models a channel or topic read from a server JSON object. extractFileds fills the fields from
 * JSON, and updateFields copies another item's values into this one so an existing instance can be
 * refreshed in place. compareTo orders items for sorting. The post types a channel accepts are
 * packed into rule_id as bit flags, built from four JSON booleans at parse time and read back by
 * the allow methods.
 */
package com.ss.android.essay.basemodel.essay.channel;

import android.text.SpannableString;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.JsonCommonParams;

import java.io.Serializable;

import org.json.JSONObject;

public class ChannelItem implements Serializable, Comparable<ChannelItem> {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Values meant for topic_type; this class only ever copies topic_type, never sets it from
     * these.
     */
    public static final int TOPIC_PUBLISH = 1;
    public static final int TOPIC_OTHER = 2;
    /**
     * Bit flags combined into rule_id; ALLOW_TYPE_MASK is their union, 1|2|4|8 = 15.
     */
    public static final int ALLOW_TEXT = 1;
    public static final int ALLOW_TEXT_PIC = 2;
    public static final int ALLOW_GIF = 4;
    public static final int ALLOW_VIDEO = 8;
    public static final int ALLOW_TYPE_MASK = 15;
    public int id;
    public String topic_background;
    /**
     * Starts at 1, and extractFileds falls back to the same 1 when report_option_id is absent.
     */
    public int report_id = 1;
    /**
     * Bit set of ALLOW_* flags, starting as 1 (text only). Parsing replaces it entirely, so JSON
     * with no allow keys gives 0 and every allow method returns false.
     */
    public int rule_id = 1;
    public String name;
    public String icon;
    public String smallIcon;
    public String intro;
    public String event_tag;
    public String place_holder;
    public String preset_text;
    public String hot_topic;
    public int subscribe_count;
    public long insertTime;
    public boolean isVisible;
    public boolean isRecommend;
    public int topic_type;
    public int today_update_count;
    public int total_essay_count;
    public boolean hasEnter;
    public int mShowRanking;
    public long mActivityStartTime;
    public long mActivityEndTime;
    public String mActivityText;
    public SpannableString nameSpan;
    public int order;
    public boolean isSubscribing;
    public long subscribe_time;
    public boolean is_subscribed;
    public boolean is_discovery;
    public String shareTitle;
    public String shareSubTitle;
    public String shareUrl;

    public int isActivity;


    public ChannelItem(int id) {
        this.id = id;
    }

    public void extractFileds(JSONObject json) {
        if (PatchProxy.isSupport(new Object[]{json}, this, changeQuickRedirect, false, 11196, new Class[]{JSONObject.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{json}, this, changeQuickRedirect, false, 11196, new Class[]{JSONObject.class}, Void.TYPE);
        } else if (json != null) {
            this.topic_background = json.optString("background_image", "");
            this.name = json.optString("name", "");
            this.icon = json.optString("icon", "");
            this.smallIcon = json.optString("small_icon", "");
            // Keys read without an explicit fallback get optString's own default, an empty string
            // when the key is missing, and optInt's 0.
            this.intro = json.optString("intro");
            this.subscribe_count = json.optInt("subscribe_count");
            this.event_tag = json.optString("tag", "");
            this.report_id = json.optInt("report_option_id", 1);
            this.place_holder = json.optString("placeholder");
            this.preset_text = json.optString("presettext");
            this.hot_topic = json.optString("hot_topic");
            this.isVisible = json.optBoolean("visible");
            this.isRecommend = json.optBoolean("is_recommend");
            this.today_update_count = json.optInt("today_updates");
            this.total_essay_count = json.optInt("total_updates");
            this.is_subscribed = json.optBoolean("is_my_subscription", false);
            // A value of -1 marks is_activity and show_ranking as absent, distinct from an
            // explicit 0.
            this.isActivity = json.optInt("is_activity", -1);
            this.mActivityText = json.optString("activity_text", "");
            this.mActivityStartTime = json.optLong("activity_start_time", 0);
            this.mActivityEndTime = json.optLong("activity_end_time", 0);
            this.mShowRanking = json.optInt("show_ranking", -1);
            // Each true flag contributes its bit. For example, allow_text and allow_gif true with
            // the others false give 1|0|4|0 = 5, so only allowText and allowImageGif hold.
            this.rule_id = ((JsonCommonParams.optBoolean(json, "allow_text", false) ? 1 : 0) | (JsonCommonParams.optBoolean(json, "allow_text_and_pic", false) ? 2 : 0)) | (JsonCommonParams.optBoolean(json, "allow_gif", false) ? 4 : 0) | (JsonCommonParams.optBoolean(json, "allow_video", false) ? 8 : 0);
            this.shareUrl = json.optString("share_url", "");
            this.shareTitle = json.optString("share_title", "");
            this.shareSubTitle = json.optString("share_sub_title", "");

        }
    }

    /**
     * newOne must not be null. isActivity, the activity times and text, mShowRanking, insertTime,
     * hasEnter, nameSpan, isSubscribing and is_discovery are not copied and keep this item's
     * values.
     */
    public void updateFields(ChannelItem newOne) {
        this.id = newOne.id;
        this.topic_background = newOne.topic_background;
        this.name = newOne.name;
        this.icon = newOne.icon;
        this.smallIcon = newOne.smallIcon;
        this.intro = newOne.intro;
        this.subscribe_count = newOne.subscribe_count;
        this.event_tag = newOne.event_tag;
        this.report_id = newOne.report_id;
        this.place_holder = newOne.place_holder;
        this.preset_text = newOne.preset_text;
        this.hot_topic = newOne.hot_topic;
        this.rule_id = newOne.rule_id;
        this.isVisible = newOne.isVisible;
        this.isRecommend = newOne.isRecommend;
        this.today_update_count = newOne.today_update_count;
        this.total_essay_count = newOne.total_essay_count;
        this.order = newOne.order;
        this.is_subscribed = newOne.is_subscribed;
        this.subscribe_time = newOne.subscribe_time;
        this.topic_type = newOne.topic_type;
        this.shareUrl = newOne.shareUrl;
        this.shareTitle = newOne.shareTitle;
        this.shareSubTitle = newOne.shareSubTitle;
    }

    @Override
    public int compareTo(ChannelItem another) {
        // Larger subscribe_time sorts first, so newer subscriptions lead. Ties fall back to
        // ascending order: with equal times and orders 2 and 5, the 2 comes first.
        if (this.subscribe_time > another.subscribe_time) {
            return -1;
        }
        if (this.subscribe_time < another.subscribe_time) {
            return 1;
        }
        if (this.order < another.order) {
            return -1;
        }
        if (this.order > another.order) {
            return 1;
        }
        return 0;
    }

    /**
     * Each allow method tests one bit of rule_id. With rule_id 5, allowText and allowImageGif are
     * true, while allowImagePic and allowVideo are false.
     */
    public boolean allowText() {
        return 1 == (this.rule_id & 1);
    }

    public boolean allowImagePic() {
        return 2 == (this.rule_id & 2);
    }

    public boolean allowImageGif() {
        return 4 == (this.rule_id & 4);
    }

    public boolean allowVideo() {
        return 8 == (this.rule_id & 8);
    }
}
