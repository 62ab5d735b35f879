/*
 * Opens a profile screen for a user. It picks router action 14 when an account is logged in and
 * its id equals the target id, and action 4 otherwise. The User overload fills the intent through
 * putUserExtras and, from an Activity, starts it for a result with request code 100. The id-only
 * overload sends just user_id and uses a plain startActivity. Both return false for a null context
 * or when the router has no class for the chosen action, and true once the screen is started.
 */
package com.ss.android.ugc.live.core.ui.profile.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bytedance.common.utility.CollectionUtils;
import com.ss.android.ies.live.sdk.image.ImageModel;
import com.ss.android.ies.live.sdk.user.model.User;
import com.ss.android.newmedia.UIRouter;
import com.ss.android.sdk.app.AccountManager;

import java.util.List;

public class UserProfileNavigator {
    public static boolean openUserProfile(final Context context, final User user) {
        if (context == null) {
            return false;
        }
        AccountManager manager = AccountManager.getInstance();
        long me = manager.getUserId();
        Class cls = null;
        if (manager.isLogin() && me == user.getId()) {
            cls = UIRouter.getInstance().getAction(14);
        } else {
            cls = UIRouter.getInstance().getAction(4);
        }
        if (cls != null) {
            Intent intent = new Intent(context, cls);
            putUserExtras(user, intent);
            // Only an Activity can receive a result; any other Context falls back to
            // startActivity, so no result comes back to it.
            if (context instanceof Activity) {
                ((Activity)context).startActivityForResult(intent, 100);
            } else {
                context.startActivity(intent);
            }
            return true;
        }

        return false;
    }

    public static boolean openUserProfile(final Context context, final long userId) {
        if (context == null) {
            return false;
        }
        AccountManager manager = AccountManager.getInstance();
        long me = manager.getUserId();
        Class cls = null;
        if (manager.isLogin() && me == userId) {
            cls = UIRouter.getInstance().getAction(14);
        } else {
            cls = UIRouter.getInstance().getAction(4);
        }
        if (cls != null) {
            Intent intent = new Intent(context, cls);
            intent.putExtra("user_id", userId);
            context.startActivity(intent);
            return true;
        }

        return false;
    }

    /**
     * Adds nothing when either argument is null, and omits the avatar and signature extras when
     * they are empty, so the receiving screen must handle their absence.
     */
    private static void putUserExtras(User user, Intent intent) {
        if (user == null || intent == null) {
            return;
        }

        intent.putExtra("user_id", user.getId());
        intent.putExtra("user_name", user.getNickName());

        if (!TextUtils.isEmpty(user.getAvatarUrl())) {
            intent.putExtra("user_avatar_url", user.getAvatarUrl());
        }

        if (!TextUtils.isEmpty(user.getSignature())) {
            intent.putExtra("user_description", user.getSignature());
        }

        // Each early return below leaves the plain avatar url, if any, as the final value.
        ImageModel imageModel = user.getAvatarMedium();
        if (imageModel == null) {
            return;
        }

        List<String> urls = imageModel.getUrls();
        if (CollectionUtils.isEmpty(urls)) {
            return;
        }

        // The first non-empty medium avatar url overrides the plain avatar url
        for (String url : urls) {
            // Example: with urls ["", "b", "c"], the empty entry is skipped, "b" replaces
            // user_avatar_url, and "c" is never read.
            if (TextUtils.isEmpty(url)) {
                continue;
            }

            intent.putExtra("user_avatar_url", url);
            break;
        }
    }
}
