/*
 * Runs the live-room interaction window: the room owner's video fills a large container, connected
 * users appear as square views stacked from the bottom right, and above them sit a waiting-list
 * banner showing up to three avatars and an apply banner for viewers. State comes from two
 * observed holders, InteractDataHolder (a boolean for whether interaction is on) and
 * InteractPlayerHolder (an integer player state where 0 and 2 are posted here), plus RTC callbacks
 * from InteractManager on the anchor side or RtcInteractManager for viewers. List results come
 * back through the InteractPresenter3 view callbacks. All paths share userViews and the lazily
 * inflated window views, so ensureWindowInflated must run before any view is touched. attach
 * registers the observers and detach removes them.
 */
package com.ss.android.ies.live.sdk.interact;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.CollectionUtils;
import com.bytedance.livestudio.rtc.engine.RTCEngineEventHandler;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.base2.BaseComponent;
import com.ss.android.ies.live.sdk.app.RoomHolder;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.interact.data.InteractDataHolder;
import com.ss.android.ies.live.sdk.interact.data.InteractEvent;
import com.ss.android.ies.live.sdk.interact.data.InteractPlayerHolder;
import com.ss.android.ies.live.sdk.interact.data.InteractRankItem;
import com.ss.android.ies.live.sdk.interact.data.InteractUserInfo;
import com.ss.android.ies.live.sdk.interact.data.SeiCanvas;
import com.ss.android.ies.live.sdk.interact.data.SeiRegion;
import com.ss.android.ies.live.sdk.toast.NavigationHelper;
import com.ss.android.ies.live.sdk.toast.ResourceUtils;
import com.ss.android.ies.live.sdk.toast.StatisticsHelper;
import com.ss.android.ies.live.sdk.user.manager.CurrentUserManager;
import com.ss.android.ies.live.sdk.user.model.User;
import com.ss.android.ies.live.sdk.widget.AvatarIconView;
import com.ss.android.ies.live.sdk.widget.DispatchTouchControllableView;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 连麦窗口属性控制器，维护连麦窗口的视图
 */
