/*
 * Base draft holding text and channel data, whose validation requires a minimum number of letters.
 * Empty or null text and channel name are stored as "", and there are no setters, so those getters
 * never return null. Subclasses add media and replace validate.
 */
package com.ss.android.essay.module_publish.draft;

import android.content.Context;
import android.util.Pair;

import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.module_publish.R;

public class TextPublishItem implements PublishItem {
    public static ChangeQuickRedirect changeQuickRedirect = null;
    private String text;
    private int channelId;
    private String channelName;
    private int ruleId;
    private int topicType;

    /**
     * channelId, ruleId and topicType are stored as given, with no range check.
     */
    public TextPublishItem(String text, int channelId, String channelName, int ruleId, int topicType) {
        if (StringUtils.isEmpty(text)) {
            this.text = "";
        } else {
            this.text = text;
        }
        if (StringUtils.isEmpty(channelName)) {
            this.channelName = "";
        } else {
            this.channelName = channelName;
        }
        this.channelId = channelId;
        this.ruleId = ruleId;
        this.topicType = topicType;
    }

    @Override
    public Pair<Boolean, String> validate(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 5574, new Class[]{Context.class}, Pair.class)) {
            return (Pair) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 5574, new Class[]{Context.class}, Pair.class);
        }
        Pair<Boolean, String> result;
        int count = 0;
        // Counts, after trimming, only characters StringUtils.isChinese accepts and ASCII letters;
        // digits, spaces and punctuation don't count. Fewer than five fails. Example: "ab 12 c"
        // counts 3 and fails, while "Hello!" counts 5 and passes.
        char[] textChars = text.trim().toCharArray();
        for (char c : textChars) {
            if (StringUtils.isChinese(c) || 'A' <= c && c <= 'Z' || 'a' <= c && c <= 'z') {
                count++;
            }
        }
        result = count < 5 ? Pair.create(false, context.getString(R.string.toast_publish_less_word)) : Pair.create(true, "");
        return result;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public int getChannelId() {
        return channelId;
    }

    @Override
    public String getChannelName() {
        return channelName;
    }

    @Override
    public int getRuleId() {
        return ruleId;
    }

    @Override
    public int getTopicType() {
        return topicType;
    }
}
