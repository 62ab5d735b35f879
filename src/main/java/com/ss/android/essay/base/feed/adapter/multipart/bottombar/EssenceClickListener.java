/*
 * Opens the essence link of one bound essence item in the in-app browser and logs an
 * "essence"/"enter" tracking event. EssenceViewHolder.bindEssence creates one instance per bind
 * and attaches it to both the image and the whole row, so either tap lands here.
 */
package com.ss.android.essay.base.feed.adapter.multipart.bottombar;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.feed.data.EssayEssence;

public class EssenceClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;
    final EssayEssence essence;
    final EssencePart.EssenceViewHolder holder;
    EssenceClickListener(EssencePart.EssenceViewHolder holder, EssayEssence essence) {
        this.holder = holder;
        this.essence = essence;
    }
    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 4055, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 4055, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // The title passed is always the localized essence title, so openLink sets its "title"
        // extra rather than the page-title flag. An empty open URL makes openLink do nothing, but
        // the event below is still logged.
        this.holder.openLink(this.essence.getOpenUrl(), this.holder.context.getString(R.string.essence_title));
        EventTracker.getInstance().onEvent(this.holder.context, "essence", "enter");
    }
}
