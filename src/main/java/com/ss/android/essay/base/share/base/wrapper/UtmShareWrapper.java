/*
 * Presents a share model whose URL carries UTM tracking parameters for one share channel, while
 * every other field is forwarded to the source model. The constructor stores the source and the
 * channel and calls buildUrl once, which computes shareUrl. getShareUrl then returns that stored
 * value, so a later change to the source URL appears only after buildUrl is called again. The
 * forwarding getters check PatchProxy first, as in the other wrappers; getShareUrl has no such
 * check and returns the field directly.
 */
package com.ss.android.essay.base.share.base.wrapper;

import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.share.core.channel.ShareChannel;
import com.ss.android.share.core.model.BaseShareModel;
import com.ss.android.share.core.model.ShareModel;

public class UtmShareWrapper extends BaseShareModel {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Target channel; only five values get a named utm_source, and any other, including null, gets
     * an empty string.
     */
    private ShareChannel channel = null;
    /**
     * Source model; must be non-null, since the constructor's buildUrl call reads its URL straight
     * away.
     */
    private ShareModel info = null;
    /**
     * Tagged URL built by buildUrl; stays null when the source URL is null or empty.
     */
    private String shareUrl;

    public UtmShareWrapper(ShareModel info, ShareChannel channel) {
        this.info = info;
        this.channel = channel;
        // Must run after both fields are set, since it reads info and channel.
        buildUrl();
    }

    // Appends UTM tracking parameters naming the target channel to the wrapped share URL
    public void buildUrl() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4968, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4968, new Class[0], Void.TYPE);
        } else if (!StringUtils.isEmpty(this.info.getShareUrl())) {
            String channelStr = "";
            // Compared by reference to the enum constants; WEIBO, for example, gives utm_source
            // "weibo".
            if (this.channel == ShareChannel.WEIXIN) {
                channelStr = "weixin";
            } else if (this.channel == ShareChannel.WEIXIN_MOMENTS) {
                channelStr = "weixin_moments";
            } else if (this.channel == ShareChannel.QQ) {
                channelStr = "qq";
            } else if (this.channel == ShareChannel.QZONE) {
                channelStr = "qzone";
            } else if (this.channel == ShareChannel.WEIBO) {
                channelStr = "weibo";
            }
            // Starts from the source URL on each call, not from shareUrl, so calling buildUrl
            // twice does not stack the parameters.
            UrlBuilder builder = new UrlBuilder(this.info.getShareUrl());
            builder.addParam("utm_source", channelStr);
            // Campaign and medium are the same for every channel and only utm_source varies; a
            // WEIXIN share, for instance, gets utm_source weixin, utm_campaign client_share and
            // utm_medium android.
            builder.addParam("utm_campaign", "client_share");
            builder.addParam("utm_medium", "android");
            this.shareUrl = builder.toString();
        }
    }

    @Override
    public String getShareUrl() {
        // Plain field read with no PatchProxy check, so a registered patch cannot replace this
        // getter.
        return this.shareUrl;
    }

    @Override
    public boolean isShareEnabled() {
        // From here on each getter forwards to info unchanged after its PatchProxy check.
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4969, new Class[0], Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4969, new Class[0], Boolean.TYPE)).booleanValue() : this.info.isShareEnabled();
    }

    @Override
    public boolean isImageShare() {
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4970, new Class[0], Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4970, new Class[0], Boolean.TYPE)).booleanValue() : this.info.isImageShare();
    }

    @Override
    public String getTitle() {
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4971, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4971, new Class[0], String.class) : this.info.getTitle();
    }

    @Override
    public String getText() {
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4972, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4972, new Class[0], String.class) : this.info.getText();
    }

    @Override
    public String getDescription() {
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4973, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4973, new Class[0], String.class) : this.info.getDescription();
    }

    @Override
    public byte[] getImageData() {
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4974, new Class[0], byte[].class) ? (byte[]) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4974, new Class[0], byte[].class) : this.info.getImageData();
    }

    @Override
    public String getImageUrl() {
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4975, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4975, new Class[0], String.class) : this.info.getImageUrl();
    }

    @Override
    public String getImagePath() {
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4976, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4976, new Class[0], String.class) : this.info.getImagePath();
    }

    @Override
    public byte[] getThumbData() {
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4977, new Class[0], byte[].class) ? (byte[]) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4977, new Class[0], byte[].class) : this.info.getThumbData();
    }

    @Override
    public String getThumbUrl() {
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4978, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4978, new Class[0], String.class) : this.info.getThumbUrl();
    }

    @Override
    public long getShareId() {
        // The share id comes straight from the source; the UTM parameters change only the URL.
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4979, new Class[0], Long.TYPE) ? ((Long) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4979, new Class[0], Long.TYPE)).longValue() : this.info.getShareId();
    }
}
