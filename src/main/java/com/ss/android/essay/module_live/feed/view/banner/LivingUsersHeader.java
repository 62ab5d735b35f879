/*
 * Feed header view that, given a LiveRefList item, shows how many live entries it holds and passes
 * those entries to a LivingUsersLayout row. The layout is inflated once in the constructor and
 * kept hidden. bind reveals it only when the list is non-empty and the login and plugin checks
 * pass. recycle hides it again, so a reused view starts hidden.
 */
package com.ss.android.essay.module_live.feed.view.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.baseview.feed.widget.BaseEssayView;
import com.ss.android.essay.module.plugin.PluginUtils;
import com.ss.android.essay.module_live.R;
import com.ss.android.essay.module_live.feed.model.LiveRefList;
import com.ss.android.essay.module_live.feed.widget.LivingUsersLayout;
import com.ss.android.sdk.app.AccountManager;
import com.bytedance.common.utility.CollectionUtils;

public class LivingUsersHeader extends BaseEssayView {
    private Context context;
    private View container;
    private LivingUsersLayout usersLayout;
    private TextView countView;
    public 	static ChangeQuickRedirect 	patchRedirect;
    public LivingUsersHeader(LayoutInflater inflater) {
        super(inflater);
        // Inflated without a parent and handed to the base class through itemView; the container
        // starts GONE until bind decides otherwise.
        this.itemView = inflater.inflate(R.layout.essay_livingusers_header, null);
        this.container = itemView.findViewById(R.id.living_users_layout);
        this.countView = (TextView)container.findViewById(R.id.living_users_count);
        this.usersLayout = (LivingUsersLayout)container.findViewById(R.id.living_users);
        container.setVisibility(View.GONE);
        context = itemView.getContext();
    }

    @Override
    public void bind(FeedItem item) {
        // When patchRedirect handles this signature, the call is forwarded there and the local
        // body is skipped; the methods below that open with the same guard behave the same way.
        if (PatchProxy.isSupport(new Object[]{item}, this, patchRedirect, false, 6751, new Class[]{FeedItem.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{item}, this, patchRedirect, false, 6751, new Class[]{FeedItem.class}, void.class);
            return;
        }
        // Any other feed item type returns without touching visibility, so a header that was
        // already shown keeps its previous count and entries.
        if(item == null || !(item instanceof LiveRefList)) {
            return;
        }

        LiveRefList refList = (LiveRefList) item;
        // Shown only for a logged-in user with the live plugin and its media libraries loaded
        if(CollectionUtils.isEmpty(refList.getRefs()) || !AccountManager.getInstance().isLogin() || !PluginUtils.isMediaLibSoLoaded() || !PluginUtils.isLivePluginLoaded()) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
            // The count comes from the full list size, so seven refs show 7, even though the row
            // itself then shows only four rooms plus a more entry.
            countView.setText(context.getString(R.string.living_users_count, refList.getRefs().size()));
            usersLayout.setItems(refList.getRefs());
        }
    }

    @Override
    public void recycle() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6752, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6752, new Class[0], void.class);
            return;
        }
        // A recycled header stays hidden until the next bind passes every check.
        container.setVisibility(View.GONE);
    }
}
