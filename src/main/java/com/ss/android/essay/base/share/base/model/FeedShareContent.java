/*
 * Base share model for feed items. Its texts come from a ShareTexts built on the application
 * context. Thumbnail data, URL and path come from a ShareThumbHelper built with the channel string
 * and the icon type. The feed title is a local image path looked up through ImageCacheUtils. The
 * icon type, fixed at construction, also decides isGif. Every overridden getter except isGif first
 * checks for a Robust redirect and returns that result when one applies.
 */
package com.ss.android.essay.base.share.base.model;

import android.content.Context;

import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.share.base.ShareTexts;
import com.ss.android.essay.base.share.base.controller.ShareThumbHelper;
import com.ss.android.essay.baseview.feed.media.ImageCacheUtils;
import com.ss.android.share.sdk.model.BaseShareModel;

public abstract class FeedShareContent extends BaseShareModel {
	public static ChangeQuickRedirect changeRedirect;
	private final Context appContext;
	private String channel;
	private String cachedTitle;
	private com.ss.android.essay.base.share.base.controller.ShareThumbHelper.AdditionIconType iconType;
	private final ShareThumbHelper thumbHelper;
	private final ShareTexts shareTexts;

	public FeedShareContent(Context context, String channel, ShareThumbHelper.AdditionIconType iconType) {
		// Keeping the application context rather than the one passed in means the model does not
		// hold on to an activity. A null context throws NullPointerException before ShareTexts can
		// check it.
		this.appContext = context.getApplicationContext();
		this.shareTexts = new ShareTexts(this.appContext);
		this.channel = channel;
		this.iconType = iconType;
		// The helper gets the channel string where SimpleShareContent passes an image URL, and the
		// same icon type that isGif reads.
		this.thumbHelper = new ShareThumbHelper(this.appContext, this.channel, this.iconType);
	}

	@Override
	public String getFeedTitle() {
		if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 4955, new Class[0], String.class)) {
			return (String) PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 4955, new Class[0], String.class);
		}
		// Computed once and cached
		if (StringUtils.isEmpty(this.cachedTitle)) {
			// The lookup repeats on each call while the cached value is null or empty, so an empty
			// result is never kept.
			this.cachedTitle = ImageCacheUtils.getLocalImagePath(this.appContext, this.channel);
		}
		return this.cachedTitle;
	}

	@Override
	public boolean isGif() {
		// Comparing with == is enough for an enum constant; a null icon type gives false.
		return this.iconType == com.ss.android.essay.base.share.base.controller.ShareThumbHelper.AdditionIconType.GIF;
	}

	@Override
	public String getAppName() {
		if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 4956, new Class[0], String.class)) {
			return (String) PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 4956, new Class[0], String.class);
		}
		return this.shareTexts.getAppName();
	}

	@Override
	public String getMainTitle() {
		if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 4957, new Class[0], String.class)) {
			return (String) PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 4957, new Class[0], String.class);
		}
		return this.shareTexts.getMainTitle();
	}

	@Override
	public String getSubTitle() {
		if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 4958, new Class[0], String.class)) {
			return (String) PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 4958, new Class[0], String.class);
		}
		return this.shareTexts.getSubTitle();
	}

	@Override
	public byte[] getThumbBytes() {
		if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 4959, new Class[0], byte[].class)) {
			return (byte[]) PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 4959, new Class[0], byte[].class);
		}
		return this.thumbHelper.getThumbData();
	}

	@Override
	public String getThumbUrl() {
		if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 4960, new Class[0], String.class)) {
			return (String) PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 4960, new Class[0], String.class);
		}
		return this.thumbHelper.getShareUrl();
	}

	@Override
	public String getThumbPath() {
		if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 4961, new Class[0], String.class)) {
			return (String) PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 4961, new Class[0], String.class);
		}
		return this.thumbHelper.getTitle();
	}
}
