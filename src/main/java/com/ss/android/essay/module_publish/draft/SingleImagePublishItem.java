/*
 * Image-list draft built from exactly one media entry. The entry is wrapped in a one-element list
 * before the parent constructor copies it; validation and storage are inherited unchanged.
 */
package com.ss.android.essay.module_publish.draft;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_publish.ChannelSummary;

import java.util.ArrayList;
import java.util.List;

public class SingleImagePublishItem extends ImageListPublishItem {
    public static ChangeQuickRedirect changeQuickRedirect = null;
    /**
     * Static so it can run inside the super call, before the instance exists. A null media still
     * becomes a one-element list holding null.
     */
    private static List<ChannelSummary> toList(ChannelSummary media) {
        if (PatchProxy.isSupport(new Object[]{media}, null, changeQuickRedirect, true, 5558, new Class[]{ChannelSummary.class}, List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[]{media}, null, changeQuickRedirect, true, 5558, new Class[]{ChannelSummary.class}, List.class);
        }
        List<ChannelSummary> mediaList = new ArrayList<>(1);
        mediaList.add(media);
        return mediaList;
    }

    public SingleImagePublishItem(
            String text, ChannelSummary media, int channelId, String channelName,
            int ruleId, int topicType) {
        super(text, toList(media), channelId, channelName, ruleId, topicType);
    }
}
