/*
 * Feeds a RecyclerView with the room's admin list. setAdminBean copies the bean's AdminUserType
 * rows into the adapter's own list, and getItemViewType reports each row's type. createHolder
 * picks a layout from that type, and bindHolder hands either the whole bean (type 1 rows) or the
 * row itself to the holder. removeUser drops one row by user id and redraws. The bean and the list
 * are shared state: the title row reads its count from the bean, and bindHolder rewrites that
 * count from the current list size on every bind.
 */
package com.ss.android.ies.live.sdk.admin.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.admin.model.AdminUserBean;
import com.ss.android.ies.live.sdk.admin.model.AdminUserType;
import com.ss.android.ies.live.sdk.base2.BaseViewHolder;
import com.ss.android.ies.live.sdk.user.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间管理列表适配器
 */
public class AdminListAdapter extends RecyclerView.Adapter {
    public static ChangeQuickRedirect redirect;
    private Context context;
    /**
     * Rows in display order. setAdminBean copies rows into this list rather than keeping the
     * bean's own list.
     */
    private List<AdminUserType> users;

    /**
     * Kept so the type 1 title row can be bound to the whole bean; it is null until setAdminBean
     * runs.
     */
    private AdminUserBean adminBean;

    public AdminListAdapter(Context context) {
        this.users = new ArrayList<>();
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder returns BaseViewHolder instances.
        bindHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setAdminBean(AdminUserBean bean) {
        // If the static redirect supports this call, the call is forwarded there and the body
        // below is skipped; the other guarded methods follow the same pattern.
        if (PatchProxy.isSupport(new Object[]{bean}, this, redirect, false, 7596, new Class[]{AdminUserBean.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{bean}, this, redirect, false, 7596, new Class[]{AdminUserBean.class}, void.class);
            return;
        }
        // The bean is stored even when it is null or has no rows, but in those cases the old rows
        // stay on screen, so an empty result never clears the list.
        adminBean = bean;
        if (bean != null) {
            List<AdminUserType> adminUsers = bean.getAdminUsers();
            if (null != adminUsers && adminUsers.size() > 0) {
                users.clear();
                users.addAll(adminUsers);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 从数据列表中删除用户
     *
     * @param id 用户id
     */
    public void removeUser(long id) {
        if (PatchProxy.isSupport(new Object[]{new Long(id)}, this, redirect, false, 7597, new Class[]{long.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Long(id)}, this, redirect, false, 7597, new Class[]{long.class}, void.class);
            return;
        }
        // Scans from the end and stops at the first match, so with duplicate ids only the last
        // matching row is removed. Rows without a user are skipped, and an unknown id leaves the
        // list and screen unchanged.
        for (int i = users.size() - 1; i >= 0; i--) {
            User user = users.get(i).getUser();
            if (user != null && user.getId() == id) {
                users.remove(i);
                notifyDataSetChanged();
                return;
            }
        }
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        if (PatchProxy.isSupport(new Object[]{parent, new Integer(viewType)}, this, redirect, false, 7598, new Class[]{ViewGroup.class, int.class}, BaseViewHolder.class)) {
            return (BaseViewHolder) PatchProxy.accessDispatch(new Object[]{parent, new Integer(viewType)}, this, redirect, false, 7598, new Class[]{ViewGroup.class, int.class}, BaseViewHolder.class);
        }
        // The row type decides the layout: 1 is the title row, 3 uses the banned-list item layout,
        // and every other type uses the admin item layout. Types other than 1 share
        // AdminUserViewHolder.
        switch (viewType) {
            case 1: {
                View view = LayoutInflater.from(context)
                        .inflate(R.layout.item_admin_list_title, parent, false);
                return new AdminTitleViewHolder(context, view);
            }
            case 3: {
                View view = LayoutInflater.from(context)
                        .inflate(R.layout.item_banned_list, parent, false);
                return new AdminUserViewHolder(context, view);
            }
            default: {
                View view = LayoutInflater.from(context)
                        .inflate(R.layout.item_admin_list, parent, false);
                return new AdminUserViewHolder(context, view);
            }
        }
    }

    public void bindHolder(BaseViewHolder holder, int position) {
        if (PatchProxy.isSupport(new Object[]{holder, new Integer(position)}, this, redirect, false, 7599, new Class[]{BaseViewHolder.class, int.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{holder, new Integer(position)}, this, redirect, false, 7599, new Class[]{BaseViewHolder.class, int.class}, void.class);
            return;
        }
        AdminUserType user = users.get(position);
        if (user.getType() == 1) {
            if (adminBean != null) {
                // The count leaves out one title row. For example, with one title and three admin
                // rows getItemCount is 4, so the title shows 3.
                int adminCount = getItemCount() - 1;
                adminBean.setCount(adminCount);
            }
            // Passes the bean rather than the row, so the title holder can read the count and max
            // count; if adminBean is null the holder receives null.
            holder.bind(adminBean);
        } else {
            holder.bind(user);
        }
    }

    @Override
    public int getItemCount() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, 7600, new Class[0], int.class)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, redirect, false, 7600, new Class[0], int.class)).intValue();
        }
        return users.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, redirect, false, 7601, new Class[]{int.class}, int.class)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, redirect, false, 7601, new Class[]{int.class}, int.class)).intValue();
        }
        // The row's own type doubles as the view type handed to createHolder.
        return users.get(position).getType();
    }

}
