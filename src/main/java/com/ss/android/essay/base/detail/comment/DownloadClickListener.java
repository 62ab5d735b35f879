/*
 * Saves the bound essay's image through its single-image holder when the download button is
 * tapped.
 */
package com.ss.android.essay.base.detail.comment;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;

public class DownloadClickListener implements View.OnClickListener {

    public static ChangeQuickRedirect patchRedirect;
	/**
	 * Captured when the listener is made; SingleImageViewHolder installs a new listener on each
	 * bind, so the button always saves the essay bound last.
	 */
	final Essay essay;
	final SingleImageViewHolder host;
	
	DownloadClickListener(SingleImageViewHolder host, Essay essay) {
		this.host = host;
		this.essay = essay;
	}
	
	@Override
	public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 844, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 844, new Class[]{View.class}, Void.TYPE);
        } else {
		    host.saveImage(essay);
        }
	}

}
