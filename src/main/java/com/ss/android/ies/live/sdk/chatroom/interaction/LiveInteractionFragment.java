/*
 * Runs the interactive overlay of a live room as a full-screen dialog that cannot be cancelled. It
 * builds the room's view modules, binds the overlay widgets, and routes incoming data to them.
 * onCreate reads the live-type flag and the room, onViewCreated sets up the window, the modules
 * and the widgets, and onActivityCreated checks the room id, starts the requests, guides and
 * presenters, and replays a pending gift notification. Request replies come back through handleMsg
 * on the WeakHandler, pushed room messages through onMessage, onControlMessage and accept, and
 * app-wide events through the onEvent overloads. Many branches post RoomStateEvent action codes
 * for other listeners, and viewReady gates most handling between view creation and view teardown.
 */
package com.ss.android.ies.live.sdk.chatroom.interaction;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.api.exceptions.server.ApiServerException;
import com.bytedance.ies.uikit.dialog.AlertDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.base2.ComponentHostFragment;
import com.ss.android.ies.live.sdk.app.FrescoHelper;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.LiveSettingsManager;
import com.ss.android.ies.live.sdk.app.NetworkChangeEvent;
import com.ss.android.ies.live.sdk.app.NetworkDialogs;
import com.ss.android.ies.live.sdk.app.RoomHolder;
import com.ss.android.ies.live.sdk.app.SharePrefCache;
import com.ss.android.ies.live.sdk.login.event.LoginEvent;
import com.ss.android.ies.live.sdk.login.event.LoginSuccessEvent;
import com.ss.android.ies.live.sdk.login.event.LogoutEvent;
import com.ss.android.ies.live.sdk.chatroom.event.InteractEvent2;
import com.ss.android.ies.live.sdk.chatroom.event.RoomIdEvent;
import com.ss.android.ies.live.sdk.chatroom.event.RoomStateEvent;
import com.ss.android.ies.live.sdk.chatroom.event.StickyNotifyEvent;
import com.ss.android.ies.live.sdk.chatroom.event.UserClickEvent;
import com.ss.android.ies.live.sdk.chatroom.event.UserEvent;
import com.ss.android.ies.live.sdk.chatroom.business.ChatRoomManager;
import com.ss.android.ies.live.sdk.chatroom.business.ChatRoomDispatcher;
import com.ss.android.ies.live.sdk.chatroom.business.MessageDispatcher;
import com.ss.android.ies.live.sdk.chatroom.business.RoomIdTracker;
import com.ss.android.ies.live.sdk.chatroom.listener.LiveStateCallback;
import com.ss.android.ies.live.sdk.chatroom.listener.RoomMessageListener;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.chatroom.model.message.BaseMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.CommonMessageData;
import com.ss.android.ies.live.sdk.chatroom.model.message.ControlMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.GiftMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.MemberMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.MessageType;
import com.ss.android.ies.live.sdk.chatroom.model.message.RemindMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.RoomNotifyMessage;
import com.ss.android.ies.live.sdk.chatroom.model.message.adapter.MemberMessageAdapter;
import com.ss.android.ies.live.sdk.chatroom.presenter.ProfilePresenter;
import com.ss.android.ies.live.sdk.chatroom.presenter.RoomPresenter;
import com.ss.android.ies.live.sdk.chatroom.stats.MessageCounter;
import com.ss.android.ies.live.sdk.chatroom.viewmodule.AnchorViewModule;
import com.ss.android.ies.live.sdk.chatroom.viewmodule.BannerViewModule;
import com.ss.android.ies.live.sdk.chatroom.viewmodule.ChatRoomMessageModule;
import com.ss.android.ies.live.sdk.chatroom.viewmodule.TextMessageViewModule;
import com.ss.android.ies.live.sdk.chatroom.widget.CountDownView;
import com.ss.android.ies.live.sdk.chatroom.widget.FastGiftView;
import com.ss.android.ies.live.sdk.chatroom.widget.LiveRoomFollowRemindView;
import com.ss.android.ies.live.sdk.chatroom.widget.LiveRoomNotifyView;
import com.ss.android.ies.live.sdk.chatroom.widget.LiveRoomToolbarView;
import com.ss.android.ies.live.sdk.chatroom.widget.ProfileDialog;
import com.ss.android.ies.live.sdk.chatroom.widget.SizeChangeFrameLayout;
import com.ss.android.ies.live.sdk.follow.FollowEvent;
import com.ss.android.ies.live.sdk.follow.FollowPair;
import com.ss.android.ies.live.sdk.gift.GiftManager;
import com.ss.android.ies.live.sdk.gift.model.Gift;
import com.ss.android.ies.live.sdk.interact.InteractFragment;
import com.ss.android.ies.live.sdk.interact.AudienceInteractModule;
import com.ss.android.ies.live.sdk.interact.InteractWindowController;
import com.ss.android.ies.live.sdk.interact.data.SeiCanvas;
import com.ss.android.ies.live.sdk.interact.data.SeiRegion;
import com.ss.android.ies.live.sdk.login.LoginTimer;
import com.ss.android.ies.live.sdk.user.manager.CurrentUserManager;
import com.ss.android.ies.live.sdk.user.model.RoomAttrs;
import com.ss.android.ies.live.sdk.user.model.User;
import com.ss.android.ies.live.sdk.widget.DiggLayout;
import com.ss.android.ies.live.sdk.widget.LiveDialog;
import com.ss.ugc.live.cocos2dx.LiveCocos2dEngine;
import com.ss.ugc.live.cocos2dx.LiveAnimateView;
import com.ss.ugc.live.cocos2dx.LiveEventListener;
import com.ss.ugc.live.gift.resource.GiftResourceManager;
import com.ss.ugc.live.gift.resource.GiftResourceRequest;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The handler's callback is handleMsg, the dispatcher's consumer is accept and the animation
 * view's listener is onLiveEvent; onMessage and onControlMessage are the message-listener
 * overrides.
 */
