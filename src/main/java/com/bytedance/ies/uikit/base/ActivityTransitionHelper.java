package com.bytedance.ies.uikit.base;

/**
 * Page transitions of ToastBaseActivity screens: a screen with a page id (not 0) fades in when
 * created and fades out when finished; page 0 keeps the platform's transition.
 */
class ActivityTransitionHelper {

    static void onActivityCreated(ToastBaseActivity activity, int pageId) {
        if (activity != null && pageId != 0) {
            activity.applyTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    static void onActivityFinished(ToastBaseActivity activity, int pageId) {
        if (activity != null && pageId != 0) {
            activity.applyTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
