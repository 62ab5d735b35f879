/*
 * Bottom-anchored, full-width dialog that loads and shows the audience rank for one room, with a
 * header for the current user. onCreate binds the views and gives the status view an error view
 * wired to retry, and onAttachedToWindow marks the dialog attached, sends the request and shows
 * loading. Replies come through a WeakHandler into handleMsg, which clears the pending flag, shows
 * errors, or stores the result and calls renderRank to fill the header and build a new adapter.
 * The attached and requestPending flags tie these steps together, and onDetachedFromWindow resets
 * both and drops any queued messages.
 */
package com.ss.android.ies.live.sdk.chatroom.interaction;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.api.exceptions.server.ApiServerException;
import com.bytedance.ies.uikit.recyclerview.LoadingStatusView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.app.FrescoHelper;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.chatroom.business.ChatRoomManager;
import com.ss.android.ies.live.sdk.chatroom.model.UserRankResult;
import com.ss.android.ies.live.sdk.user.model.User;
import com.ss.android.ies.live.sdk.user.model.UserHonor;

public class UserRankDialog extends Dialog implements WeakHandler.IHandler {
    public static ChangeQuickRedirect patchRedirect;

    private final static String TAG = UserRankDialog.class.getSimpleName();

    private View closeBtn;
    private TextView userRankNum;
    private SimpleDraweeView userAvatar;
    private TextView userName;
    private TextView noticeContent;
    private Button sendGiftBtn;
    private RecyclerView rankList;
    private UserRankAdapter adapter;
    private View notLoginLayout;
    private long roomId;
    /**
     * True between onAttachedToWindow and onDetachedFromWindow; requestRank, handleMsg and
     * renderRank all return early while it is false.
     */
    private boolean attached;
    /**
     * In preview, the current-user header stays hidden, and renderRank neither fills it nor makes
     * the login prompt clickable.
     */
    private boolean isPreview;
    /**
     * Created in onCreate and passed along with each request as the target for replies, which it
     * hands to handleMsg; it is null before onCreate, which onDetachedFromWindow checks for.
     */
    private WeakHandler weakHandler;
    /**
     * true while a rank request is in flight
     */
    private boolean requestPending;
    /**
     * Last UserRankResult received; renderRank reads only this field, and each later successful
     * reply replaces it.
     */
    private UserRankResult rankResult;

    private SimpleDraweeView gradeIcon;
    private LoadingStatusView statusView;

    public UserRankDialog(final Context context, final long roomId, final boolean isPreview) {
        super(context, R.style.user_rank_dialog);
        this.roomId = roomId;
        this.isPreview = isPreview;
    }

