/*
 * Bottom menu the anchor opens on a viewer. showMenus fills the rows, and a click arrives as an
 * AdminMenuEvent on the default EventBus. onEvent then either asks AdminPresenter to grant or
 * revoke admin for that viewer, or opens the admin, mute or kick-out list screens. The dialog is
 * registered on the bus only between attach and detach, so menu events reach it only while it is
 * in a window. The presenter answers through the AdminView callbacks, which show a toast and, on
 * success, post an AdminResultEvent with the viewer's id.
 */
package com.ss.android.ies.live.sdk.admin.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.ies.api.exceptions.server.ApiServerException;
import com.bytedance.ies.uikit.toast.ToastUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.admin.event.AdminMenuEvent;
import com.ss.android.ies.live.sdk.admin.event.AdminResultEvent;
import com.ss.android.ies.live.sdk.admin.model.AdminUserBean;
import com.ss.android.ies.live.sdk.admin.model.Menu;
import com.ss.android.ies.live.sdk.admin.presenter.AdminPresenter;
import com.ss.android.ies.live.sdk.admin.view.AdminView;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.kickout.ui.BannedListActivity;
import com.ss.android.ies.live.sdk.user.model.User;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间管理菜单弹窗
 */
public class AdminMenuDialog extends BottomMenuDialog implements AdminView {
    public static ChangeQuickRedirect redirect;

    private Room room;
    private User user;

    /**
     * The same list object is given to the divider decoration, so showMenus refills it in place
     * and the decoration sees the new rows.
     */
    private List<Menu> menus;

    /**
     * Built with this dialog as its view, so setAdmin outcomes come back to onAdminResult and
     * onAdminError.
     */
    private AdminPresenter presenter;