public class LiveInteractionFragment extends DialogFragment implements WeakHandler.Callback,
        ChatRoomDispatcher.MessageConsumer, RoomMessageListener, LiveStateCallback, LiveEventListener {
    static final String TAG = LiveInteractionFragment.class.getName();

    /**
     * initViewModules creates only one of these two, interactModule when isInteractLive is set and
     * interactPresenter otherwise, so the other one stays null.
     */
    private InteractFragment interactModule;
    private AudienceInteractModule interactPresenter;
    InteractWindowController seiModule;
    private BannerViewModule audienceViewModule;
    private TextMessageViewModule textMessageModule;
    /**
     * Used for setUserLevel on a what-4 reply and for tryDispatchDigg on a single tap.
     */
    private ChatRoomMessageModule kickViewModule;
    AnchorViewModule chatViewModule;
    private ComponentHostFragment moduleManager;
    /**
     * Kept so that showMobileDialog does not open a second dialog while this one is still showing.
     */
    private Dialog mobileNetworkDialog;
    /**
     * On interactive live it counts up from the elapsedRealtime base taken in onActivityCreated;
     * otherwise it is stopped and hidden. onDestroy stops it.
     */
    private Chronometer broadcastTimer;

    /**
     * True from onViewCreated until onDestroyView. Message, control, remind and handler callbacks
     * return early while it is false, so anything that arrives before the views exist or after
     * they are torn down is dropped.
     */
    boolean viewReady;
    /**
     * Lets the live id text be set only once. onActivityCreated prefers the duanzi id, and
     * refreshRoomInfo writes the short id only if nothing has been set yet.
     */
    private boolean ownerIdShown;
    /**
     * Set to true in onPause and back to false in onResume.
     */
    boolean paused;
    /**
     * Set by a LoginSuccessEvent of type 1. When a what-303 reply shows that the owner is not
     * followed, this flag makes handleMsg call followAnchor instead of showing the follow button.
     */
    private boolean adminFlag;
    private int userFrom;
    /**
     * If this is true when onResume runs, the fragment posts RoomStateEvent 3 once and clears the
     * flag.
     */
    boolean needsRefresh;

    /**
     * Blocks a second login dialog on later LoginEvents until a LogoutEvent clears it.
     */
    boolean loginDialogShown;
    /**
     * Read from the arguments in onCreate. It chooses the module set, countdown versus room-info
     * request, timer visibility, guide skipping, gesture handling and several event codes.
     */
    boolean isInteractLive;
    /**
     * When set, exitRoom restores the interaction layout and posts 19 instead of 6, and
     * refreshToolbar does nothing.
     */
    boolean acrossScreen;
    /**
     * Taken from RoomHolder in onCreate and replaced by the room carried in a RoomStateEvent with
     * code 9.
     */
    Room room;
    private View radioAvatarPlaceholder;
    /**
     * Set to "live_small_picture" when the stored feed span count is above 1, and to
     * "live_big_picture" otherwise, including when nothing is stored and the count reads as 0.
     */
    private String feedPictureType;

    private FastGiftView fastGiftView;

    /**
     * The x target used when a right fling slides the interaction layer and the animation layer
     * aside.
     */
    private int screenWidth;
    GestureDetector gestureDetector;

    /**
     * Request replies passed this handler arrive in handleMsg. onDestroy removes all of its
     * callbacks and messages, which also cancels a pending follow tip.
     */
    WeakHandler handler = new WeakHandler(this);
    View interactionLayout;
    SizeChangeFrameLayout parentLayout;
    CountDownView countDownView;
    View closeButton;
    protected TextView pauseTextView;
    private TextView debugInfoView;
    private TextView liveIdView;
    protected LiveAnimateView animateView;
    View guideLayout;
    SimpleDraweeView guideImage;
    View floatGuideLayout;
    ImageView floatGuideImage;
    private LiveRoomNotifyView notifyView;
    LiveRoomToolbarView toolbarView;
    LiveRoomFollowRemindView followRemindView;
    private DiggLayout diggLayout;
    /**
     * Shared by the guide layout, the float guide layout, the close button and the radio avatar
     * placeholder.
     */
    private View.OnClickListener clickListener = new GuideClickListener(this);
    /**
     * Installed on the dialog in onViewCreated. The dialog is not cancelable, so key presses reach
     * this listener.
     */
    private DialogInterface.OnKeyListener keyListener = new BackKeyListener(this);
    protected InteractionListener listener;
    /**
     * Created lazily by updateHeartbeat when the login helper is not enabled. It is started in
     * onResume and stopped in onPause only once it exists.
     */
    private LoginTimer heartbeatTimer;
    private ProfilePresenter profilePresenter;
    private RoomPresenter messagePresenter;
    /**
     * Posted by scheduleTip after the follow-notice duration. It is removed on RoomStateEvent 7
     * and in onDestroy.
     */
    private Runnable tipRunnable = new FollowPopupRunnable(this);
    /**
     * While true, scheduleTip posts nothing.
     */
    boolean sessionEnded;
    /**
     * Copied from the room in onActivityCreated. It stays 0 when the room is null, which makes the
     * activity finish.
     */
    private long roomId;

    /**
     * Filled from what-302 and what-0 profile replies. ProfileDialog and setAdminFlag use it,
     * falling back to the current user while it is null.
     */
    private User viewer;
    private boolean pendingFlag = false;
    /**
     * Installed on diggLayout in bindViews.
     */
    private View.OnTouchListener touchListener = new TouchForwardListener(this);

    public LiveInteractionFragment() {
    }

    /**
     * Needs an arguments bundle; the live-type boolean reads as false when its key is absent. The
     * room may still be null here, and later steps check for that.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.full_screen_dialog);
        setCancelable(false);
        isInteractLive = getArguments().getBoolean("com.ss.android.ugc.live.intent.extra.LIVE_TYPE");
        room = RoomHolder.getInstance().getRoom();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_interaction, container, false);
    }

    /**
     * viewReady is set before anything else so that messages arriving during setup are accepted.
     * The window gets a transparent background and adjust-resize, so the soft keyboard resizes the
     * layout instead of covering it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewReady = true;

        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        getDialog().setOnKeyListener(keyListener);

        // Modules must attach before bindViews, and bindViews must run before the next lines
        // because parentLayout is assigned there.
        initViewModules(view, savedInstanceState);

        bindViews(view);

        parentLayout.setOnSizeChangedListener(new ChatRoomSizeListener(this));

        // The debug stub is inflated only when MessageCounter asks for debug info.
        if (MessageCounter.isShowDebugInfo()) {
            ViewStub testViewBinding = (ViewStub) view.findViewById(R.id.debug_view);
            testViewBinding.inflate();
        }
    }

    /**
     * Assigns every widget field used later and starts the animation view, which is paused and
     * resumed with the fragment and released in onDestroyView. The toolbar receives the animation
     * view so that it can drive it.
     */
    private void bindViews(View view) {
        diggLayout = (DiggLayout) view.findViewById(R.id.digg_layout);
        diggLayout.setOnTouchListener(touchListener);
        animateView = (LiveAnimateView) view.findViewById(R.id.animation_view);
        animateView.setLiveEventListener(this);
        animateView.start();
        interactionLayout = view.findViewById(R.id.interaction_layout);
        parentLayout = (SizeChangeFrameLayout) view.findViewById(R.id.parent_view);
        countDownView = (CountDownView) view.findViewById(R.id.count_down_view);
        closeButton = view.findViewById(R.id.close);
        guideLayout = view.findViewById(R.id.guide_layout);
        guideImage = (SimpleDraweeView) view.findViewById(R.id.guide);
        floatGuideLayout = view.findViewById(R.id.float_live_guide_layout);
        floatGuideImage = (ImageView) view.findViewById(R.id.float_live_guide);
        pauseTextView = (TextView) view.findViewById(R.id.live_pause_text_view);
        debugInfoView = (TextView) view.findViewById(R.id.test_info);
        liveIdView = (TextView) view.findViewById(R.id.essay_id);
        fastGiftView = (FastGiftView) view.findViewById(R.id.live_fast_gift);

        guideLayout.setOnClickListener(clickListener);
        floatGuideLayout.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        notifyView = (LiveRoomNotifyView) view.findViewById(R.id.global_notification);
        toolbarView = (LiveRoomToolbarView) view.findViewById(R.id.toolbar);
        toolbarView.setLiveAinmateView(animateView);
        followRemindView = (LiveRoomFollowRemindView) view.findViewById(R.id.follow_remind);
        broadcastTimer = (Chronometer) view.findViewById(R.id.live_broadcast_time_count);
        radioAvatarPlaceholder = view.findViewById(R.id.radio_avatar_placeholder);
        radioAvatarPlaceholder.setOnClickListener(clickListener);
    }

    /**
     * Attaches the component host to this fragment with the saved state, then adds the modules in
     * a fixed order. The last module added depends on isInteractLive. textMessageModule captures
     * the room as it was in onCreate.
     */
    public void initViewModules(View view, Bundle savedInstanceState){
        moduleManager = ComponentHostFragment.attachToFragment(this, view, savedInstanceState);

        chatViewModule = new AnchorViewModule(getFragmentManager(), isInteractLive);
        moduleManager.addComponent(chatViewModule);

        kickViewModule = new ChatRoomMessageModule(isInteractLive, new ChatRoomViewCallback(this));
        moduleManager.addComponent(kickViewModule);

        audienceViewModule = new BannerViewModule(isInteractLive);
        moduleManager.addComponent(audienceViewModule);

        textMessageModule = new TextMessageViewModule(isInteractLive, room);
        moduleManager.addComponent(textMessageModule);

        seiModule = new InteractWindowController(isInteractLive);
        moduleManager.addComponent(seiModule);

        if(isInteractLive){
            interactModule = new InteractFragment();
            moduleManager.addComponent(interactModule);
        }
        else{
            interactPresenter = new AudienceInteractModule();
            moduleManager.addComponent(interactPresenter);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = getActivity();

        if (room != null) {
            userFrom = room.getUserFrom();
            User owner = room.getOwner();
            // The owner's id is shown once. For example, an empty duanzi id and short id 123 give
            // the live_id string with "123"; a non-empty duanzi id wins over the short id.
            if (owner != null && !ownerIdShown) {
                if (TextUtils.isEmpty(owner.getDuanziId())) {
                    liveIdView.setText(getString(R.string.live_id, "" + owner.getShortId()));
                } else {
                    liveIdView.setText(getString(R.string.live_id, "" + owner.getDuanziId()));
                }
                liveIdView.setVisibility(View.VISIBLE);
                ownerIdShown = true;
            }

            roomId = room.getId();

            if (textMessageModule != null) {
                textMessageModule.setExpanded(room.isLiveTypeAudio());
            }
            // Audio rooms load the radio Lua config and show the avatar placeholder; other rooms,
            // and a null room, use the normal config.
            LiveCocos2dEngine.getInstance().setConfigFilePath(room.isLiveTypeAudio() ? "cocos_config_radio.lua" : "cocos_config_normal.lua");
            radioAvatarPlaceholder.setVisibility(room.isLiveTypeAudio() ? View.VISIBLE : View.GONE);
        } else {
            LiveCocos2dEngine.getInstance().setConfigFilePath("cocos_config_normal.lua");
        }

        // A null room leaves roomId at 0, so this check finishes the activity before any
        // presenter, dispatcher or request is set up.
        if (roomId <= 0) {
            Logger.e(TAG, "room id is not valid!!!");
            activity.finish();
            return;
        }

        // start loading gifts.
        GiftManager.getInstance().loadGifts();

        // On interactive live the countdown is started; the audience instead requests room info,
        // and the reply arrives in handleMsg.
        if (isInteractLive) {
            countDownView.setVisibility(View.VISIBLE);
            countDownView.setCountDownListener(new CountDownListener(this));
            countDownView.startCountDown();
        } else {
            ChatRoomManager.getInstance().requestRoomInfo(handler, roomId);
        }

        if (isInteractLive) {
            broadcastTimer.setBase(SystemClock.elapsedRealtime());
            broadcastTimer.setVisibility(View.VISIBLE);
            broadcastTimer.start();
        } else {
            broadcastTimer.stop();
            broadcastTimer.setVisibility(View.GONE);
        }

        //观众显示引导
        boolean guideShown = SharePrefCache.inst().showLiveGuide() || isInteractLive;
        // guideShown is true if the preference is already set or the room is interactive. A
        // first-time audience member sees the full guide and the preference is saved at once; the
        // float guide then waits for hideGuide.
        if (!guideShown) {
            guideLayout.setVisibility(View.VISIBLE);
            guideImage.setVisibility(View.VISIBLE);
            FrescoHelper.bindDrawableResource(guideImage, R.drawable.ic_live_guide);
            SharePrefCache.inst().setShowLiveGuide(true);
        }

        if (guideShown) {
            showFloatGuide();
        }
        screenWidth = UIUtils.getScreenWidth(activity);
        gestureDetector = new GestureDetector(activity, new GestureListener());
        // The presenters are built only once roomId has been validated. ChatRoomDispatcher.init
        // makes accept the consumer of queued notify messages until onDestroy resets it.
        messagePresenter = new RoomPresenter(this, roomId);
        profilePresenter = new ProfilePresenter(this, roomId);
        ChatRoomDispatcher.init(this);

        notifyView.setRoom(room, roomId, isInteractLive);
        toolbarView.bind(room, roomId, isInteractLive, getActivity());
        followRemindView.bindRoom(room);
        fastGiftView.setInteractLive(isInteractLive);

        refreshRoomInfo();

        // Requested with what 0, so handleMsg stores the reply as the viewer and applies its
        // silence flag.
        if (LiveSDKContext.inst().getLoginHelper().isEnabled()) {
            User currentUser = CurrentUserManager.getInstance().getUser();
            LiveSDKContext.inst().getProfileManager().requestProfile(handler, currentUser.getId(), roomId, 0);
        }
        scheduleTip();

        // free cached images.
        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().clearMemoryCaches();

        SharedPreferences preferences = activity.getSharedPreferences("feed_live_span", Context.MODE_PRIVATE);
        int spanCount = preferences.getInt("span_count", 0);
        feedPictureType = spanCount > 1 ? "live_small_picture" : "live_big_picture";

        // A sticky gift notification is replayed only if its schema is non-empty, it has a sender,
        // and both messageId and timestamp are positive. Each failure below logs "failed" with the
        // schema and returns.
        StickyNotifyEvent event = EventBus.getDefault().getStickyEvent(StickyNotifyEvent.class);
        if (event != null && !TextUtils.isEmpty(event.schema) && event.fromUser != null && event.messageId > 0 && event.timestamp > 0) {
            JSONObject params = new JSONObject();
            try {
                params.put("schema", event.schema);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            long liveId;
            try {
                // A missing "id" query parameter reaches parseLong as null, which throws
                // NumberFormatException and takes the failure path. The sticky event is left in
                // place here.
                liveId = Long.parseLong(Uri.parse(event.schema).getQueryParameter("id"));
            } catch (NumberFormatException ex) {
                LiveSDKContext.inst().getMobClick().logEvent(getActivity(), "live_notifycation_forward", "failed", 0, 0, params);
                return;
            }

            // For example, schema id 42 in room 7: the event is removed, the failure is logged,
            // and replay stops. If the single removal fails, all sticky events are cleared.
            if (roomId != liveId) {
                if (!EventBus.getDefault().removeStickyEvent(event)) {
                    EventBus.getDefault().removeAllStickyEvents();
                }
                LiveSDKContext.inst().getMobClick().logEvent(getActivity(), "live_notifycation_forward", "failed", 0, 0, params);
                return;
            }

            long giftId;
            try {
                giftId = Long.parseLong(Uri.parse(event.schema).getQueryParameter("gift_id"));
            } catch (NumberFormatException ex) {
                LiveSDKContext.inst().getMobClick().logEvent(getActivity(), "live_notifycation_forward", "failed", 0, 0, params);
                return;
            }

            User user = event.fromUser;
            if (user.getAvatarThumb() == null) {
                LiveSDKContext.inst().getMobClick().logEvent(getActivity(), "live_notifycation_forward", "failed", 0, 0, params);
                return;
            }

            // The gift must already be known to GiftManager. Up to this point every failure keeps
            // the sticky event, because removal happens only after the gift is found.
            Gift gift = GiftManager.getInstance().getGift(giftId);
            if (gift == null) {
                LiveSDKContext.inst().getMobClick().logEvent(getActivity(), "live_notifycation_forward", "failed", 0, 0, params);
                return;
            }

            User owner = room == null ? null : room.getOwner();
            if (!EventBus.getDefault().removeStickyEvent(event)) {
                EventBus.getDefault().removeAllStickyEvents();
            }
            // The rebuilt message carries only the messageId, the gift id and the sender. The
            // resource request's callback receives it together with the gift and the owner, which
            // may be null.
            GiftMessage message = new GiftMessage();
            CommonMessageData data = new CommonMessageData();
            data.messageId = event.messageId;
            message.setBaseMessage(data);
            message.setGiftId(giftId);
            message.setFromUser(user);
            GiftResourceRequest request = new GiftResourceRequest(gift.getId(),
                    gift.getResourceUrl(),
                    gift.getResourceMd5(),
                    true);
            GiftResourceManager.getInstance().requestResource(request, new GiftResourceCallback(this, message, gift, owner));
        }
    }

    /**
     * Does nothing without a room and an owner. It writes the short id only if onActivityCreated
     * did not already show an id, then binds the room to the chat view module.
     */
    private void refreshRoomInfo() {
        if (room == null || room.getOwner() == null) {
            return;
        }

        User owner = room.getOwner();
        if (!ownerIdShown) {
            liveIdView.setText(getString(R.string.live_id, "" + owner.getShortId()));
            liveIdView.setVisibility(View.VISIBLE);
            ownerIdShown = true;
        }

        if (chatViewModule != null) chatViewModule.bindRoom(room);

        // Debug text appears only when the debug view is open and the room has non-empty private
        // info; otherwise it is hidden.
        if (LiveSDKContext.inst().isDebugViewOpen()
                && !StringUtils.isEmpty(room.getPrivateInfo())) {
            debugInfoView.setText(room.getPrivateInfo());
            debugInfoView.setVisibility(View.VISIBLE);
        } else {
            debugInfoView.setVisibility(View.GONE);
        }
    }

    /**
     * Forwards SEI canvas and region updates to the interaction window controller. It does nothing
     * if that controller is not created yet.
     */
    public void onSeiData(final SeiCanvas canvas, final List<SeiRegion> regions) {
        if (seiModule != null) {
            seiModule.onSeiUpdate(canvas, regions);
        }
    }

    /**
     * If the login helper is enabled, any running timer stops and the follow tip is rescheduled.
     * Otherwise the timer is created if needed and started.
     */
    private void updateHeartbeat() {
        if (LiveSDKContext.inst().getLoginHelper().isEnabled()) {
            if (heartbeatTimer != null) {
                heartbeatTimer.stopTimer();
            }
            scheduleTip();
        } else {
            if (heartbeatTimer == null) {
                heartbeatTimer = new LoginTimer();
            }
            heartbeatTimer.startTimer();
        }
    }

    /**
     * Removing before posting keeps at most one pending tip. The duration is in seconds, so a
     * setting of 30 posts the tip after 30000 ms.
     */
    private void scheduleTip() {
        if (LiveSDKContext.inst().getLoginHelper().isEnabled() && !sessionEnded) {
            handler.removeCallbacks(tipRunnable);
            handler.postDelayed(tipRunnable, LiveSettingsManager.getInstance().getRoomFollowNoticeDuration() * 1000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume runs on every return to the foreground, so registration is guarded to happen
        // only once. It lasts until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Reloads the audience list, refreshes the gift dialog and restarts an existing heartbeat
        // timer; onPause stops these again.
        if (chatViewModule != null) {
            chatViewModule.refreshAudienceList(true, false);
        }
        if (toolbarView != null) {
            toolbarView.refreshGiftDialog();
        }

        if (heartbeatTimer != null) {
            heartbeatTimer.startTimer();
        }

        if (needsRefresh) {
            postFragmentEvent(3);
            needsRefresh = false;
        }
        paused = false;

        // On mobile data only the audience gets the warning here; NetworkChangeEvent shows it for
        // every room type.
        if (NetworkUtils.isMobile(getActivity()) && !isInteractLive) {
            showMobileDialog();
        }

        animateView.onResume();
    }

    /**
     * The bus registration is kept across pause, so events still arrive while paused and the
     * paused flag records that state.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (chatViewModule != null) {
            chatViewModule.stopAudienceRefresh();
        }

        if (heartbeatTimer != null) {
            heartbeatTimer.stopTimer();
        }

        paused = true;
        animateView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Re-requests room info, the user's profile as what 302 and, when the owner is known, the
     * owner's profile as what 303, all answered in handleMsg. The user id passed is the login
     * helper's getDuration value.
     */
    @SuppressWarnings("unused")
    public void onEvent(LoginSuccessEvent event) {
        if (LiveSDKContext.inst().getLoginHelper().isEnabled()) {
            long userId = LiveSDKContext.inst().getLoginHelper().getDuration();
            ChatRoomManager.getInstance().requestRoomInfo(handler, roomId);
            LiveSDKContext.inst().getProfileManager().requestProfile(handler, userId, roomId, 302);
            if (room.getOwner() != null) {
                LiveSDKContext.inst().getProfileManager().requestProfile(handler, room.getOwner().getId(), roomId, 303);
            }
            updateHeartbeat();
            if (event.getType() == 1) {
                adminFlag = true;
            }
        }
    }

    /**
     * Shows the login dialog at most once until LogoutEvent clears loginDialogShown.
     */
    @SuppressWarnings("unused")
    public void onEvent(LoginEvent event) {
        if (event != null && !loginDialogShown) {
            String tag = "login_dialog" + event.getLoginSource();
            //显示弹框
            LiveSDKContext.inst().getLoginDialogHelper().showLoginDialog(getContext(), R.string.login_dialog_message, "follow", -1);
            loginDialogShown = true;
        }
    }

    /**
     * On logout, with the login helper not enabled, updateHeartbeat starts the timer.
     */
    @SuppressWarnings("unused")
    public void onEvent(LogoutEvent event) {
        loginDialogShown = false;
        if (!LiveSDKContext.inst().getLoginHelper().isEnabled()) {
            updateHeartbeat();
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared before the animation view is released so that late messages and replies are
        // dropped instead of touching released views.
        viewReady = false;
        animateView.release();
        super.onDestroyView();
        Logger.d(TAG, "onDestroyView");
    }

    /**
     * Resets the dispatcher, unregisters both presenters and clears the handler, which drops
     * pending replies and the follow tip, before leaving the bus. The timer is stopped last.
     */
    @Override
    public void onDestroy() {
        ChatRoomDispatcher.reset();

        if (profilePresenter != null) {
            profilePresenter.unregister();
        }
        if (messagePresenter != null) {
            messagePresenter.unregister();
        }
        handler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (broadcastTimer != null) {
            broadcastTimer.stop();
        }
        super.onDestroy();
    }

    /**
     * Entry animations play only for a nonzero enter type, through the MemberMessageAdapter on the
     * animation view.
     */
    private void handleMemberEnter(MemberMessage memberMessage) {
        // 添加观众进入动画
        if (viewReady && memberMessage.getEnterType() != 0) {
            animateView.dispatchMessage(new MemberMessageAdapter(), memberMessage);
        }
    }

    /**
     * A leave only refreshes the audience list; no count or animation changes here.
     */
    private void handleMemberLeave(MemberMessage memberMessage) {
        if (viewReady && chatViewModule != null) {
            // 处理成员离开
            chatViewModule.refreshAudienceList(false, true);
        }
    }

    /**
     * Action 3 posts 7; action 4 posts 23 on interactive live and 24 otherwise; action 1 switches
     * to tab 3 and shows the pause text; action 2 switches to tab 2 and hides it. Any other action
     * is ignored.
     */
    @Override
    public void onControlMessage(ControlMessage controlMessage) {
        if (!viewReady) {
            return;
        }
        int action = controlMessage.getAction();
        if (3 == action) {
            postFragmentEvent(7);
        } else if (4 == action) {
            if (isInteractLive) {
                postFragmentEvent(23);
            } else {
                postFragmentEvent(24);
            }
        } else if (1 == action) {
            if (listener != null) {
                listener.onTabChanged(3);
            }

            // 显示连接中的提示信息
            if (pauseTextView.getVisibility() == View.GONE) {
                pauseTextView.setVisibility(View.VISIBLE);
            }
        } else if (2 == action) {
            if (listener != null) {
                listener.onTabChanged(2);
            }

            // 去掉连接中的提示信息
            pauseTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Member messages are handled inline, notify messages are queued for accept, and reminders go
     * to handleRemind. Any other type is ignored.
     */
    @Override
    public void onMessage(BaseMessage baseMessage) {
        if (!viewReady) {
            return;
        }
        if (baseMessage == null) {
            return;
        }
        MessageType type = baseMessage.getType();
        switch (type) {
            case MEMBER: {
                // Member messages for another room are skipped entirely.
                if (!baseMessage.isCurrentRoom(roomId)) {
                    break;
                }
                MemberMessage memberMessage = (MemberMessage) baseMessage;
                // The count is narrowed to int. Below 15 the audience list is also reloaded: a
                // count of 12 refreshes the list, while 200 only updates the number.
                int onlineCount = (int) memberMessage.getMemberCount();
                if (chatViewModule != null) {
                    chatViewModule.setOnlineCount(onlineCount);
                }
                if (onlineCount < 15 && chatViewModule != null) {
                    chatViewModule.refreshAudienceList(false, true);
                }

                if (memberMessage.getAction() == 1) {
                    handleMemberEnter(memberMessage);
                } else if (memberMessage.getAction() == 8) {
                    handleMemberLeave(memberMessage);
                }

                // The remaining actions apply only when the message is about the current user.
                // Actions 1 and 8 pass this check but match no branch below.
                User msgUser = memberMessage.getUser();
                if (msgUser == null || msgUser.getId() != CurrentUserManager.getInstance().getUserId()) {
                    break;
                }
                // Actions 3 or 9 show the non-cancelable banned-talk dialog and block input;
                // actions 4 or 10 unblock it; actions 5 and 6 set and clear admin; action 7 posts
                // 11; action 11 posts 20 for the audience only.
                if (3 == memberMessage.getAction() || 9 == memberMessage.getAction()) {
                    if (toolbarView != null) {
                        new LiveDialog.Builder(getActivity(), 0).setCancelable(false).setMessage(R.string.live_tip_banned_talk).setButton(0, R.string.confirm, new DismissClickListener(this)).show();
                        toolbarView.setInputBanned(true);
                    }
                } else if (4 == memberMessage.getAction() || 10 == memberMessage.getAction()) {
                    if (toolbarView != null) {
                        toolbarView.setInputBanned(false);
                    }
                } else if (5 == memberMessage.getAction()) {
                    setAdminFlag(true);
                } else if (6 == memberMessage.getAction()) {
                    setAdminFlag(false);
                } else if (7 == memberMessage.getAction()) {
                    postFragmentEvent(11);
                } else if (11 == memberMessage.getAction()) {
                    if(!isInteractLive) EventBus.getDefault().post(new RoomStateEvent(20));
                }
                break;
            }
            case ROOM_NOTIFY:
                ChatRoomDispatcher.enqueue(baseMessage);
                break;
            case REMIND:
                RemindMessage remind = (RemindMessage) baseMessage;
                handleRemind(remind);
                break;
        }
    }


    /**
     * Called by ChatRoomDispatcher for queued ROOM_NOTIFY messages. In this method only the null
     * and non-displayable paths call onMessageHandled, which lets the queue move on without
     * showing anything.
     */
    @Override
    public void accept(BaseMessage msg) {
        // A notify message passed to showMessage leaves the queue waiting on the notify view; the
        // other paths release it at once.
        if (msg == null) {
            ChatRoomDispatcher.onMessageHandled();
        } else if (msg instanceof RoomNotifyMessage && notifyView != null) {
            RoomNotifyMessage message = (RoomNotifyMessage) msg;
            notifyView.showMessage(message);
        } else {
            ChatRoomDispatcher.onMessageHandled();
        }
    }

    /**
     * Notice types 2 and 3 are forwarded to the listener, if one is set. Any other type with
     * non-empty content shows a non-cancelable dialog and logs the popup; empty content shows
     * nothing.
     */
    private void handleRemind(RemindMessage msg) {
        if (!viewReady || msg == null) {
            return;
        }
        switch (msg.getNoticeType()) {
            case 2:
            case 3:
                if (listener != null) {
                    listener.onRemind(msg);
                }
                break;
            default:
                String warningContent = msg.getContent();
                if (!TextUtils.isEmpty(warningContent)) {
                    new LiveDialog
                            .Builder(getActivity(), 0)
                            .setCancelable(false)
                            .setMessage(warningContent)
                            .setButton(0, R.string.live_holding_room, new AnchorPopupClickListener(this))
                            .show();
                    LiveSDKContext.inst().getMobClick().logEvent(getActivity(), "live_anchor_popup", "show", 0, 0);
                }
                break;
        }
    }

    /**
     * Writes 1 or 0 into the admin flag of the current user's room attributes and, if a viewer is
     * stored, into the viewer's attributes. Missing attributes are skipped.
     */
    private void setAdminFlag(boolean isAdmin) {
        RoomAttrs currentUserAttr = CurrentUserManager.getInstance().getUser().getRoomAttrs();
        if (currentUserAttr != null) {
            currentUserAttr.setAdminFlag(isAdmin ? 1 : 0);
        }
        if (viewer != null) {
            RoomAttrs attr = viewer.getRoomAttrs();
            if (attr != null) {
                attr.setAdminFlag(isAdmin ? 1 : 0);
            }
        }
    }

    /**
     * Opens a profile dialog for the clicked user, seen by the stored viewer or the current user,
     * and logs the click with the room id and source. On interactive live the label tells self
     * from others; for the audience, clicking oneself logs nothing and clicking the owner logs
     * audience_c_anchor.
     */
    @SuppressWarnings("unused")
    public void onEvent(UserClickEvent event) {
        FragmentActivity activity = getActivity();
        User user = event.getUser();
        boolean isSelf = user.getId() == CurrentUserManager.getInstance().getUserId();

        JSONObject params = new JSONObject();
        try {
            params.put("rid", room.getId());
            params.put("source", room.getUserFrom());
        } catch (Exception e) {
            e.printStackTrace();
        }
        User currentViewer = viewer == null ? CurrentUserManager.getInstance().getUser() : viewer;
        ProfileDialog dialog = new ProfileDialog(getContext(), user, currentViewer);
        dialog.show();

        if (isInteractLive) {
            if (isSelf) {//对主播
                LiveSDKContext.inst().getMobClick().logEvent(activity, "live_click_user", "anchor_c_anchor", user.getId(), 0, params);
            } else {
                LiveSDKContext.inst().getMobClick().logEvent(activity, "live_click_user", "anchor_c_audience", user.getId(), 0, params);
            }
        } else {
            if (!isSelf) {
                if (room.getOwner() != null && room.getOwner().getId() == user.getId()) {
                    LiveSDKContext.inst().getMobClick().logEvent(activity, "live_click_user", "audience_c_anchor", user.getId(), 0, params);
                } else {
                    LiveSDKContext.inst().getMobClick().logEvent(activity, "live_click_user", "audience_c_audience", user.getId(), 0, params);
                }
            }
        }
    }

    /**
     * Code 9 swaps in the event's room, pushes it to the widgets and refreshes the header and
     * audio layout. Code 7, which this fragment also posts itself through postFragmentEvent,
     * cancels the pending follow tip.
     */
    @SuppressWarnings("unused")
    public void onEvent(RoomStateEvent event) {
        switch (event.code) {
            case 9:
                room = event.getRoom();
                setRoom(room);
                refreshRoomInfo();
                if (textMessageModule != null) {
                    textMessageModule.setExpanded(room.isLiveTypeAudio());
                }
                radioAvatarPlaceholder.setVisibility(room.isLiveTypeAudio() ? View.VISIBLE : View.GONE);
                break;
            case 7:
                handler.removeCallbacks(tipRunnable);
                break;
        }
    }

    /**
     * Pushes the new room to the notify, toolbar and follow-remind widgets, skipping any that are
     * not bound.
     */
    private void setRoom(Room room) {
        if (notifyView != null) {
            notifyView.setCurrentRoomInfo(room);
        }
        if (toolbarView != null) {
            toolbarView.setCurrentRoomInfo(room);
        }
        if (followRemindView != null) {
            followRemindView.setCurrentRoomInfo(room);
        }
    }

    /**
     * Reacts only to follow changes for the room's owner. A nonzero status hides the follow
     * reminder, and the status is copied onto the owner object.
     */
    @SuppressWarnings("unused")
    public void onEvent(FollowEvent event) {
        FollowPair pair = event.getFollowPair();
        if (room.getOwner() != null && pair.getUserId() == room.getOwner().getId()) {
            if (pair.getFollowStatus() != 0 && followRemindView != null) {
                followRemindView.hideRemind();
            }
            User owner = room.getOwner();
            if (owner != null) {
                owner.setFollowStatus(pair.getFollowStatus());
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(NetworkChangeEvent event) {
        if (!viewReady) {
            return;
        }

        // A mobile network opens the warning dialog, a disconnect shows a toast, and other network
        // types do nothing.
        boolean isMobile = NetworkChangeEvent.MOBILE == event.networkType;
        boolean isDisconnected = event.networkType == NetworkChangeEvent.DISCONNECTED;

        if (isMobile) {
            showMobileDialog();
        } else if (isDisconnected) {
            com.bytedance.ies.uikit.toast.ToastHelper.showToast(getActivity(), R.string.live_no_network);
        }
    }

    /**
     * The dialog appears only while the stored preference says mobile play is not allowed, and
     * only if no earlier dialog is still showing.
     */
    private void showMobileDialog() {
        boolean allowed = !SharePrefCache.inst().canPlayInMobile();
        if (allowed) {
            if (mobileNetworkDialog == null || !mobileNetworkDialog.isShowing()) {
                mobileNetworkDialog = NetworkDialogs.showNetworkDialog(getActivity(), new MobilePlayAllowListener(this), new ReturnClickListener(this));
            }
        }
    }

    /**
     * In across-screen mode the interaction layer is restored, the quit is logged with the request
     * id (empty without a room) and event 19 is posted; otherwise event 6 asks to leave.
     */
    public void exitRoom() {
        if (acrossScreen) { // quit across screen
            interactionLayout.setVisibility(View.VISIBLE);
            acrossScreen = false;
            JSONObject params = new JSONObject();
            try {
                params.put("request_id", room == null ? "" : room.getRequestId());
                LiveSDKContext.inst().getMobClick().logEvent(getActivity(), "acrossscreen", "quit", 0, 0, params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            postFragmentEvent(19);
        } else {
            postFragmentEvent(6);
        }
    }

    /**
     * Hiding the main guide hands over to the float guide, which shows only if it was never shown
     * before.
     */
    public void hideGuide() {
        guideLayout.setVisibility(View.GONE);
        guideImage.setVisibility(View.GONE);
        showFloatGuide();
    }

    /**
     * Shows the float guide once per install for the audience and saves the preference
     * immediately; interactive rooms never show it.
     */
    private void showFloatGuide() {
        boolean showFloatGuide = SharePrefCache.inst().isFloatLiveShowGuide() || isInteractLive;
        if (!showFloatGuide) {
            floatGuideLayout.setVisibility(View.VISIBLE);
            floatGuideImage.setVisibility(View.VISIBLE);
            SharePrefCache.inst().setFloatLiveShowGuide(true);
        }
    }

    public void hideFloatGuide() {
        floatGuideLayout.setVisibility(View.GONE);
        floatGuideImage.setVisibility(View.GONE);
    }

    /**
     * Wraps an action code in a RoomStateEvent on the default bus. This fragment's own
     * onEvent(RoomStateEvent) is among the receivers.
     */
    void postFragmentEvent(int action) {
        EventBus.getDefault().post(new RoomStateEvent(action));
    }

    @Override
    public void handleMsg(Message msg) {
        if (!viewReady) {
            return;
        }
        // Server errors are checked before the generic exception branch. Code 30003 posts 7, 50001
        // blocks input, 50002 posts 10, 30005 shows the enter-failed dialog, and 30006 posts 20
        // for the audience only; other codes are ignored.
        if (msg.obj instanceof ApiServerException) {
            ApiServerException serverException = (ApiServerException) msg.obj;
            int errorCode = serverException.getErrorCode();
            if (30003 == errorCode) {
                postFragmentEvent(7);
            } else if (50001 == errorCode) {
                if (toolbarView != null) {
                    toolbarView.setInputBanned(true);
                }
            } else if (50002 == errorCode) {
                postFragmentEvent(10);
            } else if (30005 == errorCode) {
                showEnterFailedDialog();
            } else if (30006 == errorCode && !isInteractLive) {
                EventBus.getDefault().post(new RoomStateEvent(20));
            }
        } else if (msg.obj instanceof Exception) {
            Exception error = (Exception) msg.obj;
            Logger.d(TAG, "unknown exception " + error.toString());
        } else {
            // Non-error replies are keyed by what. 4 carries an Integer user level and posts 12;
            // 302 and 0 carry the viewer, whose silence flag of 1 blocks input; 303 carries the
            // owner.
            int what = msg.what;
            if (4 == what) {
                if (kickViewModule != null) kickViewModule.setUserLevel((Integer) msg.obj);
                postFragmentEvent(12);
            } else if (302 == what || 0 == what) {
                User viewer = (User) msg.obj;
                this.viewer = viewer;
                RoomAttrs roomAttrs = viewer.getRoomAttrs();
                if (roomAttrs != null && toolbarView != null) {
                    toolbarView.setInputBanned(roomAttrs.getSilenceFlag() == 1);
                }
            } else if (303 == what) {
                // The owner replaces the room's owner. A followed owner hides the follow button;
                // an unfollowed one is followed automatically when adminFlag is set, or else gets
                // the button.
                User owner = (User) msg.obj;
                room.setOwner(owner);
                if (owner.getFollowStatus() != 0) {
                    if (chatViewModule != null) {
                        chatViewModule.hideFollowButton();
                    }
                } else {
                    if (chatViewModule != null) {
                        if (adminFlag) {
                            chatViewModule.followAnchor();
                        } else {
                            chatViewModule.showFollowButton();
                        }
                    }
                }
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(RoomIdEvent roomIdEvent) {
        RoomIdTracker.getInstance().setRoomId(roomIdEvent.roomId);
    }

    /**
     * The viewer's own line, said through the toolbar and accepted by the server, goes to the
     * room's lists at once (the dispatcher keeps the same line out when the poll brings it back).
     */
    @SuppressWarnings("unused")
    public void onEvent(InteractEvent2 event) {
        MessageDispatcher.getInstance().dispatchMessage(event.chatMessage);
    }

    /**
     * A gift asked for in the room (the audience ranking's quick gift; a link-mic guest's window,
     * for that guest) opens the toolbar's gift panel, for the user named if there is one.
     */
    @SuppressWarnings("unused")
    public void onEvent(UserEvent event) {
        if (toolbarView != null) {
            toolbarView.showGiftDialog(event.getUser());
        }
    }

    /**
     * onTabChanged receives 3 or 2 from control actions 1 and 2; onRemind receives reminders of
     * notice types 2 and 3.
     */
    public interface InteractionListener {
        void onTabChanged(int pageIndex);
        void onRemind(RemindMessage message);
    }

    /**
     * The listener may stay null; every call site checks it first.
     */
    public void setListener(InteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Only command 3 is forwarded, to the text message module.
     */
    @Override
    public void onLiveEvent(int cmd, String param1, String param2) {
        if (3 == cmd) {
            textMessageModule.onLiveEvent(cmd, param1, param2);
        }
    }


    /**
     * Uses the interaction layout's window token, so it needs the view to be bound and the
     * fragment attached to an activity.
     */
    final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(interactionLayout.getWindowToken(), 0);
    }

    /**
     * Marks the heartbeat timer to skip before stopping it, stops audience refresh and closes the
     * gift panel.
     */
    public void resetRoomState() {
        if (heartbeatTimer != null) {
            heartbeatTimer.setSkipTimer(true);
            heartbeatTimer.stopTimer();
        }
        if (chatViewModule != null) {
            chatViewModule.stopAudienceRefresh();
        }
        if (toolbarView != null) {
            toolbarView.dismissGiftDialog();
        }
    }

    /**
     * The dialog is shown only while the view is ready; its button and its dismissal are handled
     * by the room listeners.
     */
    private void showEnterFailedDialog() {
        if (viewReady) {
            new AlertDialog.Builder(getActivity()).setTitle(R.string.live_title).setMessage(R.string.live_broadcaster_enter_failed).setPositiveButton(R.string.live_holding_room, new RoomDialogClickListener(this)).setOnDismissListener(new RoomDismissListener(this)).show();
        }
    }

    /**
     * Has no effect in across-screen mode or before the toolbar is bound.
     */
    public void refreshToolbar() {
        if (acrossScreen) return;
        if(toolbarView != null) toolbarView.showCameraButton();
    }

    /**
     * Gestures are ignored on interactive live. A fling needs both events, more than 200 px of
     * horizontal travel and more than 100 px/s of speed. For example, dx 250 at 300 px/s slides
     * both layers to screenWidth, dx -250 slides them back to x 0, and dx 150 returns false.
     */
    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (isInteractLive) {
                return false;
            }
            if (e1 == null || e2 == null) {
                return false;
            }
            FragmentActivity activity = getActivity();
            float dx = e2.getX() - e1.getX();
            if (Math.abs(dx) > 200 && Math.abs(velocityX) > 100) {//可滑动
                if (dx > 0) {//向右
                    if (!isInteractLive) {
                        LiveSDKContext.inst().getMobClick().logEvent(activity, "live_drawing_left_right", "right", roomId, 0);
                        interactionLayout.animate().x(screenWidth).start();
                        animateView.animate().x(screenWidth).start();
                    }
                } else {//向左
                    if (!isInteractLive) {
                        LiveSDKContext.inst().getMobClick().logEvent(activity, "live_drawing_left_right", "left", roomId, 0);
                        interactionLayout.animate().x(0).start();
                        animateView.animate().x(0).start();
                    }
                }
                return true;
            } else {
                return false;
            }
        }

        /**
         * Every touch-down closes the keyboard. Returning true claims the gesture so that later
         * fling and tap callbacks can follow.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            hideKeyboard();
            return true;
        }

        /**
         * Audio rooms log the blank-space tap. The tap counts as handled only when the chat module
         * dispatches a digg.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (room != null && room.isLiveTypeAudio()) {
                LiveSDKContext.inst().getMobClick().logEvent(getActivity(), "audio_live_white_space", "click", roomId, 0);
            }
            return kickViewModule != null && kickViewModule.tryDispatchDigg();
        }
    }
}
