/*
 * Specializes the shared item action helper for the detail page: its share dialog helper is built
 * around the header holder delegate and marked as coming from detail, and the "more" action logs
 * detail-page events. The constructor passes null and 0 as the last two base arguments, stores the
 * delegate, then builds the share helper, so the delegate is set before it is used.
 */
package com.ss.android.essay.base.detail.comment;

import android.content.Context;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.app.AppLogProxy;
import com.ss.android.essay.base.app.ShareDialogHelper;
import com.ss.android.essay.base.feed.adapter.FeedItemAdapter;
import com.ss.android.essay.base.feed.adapter.multipart.ItemActionHelper;
import com.ss.android.essay.base.share.qq.QQShareHandler;

public final class DetailCommentHelper extends ItemActionHelper {

    public static ChangeQuickRedirect changeQuickRedirect;

    private HeaderHolder delegate;

    public DetailCommentHelper(HeaderHolder delegate, Context p, View mFromClickView, QQShareHandler mQQShareHandler, FeedItemAdapter adapter, String act, int mPage) {
        super(p, mFromClickView, mQQShareHandler, adapter, act, mPage, null, 0);
        this.delegate = delegate;
        // Called only after delegate is assigned, since the new ShareDialogHelper receives it;
        // setFromDetail then acts on the helper made here.
        initDetailHelper();
        shareHelper.setFromDetail(true);
    }

    @Override
    public void initDetailHelper() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 717, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 717, new Class[0], Void.TYPE);
            return;
        }
        shareHelper = new ShareDialogHelper(delegate, context, AppData.inst(), qqShareHandler, itemAdapter,
                act, page, false, extraListener, extraFlag, null);
    }

    @Override
    public void logMoreEvent(Context p, String act) {
        if (PatchProxy.isSupport(new Object[]{p, act}, this, changeQuickRedirect, false, 718, new Class[]{Context.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{p, act}, this, changeQuickRedirect, false, 718, new Class[]{Context.class, String.class}, Void.TYPE);
            return;
        }
        // The act argument is ignored; the same label is logged under two categories.
        AppLogProxy.getInstance().onEvent(p, "detail", "detail_more");
        AppLogProxy.getInstance().onEvent(p, "xiangping", "detail_more");
    }

    @Override
    public void onDetachView() {

    }
}
