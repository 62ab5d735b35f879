/*
 * Runs the anchor's connection controls in a live room and acts as the view that InteractPresenter
 * reports to. attach finds the interaction view and creates a presenter bound to this component,
 * and detach releases it. The presenter then calls back to show the button and the delayed guide,
 * toast turn-on and turn-off results, and open the user list. A click on the button asks the
 * presenter for the user list when InteractDataHolder reports a session is on, and otherwise opens
 * the setup dialog. onResume and onPause copy the screen state into InteractManager's paused flag
 * while a session runs.
 */
package com.ss.android.ies.live.sdk.interact;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Toast;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.app.api.ApiErrorHandler;
import com.ss.android.ies.live.sdk.base2.BaseComponent;
import com.ss.android.ies.live.sdk.interact.data.InteractDataHolder;
import com.ss.android.ies.live.sdk.interact.data.InteractUserInfo;
import com.ss.android.ies.live.sdk.toast.StatisticsHelper;
import com.ss.android.ies.live.sdk.toast.ToastUtil;

import java.util.List;

/**
 * Every method first asks PatchProxy whether a patch is registered through patchRedirect31 for its
 * id. If one is, the call goes to that patch and the method's own body is skipped.
 */
public class InteractFragment extends BaseComponent implements View.OnClickListener, InteractPresenter.InteractView {

