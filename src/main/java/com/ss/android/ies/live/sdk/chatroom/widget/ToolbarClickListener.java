/*
 * One click listener for the toolbar's buttons that picks an action on LiveRoomToolbarView by the
 * clicked view's id; ids it doesn't match do nothing.
 */
package com.ss.android.ies.live.sdk.chatroom.widget;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.chatroom.event.RoomStateEvent;

import de.greenrobot.event.EventBus;

public class ToolbarClickListener implements View.OnClickListener {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The toolbar whose methods and firstChargeView the clicks drive.
     */
    final LiveRoomToolbarView toolbar;

    ToolbarClickListener(LiveRoomToolbarView toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 8247, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 8247, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // Ids are compared in a chain, so a view matches at most one branch; both first_charge and
        // gift_or_reverse_btn can end in openCharge.
        int id = v.getId();
        if (id == R.id.danmu_input_container) {
            toolbar.toggleDanmuMode();
        } else if (id == R.id.send_message) {
            toolbar.sendMessage();
        } else if (id == R.id.edit_btn) {
            toolbar.showKeyboard();
        } else if (id == R.id.share_btn) {
            toolbar.showShareDialog();
        } else if (id == R.id.gift_or_reverse_btn) {
            // 通过view是否显示来判断当前模式
            if (toolbar.firstChargeView.getVisibility() == View.VISIBLE) {
                toolbar.openCharge();
            }
            else {
                toolbar.switchCamera();
            }
        } else if (id == R.id.float_live_btn) {
            toolbar.postToggleEvent();
        } else if (id == R.id.first_charge) {
            toolbar.openCharge();
        } else if (id == R.id.sticker_btn) {
            // The sticker button posts on the default EventBus instead of calling a toolbar
            // method, so any RoomStateEvent subscriber can react.
            EventBus.getDefault().post(new RoomStateEvent(21));
        }
    }
}
