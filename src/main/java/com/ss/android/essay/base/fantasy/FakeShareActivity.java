/*
 * Runs a share request inside a short-lived activity, which ShareDispatcher needs as its host. The
 * two static starters store the request in static fields and launch this activity from the
 * application context. onCreate then reads those fields, hands them to a ShareDispatcher, clears
 * them and finishes. Because the fields carry the request across the launch, a starter must set
 * them before calling startActivity, and only one request can be pending at a time.
 */
package com.ss.android.essay.base.fantasy;

import android.content.Intent;
import android.os.Bundle;

import com.bytedance.ies.uikit.base.AbsActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.app.AppContext;
import com.ss.android.essay.module_f.FantasyShareItem;
import com.ss.android.essay.module_f.TextOnlyShareData;
import com.ss.android.share.core.channel.ShareChannel;

public class FakeShareActivity extends AbsActivity {

    public static ChangeQuickRedirect patchRedirect;

    // Share request handed over from the static starters to onCreate.
    private static TextOnlyShareData pendingContent;
    private static FantasyShareItem pendingPanel;

    /**
     * Channel for whichever pending item is set; onCreate shares nothing unless this is non-null.
     */
    private static ShareChannel pendingShareRequest;

    public static void startShareContent(TextOnlyShareData content, ShareChannel shareChannel) {
        // When PatchProxy reports a replacement for this method, the call is forwarded to it and
        // the body below is skipped; the other guarded methods follow the same pattern.
        if (PatchProxy.isSupport(new Object[]{content, shareChannel}, null, patchRedirect, true, 4861, new Class[]{TextOnlyShareData.class, ShareChannel.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{content, shareChannel}, null, patchRedirect, true, 4861, new Class[]{TextOnlyShareData.class, ShareChannel.class}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(AppContext.getInstance(), FakeShareActivity.class);
        // The application context is not an Activity, so Android requires FLAG_ACTIVITY_NEW_TASK
        // for this launch.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        pendingContent = content;
        pendingShareRequest = shareChannel;
        AppContext.getInstance().startActivity(intent);
    }

    public static void startSharePanel(FantasyShareItem panel, ShareChannel shareChannel) {
        if (PatchProxy.isSupport(new Object[]{panel, shareChannel}, null, patchRedirect, true, 4862, new Class[]{FantasyShareItem.class, ShareChannel.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{panel, shareChannel}, null, patchRedirect, true, 4862, new Class[]{FantasyShareItem.class, ShareChannel.class}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(AppContext.getInstance(), FakeShareActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // pendingContent is cleared here so that onCreate shares this panel.
        pendingContent = null;
        pendingPanel = panel;
        pendingShareRequest = shareChannel;
        AppContext.getInstance().startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 4863, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, 4863, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);

        // Text content is checked before a panel. Clearing all three fields here makes the next
        // check fail, so only one item is shared per launch.
        if (pendingContent != null && pendingShareRequest != null) {
            new ShareDispatcher(this, pendingContent).dispatch(pendingShareRequest);
            pendingContent = null;
            pendingPanel = null;
            pendingShareRequest = null;
            finish();
        }
        // Fields are cleared after dispatch so a later launch cannot share a stale request again.
        if (pendingPanel != null && pendingShareRequest != null) {
            new ShareDispatcher(this, pendingPanel).dispatch(pendingShareRequest);
            pendingContent = null;
            pendingPanel = null;
            pendingShareRequest = null;
            finish();
        }
    }
}
