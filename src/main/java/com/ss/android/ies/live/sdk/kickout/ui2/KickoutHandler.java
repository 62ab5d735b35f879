/*
 * Connects a TipsPanel to KickoutManager. requestBlock and requestKickoutList schedule work with
 * this object's WeakHandler, and handleMsg receives the outcome and calls back into the panel.
 * Message codes 1 and 2 report block and unblock, code 3 reports a list page, and msg.obj holds
 * either an Exception or the result. The active flag is cleared once a loaded page reports no
 * more, and it then stops further list requests.
 */
package com.ss.android.ies.live.sdk.kickout.ui2;

import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.kickout.api.KickoutManager;
import com.ss.android.ies.live.sdk.kickout.model.KickoutResult;
import com.ss.android.ies.live.sdk.kickout.view.TipsPanel;

public class KickoutHandler implements WeakHandler.HandlerCallback {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Messages posted to this handler are delivered to handleMsg below.
     */
    private WeakHandler messageHandler = new WeakHandler(this);
    private TipsPanel listener;
    /**
     * Starts true and changes only on successful list loads, so a failed load leaves paging
     * enabled.
     */
    private boolean active;

    public KickoutHandler(TipsPanel listener) {
        this.listener = listener;
        this.active = true;
    }

    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, quickRedirect, false, 9042, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, quickRedirect, false, 9042, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        Exception result;
        switch (msg.what) {
            // Block and unblock outcomes share onBlockSucceed and onBlockFailed, and the true or
            // false first argument tells them apart.
            case 1:
                if (msg.obj instanceof Exception) {
                    this.listener.onBlockFailed(true, (Exception) msg.obj);
                    return;
                } else {
                    this.listener.onBlockSucceed(true);
                    return;
                }
            case 2:
                if (msg.obj instanceof Exception) {
                    this.listener.onBlockFailed(false, (Exception) msg.obj);
                    return;
                } else {
                    this.listener.onBlockSucceed(false);
                    return;
                }
            case 3:
                // The loading indicator shown by requestKickoutList is hidden before any outcome
                // is reported.
                if (this.listener != null) {
                    this.listener.hideLoading();
                }
                if (msg.obj instanceof Exception) {
                    result = (Exception) msg.obj;
                    this.listener.onListLoaded(null, result);
                    return;
                }
                // A null result reports nothing to the panel and leaves active unchanged.
                KickoutResult kickoutResult = (KickoutResult) msg.obj;
                if (kickoutResult != null) {
                    this.listener.onListLoaded(kickoutResult, null);
                    // After a page with hasMore false, requestKickoutList ignores every later call
                    // on this handler.
                    this.active = kickoutResult.hasMore();
                    return;
                }
                return;
            default:
                return;
        }
    }

    public void requestBlock(boolean isBlock, long userId) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isBlock ? (byte) 1 : (byte) 0), new Long(userId)}, this, quickRedirect, false, 9043, new Class[]{Boolean.TYPE, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isBlock ? (byte) 1 : (byte) 0), new Long(userId)}, this, quickRedirect, false, 9043, new Class[]{Boolean.TYPE, Long.TYPE}, Void.TYPE);
            return;
        }
        // KickoutManager picks message code 1 or 2 from isBlock, which routes the reply to the
        // matching case in handleMsg.
        KickoutManager.getInstance().scheduleBlock(this.messageHandler, isBlock, userId);
    }

    public void requestKickoutList(long roomId, String path, int offset, int count) {
        if (PatchProxy.isSupport(new Object[]{new Long(roomId), path, new Integer(offset), new Integer(count)}, this, quickRedirect, false, 9044, new Class[]{Long.TYPE, String.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(roomId), path, new Integer(offset), new Integer(count)}, this, quickRedirect, false, 9044, new Class[]{Long.TYPE, String.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
        } else if (this.active) {
            if (this.listener != null) {
                this.listener.showLoading();
            }
            KickoutManager.getInstance().scheduleFetchList(this.messageHandler, roomId, path, offset, count);
        }
    }
}