    /**
     * @param context 上下文
     * @param room    房间
     * @param user    观众
     */
    public AdminMenuDialog(Context context, Room room, User user) {
        super(context);
        menus = new ArrayList<>();
        this.room = room;
        this.user = user;
        presenter = new AdminPresenter(this);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, redirect, false, 7617, new Class[]{Bundle.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, redirect, false, 7617, new Class[]{Bundle.class}, void.class);
            return;
        }
        super.onCreate(savedInstanceState);
        //修改宽度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The list gets
        // an 8dp margin on each side.
        int margin = (int) UIUtils.dip2Px(context, 8);
        // On a 360dp-wide parent the list ends up 344dp wide.
        params.setMargins(margin, 0, margin, 0);
        menuList.setLayoutParams(params);
    }

    @Override
    public void show() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, 7618, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, 7618, new Class[0], void.class);
            return;
        }
        // 统计：主播设置/取消管理员 - 显示
        LiveSDKContext.inst().getMobClick().sendEvent(context, "anchor_set_admin", "show");
        // The show event is sent on each show call, before the base class displays the dialog.
        super.show();
    }

    @Override
    public void onAttachedToWindow() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, 7619, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, 7619, new Class[0], void.class);
            return;
        }
        super.onAttachedToWindow();
        // Pairs with the unregister in onDetachedFromWindow, so onEvent receives clicks only while
        // the dialog is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, 7620, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, 7620, new Class[0], void.class);
            return;
        }
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        RecyclerView.ItemDecoration decoration;
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, 7621, new Class[0], RecyclerView.ItemDecoration.class)) {
            return (RecyclerView.ItemDecoration) PatchProxy.accessDispatch(new Object[0], this, redirect, false, 7621, new Class[0], RecyclerView.ItemDecoration.class);
        } else {
            // Gets the live menus list, so it works from whatever rows showMenus last put there.
            decoration = new MenuDividerDecoration(context, R.drawable.list_divider, menus, LinearLayoutManager.VERTICAL);
        }
        return decoration;
    }

    /**
     * When isAdmin is true the first row offers set admin (action 0); otherwise it offers cancel
     * admin (action 1). The other rows are fixed: admin list (2), mute list (4), kick-out list (5)
     * and cancel (3). Each Menu's second argument matches the action onEvent switches on.
     */
    public void showMenus(boolean isAdmin) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isAdmin ? (byte) 1 : (byte) 0)}, this, redirect, false, 7622, new Class[]{boolean.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isAdmin ? (byte) 1 : (byte) 0)}, this, redirect, false, 7622, new Class[]{boolean.class}, void.class);
            return;
        }
        menus.clear();
        if (isAdmin) {
            menus.add(new Menu(1, 0, context.getString(R.string.set_admin)));
        } else {
            menus.add(new Menu(1, 1, context.getString(R.string.cancel_admin)));
        }
        menus.add(new Menu(0, 2, context.getString(R.string.admin_list)));
        menus.add(new Menu(0, 4, context.getString(R.string.banedspeak_list)));
        menus.add(new Menu(2, 5, context.getString(R.string.kicked_out_list)));
        menus.add(new Menu(3, 3, context.getString(R.string.cancel)));

        updateMenus(menus);
    }


    /**
     * 菜单click事件回调
     *
     * @param event 点击事件
     */
    public void onEvent(AdminMenuEvent event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, redirect, false, 7623, new Class[]{AdminMenuEvent.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, redirect, false, 7623, new Class[]{AdminMenuEvent.class}, void.class);
            return;
        }
        // Without a room or a target viewer no action can run, so the click is dropped and the
        // menu stays open.
        if (room == null || user == null) {
            return;
        }
        User owner = room.getOwner();
        // The owner's id is passed to the list screens; it falls back to 0 when the room has no
        // owner.
        long banId = owner != null ? owner.getId() : 0;
        switch (event.getAction()) {
            case 0: //设置管理员
                //关闭菜单
                dismiss();
                // The outcome arrives later in onAdminResult or onAdminError.
                presenter.setAdmin(true, user.getId());
                // 统计：主播设置/取消管理员 - 设置管理员
                LiveSDKContext.inst().getMobClick().sendEvent(context, "anchor_set_admin", "set_admin");
                break;
            case 1: //取消管理员
                //关闭菜单
                dismiss();
                presenter.setAdmin(false, user.getId());
                // 统计：主播设置/取消管理员 - 取消管理员
                LiveSDKContext.inst().getMobClick().sendEvent(context, "anchor_set_admin", "cancel_admin");
                break;
            case 2: //管理员列表
                // The list screens open without dismissing the menu.
                AdminListActivity.start(context, room.getId(), banId);
                // 统计：主播设置/取消管理员 - 管理员列表
                LiveSDKContext.inst().getMobClick().sendEvent(context, "anchor_set_admin", "admin_list");
                break;
            case 3: //取消
                //关闭菜单
                dismiss();
                // 统计：主播设置/取消管理员 - 取消
                LiveSDKContext.inst().getMobClick().sendEvent(context, "anchor_set_admin", "cancel");
                break;
            case 4:    //禁言管理
                // The mute and kick-out screens share one activity, and the last argument picks
                // which list it shows. These two actions send no analytics event.
                BannedListActivity.start(context, banId, room.getId(), "activity_banned_talk");
                break;
            case 5:      //踢人管理
                BannedListActivity.start(context, banId, room.getId(), "activity_kick_out");
                break;
            default:
                break;
        }

    }

    @Override
    public void onAdminResult(boolean isSet, User user) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isSet ? (byte) 1 : (byte) 0), user}, this, redirect, false, 7624, new Class[]{boolean.class, User.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isSet ? (byte) 1 : (byte) 0), user}, this, redirect, false, 7624, new Class[]{boolean.class, User.class}, void.class);
            return;
        }
        // A null user still produces an event, with id 0.
        long userId = user != null ? user.getId() : 0;
        int message = isSet ? R.string.admin_set_success : R.string.admin_cancel_success;
        ToastUtils.showToast(context, message);
        // The result is broadcast on the default bus after the toast, for both set and cancel.
        EventBus.getDefault().post(new AdminResultEvent(isSet, userId));
    }

    @Override
    public void onAdminError(boolean isSet, Exception exception) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isSet ? (byte) 1 : (byte) 0), exception}, this, redirect, false, 7625, new Class[]{boolean.class, Exception.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isSet ? (byte) 1 : (byte) 0), exception}, this, redirect, false, 7625, new Class[]{boolean.class, Exception.class}, void.class);
            return;
        }
        // Server errors carry their own prompt, which is shown as-is. Any other failure falls back
        // to a fixed set-failed or cancel-failed message, chosen by isSet.
        if (exception instanceof ApiServerException) {
            ApiServerException error = (ApiServerException) exception;
            ToastUtils.showToast(context, error.getPrompt());
        } else {
            int message = isSet ? R.string.admin_set_failed
                    : R.string.admin_cancel_failed;
            ToastUtils.showToast(context, message);
        }
    }

    @Override
    public void onBeanError(AdminUserBean bean, Exception e) {
        // do nothing
    }
}
