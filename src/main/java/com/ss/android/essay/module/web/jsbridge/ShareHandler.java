/*
 * Answers a web page's share request through ShareAction. It checks for an Activity and a url,
 * builds a ShareInfo from the params, and then either opens the share panel or shares straight to
 * one channel picked by channelOf. The result's code tells the page whether that step took place.
 */
package com.ss.android.essay.module.web.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ies.web.jsbridge.BridgeMethod;
import com.bytedance.ies.web.jsbridge.BridgeMessage;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.share.action.ShareAction;
import com.ss.android.essay.base.share.base.more.MoreActionDialog;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.sdk.data.ShareInfo;
import com.ss.android.share.core.channel.ShareChannel;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * The page's "share" call: shares what the page gives (title, desc, image, url) to the named
 * platform, or, with no platform, through the share panel. Answers code 1 when the share went to
 * a channel or the panel opened, 0 otherwise.
 */
public class ShareHandler implements BridgeMethod {
    /**
     * Held weakly, so this handler does not keep the page's screen alive.
     */
    private final WeakReference<Context> contextRef;
    private final BaseAppData appData;

    public ShareHandler(WeakReference<Context> contextRef, BaseAppData appData) {
        this.contextRef = contextRef;
        this.appData = appData;
    }

    /**
     * Matches exact, case-sensitive names; anything else, such as Weixin or an empty string, gives
     * null.
     */
    static ShareChannel channelOf(String platform) {
        if ("weixin".equals(platform)) {
            return ShareChannel.WEIXIN;
        }
        if ("weixin_moments".equals(platform)) {
            return ShareChannel.WEIXIN_MOMENTS;
        }
        if ("qq".equals(platform)) {
            return ShareChannel.QQ;
        }
        if ("qzone".equals(platform)) {
            return ShareChannel.QZONE;
        }
        if ("weibo".equals(platform)) {
            return ShareChannel.WEIBO;
        }
        return null;
    }

    @Override
    public void call(BridgeMessage msg, JSONObject result) throws Exception {
        Context context = contextRef != null ? contextRef.get() : null;
        JSONObject params = msg.params;
        // ShareAction needs an Activity, and a share without a url is refused; in these cases code
        // 0 is answered.
        if (!(context instanceof Activity) || params == null || TextUtils.isEmpty(params.optString("url"))) {
            result.put("code", 0);
            return;
        }
        // optString gives an empty string for a missing key, so an absent title, desc or image
        // becomes empty text.
        ShareInfo info = new ShareInfo(params.optString("title"), params.optString("desc"),
                params.optString("image"), params.optString("url"), false);
        info.setShareUrl(params.optString("url"));
        ShareAction action = new ShareAction((Activity) context, info, "web");
        String platform = params.optString("platform");
        boolean ok;
        if (TextUtils.isEmpty(platform)) {
            MoreActionDialog dialog = new MoreActionDialog(context, R.style.more_action_dialog);
            dialog.setActionListener(null);
            action.show(dialog);
            // Opening the panel counts as success even if the user then shares nothing.
            ok = true;
        } else {
            ShareChannel channel = channelOf(platform);
            // An unknown platform name answers 0 without calling share.
            ok = channel != null && action.share(channel);
        }
        result.put("code", ok ? 1 : 0);
    }
}
