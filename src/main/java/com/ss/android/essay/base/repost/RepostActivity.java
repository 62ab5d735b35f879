/*
 * Opens the repost screen for several kinds of shared content and carries out the repost once it
 * is open. The static share methods turn a platform number into a key, pack ids, text, UTM values
 * and a type number into the Intent, and start this activity; when there is no key, nothing
 * starts. parseIntent reads the extras back, falling back to a title and share URL when the base
 * parser rejects the intent. doRepost then runs an id-based RepostTask or a URL-based
 * ShareUrlRepostTask after checking the network, the login and the platform binding.
 */
package com.ss.android.essay.base.repost;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.UIUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.activity.detail.DetailItem;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.sdk.activity.AuthorizeActivity;
import com.ss.android.sdk.activity.BaseRepostActivity;
import com.ss.android.sdk.app.RepostTask;
import com.ss.android.sdk.share.ShareContent;

public class RepostActivity extends BaseRepostActivity {

    /**
     * has_image is true only when both the large and the middle image exist and are valid. The
     * trailing 1 is the type; the other entry points pass 2, 4, 5 and 6.
     */
    public static void shareEssay(Context context, int platform, Essay data) {
        String platformStr = getPlatformKey(platform);
        if (null != platformStr) {            
            boolean success = false;
            if (null != data && null != data.mLargeImage && data.mLargeImage.isValid()
            		&& null != data.mMiddleImage && data.mMiddleImage.isValid()) {
            	success = true;
            }
    		startRepost(RepostActivity.class, context, platformStr, data.mItemId, 0L, "", success, 
					getUtmSource(platform), AppData.inst().getUtmMediumValue(), "client_share", 
					1);
        }
    }
    
    /**
     * Same flow as shareEssay for a detail item, but one valid image is enough, and the type is 2.
     */
    public static void shareEssayFromDetail(Context context, int platform, DetailItem data) {
    	String platformStr = getPlatformKey(platform);
    	if (null != platformStr) {
    		boolean success = false;
    		if (null != data && null != data.image && data.image.isValid()) {
    			success = true;
    		}
    		startRepost(RepostActivity.class, context, platformStr, data.itemId, 0L, "", success, 
					getUtmSource(platform), AppData.inst().getUtmMediumValue(), "client_share", 
					2);
    	}
    }
    
    /**
     * Carries no item id, only a share URL, title and content; the URL and title are the extras
     * parseIntent falls back to.
     */
    public static void shareSdkContent(Context context, int platform, ShareContent data)
    {
        String platformStr = getPlatformKey(platform);
        if (null != platformStr && null != data)
        {
            boolean success = false;
            if (null != data && null != data.getImage())
            {
                success = true;
            }
            Intent intent = new Intent(context, RepostActivity.class);
            intent.putExtra("platform", platformStr);
            intent.putExtra("repost_share_url", data.getShareUrl());
            intent.putExtra("share_title", data.getTitle());
            intent.putExtra("repost_content", data.getContent());
            // Here a non-null image is enough, with no validity check.
            intent.putExtra("has_image", success);
            intent.putExtra("type", 5);
            context.startActivity(intent);
        }
    }
    
    // Shares a single image of the essay, picked by imageIndex.
    public static void shareEssayImage(Context context, int platform, Essay data, int imageIndex) {
    	String platformStr = getPlatformKey(platform);
    	if (null != platformStr && null != data) {
	    	Intent intent = new Intent(context, RepostActivity.class);
	    	intent.putExtra("platform", platformStr);
	    	intent.putExtra("item_id", data.mItemId);
	    	intent.putExtra("repost_content", "");
	    	intent.putExtra("utm_source", getUtmSource(platform));
	    	intent.putExtra("utm_medium", AppData.inst().getUtmMediumValue());
	    	intent.putExtra("utm_campaign", "client_share");
	    	// has_image is always true here; parseIntent reads image_index back and passes it to
	    	// the item RepostTask.
	    	intent.putExtra("has_image", true);
	    	intent.putExtra("image_index", imageIndex);
	    	intent.putExtra("type", 4);
	    	context.startActivity(intent);
    	}
    }

    /**
     * Shares by id alone, with no image flag or index, as type 6.
     */
    public static void shareEssayById(Context context, int platform, long essayId) {
    	String platformStr = getPlatformKey(platform);
    	if (null != platformStr) {
	    	Intent intent = new Intent(context, RepostActivity.class);
	    	intent.putExtra("platform", platformStr);
	    	intent.putExtra("item_id", essayId);
	    	intent.putExtra("repost_content", "");
	    	intent.putExtra("utm_source", getUtmSource(platform));
	    	intent.putExtra("utm_medium", AppData.inst().getUtmMediumValue());
	    	intent.putExtra("utm_campaign", "client_share");
	    	intent.putExtra("type", 6);
	    	context.startActivity(intent);
    	}
    }

