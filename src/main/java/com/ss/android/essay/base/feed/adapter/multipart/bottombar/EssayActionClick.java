/*
 * Click handler shared by several views of one feed item. It sends each tap, by view id, to the
 * PartHost that owns the item.
 */
package com.ss.android.essay.base.feed.adapter.multipart.bottombar;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.event.EssayDeleteEvent;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;

import de.greenrobot.event.EventBus;

public class EssayActionClick implements  View.OnClickListener {
    public static ChangeQuickRedirect changeRedirect;
    final PartHost owner;
    final FeedItem essay;

    EssayActionClick(PartHost owner, FeedItem essay) {
        this.owner = owner;
        this.essay = essay;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeRedirect, false, 4064, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeRedirect, false, 4064, new Class[]{View.class}, Void.TYPE);
            return;
        }
        int id = v.getId();
        // A delete tap posts EssayDeleteEvent on the default EventBus and then falls through to
        // the checks below. There, only a fake post adds a toast.
        if(id == R.id.delete_essay) {
            EventBus.getDefault().post(new EssayDeleteEvent(essay));
        }
        // A fake post is checked before the other ids, so post, top bar and selector taps on it
        // only show the fake_post_click toast.
        if (essay.isFakePost) {
            ToastHelper.showToastOfType(owner.context, 2, R.string.fake_post_click);
        } else if (id == R.id.post_layout) {
            owner.onPostClick();
        } else if (id == R.id.list_item_top_bar) {
            owner.onTopBarClick(essay);
        } else if (id == R.id.btn_selector) {
            owner.onSelectorClick(essay);
        }

    }
}