    public static ChangeQuickRedirect patchRedirect31;
    /**
     * Set in attach and stays null until then. showInteractButton makes it visible and routes its
     * clicks to onClick.
     */
    private View interactionView;
    private InteractPresenter presenter;
    /**
     * Holds the latest setup dialog. showConnectionSetup replaces it on every call, so at most one
     * is tracked and registered at a time.
     */
    private CommissionSettingDialog connectionSetupDialog;
    /**
     * Non-null only while a manage dialog is open. The dismiss listener sets it back to null,
     * which lets the next user list open a new one.
     */
    private ConnectionManageDialog connectionManageDialog;

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect31, false, 8732, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect31, false, 8732, new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        // The paused flag is only touched while a session is running, so resuming the screen
        // leaves an idle manager alone.
        if (InteractManager.getInstance().isRunning()) {
            InteractManager.getInstance().setPaused(false);
        }
    }

    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect31, false, 8733, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect31, false, 8733, new Class[0], Void.TYPE);
            return;
        }
        super.onPause();
        // This mirrors onResume, so a running session is marked paused while the screen is in the
        // background.
        if (InteractManager.getInstance().isRunning()) {
            InteractManager.getInstance().setPaused(true);
        }
    }


    @Override
    public void attach(Context context, View parentView, Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{context, parentView, savedInstanceState}, this, patchRedirect31, false, 8734, new Class[]{Context.class, View.class, Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, parentView, savedInstanceState}, this, patchRedirect31, false, 8734, new Class[]{Context.class, View.class, Bundle.class}, Void.TYPE);
            return;
        }
        super.attach(context, parentView, savedInstanceState);
        // The view lookup and the presenter must both be ready before any presenter callback,
        // because showInteractButton and onClick use them directly.
        interactionView = parentView.findViewById(R.id.interaction);
        presenter = new InteractPresenter();
        presenter.attachView(this);
    }

    /**
     * isFirst is true when InteractDataHolder says no session was ever turned on (onceOn false).
     * Any earlier dialog is dismissed and unregistered before the new one is made, so the old
     * dialog never stays on screen or in the dialog list.
     */
    private void showConnectionSetup(boolean isFirst) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isFirst ? (byte) 1 : (byte) 0)}, this, patchRedirect31, false, 8735, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isFirst ? (byte) 1 : (byte) 0)}, this, patchRedirect31, false, 8735, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        // Calls can arrive after detach. Without a context there is nothing to show, so the call
        // returns early.
        if (!attached) return;
        if (connectionSetupDialog != null) {
            if (connectionSetupDialog.isShowing()) {
                connectionSetupDialog.dismiss();
            }
            removeDialog(connectionSetupDialog);
        }
        connectionSetupDialog = new CommissionSettingDialog(context, presenter, isFirst);
        addDialog(connectionSetupDialog);
        connectionSetupDialog.show();
        StatisticsHelper.sendEvent("show_connection_setup" ,"anchor_connection", true);
    }

    @Override
    public void showInteractButton() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect31, false, 8736, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect31, false, 8736, new Class[0], Void.TYPE);
            return;
        }
        // The presenter can call this from an event after detach, when interactionView should no
        // longer be changed.
        if (!attached) return;
        interactionView.setVisibility(View.VISIBLE);
        interactionView.setOnClickListener(this);
    }

    @Override
    public void showGuide() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect31, false, 8737, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect31, false, 8737, new Class[0], Void.TYPE);
            return;
        }
        // The guide appears 10 * 1000 ms, that is ten seconds, after the call. The runnable checks
        // attached again because the component may detach during that wait.
        view.postDelayed(new Runnable() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void run() {
                if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8768, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8768, new Class[0], Void.TYPE);
                    return;
                }
                if (!attached) return;
                ViewStub guideStub = (ViewStub) view.findViewById(R.id.interact_guide_stub);
                // The inflated guide sends its clicks to onClick, which removes it from its
                // parent. saveGuideShown records it for the room owner, so the presenter does not
                // ask for it again for that owner.
                guideStub.inflate().setOnClickListener(InteractFragment.this);
                if (presenter != null) {
                    presenter.saveGuideShown();
                }
            }
        }, 10 * 1000);
    }

    @Override
    public void onTurnOnSuccess() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect31, false, 8738, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect31, false, 8738, new Class[0], Void.TYPE);
            return;
        }
        if (!attached) return;
        ToastUtil.showToastResource(context, R.string.live_interact_open_success, Toast.LENGTH_LONG);
    }

    @Override
    public void onTurnOnError(Exception e) {
        if (PatchProxy.isSupport(new Object[]{e}, this, patchRedirect31, false, 8739, new Class[]{Exception.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{e}, this, patchRedirect31, false, 8739, new Class[]{Exception.class}, Void.TYPE);
            return;
        }
        // The error dialog or toast comes from ApiErrorHandler, with this string resource given
        // for a failed turn-on.
        ApiErrorHandler.showErrorCode(context, e, R.string.live_interact_turn_on_error);
    }

    @Override
    public void onInteractClosed() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect31, false, 8740, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect31, false, 8740, new Class[0], Void.TYPE);
            return;
        }
        // Reached both after a successful finish reply and directly on an anchor exit event, so
        // the manager is stopped even before the finish request answers.
        InteractManager.getInstance().stop();
    }

    @Override
    public void onTurnOffError(Exception e) {
        if (PatchProxy.isSupport(new Object[]{e}, this, patchRedirect31, false, 8741, new Class[]{Exception.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{e}, this, patchRedirect31, false, 8741, new Class[]{Exception.class}, Void.TYPE);
            return;
        }
        ApiErrorHandler.showErrorCode(context, e, R.string.live_interact_turn_off_failed);
    }

    @Override
    public void onUserListError() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect31, false, 8742, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect31, false, 8742, new Class[0], Void.TYPE);
            return;
        }
        if (!attached) return;
        ToastUtil.showToast(context, R.string.live_interact_get_list_failed);
    }

    @Override
    public void onUserListLoaded(List<InteractUserInfo> list) {
        if (PatchProxy.isSupport(new Object[]{list}, this, patchRedirect31, false, 8743, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{list}, this, patchRedirect31, false, 8743, new Class[]{List.class}, Void.TYPE);
            return;
        }
        // Only one manage dialog can be open. A list that arrives while one is showing is dropped
        // here, although the presenter still stores it in InteractDataHolder.
        if (!attached) return;
        if (connectionManageDialog == null) {
            connectionManageDialog = new ConnectionManageDialog(context, list, presenter);

        } else {
            return;
        }
        // Clearing the field on dismiss is what allows the next button click to open a fresh
        // dialog with a newly loaded list.
        connectionManageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (PatchProxy.isSupport(new Object[]{dialog}, this, patchRedirect, false, 8802, new Class[]{DialogInterface.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{dialog}, this, patchRedirect, false, 8802, new Class[]{DialogInterface.class}, Void.TYPE);
                    return;
                }
                removeDialog(connectionManageDialog);
                connectionManageDialog = null;
            }
        });
        addDialog(connectionManageDialog);
        connectionManageDialog.show();
        StatisticsHelper.sendEvent("show_connection_management", "anchor_connection", false);
    }

    @Override
    public void detach() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect31, false, 8744, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect31, false, 8744, new Class[0], Void.TYPE);
            return;
        }
        super.detach();
        // detachView unregisters the presenter from EventBus, so no event can call back into this
        // detached component.
        presenter.detachView();
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect31, false, 8745, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect31, false, 8745, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // The guide stays on screen while its root view is clicked. The button itself has the
        // interaction id.
        int id = v.getId();
        if (R.id.interact_guide_container == id) {
            // The guide is hidden and also removed from the view tree, so the stub's inflated
            // layout does not stay in the hierarchy.
            v.setVisibility(View.GONE);
            ((ViewGroup) v.getParent()).removeView(v);
        } else if (R.id.interaction == id) {
            // A session that is already on leads to the user list. With no session, the first-time
            // setup dialog opens unless a session was ever turned on before. For example, getData
            // false with onceOn true opens showConnectionSetup(false).
            if (InteractDataHolder.inst().getData()) {
                presenter.fetchUserList();
            } else {
                if (InteractDataHolder.inst().onceOn()) {
                    showConnectionSetup(false);
                } else {
                    showConnectionSetup(true);
                }
            }
            StatisticsHelper.sendEvent("click_connection_button", "anchor_connection", true);
        }

    }

}
