/*
 * Builds the share payload for an essay. The title comes from the app name, the description from
 * the essay text, and a thumbnail URL is chosen from the essay's images; all three are handed to
 * SimpleShareContent at construction. getContentText and getShareText supply the share texts, each
 * falling back to a title from getShareTexts when the essay offers nothing usable. getThumbBytes
 * turns the thumbnail URL into bytes through ShareThumbHelper. Each method that reads the essay
 * handles a null essay.
 */
package com.ss.android.essay.base.share.essay;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.share.base.ShareTexts;
import com.ss.android.essay.base.share.base.model.SimpleShareContent;
import com.ss.android.essay.base.share.base.controller.ShareThumbHelper;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.baseview.feed.media.ImageCacheUtils;
import com.ss.android.image.ImageInfo;
import com.ss.android.sdk.data.CommentItem;

import java.util.List;

/**
 * <tt>EssayShareContent</tt> generate the sharable contents on client side.
 */
public class EssayShareContent extends SimpleShareContent implements ShareContentProvider {

    public static ChangeQuickRedirect changeRedirect5;

    private final Essay essay;
    private final String source;
    private final Context context;
    
    public EssayShareContent(Context context, Essay e, String from) {
    	// The share URL comes from the essay's mShareUrl, and the third argument becomes the
    	// source returned by getSource.
    	this(context, e, e != null ? e.mShareUrl : null, from);
    }

    public EssayShareContent(Context context, Essay e, String shareUrl,
            String source) {
		// getThumbnailUrl is static because it runs inside the super call, before any instance
		// field is set.
		super(context, shareUrl, new ShareTexts(context).getAppName(), e != null ? e.mContent
                : null, getThumbnailUrl(e));
		this.context = context;
		this.essay = e;
        this.source = source;
    }

    @Override
	public boolean useCustomWeixinStyle() {
		if (PatchProxy.isSupport(new Object[0], this, changeRedirect5, false,
				5004, new Class[0], Boolean.TYPE)) {
			return ((Boolean) PatchProxy.accessDispatch(new Object[0], this,
					changeRedirect5, false, 5004, new Class[0], Boolean.TYPE))
					.booleanValue();
		}

		boolean wxNormalStyle = AppData.inst().useNormalStyleInWeixinShare();
		// Returns true, meaning the custom Weixin style, unless AppData asks for the normal style.
		return !wxNormalStyle;
	}

    private static String getThumbnailUrl(Essay essay) {
    	if (PatchProxy.isSupport(new Object[] { essay }, null, changeRedirect5, true, 5005, new Class[] { Essay.class }, String.class)) {
    		return (String) PatchProxy.accessDispatch(new Object[] { essay }, null, changeRedirect5, true, 5005,
					new Class[] { Essay.class }, String.class);
		}

       	// Returns null for a null essay, but an empty string when the essay has no image of the
       	// chosen kind.
       	if (essay == null) {
           	return null;
       	}
       	ImageInfo image;       	
        // Multi-image posts use the first thumbnail, which needs a non-empty
        // mMultiImageThumbImageList. GIFs use the middle image. Every other essay uses the large
        // image, even when only a middle image exists.
        if (essay.mIsMultiImage) {
			image = essay.mMultiImageThumbImageList.get(0);
        } else if (essay.mIsGif) {
			image = essay.mMiddleImage;
		} else {
        	image = essay.mLargeImage;
        }
		
        return image == null ? "" : ImageCacheUtils.getLocalImageUrl(image); 
    }
    
    @Override
	public byte[] getThumbBytes() {
		if (PatchProxy.isSupport(new Object[0], this, changeRedirect5, false,
				5006, new Class[0], byte[].class)) {
			return (byte[]) PatchProxy.accessDispatch(new Object[0], this,
					changeRedirect5, false, 5006, new Class[0], byte[].class);
		}
        if(essay == null) {
            return null;
        }

        // The thumbnail URL comes from the inherited getThumbUrl, and the essay decides the extra
        // icon type.
        ShareThumbHelper helper = new ShareThumbHelper(context, getThumbUrl(), ShareThumbHelper.AdditionIconType.get(essay));
        return helper.getThumbData();
    }

    @Override
    public boolean showShareNotice() {
       return false;
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public long getGroupId() {
        // Zero stands for no group when the essay is null.
        return essay != null ? essay.mGroupId : 0;
    }
    
    
    public ShareThumbHelper.AdditionIconType getAdditionIconType() {
    	if (PatchProxy.isSupport(new Object[] {}, this, changeRedirect5, false, 5007, new Class[] {}, ShareThumbHelper.AdditionIconType.class)) {
			return (ShareThumbHelper.AdditionIconType) PatchProxy.accessDispatch(new Object[] {}, this, changeRedirect5, false, 5007,
					new Class[] {}, ShareThumbHelper.AdditionIconType.class);
		}
    	return essay == null ? null : ShareThumbHelper.AdditionIconType.get(essay);
    }

    @Override
    public String getContentText() {
    	if (PatchProxy.isSupport(new Object[0], this, changeRedirect5, false,
				5008, new Class[0], String.class)) {
			return (String) PatchProxy.accessDispatch(new Object[0], this,
					changeRedirect5, false, 5008, new Class[0], String.class);
		}
    	String ret = null;
    	
    	/**
    	 * 如果段子文字不为空,则取其为分享的文字.
    	 */
    	if (essay != null && !TextUtils.isEmpty(essay.mContent)) {
    		ret = essay.mContent;
    	}
    	
    	// This also covers a null essay, so the result falls back to the main title.
    	if (TextUtils.isEmpty(ret)) {
    		ret = getShareTexts().getMainTitle();
    	}
    	
    	return ret;
    }
    
    @Override
    public String getShareText(boolean isWeixin) {
		if (PatchProxy.isSupport(
				new Object[] { new Byte(isWeixin ? (byte) 1 : (byte) 0) }, this,
				changeRedirect5, false, 5009,
				new Class[] { Boolean.TYPE }, String.class)) {
			return (String) PatchProxy.accessDispatch(new Object[] { new Byte(
					isWeixin ? (byte) 1 : (byte) 0) }, this, changeRedirect5,
					false, 5009, new Class[] { Boolean.TYPE }, String.class);
		}
		String ret = null;

		/**
		 * 取点赞数最多的神评论作为分享文字.
		 */
		if (essay != null && essay.mGodCommentList != null) {
			
			CommentItem bestComment = null;
			// Picks the comment with the highest mDiggCount among those that have text; the strict
			// comparison keeps the earliest on ties. Example: digg counts 5, 9, 9 select the
			// second comment, and a comment with empty text and 20 diggs is skipped.
			for (CommentItem ci : (List<CommentItem>) essay.mGodCommentList) {
				if (TextUtils.isEmpty(ci.mContent)) {
					continue;
				}
				if (bestComment == null || ci.mDiggCount > bestComment.mDiggCount) {
					bestComment = ci;
				}
			}
			if (bestComment != null) {
				ret = bestComment.mContent;
				// Only Weixin shares, and only when a context is present, get the localized
				// god-comment prefix in front of the text.
				if (isWeixin && context != null) {
					ret = context.getString(R.string.ss_share_comment_prefix_god) + ret;
				}
			}
		}

		// With no god comments, or none with text, the subtitle from getShareTexts is used.
		if (TextUtils.isEmpty(ret)) {
			ret = getShareTexts().getSubTitle();
		}

		return ret;
	}
}
