package com.ss.android.essay.base.main;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import cn.tongdun.android.shell.FMAgent;

import com.alvabex.feature.fantasy.config.FantasySettings;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.antispam.DeviceInfoUploader;
import com.ss.android.essay.base.app.EssayAppUtils;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.shell.ModuleRouter;
import com.ss.android.essay.base.web.IESSimpleBrowserActivity;
import com.ss.android.essay.mi_f.FantasyService;

public class FeedItemClickListener implements View.OnClickListener {

    public static ChangeQuickRedirect patchRedirect;

    final EssayTabActivity activity;

    FeedItemClickListener(EssayTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if( PatchProxy.isSupport( new Object[]{ v }, this, patchRedirect, false, 4757, new Class[]{ View.class }, Void.TYPE )){
            PatchProxy.accessDispatch( new Object[]{ v }, this, patchRedirect, false, 4757, new Class[]{ View.class }, Void.TYPE );
            return;
        }
        if (TextUtils.isEmpty(activity.activitySchema)) {
            return;
        }

        if(activity.activitySchema.startsWith("sslocal://fantasy")) {
            //进入前先关闭两项fantasy设置
            FantasySettings.getInstance().useTestLiveSource.setValue(false);
            FantasySettings.getInstance().useTestEnvironment.setValue(false);
            // The two settings are already reset before this lookup, so they stay off even when no
            // FantasyService is registered and nothing opens; the enter event is logged only when
            // the service exists.
            FantasyService fantasyService = ModuleRouter.getInstance().getService(FantasyService.class);
            if (fantasyService != null) {
                fantasyService.openFantasy(activity, 0L, "click_feed_mini_window");
                EventTracker.getInstance().onEvent(activity, "enter_million_pound", "click_feed_mini_window");
            }
        } else {
            //打开webview承载页面
            Intent intent = new Intent(activity, IESSimpleBrowserActivity.class);
            intent.putExtra("show _share_btn", false);
            intent.putExtra("bundle_user_webview_title", true);
            // The schema gets the click source as its "from" parameter before it is parsed.
            intent.setData(Uri.parse(EssayAppUtils.appendFromParam(activity.activitySchema, "click_feed_mini_window")));
            activity.startActivity(intent);
            // The device check runs only after the browser has been started and only when
            // AppData's isEnableTongdun flag is on. An empty result from FMAgent.onEvent means
            // nothing is uploaded.
            if (AppData.inst().isEnableTongdun()) {
                String blackBox = FMAgent.onEvent(activity);
                if (!TextUtils.isEmpty(blackBox)) {
                    // Each click that passes these checks starts a new DeviceInfoUploader with the
                    // returned value.
                    new DeviceInfoUploader(blackBox).start();
                }
            }
        }
    }
}
