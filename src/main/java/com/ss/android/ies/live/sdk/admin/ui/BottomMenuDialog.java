/*
 * Shows a list of menu entries in a dialog anchored to the bottom of the window. The constructor
 * creates the MenuAdapter, so updateMenus can feed it entries before or after the dialog is shown.
 * onCreate then builds the view: it inflates the layout from getLayoutId, positions the window,
 * and attaches the adapter to the RecyclerView. That RecyclerView uses a WrapContentLayoutManager
 * and the decoration from createItemDecoration. Subclasses can override getLayoutId and
 * createItemDecoration, but any replacement layout must still contain a RecyclerView with id
 * menu_list.
 */
package com.ss.android.ies.live.sdk.admin.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.bytedance.ies.uikit.recyclerview.DividerItemDecoration;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.admin.model.Menu;

import java.util.List;

public class BottomMenuDialog extends Dialog {
    public static ChangeQuickRedirect changeQuickRedirect;
    protected Context context;
    private MenuAdapter adapter;
    protected RecyclerView menuList;

    public BottomMenuDialog(Context context) {
        super(context, R.style.bottom_menu_dialog);
        this.context = context;
        // The adapter exists from construction on, so menus set before onCreate are kept and shown
        // once the list is attached.
        this.adapter = new MenuAdapter(this.context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When PatchProxy reports a replacement for this method, the call is forwarded to it and
        // the local body is skipped; the same guard opens every method in these files.
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 7604, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 7604, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        View view = View.inflate(this.getContext(), this.getLayoutId(), null);
        // The very large minimum width makes the content as wide as the window lets it be, which
        // gives a full-width sheet.
        view.setMinimumWidth(10000);
        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        attributes.x = 0;
        attributes.y = -1000;
        // With Gravity.BOTTOM the window is anchored to the bottom edge, and x and y are read as
        // offsets from that edge.
        attributes.gravity = Gravity.BOTTOM;
        // The edited attributes only reach the window through this call.
        this.onWindowAttributesChanged(attributes);
        this.setCanceledOnTouchOutside(true);
        // The content view must be set before findViewById, because the lookup searches the
        // dialog's content.
        this.setContentView(view);
        this.menuList = (RecyclerView)this.findViewById(R.id.menu_list);
        // Orientation 1 is LinearLayoutManager.VERTICAL with no reversal, and this manager makes
        // the list as tall as the sum of its items.
        LinearLayoutManager manager = new WrapContentLayoutManager(this.context, 1, false);
        this.menuList.setLayoutManager(manager);
        RecyclerView.ItemDecoration itemDecoration = this.createItemDecoration();
        this.menuList.addItemDecoration(itemDecoration);
        this.menuList.setAdapter(this.adapter);
    }

    /**
     * Replaces the shown entries; the adapter copies the list and refreshes the RecyclerView.
     */
    public void updateMenus(List<Menu> menus) {
        if (PatchProxy.isSupport(new Object[]{menus}, this, changeQuickRedirect, false, 7605, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{menus}, this, changeQuickRedirect, false, 7605, new Class[]{List.class}, Void.TYPE);
            return;
        }
        if (this.adapter != null) {
            this.adapter.setMenus(menus);
        }

    }

    public int getLayoutId() {
        return R.layout.dialog_bottom_menu;
    }

    public RecyclerView.ItemDecoration createItemDecoration() {
        // Default divider: a vertical DividerItemDecoration drawing list_divider between rows.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7606, new Class[0], RecyclerView.ItemDecoration.class) ? (RecyclerView.ItemDecoration)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7606, new Class[0], RecyclerView.ItemDecoration.class) : new DividerItemDecoration(this.context, 1, R.drawable.list_divider, false);
    }
}
