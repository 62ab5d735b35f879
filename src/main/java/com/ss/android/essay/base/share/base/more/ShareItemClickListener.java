/*
 * Handles taps on share targets in a MoreActionDialog page. It first checks that the app a target
 * needs is installed, or that the user is logged in for type 5, then asks the dialog's
 * ShareDataSource to share on the item's channel. When sharing fails it shows a toast and logs a
 * failure event. The dialog is dismissed after any share attempt but stays open when a check
 * fails.
 */
package com.ss.android.essay.base.share.base.more;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.basemodel.essay.share.ShareItem;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;
import com.ss.android.essay.base.user.EssayLoginActivity;
import com.ss.android.newmedia.AppDownloadUtils;
import com.ss.android.sdk.qq.QqUtils;
import com.ss.android.sdk.app.AccountManager;

public class ShareItemClickListener implements AdapterView.OnItemClickListener {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * The page adapter this listener was built with; clicked positions index into its list, not
     * into the full list of share items.
     */
    final MoreItemAdapter adapter;
    final MoreActionDialog owner;

    ShareItemClickListener(MoreActionDialog moreActionDialog, MoreItemAdapter moreItemAdapter) {
        this.owner = moreActionDialog;
        this.adapter = moreItemAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // When PatchProxy reports a patch for this method, the patch runs in place of the body.
        if (PatchProxy.isSupport(new Object[]{adapterView, view, new Integer(i), new Long(l)}, this, patchRedirect, false, 4925, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{adapterView, view, new Integer(i), new Long(l)}, this, patchRedirect, false, 4925, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE);
        } else if (this.adapter.itemAt(i) instanceof ShareItem) {
            ShareItem item = this.adapter.itemAt(i);
            // Types 0 and 1 continue only when isWeixinInstalled returns true; other types skip
            // this check and fall through to the next ones.
            if ((item.type != 0 && 1 != item.type) || AppDownloadUtils.isWeixinInstalled(this.owner.activity)) {
                // Types 2 and 4 need QQ installed; otherwise a toast is shown and nothing is
                // shared.
                if ((2 == item.type || 4 == item.type) && !QqUtils.isQqInstalled(this.owner.activity)) {
                    ToastHelper.showToast(this.owner.activity, R.string.toast_qq_not_install);
                } else if (3 != item.type || AppDownloadUtils.isWeiboInstalled(this.owner.activity)) {
                    // Type 5 needs a logged-in account; without one the login screen opens and the
                    // dialog stays up.
                    if (5 == item.type && !AccountManager.getInstance().isLogin()) {
                        this.owner.activity.startActivity(new Intent(this.owner.activity, EssayLoginActivity.class));
                    } else {
                        // Items exist only when getItems found a data source at load time, so
                        // dataSource is set here unless it was rebound to null afterwards.
                        if (!this.owner.dataSource.share(item.channel)) {
                            ToastHelper.showToast(this.owner.activity, R.string.share_failed);
                            String eventName = "share_comment";
                            long groupId = 0;
                            long itemId = 0;
                            // Event name and ids depend on sourceType: 2 uses the comment's ids,
                            // with share_comment_second when secondShare is false and
                            // share_comment when it is true; 1 uses the essay's ids under
                            // xiangping; any other value logs share_comment with both ids 0.
                            if (this.owner.sourceType == 2) {
                                if (!this.owner.secondShare) {
                                    eventName = "share_comment_second";
                                }
                                // A missing comment or essay gives ids of 0 instead of throwing.
                                groupId = this.owner.comment == null ? 0 : this.owner.comment.mGroupId;
                                itemId = this.owner.comment == null ? 0 : this.owner.comment.mId;
                            } else if (this.owner.sourceType == 1) {
                                groupId = this.owner.essay == null ? 0 : this.owner.essay.mGroupId;
                                itemId = this.owner.essay == null ? 0 : this.owner.essay.mItemId;
                                eventName = "xiangping";
                            }
                            // The event label names the channel that failed; a type outside 0 to 5
                            // logs no event.
                            if (item.type == 0) {
                                EventTracker.getInstance().onEvent(this.owner.getContext(), eventName, "share_weixin_fail", groupId, itemId);
                            } else if (1 == item.type) {
                                EventTracker.getInstance().onEvent(this.owner.getContext(), eventName, "share_weixin_moment_fail", groupId, itemId);
                            } else if (2 == item.type) {
                                EventTracker.getInstance().onEvent(this.owner.getContext(), eventName, "share_qq_fail", groupId, itemId);
                            } else if (4 == item.type) {
                                EventTracker.getInstance().onEvent(this.owner.getContext(), eventName, "share_qzone_fail", groupId, itemId);
                            } else if (3 == item.type) {
                                EventTracker.getInstance().onEvent(this.owner.getContext(), eventName, "share_sina_faill", groupId, itemId);
                            } else if (5 == item.type) {
                                EventTracker.getInstance().onEvent(this.owner.getContext(), eventName, "share_im_faill", groupId, itemId);
                            }
                        }
                        // Runs after both a successful and a failed share, so the dialog always
                        // closes once sharing has been tried.
                        this.owner.dismiss();
                    }
                } else {
                    ToastHelper.showToast(this.owner.activity, R.string.toast_weibo_not_install);
                }
            } else {
                ToastHelper.showToast(this.owner.activity, R.string.login_no_weixin_app_toast);
            }
        }
    }
}
