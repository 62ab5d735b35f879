/*
 * Routes a tap on an activity banner to the action its url names, after logging an
 * enter_Activities event with the activity id. The checks pick one of the holder's open methods,
 * the login or nearby screen for group chat, or the fantasy module. A url that matches none of
 * them only gets the event logged. The listener keeps no state besides the holder, whose context
 * and bound essayActivity it reads on every tap.
 */
package com.ss.android.essay.base.feed.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.nearby.NearbyActivity;
import com.ss.android.essay.base.user.EssayLoginActivity;
import com.ss.android.essay.mi_f.FantasyService;
import com.ss.android.essay.shell.ModuleRouter;
import com.alvabex.feature.fantasy.config.FantasySettings;
import com.ss.android.sdk.app.AccountManager;

public class BannerClickListener implements View.OnClickListener{

    final ActivityBannerHolder holder;

    BannerClickListener(ActivityBannerHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        EventTracker.getInstance().onEvent(holder.context, "enter_Activities", "recommend_topbar", holder.essayActivity.mActivityId, 0);
        // The checks below run in order, so the first match wins. download:, bar: and detail:
        // must start the url; the other markers may be anywhere, so an http url opens a web page.
        String url = holder.essayActivity.bannerItem.url;

        // dispatch on the kind of target the banner url names
        if (url.startsWith("download:")) {
            holder.startDownload(holder.essayActivity.bannerItem);
        } else if (url.startsWith("bar:")) {
            holder.openChannel(holder.essayActivity.bannerItem);
        } else if (url.startsWith("detail:")) {
            holder.openDetail(holder.essayActivity.bannerItem);
        } else if (url.indexOf("http") != -1) {
            holder.openWebPage(holder.essayActivity.bannerItem);
        } else if (url.indexOf("group_chat") != -1) {
            // Group chat opens only from an Activity context. A logged-out user is sent to the
            // login screen instead, and the feed_group event is logged only when the nearby screen
            // opens.
            if (holder.context != null && (holder.context instanceof Activity || holder.context instanceof FragmentActivity)) {
                if (!AccountManager.inst().isLogin()) {
                    Intent intent = new Intent(holder.context, EssayLoginActivity.class);
                    holder.context.startActivity(intent);
                } else {
                    EventTracker.getInstance().onEvent(holder.context, "feed_group", "recommend");
                    holder.context.startActivity(new Intent(holder.context, NearbyActivity.class));
                }
            }
        } else if (url.indexOf("fantasy:") != -1) {
            // Both test switches are set to false before the module opens, so the fantasy module
            // is entered with the test source and the test environment turned off.
            FantasySettings.getInstance().useTestLiveSource.setValue(false);
            FantasySettings.getInstance().useTestEnvironment.setValue(false);
            FantasyService service = ModuleRouter.inst().getModule(FantasyService.class);
            // If the module is not present, nothing opens and no enter_million_pound event is
            // logged.
            if(service != null){
                service.openFantasy(holder.context,0,"click_feed_top_banner");
                EventTracker.getInstance().onEvent(holder.context, "enter_million_pound", "click_feed_top_banner");
            }
        }
    }
}
