/*
 * Implements the game's host bridge by passing share, login, navigation and user-info requests to
 * the delegate from FantasyManager.getInstance().getConfig(). The delegate is looked up again on
 * every call. When no delegate is configured, each method falls back to a default: false, "",
 * null, an empty Bundle, or doing nothing. The four share methods build either a FantasyShareItem
 * or a TextOnlyShareData from the content and return the delegate's boolean, and they differ only
 * in the ShareChannel constant and in how they choose the wrapper. Some methods return fixed
 * answers without consulting the delegate.
 */
package com.ss.android.essay.module_f;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alvabex.feature.fantasy.feature.push.PopItem;
import com.alvabex.feature.fantasy.feature.share.FantasyShareContent;
import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.feature.fantasy.host.HostBridge;
import com.alvabex.feature.fantasy.host.ShareResultCallback;
import com.alvabex.feature.fantasy.host.TreasureQualifier;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.mi_f.FantasyListener;
import com.ss.android.share.core.channel.ShareChannel;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONObject;

/**
 * FantasyShareAdapter which implements {@link HostBridge} interface
 */
public class FantasyShareAdapter implements HostBridge {
    /**
     * Robust patch hook, checked at the top of most methods here.
     */
    public static ChangeQuickRedirect quickRedirect;

    @Override
    public boolean shareContent(FantasyShareContent content, final ShareResultCallback callback) {
        if (PatchProxy.isSupport(new Object[]{content, callback}, this, quickRedirect, false, 6509, new Class[]{FantasyShareContent.class, ShareResultCallback.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{content, callback}, this, quickRedirect, false, 6509, new Class[]{FantasyShareContent.class, ShareResultCallback.class}, Boolean.TYPE)).booleanValue();
        }
        // With no delegate the share returns false and the content is never examined.
        boolean b = false;
        com.ss.android.essay.mi_f.FantasyDelegate config = FantasyManager.getInstance().getConfig();
        if (config != null) {
            // Shareable content goes out as a link item, anything else as text only. The channel
            // is the only difference between these share methods; the game calls them for its
            // share buttons: this one for moments, shareCopyLink for WeChat, shareToMoments for QQ
            // and shareToQq for Qzone (ShareDialog's moment/wechat/qq/qzone), the four platforms
            // FakeShareActivity's ShareDispatcher routes.
            if (content.isShareable()) {
                // content.isShareable() is called only when a delegate exists, so a null content
                // throws a NullPointerException in that case.
                b = config.shouldInterceptDownload(new FantasyShareItem(content), ShareChannel.WEIXIN_MOMENTS);
            } else {
                b = config.shouldInterceptEvent(new TextOnlyShareData(content), ShareChannel.WEIXIN_MOMENTS);
            }
        }
        return b;
    }

    @Override
    public boolean shareCopyLink(FantasyShareContent content, final ShareResultCallback callback) {
        if (PatchProxy.isSupport(new Object[]{content, callback}, this, quickRedirect, false, 6510, new Class[]{FantasyShareContent.class, ShareResultCallback.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{content, callback}, this, quickRedirect, false, 6510, new Class[]{FantasyShareContent.class, ShareResultCallback.class}, Boolean.TYPE)).booleanValue();
        }
        boolean b = false;
        com.ss.android.essay.mi_f.FantasyDelegate config = FantasyManager.getInstance().getConfig();
        if (config != null) {
            if (content.isShareable()) {
                // Same selection as shareContent, using ShareChannel.WEIXIN.
                b = config.shouldInterceptDownload(new FantasyShareItem(content), ShareChannel.WEIXIN);
            } else {
                b = config.shouldInterceptEvent(new TextOnlyShareData(content), ShareChannel.WEIXIN);
            }
        }
        return b;
    }

    @Override
    public boolean shareToMoments(FantasyShareContent content, final ShareResultCallback callback) {
        if (PatchProxy.isSupport(new Object[]{content, callback}, this, quickRedirect, false, 6511, new Class[]{FantasyShareContent.class, ShareResultCallback.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{content, callback}, this, quickRedirect, false, 6511, new Class[]{FantasyShareContent.class, ShareResultCallback.class}, Boolean.TYPE)).booleanValue();
        }
        boolean b = false;
        com.ss.android.essay.mi_f.FantasyDelegate config = FantasyManager.getInstance().getConfig();
        if (config != null) {
            if (content.isShareable()) {
                // Same selection again, using ShareChannel.QQ.
                b = config.shouldInterceptDownload(new FantasyShareItem(content), ShareChannel.QQ);
            } else {
                b = config.shouldInterceptEvent(new TextOnlyShareData(content), ShareChannel.QQ);
            }
        }
        return b;
    }

