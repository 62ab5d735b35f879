/*
 * Shares an essay on one channel and reports the outcome. doShare stops essays marked
 * non-shareable with a toast. Otherwise it logs an event tagged with an anonymous flag, sends an
 * item action for channels that isSupported accepts, and forwards the channel to WeixinEntry. Only
 * for channels where isImageShareable holds does it run the share through statsHelper. The boolean
 * result goes to the optional ShareCallback and is also returned to the caller.
 */
package com.ss.android.essay.base.share.essay;

import android.app.Activity;
import android.widget.Toast;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.share.core.content.ShareContent;
import com.ss.android.share.core.channel.ShareChannel;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.share.base.WeixinEntry;
import com.ss.android.essay.base.share.base.controller.BaseShareController;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.share.ShareCallback;
import com.ss.android.sdk.app.DiggBuryController;

/**
 * <tt>EssayShareHandler</tt> handles the share actions defined in
 * {@link ShareDataSource}.
 */
public class EssayShareHandler extends BaseShareController {

    public static ChangeQuickRedirect changeRedirect;

    private final Essay essay;
    private final ShareCallback listener;
    private final DiggBuryController shareHelper;
    private final boolean anonymous;

    public EssayShareHandler(Activity activity, ShareContent sc, Essay e,
            ShareCallback listener) {
        // The share is non-anonymous by default.
        this(activity, sc, e, listener, false);
    }

    public EssayShareHandler(Activity activity, ShareContent sc, Essay essay,
            ShareCallback listener, boolean anonymous) {
        super(activity);
        // The ShareContent goes into the inherited shareCallback field, which is later passed to
        // statsHelper.share.
        this.shareCallback = sc;
        this.essay = essay;
        this.listener = listener;
        shareHelper = new DiggBuryController(activity, AppData.inst());
        this.anonymous = anonymous;
    }

    @Override
    public boolean doShare(ShareChannel ch) {
        if (PatchProxy.isSupport(new Object[] { ch }, this, changeRedirect,
                false, 5021, new Class[] { ShareChannel.class }, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[] { ch },
                    this, changeRedirect, false, 5021, new Class[] {
                            ShareChannel.class }, Boolean.TYPE)).booleanValue();
        }

        boolean ret = false;
        // A non-shareable essay returns false without logging, sending or notifying the listener.
        if (!essay.mCanShare) {
            Toast.makeText(getActivity(), R.string.ugc_safe_content_share_notice,
                    Toast.LENGTH_SHORT).show();
        } else {

            long extraJson;
            // The anonymous flag becomes the event's extra value: 1 when set, 0 otherwise.
            if (anonymous) {
                extraJson = 1;
            } else {
                extraJson = 0L;
            }

            EventTracker.getInstance().onEvent(getActivity(), "xiangping", getPopName(ch),
                    essay.mItemId, extraJson);
            if (isSupported(ch)) {
                shareHelper.sendItemAction(getChannelId(ch), essay);
            }
            WeixinEntry.sendWeixinEntry(ch);

            // On channels that fail isImageShareable, ret stays false even though the event and
            // the item action were already sent.
            if (isImageShareable(ch)) {
                ret = statsHelper.share(activity, ch, shareCallback, null);
            }

            // The listener receives the same value the method returns.
            if ((listener != null)) {
                listener.onShareResult(ret);
            }
        }
        return ret;
    }

}
