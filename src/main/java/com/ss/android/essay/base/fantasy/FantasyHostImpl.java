/*
 * Implements the host side of FantasyDelegate, answering the module's questions from the app's own
 * services. Account data comes from the account manager and the app context, HTTP clients come
 * from one provider, and navigation requests start the app's settings, login, feedback and browser
 * screens. Share events are intercepted: each payload gets a fixed app name and a
 * FantasyThumbHelper, then goes to FakeShareActivity, which runs the share through
 * ShareDispatcher. Every method except the version, app-name and server-time getters first checks
 * PatchProxy and returns a patched result when one is registered.
 */
package com.ss.android.essay.base.fantasy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.ies.http.client.HttpClientFactory;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.applog.AppLogUrls;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.api.FeedbackModule;
import com.ss.android.essay.base.app.AppContext;
import com.ss.android.socialbase.network_ies.OkHttpClientProvider;
import com.ss.android.essay.base.settings.ui.SettingActivity;
import com.ss.android.essay.base.share.base.controller.ShareThumbHelper;
import com.ss.android.essay.base.user.EssayLoginActivity;
import com.ss.android.essay.base.web.IESSimpleBrowserActivity;
import com.ss.android.essay.mi_f.FantasyDelegate;
import com.ss.android.essay.mi_f.FantasyListener;
import com.ss.android.essay.module_f.FantasyShareItem;
import com.ss.android.essay.module_f.TextOnlyShareData;
import com.ss.android.essay.shell.ModuleRouter;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.share.core.channel.ShareChannel;
import com.ss.android.share.core.model.ShareData;
import com.ss.android.share.core.model.ShareItem;

import okhttp3.OkHttpClient;

public class FantasyHostImpl implements FantasyDelegate {

    public static ChangeQuickRedirect patchRedirect;

    /**
     * One provider per host instance backs both getHttpClient and getDownloadClient.
     */
    private HttpClientFactory httpClientFactory = new OkHttpClientProvider();