    private View currentUserInfoView;
    private ImageView userRankImage;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 8023, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, 8023, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_user_rank);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        weakHandler = new WeakHandler(this);
        bindViews();
        // The current-user header shows only outside preview and when isEnabled() is true. The
        // not-logged-in layout shows whenever isEnabled() is false, in preview or not, and
        // show_unlogged is logged each time onCreate runs.
        if (!isPreview && LiveSDKContext.inst().getLoginHelper().isEnabled()) {
            currentUserInfoView.setVisibility(View.VISIBLE);
        }
        if (!LiveSDKContext.inst().getLoginHelper().isEnabled()) {
            notLoginLayout.setVisibility(View.VISIBLE);
            LiveSDKContext.inst().getMobClick().onEvent(getContext(), "show_unlogged", "audience_billboard", 0L, 0L);
        }
        // The error view is inflated without a parent and handed to the status view's builder, and
        // tapping it retries through requestRank.
        View errorView = LayoutInflater.from(getContext())
                .inflate(R.layout.layout_loading_error, null);
        errorView.setOnClickListener(new RetryClickListener(UserRankDialog.this));

        statusView.setBuilder(LoadingStatusView.BaseBuilder.create(getContext())
                .setErrorView(errorView)
                .setProgressBarSize(getContext().getResources().getDimensionPixelSize(R.dimen.default_list_progressbar_size)));
    }

    /**
     * Keeps at most one request in flight. It does nothing when detached, when roomId is 0 or
     * below, or while requestPending is set. The flag is cleared by a reply with what 24 or on detach.
     */
    final void requestRank() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8024, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8024, new Class[0], Void.TYPE);
            return;
        }
        if (!attached) {
            return;
        }
        if (roomId <= 0 || requestPending) {
            return;
        }
        // weakHandler goes along with the call as the target for replies. The flag is set right
        // after, so taps or attaches before a reply with what 24 are ignored.
        ChatRoomManager.getInstance().closeRoom(weakHandler, roomId);
        requestPending = true;
    }

    private void bindViews() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8025, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8025, new Class[0], Void.TYPE);
            return;
        }
        currentUserInfoView = findViewById(R.id.current_user_info);
        closeBtn = findViewById(R.id.close_btn);
        userRankNum = (TextView) findViewById(R.id.user_rank_num);
        userRankImage = (ImageView) findViewById(R.id.user_rank_image);
        userAvatar = (SimpleDraweeView) findViewById(R.id.user_avatar);
        gradeIcon = (SimpleDraweeView) findViewById(R.id.grade_icon);
        userName = (TextView) findViewById(R.id.user_name);
        noticeContent = (TextView) findViewById(R.id.notice_content);
        sendGiftBtn = (Button) findViewById(R.id.send_gift_btn);
        rankList = (RecyclerView) findViewById(R.id.user_rank_list);
        notLoginLayout = findViewById(R.id.not_login_layout);
        statusView = (LoadingStatusView) findViewById(R.id.status_view);
        // Each listener keeps a reference to this dialog and acts on it when clicked.
        closeBtn.setOnClickListener(new CloseClickListener(UserRankDialog.this));
        sendGiftBtn.setOnClickListener(new SendGiftClickListener(UserRankDialog.this));
    }

    @Override
    public void handleMsg(final Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, patchRedirect, false, 8026, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, patchRedirect, false, 8026, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        // Messages that arrive after detach are dropped, and the pending flag stays as
        // onDetachedFromWindow left it.
        if (!attached) {
            return;
        }
        // 24 is the reply to the rank request
        if (msg.what == 24) {
            requestPending = false;
        }
        // Any exception in obj shows the error view whatever the what value. ApiServerException is
        // tested first and is not logged, while other exceptions are logged at debug level. For
        // what 24 the flag was already cleared above, so Retry can send again.
        if (msg.obj instanceof ApiServerException) {
            if (statusView != null) {
                statusView.showError();
            }
        } else if (msg.obj instanceof Exception) {
            if (statusView != null) {
                statusView.showError();
            }
            Exception ex = (Exception) msg.obj;
            Logger.d(TAG, "unknown exception " + ex.toString());
        } else if (msg.what == 24) {
            if (msg.obj instanceof UserRankResult) {
                rankResult = (UserRankResult) msg.obj;
                renderRank();
            }
        }
    }

    private void renderRank() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8027, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8027, new Class[0], Void.TYPE);
            return;
        }
        if (!attached || rankResult == null) {
            return;
        }
        // The header is filled only outside preview, with an extra block present and isEnabled()
        // true.
        if (!isPreview && rankResult.getExtra() != null && LiveSDKContext.inst().getLoginHelper().isEnabled()) {
            if (rankResult.getExtra().isTopFans()) {
                // History ranks 0, 1 and 2 pick the ic_board_gold, ic_board_blue and
                // ic_board_cooper drawables; any other value keeps the current image but still
                // makes the image view visible.
                switch (rankResult.getExtra().getHistoryRank()) {
                    case 0:
                        userRankImage.setImageResource(R.drawable.ic_board_gold);
                        break;
                    case 1:
                        userRankImage.setImageResource(R.drawable.ic_board_blue);
                        break;
                    case 2:
                        userRankImage.setImageResource(R.drawable.ic_board_cooper);
                        break;
                    default:
                        break;
                }
                userRankImage.setVisibility(View.VISIBLE);
                userRankNum.setVisibility(View.GONE);
            } else {
                userRankImage.setVisibility(View.GONE);
                // An empty self rank leaves userRankNum with its previous text and visibility.
                if (!TextUtils.isEmpty(rankResult.getExtra().getSelfRank())) {
                    userRankNum.setText(rankResult.getExtra().getSelfRank());
                    userRankNum.setVisibility(View.VISIBLE);
                }
            }
            if (com.ss.android.ies.live.sdk.user.manager.CurrentUserManager.getInstance().getUser() != null) {
                User user = com.ss.android.ies.live.sdk.user.manager.CurrentUserManager.getInstance().getUser();
                if (user.getAvatarThumb() != null) {
                    // The views' width and height at render time are passed to FrescoHelper along
                    // with the avatar.
                    FrescoHelper.bindImage(userAvatar, user.getAvatarThumb(), userAvatar.getWidth(), userAvatar.getHeight());
                }
                if (!TextUtils.isEmpty(user.getNickName())) {
                    userName.setText(user.getNickName());
                }
                final UserHonor honor = user.getUserHonor();
                // The grade icon needs both a level above 0 and a live icon; otherwise it is
                // hidden.
                if (honor != null && honor.getLevel() > 0 && honor.getLiveIcon() != null) {
                    FrescoHelper.bindImage(gradeIcon, honor.getLiveIcon(), gradeIcon.getWidth(), gradeIcon.getHeight());
                    gradeIcon.setVisibility(View.VISIBLE);
                } else {
                    gradeIcon.setVisibility(View.GONE);
                }
            }
            if (!TextUtils.isEmpty(rankResult.getExtra().getNoticeText())) {
                noticeContent.setText(rankResult.getExtra().getNoticeText());
            }
        } else if (!isPreview && !LiveSDKContext.inst().getLoginHelper().isEnabled()) {
            // Outside preview with isEnabled() false, the not-logged-in layout becomes clickable
            // only here, once a result has arrived.
            notLoginLayout.setOnClickListener(new LoginPromptClickListener(UserRankDialog.this));
        }
        // A non-empty list gets a fresh adapter and layout manager on every render, replacing any
        // earlier ones.
        if (rankResult.getItems() != null && !rankResult.getItems().isEmpty()) {
            adapter = new UserRankAdapter(rankResult.getItems());
            rankList.setLayoutManager(new com.ss.android.ies.live.sdk.widget.ListLayoutManager(this.getContext()));
            rankList.setAdapter(adapter);
        }
        // Example: an empty list shows the empty state, while a null list takes the else branch
        // and hides the status view without setting any list.
        if (rankResult.getItems() != null && rankResult.getItems().isEmpty()) {
            statusView.showEmpty();
        } else {
            statusView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttachedToWindow() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8028, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8028, new Class[0], Void.TYPE);
            return;
        }
        super.onAttachedToWindow();
        // Set before requestRank, which returns at once while detached.
        attached = true;
        requestRank();
        // statusView exists here because Dialog runs onCreate before its window is attached;
        // loading is shown after the request has been sent.
        statusView.showLoading();
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8029, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8029, new Class[0], Void.TYPE);
            return;
        }
        super.onDetachedFromWindow();
        // Clearing requestPending lets the next attach send a fresh request, and removing all
        // callbacks and messages drops any reply still queued for this dialog.
        attached = false;
        requestPending = false;
        if (weakHandler != null) {
            weakHandler.removeCallbacksAndMessages(null);
        }

    }
}
