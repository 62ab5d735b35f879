/*
 * Shows a single image or a GIF on the comment detail page, with a download button. bindData picks
 * which image view is visible, shows the image layout only for single-image essays and installs a
 * new download listener on each bind. Tapping that button calls saveImage, which stores the large
 * image under a file name built from the current time and logs an event when an event tag is set.
 * Still images load through an image downloader into the normal and giant views; GIFs use the base
 * class binding with the giant view hidden.
 */
package com.ss.android.essay.base.detail.comment;

import android.app.Activity;
import android.content.Context;
import android.graphics.ColorFilter;
import android.view.View;
import android.widget.ImageView;

import com.bytedance.common.utility.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppLogProxy;
import com.ss.android.essay.base.feed.adapter.multipart.ImageViewHolderBase;
import com.ss.android.essay.base.imageloader.GiantImageView;
import com.ss.android.essay.base.util.ImageDownloader;
import com.ss.android.essay.base.util.ImageSaver;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;

public final class SingleImageViewHolder extends ImageViewHolderBase {

    public static ChangeQuickRedirect patchRedirect;
	private final View imageLayout;
	private final ImageView downloadButton;
	private final GiantImageView giantImage;
	private final Context context;
	/**
	 * Event label for download taps; when it is empty, saveImage logs nothing.
	 */
	private final String eventTag;

	/**
	 * All views are looked up in anchor, so anchor must hold these ids; a null giantImage makes
	 * bindImage skip loading.
	 */
	public SingleImageViewHolder(Context context, View anchor, String eventTag, int actionType, ColorFilter nightColorFilter, GiantImageView giantImage) {
		super(context, anchor, anchor.findViewById(R.id.image_crop_side), (ImageView)anchor.findViewById(R.id.gif_btn_play),
				(SimpleDraweeView)anchor.findViewById(R.id.image), eventTag, actionType, nightColorFilter);
		this.context = context;
		this.eventTag = eventTag;
		downloadButton = (ImageView)anchor.findViewById(R.id.image_download);
		downloadButton.setVisibility(View.VISIBLE);
		imageLayout = anchor.findViewById(R.id.list_item_image_layout);
		this.giantImage = giantImage;
	}

	@Override
    public void bindImage(Essay item, int actionType, int position, View.OnClickListener listener) {
        if (PatchProxy.isSupport(new Object[]{item, new Integer(actionType), new Integer(position), listener}, this, patchRedirect, false, 845, new Class[]{Essay.class, Integer.TYPE, Integer.TYPE, View.OnClickListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item, new Integer(actionType), new Integer(position), listener}, this, patchRedirect, false, 845, new Class[]{Essay.class, Integer.TYPE, Integer.TYPE, View.OnClickListener.class}, Void.TYPE);
        } else if (this.giantImage != null) {
            // Loads mMiddleImage and mLargeImage into the normal and giant views, passing on the
            // action type, position and click listener.
            new ImageDownloader(this.context, this.imageView, this.giantImage).load(item.mMiddleImage, false, item.mLargeImage, actionType, position, null, listener);
        }
	}
	
	@Override
	public void bindGifImage(Essay item, int actionType, int position, View.OnClickListener listener) {
        if (PatchProxy.isSupport(new Object[]{item, new Integer(actionType), new Integer(position), listener}, this, patchRedirect, false, 846, new Class[]{Essay.class, Integer.TYPE, Integer.TYPE, View.OnClickListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item, new Integer(actionType), new Integer(position), listener}, this, patchRedirect, false, 846, new Class[]{Essay.class, Integer.TYPE, Integer.TYPE, View.OnClickListener.class}, Void.TYPE);
        } else {
		    super.bindGifImage(item, actionType, position, listener);
		    // Runs after the base binding, so the giant view ends up hidden whatever that binding
		    // did.
		    this.giantImage.setVisibility(View.GONE);
        }
	}

	@Override
    public void bindData(FeedItem item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, patchRedirect, false, 847, new Class[]{FeedItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item}, this, patchRedirect, false, 847, new Class[]{FeedItem.class}, Void.TYPE);
            return;
        }
        // For a GIF the normal view becomes invisible, keeping its space, and the giant view shows
        // before the base class binds.
        if (item != null && item.essay != null && item.essay.mIsGif) {
            this.imageView.setVisibility(View.INVISIBLE);
            this.giantImage.setVisibility(View.VISIBLE);
        }
		super.bindData(item);
		// Hidden first and shown again only for a single-image essay, so a reused holder doesn't
		// keep the layout from its previous item.
		imageLayout.setVisibility(View.GONE);
		if (item != null && item.essay != null) {
			Essay essay = item.essay;
			if (essay.isSingleImage()) {
				imageLayout.setVisibility(View.VISIBLE);
			}
			// A new listener on each bind ties the button to the current essay.
			downloadButton.setOnClickListener(new DownloadClickListener(this, essay));
		}
	}
	
	void saveImage(Essay essay) {
        if (PatchProxy.isSupport(new Object[]{essay}, this, patchRedirect, false, 848, new Class[]{Essay.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{essay}, this, patchRedirect, false, 848, new Class[]{Essay.class}, Void.TYPE);
        } else {
		    // The context is cast to Activity, so this holder must be built with an activity
		    // context.
		    ImageSaver imageSaver = new ImageSaver((Activity)context);
		    if (essay.mIsGif) {
			    // The file name is the current time in milliseconds plus the type, such as
			    // 123456789.gif, so two saves in the same millisecond get the same name.
			    imageSaver.saveGif(essay.mLargeImage, System.currentTimeMillis() + ".gif");
		    } else {
			    imageSaver.saveImage(essay.mLargeImage, System.currentTimeMillis() + ".jpg");
		    }
		    if (!StringUtils.isEmpty(eventTag)) {
			    AppLogProxy.getInstance().onEvent(context, eventTag, "pic_download_button");
		    }
        }
	}

}
