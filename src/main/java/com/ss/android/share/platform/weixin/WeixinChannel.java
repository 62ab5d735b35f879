package com.ss.android.share.platform.weixin;

import android.content.Context;

import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.share.base.WeixinEntry;
import com.ss.android.share.core.model.ShareModel;
import com.ss.android.share.platform.PlatformChannel;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares to a WeChat chat through the WeChat open SDK: a link as a web page card, an image
 * share as a picture, else the text. The request's transaction is the app's pending WeChat entry
 * (WeixinEntry), by which WXEntryActivity knows WeChat's answer to it.
 */
public class WeixinChannel extends PlatformChannel {

    private final IWXAPI api;

    public WeixinChannel(Context context, String appId) {
        api = context == null ? null : WXAPIFactory.createWXAPI(context, appId, true);
        if (api != null) {
            api.registerApp(appId);
        }
    }

    protected int getScene() {
        return SendMessageToWX.Req.WXSceneSession;
    }

    @Override
    public boolean isAvailable() {
        return api != null && api.isWXAppInstalled();
    }

    @Override
    protected boolean send(ShareModel model) {
        WXMediaMessage message = new WXMediaMessage();
        String url = model.getShareUrl();
        if (model.isImageShare()) {
            WXImageObject image = model.getImageData() != null
                    ? new WXImageObject(model.getImageData()) : new WXImageObject();
            if (model.getImageData() == null) {
                image.setImagePath(model.getImagePath());
            }
            message.mediaObject = image;
        } else if (url != null && url.length() > 0) {
            message.mediaObject = new WXWebpageObject(url);
        } else {
            message.mediaObject = new WXTextObject(model.getText());
        }
        // the text, else the title (the quiz's invite gives no text)
        message.title = model.getText() != null && model.getText().length() > 0 ? model.getText() : model.getTitle();
        message.description = model.getDescription();
        message.thumbData = model.getThumbData();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        WeixinEntry entry = AppData.inst().getWeinxinEntry();
        req.transaction = entry != null ? entry.entryId
                : "share" + message.mediaObject.type() + "_" + System.currentTimeMillis();
        req.message = message;
        req.scene = getScene();
        return api.sendReq(req);
    }
}
