/*
 * Base share model with fixed texts. The title, main title and subtitle passed in are kept, and an
 * empty main title or subtitle falls back to the default from ShareTexts. Thumbnails come from a
 * ShareThumbHelper built with the default image URL and no icon type. getThumbBytes reads the
 * helper's thumb data, while getThumbData reads its default thumb data. Patched getters first
 * check for a Robust redirect.
 */
package com.ss.android.essay.base.share.base.model;

import android.content.Context;

import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.share.base.ShareTexts;
import com.ss.android.essay.base.share.base.controller.ShareThumbHelper;
import com.ss.android.share.sdk.model.SimpleShareModel;

public abstract class SimpleShareContent extends SimpleShareModel {
	public static ChangeQuickRedirect changeRedirect;
	private final Context appContext;
	private final String mainTitle;
	private final String subTitle;
	private final String title;
	private final ShareThumbHelper thumbHelper;
	private final ShareTexts shareTexts;

	public SimpleShareContent(Context context, String title, String mainTitle, String subTitle, String defaultImageUrl) {
		// Only the application context is kept, so the model does not hold an activity. A null
		// context throws NullPointerException here.
		this.appContext = context.getApplicationContext();
		this.shareTexts = new ShareTexts(this.appContext);
		this.mainTitle = mainTitle;
		this.subTitle = subTitle;
		this.title = title;
		// The icon type is fixed to NONE, unlike FeedShareContent, which passes its own.
		this.thumbHelper = new ShareThumbHelper(this.appContext, defaultImageUrl, ShareThumbHelper.AdditionIconType.NONE);
	}

	@Override
	public String getTitle() {
		return this.title;
	}

	@Override
	public boolean isVideo() {
		return false;
	}

	@Override
	public String getAppName() {
		if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 4948, new Class[0], String.class)) {
			return (String) PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 4948, new Class[0], String.class);
		}
		return this.shareTexts.getAppName();
	}

	@Override
	public String getMainTitle() {
		if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 4949, new Class[0], String.class)) {
			return (String) PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 4949, new Class[0], String.class);
		}
		// For example, a null or empty mainTitle argument yields the ShareTexts main title. That
		// is either the registered title or the default_essay_title resource.
		return StringUtils.isEmpty(this.mainTitle) ? this.shareTexts.getMainTitle() : this.mainTitle;
	}

	@Override
	public String getSubTitle() {
		if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 4950, new Class[0], String.class)) {
			return (String) PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 4950, new Class[0], String.class);
		}
		// Same fallback as getMainTitle, using the subtitle texts.
		return StringUtils.isEmpty(this.subTitle) ? this.shareTexts.getSubTitle() : this.subTitle;
	}

	@Override
	public byte[] getThumbBytes() {
		if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 4951, new Class[0], byte[].class)) {
			return (byte[]) PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 4951, new Class[0], byte[].class);
		}
		return this.thumbHelper.getThumbData();
	}

	@Override
	public String getThumbUrl() {
		if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 4952, new Class[0], String.class)) {
			return (String) PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 4952, new Class[0], String.class);
		}
		return this.thumbHelper.getShareUrl();
	}

	@Override
	public String getThumbPath() {
		if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 4953, new Class[0], String.class)) {
			return (String) PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 4953, new Class[0], String.class);
		}
		return this.thumbHelper.getTitle();
	}

	@Override
	public byte[] getThumbData() {
		if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 4954, new Class[0], byte[].class)) {
			return (byte[]) PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 4954, new Class[0], byte[].class);
		}
		// Returns the helper's default thumb data, not the data that getThumbBytes returns.
		return this.thumbHelper.getDefaultThumbData();
	}

	/**
	 * Exposes this model's ShareTexts, so callers read the same defaults it falls back to.
	 */
	public ShareTexts getShareTexts() {
		return this.shareTexts;
	}
}
