/*
 * Runs the top bar of a live room: the owner's avatar, name and fan ticket count, a follow button,
 * a horizontal strip of viewers and a viewer count. attach finds the views under
 * top_info_container and reads the current room from RoomHolder. It then wires a
 * WatchUserPresenter, which reports back through updateAudience and onOnlineCountChanged, and a
 * FollowPresenter, which answers through onFollowSuccess or onFollowError, and registers on the
 * default EventBus; detach unregisters. Many methods and callbacks do nothing unless the component
 * is attached. The room and roomId fields are replaced whenever a RoomOwnerEvent brings a room,
 * and every later load or follow uses the new values.
 */
package com.ss.android.ies.live.sdk.chatroom.viewmodule;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.prefs.PrefsUtil;
import com.bytedance.ies.uikit.util.UiKitHelper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.RoomHolder;
import com.ss.android.ies.live.sdk.base2.BaseComponent;
import com.ss.android.ies.live.sdk.base.BaseActivity2;
import com.ss.android.ies.live.sdk.chatroom.listener.AudienceListener;
import com.ss.android.ies.live.sdk.chatroom.listener.FollowActionListener;
import com.ss.android.ies.live.sdk.chatroom.event.RadioAvatarClickEvent;
import com.ss.android.ies.live.sdk.chatroom.event.FollowClickEvent;
import com.ss.android.ies.live.sdk.chatroom.event.RoomOwnerEvent;
import com.ss.android.ies.live.sdk.chatroom.event.UserClickEvent;
import com.ss.android.ies.live.sdk.chatroom.interaction.SpacingItemDecoration;
import com.ss.android.ies.live.sdk.chatroom.interaction.UserRankAdapter2;
import com.ss.android.ies.live.sdk.chatroom.interaction.UserRankDialog;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.chatroom.presenter.WatchUserPresenter;
import com.ss.android.ies.live.sdk.follow.FollowEvent;
import com.ss.android.ies.live.sdk.follow.FollowPair;
import com.ss.android.ies.live.sdk.follow.FollowPresenter;
import com.ss.android.ies.live.sdk.kickout.event.KickoutEvent;
import com.ss.android.ies.live.sdk.user.model.User;
import com.ss.android.ies.live.sdk.widget.AvatarIconView;
import com.ss.android.ies.live.sdk.widget.LiveLinearLayoutManager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves as the click listener for three views, as the follow callback target and as the audience
 * callback target, so each presenter it creates reports straight back into this object.
 */
public class AnchorViewModule extends BaseComponent implements View.OnClickListener, FollowActionListener, AudienceListener {
    /**
     * When PatchProxy reports a redirect for this field, each guarded method hands its arguments
     * to PatchProxy and returns without running its own body.
     */
    public static ChangeQuickRedirect patchRedirect;
    private static final String TAG = AnchorViewModule.class.getName();

    private View anchorInfoContainer;

    private AvatarIconView anchorAvatar;
    private TextView anchorName;
    private TextView anchorTicketCount;
    private View emptyDivision;
    private View followContainer;
    private TextView followButton;
    private ProgressBar followProgress;
    private RecyclerView audienceList;
    private TextView audienceCount;
    private View setNoticeToast;

    private String ticketCountLabel;
    /**
     * These two spans are shared by every rendering of the ticket count; each setSpan on a new
     * SpannableString reuses the same span objects.
     */
    private ForegroundColorSpan ticketColorSpan = new ForegroundColorSpan(Color.parseColor("#FF6990"));
    private StyleSpan ticketStyleSpan = new StyleSpan(Typeface.BOLD);
    /**
     * Holds the highest fan ticket count accepted so far, starting at 0, and is used to drop
     * smaller values that arrive later.
     */
    private long fanTicketCount;

    /**
     * Set once in attach from a stored span count and sent with the follow analytics, both in the
     * JSON params and in the refer map.
     */
    private String livePictureMode;

    private FollowPresenter followPresenter;
    private WatchUserPresenter audiencePresenter;
    private UserRankAdapter2 audienceAdapter;
    private UserRankDialog audienceDialog;
    private Room room;
    private long roomId;
    private FragmentManager fragmentManager;
    private boolean isPreviewMode;
    /**
     * Static, so it is shared by every instance and readable from other classes. The constructor
     * resets it to false, and updateOnlineNumber sets it whenever a non-negative count arrives.
     */
    public static boolean isLargeAudience = false;

