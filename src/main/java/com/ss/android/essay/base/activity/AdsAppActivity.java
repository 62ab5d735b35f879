/*
 * Routes an incoming scheme URI to a screen of the app. handleScheme asks buildIntent for a target
 * chosen by the inherited host value, with query parameters of the inherited uri copied into
 * extras. When the host is unknown or its parameters yield no target, it falls back to the app's
 * launch intent. It then marks notification launches, reports a comments or notification event,
 * adds FLAG_ACTIVITY_NEW_TASK for launches from outside the app and starts the result.
 */
package com.ss.android.essay.base.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ss.android.common.stats.EventReporter;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.StringUtils;
import com.ss.android.essay.base.AppSettings;
import com.ss.android.essay.base.app.AppConfig;
import com.ss.android.essay.base.publish.ui.UgcPublishEssayActivity;
import com.ss.android.newmedia.helper.BundleHelper;
import com.ss.android.newmedia.data.SchemeActivity;
import com.ss.android.sdk.ContentType;
import com.ss.android.sdk.activity.AccountActivity2;
import com.ss.android.sdk.activity.LoginActivity;

public class AdsAppActivity extends SchemeActivity {
	
	@Override
    protected void handleScheme() {
        Intent intent = buildIntent();
        if (intent == null) {
            // Unknown hosts, and a comments link without a positive groupid, both end here, so the
            // user lands on the app's launch screen.
            intent = IntentUtils.getLaunchIntent(this, this.getPackageName());
        }
        // Any exception from adding extras or starting the activity is caught and only logged.
        try {
            if (fromNotification) {
                intent.putExtra("from_notification", true);
                // Only notification launches report events: host my_comments reports the label
                // comments, and host notification reports the label notification.
                if ("my_comments".equals(host))
                    onEvent("comments");
                if ("notification".equals(host))
                    onEvent("notification");
            }
            // Launches from outside the app start the target in its own task.
            if (!fromInsideApp) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            startActivity(intent);
        } catch (Exception e) {
            Logger.e("adsapp start", "error=" + e.toString());
        }
    }
	
