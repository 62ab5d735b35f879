/*
 * Renders one activity card in a two-column feed and routes taps on its cover. bindData reads the
 * EssayActivity from the feed item, logs a show event, sets the title, and loads the cover. The
 * cover's width is half the column space, its height keeps the image's aspect ratio, and the mask
 * view is resized to the same box. The click listener reads the activity field that the last
 * bindData stored, logs a click, then picks downloadApp, openChannel, openDetail or openBrowser
 * from the schema URL. openChannel and openDetail both parse a numeric id with parseIdFromSchema
 * and do nothing unless it is positive.
 */
package com.ss.android.essay.base.feed.adapter.multipart.bottombar;

import android.content.Context;
import android.content.Intent;
import android.graphics.ColorFilter;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bytedance.ies.sm.ServiceLocator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.channel.ui.ChannelActivity;
import com.ss.android.essay.base.web.IESSimpleBrowserActivity;
import com.ss.android.essay.base.feed.data.EssayActivity;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.baseview.feed.contract.FeedAdapterHost;
import com.ss.android.essay.baseview.feed.holder.PlainFeedViewHolder;
import com.ss.android.essay.baseview.feed.uikit.FeedImageBinder;
import com.ss.android.essay.mi_detail.DetailModuleService;
import com.ss.android.image.ImageInfo;
import com.ss.android.newmedia.AppDownloadUtils;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.socialbase.appdownloader.AppDownloadRequest;

public class ActivityHolder extends PlainFeedViewHolder {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Set only by bindData and read later by the click listener. It keeps the previously bound
     * activity when a later item has no essay.
     */
    protected EssayActivity activity;
    protected Context context;
    protected SimpleDraweeView coverView;
    private TextView describeView;
    protected FeedAdapterHost callback;
    protected int containerWidth;
    private View maskView;
    /**
     * Used with containerWidth by calcImageWidth. It stays 0 when the constructor receives a null
     * context.
     */
    protected int dividerHeight;
    protected final String sourceTag;

    public ActivityHolder(Context context, View itemView, FeedAdapterHost callback, int containerWidth, ColorFilter colorFilter, String sourceTag, int pos) {
        super(itemView);
        this.context = context;
        this.coverView = (SimpleDraweeView) itemView.findViewById(R.id.cover);
        this.describeView = (TextView) itemView.findViewById(R.id.iv_describe);
        this.callback = callback;
        this.containerWidth = containerWidth;
        this.maskView = itemView.findViewById(R.id.v_mask);
        if (this.context != null) {
            this.dividerHeight = this.context.getResources().getDimensionPixelOffset(R.dimen.essay_item_show_recycler_divider_height);
        }
        this.sourceTag = sourceTag;
    }

