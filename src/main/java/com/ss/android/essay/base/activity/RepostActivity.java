/*
 * Reposts content to social platforms. Three static starters map a share target id to a platform
 * key and skip unsupported targets. Item and bean sources go through startShare with repost type 1
 * or 2, while share data is sent as direct extras with type 5, plus a URL and title. parseExtras
 * falls back to reading that URL and title when the base parse fails. onSubmit then posts URL-only
 * reposts with a RepostTask instead of the base submission.
 */
package com.ss.android.essay.base.activity;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import com.ss.android.common.util.DensityUtils;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppConfig;
import com.ss.android.essay.base.model.ShareBean;
import com.ss.android.essay.base.model.ShareData;
import com.ss.android.essay.base.model.ShareItem;
import com.ss.android.essay.base.task.RepostTask;
import com.ss.android.sdk.activity.AuthorizeActivity;
import com.ss.android.sdk.activity.ShareBaseActivity;
import com.thirdparty.common.lang.text.TextChecker;

public class RepostActivity extends ShareBaseActivity {
    /**
     * Filled by parseExtras only when the base parse fails; a non-empty value enables the URL-only
     * branch in onSubmit.
     */
    private String repostShareUrl;
    private String shareTitle;

    public static void startRepostFromItem(Context context, int target, ShareItem shareItem) {
        String sharePlatformName = getSharePlatformName(target);
        if (sharePlatformName != null) {
            boolean hasImage = false;
            // An item counts as having an image only when both its cover image and its video info
            // are valid.
            if (shareItem != null && shareItem.coverImage != null && shareItem.coverImage.isValid() && shareItem.videoInfo != null && shareItem.videoInfo.isValid()) {
                hasImage = true;
            }
            // The item id passed is 0 and the content is null for a null item; the last argument
            // marks repost type 1.
            startShare(RepostActivity.class, context, sharePlatformName, shareItem != null ? shareItem.content : null, 0L, "", hasImage, getRepostPlatformName(target), AppConfig.getInstance().getShareSource(), "client_share", 1);
        }
    }

    public static void startRepostFromBean(Context context, int target, ShareBean shareBean) {
        String sharePlatformName = getSharePlatformName(target);
        if (sharePlatformName != null) {
            boolean hasImage = false;
            if (shareBean != null && shareBean.imageInfo != null && shareBean.imageInfo.isValid()) {
                hasImage = true;
            }
            // Same call as for items, but the image check uses the bean's image info and the
            // repost type is 2.
            startShare(RepostActivity.class, context, sharePlatformName, shareBean != null ? shareBean.content : null, 0L, "", hasImage, getRepostPlatformName(target), AppConfig.getInstance().getShareSource(), "client_share", 2);
        }
    }

    public static void startRepostFromShare(Context context, int target, ShareData shareData) {
        String sharePlatformName = getSharePlatformName(target);
        // Nothing starts when the target is unsupported or shareData is null.
        if (sharePlatformName != null && shareData != null) {
            boolean hasImage = false;
            if (shareData != null && shareData.getImage() != null) {
                hasImage = true;
            }
            Intent intent = new Intent(context, RepostActivity.class);
            intent.putExtra("platform", sharePlatformName);
            intent.putExtra("repost_share_url", shareData.getShareUrl());
            intent.putExtra("share_title", shareData.getTitle());
            intent.putExtra("repost_content", shareData.getContent());
            intent.putExtra("has_image", hasImage);
            // Type 5 marks a repost built from share data, which carries a URL and title rather
            // than an item.
            intent.putExtra("type", 5);
            context.startActivity(intent);
        }
    }

    // Maps a share target id to its platform key; null for unsupported targets.
    private static String getSharePlatformName(int target) {
        String platform = null;
        switch (target) {
            // Target 4 maps to "qzone_sns", but getRepostPlatformName(4) returns null. Any target
            // other than 3 to 6 returns null here, so the starters do nothing.
            case 3:
                platform = "sina_weibo";
                break;
            case 4:
                platform = "qzone_sns";
                break;
            case 5:
                platform = "qq_weibo";
                break;
            case 6:
                platform = "renren_sns";
                break;
        }
        return platform;
    }

    @Override
    protected boolean parseExtras() {
        // A true result from the base is returned unchanged. When it is false and an intent
        // exists, the method returns true even if both fallback extras are missing.
        boolean parseExtras = super.parseExtras();
        if (!parseExtras) {
            Intent intent = getIntent();
            if (intent == null) {
                return false;
            }
            this.shareTitle = intent.getStringExtra("share_title");
            this.repostShareUrl = intent.getStringExtra("repost_share_url");
            return true;
        }
        return parseExtras;
    }

    @Override
    protected void onSubmit() {
        // Without an item to share, repost the share URL directly.
        if (this.itemId > 0 || this.itemType >= 0) {
            super.onSubmit();
        } else if (!TextChecker.isEmpty(this.repostShareUrl)) {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                DensityUtils.showToast(this, R.string.ss_comment_error_no_network, Gravity.CENTER);
            } else if (!this.accountHelper.isLoggedIn() || !this.accountHelper.isBound(this.platformType)) {
                DensityUtils.showToast(this, R.string.ss_error_not_login, Gravity.CENTER);
                Intent intent = new Intent(this, AuthorizeActivity.class);
                intent.putExtra("platform", this.platformType);
                startActivityForResult(intent, 10005);
            } else {
                selectPlatform(this.platformType);
                // The loading view stays up while the task runs.
                this.loadingView.setVisibility(View.VISIBLE);
                // The comment text is trimmed before it is sent with the URL, title and repost
                // type.
                String trim = this.commentInput.getText().toString().trim();
                new RepostTask(this, this.imageUrl, this.platformType, this.repostShareUrl, trim, this.shareTitle, this.repostType).execute();
            }
        }
    }

    // Maps a share target id to the platform name sent with the repost.
    private static String getRepostPlatformName(int target) {
        String platform = null;
        switch (target) {
            // Target 4 (qzone) has no entry here and yields null, unlike in getSharePlatformName.
            case 3:
                platform = "sinaweibo";
                break;
            case 5:
                platform = "txweibo";
                break;
            case 6:
                platform = "renren";
                break;
        }
        return platform;
    }
}
