/*
 * Handles a tap on a menu row by posting an AdminMenuEvent to the default EventBus, carrying the
 * action of the menu entry that the row's holder had bound at the moment of the click.
 */
package com.ss.android.ies.live.sdk.admin.ui;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.admin.event.AdminMenuEvent;

import de.greenrobot.event.EventBus;

public class MenuItemClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    final MenuAdapter.MenuViewHolder viewHolder;
    final MenuAdapter adapter;

    MenuItemClickListener(MenuAdapter.MenuViewHolder viewHolder, MenuAdapter adapter) {
        this.viewHolder = viewHolder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 7577, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 7577, new Class[]{View.class}, Void.TYPE);
        } else {
            // The menu is read at click time rather than at construction, so a recycled holder
            // reports the entry it now shows.
            EventBus.getDefault().post(new AdminMenuEvent(this.viewHolder.menu.getAction()));
        }
    }
}
