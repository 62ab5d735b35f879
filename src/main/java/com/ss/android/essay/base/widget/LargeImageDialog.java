/*
 * Shows a list of ImageInfo entries as zoomable pages in a full-screen dialog, with a page counter
 * and buttons that save or share the image on the current page. Callers load data with showImage,
 * showImageUrl or setImages, plus setFeedItem or setCommentItem. refreshViews then copies the
 * dialog's imageList into the pager adapter, jumps to the requested start page and decides which
 * buttons are visible. The inner adapter inflates and recycles page views, sizes each photo view
 * from the screen width, and loads it through FrescoHelper. Save and share read the pager's
 * current item and choose their path by whether a feed item or comment item is set and whether it
 * is marked fake; onStop empties the list so the pager drops its pages.
 */
package com.ss.android.essay.base.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.BaseDialog2;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.download.ImageCacheManager;
import com.ss.android.essay.base.download.MediaDownloader;
import com.ss.android.essay.base.share.base.controller.ShareThumbHelper;
import com.ss.android.essay.base.share.base.more.MoreActionDialog;
import com.ss.android.essay.base.share.content.ShareContentBuilder;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.baseview.feed.uikit.FrescoHelper;
import com.ss.android.essay.baseview.feed.uikit.ImageControllerBuilder;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;
import com.ss.android.essay.baseview.feed.media.ImageCacheUtils;
import com.ss.android.essay.module.ad.AdInstallManager;
import com.ss.android.image.ImageInfo;
import com.ss.android.image.photodraweeview.PhotoDraweeView;
import com.ss.android.sdk.data.CommentItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Dialog that shows images in a pager, with buttons to save and share the current image.
 */
public class LargeImageDialog extends BaseDialog2 {
    /**
     * Robust redirect shared by the methods of this class: whenever PatchProxy.isSupport reports a
     * handler for a method, the call goes to accessDispatch and the local body is skipped, so each
     * guard must stay the first statement.
     */
    public static ChangeQuickRedirect patchRedirect;

    MultiTouchViewPager imagePager;
    TextView pageNumberView;
    View saveButton;
    View shareButton;

    LargeImagePagerAdapter adapter;

    final Activity activity;
    final ImageCacheManager callback;

    /**
     * Dialog-owned copy of the images; the adapter's createView reads entries from here by
     * position, so it must hold the same items as the adapter's own list.
     */
    final List<ImageInfo> imageList = new ArrayList<>();
    /**
     * Pending start page; -1 means none. refreshViews uses it once and resets it.
     */
    int initialPosition = -1;
    int currentPosition = -1;
    FeedItem feedItem;
    /**
     * Created on the first share request and reused for later ones.
     */
    private MoreActionDialog shareDialog;
    private CommentItem commentItem;
    private int maxImageHeight;    // images taller than this are drawn with a software layer.

    private boolean pageNumberEnabled = true;  // set to true if page number need be shown.
    private boolean saveEnabled = true;

    public LargeImageDialog(Activity activity, ImageCacheManager inst) {
        super(activity, R.style.AnimDialog);
        this.activity = activity;
        this.callback = inst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 949, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, 949, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_large_image);
        setCancelable(true);

        saveButton = findViewById(R.id.save_textview);
        shareButton = findViewById(R.id.share_textview);
        pageNumberView = (TextView) findViewById(R.id.page_number);
        imagePager = (MultiTouchViewPager) findViewById(R.id.image_pager);
        adapter = new LargeImagePagerAdapter(activity);

        // A stored value of 0 means nothing is configured, so the limit falls back to 2000 px; an
        // image 2500 px tall then gets a software layer in bindItem.
        int maxGlImageHeight = AppData.inst().getMaxGlImageHeight();
        maxImageHeight = maxGlImageHeight == 0 ? 2000 : maxGlImageHeight;

        imagePager.setOnPageChangeListener(new PageChangeListener(this));
        imagePager.setOnClickListener(new PagerClickListener(this));
        imagePager.setAdapter(adapter);

        saveButton.setOnClickListener(new SaveClickListener(this));

