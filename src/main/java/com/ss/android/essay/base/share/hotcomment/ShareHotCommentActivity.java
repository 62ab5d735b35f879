/*
 * Shows a generated image of a hot comment for one group, with save, share and retry actions. init
 * reads the group id from the intent, sets up the WeChat API when an app id is configured, wires
 * the buttons and calls startGenerate, which shows a loading animation and starts
 * GodCommentImageThread with messageHandler. Replies come to handleMsg: what 4331 shows the image
 * and stores its URL for save and share, and anything else shows the failure state. Either reply
 * marks the attempt as generated, which the back-press log checks.
 */
package com.ss.android.essay.base.share.hotcomment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.ss.android.common.stats.EventLogger;
import com.ss.android.common.util.MessageHandler;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.UIUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppConfig;
import com.ss.android.essay.base.app.WXAPIProvider;
import com.ss.android.essay.base.feed.action.GodCommentImageThread;
import com.ss.android.essay.base.image.ImageSaver;
import com.ss.android.essay.base.image.SaveImageCallback;
import com.ss.android.essay.base.share.base.more.MoreActionDialog;
import com.ss.android.essay.base.widget.LoadingView;
import com.ss.android.newmedia.data.ImageInfo;
import com.ss.android.sdk.activity.BaseActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class ShareHotCommentActivity extends BaseActivity implements MessageHandler.Callback, WXAPIProvider {

    private LoadingView loadingView;

    /**
     * Stays null when no WeChat app id is configured; getWXAPI returns it as it is.
     */
    private IWXAPI wxApi;

    View scrollView;

    private SimpleDraweeView fullImageView;

    /**
     * Set from the success reply; until then saveImage does nothing.
     */
    private String imageUrl;

    /**
     * Non-zero when parsing succeeded; 0 means the intent carried no usable group_id.
     */
    private long groupId;

    View opBar;

    private View saveButton, shareButton;

    View retryButton;

    @Override
    protected int getLayout() {
        return R.layout.activity_share_hot_comment;
    }

    /**
     * False until handleMsg gets its first reply; onBackPressed logs an unknown result while it
     * stays false.
     */
    private boolean generated;

    @Override
    protected void init() {
        super.init();

        if (!parseGroupId()) {
            finish();
        }
        
        String weixinAppId = AppConfig.getInstance().getWeixinAppId();
        if (!StringUtils.isEmpty(weixinAppId)) {
            wxApi = WXAPIFactory.createWXAPI(this, weixinAppId, true);
            wxApi.registerApp(weixinAppId);
        }

        initViews();
        startGenerate();
        generated = false;
    }

    private void initViews() {
        titleView.setText(R.string.share_hot_comment);
        saveButton = findViewById(R.id.save_btn);
        shareButton = findViewById(R.id.share_btn);
        opBar = findViewById(R.id.op_bar);
        retryButton = findViewById(R.id.retry_btn);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        scrollView = findViewById(R.id.scroll_view);
        fullImageView = (SimpleDraweeView) findViewById(R.id.full_image);

        retryButton.setOnClickListener(new RetryClickListener(this));

        saveButton.setOnClickListener(new SaveClickListener(this));

        shareButton.setOnClickListener(new ShareClickListener(this));

    }

    @Override
    public void onResume() {
        super.onResume();
        // The animation runs and stops with the activity only while the loading view is shown.
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.startLoading();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.stopLoading();
        }
    }

    private MessageHandler messageHandler = new MessageHandler(this);

    /**
     * Returns false when the intent, its extras or a non-zero group_id is missing.
     */
    private boolean parseGroupId() {
        boolean result = false;
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                groupId = bundle.getLong("group_id",
                        0L);
                if (groupId != 0L) {
                    result = true;
                }
            }
        }
        return result;
    }

    final void saveImage() {
        if (!StringUtils.isEmpty(imageUrl)) {
            ImageSaver.saveImage(this, new SaveImageCallback(this),
                    new ImageInfo(imageUrl, ""));
        }
    }

    final void showMoreDialog() {
        MoreActionDialog dialog = new MoreActionDialog(
                this, R.style.more_action_dialog);
        // The listener gets groupId and imageUrl as they are now, so it sees null if no image has
        // arrived yet.
        dialog.bindCommentData(new ShareActionListener(this, groupId, imageUrl));
        dialog.show();
    }

    /**
     * Picks the day or night generating animation, shows the scroll area, hides the action bar and
     * retry button, and starts a new generation thread.
     */
    final void startGenerate() {
        if (loadingView != null) {
            int animationResId = AppConfig.getInstance().isNightMode() ? R.drawable.generating_animation_night : R.drawable.generating_animation;
            Drawable drawable = getResources().getDrawable(animationResId);
            loadingView.setImageDrawable(drawable);
            loadingView.startLoading();
            loadingView.setVisibility(View.VISIBLE);
        }
        scrollView.setVisibility(View.VISIBLE);

        opBar.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);

        new GodCommentImageThread(messageHandler, groupId).start();
    }

    /**
     * If the loading view is still up, the generating animation is swapped for the loading one
     * while the image downloads.
     */
    private void showImage(String imageUrl, int width, int height) {

        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.stopLoading();
            int animationResId = AppConfig.getInstance().isNightMode() ? R.drawable.loading_animation_night : R.drawable.loading_animation;
            Drawable drawable = getResources().getDrawable(animationResId);
            loadingView.setImageDrawable(drawable);
            loadingView.startLoading();
        }
        // The image is scaled to the screen width, then made at least as tall as the space under
        // the title and tab bars. With a 1080 px screen, a 540x2000 image gives 4000, which stays;
        // a 540x600 image gives 1200, raised to a free height of, say, 1700.
        int screenW = UIUtils.getScreenWidth(this);
        int realH = (int) (1.0 * screenW * height / width);
        int screenH = (int) (UIUtils.getScreenHeight(this) - UIUtils.getStatusBarHeight(this)
                - getResources().getDimension(R.dimen.title_bar_height) - getResources()
                    .getDimension(R.dimen.tab_bar_height));
        int finalH = realH < screenH ? screenH : realH;

        ViewGroup.LayoutParams params = fullImageView.getLayoutParams();
        // Creates params when the view has none; otherwise edits the existing ones.
        if (params == null) {
            params = new ViewGroup.LayoutParams(screenW, finalH);
        } else {
            params.width = screenW;
            params.height = finalH;
        }
        fullImageView.setLayoutParams(params);
        
        Uri uri = Uri.parse(imageUrl);
        ImageRequest request = ImageRequest.fromUri(uri);

        // The controller listener gets the same request and uri pair that clearImageCache takes.
        DraweeController controller = ((PipelineDraweeControllerBuilder) ((PipelineDraweeControllerBuilder) Fresco
                .newDraweeControllerBuilder()
                .a(new ImageControllerListener(this, request, uri))).b(request))
                .h();
        fullImageView.setController(controller);
    }
    
    // Drops cached copies of the image for this request and uri
    void clearImageCache(ImageRequest imageRequest, Uri uri) {
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().c(imageRequest);
        Fresco.getImagePipelineFactory().f().b(cacheKey);
        Fresco.getImagePipelineFactory().h().b(cacheKey);
        
        Fresco.getImagePipeline().c(uri);
        Fresco.getImagePipeline().a(imageRequest);
    }

    /**
     * Leaves only the retry button visible and shows a toast.
     */
    private void showGenerateFailed() {
        opBar.setVisibility(View.GONE);
        retryButton.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        hideLoading();
        UIUtils.displayToast(this, R.string.hot_comment_image_generate_fail);
    }

    final void hideLoading() {
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        // When isViewValid is false, the reply is ignored and generated is left as it was.
        if (!isViewValid()) {
            return;
        }
        generated = true;
        // On success obj holds the image URL, and arg1 and arg2 hold its width and height for
        // sizing.
        if (msg.what == 4331) {
            imageUrl = (String) msg.obj;
            showImage((String) msg.obj, msg.arg1, msg.arg2);
        } else {
            showGenerateFailed();
            logResult("share_godcomment", "generate_fail");
        }
    }

    @Override
    public IWXAPI getWXAPI() {
        return wxApi;
    }

    private void logShare(String event, String label) {
        EventLogger.onEvent(this, event, label);
    }

    /**
     * label is the event name and eventSource is stored under the result key, e.g.
     * share_godcomment with result generate_fail.
     */
    final void logResult(String label, String eventSource) {
        HashMap<String, String> extra = new HashMap<String, String>();
        extra.put("result", eventSource);
        EventLogger
                .onEvent(this, label, extra, 0);
    }

    @Override
    public void onBackPressed() {
        // Leaving before any reply logs the result as unknow.
        if (!generated) {
            logResult("share_godcomment", "unknow");
        }
        super.onBackPressed();
    }
}
