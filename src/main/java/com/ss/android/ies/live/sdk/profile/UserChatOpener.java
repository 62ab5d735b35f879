/*
 * Opens a user's page from any Context and reports whether an activity was launched. openUserChat
 * picks a UIRouter action depending on whether the user is the logged-in account, builds an Intent
 * for it, and fills in the user's id, name, avatar and description through putUserExtras before
 * starting it. It returns false for a null context or when the router gives no action, and true
 * once startActivity or startActivityForResult has been called.
 */
package com.ss.android.ies.live.sdk.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bytedance.common.utility.CollectionUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.image.ImageModel;
import com.ss.android.ies.live.sdk.user.model.User;
import com.ss.android.newmedia.UIRouter;
import com.ss.android.sdk.app.AccountManager;

import java.util.Iterator;
import java.util.List;

public class UserChatOpener {
    public static ChangeQuickRedirect patchRedirect;

    public UserChatOpener() {
    }

    public static boolean openUserChat(Context context, User user) {
        if (PatchProxy.isSupport(new Object[]{context, user}, null, patchRedirect, true, 7907, new Class[]{Context.class, User.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context, user}, null, patchRedirect, true, 7907, new Class[]{Context.class, User.class}, Boolean.TYPE)).booleanValue();
        } else if (context == null) {
            return false;
        } else {
            Class action;
            AccountManager am = AccountManager.getInstance();
            long loginUserId = am.getUserId();
            // router action 14 for the logged-in user's own page, 4 for anyone else
            if (am.isLogin() && loginUserId == user.getId()) {
                action = UIRouter.getInstance().getAction(14);
            } else {
                action = UIRouter.getInstance().getAction(4);
            }
            // If the router returns no class, nothing is started and false is returned.
            if (action == null) {
                return false;
            }
            Intent intent = new Intent(context, action);
            putUserExtras(user, intent);
            // Activities launch with request code 100 so they can receive a result. Other
            // contexts, such as an application context, start the activity plainly and get no
            // result.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 100);
            } else {
                context.startActivity(intent);
            }
            return true;
        }
    }

    private static void putUserExtras(User user, Intent intent) {
        if (PatchProxy.isSupport(new Object[]{user, intent}, null, patchRedirect, true, 7909, new Class[]{User.class, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{user, intent}, null, patchRedirect, true, 7909, new Class[]{User.class, Intent.class}, Void.TYPE);
        } else if (user != null && intent != null) {
            intent.putExtra("user_id", user.getId());
            intent.putExtra("user_name", user.getNickName());
            // An empty avatar url or signature is omitted rather than stored as an empty extra, so
            // the receiver sees it missing.
            if (!TextUtils.isEmpty(user.getAvatarUrl())) {
                intent.putExtra("user_avatar_url", user.getAvatarUrl());
            }
            if (!TextUtils.isEmpty(user.getSignature())) {
                intent.putExtra("user_description", user.getSignature());
            }
            // the first non-empty medium avatar url overrides the plain avatar url
            ImageModel avatar = user.getAvatarMedium();
            if (avatar != null) {
                List<String> urls = avatar.getUrls();
                if (!CollectionUtils.isEmpty(urls)) {
                    Iterator<String> iterator = urls.iterator();
                    // The loop stops at the first non-empty url, which replaces any
                    // user_avatar_url set above. For urls ["", "m.jpg"] the extra becomes m.jpg,
                    // and if every url is empty the plain avatar url stays.
                    while (true) {
                        if (iterator.hasNext()) {
                            String avatarUrl = iterator.next();
                            if (!TextUtils.isEmpty(avatarUrl)) {
                                intent.putExtra("user_avatar_url", avatarUrl);
                                return;
                            }
                        } else {
                            return;
                        }
                    }
                }
            }
        }
    }
}
