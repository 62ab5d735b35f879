/*
 * Implements ChannelProvider by handing both methods to EssayAppUtils static helpers after the
 * usual Robust patch check.
 */
package com.ss.android.essay.base.publish;

import android.app.Activity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.app.EssayAppUtils;
import com.ss.android.essay.basemodel.essay.channel.ChannelItem;
import com.ss.android.essay.mi_publish.ChannelProvider;
import com.ss.android.essay.mi_publish.ChannelSummary;

import java.util.List;

public class TopicDelegate implements ChannelProvider {
    public static ChangeQuickRedirect changeRedirect;

    @Override
    public String getChannelName(Activity activity, ChannelItem channelItem) {
        if (PatchProxy.isSupport(new Object[]{activity, channelItem}, this, changeRedirect, false, 2494, new Class[]{Activity.class, ChannelItem.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{activity, channelItem}, this, changeRedirect, false, 2494, new Class[]{Activity.class, ChannelItem.class}, String.class);
        }
        // Returns whatever getUgcBarLimitText produces for this activity and item; no other name
        // lookup happens here.
        return EssayAppUtils.getUgcBarLimitText(activity, channelItem);
    }

    @Override
    public int getChannelCount(List<ChannelSummary> previews) {
        if (PatchProxy.isSupport(new Object[]{previews}, this, changeRedirect, false, 2495, new Class[]{List.class}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{previews}, this, changeRedirect, false, 2495, new Class[]{List.class}, Integer.TYPE)).intValue();
        }
        // The int returned is the result of getPublishMediaType over the previews, not the list's
        // length, so it need not equal previews.size().
        return EssayAppUtils.getPublishMediaType(previews);
    }
}
