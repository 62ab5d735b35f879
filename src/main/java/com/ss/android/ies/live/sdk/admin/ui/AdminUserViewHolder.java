/*
 * Row for one admin, showing the avatar, the name and a cancel button that revokes the admin role.
 * A click goes through CancelClickListener to cancelAdmin, which checks the network and opens a
 * confirmation dialog. ConfirmDialogListener then swaps the button for a progress view and calls
 * this holder's own AdminPresenter. The presenter answers through onAdminResult or onAdminError,
 * which bring the button back; a successful revoke is posted as an AdminResultEvent with the
 * user's id.
 */
package com.ss.android.ies.live.sdk.admin.ui;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.bytedance.ies.uikit.dialog.AlertDialog;
import com.bytedance.ies.uikit.toast.ToastUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.admin.event.AdminResultEvent;
import com.ss.android.ies.live.sdk.admin.model.AdminUserBean;
import com.ss.android.ies.live.sdk.admin.model.AdminUserType;
import com.ss.android.ies.live.sdk.admin.presenter.AdminPresenter;
import com.ss.android.ies.live.sdk.admin.view.AdminView;
import com.ss.android.ies.live.sdk.app.FrescoHelper;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.api.ApiErrorHandler;
import com.ss.android.ies.live.sdk.base2.BaseViewHolder;
import com.ss.android.ies.live.sdk.user.model.User;
import com.ss.android.ies.live.sdk.widget.VHeadView;

import de.greenrobot.event.EventBus;

public class AdminUserViewHolder extends BaseViewHolder implements AdminView {
    public static ChangeQuickRedirect redirect;

    /**
     * Left package-private, like the button, progress view and presenter below, so the dialog
     * listeners in this package can use them.
     */
    Context context;


    TextView cancelButton;

    View cancelProgress;

    private VHeadView headView;


    private TextView nameView;


    /**
     * Set by bind. While it is null, cancelAdmin does nothing.
     */
    private AdminUserType adminUser;

    AdminPresenter presenter;

    public AdminUserViewHolder(Context context, View itemView) {
        super(itemView, 0);
        bindViews(itemView);
        this.context = context;
        // Each holder gets its own presenter, whose callbacks come back to this row.
        presenter = new AdminPresenter(this);
    }

    /**
     * Bind Views of the item.
     *
     * @param itemView object that provides views.
     */
    private void bindViews(View itemView) {
        if (PatchProxy.isSupport(new Object[]{itemView}, this, redirect, false, 7611, new Class[]{View.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{itemView}, this, redirect, false, 7611, new Class[]{View.class}, void.class);
            return;
        }
        headView = ((VHeadView) itemView.findViewById(R.id.header_image));
        cancelButton = (TextView) itemView.findViewById(R.id.cancel_btn);

        cancelProgress = itemView.findViewById(R.id.cancel_progress);

        nameView = (TextView) itemView.findViewById(R.id.user_name);

        // One listener per holder, created once here. It calls cancelAdmin, which acts on
        // whichever user was bound last.
        cancelButton.setOnClickListener(new CancelClickListener(this));
    }


    @Override
    public <T> void bind(T item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, redirect, false, 7612, new Class[]{Object.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{item}, this, redirect, false, 7612, new Class[]{Object.class}, void.class);
            return;
        }
        if (item instanceof AdminUserType) {
            adminUser = (AdminUserType) item;
            User user = adminUser.getUser();
            if (user != null) {
                // The verified flag is set only when a thumbnail exists; otherwise the default
                // head image is used.
                if (user.getAvatarThumb() != null) {
                    Resources resource = itemView.getContext().getResources();
                    // The image is requested at the head size in pixels for both width and height.
                    int headSize = resource.getDimensionPixelOffset(R.dimen.feed_user_head_size);
                    FrescoHelper.bindImage(headView, user.getAvatarThumb(), headSize, headSize);
                    headView.setVAble(user.isVerified());
                } else {
                    headView.setImageResource(R.drawable.ic_default_head_small);
                }
                nameView.setText(user.getNickName());
            }
        }
    }

    final void cancelAdmin() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, 7613, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, 7613, new Class[0], void.class);
            return;
        }
        if (adminUser != null) {
            if (adminUser.getUser() != null) {
                // When offline, no dialog is shown and no request is made; a toast explains why.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showToast(context, R.string.network_unavailable);
                    return;
                }
                showCancelDialog(adminUser.getUser());
            }
        }
    }

    /**
     * 显示取消管理员弹窗
     *
     * @param user 要取消管理员的用户
     */
    private void showCancelDialog(User user) {
        if (PatchProxy.isSupport(new Object[]{user}, this, redirect, false, 7614, new Class[]{User.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{user}, this, redirect, false, 7614, new Class[]{User.class}, void.class);
            return;
        }
        if (user != null) {
            String header = context.getString(R.string.cancel_admin_dialog_title_header);

            // An empty nickname gives an empty highlighted span rather than a null in the text.
            String name = "";
            if (!TextUtils.isEmpty(user.getNickName())) {
                name = user.getNickName();
            }
            String tail = context.getString(R.string.cancel_admin_dialog_title_tail);
            String msg = header + name + tail;

            SpannableStringBuilder builder = new SpannableStringBuilder(msg);
            ForegroundColorSpan span = new ForegroundColorSpan(context.getResources()
                    .getColor(R.color.cancel_color));
            // Highlights only the name. For example, with a header of length 5 and a name of
            // length 3, characters 5 to 7 are colored and the header and tail stay plain.
            builder.setSpan(span, header.length(), header.length() + name.length()
                    , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            AlertDialog.Builder dialog = new AlertDialog.Builder(context);

            // Cancel only records analytics, while OK starts the revoke for this user through
            // ConfirmDialogListener.
            dialog.setTitle(builder)
                    .setNegativeButton(R.string.cancel, new CancelDialogListener(this))
                    .setPositiveButton(R.string.button_ok
                            , new ConfirmDialogListener(this, user));

            dialog.create().show();

            LiveSDKContext.inst().getMobClick().sendEvent(context, "dismiss_admin_popup", "show");
        }
    }


    @Override
    public void onBeanError(AdminUserBean bean, Exception e) {

    }

    @Override
    public void onAdminResult(boolean isSet, User user) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isSet ? (byte) 1 : (byte) 0), user}, this, redirect, false, 7615, new Class[]{boolean.class, User.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isSet ? (byte) 1 : (byte) 0), user}, this, redirect, false, 7615, new Class[]{boolean.class, User.class}, void.class);
            return;
        }
        // Only revoke results are handled; grant results are ignored. The button comes back so the
        // row can be used again, and the event carries the revoked user's id.
        if (!isSet) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelProgress.setVisibility(View.GONE);
            EventBus.getDefault().post(new AdminResultEvent(isSet, user.getId()));
        }
    }

    @Override
    public void onAdminError(boolean isSet, Exception exception) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isSet ? (byte) 1 : (byte) 0), exception}, this, redirect, false, 7616, new Class[]{boolean.class, Exception.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isSet ? (byte) 1 : (byte) 0), exception}, this, redirect, false, 7616, new Class[]{boolean.class, Exception.class}, void.class);
            return;
        }
        // On a failed revoke the button returns and the shared error handler shows the message.
        if (!isSet) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelProgress.setVisibility(View.GONE);
            ApiErrorHandler.showError(context, exception);
        }
    }
}
