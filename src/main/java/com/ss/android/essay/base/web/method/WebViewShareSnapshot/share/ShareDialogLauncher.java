/*
 * Opens the share panel for a snapshot. showShareDialog wraps the stored Activity and ShareData in
 * a new SnapshotShareController, binds it to the given MoreActionDialog, then shows the dialog. A
 * controller is created on each call, so each showing builds a fresh SnapshotImage from the
 * current ShareData.
 */
package com.ss.android.essay.base.web.method.WebViewShareSnapshot.share;

import android.app.Activity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.share.base.more.MoreActionDialog;
import com.ss.android.share.core.channel.ShareChannel;

import java.util.Map;

/**
 * 分享面板 Launcher
 */
public class ShareDialogLauncher {

    public static ChangeQuickRedirect changeRedirect;
    private final Activity activity;
    private final ShareData data;

    public ShareDialogLauncher(Activity activity, ShareData data) {
        this.activity = activity;
        this.data = data;
    }

    /**
     * 启动分享面板
     */
    public void showShareDialog(MoreActionDialog dialog, boolean mImEnabled, Map<ShareChannel, String> shareText,
                                SnapshotShareController.ShareActionListener listener) {
        // The boolean reaches PatchProxy boxed as a Byte, 1 for true and 0 for false, alongside
        // boolean.class in the type list.
        if (PatchProxy.isSupport(new Object[]{dialog, new Byte(mImEnabled ? (byte) 1 : (byte) 0), shareText, listener}, this, changeRedirect, false, 1389, new Class[]{MoreActionDialog.class, boolean.class, Map.class, SnapshotShareController.ShareActionListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialog, new Byte(mImEnabled ? (byte) 1 : (byte) 0), shareText, listener}, this, changeRedirect, false, 1389, new Class[]{MoreActionDialog.class, boolean.class, Map.class, SnapshotShareController.ShareActionListener.class}, Void.TYPE);
        } else {
            // The controller receives the listener, so each result from its doShare reaches the
            // caller.
            dialog.bindCommentData(new SnapshotShareController(activity, data, mImEnabled, shareText, listener));
            dialog.show();
        }
    }
}