    public void bindData(FeedItem item) {
        // When PatchProxy reports a redirect for this method, the call goes to accessDispatch and
        // the body below is skipped; every method here with PatchProxy.isSupport behaves this way.
        if (!PatchProxy.isSupport(new Object[]{item}, this, patchRedirect, false, 4031, new Class[]{FeedItem.class}, Void.TYPE)) {
            // The listener is built on every bind but reaches the activity through the holder, so
            // a tap always acts on the activity bound at tap time.
            final View.OnClickListener onClickListener = new View.OnClickListener() {
                public static ChangeQuickRedirect patchRedirect;

                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 3976, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 3976, new Class[]{View.class}, Void.TYPE);
                        return;
                    }
                    // A tap before any successful bind does nothing and logs no event.
                    if (ActivityHolder.this.activity != null) {
                        String schemaUrl = ActivityHolder.this.activity.mSchemaUrl;
                        EventTracker.getInstance().onEvent(ActivityHolder.this.context, "active_personal_show", "click", ActivityHolder.this.activity.mActivityId, 0L);
                        // The schema prefix decides which screen the activity opens
                        if (schemaUrl.startsWith("download:")) {
                            ActivityHolder.this.downloadApp(schemaUrl);
                        } else if (schemaUrl.startsWith("bar:")) {
                            ActivityHolder.this.openChannel(schemaUrl);
                        } else if (schemaUrl.startsWith("detail:")) {
                            ActivityHolder.this.openDetail(schemaUrl);
                        } else if (schemaUrl.indexOf("http") != -1) {
                            ActivityHolder.this.openBrowser(schemaUrl);
                        }
                    }
                }
            };
            // With a null item or a null essay, every view keeps whatever it showed for its
            // previous item.
            if (item != null && item.essay != null) {
                this.activity = (EssayActivity) item.essay;
                EventTracker.getInstance().onEvent(this.context, "active_personal_show", "show", this.activity.mActivityId, 0L);
                this.describeView.setText(this.activity.mTitle);
                FeedImageBinder imageBinder = new FeedImageBinder(this.context, this.coverView);
                int width = calcImageWidth();
                // Height is derived from the same width as the cover, so the mask and the cover
                // share one box.
                int height = calcImageHeight(this.activity.mLargeImage);
                imageBinder.bind(null, true, this.activity.mLargeImage, width, height, ScalingUtils.ScaleType.FIT_CENTER, null, AppData.inst().getLoadImagePref());
                this.coverView.setOnClickListener(onClickListener);
                // The mask is sized by hand to match the computed cover size, because the image
                // box is not fixed in the layout.
                ViewGroup.LayoutParams layoutParams = this.maskView.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                this.maskView.setLayoutParams(layoutParams);
            }
        } else {
            PatchProxy.accessDispatch(new Object[]{item}, this, patchRedirect, false, 4031, new Class[]{FeedItem.class}, Void.TYPE);
        }
    }

    /**
     * Returns the cover height for the column width. For example, a 530 px column and an 800x600
     * image give (int)(600 * (530f / 800)) = 397.
     */
    public int calcImageHeight(ImageInfo image) {
        int width;
        if (PatchProxy.isSupport(new Object[]{image}, this, patchRedirect, false, 4032, new Class[]{ImageInfo.class}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{image}, this, patchRedirect, false, 4032, new Class[]{ImageInfo.class}, Integer.TYPE)).intValue();
        }
        int dstImageW = calcImageWidth();
        int imageWidth = 0;
        int imageHeight = 0;
        if (image != null) {
            imageHeight = image.mHeight;
            imageWidth = image.mWidth;
        }
        // A missing image, or one with a zero width or height, yields 0 rather than dividing by
        // zero.
        if (imageWidth == 0 || imageHeight == 0) {
            width = 0;
        } else {
            // Scale the height so the image keeps its aspect ratio at the target width
            width = (int) (imageHeight * ((float) dstImageW / imageWidth));
        }
        return width;
    }

    // Width of one of two columns: the container width minus the divider, halved
    public int calcImageWidth() {
        // For example, a container of 1080 and a divider of 20 give (1080 - 20) >> 1 = 530.
        return (this.containerWidth - this.dividerHeight) >> 1;
    }

    private void openBrowser(String url) {
        if (!PatchProxy.isSupport(new Object[]{url}, this, patchRedirect, false, 4033, new Class[]{String.class}, Void.TYPE)) {
            Intent intent = new Intent(this.context, IESSimpleBrowserActivity.class);
            // Intent extra for IESSimpleBrowserActivity; what it changes is decided inside that
            // activity.
            intent.putExtra("bundle_user_webview_title", true);
            intent.setData(Uri.parse(url));
            this.context.startActivity(intent);
            return;
        }
        PatchProxy.accessDispatch(new Object[]{url}, this, patchRedirect, false, 4033, new Class[]{String.class}, Void.TYPE);
    }

    private void downloadApp(String schema) {
        String url;
        if (!PatchProxy.isSupport(new Object[]{schema}, this, patchRedirect, false, 4034, new Class[]{String.class}, Void.TYPE)) {
            try {
                url = schema.substring("download:".length());
            } catch (Exception e) {
                e.printStackTrace();
                url = null;
            }
            if (url == null) {
                return;
            }
            // The BaseAppData flag chooses between the plain downloader and a task that goes
            // through a permission step.
            if (!BaseAppData.inst().isAppDownloaderEnable()) {
                AppDownloadUtils.startDownload(url, null, this.context, true);
            } else {
                AppDownloadUtils.startAppDownloadTaskWithPermission(true, null, new AppDownloadRequest(this.context, url));
            }
        } else {
            PatchProxy.accessDispatch(new Object[]{schema}, this, patchRedirect, false, 4034, new Class[]{String.class}, Void.TYPE);
        }
    }

    private void openChannel(String schema) {
        if (PatchProxy.isSupport(new Object[]{schema}, this, patchRedirect, false, 4035, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{schema}, this, patchRedirect, false, 4035, new Class[]{String.class}, Void.TYPE);
            return;
        }
        // An id of 0 or less, including a parse failure, opens nothing. The long is narrowed to
        // int for ChannelActivity.start.
        long channelId = parseIdFromSchema(schema, "bar:".length());
        if (channelId > 0) {
            ChannelActivity.start(this.context, (int) channelId, "bar_feed");
        }
    }

    private void openDetail(String schema) {
        if (!PatchProxy.isSupport(new Object[]{schema}, this, patchRedirect, false, 4036, new Class[]{String.class}, Void.TYPE)) {
            // With no DetailModuleService registered, the tap does nothing.
            DetailModuleService service = ServiceLocator.getService(DetailModuleService.class);
            if (service != null) {
                long id = parseIdFromSchema(schema, "detail:".length());
                if (id > 0) {
                    Context c = this.context;
                    // The Intent only carries the two extras, and its Bundle is handed to the
                    // service.
                    Intent data = new Intent();
                    data.putExtra("get_detail_by_id", true);
                    data.putExtra("detail_id", id);
                    service.openDetail(c, data.getExtras());
                    return;
                }
                return;
            }
            return;
        }
        PatchProxy.accessDispatch(new Object[]{schema}, this, patchRedirect, false, 4036, new Class[]{String.class}, Void.TYPE);
    }

    /**
     * Reads a numeric id from the text after the prefix. For example, "bar: 42" with start 4 gives
     * " 42", trimmed to 42.
     */
    private long parseIdFromSchema(String schema, int start) {
        long res;
        if (PatchProxy.isSupport(new Object[]{schema, new Integer(start)}, this, patchRedirect, false, 4037, new Class[]{String.class, Integer.TYPE}, Long.TYPE)) {
            return ((Long) PatchProxy.accessDispatch(new Object[]{schema, new Integer(start)}, this, patchRedirect, false, 4037, new Class[]{String.class, Integer.TYPE}, Long.TYPE)).longValue();
        }
        try {
            String idStr = schema.substring(start).trim();
            res = Long.parseLong(idStr);
        } catch (Exception e) {
            e.printStackTrace();
            res = 0;
        }
        return res;
    }
}