public class InteractWindowController extends BaseComponent
        implements View.OnClickListener, com.ss.android.ies.live.sdk.component.DataObserver<Boolean>,
        InteractBase.InteractEventListener, InteractPresenter3.InteractView {
    private static final String logTag = InteractWindowController.class.getSimpleName();
    /**
     * Side in pixels of each square user view, from 120dp in attach; with itemGap it is also the
     * vertical step between stacked views.
     */
    private int avatarSize;
    private int itemGap; // 两个连麦用户视图间距
    private int baseBottomMargin; // 最低个连麦用户到连麦挽留窗口的间隙
    private int rightMarginPx; // 个连麦用户距右侧间隙
    private boolean anchor; // 是否为主播助手端
    private FrameLayout anchorContainer; // 直播连麦连线中的大窗口
    private DispatchTouchControllableView interactWindow; // 连麦侧窗容器
    private View waitWindow; // 等待用户挽留窗口
    private TextView countText;
    private AvatarIconView avatarLevel1View;
    private AvatarIconView avatarLevel2View;
    private AvatarIconView avatarLevel3View;
    private View applyWindow; // 申请连麦用户窗口
    private RankDialog rankDialog;
    private List<InteractConnectView> userViews; // 主播表示连麦的用户列表
    /**
     * Set only by onWaitingListLoaded; it makes the wait banner visible and keeps the apply banner
     * hidden.
     */
    private boolean hasWaitingUsers;
    /**
     * Captured at inflation and can be 0 if the anchor container has not been laid out yet, which
     * is why computeRegionLayout reads the size again.
     */
    private int containerWidth;
    private int containerHeight;
    /**
     * Bottom edge of the anchor container in its parent's coordinates; onPlayerStateChanged
     * subtracts the topmost user view's Y from it to get a bottom margin.
     */
    private float containerBottom;
    /**
     * Loads the online and waiting lists; it reports back through the InteractView methods below,
     * such as onWaitingListLoaded.
     */
    private InteractPresenter3 connectionHelper;


    /**
     * isAnchor decides which RTC manager this registers with and whether the apply banner can ever
     * show.
     */
    public InteractWindowController(boolean isAnchor) {
        anchor = isAnchor;
        connectionHelper = new InteractPresenter3();
        userViews = new InteractArrayList<>(2);
    }

    @Override
    public void attach(Context context, View view, Bundle savedInstanceState) {
        super.attach(context, view, savedInstanceState);
        avatarSize = (int) UIUtils.dip2Px(context, 120f);
        itemGap = (int) UIUtils.dip2Px(context, 4f);
        baseBottomMargin = (int) UIUtils.dip2Px(context, 60f);
        rightMarginPx = (int) UIUtils.dip2Px(context, 10f);
        if (InteractDataHolder.inst().getData()) {
            ensureWindowInflated();
        }
        connectionHelper.attachView(this);
        InteractDataHolder.inst().addObserver(this);//监听连麦状态
        InteractPlayerHolder.inst().addObserver(playerDataObserver);//监听用户播放状态
    }

    /**
     * Reacts to player-state changes only while interaction is on, posting to the UI thread so
     * that the banners are re-evaluated, because the apply banner depends on whether the state is
     * 2.
     */
    private com.ss.android.ies.live.sdk.component.DataObserver<Integer> playerDataObserver =
            new com.ss.android.ies.live.sdk.component.DataObserver<Integer>() {
        @Override
        public void onChanged(Integer integer) {
            if (InteractDataHolder.inst().getData()) {//只有当前在连麦时
                view.post(new Runnable() {
                    public void run() {
                        ensureWindowInflated();
                        onPlayerStateChanged();
                    }
                });
            }
        }
    };

    /**
     * 监听连麦状态的变化
     */
    @Override
    public void onChanged(final Boolean data) {
        if (data == null || !attached) {
            return;
        }
        if (data) {
            //连麦状态下的操作
            if (anchor) {
                InteractManager.getInstance().addListener(this);
            } else {
                RtcInteractManager.getInstance().addListener(this);
            }
            //回到主线程去执行
            view.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again because detach can happen between the post and the run.
                    if (!attached) {
                        return;
                    }
                    ensureWindowInflated();
                    anchorContainer.setVisibility(View.VISIBLE);
                    interactWindow.setVisibility(View.VISIBLE);
                    //关闭所有当前显示的视图
                    avatarLevel1View.setVisibility(View.GONE);
                    avatarLevel2View.setVisibility(View.GONE);
                    avatarLevel3View.setVisibility(View.GONE);
                    onPlayerStateChanged();
                    connectionHelper.loadOnlineList();
                    connectionHelper.loadWaitingList();
                }
            });
        } else {
            //关闭连麦的状态
            //非连麦状态下的操作,根据不同的角色区别处理
            if (anchor && InteractManager.getInstance() != null) {
                InteractManager.getInstance().removeListener(this);
            } else if (!anchor && RtcInteractManager.getInstance() != null) {
                RtcInteractManager.getInstance().removeListener(this);
            }
            //如果连麦窗口不为空 那么隐藏这个窗口
            if (interactWindow != null) {
                interactWindow.setVisibility(View.GONE);
                removeAllUserViews();
                anchorContainer.removeAllViews();
                anchorContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 首次使用时加载连麦窗口布局
     */
    private void ensureWindowInflated() {
        // ViewStub.inflate removes the stub from its parent and cannot be repeated, so this null
        // check makes the method safe to call from every callback.
        if (interactWindow == null) {
            //初始化各个控件
            ViewStub windowWrapperStub = (ViewStub) view.findViewById(R.id.interact_window_wrapper_stub);
            anchorContainer = (FrameLayout) view.findViewById(R.id.interact_anchor_container);
            interactWindow = (DispatchTouchControllableView) windowWrapperStub.inflate();//加载连麦界面
            //显示的等待视图
            waitWindow = interactWindow.findViewById(R.id.interact_wait_window);
            waitWindow.setVisibility(View.GONE);
            waitWindow.setOnClickListener(this);
            countText = (TextView) waitWindow.findViewById(R.id.count);
            avatarLevel1View = (AvatarIconView) waitWindow.findViewById(R.id.avatar_level_1);
            avatarLevel2View = (AvatarIconView) waitWindow.findViewById(R.id.avatar_level_2);
            avatarLevel3View = (AvatarIconView) waitWindow.findViewById(R.id.avatar_level_3);
            applyWindow = interactWindow.findViewById(R.id.interact_apply_window);
            applyWindow.setVisibility(View.INVISIBLE);
            applyWindow.setOnClickListener(this);
            //获取该容器的宽高等信息
            containerWidth = anchorContainer.getWidth();
            containerHeight = anchorContainer.getHeight();
            containerBottom = anchorContainer.getY() + containerHeight;
        }
    }

    //监听连麦等待列表的变化显示
    @Override
    public void onWaitingListLoaded(List<InteractUserInfo> waitingList) {
        if (!attached) {
            return;
        }
        ensureWindowInflated();
        if (CollectionUtils.isEmpty(waitingList)) {
            hasWaitingUsers = false;
            onPlayerStateChanged();
            return;
        }
        hasWaitingUsers = true;
        // Reset first so that avatars left over from a longer earlier list do not stay on screen.
        avatarLevel1View.setVisibility(View.GONE);
        avatarLevel2View.setVisibility(View.GONE);
        avatarLevel3View.setVisibility(View.GONE);
        int size = waitingList.size();
        for (int i = 0; i < size; i++) {
            InteractUserInfo info = waitingList.get(i);
            if (info == null || info.getUser() == null) {
                continue;
            }
            User user = info.getUser();
            if (i == 0) {
                avatarLevel1View.setAvatar(user.getAvatarThumb());
                if (user.getUserHonor() != null) {
                    avatarLevel1View.setIcon(user.getUserHonor().getLiveIcon());
                }
                avatarLevel1View.setVisibility(View.VISIBLE);
            } else if (1 == i) {
                avatarLevel2View.setAvatar(user.getAvatarThumb());
                if (user.getUserHonor() != null) {
                    avatarLevel2View.setIcon(user.getUserHonor().getLiveIcon());
                }
                avatarLevel2View.setVisibility(View.VISIBLE);
            } else if (2 == i) {
                avatarLevel3View.setAvatar(user.getAvatarThumb());
                if (user.getUserHonor() != null) {
                    avatarLevel3View.setIcon(user.getUserHonor().getLiveIcon());
                }
                avatarLevel3View.setVisibility(View.VISIBLE);
            } else {
                // Only indexes 0 to 2 have avatar slots.
                break;
            }
        }
        String text = ResourceUtils.getFormattedString(R.string.live_interact_wait_window_count, size);
        countText.setText(text);
        onPlayerStateChanged();
    }

    /**
     * 更新在线列表，包括视图列表
     */
    @Override
    public void onOnlineListUpdated() {
        if (!attached) {
            return;
        }
        for (InteractConnectView view : userViews) {
            InteractUserInfo user = InteractDataHolder.inst().getUserInfoByUserId(view.getUserId());
            if (user == null) {
                user = InteractDataHolder.inst().getUserInfoByLinkId(view.getLinkId());
            }
            if (user != null) {
                view.setTicketCount(user.getFanTicket());
                view.updateUserInfo(user);
            }
        }
    }

    /**
     * 更新在线列表
     */
    @Override
    public void onOnlineListLoaded(List<InteractUserInfo> onlineList) {
        if (CollectionUtils.isEmpty(onlineList)) {
            return;
        }
        for (InteractUserInfo info : onlineList) {
            if (info == null || info.getUser() == null) {
                continue;
            }
            onUserLeave(String.valueOf(info.getUser().getId()));
        }
    }

    @Override
    public void onInteractReset() {
        if (!attached) {
            return;
        }
        anchorContainer.removeAllViews();
        removeAllUserViews();
    }

    /**
     * 更新观众贡献的麦票
     */
    @Override
    public void onFanTicketChanged(long userId, long fanTicket) {
        if (!attached) {
            return;
        }
        if (userViews.size() > 0) {
            for (InteractConnectView userView : userViews) {
                if (userView.getUserId() == userId) {
                    userView.setTicketCount(fanTicket);
                }
            }
        }
    }

    /**
     * 处理等待窗口和申请窗口的点击事件
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.interact_wait_window == id) {
            if (anchor || !NavigationHelper.requireLogin(context, R.string.live_interact_login_tip, "interact")) {
                EventBus.getDefault().post(new InteractEvent(InteractEvent.WHAT_SHOW_WAITING_DIALOG));
                StatisticsHelper.sendEvent("click_connection_banner",
                        anchor ? "anchor_connection" : "guest_connection", anchor);
            }
        } else if (R.id.interact_apply_window == id) {
            if (anchor || NavigationHelper.requireLogin(context, R.string.live_interact_login_tip, "interact")) {
                return;
            }
            StatisticsHelper.sendEvent("click_connection_banner",
                    "guest_connection", anchor);
            // State 0 is what onUserLeave posts for the current user, so in that state the viewer
            // is offered an apply; any other state reopens the waiting dialog.
            if (InteractPlayerHolder.inst().getData() == 0) {
                EventBus.getDefault().post(new InteractEvent(InteractEvent.WHAT_PLAYER_WANNA_APPLY));
            } else {
                EventBus.getDefault().post(new InteractEvent(InteractEvent.WHAT_SHOW_WAITING_DIALOG));
            }
        }
    }

    /**
     * 根据用户加入的信息，从而更新连麦的用户和主播的用户信息视图
     */
    @Override
    public void onUserJoin(String userId) {
        if (!attached) {
            return;
        }
        long uid;
        try {
            uid = Long.parseLong(userId);
        } catch (NumberFormatException e) {
            Logger.e(logTag, e.toString());
            return;
        }
        if (uid == CurrentUserManager.getInstance().getUserId()) {
            // 2 is the state that onPlayerStateChanged checks to hide the apply banner.
            InteractPlayerHolder.inst().postValue(2);
        }
        Logger.d(logTag, "onUserJoin account: " + userId);
        if (uid == RoomHolder.getInstance().getOwnerId()) {
            return;
        }
        getOrCreateUserView(uid, 0);
    }

    /**
     * 如果该用户id和连麦的id都不大于0 认定为无效
     * 否则即为有效
     */
    private InteractConnectView getOrCreateUserView(long userId, int linkId) {
        InteractConnectView view = null;
        // Info is looked up by user id and then by link id. If neither is found, the presenter
        // reloads the online list so that onOnlineListUpdated can fill the info in later. An
        // existing view is reused by user id and then by link id, and is resumed and updated
        // rather than added twice. The method returns null when both ids are 0 or less.
        if (userId > 0 || linkId > 0) {
            boolean initFocusing = false;
            InteractUserInfo userInfo = InteractDataHolder.inst().getUserInfoByUserId(userId);
            if (userInfo == null) {
                userInfo = InteractDataHolder.inst().getUserInfoByLinkId(linkId);
            }
            if (userInfo == null) {
                connectionHelper.loadOnlineList();
            }
            view = findUserView(userId);
            if (view == null) {
                view = findUserViewByLinkId(linkId);
            }
            if (view == null) {
                // userInfo can still be null here; the view is created anyway and filled in later.
                view = new InteractConnectView(context, userId, userInfo);
            } else {
                view.resume();
                view.updateUserInfo(userInfo);//更新用户状态
                initFocusing = true;
            }

            // Example: called from onUserJoin with linkId 0 and info whose interact id is 7, the
            // view gets link id 7.
            if (linkId <= 0 && userInfo != null) {
                linkId = userInfo.getInteractId();
            }
            if (linkId > 0) {
                view.setLinkId(linkId);
            }
            // Fresh params each time; relayoutUserViews then sets the gravity and margins on them.
            view.setLayoutParams(new FrameLayout.LayoutParams(avatarSize, avatarSize));
            // A reused view already has a parent, and adding it to interactWindow again would
            // throw an IllegalStateException.
            if (!initFocusing) {
                userViews.add(view);
                interactWindow.addView(view);
            }
            relayoutUserViews();
        }
        return view;
    }

    /**
     * 能接收到用户音频，标示有成功连麦到用户
     */
    @Override
    public void onUserFirstAudioDecode(String userId) {
        if (!attached) {
            return;
        }
        long uid;
        try {
            uid = Long.parseLong(userId);
        } catch (NumberFormatException e) {
            Logger.e(logTag, e.toString());
            return;
        }
        if (uid == CurrentUserManager.getInstance().getUserId()) {
            InteractPlayerHolder.inst().postValue(2);
        }
        Logger.d(logTag, "onUserFirstAudioDecode account: " + userId);
        InteractConnectView view = findUserView(uid);
        if (view != null) {
            view.markStarted();
            view.resume();
        }
    }


    @Override
    public void onUserFirstFrameDecode(String userId, SurfaceView view, int linkId) {
        Logger.d(logTag, "onUserFirstFrameDecode account: " + userId);
        if (!attached || view == null) {
            return;
        }
        long uid = 0L;
        try {
            uid = Long.parseLong(userId);
        } catch (NumberFormatException e) {
            Logger.e(logTag, e.toString());
        }
        if (uid == CurrentUserManager.getInstance().getUserId()) {
            InteractPlayerHolder.inst().postValue(2);
        }
        // This local anchor shadows the field: it means the stream belongs to the room's anchor,
        // not that this client is the anchor. Example: uid 0 with a non-zero linkId equal to
        // getAnchorUid still renders in the anchor container.
        boolean anchor = (uid == RoomHolder.getInstance().getOwnerId() && uid != 0) ||
                (linkId == InteractDataHolder.inst().getAnchorUid() && linkId != 0);
        if (anchor) { // 主播渲染
            Room room = RoomHolder.getInstance().getRoom();
            boolean audioRoom = room != null && room.isLiveTypeAudio();
            // The container is cleared even in an audio room, so an audio room ends up with no
            // anchor video.
            anchorContainer.removeAllViews();
            if (!audioRoom) {
                view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                anchorContainer.addView(view);
            }
        } else { // 用户渲染
            InteractConnectView userView = findUserView(uid);
            if (userView == null) {
                userView = findUserViewByLinkId(linkId);
            }
            if (userView == null) {
                // 还没有该用户的视图时新建一个
                userView = getOrCreateUserView(uid, linkId);
            }
            if (userView != null) {
                view.setLayoutParams(new FrameLayout.LayoutParams(avatarSize, avatarSize));
                // Puts this SurfaceView's surface above other surfaces in the window, such as the
                // anchor's full-size video, so the small view is not hidden behind it.
                view.setZOrderMediaOverlay(true);
                userView.setStreamSurface(view);
                userView.resume();
            }
        }
    }

    /**
     * 结束连麦。更新连麦视图列表
     */
    @Override
    public void onUserLeave(String userId) {
        if (!attached) {
            return;
        }
        long uid;
        try {
            uid = Long.parseLong(userId);
        } catch (NumberFormatException e) {
            Logger.e(logTag, e.toString());
            return;
        }
        if (uid == CurrentUserManager.getInstance().getUserId()) {
            InteractPlayerHolder.inst().postValue(0);
        }
        Logger.d(logTag, "onUserLeave account: " + userId);
        InteractConnectView userView = findUserView(uid);
        if (userView != null) {
            interactWindow.removeView(userView);
            userViews.remove(userView);
            relayoutUserViews();
            if (uid != RoomHolder.getInstance().getOwnerId()) {
                InteractUserInfo userInfo = InteractDataHolder.inst().getUserInfoByUserId(uid);
                if (userInfo != null) {
                    com.bytedance.ies.uikit.toast.ToastUtils.showToast(context,
                            context.getString(R.string.live_interact_leave_interact, userInfo.getUser().getNickName()));
                }
            }
        }
    }

    /**
     * 调整连麦等待窗口与上方用户的距离
     */
    @Override
    public void onPlayerStateChanged() {
        if (view == null || !attached) {
            return;
        }
        view.post(new Runnable() {
            @Override
            public void run() {
                if (!attached) {
                    return;
                }
                // Example: with containerBottom 1800, a topmost view at Y 1500 and itemGap 12, the
                // bottom margin is 1800 - 1500 + 12 = 312.
                float lastTop = Integer.MAX_VALUE;
                for (InteractConnectView v : userViews) {
                    if (v != null && v.getY() < lastTop) {
                        lastTop = v.getY();
                    }
                }
                int bm;
                // With no views, or when the top Y is below 10 (for example a view not yet
                // positioned at 0), the banners fall back to baseBottomMargin.
                if (Integer.MAX_VALUE != lastTop && !(lastTop < 10)) {
                    //距离底部的距离
                    bm = (int) (containerBottom - lastTop + itemGap);
                } else {
                    bm = baseBottomMargin;
                }
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) waitWindow.getLayoutParams();
                params.bottomMargin = bm;
                params.rightMargin = rightMarginPx;
                waitWindow.setLayoutParams(params);
                FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) applyWindow.getLayoutParams();
                params2.bottomMargin = bm;
                params2.rightMargin = rightMarginPx;
                applyWindow.setLayoutParams(params2);
                //判断是否处于其他状态
                boolean waitingVisible = hasWaitingUsers;
                boolean applyVisible = !anchor
                        && !hasWaitingUsers
                        && InteractPlayerHolder.inst().getData() != 2;
                waitWindow.setVisibility(waitingVisible ? View.VISIBLE : View.GONE);
                applyWindow.setVisibility(applyVisible ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onRankListLoaded(List<InteractRankItem> contributors) {
        if (rankDialog != null && rankDialog.isShowing()) {
            rankDialog.dismiss();
        }
        rankDialog = new RankDialog(context, contributors);
        rankDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                removeDialog(rankDialog);
            }
        });
        rankDialog.show();
        addDialog(rankDialog);
    }

    @Override
    public void onContributorsReceived(long userId, List<InteractRankItem> contributors) {
        if (!attached) {
            return;
        }
        for (InteractConnectView view : userViews) {
            if (view.getUserId() == userId) {
                view.updateContributors(contributors);
            }
        }
    }

    /**
     * SEI的更新
     */
    public void onSeiUpdate(SeiCanvas canvas, List<SeiRegion> regionList) {
        Logger.d(logTag, "onSeiUpdate");
        if (!attached || canvas == null) {
            return;
        }
        ensureWindowInflated();
        removeAllUserViews();
        if (CollectionUtils.isEmpty(regionList)) {
            return;
        }
        long ownerId = RoomHolder.getInstance().getOwnerId();
        for (SeiRegion region : regionList) {
            if (region == null
                    || findUserView(region.getAccount()) != null
                    || region.getAccount() == ownerId) {
                continue;
            }
            InteractUserInfo userInfo = InteractDataHolder.inst().getUserInfoByUserId(region.getAccount());
            InteractConnectView userView = new InteractConnectView(context, region.getAccount(), userInfo);
            userView.setLayoutParams(computeRegionLayout(canvas, region));
            interactWindow.addView(userView);
            // The view is created paused; the resume calls elsewhere in this class, such as on
            // first audio or frame decode, bring it back.
            userView.pause();
            userView.setSeiState(region.getStatus());
            userViews.add(userView);
        }
        onPlayerStateChanged();
    }

    /**
     * Stacks the views from the bottom right in list order, with index i getting a bottom margin
     * of i * (avatarSize + itemGap) + baseBottomMargin. Example at density 3 (360, 12 and 180 px):
     * the margins are 180, 552 and 924. The banners are then refreshed because their position
     * follows the topmost view.
     */
    private void relayoutUserViews() {
        int size = userViews.size();
        for (int i = 0; i < size; i++) {
            InteractConnectView v = userViews.get(i);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
            params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            params.bottomMargin = i * (avatarSize + itemGap) + baseBottomMargin;
            params.rightMargin = rightMarginPx;
            v.setLayoutParams(params);
        }
        onPlayerStateChanged();
    }

    /**
     * Maps a region into container pixels under a center-crop fit: the larger of the two scale
     * ratios makes the scaled canvas cover the container, and half of the overflow is cropped on
     * each side. Region values are multiplied by the scaled canvas size, so they are treated as
     * fractions of the canvas.
     */
    private FrameLayout.LayoutParams computeRegionLayout(SeiCanvas canvas, SeiRegion region) {
        FrameLayout.LayoutParams params;
        // Sizes are read again if inflation happened before layout and left them at 0.
        if (containerWidth <= 0 || containerHeight <= 0) {
            containerWidth = anchorContainer.getWidth();
            containerHeight = anchorContainer.getHeight();
            containerBottom = anchorContainer.getY() + containerHeight;
        }
        float ratio = (float) containerWidth / canvas.getWidth();
        float r = (float) containerHeight / canvas.getHeight();
        // Example: a 1000x2000 container and a 1000x1000 canvas give ratios 1 and 2, so 2 is used.
        // The scaled canvas is 2000x2000 with biasX 500 and biasY 0, and a region x of 0.5 maps to
        // left = 1000 + 0.5 - 500, which truncates to 500.
        ratio = ratio > r ? ratio : r;
        float rateWidth = canvas.getWidth() * ratio;
        float rateHeight = canvas.getHeight() * ratio;
        float biasX = (rateWidth - containerWidth) / 2;
        float biasY = (rateHeight - containerHeight) / 2;
        // Adding 0.5 before the int cast rounds non-negative values to the nearest pixel.
        int left = (int) (region.getX() * rateWidth + 0.5 - biasX);
        int top = (int) (region.getY() * rateHeight + 0.5 - biasY);
        int width = (int) (region.getWidth() * rateWidth + 0.5);
        int height = (int) (region.getHeight() * rateHeight + 0.5);
        params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = left;
        params.topMargin = top;
        return params;
    }

    /**
     * 移除所有到用户视图
     */
    private void removeAllUserViews() {
        for (InteractConnectView v : userViews) {
            interactWindow.removeView(v);
        }
        userViews.clear();
        onPlayerStateChanged();
    }

    /**
     * 查找对应到userId的用户视图
     */
    private InteractConnectView findUserView(long userId) {
        for (InteractConnectView view : userViews) {
            if (view != null && view.getUserId() == userId) {
                return view;
            }
        }
        return null;
    }

    /**
     * 查找对应的link 的用户视图
     */
    private InteractConnectView findUserViewByLinkId(int linkId) {
        for (InteractConnectView view : userViews) {
            if (view != null && view.getLinkId() == linkId) {
                return view;
            }
        }
        return null;
    }

    @Override
    public void onUsersJoin(String[] users) {
        for (String userId : users) {
            onUserJoin(userId);
        }
    }

    @Override
    public void onUserEnterForeground(String userId) {
        if (!attached) {
            return;
        }
        long uid;
        try {
            uid = Long.parseLong(userId);
        } catch (NumberFormatException e) {
            Logger.e(logTag, e.toString());
            return;
        }
        Logger.d(logTag, "onUserEnterForeground account: " + userId);
        InteractConnectView view = findUserView(uid);
        if (view != null) {
            view.hideStatusMessage();
        }
    }

    /**
     * 表示有用户进入后台
     */
    @Override
    public void onUserEnterBackground(String userId) {
        // Shows the status message on the view matched by user id; an unknown user is ignored.
        if (!attached) {
            return;
        }
        long uid;
        try {
            uid = Long.parseLong(userId);
        } catch (NumberFormatException e) {
            Logger.e(logTag, e.toString());
            return;
        }
        Logger.d(logTag, "onUserEnterForeground account: " + userId);
        InteractConnectView view = findUserView(uid);
        if (view != null) {
            view.showStatusMessage();
        }
    }

    @Override
    public void onAudioVolumeIndication(RTCEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
        if (!attached || speakers == null || speakers.length < 1) {
            return;
        }
        int selfUid = InteractDataHolder.inst().getSelfUid();
        for (RTCEngineEventHandler.AudioVolumeInfo info : speakers) {
            if (info == null) {
                continue;
            }
            // uid 0 is the local speaker. On the anchor side that entry is skipped and the
            // remaining speakers are still handled. On a viewer it is matched to the view whose
            // link id is selfUid.
            if (info.uid == 0 && anchor) {
                continue;
            }
            for (InteractConnectView view : userViews) {
                if (view.getLinkId() == info.uid || (info.uid == 0 && view.getLinkId() == selfUid)) {
                    view.setVolume(info.volume);
                    // Only the first matching view receives the level.
                    break;
                }
            }
        }

    }

    // 传入 true 时关闭连麦窗口的触摸事件分发
    public void setDispatchAllowed(boolean allowed) {
        // Before the window is inflated this call has no effect and is not remembered.
        if (interactWindow != null) {
            interactWindow.setAllowDispatch(!allowed);
        }
    }

    @Override
    public void detach() {
        super.detach();
        connectionHelper.detachView();
        InteractDataHolder.inst().removeObserver(this);
        InteractPlayerHolder.inst().removeObserver(playerDataObserver);
        if (anchor && InteractManager.getInstance() != null) {
            InteractManager.getInstance().removeListener(this);
        } else if (!anchor && RtcInteractManager.getInstance() != null) {
            RtcInteractManager.getInstance().removeListener(this);
        }
    }
}