    /**
     * Maps 3, 4 and 5 to keys; any other number gives null, and then every share method above does
     * nothing.
     */
    private static String getPlatformKey(int platform) {
    	String platformStr = null;
    	switch (platform) {
    	case 3:
    		platformStr = "sina_weibo";
    		break;
    	case 4:
    		platformStr = "qzone_sns";
    		break;
    	case 5:
    		platformStr = "qq_weibo";
    		break;
    	default:
    		break;
    	}
    	return platformStr;
    }
    
    private String shareTitle;
    private String shareUrl;
    private int imageIndex;

	@Override
	protected boolean parseIntent() {
        boolean success = super.parseIntent();
        // Read before the success check, so it is set whether or not the base parser accepted the
        // intent; it is 0 when absent.
        imageIndex = getIntent().getIntExtra("image_index", 0);
		// When the base parser rejects the intent, any non-null intent is still accepted as a URL
		// share; title and URL may be null, and doRepost checks the URL.
		if (!success) {
			Intent intent = getIntent();
			if (null != intent) {
				shareTitle = intent.getStringExtra("share_title");
				shareUrl = intent.getStringExtra("repost_share_url");
				return true;
			}
		}
		return success;
	}

	@Override
	protected void doRepost() {
		// Either id sends the repost through RepostTask; otherwise only a non-empty share URL
		// leads to a repost, and without one nothing happens.
		if (itemId > 0 || contentId >= 0) {
        	if (!NetworkUtils.isNetworkAvailable(this)) {
        	    UIUtils.displayToast(this, R.string.ss_comment_error_no_network, Gravity.CENTER);
                return;
            }
            // Needs a logged-in account bound to the target platform; otherwise the user is sent
            // to authorize with request code 10005.
            if (accountManager.isLogin() && accountManager.isPlatformBound(platform)) {
                onRepostStart(platform);
                progressView.setVisibility(View.VISIBLE);
                String commentText = contentEdit.getText().toString().trim();
                RepostTask repostTask = null;
                // The item id wins when both are set, and only the item task gets imageIndex.
                if (itemId > 0) {
                	repostTask = new RepostTask(this, handler, platform, commentText, itemId, repostContent, hasImage, imageIndex, utmSource, utmMedium, utmCampaign);
                } else if (contentId >= 0) {
                	repostTask = new RepostTask(this, handler, platform, commentText, contentId, repostContent, hasImage, utmSource, utmMedium, utmCampaign);
                }
                if (null != repostTask) {
                	repostTask.start();
                }
            } else {
                UIUtils.displayToast(this, R.string.ss_error_not_login, Gravity.CENTER);
                Intent intent = new Intent(this, AuthorizeActivity.class);
                intent.putExtra("platform", platform);
                startActivityForResult(intent, 10005);
            }
        } else {
    		if (!StringUtils.isEmpty(shareUrl)) {
			    if (!NetworkUtils.isNetworkAvailable(this)) {
                    UIUtils.displayToast(this, R.string.ss_comment_error_no_network, Gravity.CENTER);
                    return;
                }
                if (accountManager.isLogin() && accountManager.isPlatformBound(platform)) {
                    onRepostStart(platform);
                    progressView.setVisibility(View.VISIBLE);
                    String commentText = contentEdit.getText().toString().trim();
                    // Same login and binding rule as the id branch, but the task is built from the
                    // share URL and title.
                    new ShareUrlRepostTask(this, handler, platform, shareUrl, commentText, shareTitle, hasImage).start();
    			} else {
                    UIUtils.displayToast(this, R.string.ss_error_not_login, Gravity.CENTER);
                    Intent intent = new Intent(this, AuthorizeActivity.class);
                    intent.putExtra("platform", platform);
                    startActivityForResult(intent, 10005);
                }
    		}
        }
	}

	/**
	 * Only platforms 3 and 5 get a source; 4 and any other number give null, which still goes into
	 * the utm_source extra.
	 */
	private static String getUtmSource(int platform) {
		String utmSource = null;
		switch (platform) {
		case 3:
			utmSource = "sinaweibo";
			break;
		case 5:
			utmSource = "txweibo";
			break;
		default:
			break;
		}
		return utmSource;
	}
}