	private Intent buildIntent() {
        if (uri != null) {
            Logger.d("scheme", "scheme is " + uri.toString());
        }
        
        Intent intent = null;
        AppSettings appSettings = AppSettings.getInstance();
        // A uid that is missing or not a number makes Long.parseLong throw and leaves userId at 0.
        // Example: uid=123 opens the favorites of user 123, while no uid opens the viewer's own
        // favorites through is_my_favorite.
        if ("repin".equals(host)) {
            intent = new Intent(this, FavoriteActivity.class);
            long userId = 0;
            try {
                userId = Long.parseLong(uri.getQueryParameter("uid"));
            } catch (Exception e) {
            }
            intent.putExtra("favorite_type", 1);
            if (userId > 0) {
                intent.putExtra("user_id", userId);
            } else {
                intent.putExtra("is_my_favorite", true);
            }
        } else if ("image_repin".equals(host)) {
            intent = new Intent(this, FavoriteActivity.class);
            long userId = 0;
            try {
                userId = Long.parseLong(uri.getQueryParameter("uid"));
            } catch (Exception e) {
            }
            intent.putExtra("favorite_type", 2);
            if (userId > 0) {
                intent.putExtra("user_id", userId);
            } else {
                intent.putExtra("is_my_favorite", true);
            }
        } else if ("comments".equals(host)) {
            intent = buildCommentsIntent();
        } else if ("my_tab".equals(host)) {
        	// A positive uid opens that user's home page, and 0 from a missing or bad uid opens
        	// the profile screen.
        	long uid = 0;
            try {
                uid = Long.parseLong(uri.getQueryParameter("uid"));
            } catch (Exception e) {
            }
        	if(uid > 0){
        		intent = OtherHomePageActivity.getStartIntent(this,uid, "", "", "");
        	}
        	else{
	            intent = new Intent();
	            intent.setClass(this, ProfileActivity.class);
        	} 
        } else if ("post_joke".equals(host)){
        	intent = new Intent(this, UgcPublishEssayActivity.class);
        } else if ("review_joke".equals(host)){
        	// review_joke and private_message both reuse the main intent from AppSettings and pick
        	// only its tab, through tab_name.
        	intent = appSettings.getMainIntent();
            intent.putExtra("tab_name", "audit");
        } else if ("my_post".equals(host)) {
        	intent = new Intent(this,UgcMyEssayActivity.class);
			// Same uid rule as the favorites hosts: a positive uid shows that user's posts,
			// otherwise is_my_publish is set.
			long uid = 0;
            try {
                uid = Long.parseLong(uri.getQueryParameter("uid"));
            } catch (Exception e) {
            }
        	if(uid > 0){
        		intent.putExtra("user_id",uid);
        	}
        	else{
        		intent.putExtra("is_my_publish",true);
        	}
        } else if ("applist".equals(host)){
        	intent = new Intent(this,RecommendActivity.class);
        	String channel = AppConfig.getInstance().getAppListSettings().getChannel();
        	Bundle mBundle=new Bundle();
            BundleHelper.fillBundle(this,mBundle,channel);
            intent.putExtras(mBundle);
        } else if ("my_comments".equals(host)) {
            intent = new Intent(this, ProfileCommentActivity.class);
            // Unlike the other uid hosts, no own-user flag is set here, so a missing uid is passed
            // on as user_id 0.
            long userId = 0;
            try {
                userId = Long.parseLong(uri.getQueryParameter("uid"));
            } catch (Exception e) {
            }
            intent.putExtra("user_id", userId);
        } else if ("notification".equals(host)) {
        	intent = new Intent(this,MessageActivity.class);
        	intent.putExtra("message_list_type", 10);
        	
        } else if ("activity".equals(host)) {
            intent = new Intent(this, ActivityDetailActivity.class);
            long activityId = -1;
            try {
                activityId = Long.parseLong(uri.getQueryParameter("activity_id"));
            } catch (Exception e) {
            }
            intent.putExtra("activity_id", activityId);
        }else if("system_notification".equals(host)){
        	intent = new Intent(this,MessageActivity.class);
        	intent.putExtra("message_list_type", 11);
        	 
        }else if("private_message".equals(host)){
        	intent = appSettings.getMainIntent();
            intent.putExtra("tab_name", "message"); 
        }
        return intent;
    }
	
	@Override
	protected Intent getAccountIntent(Intent intent)
	{
		if(accountManager.isLogin())
			return new Intent(this, AccountActivity2.class);
		else
			return new Intent(this, LoginActivity.class);
	}
	
    /**
     * Returns null when groupid is missing, not a number or not positive. groupid is parsed first,
     * so when it fails, type is never read. Example: groupid=55&type=image opens item 55 as IMAGE,
     * while groupid=55 with any other type or none opens it as ESSAY.
     */
    private Intent buildCommentsIntent() {
        Intent intent = null;
        String typeString = "";
        long groupId = 0;
        try {
            groupId = Long.parseLong(uri.getQueryParameter("groupid"));
            typeString = uri.getQueryParameter("type");
        } catch (Exception e) {
        }
        if (groupId > 0) {
            // Default is ESSAY
            ContentType type = ContentType.ESSAY;
            if (!StringUtils.isEmpty(typeString)) {
                if ("image".equals(typeString)) {
                    type = ContentType.IMAGE;
                }
            }
            intent = new Intent(this, ExhibitionActivity.class);
            intent.putExtra("get_detail_by_id", true);
            intent.putExtra("detail_id", groupId);
            intent.putExtra("detail_type", type.getValue());
        }
        return intent;
    }

    public void onEvent(String label) {
        EventReporter.onEvent(this, "", label);
    }
}