    public AnchorViewModule(FragmentManager fragmentManager, boolean isPreviewMode) {
        this.fragmentManager = fragmentManager;
        this.isPreviewMode = isPreviewMode;
        isLargeAudience = false;
    }

    @Override
    public void attach(Context context, View contentView, Bundle savedInstanceState) {
        // Every guarded method below has the same shape: if a redirect is present, the call goes
        // through PatchProxy.accessDispatch with the same arguments and the method returns at
        // once.
        if(PatchProxy.isSupport(new Object[]{context,contentView,savedInstanceState},this,patchRedirect,false,8350,new Class[]{Context.class,View.class,Bundle.class},Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{context,contentView,savedInstanceState},this,patchRedirect,false,8350,new Class[]{Context.class,View.class,Bundle.class},Void.TYPE);
            return;
        }
        super.attach(context, contentView, savedInstanceState);
        // Must run before any other step here, because the later steps and all callbacks use the
        // view fields it fills; every lookup is scoped to top_info_container.
        bindViews(contentView.findViewById(R.id.top_info_container));
        room = RoomHolder.getInstance().getRoom();
        roomId = RoomHolder.getInstance().getRoomId();

        // In preview mode the follow area is replaced by the spacer. bindRoom only ever hides the
        // follow area, so a later bindRoom never undoes this.
        if(isPreviewMode) {
            followContainer.setVisibility(View.GONE);
            emptyDivision.setVisibility(View.VISIBLE);
        }

        // Loaded before the first setFanTicketCount call, because setFanTicketCount renders
        // nothing while the label is empty or null.
        ticketCountLabel = this.context.getString(R.string.live_anchor_ticket_count);

        // Ticket count and owner views are filled only when an owner is present. RoomOwnerEvent
        // can fill them later.
        if(room != null && room.getOwner() != null) {
            setFanTicketCount(room.getOwner().getFanTicketCount());
            bindRoom(room);
        }

        audiencePresenter = new WatchUserPresenter(this);
        audienceAdapter = new UserRankAdapter2(this.context);
        audienceList.setLayoutManager(new LiveLinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false));
        audienceList.addItemDecoration(new SpacingItemDecoration(0, (int)UIUtils.dip2Px(this.context, 2)));
        audienceList.setAdapter(audienceAdapter);
        audienceList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if(PatchProxy.isSupport(new Object[]{recyclerView,dx,dy},this,patchRedirect,false,8393,new Class[]{RecyclerView.class,int.class,int.class},Void.TYPE)){
                    PatchProxy.accessDispatch(new Object[]{recyclerView,dx,dy},this,patchRedirect,false,8393,new Class[]{RecyclerView.class,int.class,int.class},Void.TYPE);
                    return;
                }
                super.onScrolled(recyclerView, dx, dy);
                // canScrollHorizontally(1) is false once the last item is fully shown, and that
                // triggers loading more viewers. canScrollHorizontally(-1) is false at the first
                // item, and that restarts the periodic refresh with a 10 000 ms delay. Both
                // requests use room.getId() when a room is known and fall back to roomId
                // otherwise.
                boolean toLeft = !recyclerView.canScrollHorizontally(1);
                boolean toRight = !recyclerView.canScrollHorizontally(-1);
                if (toLeft) {
                    Logger.d(TAG, "user load more");
                    audiencePresenter.loadUsers(room != null ? room.getId() : roomId, false);
                } else if (toRight) {
                    Logger.d(TAG, "restart user refresh interval");
                    audiencePresenter.loadUsersDelayed(room != null ? room.getId() : roomId, 10 * 1000);
                }
            }
        });

        followPresenter = LiveSDKContext.inst().getFollowPresenterFactory().create(this);
        followButton.setOnClickListener(this);
        anchorAvatar.setOnClickListener(this);
        audienceCount.setOnClickListener(this);

        // A missing span_count reads as 0. That gives live_big_picture, and only counts of 2 or
        // more give live_small_picture.
        SharedPreferences mPrefs = this.context.getSharedPreferences("feed_live_span", Context.MODE_PRIVATE);
        int spanCount = mPrefs.getInt("span_count", 0);
        livePictureMode = spanCount > 1 ? "live_small_picture" : "live_big_picture";

        // Registering comes last, so any event handler that runs can rely on the views, the
        // presenters and the adapter already being set; detach undoes it.
        EventBus.getDefault().register(this);
    }

    private void bindViews(View container) {
        if(PatchProxy.isSupport(new Object[]{container},this,patchRedirect,false,8351,new Class[]{View.class},Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{container},this,patchRedirect,false,8351,new Class[]{View.class},Void.TYPE);
            return;
        }
        anchorInfoContainer = container;
        anchorAvatar = (AvatarIconView) container.findViewById(R.id.anchor_avatar);
        anchorName = (TextView) container.findViewById(R.id.anchor_name);
        anchorTicketCount = (TextView) container.findViewById(R.id.anchor_ticket_count);
        emptyDivision = container.findViewById(R.id.empty_division);
        followContainer = container.findViewById(R.id.follow_container);
        followButton = (TextView) container.findViewById(R.id.follow);
        followProgress = (ProgressBar) container.findViewById(R.id.follow_progress);
        audienceList = (RecyclerView) container.findViewById(R.id.audience_list);
        audienceCount = (TextView) container.findViewById(R.id.audience_count);
        setNoticeToast = container.findViewById(R.id.set_notice_toast);
    }

    public void setFanTicketCount(long fanTicketCount) {
        if(PatchProxy.isSupport(new Object[]{fanTicketCount},this,patchRedirect,false,8352,new Class[]{long.class},Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{fanTicketCount},this,patchRedirect,false,8352,new Class[]{long.class},Void.TYPE);
            return;
        }
        // Smaller counts are ignored, and an equal count is rendered again. If this is called
        // before attach, the value is stored but nothing is shown because the label is still null.
        // A later call with the same value then passes this check and renders it.
        if (this.fanTicketCount <= fanTicketCount) {
            this.fanTicketCount = fanTicketCount;
            // The span covers only the number, which starts right after the label. For example,
            // with a label of length 2 and countStr "1.2万" of length 4, countStart is 2 and
            // countEnd is 6. The 万 check lowers countEnd to 5, so only "1.2" is colored and bold.
            String countStr = UiKitHelper.formatCount(fanTicketCount);
            if (!TextUtils.isEmpty(countStr) && !TextUtils.isEmpty(ticketCountLabel)) {
                int countStart = ticketCountLabel.length();
                int countEnd = countStart + countStr.length();
                if (countStr.contains("万")) {
                    countEnd--;
                }
                SpannableString spannableString = new SpannableString(ticketCountLabel + countStr);
                spannableString.setSpan(ticketColorSpan, countStart, countEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(ticketStyleSpan, countStart, countEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                anchorTicketCount.setText(spannableString);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(PatchProxy.isSupport(new Object[]{v},this,patchRedirect,false,8353,new Class[]{View.class},Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{v},this,patchRedirect,false,8353,new Class[]{View.class},Void.TYPE);
            return;
        }
        // The target is chosen by view id; any other view that uses this listener is ignored.
        if(R.id.follow == v.getId()) {
            followAnchor();
        } else if(R.id.anchor_avatar == v.getId()) {
            openAnchorProfile();
        } else if(R.id.audience_count == v.getId()) {
            // A new dialog is built on every tap and kept in a field so RadioAvatarClickEvent can
            // dismiss the one currently shown.
            audienceDialog = new UserRankDialog(context, roomId, isPreviewMode);
            audienceDialog.show();
            LiveSDKContext.inst().getMobClick().onEvent(context, "click", "audience_button", 0L, 0L);
        }
    }

    public void followAnchor() {
        if(PatchProxy.isSupport(new Object[0],this,patchRedirect,false,8354,new Class[0],Void.TYPE)){
            PatchProxy.accessDispatch(new Object[0],this,patchRedirect,false,8354,new Class[0],Void.TYPE);
            return;
        }
        // Returns early when not attached, because the steps below touch views and the context.
        if(!attached) {
            return;
        }

        // When login is not enabled, only the login dialog is shown. No follow request is sent and
        // the button is left as it is.
        if(!LiveSDKContext.inst().getLoginHelper().isEnabled()){
            LiveSDKContext.inst().getLoginDialogHelper().showLoginDialog(context, R.string.login_dialog_2_1_follow, "follow", 1);
        } else {
            // Without a known owner, the method returns before the button is hidden, so the UI is
            // never left stuck showing the progress bar.
            if(room == null || room.getOwner() == null) {
                return;
            }

            // The show time is saved before the dialog opens, so shouldShowPushTips can take this
            // display into account on the next follow.
            if(context != null && LiveSDKContext.inst().getCheckPushUtils().shouldShowPushTips(context)) {
                LiveSDKContext.inst().getCheckPushUtils().saveShowTime(context, System.currentTimeMillis());
                showPushTips();
            }

            User user = room.getOwner();
            followPresenter.follow(user.getId(), "live");
            // The button is swapped for a progress bar until onFollowSuccess or onFollowError
            // arrives. Only the error path puts the button back.
            followButton.setVisibility(View.GONE);
            followProgress.setVisibility(View.VISIBLE);
            // The follow request has already been sent at this point. A failure while building the
            // analytics payload is only logged and does not affect the follow.
            try {
                JSONObject logParams = new JSONObject();
                logParams.put("rid", room.getId());
                logParams.put("source", room.getUserFrom());
                logParams.put("request_id", room.getRequestId());
                logParams.put("live_source", livePictureMode);
                LiveSDKContext.inst().getMobClick().onEvent(context, "follow", "live", user.getId(), room.getUserFrom(), logParams);
                Map<String, String> refer = new HashMap<String, String>();
                refer.put("follow_source", "live");
                refer.put("user_id", String.valueOf(user.getId()));
                refer.put("request_id", room.getRequestId());
                refer.put("room_id", String.valueOf(room.getId()));
                refer.put("live_window_mode", livePictureMode);
                refer.put("enter_live_refer", String.valueOf(room.getUserFrom()));
                // The flag is sent as the string "1" because the refer map only holds strings.
                refer.put("_staging_flag",String.valueOf(1));
                LiveSDKContext.inst().getMobClick().onEvent("follow", refer);
            } catch (Exception e) {
                Logger.e(TAG, e.toString());
            }
        }
    }

    private void openAnchorProfile() {
        if(PatchProxy.isSupport(new Object[0],this,patchRedirect,false,8355,new Class[0],Void.TYPE)){
            PatchProxy.accessDispatch(new Object[0],this,patchRedirect,false,8355,new Class[0],Void.TYPE);
            return;
        }
        // Same owner guard as in followAnchor; with no owner, no UserClickEvent is posted and the
        // tap does nothing.
        if(room == null || room.getOwner() == null) {
            return;
        }
        User user = room.getOwner();
        EventBus.getDefault().post(new UserClickEvent(user));
    }

    public void bindRoom(Room room) {
        if(PatchProxy.isSupport(new Object[]{room},this,patchRedirect,false,8356,new Class[]{Room.class},Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{room},this,patchRedirect,false,8356,new Class[]{Room.class},Void.TYPE);
            return;
        }
        // Also called from attach and from the RoomOwnerEvent handler. When not yet attached, it
        // does nothing, and a later RoomOwnerEvent has to bind the room again.
        if(!attached || room == null) {
            return;
        }

        User owner = room.getOwner();
        if(owner != null) {
            anchorAvatar.setAvatar(owner.getAvatarThumb());
            anchorName.setText(owner.getNickName());
            // Any non-zero follow status counts as already followed, so the follow area gives way
            // to the spacer. A zero status never makes the area visible again here.
            if(owner.getFollowStatus() != 0) {
                followContainer.setVisibility(View.GONE);
                emptyDivision.setVisibility(View.VISIBLE);
            }
        }
        // The viewer count is refreshed even when the owner is null.
        updateOnlineNumber(room.getUserCount());
    }

    public void refreshAudienceList(boolean iterative, boolean resetProgress) {
        if(PatchProxy.isSupport(new Object[]{new Byte(iterative? (byte)1:(byte)0),new Byte(resetProgress? (byte)1:(byte)0)},this,patchRedirect,false,8357,new Class[]{boolean.class, boolean.class},Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{new Byte(iterative? (byte)1:(byte)0),new Byte(resetProgress? (byte)1:(byte)0)},this,patchRedirect,false,8357,new Class[]{boolean.class, boolean.class},Void.TYPE);
            return;
        }
        if(!attached) {
            return;
        }
        // When iterative is true, the next load is scheduled 10 000 ms later and resetProgress is
        // ignored. Otherwise the load starts at once and passes resetProgress through to the
        // presenter.
        if(iterative) {
            audiencePresenter.loadUsersDelayed(room != null ? room.getId() : roomId, 10 * 1000);
        } else {
            audiencePresenter.loadUsers(room != null ? room.getId() : roomId, resetProgress);
        }
    }

    public void stopAudienceRefresh() {
        if(PatchProxy.isSupport(new Object[0],this,patchRedirect,false,8358,new Class[0],Void.TYPE)){
            PatchProxy.accessDispatch(new Object[0],this,patchRedirect,false,8358,new Class[0],Void.TYPE);
            return;
        }
        // The null check lets this be called before attach has created the presenter.
        if(audiencePresenter != null) {
            audiencePresenter.cancelLoad();
        }
    }

    public void setOnlineCount(int onlineCount) {
        if(PatchProxy.isSupport(new Object[]{onlineCount},this,patchRedirect,false,8359,new Class[]{int.class},Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{onlineCount},this,patchRedirect,false,8359,new Class[]{int.class},Void.TYPE);
            return;
        }
        if(attached) {
            updateOnlineNumber(onlineCount);
        }
    }

    private void updateOnlineNumber(int onlineCount) {
        if(PatchProxy.isSupport(new Object[]{onlineCount},this,patchRedirect,false,8360,new Class[]{int.class},Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{onlineCount},this,patchRedirect,false,8360,new Class[]{int.class},Void.TYPE);
            return;
        }
        // A negative count leaves both the text and isLargeAudience unchanged. For example, 600
        // sets isLargeAudience to true, and a later 599 sets it back to false.
        if(onlineCount >= 0) {
            isLargeAudience = onlineCount >= 600;
            audienceCount.setText(context.getString(R.string.live_online_number, UiKitHelper.formatCount(onlineCount)));
        }
    }

    public void showFollowButton() {
        if(PatchProxy.isSupport(new Object[0],this,patchRedirect,false,8361,new Class[0],Void.TYPE)){
            PatchProxy.accessDispatch(new Object[0],this,patchRedirect,false,8361,new Class[0],Void.TYPE);
            return;
        }
        // Restores the whole follow area and hides the progress bar, undoing both hideFollowButton
        // and the loading state set by followAnchor. It is reached from a FollowEvent with status
        // 0, even in preview mode.
        if(attached) {
            followButton.setVisibility(View.VISIBLE);
            followProgress.setVisibility(View.GONE);
            followContainer.setVisibility(View.VISIBLE);
            emptyDivision.setVisibility(View.GONE);
        }
    }

    public void hideFollowButton() {
        if(PatchProxy.isSupport(new Object[0],this,patchRedirect,false,8362,new Class[0],Void.TYPE)){
            PatchProxy.accessDispatch(new Object[0],this,patchRedirect,false,8362,new Class[0],Void.TYPE);
            return;
        }
        if(attached) {
            followContainer.setVisibility(View.GONE);
            emptyDivision.setVisibility(View.VISIBLE);
        }
    }

    public void showAnchorInfo() {
        if(PatchProxy.isSupport(new Object[0],this,patchRedirect,false,8363,new Class[0],Void.TYPE)){
            PatchProxy.accessDispatch(new Object[0],this,patchRedirect,false,8363,new Class[0],Void.TYPE);
            return;
        }
        if(attached) {
            anchorInfoContainer.setVisibility(View.VISIBLE);
        }
    }

    public void hideAnchorInfo() {
        if(PatchProxy.isSupport(new Object[0],this,patchRedirect,false,8364,new Class[0],Void.TYPE)){
            PatchProxy.accessDispatch(new Object[0],this,patchRedirect,false,8364,new Class[0],Void.TYPE);
            return;
        }
        if(attached) {
            anchorInfoContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateAudience(List<User> userList) {
        if(PatchProxy.isSupport(new Object[]{userList},this,patchRedirect,false,8365,new Class[]{List.class},Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{userList},this,patchRedirect,false,8365,new Class[]{List.class},Void.TYPE);
            return;
        }
        if(attached) {
            // The adapter's user list is replaced with the presenter's list, and a full redraw is
            // requested afterwards.
            audienceAdapter.setUsers(userList);
            audienceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onOnlineCountChanged(int onlineCount) {
        if(PatchProxy.isSupport(new Object[]{onlineCount},this,patchRedirect,false,8366,new Class[]{int.class},Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{onlineCount},this,patchRedirect,false,8366,new Class[]{int.class},Void.TYPE);
            return;
        }
        if(attached) {
            updateOnlineNumber(onlineCount);
        }
    }

    @Override
    public void onError(Exception e) {
        // silent fail
    }

    @Override
    public void onFollowSuccess(int status) {
        if(PatchProxy.isSupport(new Object[]{status},this,patchRedirect,false,8367,new Class[]{int.class},Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{status},this,patchRedirect,false,8367,new Class[]{int.class},Void.TYPE);
            return;
        }
        if(attached) {
            // Only a non-zero status hides the follow area and shows the success toast.
            if(status != 0) {
                UiKitHelper.showToast(context, R.string.live_follow_success);
                followContainer.setVisibility(View.GONE);
                emptyDivision.setVisibility(View.VISIBLE);
            }
            // When no owner is known, the status cannot be stored and the notice toast is skipped
            // as well.
            if(room == null || room.getOwner() == null) {
                return;
            }
            room.getOwner().setFollowStatus(status);

            //show set notice toast
            final SharedPreferences preferences = context.getSharedPreferences("set_notice_toast", Context.MODE_PRIVATE);
            boolean hasShownToast = preferences.getBoolean("hasShownClickAvatarToast", false);
            if (!hasShownToast && LiveSDKContext.inst().isShowNoticeAfterFollow()) {
                setNoticeToast.setVisibility(View.VISIBLE);
                // The notice hides itself after 3000 ms. The attached check skips the hide when
                // the component was detached in the meantime.
                setNoticeToast.postDelayed(new Runnable() {
                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public void run() {
                        if(PatchProxy.isSupport(new Object[0],this,patchRedirect,false,8344,new Class[0],Void.TYPE)){
                            PatchProxy.accessDispatch(new Object[0],this,patchRedirect,false,8344,new Class[0],Void.TYPE);
                            return;
                        }
                        if (attached) {
                            setNoticeToast.setVisibility(View.GONE);
                        }
                    }
                }, 3000);
                // The flag is written as soon as the notice is shown, not when it hides, so a
                // detach during those 3000 ms still counts as shown.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("hasShownClickAvatarToast", true);
                PrefsUtil.apply(editor);

                try {
                    JSONObject logParams = new JSONObject();
                    logParams.put("rid", room.getId());
                    LiveSDKContext.inst().getMobClick().onEvent(context, "clickphoto_toast", "show", room.getOwner().getId(), room.getId(), logParams);
                } catch (Exception e) {
                    Logger.e(TAG, e.toString());
                }

            }
        }
    }

    @Override
    public void onFollowError(Exception e) {
        if(PatchProxy.isSupport(new Object[]{e},this,patchRedirect,false,8368,new Class[]{Exception.class},Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{e},this,patchRedirect,false,8368,new Class[]{Exception.class},Void.TYPE);
            return;
        }
        if(attached) {
            UiKitHelper.showToast(context, R.string.live_follow_failed);
            // Puts back the button that followAnchor swapped for the progress bar, so the user can
            // try again.
            followButton.setVisibility(View.VISIBLE);
            followProgress.setVisibility(View.GONE);
        }

    }

    private void showPushTips() {
        if(PatchProxy.isSupport(new Object[0],this,patchRedirect,false,8369,new Class[0],Void.TYPE)){
            PatchProxy.accessDispatch(new Object[0],this,patchRedirect,false,8369,new Class[0],Void.TYPE);
            return;
        }
        // The dialog is shown through the fragmentManager passed to the constructor, under the tag
        // live_push_dialog.
        BaseActivity2 pushTipsDialog = LiveSDKContext.inst().getPushTipsDialogCreatorFactory().create();
        pushTipsDialog.setTitle(context.getResources().getString(R.string.push_dialog_tips_live));
        pushTipsDialog.show(fragmentManager, "live_push_dialog");

        JSONObject eventParam = new JSONObject();
        try {
            eventParam.put("source", "live");
        } catch (Exception e) {
            // If building the JSON fails, the popup event is still logged, with null params.
            eventParam = null;
        }
        LiveSDKContext.inst().getMobClick().onEvent(context,
                "push_cue_popup", "show", 0L, 0L, eventParam);
    }

    public void onEvent(FollowEvent event) {
        if(PatchProxy.isSupport(new Object[]{event},this,patchRedirect,false,8370,new Class[]{FollowEvent.class},Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{event},this,patchRedirect,false,8370,new Class[]{FollowEvent.class},Void.TYPE);
            return;
        }
        FollowPair followPair = event.getFollowPair();
        // Handles follow changes made anywhere, but only for the current owner's id. Unlike
        // bindRoom, a status of 0 here brings the follow button back.
        if(room != null && room.getOwner() != null && followPair.getUserId() == room.getOwner().getId()) {
            if(followPair.getFollowStatus() != 0) {
                hideFollowButton();
            } else {
                showFollowButton();
            }
        }
    }

    public void onEvent(FollowClickEvent event) {
        if(PatchProxy.isSupport(new Object[]{event},this,patchRedirect,false,8371,new Class[]{FollowClickEvent.class},Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{event},this,patchRedirect,false,8371,new Class[]{FollowClickEvent.class},Void.TYPE);
            return;
        }
        // Goes through onClick, so a FollowClickEvent follows the same path as a real tap on the
        // follow button.
        followButton.performClick();
    }

    public void onEvent(RadioAvatarClickEvent event) {
        if(PatchProxy.isSupport(new Object[]{event},this,patchRedirect,false,8372,new Class[]{RadioAvatarClickEvent.class},Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{event},this,patchRedirect,false,8372,new Class[]{RadioAvatarClickEvent.class},Void.TYPE);
            return;
        }
        // Dismisses only the dialog most recently opened from the viewer count, and only while it
        // is showing.
        if(audienceDialog != null && audienceDialog.isShowing()) {
            audienceDialog.dismiss();
        }
    }

    public void onEvent(KickoutEvent event) {
        if(PatchProxy.isSupport(new Object[]{event},this,patchRedirect,false,8373,new Class[]{KickoutEvent.class},Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{event},this,patchRedirect,false,8373,new Class[]{KickoutEvent.class},Void.TYPE);
            return;
        }
        // Applies only to successful kickouts with a non-negative user id, and only once attach
        // has created the adapter.
        if(event.isSuccess() && event.getUserId() >= 0 && audienceAdapter != null) {
            audienceAdapter.removeUser(event.getUserId());
        }
    }

    public void onEvent(RoomOwnerEvent event) {
        if(PatchProxy.isSupport(new Object[]{event},this,patchRedirect,false,8374,new Class[]{RoomOwnerEvent.class},Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{event},this,patchRedirect,false,8374,new Class[]{RoomOwnerEvent.class},Void.TYPE);
            return;
        }
        // The new room replaces the field and roomId, so later viewer loads, follows and profile
        // taps use it. The ticket count goes through the same monotonic check as before.
        if(event.room != null) {
            this.room = event.room;
            roomId = room.getId();
            setFanTicketCount(room.getOwner().getFanTicketCount());
            bindRoom(this.room);
        }
    }

    @Override
    public void detach() {
        if(PatchProxy.isSupport(new Object[0],this,patchRedirect,false,8375,new Class[0],Void.TYPE)){
            PatchProxy.accessDispatch(new Object[0],this,patchRedirect,false,8375,new Class[0],Void.TYPE);
            return;
        }
        super.detach();
        // Pairs with the register call in attach; without this, the bus would keep this instance
        // and keep delivering events to it after detach.
        EventBus.getDefault().unregister(this);
    }
}
