/*
 * Handles the confirm click of a delete dialog for a feed item in MixFeedFragment. With no network
 * it only toasts an error and leaves the list untouched. Otherwise it removes the item from the
 * fragment's in-memory list and starts DeleteEssayTask on a background ThreadPlus to drop the
 * stored copy. It then refreshes the adapter and toasts success.
 */
package com.ss.android.essay.base.feed.ui;

import android.content.DialogInterface;
import android.view.Gravity;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;

public class DeleteEssayListener implements DialogInterface.OnClickListener {

    public static ChangeQuickRedirect patchRedirect;
    final MixFeedFragment fragment;
    final FeedItem essay;

    DeleteEssayListener(MixFeedFragment fragment, FeedItem essay) {
        this.fragment = fragment;
        this.essay = essay;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, 3431, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, 3431, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Checked before any change, so an offline tap leaves both the list and the store as they
        // were.
        if (!NetworkUtils.isNetworkAvailable(this.fragment.context)) {
            ToastHelper.show(this.fragment.getActivity(), 2, R.string.ss_error_no_connections);
            return;
        }
        // The background removal starts only when the item was in the list and carries an essay;
        // DeleteEssayTask reads essay.essay.mItemId and needs it non-null.
        if (this.fragment.items.remove(this.essay)) {
            if (this.essay.essay != null) {
                // Remove the stored copy off the UI thread
                new ThreadPlus(new DeleteEssayTask(this), "remove-db-list-item-thread", true).start();
            }
        }
        // Runs whether or not remove found the item, so the adapter refresh and the toast happen
        // either way.
        this.fragment.refreshAdapterData();
        UIUtils.displayToast(this.fragment.context, R.string.ugc_toast_delete_success, Gravity.CENTER);
    }

}
