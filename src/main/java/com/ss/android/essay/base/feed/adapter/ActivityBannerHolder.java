/*
 * Shows one activity banner in the feed and carries out what a tap on it asks for. bind stores the
 * item's EssayActivity, loads its image scaled to the holder's width and sets the summary text.
 * BannerClickListener is attached to the root and the image; it reads that stored activity and
 * calls back into openWebPage, startDownload, openChannel or openDetail according to the banner
 * url, so bind must run before any tap. The id-taking targets share parseIdAfterPrefix, which
 * yields 0 when no id can be read, and each caller then does nothing.
 */
package com.ss.android.essay.base.feed.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.ies.sm.ServiceLocator;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.app.EssayAppUtils;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.channel.ui.ChannelActivity;
import com.ss.android.essay.base.web.IESSimpleBrowserActivity;
import com.ss.android.essay.base.feed.data.EssayActivity;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.baseview.feed.holder.PlainFeedViewHolder;
import com.ss.android.essay.baseview.feed.uikit.FeedImageBinder;
import com.ss.android.essay.mi_detail.DetailModuleService;
import com.ss.android.newmedia.appbase.BannerData;
import com.ss.android.newmedia.AppDownloadUtils;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.socialbase.appdownloader.AppDownloadRequest;

public class ActivityBannerHolder extends PlainFeedViewHolder {

    private SimpleDraweeView imageView;
    private TextView descriptionView;
    private RelativeLayout buttonHolder;
    private RelativeLayout rootView;
    /**
     * Width in pixels at which the banner image is drawn; bind derives the height from it.
     */
    private int maxWidth;

    View.OnClickListener clickListener = new BannerClickListener(this);
    Context context;
    /**
     * Set by bind and read by the click listener; it keeps the last bound activity when bind
     * returns early.
     */
    public EssayActivity essayActivity;

    public ActivityBannerHolder(Context context, View rootView, int maxWidth) {
        super(rootView);
        this.maxWidth = maxWidth;
        this.context = context;
        imageView = (SimpleDraweeView) rootView.findViewById(R.id.activity_img);
        descriptionView = (TextView) rootView.findViewById(R.id.activity_bottom_description);
        buttonHolder = (RelativeLayout) rootView.findViewById(R.id.activity_btn_holder);

        this.rootView = (RelativeLayout) rootView.findViewById(R.id.activity_root);
        this.rootView.setOnClickListener(clickListener);
    }

    public void bind(FeedItem feedItem) {
    	// A null item or essay leaves the views and essayActivity as they were.
    	if (feedItem == null || feedItem.essay == null)
		{
			return;
		}
    	
    	// The item's essay must be an EssayActivity, or this cast throws.
    	essayActivity = (EssayActivity)feedItem.essay;
   		// For example, maxWidth 720 and a 1080x540 large image give 720 * 1.0 * 540 / 1080 = 360
   		// px; the 1.0 factor makes the arithmetic floating-point, so the division does not
   		// truncate before the multiply.
   		int displayWidth = this.maxWidth;
   		// height keeps the large image's aspect ratio at the display width
     	int displayHeight = (int) (displayWidth * 1.0 * essayActivity.mLargeImage.mHeight / essayActivity.mLargeImage.mWidth);
     	// Both the middle and the large image go to FeedImageBinder, together with the shared
     	// listener, so taps on the image are dispatched like taps on the root.
     	new FeedImageBinder(this.context, imageView).bind(essayActivity.mMiddleImage, false, essayActivity.mLargeImage, displayWidth, displayHeight,  null, clickListener, AppData.inst().getLoadImagePref());
		descriptionView.setText(essayActivity.mSummary);
		
		// The flag lives in AppData rather than in the holder, so the show event is logged once
		// per AppData instance, not once per bind.
		if (!AppData.inst().mFantasyActivityBannerShowed) {
			EventTracker.getInstance().onEvent(context, "million_pound_entrance_show", "click_feed_top_banner");
			AppData.inst().mFantasyActivityBannerShowed = true;
		}
    }

    void openWebPage(BannerData bannerData) {
        Intent intent = new Intent(context, IESSimpleBrowserActivity.class);
        // Before parsing, the url gets a from parameter naming this banner as the source.
        intent.setData(Uri.parse(EssayAppUtils.appendFromParam(bannerData.url, "click_feed_top_banner")));
        if (!StringUtils.isEmpty(bannerData.title)) {
            intent.putExtra("title", bannerData.title);
        } else {
            // Without a title, the browser gets the bundle_user_webview_title flag instead of a
            // title string.
            intent.putExtra("bundle_user_webview_title", true);
        }
        context.startActivity(intent);
    }

    final void startDownload(BannerData bannerData) {
        String url = null;
        try {
            // Drops the nine-character download: prefix; a null url throws here, and the catch
            // prints the exception and starts nothing.
            url = bannerData.url.substring("download:".length());
        } catch(Exception e) {
            e.printStackTrace();
            return;
        }

        // The BaseAppData switch picks between the plain download helper and a permission-checked
        // AppDownloadRequest task.
        if (!BaseAppData.inst().isAppDownloaderEnable()) {
            AppDownloadUtils.startDownload(url, null, context, true);
        } else {
            AppDownloadUtils.startAppDownloadTaskWithPermission(true,null,new AppDownloadRequest(context,url));
        }
    }

    final void openChannel(BannerData bannerData) {
        long categoryId = parseIdAfterPrefix(bannerData.url, "bar:".length());
        if (categoryId > 0) {
            ChannelActivity.start(context, (int) categoryId, "bar_feed");
        }
    }

    final void openDetail(BannerData bannerData) {
        DetailModuleService service = ServiceLocator.getService(DetailModuleService.class);
        // Without a registered detail module, the tap is ignored before the url is read.
        if (service == null) return;

        long itemId = parseIdAfterPrefix(bannerData.url, "detail:".length());
        if (itemId > 0) {
            // The Intent only serves to build the extras Bundle handed to the service.
            Intent intent = new Intent();
            intent.putExtra("get_detail_by_id", true);
            intent.putExtra("detail_id", itemId);
            service.openDetail(context, intent.getExtras());
        }
    }

    /**
     * Returns the number after the first index characters, trimmed, or 0 on any exception. For
     * example, "bar: 42 " with index 4 gives 42, while "detail:abc" with index 7 fails to parse
     * and gives 0, so openChannel and openDetail skip it.
     */
    private long parseIdAfterPrefix(String url, int index) {
        long value = 0;
        try {
            String suffix = url.substring(index).trim();
            value = Long.parseLong(suffix);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
