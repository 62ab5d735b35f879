/*
 * Builds intents for the media chooser activity, whose class UIRouter resolves from action 18, and
 * starts it for a result. The full startChooser fills every extra and lets a fragment receive the
 * result. The other entry points set only the chooser type, and the shorter overload passes -1 as
 * the source.
 */
package com.ss.android.essay.module.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ss.android.newmedia.UIRouter;

public class MediaChooserLauncher {

    public static Intent createIntent(Context context) {
    	Class mediaChooserActivityClass = UIRouter.getInstance().getAction(18);
    	return new Intent(context, mediaChooserActivityClass);
    }

    public static void startChooser(Activity activity, Fragment fragment, int requestCode, int chooserType, int selectType, int maxCount, String[] uri_segs) {
        startChooser(activity, fragment, requestCode, chooserType, selectType, maxCount, uri_segs, -1);
    }
    /**
     * @param activity 启动activity
     * @param fragment 若没有则传null，不为null时由fragment启动
     * @param requestCode 返回的requestCode
     * @param chooserType 选择器类型
     * @param selectType 选择类型
     * @param maxCount 最大可选个数
     * @param uri_segs uri white list,default null
     * @param from 来源
     */
    public static void startChooser(Activity activity, Fragment fragment, int requestCode, int chooserType,
                                    int selectType, int maxCount, String[] uri_segs, int from) {
        // Without an activity there is no context for the intent, so nothing starts.
        if(activity == null) {
            return;
        }
        Intent intent = createIntent(activity);
        intent.putExtra("media_chooser_type", chooserType);
        intent.putExtra("media_choose_select_type", selectType);
        intent.putExtra("media_max_select_count", maxCount);
        intent.putExtra("media_from", from);
        // A null list leaves the extra absent rather than storing null.
        if (uri_segs != null) {
            intent.putExtra("media_select_list", uri_segs);
        }
        // Starting through the fragment routes the result to the fragment's onActivityResult
        // instead of the activity's.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static void startChooserForFragment(Fragment fragment, int requestCode, int chooserType) {
        // Requires the fragment to be attached, since its activity supplies the intent's context.
        if(fragment == null || fragment.getActivity() == null) {
            return;
        }
        Intent intent = createIntent(fragment.getActivity());
        intent.putExtra("media_chooser_type", chooserType);
        // Only the chooser type is sent; the select type, max count, source and list extras are
        // absent.
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startChooserForActivity(Activity activity, int requestCode, int chooserType) {
        if(activity == null) {
            return;
        }
        Intent intent = createIntent(activity);
        intent.putExtra("media_chooser_type", chooserType);
        activity.startActivityForResult(intent, requestCode);
    }
}