    @Override
    public boolean shareToQq(FantasyShareContent content, final ShareResultCallback callback) {
        if (PatchProxy.isSupport(new Object[]{content, callback}, this, quickRedirect, false, 6512, new Class[]{FantasyShareContent.class, ShareResultCallback.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{content, callback}, this, quickRedirect, false, 6512, new Class[]{FantasyShareContent.class, ShareResultCallback.class}, Boolean.TYPE)).booleanValue();
        }
        // This is the only share method that never calls content.isShareable(), so every kind of
        // content takes the same path.
        boolean b = false;
        com.ss.android.essay.mi_f.FantasyDelegate config = FantasyManager.getInstance().getConfig();
        if (config != null) {
            // Qzone always gets the text-only form, whatever isShareable() reports.
            b = config.shouldInterceptEvent(new TextOnlyShareData(content), ShareChannel.QZONE);
        }
        return b;
    }

    @Override
    public boolean isLoggedIn() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 6513, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 6513, new Class[0], Boolean.TYPE)).booleanValue();
        }
        // Reports signed out (false) when no delegate is configured.
        boolean loggedIn = false;
        com.ss.android.essay.mi_f.FantasyDelegate config = FantasyManager.getInstance().getConfig();
        if (config != null) {
            loggedIn = config.isLoggedIn();
        }
        return loggedIn;
    }

    @Override
    public Intent createChooserIntent(CharSequence title, Intent wrapped) {
        // No chooser is built; the caller gets its own intent back, and the title is ignored.
        return wrapped;
    }

    @Override
    public void launchPage(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, quickRedirect, false, 6514, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, quickRedirect, false, 6514, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        // A null context or a missing delegate makes the call do nothing.
        if (context != null) {
            com.ss.android.essay.mi_f.FantasyDelegate config = FantasyManager.getInstance().getConfig();
            if (config != null) {
                config.openHome(context);
            }
        }
    }

    /**
     * Empty body: a session refresh requested through the bridge has no effect.
     */
    @Override
    public void refreshSession() {
    }

    @Override
    public boolean isNightMode() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 6515, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 6515, new Class[0], Boolean.TYPE)).booleanValue();
        }
        // The game reads this as the host's sign-in state (its lobby's "make sure the user is
        // signed in" step, the login button, the avatar); signed out when no delegate is configured.
        boolean loggedIn = false;
        com.ss.android.essay.mi_f.FantasyDelegate config = FantasyManager.getInstance().getConfig();
        if (config != null) {
            loggedIn = config.isLoggedIn();
        }
        return loggedIn;
    }

    @Override
    public String getChannel() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 6516, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 6516, new Class[0], String.class);
        }
        // The game shows this as the signed-in user's avatar (lobby, team leader). Empty string
        // rather than null when no delegate is set; whatever the delegate returns is passed
        // through unchanged.
        String avatarUrl = "";
        com.ss.android.essay.mi_f.FantasyDelegate config = FantasyManager.getInstance().getConfig();
        if (config != null) {
            avatarUrl = config.getAvatarUrl();
        }
        return avatarUrl;
    }

    @Override
    public String getVersionName() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 6517, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 6517, new Class[0], String.class);
        }
        // "" when no delegate is set; otherwise the delegate's value is passed through, even if it
        // is null.
        String versionName = "";
        com.ss.android.essay.mi_f.FantasyDelegate config = FantasyManager.getInstance().getConfig();
        if (config != null) {
            versionName = config.getVersionName();
        }
        return versionName;
    }

    @Override
    public void showLoginPage(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, quickRedirect, false, 6518, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, quickRedirect, false, 6518, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        if (context != null) {
            com.ss.android.essay.mi_f.FantasyDelegate config = FantasyManager.getInstance().getConfig();
            if (config != null) {
                // Passes no parameters and no listener, so, unlike openPage, nothing reports back
                // to the caller.
                config.openWithCallback(context, null, null);
            }
        }
    }

    /**
     * Empty body: the PopItem is dropped and no notification is scheduled.
     */
    @Override
    public void scheduleNotification(PopItem item) {
    }

    @Override
    public void openPage(Context context, Bundle param, final TreasureQualifier qualifier) {
        if (PatchProxy.isSupport(new Object[]{context, param, qualifier}, this, quickRedirect, false, 6519, new Class[]{Context.class, Bundle.class, TreasureQualifier.class}, Void.TYPE)) {
            // The body below runs only for a non-null Activity context; an Application or Service
            // context makes the call do nothing.
            PatchProxy.accessDispatch(new Object[]{context, param, qualifier}, this, quickRedirect, false, 6519, new Class[]{Context.class, Bundle.class, TreasureQualifier.class}, Void.TYPE);
        } else if (context != null && (context instanceof Activity)) {
            com.ss.android.essay.mi_f.FantasyDelegate config = FantasyManager.getInstance().getConfig();
            if (config != null) {
                // The listener passes both flags, in the same order, to
                // qualifier.checkTreasureQualification; a null qualifier means the result is
                // dropped.
                config.openWithCallback(context, param, new FantasyListener() {
                    // Patch hook for the anonymous listener, separate from the outer class's.
                    public static ChangeQuickRedirect quickRedirect;

                    @Override
                    public void onStateChanged(boolean firstFlag, boolean secondFlag) {
                        if (PatchProxy.isSupport(new Object[]{new Byte(firstFlag ? (byte) 1 : (byte) 0), new Byte(secondFlag ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 6482, new Class[]{Boolean.TYPE, Boolean.TYPE}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{new Byte(firstFlag ? (byte) 1 : (byte) 0), new Byte(secondFlag ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 6482, new Class[]{Boolean.TYPE, Boolean.TYPE}, Void.TYPE);
                        } else if (qualifier != null) {
                            qualifier.checkTreasureQualification(firstFlag, secondFlag);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void openUri(Context context, Uri deepLinkUri) {
        if (PatchProxy.isSupport(new Object[]{context, deepLinkUri}, this, quickRedirect, false, 6520, new Class[]{Context.class, Uri.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, deepLinkUri}, this, quickRedirect, false, 6520, new Class[]{Context.class, Uri.class}, Void.TYPE);
            return;
        }
        // Unlike launchPage, the context is not checked for null; the delegate receives it as
        // given.
        com.ss.android.essay.mi_f.FantasyDelegate config = FantasyManager.getInstance().getConfig();
        if (config != null) {
            config.openUri(context, deepLinkUri);
        }
    }

    @Override
    public String getUserName() {
        com.ss.android.essay.mi_f.FantasyDelegate config = FantasyManager.getInstance().getConfig();
        // Returns null, not "", when no delegate is set, unlike getChannel and getVersionName.
        return config != null ? config.getNickname() : null;
    }

    @Override
    public String getAvatarUrl() {
        com.ss.android.essay.mi_f.FantasyDelegate config = FantasyManager.getInstance().getConfig();
        // Also null without a delegate; getChannel returns the same delegate value but falls back
        // to "".
        return config != null ? config.getAvatarUrl() : null;
    }

    @Override
    public boolean isInviteCodeEnabled() {
        // Fixed true, without consulting the delegate.
        return true;
    }

    @Override
    public boolean canShowTip() {
        // Fixed true as well.
        return true;
    }

    @Override
    public boolean isNetworkAvailable() {
        // Takes the Application from FantasyHost rather than from a passed context.
        return NetworkUtils.isNetworkAvailable(FantasyHost.getApplication());
    }

    @Override
    public void openFeedback(Context context) {
        com.ss.android.essay.mi_f.FantasyDelegate config = FantasyManager.getInstance().getConfig();
        if (config != null) {
            // Feedback requests open the delegate's settings screen; without a delegate nothing
            // happens.
            config.openSettings(context);
        }
    }

    @Override
    public JSONObject getExtraInfo() {
        // Always null: no extra info is supplied.
        return null;
    }

    @Override
    public Bundle getConfigBundle() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 6521, new Class[0], Bundle.class)) {
            return (Bundle) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 6521, new Class[0], Bundle.class);
        }
        // The Bundle is never null. It is empty without a delegate; otherwise it holds
        // app_info_name from getAppName() and default_invite_code set to the fixed "NEIHAN".
        Bundle bundle = new Bundle();
        com.ss.android.essay.mi_f.FantasyDelegate config = FantasyManager.getInstance().getConfig();
        if (config != null) {
            bundle.putString("app_info_name", config.getAppName());
            bundle.putString("default_invite_code", "NEIHAN");
        }
        return bundle;
    }
}
