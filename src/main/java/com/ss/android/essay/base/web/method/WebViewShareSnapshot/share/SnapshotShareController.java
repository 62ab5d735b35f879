/*
 * Drives sharing of a web snapshot from the share panel. The constructor takes the image and
 * callback from ShareData and fills the inherited shareHandler, shareCallback and imEnabled
 * fields. doShare picks a route per channel: clipboard plus app launch for WEIXIN, image plus text
 * for WEIXIN_TIMELINE, clipboard plus text intent for QQ, text intent for QZONE, and
 * ChannelShareDispatcher for any other channel. Each route's boolean goes to the
 * ShareActionListener when one is set.
 */
package com.ss.android.essay.base.web.method.WebViewShareSnapshot.share;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.app.TimelineShareHelper;
import com.ss.android.essay.base.share.base.WeixinEntry;
import com.ss.android.essay.base.share.base.im.ShareChannels;
import com.ss.android.essay.base.share.base.controller.BaseShareController;
import com.ss.android.essay.basemodel.essay.utils.ClipboardUtils;
import com.ss.android.share.core.channel.ShareChannel;

import java.util.Map;

/**
 * 截图分享控制器
 */
public class SnapshotShareController extends BaseShareController {

    public static ChangeQuickRedirect changeRedirect;
    private ShareData shareData;
    /**
     * Share texts for each channel; the DEFAULT entry is the fallback when a channel's own entry
     * is missing or empty. It must be non-null, since doShare reads it for every channel.
     */
    private Map<ShareChannel, String> shareTexts;
    private ChannelShareDispatcher dispatcher;
    private ShareActionListener listener;
    /** The snapshot picture, also kept as the controller's share handler. */
    private SnapshotImage shareImage;

    public SnapshotShareController(Activity act, ShareData shareData, boolean mImEnabled,
                                   Map<ShareChannel, String> shareText, ShareActionListener listener) {
        super(act);
        this.shareData = shareData;
        // getShareImage decodes the snapshot file here, so ShareData.setText must already hold the
        // path.
        shareImage = this.shareData.getShareImage();
        shareHandler = shareImage;
        shareCallback = this.shareData.getShareCallback();
        imEnabled = mImEnabled;
        shareTexts = shareText;
        dispatcher = new ChannelShareDispatcher();
        this.listener = listener;
    }

    @Override
    public boolean doShare(ShareChannel channel) {
        boolean res = false;
        if (PatchProxy.isSupport(new Object[]{channel}, this, changeRedirect, false, 1386, new Class[]{ShareChannel.class}, Boolean.TYPE)) {
            res = (boolean) PatchProxy.accessDispatch(new Object[]{channel}, this, changeRedirect, false, 1386, new Class[]{ShareChannel.class}, Boolean.TYPE);
        } else {
            // Runs for every channel, before any route is chosen.
            WeixinEntry.sendWeixinEntry(channel);
            String share_text = shareTexts.get(ShareChannel.DEFAULT);
            if (channel == ShareChannel.WEIXIN) {
                String weixin_text = shareTexts.get(ShareChannel.WEIXIN);
                weixin_text = TextUtils.isEmpty(weixin_text) ? share_text : weixin_text;
                // The WEIXIN text travels only through the clipboard, because openApp just opens
                // the app's main screen; the toast is shown even when the launch fails.
                ClipboardUtils.copyText(getActivity(), "", weixin_text);
                res = SystemShareHelper.openApp(activity, SystemShareHelper.PLATFORM.WeiXin);
                Toast.makeText(activity, R.string.copy_tip, Toast.LENGTH_SHORT).show();
                EventTracker.getInstance().onEvent(getActivity(), "share_red_packet_activity", getPopName(channel));
            } else if (channel == ShareChannel.WEIXIN_TIMELINE) {
                String weixin_timeline_text = shareTexts.get(ShareChannel.WEIXIN_TIMELINE);
                weixin_timeline_text = TextUtils.isEmpty(weixin_timeline_text) ? share_text : weixin_timeline_text;
                // Only this route sends the image file itself, using the path SnapshotImage kept.
                res = TimelineShareHelper.shareImage(activity, shareImage.getImagePath(), weixin_timeline_text);
                EventTracker.getInstance().onEvent(getActivity(), "share_red_packet_activity", getPopName(channel));
            } else if (channel == ShareChannel.QQ) {
                String qq_text = shareTexts.get(ShareChannel.QQ);
                qq_text = TextUtils.isEmpty(qq_text) ? share_text : qq_text;
                Toast.makeText(activity, R.string.copy_tip, Toast.LENGTH_SHORT).show();
                ClipboardUtils.copyText(getActivity(), "", qq_text);
                res = SystemShareHelper.shareText(activity, qq_text,
                        SystemShareHelper.PLATFORM.QQ);
                EventTracker.getInstance().onEvent(getActivity(), "share_red_packet_activity", getPopName(channel));
            } else if (channel == ShareChannel.QZONE) {
                String qzone_text = shareTexts.get(ShareChannel.QZONE);
                qzone_text = TextUtils.isEmpty(qzone_text) ? share_text : qzone_text;
                res = SystemShareHelper.shareText(activity, qzone_text,
                        SystemShareHelper.PLATFORM.QZone);
                EventTracker.getInstance().onEvent(getActivity(), "share_red_packet_activity", getPopName(channel));
            } else {
                // Channels outside the four above go to the dispatcher with the snapshot image as
                // content and no Handler, and no event is tracked for them.
                res = dispatcher.dispatch(activity, channel, shareImage, null);
            }
            // For the SystemShareHelper routes, true only means the target app was started.
            if (listener != null) {
                listener.onShareResult(channel, res);
            }
        }
        return res;
    }

    @Override
    public boolean isAvailable(ShareChannel channel) {
        // Every channel except DEFAULT and ShareChannels.imChannel reports available.
        return channel != ShareChannel.DEFAULT && channel != ShareChannels.imChannel;
    }

    public interface ShareActionListener {
        void onShareResult(ShareChannel channel, boolean res);
    }
}
