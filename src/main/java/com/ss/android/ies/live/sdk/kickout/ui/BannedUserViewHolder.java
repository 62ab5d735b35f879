/*
 * Binds one row of the banned or kicked-out list and runs the cancel flow for it. bind fills the
 * avatar and name and attaches a CancelClickListener that holds the row index. A click checks the
 * network and opens a confirmation dialog whose buttons are handled by separate listener classes.
 * The holder is the KickoutView for its own KickoutHandler and the AdminSetCallback for its
 * AdminSetHandler. Its success and error callbacks act only on the cancel case: they restore the
 * cancel button, and on success they post an event that makes BannedListActivity drop the row.
 */
package com.ss.android.ies.live.sdk.kickout.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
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
import com.ss.android.ies.live.sdk.admin.AdminSetCallback;
import com.ss.android.ies.live.sdk.admin.AdminSetHandler;
import com.ss.android.ies.live.sdk.app.FrescoHelper;
import com.ss.android.ies.live.sdk.app.api.ApiErrorHandler;
import com.ss.android.ies.live.sdk.kickout.event.BanTalkEvent;
import com.ss.android.ies.live.sdk.kickout.event.KickOutEvent;
import com.ss.android.ies.live.sdk.kickout.model.KickoutResult;
import com.ss.android.ies.live.sdk.kickout.ui2.KickoutHandler;
import com.ss.android.ies.live.sdk.kickout.view.KickoutView;
import com.ss.android.ies.live.sdk.user.model.User;
import com.ss.android.ies.live.sdk.widget.VHeadView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BannedUserViewHolder extends RecyclerView.ViewHolder implements AdminSetCallback, KickoutView {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Swaps visibility with cancelProgress; the success and error callbacks show the button again
     * and hide the progress view.
     */
    TextView cancelButton;
    private Context context;
    private TextView nameView;
    /**
     * User shown in the most recent cancel dialog from this row. The success callbacks post events
     * carrying its id.
     */
    private User user;
    private VHeadView avatarView;
    private String activityType;
    long roomId;
    /**
     * Replaced in bind by the adapter's list, so cancelBan reads the entry at the stored position
     * from the current data.
     */
    private List<User> users = new ArrayList();
    KickoutHandler kickOutPresenter;
    AdminSetHandler adminPresenter;
    View cancelProgress;

    // Lets the cancel click listener reach the private cancelBan
    static void requestCancelBan(BannedUserViewHolder holder, int position) {
        holder.cancelBan(position);
    }

    /**
     * bindViews runs first so every view field is set before any bind call. Each row gets its own
     * KickoutHandler and AdminSetHandler with this holder as the callback.
     */
    public BannedUserViewHolder(Context context, View view, String activityType, long roomId) {
        super(view);
        bindViews(view);
        this.context = context;
        this.activityType = activityType;
        this.roomId = roomId;
        this.kickOutPresenter = new KickoutHandler(this);
        this.adminPresenter = new AdminSetHandler(this);
    }

    private void bindViews(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, quickRedirect, false, 9014, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, quickRedirect, false, 9014, new Class[]{View.class}, Void.TYPE);
            return;
        }
        this.avatarView = (VHeadView) view.findViewById(R.id.header_image);
        this.cancelButton = (TextView) view.findViewById(R.id.cancel_btn);
        this.cancelProgress = view.findViewById(R.id.cancel_progress);
        this.nameView = (TextView) view.findViewById(R.id.user_name);
    }

    /**
     * Looks up the user at the position captured when the row was bound and opens the dialog if
     * the network is up. Without a network, only a toast is shown.
     */
    private void cancelBan(int i) {
        if (PatchProxy.isSupport(new Object[]{new Integer(i)}, this, quickRedirect, false, 9015, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, quickRedirect, false, 9015, new Class[]{Integer.TYPE}, Void.TYPE);
        } else if (!NetworkUtils.isNetworkAvailable(this.context)) {
            ToastUtils.showToast(this.context, R.string.network_unavailable);
        } else {
            showCancelDialog(this.users.get(i), this.activityType);
        }
    }

    /**
     * A null list leaves the row as it was. A null entry also keeps the old views, including the
     * previous click listener.
     */
    public void bind(List<User> list, int i) {
        if (PatchProxy.isSupport(new Object[]{list, new Integer(i)}, this, quickRedirect, false, 9016, new Class[]{List.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{list, new Integer(i)}, this, quickRedirect, false, 9016, new Class[]{List.class, Integer.TYPE}, Void.TYPE);
        } else if (list != null) {
            this.users = list;
            User item = list.get(i);
            if (item != null) {
                // Without a thumbnail the default avatar shows and the verified mark still follows
                // the user.
                if (item.getAvatarThumb() != null) {
                    int dimensionPixelOffset = this.itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.feed_user_head_size);
                    FrescoHelper.bindImage(this.avatarView, item.getAvatarThumb(), dimensionPixelOffset, dimensionPixelOffset);
                    this.avatarView.setVAble(item.isVerified());
                } else {
                    this.avatarView.setImageResource(R.drawable.ic_default_head_small);
                    this.avatarView.setVAble(item.isVerified());
                }
                this.nameView.setText(item.getNickName());
                // A new listener on each bind carries the new position, so a recycled holder
                // cancels for the row it now shows.
                this.cancelButton.setOnClickListener(new CancelClickListener(this, i));
            }
        }
    }

    /**
     * A null user does nothing. Otherwise the user is stored for the callbacks, and the title is
     * built from a header, the nickname (empty when missing) and a tail chosen by type.
     */
    private void showCancelDialog(User bannedUser, String type) {
        if (PatchProxy.isSupport(new Object[]{bannedUser, type}, this, quickRedirect, false, 9017, new Class[]{User.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{bannedUser, type}, this, quickRedirect, false, 9017, new Class[]{User.class, String.class}, Void.TYPE);
        } else if (bannedUser != null) {
            this.user = bannedUser;
            String header = this.context.getString(R.string.cancel_ban_dialog_title_header);
            String nickName = TextUtils.isEmpty(bannedUser.getNickName()) ? "" : bannedUser.getNickName();
            // Any type other than activity_banned_talk takes the kick-out tail.
            String title = header + nickName + this.context.getString(type.equals("activity_banned_talk") ? R.string.cancel_bantalk_dialog_title_tail : R.string.cancel_kickout_dialog_title_tail);
            // Example: a 5-character header and the nickname Ann give a colored span from 5 to 8.
            // An empty nickname gives an empty span.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(title);
            // Highlight the nickname inside the title
            spannableStringBuilder.setSpan(new ForegroundColorSpan(this.context.getResources().getColor(R.color.cancel_color)), header.length(), nickName.length() + header.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            // The negative listener gets only the holder; the positive listener also gets the list
            // type and the user being cancelled.
            builder.setTitle(spannableStringBuilder).setNegativeButton(R.string.cancel, new CancelDialogNegativeListener(this)).setPositiveButton(R.string.button_ok, new CancelDialogPositiveListener(this, type, bannedUser));
            builder.create().show();
        }
    }

    /**
     * KickoutView callback from kickOutPresenter. isKick false marks the result of lifting a kick,
     * and only that case is handled.
     */
    @Override
    public void onKickOutSuccess(boolean isKick) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isKick ? (byte) 1 : 0)}, this, quickRedirect, false, 9018, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isKick ? (byte) 1 : 0)}, this, quickRedirect, false, 9018, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (!isKick) {
            this.cancelButton.setVisibility(View.VISIBLE);
            this.cancelProgress.setVisibility(View.GONE);
            // The event has isKick false, which BannedListActivity.onEvent turns into removeUser
            // for this id.
            EventBus.getDefault().post(new KickOutEvent(false, this.user.getId()));
        }
    }

    /**
     * When lifting a kick fails, the row returns to its normal state and the error is shown.
     */
    @Override
    public void onKickOutFailed(boolean isKick, Exception exception) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isKick ? (byte) 1 : 0), exception}, this, quickRedirect, false, 9019, new Class[]{Boolean.TYPE, Exception.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isKick ? (byte) 1 : 0), exception}, this, quickRedirect, false, 9019, new Class[]{Boolean.TYPE, Exception.class}, Void.TYPE);
        } else if (!isKick) {
            this.cancelButton.setVisibility(View.VISIBLE);
            this.cancelProgress.setVisibility(View.GONE);
            ApiErrorHandler.showError(this.context, exception);
        }
    }

    /**
     * List loading belongs to the activity, so these view callbacks stay empty in the row.
     */
    @Override
    public void onKickOutListLoaded(KickoutResult result, Exception exception) {
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadFinish() {
    }

    /**
     * AdminSetCallback result. Only isBan false, the lifting of a talk ban, is handled, and it
     * posts a BanTalkEvent that the activity turns into row removal.
     */
    @Override
    public void onAdminResult(boolean isBan) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isBan ? (byte) 1 : 0)}, this, quickRedirect, false, 9020, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isBan ? (byte) 1 : 0)}, this, quickRedirect, false, 9020, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (!isBan) {
            EventBus.getDefault().post(new BanTalkEvent(false, this.user.getId()));
            this.cancelButton.setVisibility(View.VISIBLE);
            this.cancelProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Same cancel-only rule as onAdminResult, but it shows the error instead of posting an event.
     */
    @Override
    public void onAdminError(boolean isBan, Exception exception) {
        if (!isBan) {
            this.cancelButton.setVisibility(View.VISIBLE);
            this.cancelProgress.setVisibility(View.GONE);
            ApiErrorHandler.showError(this.context, exception);
        }
    }
}
