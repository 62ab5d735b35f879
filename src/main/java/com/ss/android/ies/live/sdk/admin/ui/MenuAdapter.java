/*
 * Turns a list of Menu entries into clickable rows. setMenus keeps its own copy of the entries and
 * refreshes the list. Each entry's getType becomes the row's view type, and that type picks the
 * row background when the holder is created. bind only sets the title text and remembers the
 * entry. The click listener made once per holder reads that remembered entry when a click arrives.
 */
package com.ss.android.ies.live.sdk.admin.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.admin.model.Menu;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * An owned copy: later changes to the caller's list are not seen until setMenus is called
     * again.
     */
    private List<Menu> menus = new ArrayList();
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createMenuViewHolder.
        bindMenuViewHolder((MenuViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMenuViewHolder(parent, viewType);
    }

    public MenuAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is cleared before copying, so passing null throws NullPointerException from addAll
     * and leaves the adapter empty.
     */
    public void setMenus(List<Menu> menus) {
        if (PatchProxy.isSupport(new Object[]{menus}, this, changeQuickRedirect, false, 7588, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{menus}, this, changeQuickRedirect, false, 7588, new Class[]{List.class}, Void.TYPE);
            return;
        }
        this.menus.clear();
        this.menus.addAll(menus);
        this.notifyDataSetChanged();
    }

    public MenuViewHolder createMenuViewHolder(ViewGroup parent, int viewType) {
        if (PatchProxy.isSupport(new Object[]{parent, viewType}, this, changeQuickRedirect, false, 7589, new Class[]{ViewGroup.class, Integer.TYPE}, MenuViewHolder.class)) {
            return (MenuViewHolder)PatchProxy.accessDispatch(new Object[]{parent, viewType}, this, changeQuickRedirect, false, 7589, new Class[]{ViewGroup.class, Integer.TYPE}, MenuViewHolder.class);
        }
        // Inflating with attachToRoot false gives the row layout params from the parent, while
        // RecyclerView attaches the view itself.
        View itemView = LayoutInflater.from(this.context).inflate(R.layout.item_menu, parent, false);
        // A holder is only reused for the same view type, so a background set once here stays
        // right; for example, a type 3 entry always gets bg_menu_cancel, and unknown types fall
        // back to the normal background.
        switch (viewType) {
            case 0:
                itemView.setBackgroundResource(R.drawable.bg_menu_normal);
                break;
            case 1:
                itemView.setBackgroundResource(R.drawable.bg_menu_normal_top);
                break;
            case 2:
                itemView.setBackgroundResource(R.drawable.bg_menu_normal_bottom);
                break;
            case 3:
                itemView.setBackgroundResource(R.drawable.bg_menu_cancel);
                break;
            default:
                itemView.setBackgroundResource(R.drawable.bg_menu_normal);
        }

        return new MenuViewHolder(itemView);
    }

    public void bindMenuViewHolder(MenuViewHolder holder, int position) {
        if (PatchProxy.isSupport(new Object[]{holder, position}, this, changeQuickRedirect, false, 7590, new Class[]{MenuViewHolder.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{holder, position}, this, changeQuickRedirect, false, 7590, new Class[]{MenuViewHolder.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // The position lies within 0 to getItemCount() - 1.
        holder.bind(this.menus.get(position));
    }

    @Override
    public int getItemCount() {
        return (Integer)(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7591, new Class[0], Integer.TYPE) ? PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7591, new Class[0], Integer.TYPE) : this.menus.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Feeds each entry's type into the background switch in createMenuViewHolder.
        return (Integer)(PatchProxy.isSupport(new Object[]{position}, this, changeQuickRedirect, false, 7592, new Class[]{Integer.TYPE}, Integer.TYPE) ? PatchProxy.accessDispatch(new Object[]{position}, this, changeQuickRedirect, false, 7592, new Class[]{Integer.TYPE}, Integer.TYPE) : this.menus.get(position).getType());
    }

    /**
     * Non-static so that the listener can be given the enclosing adapter through MenuAdapter.this.
     */
    class MenuViewHolder extends RecyclerView.ViewHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        TextView titleView;
        /**
         * Overwritten on every bind, so a recycled holder's click reports the entry it currently
         * shows.
         */
        Menu menu;

        public MenuViewHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView)itemView.findViewById(R.id.menu_tx);
            // One listener per holder, created once here rather than on each bind.
            this.titleView.setOnClickListener(new MenuItemClickListener(this, MenuAdapter.this));
        }

        public void bind(Menu menu) {
            if (PatchProxy.isSupport(new Object[]{menu}, this, changeQuickRedirect, false, 7602, new Class[]{Menu.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{menu}, this, changeQuickRedirect, false, 7602, new Class[]{Menu.class}, Void.TYPE);
                return;
            }
            this.menu = menu;
            this.titleView.setText(menu.getTitle());
        }
    }
}
