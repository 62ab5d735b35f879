/*
 * Shows a clickable custom toast over the foreground activity and starts the supplied intent when
 * the toast is tapped. show takes the current activity from BaseAppData and gives up when there is
 * none or it is a splash activity. For room links it lets LiveFeedBridge show its own toast, then
 * builds and shows the custom toast and reports a news_alert_show event. The activity, toast and
 * view are kept in fields of one shared instance, so dismiss can destroy the toast and release
 * them.
 */
package com.ss.android.essay.base.push;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.ies.sm.ServiceLocator;
import com.bytedance.ies.uikit.toast.CustomToast;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.splash.SplashBaseActivity;
import com.ss.android.essay.mi_live.LiveFeedBridge;
import com.ss.android.newmedia.BaseAppData;

public class FollowedLivingToastManager
{
    public static ChangeQuickRedirect changeQuickRedirect;
    private static FollowedLivingToastManager instance = null;
    private Activity activity;
    private CustomToast toast;
    private View toastView;

    /**
     * Created lazily on the first call. The null check is repeated inside the class lock so that
     * callers racing on that first call get the same instance.
     */
    public static FollowedLivingToastManager getInstance()
    {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 2490, new Class[0], FollowedLivingToastManager.class))
            return (FollowedLivingToastManager)PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 2490, new Class[0], FollowedLivingToastManager.class);
        if (instance == null)
        {
            synchronized (FollowedLivingToastManager.class)
            {
                if (instance == null)
                    instance = new FollowedLivingToastManager();
            }
        }

        return instance;
    }

    /**
     * Returns false without showing anything when there is no current activity or it is a splash
     * activity, and true otherwise. intent must be non-null, because its data is read before any
     * check.
     */
    public boolean show(String text, final Intent intent, int messageId)
    {
        if (PatchProxy.isSupport(new Object[] { text, intent, Integer.valueOf(messageId) }, this, changeQuickRedirect, false, 2491, new Class[] { String.class, Intent.class, Integer.TYPE }, Boolean.TYPE))
            return ((Boolean)PatchProxy.accessDispatch(new Object[] { text, intent, Integer.valueOf(messageId) }, this, changeQuickRedirect, false, 2491, new Class[] { String.class, Intent.class, Integer.TYPE }, Boolean.TYPE)).booleanValue();
        this.activity = BaseAppData.inst().getCurrentActivity();
        if ((this.activity == null) || ((this.activity instanceof SplashBaseActivity)))
            return false;
        Uri uri = intent.getData();
        // For room links, the LiveFeedBridge toast is shown in addition to the custom toast below,
        // not instead of it.
        if ((uri != null) && (TextUtils.equals(uri.getHost(), "room")))
        {
            LiveFeedBridge liveFeedBridge = ServiceLocator.getService(LiveFeedBridge.class);
            if (liveFeedBridge != null)
                liveFeedBridge.showLiveToast(this.activity, intent);
        }
        // A y offset of one title bar height places the toast just below the title bar.
        this.toast = new CustomToast(this.activity, R.layout.followed_living_toast).setYOffset(this.activity.getResources().getDimensionPixelSize(R.dimen.title_bar_height));
        this.toastView = this.toast.getView();
        this.toastView.setOnClickListener(new View.OnClickListener()
        {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View view)
            {
                if (PatchProxy.isSupport(new Object[] { view }, this, changeQuickRedirect, false, 2406, new Class[] { View.class }, Void.TYPE))
                {
                    PatchProxy.accessDispatch(new Object[] { view }, this, changeQuickRedirect, false, 2406, new Class[] { View.class }, Void.TYPE);
                    return;
                }
                // The activity is read at click time, so a tap after dismiss has cleared it does
                // nothing.
                if (FollowedLivingToastManager.this.activity != null)
                    FollowedLivingToastManager.this.activity.startActivity(intent);
            }
        });
        this.toast.show(text);
        // Reported with the caller's messageId only after the toast has been shown.
        PushEventReporter.reportEvent(this.activity.getApplicationContext(), "news_alert_show", messageId, -1L, false);
        return true;
    }

    public void dismiss()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2492, new Class[0], Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2492, new Class[0], Void.TYPE);
            return;
        }
        // Acts only when a toast exists. The fields are cleared after destroy, so the shared
        // instance no longer holds the activity.
        if (this.toast != null)
        {
            this.toast.pause();
            this.toast.destroy();
            this.activity = null;
            this.toast = null;
            this.toastView = null;
        }
    }

    public void pauseToast()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2493, new Class[0], Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2493, new Class[0], Void.TYPE);
            return;
        }
        if (this.toast != null)
            this.toast.resume();
    }
}
