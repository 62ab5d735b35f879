/*
 * Decides when to show three first-run popups (a publish reminder, a new-user source question and
 * a live reminder) and adds each one as a view inside a caller's ViewGroup. Each should* method
 * checks AppData preferences, login state or loaded plugins. The matching show* method inflates a
 * layout, wires a click listener and pushes a (listener, view) pair onto popupStack.
 * RemindPublishClickListener and SourceDialogCloseListener remove their view and pop that stack
 * themselves, which lets dismissTopPopup close the newest popup by replaying a click on the stored
 * view. While the publish reminder is up, publishRemindShown makes shouldRemindLive return false.
 */
package com.ss.android.essay.base.main;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.app.AppLogProxy;
import com.ss.android.essay.module.plugin.PluginUtils;
import com.ss.android.sdk.app.AccountManager;

import java.util.Map;
import java.util.Stack;

public class PopupReminderManager {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * True from showPublishRemind until RemindPublishClickListener clears it; while true it blocks
     * shouldRemindLive.
     */
    boolean publishRemindShown;
    /**
     * The newest popup sits on top. Each entry pairs the listener that closes a popup with the
     * view to pass to it, and the listeners pop the top entry, assuming it is their own.
     */
    Stack<Pair<View.OnClickListener, View>> popupStack = new Stack<>();

