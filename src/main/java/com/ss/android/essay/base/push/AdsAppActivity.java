/*
 * Turns an incoming deep-link URI into an Intent for one of the app's screens, starts it, and logs
 * push and ad events along the way. launchFallback asks reportLaunchMonitor to choose a target
 * from the inherited host, path and openUri. That method dispatches on host and hands comment and
 * detail links to extractUriParts and trackLaunchFrom. launchFallback then marks notification
 * launches, adds FLAG_ACTIVITY_NEW_TASK when fromSelf is false, and starts the intent. When no
 * intent comes back, redirectToHome is set, and onDestroy opens the package's launch intent
 * instead.
 */
package com.ss.android.essay.base.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.ies.sm.ServiceLocator;
import com.alvabex.feature.fantasy.FantasyActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.DownloadFileUtils;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.app.RegisteredAppData;
import com.ss.android.essay.base.channel.ui.ChannelActivity;
import com.ss.android.essay.base.followFans.activity.FollowFansActivity;
import com.ss.android.essay.base.main.EssayTabActivity;
import com.ss.android.essay.base.activity.MessageActivity;
import com.ss.android.essay.base.profile.ui.ProfileActivity;
import com.ss.android.essay.mi_comment.CommentModuleService;
import com.ss.android.essay.mi_detail.DetailModuleService;
import com.ss.android.essay.mi_live.LiveFeedBridge;
import com.ss.android.newmedia.UIRouter;
import com.ss.android.newmedia.appbase.AdsAppBaseActivity;
import com.ss.android.sdk.ItemType;
import com.ss.android.sdk.app.AccountManager;

import java.net.URLDecoder;

import org.json.JSONObject;

public class AdsAppActivity extends AdsAppBaseActivity
{
    /**
     * Hot-patch hook read by PatchProxy.isSupport. The guard at the top of every method here
     * checks it; when a patch applies, the result comes through accessDispatch and the body below
     * is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    // set when no target intent could be built; the app's launch screen is opened on destroy
    private boolean redirectToHome = false;

    /**
     * Builds an explicit intent for this activity and passes it, with both URLs, to the inherited
     * startAppForUrl, returning that call's boolean unchanged.
     */
    public static boolean start(Context context, String openUrl, String downloadUrl)
    {
        if (PatchProxy.isSupport(new Object[] { context, openUrl, downloadUrl }, null, changeQuickRedirect, true, 2481, new Class[] { Context.class, String.class, String.class }, Boolean.TYPE))
            return ((Boolean)PatchProxy.accessDispatch(new Object[] { context, openUrl, downloadUrl }, null, changeQuickRedirect, true, 2481, new Class[] { Context.class, String.class, String.class }, Boolean.TYPE)).booleanValue();
        return startAppForUrl(context, new Intent(context, AdsAppActivity.class), openUrl, downloadUrl);
    }

