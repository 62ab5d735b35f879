/*
 * Handles every click on the gift dialog's buttons by view id, reading and changing the
 * GiftDialog's package-visible fields (adapter, presenters, doodle views, title bars) directly.
 * The send branch does the most work: it checks the network first, then handles a locked doodle
 * selection, a selected red packet or an ordinary gift, in that order. The other ids open the
 * charge screen, resend the selected gift, close the dialog, clear the doodle canvas, or post
 * profile and rank events on the EventBus.
 */
package com.ss.android.ies.live.sdk.gift.dialog;

import android.content.Intent;
import android.view.View;

import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.ugc.wallet.ui.ChargeDealActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.LiveSettingsManager;
import com.ss.android.ies.live.sdk.chatroom.event.UserClickEvent;
import com.ss.android.ies.live.sdk.gift.GiftManager;
import com.ss.android.ies.live.sdk.gift.model.Gift;
import com.ss.android.ies.live.sdk.interact.data.InteractEvent;
import com.ss.android.ies.live.sdk.toast.StatisticsHelper;
import com.ss.android.ies.live.sdk.toast.ToastUtil;

import de.greenrobot.event.EventBus;

public class ButtonClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * The owning dialog; this listener keeps no state of its own and works only through this
     * reference.
     */
    final GiftDialog dialog;

    ButtonClickListener(GiftDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // If the static patch redirect supports this method, the call is forwarded to it and the
        // body below is skipped; every method in these dialog helpers starts with the same guard.
        if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, 7752, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, 7752, new Class[]{View.class}, Void.TYPE);
            return;
        }

        int id = view.getId();
        // The charge button and the first-charge badge placed over it both open the charge
        // activity and log the same recharge event.
        if (id == R.id.go_to_charge || id == R.id.first_charge) {
            Intent intent = new Intent(dialog.context, ChargeDealActivity.class);
            dialog.context.startActivity(intent);
            LiveSDKContext.inst().getMobClick().onEvent(dialog.getContext(), "recharge", "live_gift_recharge");
        } else if (id == R.id.send) {
            // The network check comes first, so no send path runs while offline; only a toast is
            // shown.
            if (!NetworkUtils.isNetworkAvailable(dialog.getContext())) {
                com.bytedance.ies.uikit.c.ToastCountUtils.showToast(dialog.getContext(), R.string.network_unavailable);
            } else if (dialog.adapter.isLocked()) {
                if (dialog.doodleView != null) {
                    if (dialog.doodleView.getMoveActions().size() < LiveSettingsManager.getInstance().getDoodleMinCount()) {
                        dialog.titleText.setTextColor(dialog.getContext().getResources().getColor(R.color.red));
                        LiveSDKContext.inst().getMobClick().onEvent(dialog.getContext(), "send_gift_fault", "count_notenough");
                    } else {
                        dialog.giftPresenter.sendGift(dialog.roomId, dialog.doodleView.getMoveActions());
                    }
                }
            } else if (dialog.presenter.getSelectedPacket() != null) {
                // The redPacketSending flag blocks a second send from repeated taps. It is set
                // true after the first send and is not cleared here.
                if (!dialog.redPacketSending) {
                    dialog.giftPresenter.sendRedPacket(dialog.roomId, dialog.presenter.getSelectedPacket());
                }
                dialog.redPacketSending = true;
            } else {
                // getSelectedGiftId returns 0 when nothing is selected. If the manager has no gift
                // for that id, the tap does nothing.
                Gift gift = GiftManager.getInstance().getGift(dialog.adapter.getSelectedGiftId());
                if (gift != null) {
                    // A type 3 gift is not sent directly. The list is switched to the packet
                    // presenter, which shows only that gift's red packet, and the send button is
                    // disabled.
                    if (gift.getType() == 3) {
                        dialog.presenter.setPackets(java.util.Collections.singletonList(gift.getRedPacket()));
                        dialog.recyclerView.setAdapter(dialog.presenter);
                        dialog.sendButton.setEnabled(false);
                    } else if (dialog.audioRoom && 4 == gift.getType()) {
                        ToastUtil.showToast(dialog.getContext(), R.string.gift_dialog_radio_sticker);
                    } else {
                        dialog.giftPresenter.sendGift(dialog.roomId, gift.getId());
                        // A type 1 gift keeps the dialog open for repeat sends. The tracker
                        // reports only when a different gift id is sent, and every pending handler
                        // callback is removed first. Any other sent type dismisses the dialog.
                        if (gift.getType() == 1) {
                            if (!dialog.tracker.isSameGift(gift.getId())) {
                                dialog.tracker.setGiftId(gift.getId());
                                dialog.handler.removeCallbacksAndMessages(null);
                                dialog.tracker.reportGiftSend();
                            }
                        } else {
                            dialog.dismiss();
                        }
                    }
                }
            }
        } else if (id == R.id.repeat_button) {
            // Resends the currently selected gift id, but only if the manager still knows that id.
            long giftId = dialog.adapter.getSelectedGiftId();
            Gift gift = GiftManager.getInstance().getGift(giftId);
            if (gift != null) {
                dialog.giftPresenter.sendGift(dialog.roomId, giftId);
            }
        } else if (id == R.id.close || id == R.id.close_panel || id == R.id.target_close) {
            // When the doodle canvas is showing, it is hidden first and the dismiss is posted to
            // the container's queue, so the dismiss runs after the visibility change.
            if (dialog.doodleContainer.getVisibility() == View.VISIBLE) {
                dialog.doodleContainer.setVisibility(View.INVISIBLE);
                dialog.doodleContainer.post(new Runnable() {
                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7792, new Class[0], Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7792, new Class[0], Void.TYPE);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                dialog.dismiss();
            }
        } else if (id == R.id.clear) {
            // Clear wipes the strokes, shows the drawing tip again, resets the title, hides
            // itself, and unlocks the adapter so non-doodle gifts become selectable again.
            if (dialog.doodleView != null) {
                dialog.doodleView.clear();
                dialog.doodleTip.setVisibility(View.VISIBLE);
            }
            dialog.titleText.setText(R.string.gift_dialog_default);
            dialog.clearButton.setVisibility(View.INVISIBLE);
            // When a target user is set, the title bar is swapped for the target user bar on a
            // posted task. ViewSwitchRunnable performs the opposite swap.
            if (dialog.user != null) {
                dialog.clearButton.post(new Runnable() {
                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7794, new Class[0], Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7794, new Class[0], Void.TYPE);
                        } else {
                            dialog.titleBar.setVisibility(View.INVISIBLE);
                            dialog.targetUserBar.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
            dialog.adapter.setLocked(false);
        } else if (id == R.id.doodle_gift_view) {
            dialog.dismiss();
        } else if (id == R.id.target_avatar || id == R.id.target_profile) {
            // The dialog is dismissed before the user click event is posted for the guest
            // connection.
            dialog.dismiss();
            EventBus.getDefault().post(new UserClickEvent(dialog.user, "guest_connection"));
            StatisticsHelper.sendEvent("other_profile", "guest_gift", false);
        } else if (id == R.id.target_rank) {
            // Posts a rank list event whose object is the target user's id.
            InteractEvent event = new InteractEvent(InteractEvent.WHAT_RANK_LIST);
            event.object = dialog.user.getId();
            EventBus.getDefault().post(event);
            StatisticsHelper.sendEvent("guest_billboard", "guest_gift", false);
        }
    }
}
