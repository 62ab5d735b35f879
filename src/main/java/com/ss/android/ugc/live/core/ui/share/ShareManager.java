/*
 * Drives sharing a live room from an activity. The constructor prepares three contents with text
 * from string resources: one for WeChat moments, one for Weibo, and one shared by WeChat, QQ and
 * QZone. It also builds a ShareDispatcher set up with the activity. share sets the channel label
 * on the content it picks, shares it through the platform's channel, optionally posts the result
 * to a Handler and then logs a share event. buildShareUrl is the static link builder that
 * ShareContent calls for its target URL.
 */
package com.ss.android.ugc.live.core.ui.share;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.user.profile.CurrentUserManager;
import com.ss.android.share.channel.SharePlatform;
import com.ss.android.ugc.live.core.ui.R;
import com.ss.android.ugc.live.core.ui.app.LiveSdkManager;

import java.util.HashMap;
import java.util.Map;

public class ShareManager {
    /**
     * The code sent in arg1 for each platform: 1 WeChat, 2 moments, 3 QQ, 4 Weibo, 5 QZone.
     */
    private static Map<SharePlatform, Integer> channelCodes = new HashMap<SharePlatform, Integer>();
    private final ShareDispatcher dispatcher;
    private final ShareContent weixinContent;
    private final ShareContent weixinMomentsContent;
    private final RoomShareContent weiboContent;
    private final Room room;
    private final Activity activity;

    public ShareManager(Room room, Activity activity) {
        this.room = room;
        this.activity = activity;
        // The literal "TA" is used when the room has no owner; otherwise the owner's nickname is
        // formatted into each description.
        String userName = "TA";
        if (this.room.getOwner() == null) {
        } else {
            userName = this.room.getOwner().getNickName();
        }
        weixinContent = new ShareContent(activity, room, activity.getString(R.string.share_title_normal), activity.getString(R.string.share_desc_normal_format, new Object[]{userName}));
        weixinMomentsContent = new ShareContent(activity, room, activity.getString(R.string.share_desc_weixin_circle_format, new Object[]{userName}), activity.getString(R.string.share_desc_weixin_circle_format, new Object[]{userName}));
        weiboContent = new WeiboShareContent(activity, room, activity.getString(R.string.share_title_normal), activity.getString(R.string.share_desc_weibo_format, new Object[]{userName}));
        // ShareParams supplies the app credentials and the image cache directory taken from this
        // activity.
        dispatcher = new ShareDispatcher(new ShareParams().withActivity(activity));
    }

    public boolean share(SharePlatform platform) {
        return share(platform, null);
    }

    public boolean share(SharePlatform platform, Handler listener){
        long roomId = 0;
        boolean ret;
        if (platform == ShareChannel.WEIBO) {
            weiboContent.setSource("weibo");
            ret = dispatcher.getChannelHandler(ShareChannel.WEIBO).share(weiboContent, listener);
            if (weiboContent != null) {
                roomId = weiboContent.getId();
            }

        } else if (platform == ShareChannel.WEIXIN_MOMENTS) {
            weixinMomentsContent.setChannel("weixin_moments");
            ret = dispatcher.getChannelHandler(ShareChannel.WEIXIN_MOMENTS).share(weixinMomentsContent,
                    listener);
            if (weixinMomentsContent != null) {
                roomId = weixinMomentsContent.getItemId();
            }
        } else {
            // WeChat, QQ and QZone share one content object, so its channel is overwritten on each
            // share. For example, sharing to QQ sets "mobile_qq", which buildShareUrl turns into
            // utm_source=qq.
            if (platform == ShareChannel.WEIXIN) {
                weixinContent.setChannel("weixin");
            } else if (platform == ShareChannel.QQ) {
                weixinContent.setChannel("mobile_qq");
            } else if (platform == ShareChannel.QZONE) {
                weixinContent.setChannel("qzone");
            }

            ret = dispatcher.getChannelHandler(platform).share(weixinContent, listener);
            if (weixinContent != null) {
                roomId = weixinContent.getItemId();
            }
        }

        // The listener gets what 1 on success or -1 on failure, the room id as a Long in obj, and
        // the platform code in arg1. For example, a successful Weibo share posts what 1 and arg1
        // 4.
        if (listener != null) {
            Message msg = listener.obtainMessage(ret ? 1 : -1, Long.valueOf(roomId));
            msg.arg1 = channelCodes.get(platform).intValue();
            listener.sendMessage(msg);
        }
        // The share event is logged whether or not the share succeeded, with the room id as label
        // and the live entry source as value.
        int isLive = LiveSdkManager.inst().getLiveEntryFrom();
        MobClickCombiner.onEvent(activity, "share", platform.name, roomId, isLive);
        return ret;
    }

    public boolean isShareReady(SharePlatform platform) {
        return dispatcher.getChannelHandler(platform).isAvailable();
    }


    static {
        channelCodes.put(ShareChannel.WEIXIN, 1);
        channelCodes.put(ShareChannel.WEIXIN_MOMENTS, 2);
        channelCodes.put(ShareChannel.QQ, 3);
        channelCodes.put(ShareChannel.WEIBO, 4);
        channelCodes.put(ShareChannel.QZONE, 5);
    }

    /**
     * Returns an empty string when the context or room is null or the room has no share URL.
     * Otherwise it appends the current user id, the device id, the channel as tt_from and as
     * utm_source (qq for mobile_qq), and the fixed campaign parameters.
     */
    public static String buildShareUrl(Context context, Room room, String channel) {
        String url;
        if (context == null || room == null || StringUtils.isEmpty(room.getShareUrl())) {
            url = "";
            return url;
        } else {
            UrlBuilder builder = new UrlBuilder(room.getShareUrl());
            builder.addParam("share_ht_uid", CurrentUserManager.getInstance().getUserId());
            builder.addParam("did", AppLog.getDeviceId());
            builder.addParam("utm_medium", "neihan_android");
            builder.addParam("tt_from", channel);
            // channel must not be null here, since equals is called on it; ShareContent starts it
            // as an empty string.
            if (channel.equals("mobile_qq")) {
                builder.addParam("utm_source", "qq");
            } else {
                builder.addParam("utm_source", channel);
            }
            builder.addParam("utm_campaign", "client_share");
            builder.addParam("utm_medium", "android");

            url = builder.toString();
            return url;
        }

    }

}