    @Override
    public void launchFallback()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2482, new Class[0], Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2482, new Class[0], Void.TYPE);
            return;
        }
        // Cleared first so that a value left from an earlier call cannot send the user to the
        // launch screen when this run does find a target.
        this.redirectToHome = false;
        // Null means no host branch produced an intent, for example an unknown host, a room link
        // with no LiveFeedBridge registered, or a user profile link whose uid is not numeric.
        Intent intent = reportLaunchMonitor();
        if (intent == null)
            this.redirectToHome = true;
        try
        {
            // Notification launches tell the target through the from_notification extra, and the
            // my_comments host also logs an apn event labelled comments.
            if (this.fromNotification)
            {
                intent.putExtra("from_notification", true);
                if ("my_comments".equals(this.host))
                    onEvent("comments");
            }
            // FLAG_ACTIVITY_NEW_TASK is added only when the launch did not come
            // from inside the app.
            if (!this.fromSelf)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent != null)
                startActivity(intent);
        }
        catch (Exception exception)
        {
            // Any exception while preparing or starting the intent is logged with its text and not
            // rethrown.
            Logger.e("adsapp start", new StringBuilder().append("error=").append(exception.toString()).toString());
        }
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        if (PatchProxy.isSupport(new Object[] { bundle }, this, changeQuickRedirect, false, 2483, new Class[] { Bundle.class }, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] { bundle }, this, changeQuickRedirect, false, 2483, new Class[] { Bundle.class }, Void.TYPE);
            return;
        }
        getIntent();
        super.onCreate(bundle);
    }

    @Override
    public void onDestroy()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2484, new Class[0], Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2484, new Class[0], Void.TYPE);
            return;
        }
        // The launch intent is started before super.onDestroy, so a link that resolved to nothing
        // still leaves the user on the app's start screen.
        if (this.redirectToHome)
            startActivity(DownloadFileUtils.getLaunchIntentForPackage(this, getPackageName()));
        super.onDestroy();
    }

    /**
     * Picks the target intent by host. Earlier branches return at once, so their order decides
     * which branch wins; fantasy and category are handled after the chain. Along the way it
     * records the appParam value and ad-open events, and neither of these changes the returned
     * intent.
     */
    private Intent reportLaunchMonitor()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2485, new Class[0], Intent.class))
            return (Intent)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2485, new Class[0], Intent.class);
        Intent intent;
        if (this.openUri != null)
        {
            Logger.d("scheme", "scheme is " + this.openUri.toString());
            try
            {
                // appParam is URL-decoded as UTF-8 and stored as the AppLog custom parameter
                // web_app_param. A malformed escape makes decode throw, and the value is then
                // dropped without notice.
                String appParam = this.openUri.getQueryParameter("appParam");
                if (!TextUtils.isEmpty(appParam))
                    AppLog.setCustomParam(this, "web_app_param", URLDecoder.decode(appParam, "UTF-8"));
            }
            catch (Exception localException1)
            {
            }
        }
        RegisteredAppData.inst();
        // Ad-sourced joke links log embeded_ad/open_url_appback, with aid as the numeric value and
        // log_extra plus is_ad_event=1 in the JSON. A missing or non-numeric aid makes parseLong
        // throw, so no event is sent, but the method still goes on to choose an intent.
        if (("joke".equals(this.host)) && ("ad".equals(this.openUri.getQueryParameter("source"))))
        {
            String adId = this.openUri.getQueryParameter("aid");
            String logExtra = this.openUri.getQueryParameter("log_extra");
            JSONObject jsonObject = new JSONObject();
            try
            {
                jsonObject.put("log_extra", logExtra);
                jsonObject.put("is_ad_event", "1");
                EventTracker.getInstance().onEventWithJson(this, "embeded_ad", "open_url_appback", Long.parseLong(adId), 0L, jsonObject);
            }
            catch (Exception localException2)
            {
            }
        }
        // comment_detail can still end on the plain detail screen, because extractUriParts falls
        // back to it when no usable reply ids are present.
        if ("comment_detail".equals(this.host))
            return extractUriParts();
        // comments and detail links both open the detail screen; trackLaunchFrom uses comment_id
        // to decide whether it opens on a hot comment.
        if (("comments".equals(this.host)) || ("detail".equals(this.host)))
            return trackLaunchFrom();
        if ("my_tab".equals(this.host))
        {
            // A missing or non-numeric uid passes 0 to createProfileIntent, which then shows the signed-in user.
            long l = 0L;
            try
            {
                l = Long.parseLong(this.openUri.getQueryParameter("uid"));
            }
            catch (Exception localException3)
            {
            }
            return ProfileActivity.createProfileIntent(this, l);
        }
        // notification and system_notification both open MessageActivity and differ only in
        // message_list_type, 10 versus 11. A rule_id above zero is logged as the apn event value,
        // so rule_id=42 logs 42, while an absent one logs nothing.
        if ("notification".equals(this.host))
        {
            intent = new Intent(this, MessageActivity.class);
            intent.putExtra("message_list_type", 10);
            long l = parseRuleId(this.openUri);
            if (l > 0L)
                EventTracker.getInstance().onEventWithValue(this, "apn", "notification", 0L, l);
            return intent;
        }
        if ("system_notification".equals(this.host))
        {
            intent = new Intent(this, MessageActivity.class);
            intent.putExtra("message_list_type", 11);
            long l = parseRuleId(this.openUri);
            if (l > 0L)
                EventTracker.getInstance().onEventWithValue(this, "apn", "system_notification", 0L, l);
            return intent;
        }
        // Private messages open the main tab activity on its message tab, not MessageActivity.
        if ("private_message".equals(this.host))
        {
            intent = new Intent(this, EssayTabActivity.class);
            intent.putExtra("tab_name", "message");
            long l = parseRuleId(this.openUri);
            if (l > 0L)
                EventTracker.getInstance().onEventWithValue(this, "apn", "private_message", 0L, l);
            return intent;
        }
        if ("relation".equals(this.host))
        {
            // Opens the follow/fans list for the signed-in user, with current_item 1 as the page
            // shown first.
            intent = new Intent(this, FollowFansActivity.class);
            intent.putExtra("user_id", AccountManager.getInstance().getUserId());
            intent.putExtra("current_item", 1);
            return intent;
        }
        if ("room".equals(this.host))
        {
            // When no LiveFeedBridge is registered, this branch falls through. No later test
            // matches room, so the final else leaves intent null.
            LiveFeedBridge liveFeedBridge = ServiceLocator.getService(LiveFeedBridge.class);
            if (liveFeedBridge != null)
                return liveFeedBridge.buildIntent(this, this.openUri, getIntent());
        }
        // buildBrowserIntent is inherited and receives the whole URI.
        if ("webview".equals(this.host))
            return buildBrowserIntent(this, this.openUri);
        if (("user".equals(this.host)) && ("/profile".equals(this.path)))
        {
            intent = null;
            try
            {
                // A missing or non-numeric uid makes parseLong throw NumberFormatException, which
                // is caught. Null is then returned at the end, because the host matches neither
                // fantasy nor category.
                return ProfileActivity.createAutoFollowIntent(this, Long.parseLong(this.openUri.getQueryParameter("uid")), true);
            }
            catch (NumberFormatException numberFormatException)
            {
            }
        }
        else if ("verify".equals(this.host))
        {
            // The verify screen class comes from UIRouter action 25; when nothing is registered
            // for it, the intent stays null.
            Class actionClass = UIRouter.getInstance().getAction(25);
            intent = null;
            if (actionClass != null)
            {
                intent = new Intent(this, actionClass);
                intent.putExtra("verify", true);
            }
        }
        else
        {
            intent = null;
        }
        // fantasy and category are checked after the chain above. For these hosts intent is
        // null here and gets replaced. getQueryParameter returns null for an absent enter_from, so
        // "" is kept only if the lookup throws.
        if ("fantasy".equals(this.host))
        {
            // The fantasy event is logged before any parsing, so it is sent even when activity_id
            // is missing, in which case 0 is passed to createIntent.
            EventTracker.getInstance().onEvent(this, "apn", "fantasy");
            String enterFrom = "";
            try
            {
                enterFrom = this.openUri.getQueryParameter("enter_from");
            }
            catch (Exception localException4)
            {
            }
            long l = 0L;
            try
            {
                l = Long.parseLong(this.openUri.getQueryParameter("activity_id"));
            }
            catch (Exception localException5)
            {
            }
            intent = FantasyActivity.createIntent(this, l, enterFrom);
        }
        else if ("category".equals(this.host))
        {
            // A missing or non-numeric category_id gives 0. The id is narrowed to int for
            // ChannelActivity, and a missing gd_label is passed as an empty string.
            long l = 0L;
            try
            {
                l = Long.parseLong(this.openUri.getQueryParameter("category_id"));
            }
            catch (Exception localException6)
            {
            }
            String gdLabel = this.openUri.getQueryParameter("gd_label");
            intent = ChannelActivity.createIntent(this, (int)l, gdLabel == null ? "" : gdLabel);
        }
        return intent;
    }

    /**
     * Builds the comment-detail intent from comment_id and a comma-separated reply_ids list; for
     * example, reply_ids=5,7 gives {5, 7}. The array stays null when comment_id or any reply id
     * fails to parse, or when reply_ids is empty. The link is then treated as a plain detail link
     * through trackLaunchFrom.
     */
    private Intent extractUriParts()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2486, new Class[0], Intent.class))
            return (Intent)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2486, new Class[0], Intent.class);
        long l1 = 0L;
        long[] arrayOfLong1 = null;
        try
        {
            l1 = Long.parseLong(this.openUri.getQueryParameter("comment_id"));
            String str = this.openUri.getQueryParameter("reply_ids");
            if (!TextUtils.isEmpty(str))
            {
                String[] arrayOfString = str.split(",");
                long[] arrayOfLong2 = new long[arrayOfString.length];
                for (int i = 0; i < arrayOfString.length; i++)
                    arrayOfLong2[i] = Long.parseLong(arrayOfString[i]);
                arrayOfLong1 = arrayOfLong2;
            }
            else
            {
                arrayOfLong1 = null;
            }
        }
        catch (Exception exception)
        {
        }
        if (arrayOfLong1 == null)
            return trackLaunchFrom();
        // With replies present but no CommentModuleService registered, null is returned and
        // launchFallback redirects home.
        CommentModuleService commentModuleService = ServiceLocator.getService(CommentModuleService.class);
        if (commentModuleService != null)
            return commentModuleService.buildCommentIntent(this, null, l1, arrayOfLong1, false, true);
        return null;
    }

    /**
     * Builds the detail intent for groupid. The reads are nested: a bad groupid leaves type as
     * essay and comment_id unread, and a bad comment_id after a good type keeps that type with
     * comment id 0. Null is returned when groupid is not positive, when no DetailModuleService is
     * registered, or when it yields no intent.
     */
    private Intent trackLaunchFrom()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2487, new Class[0], Intent.class))
            return (Intent)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2487, new Class[0], Intent.class);
        long l1 = 0L;
        String str = "essay";
        long l2 = 0L;
        try
        {
            l1 = Long.parseLong(this.openUri.getQueryParameter("groupid"));
            try
            {
                str = this.openUri.getQueryParameter("type");
                l2 = Long.parseLong(this.openUri.getQueryParameter("comment_id"));
            }
            catch (Exception exception)
            {
            }
        }
        catch (Exception localException2)
        {
        }

        // A link counts as coming from the web when it did not come from a notification and
        // carries a gd_label; such intents get mix_event set to wap.
        boolean fromWap = (!this.fromNotification) && (!TextUtils.isEmpty(this.openUri.getQueryParameter("gd_label")));

        Intent intent = null;
        if (l1 > 0L)
        {
            ItemType itemType = ItemType.ESSAY;
            // type may be null from getQueryParameter. Only the exact value image selects IMAGE;
            // anything else stays ESSAY.
            if ((!StringUtils.isEmpty(str)) && ("image".equals(str)))
                itemType = ItemType.IMAGE;
            DetailModuleService detailModuleService = ServiceLocator.getService(DetailModuleService.class);
            if (detailModuleService != null)
            {
                intent = detailModuleService.createDetailIntent(this, null);
                if (intent != null)
                {
                    intent.putExtra("get_detail_by_id", true);
                    intent.putExtra("detail_id", l1);
                    intent.putExtra("detail_type", itemType.getValue());
                    // A positive comment id makes the detail screen open on its comments, with
                    // that comment passed as hot_comment_id.
                    if (l2 > 0L)
                    {
                        intent.putExtra("hot_comment_id", l2);
                        intent.putExtra("view_comments", true);
                    }
                    if (!fromWap)
                        return intent;
                    intent.putExtra("mix_event", "wap");
                    return intent;
                }
            }
        }
        return intent;
    }

    /**
     * Logs an apn event with the given label; launchFallback uses it for notification-launched
     * my_comments links.
     */
    public void onEvent(String label)
    {
        if (PatchProxy.isSupport(new Object[] { label }, this, changeQuickRedirect, false, 2488, new Class[] { String.class }, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] { label }, this, changeQuickRedirect, false, 2488, new Class[] { String.class }, Void.TYPE);
            return;
        }
        EventTracker.getInstance().onEvent(this, "apn", label);
    }

    // reads the rule_id value out of the raw query string, 0 when absent or malformed
    public static long parseRuleId(Uri uri)
    {
        if (PatchProxy.isSupport(new Object[] { uri }, null, changeQuickRedirect, true, 2489, new Class[] { Uri.class }, Long.TYPE))
            return ((Long)PatchProxy.accessDispatch(new Object[] { uri }, null, changeQuickRedirect, true, 2489, new Class[] { Uri.class }, Long.TYPE)).longValue();
        long l = 0L;
        if (uri != null)
        {
            String query = uri.getQuery();
            if (query != null)
            {
                // The last occurrence of rule_id is used, cut at the next '&'. For the query
                // a=1&rule_id=42&b=2 this gives rule_id=42, and the text after '=' parses to 42. A
                // non-numeric value makes valueOf throw, leaving 0.
                int i = query.lastIndexOf("rule_id");
                if (i >= 0)
                {
                    String ruleParam = query.substring(i);
                    int j = ruleParam.indexOf("&");
                    if (j > 0)
                        ruleParam = ruleParam.substring(0, j);
                    int k = ruleParam.indexOf("=");
                    if (k >= 0)
                    {
                        try
                        {
                            l = Long.valueOf(ruleParam.substring(k + 1)).longValue();
                        }
                        catch (Exception exception)
                        {
                        }
                    }
                }
            }
        }
        return l;
    }
}
