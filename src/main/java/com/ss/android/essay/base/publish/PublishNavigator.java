/*
 * Opens screens for the publish module by building explicit intents from the caller's activity.
 * The targets are the main tab screen, the login screen for a result, the topic chooser for a
 * result, and an in-app browser for a URL. Unless a Robust patch takes over, each method starts
 * its activity at once, so the caller must pass an activity able to start others. Replies to the
 * for-result launches arrive in that activity's onActivityResult under the request codes used
 * here.
 */
package com.ss.android.essay.base.publish;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.main.EssayTabActivity;
import com.ss.android.essay.base.topic.view.ChooseTopicActivity;
import com.ss.android.essay.base.user.EssayLoginActivity;
import com.ss.android.essay.base.web.IESSimpleBrowserActivity;

public class PublishNavigator implements com.ss.android.essay.mi_publish.PublishNavigator {
    public static ChangeQuickRedirect changeRedirect;

    @Override
    public void openPublish(Activity activity) {
        if (PatchProxy.isSupport(new Object[]{activity}, this, changeRedirect, false, 2510, new Class[]{Activity.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity}, this, changeRedirect, false, 2510, new Class[]{Activity.class}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(activity, EssayTabActivity.class);
        // Extras read by EssayTabActivity: tab_name set to "home" and mine_tab_name set to the int
        // -101.
        intent.putExtra("tab_name", "home");
        intent.putExtra("mine_tab_name", -101);
        activity.startActivity(intent);
    }

    @Override
    public void openPublishWithText(Activity activity, String str) {
        if (PatchProxy.isSupport(new Object[]{activity, str}, this, changeRedirect, false, 2511, new Class[]{Activity.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, str}, this, changeRedirect, false, 2511, new Class[]{Activity.class, String.class}, Void.TYPE);
            return;
        }
        // The text argument is not shown in any publish screen. It becomes the "from" extra of the
        // login activity, which is started for result with request code 2099 so the caller can
        // match the reply.
        Intent intent = new Intent(activity, EssayLoginActivity.class);
        intent.putExtra("from", str);
        activity.startActivityForResult(intent, 2099);
    }

    @Override
    public void openPublishForResult(Activity activity, int category) {
        if (PatchProxy.isSupport(new Object[]{activity, Integer.valueOf(category)}, this, changeRedirect, false, 2512, new Class[]{Activity.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, Integer.valueOf(category)}, this, changeRedirect, false, 2512, new Class[]{Activity.class, Integer.TYPE}, Void.TYPE);
        } else {
            // The category and request code 2105 go to ChooseTopicActivity, and its result returns
            // to the given activity.
            ChooseTopicActivity.startForResult(activity, category, 2105);
        }
    }

    @Override
    public void openPublishWithDraft(Activity activity, String url) {
        if (PatchProxy.isSupport(new Object[]{activity, url}, this, changeRedirect, false, 2513, new Class[]{Activity.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, url}, this, changeRedirect, false, 2513, new Class[]{Activity.class, String.class}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(activity, IESSimpleBrowserActivity.class);
        // Sets the boolean title extra and uses the parsed url as the intent data, so the browser
        // is pointed at exactly the given string, with no validation here.
        intent.putExtra("bundle_user_webview_title", true);
        intent.setData(Uri.parse(url));
        activity.startActivity(intent);
    }
}
