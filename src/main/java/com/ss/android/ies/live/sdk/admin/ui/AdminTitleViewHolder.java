/*
 * Header row of the admin list, showing the current number of admins against the allowed maximum.
 * The adapter binds it with the whole AdminUserBean after setting its count from the list size.
 * Any item that is not an AdminUserBean leaves the text untouched.
 */
package com.ss.android.ies.live.sdk.admin.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.admin.model.AdminUserBean;
import com.ss.android.ies.live.sdk.base2.BaseViewHolder;

public class AdminTitleViewHolder extends BaseViewHolder {
    public static ChangeQuickRedirect redirect;

    private Context context;
    private TextView titleView;

    public AdminTitleViewHolder(Context context, View itemView) {
        super(itemView, 0);
        this.context = context;
        titleView = (TextView) itemView.findViewById(R.id.admin_list_title);
    }

    @Override
    public <T> void bind(T item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, redirect, false, 7587, new Class[]{Object.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{item}, this, redirect, false, 7587, new Class[]{Object.class}, void.class);
            return;
        }
        if (item instanceof AdminUserBean) {
            AdminUserBean adminUserBean = (AdminUserBean) item;
            int currentCount = 0;
            int allCount = 10;
            if (adminUserBean != null) {
                currentCount = adminUserBean.getCount();
                allCount = adminUserBean.getMaxCount();
            }
            // The format string is filled with the current count and then the maximum; for
            // example, count 3 and max 10.
            String titleText = context.getString(R.string.admin_my_list, currentCount, allCount);
            titleView.setText(titleText);
        }
    }
}