        // Share stays hidden unless a shareable, non-fake feed item with an essay is set, or a
        // comment item is set; setFeedItem or setCommentItem must run before the first show for
        // this check to see them, and refreshViews recomputes it later without the mCanShare test.
        int visibility = ((feedItem == null || feedItem.essay == null || feedItem.isFakePost || !feedItem.essay.mCanShare) && commentItem == null) ? View.GONE : View.VISIBLE;
        shareButton.setVisibility(visibility);
        shareButton.setOnClickListener(new ShareClickListener(this));

        // An OnShowListener fires each time the dialog becomes visible, not just once at creation.
        setOnShowListener(new ShowListener(this));
    }

    @Override
    public void show() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 950, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 950, new Class[0], Void.TYPE);
        } else {
            // The pause flag is added before showing and removed after dismissing, so the two
            // calls pair up across the dialog's visible lifetime.
            AdInstallManager.getInstance(activity.getApplicationContext()).addPauseFlag(8);
            super.show();
        }
    }

    @Override
    public void dismiss() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 951, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 951, new Class[0], Void.TYPE);
        } else {
            super.dismiss();
            AdInstallManager.getInstance(activity.getApplicationContext()).removePauseFlag(8);
        }
    }

    /**
     * Read only by refreshViews, where false hides both the save and the share button.
     */
    public void setSaveEnabled(boolean enabled) {
        saveEnabled = enabled;
    }

    public void showImageUrl(String url) {
        if (PatchProxy.isSupport(new Object[]{url}, this, patchRedirect, false, 952, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{url}, this, patchRedirect, false, 952, new Class[]{String.class}, Void.TYPE);
            return;
        }
        StringBuffer sb = new StringBuffer();
        // Wraps the single url in a one-element JSON array string that is passed on as the
        // original-image field.
        sb.append("[{\"url\":\"").append(url).append("\"}]");
        showImage(url, sb.toString(), null);
    }

    public void showImage(String imgUrl, String originImg, Bitmap image) {
        if (PatchProxy.isSupport(new Object[]{imgUrl, originImg, image}, this, patchRedirect, false, 953, new Class[]{String.class, String.class, Bitmap.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{imgUrl, originImg, image}, this, patchRedirect, false, 953, new Class[]{String.class, String.class, Bitmap.class}, Void.TYPE);
            return;
        }
        // A null imgUrl leaves the list empty, so refreshViews shows no pages and hides both
        // buttons.
        List<ImageInfo> imageList = new ArrayList<>();
        if (imgUrl != null)
            imageList.add(new ImageInfo(imgUrl, originImg));
        setImages(imageList, 0);
    }

    /**
     * Copies the entries, so later edits to the caller's list do not reach the pager; an
     * out-of-range currentIndex is ignored when refreshViews applies it.
     */
    public void setImages(List<ImageInfo> imageList, int currentIndex) {
        if (PatchProxy.isSupport(new Object[]{imageList, new Integer(currentIndex)}, this, patchRedirect, false, 954, new Class[]{List.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{imageList, new Integer(currentIndex)}, this, patchRedirect, false, 954, new Class[]{List.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        this.imageList.clear();
        if (imageList != null)
            this.imageList.addAll(imageList);
        initialPosition = currentIndex;
    }

    public void setFeedItem(FeedItem feedItem) {
        this.feedItem = feedItem;
    }

    public void setCommentItem(CommentItem item) {
        this.commentItem = item;
    }

    void setCurrentPosition(int currentPosition) {
        if (PatchProxy.isSupport(new Object[]{new Integer(currentPosition)}, this, patchRedirect, false, 955, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(currentPosition)}, this, patchRedirect, false, 955, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // Before onCreate the pager is null and the call is ignored entirely; otherwise the label
        // is updated before the field is stored.
        if (imagePager != null) {
            updatePageNumber(currentPosition);
            this.currentPosition = currentPosition;
        }
    }

    void refreshViews() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 956, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 956, new Class[0], Void.TYPE);
            return;
        }
        // Setting an empty list first makes getItemPosition return POSITION_NONE, so the first
        // notify drops every existing page and the second rebuilds pages from scratch instead of
        // reusing stale ones.
        if (imagePager != null) {
            adapter.setImages((List<ImageInfo>) null);
            adapter.notifyDataSetChanged();
            adapter.setImages(imageList);
            adapter.notifyDataSetChanged();
            int count = adapter.getCount();
            // With 3 images, initialPosition 2 jumps to the third page, while 3 or -1 leaves the
            // pager where it is.
            if (initialPosition >= 0 && initialPosition < count)
                imagePager.setCurrentItem(initialPosition, false);

            updatePageNumber(imagePager.getCurrentItem());
            // Cleared so a later refresh keeps the page the user is on.
            initialPosition = -1;
            if (count > 0 && saveEnabled)
                saveButton.setVisibility(View.VISIBLE);
            else
                saveButton.setVisibility(View.GONE);

            // Share needs at least one image, saving enabled, and either a non-fake feed item with
            // an essay or a comment item.
            if (count <= 0 || !saveEnabled || ((feedItem == null || feedItem.essay == null || feedItem.isFakePost) && commentItem == null)) {
                shareButton.setVisibility(View.GONE);
            } else {
                shareButton.setVisibility(View.VISIBLE);
            }
        }
    }

    void updatePageNumber(int currentPosition) {
        if (PatchProxy.isSupport(new Object[]{new Integer(currentPosition)}, this, patchRedirect, false, 957, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(currentPosition)}, this, patchRedirect, false, 957, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // Does nothing while views are unset or when page numbers are disabled.
        if (adapter != null && pageNumberView != null && pageNumberEnabled) {
            int count = adapter.getCount();
            int number = currentPosition + 1;
            // Position 2 of 5 images gives "3/5"; position -1, or any position when the adapter is
            // empty, gives an empty label.
            String pageNo = (number <= 0 || number > count || count <= 0) ? "" : number + "/" + count;
            pageNumberView.setText(pageNo);
        }
    }

    void saveCurrentImage() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 958, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 958, new Class[0], Void.TYPE);
            return;
        }
        if (imagePager == null)
            return;

        int position = imagePager.getCurrentItem();
        // getImage returns null for an out-of-range position, in which case nothing is saved.
        ImageInfo image = adapter.getImage(position);
        if (image != null) {
            MediaDownloader downloader = new MediaDownloader(activity);
            // Fake feed posts and fake comments are written straight to storage with saveImage;
            // other items go through the downloader's click handlers with the essay attached. The
            // file name is the current time in milliseconds plus .gif or .jpg.
            if (image.mIsGif) {
                if ((feedItem != null && feedItem.isFakePost) || (commentItem != null && commentItem.isFake)) {
                    downloader.saveImage(image, System.currentTimeMillis() + ".gif");
                } else {
                    downloader.onImageClick(image, System.currentTimeMillis() + ".gif", feedItem != null ? feedItem.essay : null);
                }
            } else {
                if ((feedItem != null && feedItem.isFakePost) || (commentItem != null && commentItem.isFake)) {
                    downloader.saveImage(image, System.currentTimeMillis() + ".jpg");
                } else {
                    downloader.onImageLongClick(image, System.currentTimeMillis() + ".jpg", feedItem != null ? feedItem.essay : null);
                }
            }
        }
    }

    final void shareCurrentImage() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 959, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 959, new Class[0], Void.TYPE);
            return;
        }
        // Feed items take priority: when both a feed item with an essay and a comment item are
        // set, only the feed path runs.
        if (feedItem != null && feedItem.essay != null) {
            if (shareDialog == null) {
                shareDialog = new MoreActionDialog(activity, R.style.more_action_dialog);
            }
            int position = imagePager.getCurrentItem();
            // The feed path picks the image from the essay's own fields rather than from the
            // adapter, so the pager position must match the essay's image order.
            ImageInfo image = getLargeImage(feedItem.essay, position);
            String imagePath;
            if (image == null)
                imagePath = "";
            else
                imagePath = ImageCacheUtils.getLocalImageUrl(image);
            // An image with no locally cached file cannot be shared, so the user sees a failure
            // toast instead.
            if (StringUtils.isEmpty(imagePath)) {
                ToastHelper.showToast(activity, R.string.share_failed);
            } else {
                // The listener is reset before the builder binds new content to the reused dialog.
                shareDialog.setActionListener(null);
                new ShareContentBuilder(activity, imagePath, feedItem.essay.mGroupId, position, getShareIconType(image),
                        feedItem.essay.mShareUrl, feedItem.essay.mCanShare, feedItem.essay.mContent).bind(shareDialog);
            }
        } else if (commentItem != null) {
            if (shareDialog == null) {
                shareDialog = new MoreActionDialog(activity, R.style.more_action_dialog);
            }
            int position = imagePager.getCurrentItem();
            // The comment path uses the adapter's list, since a comment carries no essay image
            // fields.
            ImageInfo imageInfo = adapter.getImage(position);
            String imagePath;
            if (imageInfo == null)
                imagePath = "";
            else {
                imagePath = ImageCacheUtils.getLocalImageUrl(imageInfo);
            }
            if (StringUtils.isEmpty(imagePath)) {
                ToastHelper.showToast(activity, R.string.share_failed);
            } else {
                shareDialog.setActionListener(null);
                // Comments are always passed to the builder as shareable.
                new ShareContentBuilder(activity, imagePath, commentItem.mGroupId, position, getShareIconType(imageInfo), commentItem.mShareUrl, true, commentItem.mContent).bind(shareDialog);
            }

        }
    }

    private ShareThumbHelper.AdditionIconType getShareIconType(ImageInfo image) {
        // GIF wins over video when both flags are set; image must not be null.
        return image.mIsGif ? ShareThumbHelper.AdditionIconType.GIF : (image.mIsVideo ? ShareThumbHelper.AdditionIconType.VIDEO : ShareThumbHelper.AdditionIconType.NONE);
    }

    /**
     * Multi-image essays index into their large-image list, so currentPosition must be inside it;
     * single GIFs use the middle image and other essays the large image. item must not be null.
     */
    public static ImageInfo getLargeImage(Essay item, int currentPosition) {
        if (PatchProxy.isSupport(new Object[]{item, new Integer(currentPosition)}, null, patchRedirect, true, 960, new Class[]{Essay.class, Integer.TYPE}, ImageInfo.class)) {
            return (ImageInfo) PatchProxy.accessDispatch(new Object[]{item, new Integer(currentPosition)}, null, patchRedirect, true, 960, new Class[]{Essay.class, Integer.TYPE}, ImageInfo.class);
        }
        if (item.mIsMultiImage)
            return item.mMultiImageLargeImageList.get(currentPosition);
        else if (item.mIsGif)
            return item.mMiddleImage;
        else
            return item.mLargeImage;
    }

    @Override
    public void onStop() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 961, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 961, new Class[0], Void.TYPE);
            return;
        }
        // Empties both lists after the dialog stops; with no images, getItemPosition makes the
        // pager discard every page on notify.
        super.onStop();
        if (imagePager != null) {
            imageList.clear();
            adapter.setImages(imageList);
            adapter.notifyDataSetChanged();
        }
    }

    public void onEvent(String label) {
        if (PatchProxy.isSupport(new Object[]{label}, this, patchRedirect, false, 962, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{label}, this, patchRedirect, false, 962, new Class[]{String.class}, Void.TYPE);
        } else {
            // Every event is sent under the "image" category with the caller's label.
            EventTracker.getInstance().sendEvent(activity, "image", label);
        }
    }

    private void setViewEnabled(View view, boolean enabled) {
        if (PatchProxy.isSupport(new Object[]{view, new Byte(enabled ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 963, new Class[]{View.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view, new Byte(enabled ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 963, new Class[]{View.class, Boolean.TYPE}, Void.TYPE);
        } else {
            // Only touches the view when its state actually changes; a null view is ignored.
            if (view != null && view.isEnabled() != enabled)
                view.setEnabled(enabled);
        }
    }

    /**
     * Per-page holder stored as the page view's tag, so recycled views keep their looked-up
     * children.
     */
    class ImageViewHolder {
        public static ChangeQuickRedirect patchRedirect;
        ProgressBar progressBar;
        PhotoDraweeView photoView;
        ImageInfo imageInfo;
        View rootView;

        public void bindView(View rootView) {
            if (PatchProxy.isSupport(new Object[]{rootView}, this, patchRedirect, false, 946, new Class[]{View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{rootView}, this, patchRedirect, false, 946, new Class[]{View.class}, Void.TYPE);
                return;
            }
            this.rootView = rootView;
            progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
            photoView = (PhotoDraweeView) rootView.findViewById(R.id.full_image);
            // Starts hidden; bindItem shows it while a load is pending.
            progressBar.setVisibility(View.GONE);
        }

    }

    class LargeImagePagerAdapter extends PagerAdapter {
        public static ChangeQuickRedirect patchRedirect;
        /**
         * Page views removed by destroyItem, reused most recently removed first.
         */
        final LinkedList<View> recycledViews = new LinkedList<>();
        /**
         * Adapter's own copy of the images; getCount and getImage read only this list.
         */
        final List<ImageInfo> images = new ArrayList<>();
        LayoutInflater inflater;

        public LargeImagePagerAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        void setImages(List<ImageInfo> images) {
            if (PatchProxy.isSupport(new Object[]{images}, this, patchRedirect, false, 1003, new Class[]{List.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{images}, this, patchRedirect, false, 1003, new Class[]{List.class}, Void.TYPE);
                return;
            }
            this.images.clear();
            if (images != null)
                this.images.addAll(images);
        }

        public ImageInfo getImage(int position) {
            if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, patchRedirect, false, 1004, new Class[]{Integer.TYPE}, ImageInfo.class)) {
                return (ImageInfo) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, patchRedirect, false, 1004, new Class[]{Integer.TYPE}, ImageInfo.class);
            }
            return (position >= 0 && position < images.size()) ? images.get(position) : null;
        }

        @Override
        public int getCount() {
            if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1005, new Class[0], Integer.TYPE)) {
                return ((Integer) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1005, new Class[0], Integer.TYPE)).intValue();
            }
            return images.size();
        }

        @Override
        public int getItemPosition(Object object) {
            if (PatchProxy.isSupport(new Object[]{object}, this, patchRedirect, false, 1006, new Class[]{Object.class}, Integer.TYPE)) {
                return ((Integer) PatchProxy.accessDispatch(new Object[]{object}, this, patchRedirect, false, 1006, new Class[]{Object.class}, Integer.TYPE)).intValue();
            }
            // Returning POSITION_NONE while empty forces the pager to remove all pages; otherwise
            // the default result keeps pages in place.
            return images.isEmpty() ? POSITION_NONE : super.getItemPosition(object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            if (PatchProxy.isSupport(new Object[]{container, new Integer(position), object}, this, patchRedirect, false, 1007, new Class[]{ViewGroup.class, Integer.TYPE, Object.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{container, new Integer(position), object}, this, patchRedirect, false, 1007, new Class[]{ViewGroup.class, Integer.TYPE, Object.class}, Void.TYPE);
                return;
            }
            super.setPrimaryItem(container, position, object);
            if (object instanceof View) {
                View view = (View) object;
                final Object tag = view.getTag();
                if (tag instanceof ImageViewHolder) {
                    ImageViewHolder imageViewHolder = (ImageViewHolder) tag;
                    // Recycled pages may still carry the software layer set in bindItem for a tall
                    // image; when the current page's image is within the limit, its layer goes
                    // back to hardware.
                    if (imageViewHolder.imageInfo.mHeight <= maxImageHeight) {
                        if (view.getLayerType() == View.LAYER_TYPE_SOFTWARE) {
                            ViewCompat.setLayerType(imageViewHolder.rootView, View.LAYER_TYPE_HARDWARE, null);
                        }
                    }
                }
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (PatchProxy.isSupport(new Object[]{container, new Integer(position)}, this, patchRedirect, false, 1008, new Class[]{ViewGroup.class, Integer.TYPE}, Object.class)) {
                return PatchProxy.accessDispatch(new Object[]{container, new Integer(position)}, this, patchRedirect, false, 1008, new Class[]{ViewGroup.class, Integer.TYPE}, Object.class);
            }
            // Reuses a removed page view when one is available instead of inflating a new one.
            View convertView = recycledViews.size() > 0 ? recycledViews.removeFirst() : null;
            View item = createView(position, convertView, container);
            container.addView(item);
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (PatchProxy.isSupport(new Object[]{container, new Integer(position), object}, this, patchRedirect, false, 1009, new Class[]{ViewGroup.class, Integer.TYPE, Object.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{container, new Integer(position), object}, this, patchRedirect, false, 1009, new Class[]{ViewGroup.class, Integer.TYPE, Object.class}, Void.TYPE);
                return;
            }
            if (object != null) {
                View view = (View) object;
                container.removeView(view);
                // Keeps the removed view for the next instantiateItem.
                recycledViews.addFirst(view);
            }
        }

        View createView(int position, View convertView, ViewGroup parent) {
            if (PatchProxy.isSupport(new Object[]{new Integer(position), convertView, parent}, this, patchRedirect, false, 1010, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class)) {
                return (View) PatchProxy.accessDispatch(new Object[]{new Integer(position), convertView, parent}, this, patchRedirect, false, 1010, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
            }
            ImageViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ImageViewHolder();
                convertView = inflater.inflate(R.layout.item_dialog_large_image, parent, false);
                viewHolder.bindView(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ImageViewHolder) convertView.getTag();
            }

            // The image comes from the dialog's imageList, not the adapter's list, so position
            // must be valid for both.
            viewHolder.imageInfo = imageList.get(position);
            bindItem(viewHolder);
            return convertView;
        }

        void bindItem(final ImageViewHolder holder) {
            if (PatchProxy.isSupport(new Object[]{holder}, this, patchRedirect, false, 1011, new Class[]{ImageViewHolder.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{holder}, this, patchRedirect, false, 1011, new Class[]{ImageViewHolder.class}, Void.TYPE);
                return;
            }
            // Without an image or URI there is nothing to load, so the page stays empty with no
            // spinner.
            if (holder.imageInfo == null || holder.imageInfo.mUri == null) {
                holder.progressBar.setVisibility(View.GONE);
                return;
            }


            holder.progressBar.setVisibility(View.VISIBLE);
            // The save button is disabled while this page loads.
            setViewEnabled(saveButton, false);

            // Images taller than maxImageHeight are drawn with a software layer; setPrimaryItem
            // switches back to hardware for shorter ones.
            if (holder.imageInfo.mHeight > maxImageHeight) {
                if (holder.rootView.getLayerType() != View.LAYER_TYPE_SOFTWARE) {
                    ViewCompat.setLayerType(holder.rootView, View.LAYER_TYPE_SOFTWARE, null);
                }
            }

            ImageFetchListener imageFetchListener = new ImageFetchListener(this, holder);
            ImageControllerBuilder controllerBuilder = ImageControllerBuilder.getInstance()
                    .setControllerListener(imageFetchListener)
                    .setFetchListener(holder.photoView.getController())
                    .setTapToRetry(true);

            int screenWidth = UIUtils.getScreenWidth(activity);
            // Height after scaling the image to full screen width: a 1000x3000 image on a 1080 px
            // screen gives 3240 px.
            int screenHeight = (int) (holder.imageInfo.mHeight * 1.0 * screenWidth / holder.imageInfo.mWidth);
            int targetScreenHeight = UIUtils.getScreenHeight(activity) - UIUtils.getStatusBarHeight(activity);
            ViewGroup.LayoutParams layoutParams = holder.photoView.getLayoutParams();
            // Images taller than the usable screen (screen height minus status bar, say 1848) keep
            // their scaled height of 3240 so they can be scrolled; shorter ones get exactly the
            // usable height.
            if (targetScreenHeight < screenHeight) {
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(screenWidth, screenHeight);
                } else {
                    layoutParams.width = screenWidth;
                    layoutParams.height = screenHeight;
                }

                holder.photoView.setLayoutParams(layoutParams);
            } else  {
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(screenWidth, targetScreenHeight);
                } else {
                    layoutParams.width = screenWidth;
                    layoutParams.height = targetScreenHeight;
                }

                holder.photoView.setLayoutParams(layoutParams);
            }

            // The controller builder carries the fetch listener and tap-to-retry into the Fresco
            // load.
            FrescoHelper.load(holder.photoView, holder.imageInfo, null, controllerBuilder);
            holder.photoView.setOnViewTapListener(new TapListener(this));
        }

    }
}