    @Override
    public long getUserId() {
        // Without a patch, the id is read from the account manager singleton on each call; nothing
        // is cached here.
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4845, new Class[0], Long.TYPE) ? ((Long) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4845, new Class[0], Long.TYPE)).longValue() : AccountManager.getInstance().getUserId();
    }

    @Override
    public boolean isLoggedIn() {
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4846, new Class[0], Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4846, new Class[0], Boolean.TYPE)).booleanValue() : AccountManager.getInstance().isLoggedIn();
    }

    @Override
    public String getNickname() {
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4847, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4847, new Class[0], String.class) : AccountManager.getInstance().getNickname();
    }

    @Override
    public String getAvatarUrl() {
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4848, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4848, new Class[0], String.class) : AccountManager.getInstance().getAvatarUrl();
    }

    @Override
    public int getGender() {
        // Gender and location come from the app context, while the id, name and avatar come from
        // the account manager.
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4849, new Class[0], Integer.TYPE) ? ((Integer) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4849, new Class[0], Integer.TYPE)).intValue() : AppContext.getInstance().getGender();
    }

    @Override
    public String getLocation() {
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4850, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4850, new Class[0], String.class) : AppContext.getInstance().getLocation();
    }

    @Override
    public boolean shouldInterceptDownload(ShareItem shareContent, ShareChannel channel) {
        // The item must be a FantasyShareItem, or the cast throws ClassCastException. It gets a
        // fixed app name and a thumb helper built from its share URL, then FakeShareActivity takes
        // over, so the unpatched path always returns true to claim the event.
        if (!PatchProxy.isSupport(new Object[]{shareContent, channel}, this, patchRedirect, false, 4851, new Class[]{ShareItem.class, ShareChannel.class}, Boolean.TYPE)) {
            FantasyShareItem panel = (FantasyShareItem) shareContent;
            panel.setAppName("内涵段子");
            panel.setContextProvider(new FantasyThumbHelper(AppContext.getInstance(), panel.getShareUrl(), ShareThumbHelper.AdditionIconType.NONE));
            FakeShareActivity.startSharePanel(panel, channel);
            return true;
        } else if (((Boolean) PatchProxy.accessDispatch(new Object[]{shareContent, channel}, this, patchRedirect, false, 4851, new Class[]{ShareItem.class, ShareChannel.class}, Boolean.TYPE)).booleanValue()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean shouldInterceptEvent(ShareData event, ShareChannel channel) {
        if (!PatchProxy.isSupport(new Object[]{event, channel}, this, patchRedirect, false, 4852, new Class[]{ShareData.class, ShareChannel.class}, Boolean.TYPE)) {
            // Same flow as for items, but the payload must be TextOnlyShareData, and it goes
            // through startShareContent so that FakeShareActivity dispatches it as data.
            TextOnlyShareData content = (TextOnlyShareData) event;
            content.setAppName("内涵段子");
            content.setContextProvider(new FantasyThumbHelper(AppContext.getInstance(), content.getShareUrl(), ShareThumbHelper.AdditionIconType.NONE));
            FakeShareActivity.startShareContent(content, channel);
            return true;
        } else if (((Boolean) PatchProxy.accessDispatch(new Object[]{event, channel}, this, patchRedirect, false, 4852, new Class[]{ShareData.class, ShareChannel.class}, Boolean.TYPE)).booleanValue()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isVip() {
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4853, new Class[0], Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4853, new Class[0], Boolean.TYPE)).booleanValue() : BaseAppData.inst().getNotifyEnabled();
    }

    @Override
    public OkHttpClient getHttpClient() {
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4854, new Class[0], OkHttpClient.class) ? (OkHttpClient) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4854, new Class[0], OkHttpClient.class) : this.httpClientFactory.getHttpClient();
    }

    @Override
    public OkHttpClient getDownloadClient() {
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4855, new Class[0], OkHttpClient.class) ? (OkHttpClient) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4855, new Class[0], OkHttpClient.class) : this.httpClientFactory.getDownloadClient();
    }

    @Override
    public void openHome(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, 4856, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect, false, 4856, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        // Starts SettingActivity from the caller's context.
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void openWithCallback(Context context, Bundle bundle, FantasyListener listener) {
        String from;
        if (PatchProxy.isSupport(new Object[]{context, bundle, listener}, this, patchRedirect, false, 4857, new Class[]{Context.class, Bundle.class, FantasyListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, bundle, listener}, this, patchRedirect, false, 4857, new Class[]{Context.class, Bundle.class, FantasyListener.class}, Void.TYPE);
            return;
        }
        // A null bundle, or an isBack flag that is missing or false, gives the source "fantasy";
        // only an explicit true gives "fantasy_back". EssayLoginActivity receives this source
        // together with the listener.
        if (bundle == null || !bundle.getBoolean("isBack")) {
            from = "fantasy";
        } else {
            from = "fantasy_back";
        }
        EssayLoginActivity.start(context, from, listener);
    }

    @Override
    public void openSettings(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, 4858, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect, false, 4858, new Class[]{Context.class}, Void.TYPE);
        } else {
            // Looks up the feedback module through ModuleRouter and shows its page.
            ModuleRouter.getInstance().getModule(FeedbackModule.class).showFeedbackPage(context);
        }
    }

    @Override
    public void openUri(Context context, Uri uri) {
        if (PatchProxy.isSupport(new Object[]{context, uri}, this, patchRedirect, false, 4859, new Class[]{Context.class, Uri.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, uri}, this, patchRedirect, false, 4859, new Class[]{Context.class, Uri.class}, Void.TYPE);
        } else if (uri != null) {
            String url = uri.getQueryParameter("url");
            if (!StringUtils.isEmpty(url)) {
                // Uri.getBooleanQueryParameter reads "false" or "0", in any case, as false and any
                // other value as true. So add_common=1 appends the common parameters, and an
                // absent flag means false.
                if (uri.getBooleanQueryParameter("add_common", false)) {
                    url = AppLogUrls.addCommonParams(url, false);
                }
                // An absent load_no_cache defaults to true, so the no-cache extra is true unless
                // the link passes load_no_cache=0 or false.
                boolean noCache = uri.getBooleanQueryParameter("load_no_cache", true);
                // The extras turn on the full-screen back flag and turn off the toolbar and share
                // flags; the resolved url becomes the intent data.
                Intent i = new Intent(context, IESSimpleBrowserActivity.class);
                i.putExtra("webview_load_no_cache", noCache);
                i.putExtra("webview_full_screen_show_back", true);
                i.putExtra("show_toolbar", false);
                i.putExtra("show _share_btn", false);
                i.setData(Uri.parse(url));
                context.startActivity(i);
            }
        }
    }

    /**
     * The version and name getters read straight from the app context without the patch check the
     * other methods make.
     */
    @Override
    public String getVersionName() {
        return AppContext.getInstance().getVersion();
    }

    @Override
    public int getVersionCode() {
        return AppContext.getInstance().getVersionCode();
    }

    @Override
    public String getAppName() {
        return AppContext.getInstance().getAppName();
    }

    /** The server's clock as the HTTP layer last saw it, in seconds. */
    @Override
    public long getServerTime() {
        return NetworkUtils.getServerTime();
    }
}
