/*
 * Describes a topic channel. extractFileds fills it from server JSON, updateFields copies most
 * values from a newer instance, compareTo orders channels by subscription time and then by order,
 * and the allow methods test bits of rule_id. rule_id is a bit mask of the four ALLOW flags and
 * starts as text only until JSON is parsed.
 */
package com.ss.android.essay.base.channel.data;

import android.text.SpannableString;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.JsonCommonParams;

import java.io.Serializable;

import org.json.JSONObject;

public class ChannelItem implements Serializable, Comparable<ChannelItem> {
    public static final int ALLOW_TEXT = 1;
    public static final int ALLOW_TEXT_PIC = 2;
    public static final int ALLOW_GIF = 4;
    public static final int ALLOW_VIDEO = 8;

    /**
     * The mask 0xf covers exactly the four flags 1, 2, 4 and 8.
     */
    public static final int ALLOW_TYPE_MASK = 0xf;

    public static final int TOPIC_PUBLISH = 1;
    public static final int TOPIC_OTHER = 2;

    public static ChangeQuickRedirect changeQuickRedirect;

    public int id;
    public String place_holder;

    public String preset_text;// 预置文本
    public String icon;
    public String smallIcon;
    public String topic_background;
    public String name;
    public boolean hasEnter;//是否进入过本topic
    public String intro;
    public SpannableString nameSpan;
    public boolean is_discovery;
    public String event_tag;
    public int subscribe_count;
    /**
     * A default of 1 matches the fallback used when report_option_id is missing.
     */
    public int report_id = 1;
    public String hot_topic;
    public int rule_id = ALLOW_TEXT;//默认允许文本
    public boolean isVisible;
    public boolean isRecommend;
    public int today_update_count;
    public int total_essay_count;
    public int order;

    public boolean isSubscribing;
    public boolean is_subscribed;
    public long subscribe_time;
    public long insertTime;
    public int topic_type;

    // 话题活动相关字段
    public int isActivity;
    public String mActivityText;
    public long mActivityStartTime;
    public long mActivityEndTime;
    public int mShowRanking;

    public ChannelItem(int id) {
        super();
        this.id = id;
    }

    public void extractFileds(JSONObject jsonObject) {
        // When PatchProxy handles the call, no field is parsed here.
        if (PatchProxy.isSupport(new Object[]{jsonObject}, this, changeQuickRedirect, false, 2444, new Class[]{JSONObject.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{jsonObject}, this, changeQuickRedirect, false, 2444, new Class[]{JSONObject.class}, Void.TYPE);
        } else if (jsonObject != null) {
            // Missing string keys give "", either through the explicit default or through
            // optString's own default.
            topic_background = jsonObject.optString("background_image", "");// topic大图字段
            name = jsonObject.optString("name", "");
            icon = jsonObject.optString("icon", "");
            smallIcon = jsonObject.optString("small_icon", "");
            intro = jsonObject.optString("intro");
            subscribe_count = jsonObject.optInt("subscribe_count");
            event_tag = jsonObject.optString("tag", "");
            report_id = jsonObject.optInt("report_option_id", 1);
            place_holder = jsonObject.optString("placeholder");
            preset_text = jsonObject.optString("presettext");
            hot_topic = jsonObject.optString("hot_topic");
            // Missing boolean keys read as false.
            isVisible = jsonObject.optBoolean("visible");
            isRecommend = jsonObject.optBoolean("is_recommend");
            today_update_count = jsonObject.optInt("today_updates");
            total_essay_count = jsonObject.optInt("total_updates");
            is_subscribed = jsonObject.optBoolean("is_my_subscription", false);

            // 如果JSONObject中没有该字段，就使用-1表示。
            isActivity = jsonObject.optInt("is_activity", -1);
            mActivityText = jsonObject.optString("activity_text", "");
            // Missing activity times read as 0.
            mActivityStartTime = jsonObject.optLong("activity_start_time", 0);
            mActivityEndTime = jsonObject.optLong("activity_end_time", 0);
            // Like is_activity, a missing show_ranking is stored as -1.
            mShowRanking = jsonObject.optInt("show_ranking", -1);

            boolean allowText = JsonCommonParams.optBoolean(jsonObject, "allow_text", false);
            boolean allowPic = JsonCommonParams.optBoolean(jsonObject, "allow_text_and_pic", false);
            boolean allowGif = JsonCommonParams.optBoolean(jsonObject, "allow_gif", false);
            boolean allowVideo = JsonCommonParams.optBoolean(jsonObject, "allow_video", false);
            // Each true flag adds its bit. For example, allow_text and allow_gif alone give 1|4 =
            // 5. With all four false the result is 0, which replaces the ALLOW_TEXT default.
            rule_id = (allowText ? ALLOW_TEXT : 0) | (allowPic ? ALLOW_TEXT_PIC : 0) | (allowGif ? ALLOW_GIF : 0) | (allowVideo ? ALLOW_VIDEO : 0);
        }
    }

    /**
     * Only the fields listed are copied. isActivity, the activity text, times and ranking,
     * hasEnter, isSubscribing, insertTime and nameSpan keep this object's values, and a null
     * argument throws NullPointerException.
     */
    public void updateFields(ChannelItem anotherNewItem) {
        id = anotherNewItem.id;
        topic_background = anotherNewItem.topic_background;
        name = anotherNewItem.name;
        icon = anotherNewItem.icon;
        smallIcon = anotherNewItem.smallIcon;
        intro = anotherNewItem.intro;
        subscribe_count = anotherNewItem.subscribe_count;
        event_tag = anotherNewItem.event_tag;
        report_id = anotherNewItem.report_id;
        place_holder = anotherNewItem.place_holder;
        preset_text = anotherNewItem.preset_text;
        hot_topic = anotherNewItem.hot_topic;
        rule_id = anotherNewItem.rule_id;
        isVisible = anotherNewItem.isVisible;
        isRecommend = anotherNewItem.isRecommend;
        today_update_count = anotherNewItem.today_update_count;
        total_essay_count = anotherNewItem.total_essay_count;
        order = anotherNewItem.order;
        is_subscribed = anotherNewItem.is_subscribed;
        subscribe_time = anotherNewItem.subscribe_time;
        topic_type = anotherNewItem.topic_type;
    }

    @Override
    public int compareTo(ChannelItem another) {
        // A larger subscribe_time sorts first, and equal times fall back to ascending order. For
        // example, times 200 and 100 give -1. With equal times, orders 3 and 5 also give -1.
        return subscribe_time > another.subscribe_time ? -1 :
                subscribe_time < another.subscribe_time ? 1 : order < another.order ?
                        -1 : order > another.order ? 1 : 0;
    }

    public boolean allowText() {
        // Each check masks out one bit. For example, rule_id 5 gives 5&1 = 1, which is true here,
        // while allowImagePic gets 5&2 = 0, which is false.
        return ALLOW_TEXT == (rule_id & ALLOW_TEXT);
    }

    public boolean allowImagePic() {
        return ALLOW_TEXT_PIC == (rule_id & ALLOW_TEXT_PIC);
    }

    public boolean allowImageGif() {
        return ALLOW_GIF == (rule_id & ALLOW_GIF);
    }

    public boolean allowVideo() {
        return ALLOW_VIDEO == (rule_id & ALLOW_VIDEO);
    }
}