    /**
     * 新用户发布提醒部分
     */
    public boolean shouldRemindPublish() {
        boolean result = false;
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2904, new Class[0], Boolean.TYPE)) {
            result = ((Boolean) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2904, new Class[0], Boolean.TYPE)).booleanValue();
        } else {
            AppData prefs = AppData.inst();
            // All three conditions must hold: the user has never published, the app has been
            // opened at least twice, and at least 2592000000 ms (30 days) have passed since the
            // last reminder. For example, a last reminder 29 days ago gives false.
            if (!prefs.getHasPublish() && prefs.getOpenTimes() >= 2 && System.currentTimeMillis() - prefs.getLastRemindTime() >= 2592000000l) {
                result = true;
            }
        }
        return result;
    }

    public void showPublishRemind(ViewGroup container, LayoutInflater inflater, View.OnClickListener publish) {
        if (PatchProxy.isSupport(new Object[]{container, inflater, publish}, this, quickRedirect, false, 2905, new Class[]{ViewGroup.class, LayoutInflater.class, View.OnClickListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{container, inflater, publish}, this, quickRedirect, false, 2905, new Class[]{ViewGroup.class, LayoutInflater.class, View.OnClickListener.class}, Void.TYPE);
        } else if (container != null && inflater != null && publish != null) {
            publishRemindShown = true;
            // The container only supplies layout params here; the view is attached by hand so it
            // can later be removed by reference.
            final View v = inflater.inflate(R.layout.remind_publish, container, false);
            container.addView(v);
            RemindPublishClickListener listener
                    = new RemindPublishClickListener(this, publish, container, v);
            // The root view is stored, not the publish button, so dismissTopPopup taps the
            // backdrop: it closes the reminder without publishing.
            popupStack.push(new Pair<View.OnClickListener, View>(listener, v));
            v.setOnClickListener(listener);
            // The backdrop and the publish button share one listener, which tells them apart by
            // view id.
            v.findViewById(R.id.publish).setOnClickListener(listener);
        }
    }

    /**
     * 新用户入口来源
     */
    final void showSourceDialog(final Context context, final ViewGroup container, LayoutInflater inflater, final Map<Integer, String> map, String question) {
        if (PatchProxy.isSupport(new Object[]{context, container, inflater, map, question}, this, quickRedirect, false, 2906, new Class[]{Context.class, ViewGroup.class, LayoutInflater.class, Map.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, container, inflater, map, question}, this, quickRedirect, false, 2906, new Class[]{Context.class, ViewGroup.class, LayoutInflater.class, Map.class, String.class}, Void.TYPE);
        } else if (container != null && inflater != null) {
            final View v = inflater.inflate(R.layout.dialog_source, container, false);
            container.addView(v);
            // A clickable root consumes taps, so they do not reach the views behind the dialog.
            v.setClickable(true);
            ((TextView) v.findViewById(R.id.tv_title)).setText(question);
            final View btnClose = v.findViewById(R.id.iv_close);
            final LinearLayout tabContainer = (LinearLayout) v.findViewById(R.id.ll_tabs);
            RelativeLayout sourceTab = (RelativeLayout) v.findViewById(R.id.rl_source_tab);
            RelativeLayout sourceThanks = (RelativeLayout) v.findViewById(R.id.rl_source_thanks);
            SourceDialogCloseListener closeListener = new SourceDialogCloseListener(this, v, container, context);
            // The close button is stored rather than the dialog root, so dismissTopPopup behaves
            // like a tap on close.
            popupStack.push(new Pair<View.OnClickListener, View>(closeListener, btnClose));
            btnClose.setOnClickListener(closeListener);
            // Tab positions are 1-based and follow the map's iteration order; for example, the
            // third entry gets index 3, which is uploaded as the position.
            int index = 0;
            for (Map.Entry<Integer, String> s : map.entrySet()) {
                ++index;
                TextView tab = (TextView) inflater.inflate(R.layout.item_source_tab, tabContainer, false);
                tab.setText(s.getValue());
                // Each tab gets its own listener holding its map entry, the shared layouts and the
                // tab container, so a single answer can disable every tab.
                tab.setOnClickListener(new SourceTabClickListener(this, context, s, index, sourceTab, sourceThanks, v, container, btnClose, tabContainer));
                tabContainer.addView(tab);
            }
            // The dialog is marked as shown once it is built, before any answer, so
            // shouldShowSourceDialog returns false from then on even if the user closes it.
            AppData.inst().setHasShowSource(true);
            AppLogProxy.getInstance().onEvent(context, "new_user_source", "show");
        }
    }

    public boolean shouldShowSourceDialog() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2907, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2907, new Class[0], Boolean.TYPE)).booleanValue();
        } else {
            AppData prefs = AppData.inst();
            // True only if the dialog was never shown and more than 86400000 ms (24 hours) have
            // passed since the first open; exactly 24 hours still gives false.
            return !prefs.getHasShowSource() && System.currentTimeMillis() - prefs.getFirstOpenTime() > 86400000l;
        }
    }

    public void startSourceFetch(
            ViewGroup container,
            LayoutInflater inflater,
            Context context,
            Handler handler) {
        if (PatchProxy.isSupport(new Object[]{container, inflater, context, handler}, this, quickRedirect, false, 2908, new Class[]{ViewGroup.class, LayoutInflater.class, Context.class, Handler.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{container, inflater, context, handler}, this, quickRedirect, false, 2908, new Class[]{ViewGroup.class, LayoutInflater.class, Context.class, Handler.class}, Void.TYPE);
        } else if (context != null && handler != null && NetworkUtils.isNetworkAvailable(context)) {
            new SourceDialogLoadThread(this, handler, context, container, inflater).start();
        }
    }

    public boolean shouldRemindLive() {
        boolean result = false;
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2909, new Class[0], Boolean.TYPE)) {
            result = ((Boolean) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2909, new Class[0], Boolean.TYPE)).booleanValue();
        } else {
            // Every condition must hold: no publish reminder on screen, both the media library and
            // the live plugin loaded, a logged-in account with live authority, and the AppData
            // remind flag still set.
            if (!publishRemindShown && PluginUtils.isMediaLibSoLoaded() && PluginUtils.isLivePluginLoaded()
                    && AccountManager.getInstance().isLogin()
                    && AccountManager.getInstance().hasLiveAuthority() && AppData.inst().ifNeedRemindLive()) {
                result = true;
            }
        }
        return result;
    }

    public void showLiveRemind(ViewGroup container, LayoutInflater inflater, View.OnClickListener listener) {
        if (PatchProxy.isSupport(new Object[]{container, inflater, listener}, this, quickRedirect, false, 2910, new Class[]{ViewGroup.class, LayoutInflater.class, View.OnClickListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{container, inflater, listener}, this, quickRedirect, false, 2910, new Class[]{ViewGroup.class, LayoutInflater.class, View.OnClickListener.class}, Void.TYPE);
        } else {
            // The flag is cleared before the view is built, and saveData is called further down,
            // so shouldRemindLive returns false afterwards.
            AppData.inst().setNeedRemindLive(false);
            // Inflated with no parent, so the view gets explicit layout params copied from the
            // content view's measured size; before that view is measured, both values are 0.
            final View popupView = inflater.inflate(R.layout.popup_remind_live, null);
            ImageView btnPublish = (ImageView) popupView.findViewById(R.id.publish);
            TextView tvRemind = (TextView) popupView.findViewById(R.id.tv_remind);
            ViewGroup contentView = (ViewGroup) container.findViewById(android.R.id.content);
            int width = contentView.getMeasuredWidth(), height = contentView.getMeasuredHeight();
            popupView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
            // On KitKat and later the popup is attached to the given container, on older releases
            // to the content view; the listener is given both.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                container.addView(popupView);
            } else {
                contentView.addView(popupView);
            }
            LiveRemindClickListener l = new LiveRemindClickListener(this, container, listener, popupView, contentView);

            popupView.setOnClickListener(l);
            btnPublish.setOnClickListener(l);
            tvRemind.setOnClickListener(l);
            popupStack.push(new Pair<View.OnClickListener, View>(l, popupView));

            AppData.inst().saveData(popupView.getContext());

            AppLogProxy.getInstance().onEvent(container.getContext(), "live_authority_notice", "show");
        }
    }

    public boolean dismissTopPopup() {
        boolean result = false;
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2911, new Class[0], Boolean.TYPE)) {
            result = ((Boolean) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2911, new Class[0], Boolean.TYPE)).booleanValue();
        } else {
            // An empty stack returns false.
            if (popupStack != null && !popupStack.empty()) {
                Pair<View.OnClickListener, View> pair = popupStack.peek();
                if (pair != null && pair.first != null && pair.second != null) {
                    // Replays the popup's own close click. RemindPublishClickListener and
                    // SourceDialogCloseListener pop the entry themselves, so this method only
                    // peeks.
                    pair.first.onClick(pair.second);
                    result = true;
                } else {
                    // A pair with a null part is discarded and false is returned, so the next call
                    // looks at the popup beneath it.
                    popupStack.pop();
                }
            }
        }
        return result;
    }
}
