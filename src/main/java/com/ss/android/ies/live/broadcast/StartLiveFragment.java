/*
 * Drives the screen where a user prepares and starts a live broadcast: it shows a camera preview
 * with adjustable face beautification, collects a title and optional cover image, and remembers a
 * share target. Starting goes through login, network and account-status checks, then room
 * creation, then interaction setup. Async results arrive through messageHandler in handleMsg as
 * messages coded 1, 4 and 999. That chain ends in finishLive, which may first pass through
 * shareLive. Preview and recording resources are built in onResume and released in onPause unless
 * the flag set by finishLive says the screen is handing off to the live room.
 */
package com.ss.android.ies.live.broadcast;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.ams.common.global.AmsGlobalHolder;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.uikit.base.AbsFragment;
import com.bytedance.livestudio.recording.RecordingImplType;
import com.bytedance.livestudio.recording.camera.preview.BytedanceRecordingPreviewScheduler;
import com.bytedance.livestudio.recording.camera.preview.BytedanceRecordingPreviewView;
import com.bytedance.livestudio.recording.camera.preview.BytedanceVideoCamera;
import com.bytedance.livestudio.recording.camera.preview.PreviewFilterType;
import com.bytedance.livestudio.recording.exception.RecordingStudioException;
import com.bytedance.livestudio.recording.video.CommonVideoRecordingStudio;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.ies.live.broadcast.avatar.AvatarPickerManager;
import com.ss.android.ies.live.broadcast.avatar.AvatarUploader;
import com.ss.android.ies.live.broadcast.avatar.CoverResult;
import com.ss.android.ies.live.broadcast.beauty.LevelSeekBar;
import com.ss.android.ies.live.broadcast.media.MediaUtils;
import com.ss.android.ies.live.broadcast.verify.ui.VerifyActivityLauncher;
import com.ss.android.ies.live.sdk.app.ConnectionManager;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.SharePrefCache;
import com.ss.android.ies.live.sdk.app.api.ApiErrorHandler;
import com.ss.android.ies.live.sdk.chatroom.business.ChatRoomManager;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.interact.LinkmicApi;
import com.ss.android.ies.live.sdk.interact.data.InteractDataHolder;
import com.ss.android.ies.live.sdk.interact.data.InteractInitResult;
import com.ss.android.ies.live.sdk.user.model.AvatarUri;
import com.ss.android.ies.live.sdk.user.model.User;
import com.ss.android.ies.live.sdk.user.profile.CurrentUserManager;
import com.ss.android.ies.live.sdk.app.LiveSettingsManager;
import com.ss.android.ies.live.sdk.beauty.BeautyConfig;

/**
 * Fragment that owns the pre-broadcast UI. It also receives avatar-upload callbacks, beauty-level
 * changes and user-fetch results, so several outside components call back into the same instance
 * and share its fields.
 */
public class StartLiveFragment extends AbsFragment implements WeakHandler.IHandler, AvatarUploader.Callback, LevelSeekBar.OnLevelChangeListener,
        CurrentUserManager.UserCallback {
    /**
     * Every method below first asks PatchProxy whether a replacement is registered under this
     * field and the method's own constant. If so, PatchProxy.accessDispatch runs instead and the
     * local body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static String TAG = StartLiveFragment.class.getSimpleName();
    /**
     * Fixed implementation type handed to CommonVideoRecordingStudio in initPreview.
     */
    public static final RecordingImplType recordingImplType = RecordingImplType.ANDROID_PLATFORM;

    EditText titleEdit;

    View coverLayout;
    SimpleDraweeView coverImage;
    ImageView photoIcon;
    TextView takeCoverText;
    TextView takeCoverWithBgText;

    ImageView weixinShareView;
    ImageView weixinCircleShareView;
    ImageView qqShareView;
    ImageView weiboShareView;
    ImageView qzoneShareView;

    RadioButton audioLiveRadio;

    View beautyButton;

    View startLiveButton;

    private WeakHandler recordingHandler = new WeakHandler(null); // use null handler

    private WeakHandler messageHandler;

    private CommonVideoRecordingStudio recordingStudio;

    /**
     * Read once at construction; initPreview takes the beauty filter's license path from it.
     */
    private com.ss.android.essay.mi_live.support.AppUtils filterProvider = LiveBroadcastManager.getInstance().getLiveListener();

    /**
     * Created anew on every initPreview. onLevelChanged and releaseRecording dereference it
     * without a null check, so they assume onResume has already run initPreview.
     */
    public BytedanceRecordingPreviewScheduler previewScheduler;

    /**
     * Created lazily by changeCover. Its presence gates the cover and upload callbacks, which do
     * nothing for the cover when it is null.
     */
    AvatarPickerManager coverPicker;

    /**
     * Flipped by toggleAudioMode; copied into createRoom and onto the created Room.
     */
    private boolean isAudioLive;

    /**
     * Set only when a room-creation message carries a Room. finishLive does nothing while it is
     * null.
     */
    private Room room;

    /**
     * True while an external share screen is expected to return; onResume then calls finishLive
     * instead of rebuilding the preview.
     */
    private boolean awaitingShare;

    /**
     * Set by finishLive so that the onPause triggered by activity.finish does not tear down
     * recording a second time.
     */
    private boolean finishing;

    Activity activity;

    private AlertDialog permissionDialog;

    VerifyActivityLauncher verifyHelper;
    AlertDialog verifyDialog;
    ProgressDialog progressDialog;

    private View rootView;
    /**
     * Holds the last accepted cover check result. Its URI and status feed createRoom, and null
     * means no cover, sent as a null URI and status 0.
     */
    private CoverResult coverInfo;
    private com.ss.android.ies.live.broadcast.permission.PermissionChecker shareChecker;
    /**
     * A null or empty value makes onInteractInit go straight to finishLive. Any other value routes
     * through shareLive.
     */
    private String shareChannel;
    /**
     * The default of 2 is replaced in initViews by the stored level from BeautyConfig.
     */
    private int beautyLevel = 2;
    /**
     * One label per even beauty level: level 0 maps to index 0, 2 to index 1 and 4 to index 2,
     * through level >> 1.
     */
    private TextView[] beautyLabels = new TextView[3];
    private View optContainer, beautySetLayout, audioContainer, shareView;
    private View.OnClickListener clickListener = new ControlClickListener(this);

    public StartLiveFragment() {
    }

    /**
     * Factory with no arguments; all setup happens later in the lifecycle callbacks.
     */
    public static StartLiveFragment newInstance() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 6197, new Class[0], StartLiveFragment.class)) {
            return (StartLiveFragment) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 6197, new Class[0], StartLiveFragment.class);
        }
        return new StartLiveFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 6198, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 6198, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        }
        // The layout is inflated without attaching, and the root is kept because initViews and
        // initPreview look up child views from it.
        rootView = inflater.inflate(R.layout.fragment_start_live, container, false);
        // Created here, before any async request, because every request in this class posts its
        // result back through this handler into handleMsg.
        messageHandler = new WeakHandler(this);
        // shareChecker must be set before onActivityCreated, because restoreShareSelection queries
        // it.
        shareChecker = LiveBroadcastManager.getInstance().getPermissionChecker();
        initViews();
        // Puts every share icon in its unselected image. restoreShareSelection, which runs later
        // in onActivityCreated, can then highlight at most one icon.
        resetShareIcons();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 6199, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 6199, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onActivityCreated(savedInstanceState);
        // activity is assigned only here; most methods below use it, so they must not run before
        // this callback.
        activity = getActivity();
        restoreShareSelection();
        LiveSDKContext.inst().getMobClick().onEvent(activity, "start_live_share", "enter");

        // When either microphone or camera access is missing, the dialog is shown but setup
        // continues, and onResume still builds the preview.
        if (!hasPermissions(activity, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)) {
            showPermissionDialog();
        }
    }

    /**
     * Checks permissions in order and returns false at the first one missing. An empty argument
     * list returns true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (PatchProxy.isSupport(new Object[]{context, permissions}, null, changeQuickRedirect, true, 6200, new Class[]{Context.class, String[].class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context, permissions}, null, changeQuickRedirect, true, 6200, new Class[]{Context.class, String[].class}, Boolean.TYPE)).booleanValue();
        }
        boolean check = true;
        for (String permission : permissions) {
            check = check && hasPermission(context, permission);
            if (!check) return false;
        }
        return check;
    }

    private void showPermissionDialog() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6201, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6201, new Class[0], Void.TYPE);
            return;
        }
        // The dialog is built once and reused. setCanceledOnTouchOutside(false) leaves the two
        // buttons or the back key as the only ways out. The dismiss listener fires however the
        // dialog closes.
        if (permissionDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder
                    .setMessage(getString(R.string.apply_permission))
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(
                            R.string.button_ok, new OpenSettingsClickListener(StartLiveFragment.this)
                    );
            permissionDialog = builder.create();
            permissionDialog.setCanceledOnTouchOutside(false);
            permissionDialog.setOnDismissListener(new DismissFinishListener(StartLiveFragment.this));
        }
        // Skips show() when the dialog is already visible, so repeated calls do not stack it.
        if (!permissionDialog.isShowing()) {
            permissionDialog.show();
        }
    }

    /**
     * Returns true on devices older than Android M, where permissions are granted at install. On M
     * and later, an app targeting M or higher uses Context.checkSelfPermission. An app targeting
     * lower uses the support PermissionChecker, which also accounts for app-op restrictions. A
     * missing package info yields false.
     */
    public static boolean hasPermission(Context context, String permission) {
        if (PatchProxy.isSupport(new Object[]{context, permission}, null, changeQuickRedirect, true, 6202, new Class[]{Context.class, String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context, permission}, null, changeQuickRedirect, true, 6202, new Class[]{Context.class, String.class}, Boolean.TYPE)).booleanValue();
        }
        boolean result = true;
        int targetSdkVersion = 0;
        try {
            // The target SDK is read for the package name that AmsGlobalHolder reports, not from
            // the passed context.
            PackageInfo info = context.getPackageManager().getPackageInfo(AmsGlobalHolder.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        // With SDK_INT below M, result keeps its initial true and no check is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                result = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            } else {
                if (PermissionChecker.checkSelfPermission(context, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }

        return result;
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6203, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6203, new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        // Coming back from a share screen means the room exists, so the user is moved on. The flag
        // is cleared after the call so that a later resume rebuilds the preview.
        if (awaitingShare) {
            finishLive();
            awaitingShare = false;
        } else {
            // Every resume builds a fresh preview and recording studio; onPause releases them, so
            // the two calls must stay paired.
            initPreview();
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 6204, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 6204, new Class[]{Message.class}, Void.TYPE);
        } else if (999 == msg.what) {
            onInteractInit(msg.obj);
        } else if (msg.obj instanceof Exception) {
            Exception e = (Exception) msg.obj;
            Logger.d(TAG, "handleMsg cause exception " + e.toString());
            if (msg.what == 1) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (isViewValid()) {
                    ApiErrorHandler.showErrorCode(activity, e, R.string.creating_room_fail);
                }
                LiveSDKContext.inst().getMobClick().onEvent(activity, "create_live_fail", "");
            }
        } else if (msg.what == 1) {
            room = (Room) msg.obj;
            room.setLiveTypeAudio(isAudioLive);
            LinkmicApi.requestInit(messageHandler, 999, room.getId(), 1, 1);
        } else if (msg.what == 4) {
            CurrentUserManager.getInstance().updateCurrentUser((User) msg.obj);
            if (coverPicker != null && coverPicker.getProgressDialog() != null) {
                progressDialog = coverPicker.getProgressDialog();
                progressDialog.setMessage(getString(R.string.creating_room));
                progressDialog.show();
            } else {
                progressDialog = ProgressDialog.show(activity, null, getString(R.string.creating_room), true, false);
            }
            ChatRoomManager.getInstance()
                    .createRoom(messageHandler,
                            titleEdit.getText().toString(),
                            isAudioLive,
                            coverInfo == null ? null : coverInfo.getUri(),
                            coverInfo == null ? 0 : coverInfo.getCoverStatus());
        }
    }

    /**
     * Configures the shared InteractDataHolder from the interaction init result, then dismisses
     * progress and leaves the screen. Any payload that is not an InteractInitResult, such as an
     * exception, disables interaction rather than blocking the broadcast.
     */
    private void onInteractInit(Object obj) {
        if (PatchProxy.isSupport(new Object[]{obj}, this, changeQuickRedirect, false, 6205, new Class[]{Object.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{obj}, this, changeQuickRedirect, false, 6205, new Class[]{Object.class}, Void.TYPE);
            return;
        }
        if (obj instanceof InteractInitResult) {
            InteractInitResult linkmicInfo = (InteractInitResult) obj;
            InteractDataHolder dataHolder = InteractDataHolder.inst();
            // An empty token or a uid of zero or below counts as unusable. For example, uid 0 with
            // token "t" disables interaction.
            if (TextUtils.isEmpty(linkmicInfo.accessToken) || linkmicInfo.interactUid <= 0) {
                dataHolder.setDisable(true);
            } else {
                // The same interactUid is stored as both anchor and self uid, since the
                // broadcaster is the anchor.
                dataHolder.setAnchorUid(linkmicInfo.interactUid);
                dataHolder.setAccessToken(linkmicInfo.accessToken);
                dataHolder.setSelfUid(linkmicInfo.interactUid);
                dataHolder.setDisable(false);
            }
        } else {
            InteractDataHolder.inst().setDisable(true);
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (TextUtils.isEmpty(shareChannel)) {
            finishLive();
        } else {
            shareLive();
        }
    }

    /**
     * Hands the room to the share helper for the chosen channel and records the channel as the
     * last one used. When the helper reports it is not waiting on an external screen, the user
     * moves on at once; otherwise onResume finishes later.
     */
    private void shareLive() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6206, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6206, new Class[0], Void.TYPE);
        } else {
            awaitingShare = MediaUtils.shareLive(activity, shareChannel, room);
            SharePrefCache.inst().setLastShareChannel(shareChannel);
            String share = shareChannel;
            // The analytics label for moments drops the trailing "s": "weixin_moments" is logged
            // as "weixin_moment", while the stored channel keeps the full name.
            if (StringUtils.equal(shareChannel, "weixin_moments")) {
                share = "weixin_moment";
            }
            LiveSDKContext.inst().getMobClick().onEvent(activity, "share_my_live_share", share, room.getId(), 0L);
            if (!awaitingShare) {
                finishLive();
            }
        }
    }

    /**
     * Moves from setup to the live room. It schedules StartActivityRunnable 400 ms out, stops
     * recording and preview, connects to the room, marks the user as anchor, and finishes the host
     * activity with no transition animation.
     */
    private void finishLive() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6207, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6207, new Class[0], Void.TYPE);
            return;
        }
        if (room == null) return;
        try {
            // The runnable is posted before activity.finish, and messageHandler is weak, so it
            // runs only if this fragment is still reachable after the delay.
            messageHandler.postDelayed(new StartActivityRunnable(this), 400);

            // Must be set before activity.finish, because the onPause that finish triggers checks
            // it to skip releaseRecording.
            finishing = true;
            if (recordingStudio != null) {
                Logger.d(TAG, "recordingStudio.stopRecording");
                recordingStudio.stopRecording();
            }
            // Stops the preview only when it is still running, so a preview already stopped
            // elsewhere is not stopped twice.
            if (previewScheduler != null && !previewScheduler.isStopped()) {
                Logger.d(TAG, "previewScheduler.stop");
                previewScheduler.stop();
            }
            ConnectionManager.getInstance().connect(room);
            LiveSDKContext.inst().setIsAnchor(true);
            SharePrefCache.inst().setLiveFragmentOpen(true);
            activity.finish();
            activity.overridePendingTransition(0, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onAvatarUploaded(AvatarUri uri) {
        if (PatchProxy.isSupport(new Object[]{uri}, this, changeQuickRedirect, false, 6208, new Class[]{AvatarUri.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{uri}, this, changeQuickRedirect, false, 6208, new Class[]{AvatarUri.class}, Void.TYPE);
            return;
        }
        if (coverPicker != null) {
            messageHandler.postDelayed(new PendingTaskRunnable(this), 6000);
        }
        if (uri == null) {
            com.bytedance.ies.uikit.c.ToastCountUtils.showToast(activity, R.string.account_upload_avatar_fail);
        }
    }

    @Override
    public void onCoverChecked(CoverResult coverResult) {
        if (PatchProxy.isSupport(new Object[]{coverResult}, this, changeQuickRedirect, false, 6209, new Class[]{CoverResult.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{coverResult}, this, changeQuickRedirect, false, 6209, new Class[]{CoverResult.class}, Void.TYPE);
            return;
        }
        // Without a picker nothing happens. This keeps the rule that coverInfo is never set unless
        // coverPicker exists, which changeCover depends on.
        if (coverPicker != null) {
            coverPicker.dismissProgress();
            if (coverResult.isTooSmall()) {
                com.bytedance.ies.uikit.c.ToastCountUtils.showToast(activity, coverResult.getDescription());
            } else {
                com.bytedance.ies.uikit.c.ToastCountUtils.showToast(activity, coverResult.getCoverMessage());
                this.coverInfo = coverResult;
                if (coverResult.getCoverStatus() != 2) {
                    coverImage.setVisibility(View.VISIBLE);
                    coverImage.setImageURI(coverResult.getUrl());
                    takeCoverText.setVisibility(View.GONE);
                    takeCoverWithBgText.setVisibility(View.VISIBLE);
                    photoIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onUploadError() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6210, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6210, new Class[0], Void.TYPE);
            return;
        }
        if (coverPicker != null && activity != null) {
            coverPicker.dismissProgress();
            com.bytedance.ies.uikit.c.ToastCountUtils.showToast(activity, R.string.upload_avatar_fail);
        }
    }

    @Override
    public void onCoverError() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6211, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6211, new Class[0], Void.TYPE);
            return;
        }
        if (coverPicker != null && activity != null) {
            coverPicker.dismissProgress();
            com.bytedance.ies.uikit.c.ToastCountUtils.showToast(activity, R.string.upload_cover_fail);
        }
    }

    @Override
    public void onLevelChanged(int level) {
        if (PatchProxy.isSupport(new Object[]{new Integer(level)}, this, changeQuickRedirect, false, 6212, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(level)}, this, changeQuickRedirect, false, 6212, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        if (beautyLevel != level) {
            // Runs while beautyLevel still holds the old level, because updateBeautySelection
            // deselects the label of beautyLevel. For example, going from 2 to 4 selects label 2
            // and deselects label 1. Assigning first would skip the update.
            updateBeautySelection(level);
            BeautyConfig.setLiveBeautyLevel2(level);
            beautyLevel = level;
            // Pushes the parameter pair for the new level to the live preview; this needs
            // previewScheduler created by initPreview.
            previewScheduler.switchFaceBeautyParams(BeautyConfig.getBeautyPair(beautyLevel));
        }
    }

    /**
     * Binds view fields and listeners. All buttons share one ControlClickListener, which
     * dispatches by view. It then adapts margins to the screen and loads the stored beauty level
     * into the seek bar.
     */
    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6213, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6213, new Class[0], Void.TYPE);
            return;
        }
        optContainer = rootView.findViewById(R.id.opt_container);
        shareView = rootView.findViewById(R.id.tv_share);
        weixinShareView = (ImageView) rootView.findViewById(R.id.weixin_share);
        weixinCircleShareView = (ImageView) rootView.findViewById(R.id.weixin_circle_share);
        qqShareView = (ImageView) rootView.findViewById(R.id.qq_share);
        weiboShareView = (ImageView) rootView.findViewById(R.id.weibo_share);
        qzoneShareView = (ImageView) rootView.findViewById(R.id.qzone_share);
        // bind click listener
        weixinShareView.setOnClickListener(clickListener);
        qqShareView.setOnClickListener(clickListener);
        weixinCircleShareView.setOnClickListener(clickListener);
        weiboShareView.setOnClickListener(clickListener);
        qzoneShareView.setOnClickListener(clickListener);

        // if weibo share not supported hide weibo icon
        if (!LiveBroadcastManager.getInstance().isWeiboShareEnabled()) {
            // With Weibo sharing disabled the icon is hidden. Its click listener stays attached,
            // but a hidden view receives no clicks.
            weiboShareView.setVisibility(View.GONE);
        }

        titleEdit = (EditText) rootView.findViewById(R.id.live_title);
        titleEdit.addTextChangedListener(new TitleLengthWatcher(StartLiveFragment.this));

        titleEdit.setOnFocusChangeListener(new TitleFocusListener(StartLiveFragment.this));
        rootView.findViewById(R.id.close).setOnClickListener(clickListener);
        startLiveButton = rootView.findViewById(R.id.start_live_broadcast);
        startLiveButton.setOnClickListener(clickListener);
        coverLayout = rootView.findViewById(R.id.rl_cover);
        coverLayout.setOnClickListener(clickListener);
        coverImage = (SimpleDraweeView) rootView.findViewById(R.id.iv_cover);
        photoIcon = (ImageView) rootView.findViewById(R.id.iv_photo);
        takeCoverText = (TextView) rootView.findViewById(R.id.tv_take_cover);
        takeCoverWithBgText = (TextView) rootView.findViewById(R.id.tv_take_cover_with_bg);
        audioContainer = rootView.findViewById(R.id.audio_container);
        audioLiveRadio = (RadioButton) rootView.findViewById(R.id.rb_audio_live);

        // INVISIBLE rather than GONE keeps the audio option's space in the layout. The radio
        // listener is attached only when audio live is enabled.
        if (!LiveSettingsManager.getInstance().isAudioLiveEnabled()) {
            audioContainer.setVisibility(View.INVISIBLE);
        } else {
            audioLiveRadio.setOnClickListener(clickListener);
        }

        beautyButton = rootView.findViewById(R.id.beauty);
        beautyButton.setOnClickListener(clickListener);
        beautySetLayout = rootView.findViewById(R.id.beauty_set_layout);
        LevelSeekBar levelSeekBar = (LevelSeekBar) rootView.findViewById(R.id.beauty_seekbar);
        levelSeekBar.setOnLevelChangeListener(this);
        beautyLabels[0] = (TextView) rootView.findViewById(R.id.nature_tv);
        beautyLabels[1] = (TextView) rootView.findViewById(R.id.beauty_tv);
        beautyLabels[2] = (TextView) rootView.findViewById(R.id.beyond_beauty_tv);

        // Runs after all views are looked up, because it edits the layout params of the cover,
        // share, start button and title views.
        adjustLayoutForScreen();

        // The stored level is read after the listeners are attached.
        beautyLevel = BeautyConfig.getLiveBeautyLevel2();
        levelSeekBar.setCurrentLevel(beautyLevel);
        updateBeautySelection(beautyLevel);
    }

    /**
     * Tightens margins on short screens. Below 1920 pixels of screen height, the cover, share
     * label, start button and title each get their smaller top margin, and the start button also
     * gets its smaller bottom margin.
     */
    private void adjustLayoutForScreen() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6214, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6214, new Class[0], Void.TYPE);
            return;
        }
        if (UIUtils.getScreenHeight(rootView.getContext()) < 1920) {
            // The casts assume these views sit directly in a RelativeLayout; another parent would
            // throw ClassCastException.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coverLayout.getLayoutParams();
            int topMargins = getResources().getDimensionPixelOffset(R.dimen.cover_margin_top_small);
            params.setMargins(params.leftMargin, topMargins, params.rightMargin, params.bottomMargin);
            coverLayout.setLayoutParams(params);

            params = (RelativeLayout.LayoutParams) shareView.getLayoutParams();
            topMargins = getResources().getDimensionPixelOffset(R.dimen.share_margin_top_small);
            params.setMargins(params.leftMargin, topMargins, params.rightMargin, params.bottomMargin);
            shareView.setLayoutParams(params);

            params = (RelativeLayout.LayoutParams) startLiveButton.getLayoutParams();
            int bottomMargins = getResources().getDimensionPixelOffset(R.dimen.start_margin_bottom_small);
            topMargins = getResources().getDimensionPixelOffset(R.dimen.start_margin_top_small);
            params.setMargins(params.leftMargin, topMargins, params.rightMargin, bottomMargins);
            startLiveButton.setLayoutParams(params);

            params = (RelativeLayout.LayoutParams) titleEdit.getLayoutParams();
            topMargins = getResources().getDimensionPixelOffset(R.dimen.title_margin_top_small);
            params.setMargins(params.leftMargin, topMargins, params.rightMargin, params.bottomMargin);
            titleEdit.setLayoutParams(params);
        } else {
            // On tall screens only the start button's bottom margin may change: it is set to the
            // normal value when the audio container's top is less than 20 pixels below the option
            // container's bottom. For example, top 500 and bottom 490 gives a gap of 10.
            int bottom = optContainer.getBottom();
            if (audioContainer.getTop() - bottom < 20) {
                RelativeLayout.LayoutParams params;
                params = (RelativeLayout.LayoutParams) startLiveButton.getLayoutParams();
                int bottomMargins = getResources().getDimensionPixelOffset(R.dimen.start_margin_bottom_normal);
                params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, bottomMargins);
                startLiveButton.setLayoutParams(params);
            }
        }
    }

    /**
     * Entry point that refreshes the current user after the live checks pass. The result is
     * handled by the code-4 branch of handleMsg, which then creates the room.
     */
    final void requestLogin() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6215, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6215, new Class[0], Void.TYPE);
            return;
        }
        if (checkLiveConditions()) {
            CurrentUserManager.getInstance().fetchCurrentUser(messageHandler);
        }
    }

    /**
     * Builds a fresh pusher, camera, preview scheduler and recording studio each time it is
     * called, then installs the face-beauty filter for the current level.
     */
    private void initPreview() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6216, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6216, new Class[0], Void.TYPE);
            return;
        }
        LiveBroadcastPusher pusher = new LiveBroadcastPusher();
        pusher.init(activity.getApplicationContext());
        BytedanceRecordingPreviewView preview = (BytedanceRecordingPreviewView) rootView
                .findViewById(R.id.preview_view);
        BytedanceVideoCamera videoCamera = new BytedanceVideoCamera(activity
                .getApplicationContext());

        previewScheduler = new BytedanceRecordingPreviewScheduler(preview, videoCamera,
                activity.getAssets(), activity.getApplicationContext());

        // recordingHandler is the WeakHandler built with no callback.
        recordingStudio = new CommonVideoRecordingStudio(recordingImplType, recordingHandler,
                null, pusher);

        // When resource setup throws, the studio's resources are destroyed but the method still
        // goes on to set the filter on previewScheduler.
        try {
            recordingStudio.initRecordingResource(previewScheduler);
        } catch (RecordingStudioException e) {
            e.printStackTrace();
            recordingStudio.destroyRecordingResource();
        }

        // The filter takes the parameter pair for beautyLevel, so the preview starts at the level
        // restored in initViews or chosen since.
        float[] params = BeautyConfig.getBeautyPair(beautyLevel);
        previewScheduler.setDefaultFilter(activity.getAssets(), PreviewFilterType.PREVIEW_SENSETIME_FACE_BEAUTY,
                filterProvider.getLicensePath(), params, null, null);
    }

    /**
     * Moves the selected label from beautyLevel to level. Only even levels have a label, at index
     * level >> 1, so odd levels select or deselect nothing. For example, 1 to 2 selects label 1
     * and deselects none. An even level above 4 would index past the three labels.
     */
    private void updateBeautySelection(int level) {
        if (PatchProxy.isSupport(new Object[]{new Integer(level)}, this, changeQuickRedirect, false, 6217, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(level)}, this, changeQuickRedirect, false, 6217, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // Equal levels are skipped, which also avoids deselecting the label just selected.
        if (level != beautyLevel) {
            if ((level & 1) == 0) {
                beautyLabels[(level >> 1)].setSelected(true);
            }
            if ((beautyLevel & 1) == 0) {
                beautyLabels[(beautyLevel >> 1)].setSelected(false);
            }
        }
    }

    /**
     * Toggles audio-only mode. Turning it on hides the beauty button and panel and brings back the
     * option container the panel may have hidden. Turning it off only shows the beauty button
     * again.
     */
    final void toggleAudioMode() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6218, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6218, new Class[0], Void.TYPE);
            return;
        }
        isAudioLive = !isAudioLive;
        audioLiveRadio.setChecked(isAudioLive);
        if (isAudioLive) {
            beautyButton.setVisibility(View.GONE);
            beautySetLayout.setVisibility(View.GONE);
            optContainer.setVisibility(View.VISIBLE);
            LiveSDKContext.inst().getMobClick().onEvent(getContext(), "live_setting", "audio_click_open");
        } else {
            beautyButton.setVisibility(View.VISIBLE);
            LiveSDKContext.inst().getMobClick().onEvent(getContext(), "live_setting", "audio_click_close");
        }
    }

    /**
     * Opens the cover picker. A picker is created and attached only while no cover has been
     * accepted; after that, coverInfo being set implies coverPicker exists, and the same picker is
     * reused.
     */
    final void changeCover() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6219, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6219, new Class[0], Void.TYPE);
            return;
        }
        if (coverInfo == null) {
            coverPicker = new AvatarPickerManager(StartLiveFragment.this, messageHandler);
            coverPicker.attach(activity, StartLiveFragment.this);
        }
        coverPicker.showPicker();
        LiveSDKContext.inst().getMobClick().onEvent(getContext(), "live_setting", "change_cover");
    }

    /**
     * Shows or hides the beauty panel, hiding the soft keyboard first so it does not cover the
     * panel. It does nothing when checkLiveConditions fails.
     */
    final void toggleBeautyPanel() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6220, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6220, new Class[0], Void.TYPE);
            return;
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(titleEdit.getWindowToken(), 0);

        if (checkLiveConditions()) {
            // closed is true when the panel is visible now and is about to close. The option
            // container is hidden while the panel is open and shown again when it closes.
            boolean closed = beautySetLayout.getVisibility() == View.VISIBLE;
            beautySetLayout.setVisibility(closed ? View.GONE : View.VISIBLE);
            beautyButton.setSelected(!closed);
            if (closed) {
                optContainer.setVisibility(View.VISIBLE);
            } else {
                optContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Highlights a share icon from the stored preference. On the first visit, recorded in the
     * cache and then cleared, it picks by availability. For a remembered channel whose client is
     * still usable, that icon is highlighted; if the client is unavailable, it falls back to
     * picking by availability. An unknown or null channel highlights nothing.
     */
    private void restoreShareSelection() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6221, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6221, new Class[0], Void.TYPE);
            return;
        }
        String channel = SharePrefCache.inst().getLastShareChannel();
        boolean notEntered = SharePrefCache.inst().isFirstEnterLiveStart();
        SharePrefCache.inst().setFirstEnterLiveStart(false);

        if (notEntered) {
            selectAvailableShareChannel();
        } else if (StringUtils.equal(channel, "qq")) {
            if (shareChecker.checkQqAccess(activity)) {
                shareChannel = "";
                qqShareView.setImageResource(R.drawable.ic_live_share_qq_press);
            } else {
                selectAvailableShareChannel();
            }
        } else if (StringUtils.equal(channel, "qzone")) {
            if (shareChecker.checkQzoneAccess(activity)) {
                shareChannel = "";
                qzoneShareView.setImageResource(R.drawable.ic_live_share_qzone_press);
            } else {
                selectAvailableShareChannel();
            }
        } else if (StringUtils.equal(channel, "weixin")) {
            if (shareChecker.checkWeixinAccess(activity)) {
                shareChannel = "";
                weixinShareView.setImageResource(R.drawable.ic_live_share_weixin_press);
            } else {
                selectAvailableShareChannel();
            }
        } else if (StringUtils.equal(channel, "weixin_moments")) {
            if (shareChecker.checkWeixinMomentsAccess(activity)) {
                shareChannel = "";
                weixinCircleShareView.setImageResource(R.drawable.ic_live_share_pengyouquan_press);
            } else {
                selectAvailableShareChannel();
            }
        } else if (StringUtils.equal(channel, "weibo")) {
            if (shareChecker.checkWeiboAccess(activity)) {
                shareChannel = "";
                weiboShareView.setImageResource(R.drawable.ic_live_share_weibo_press);
            } else {
                selectAvailableShareChannel();
            }
        }
    }

    /**
     * Tries moments, then Qzone, then Weibo, and highlights the first whose client is available.
     * When none is, nothing is highlighted and shareChannel is unchanged.
     */
    private void selectAvailableShareChannel() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6222, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6222, new Class[0], Void.TYPE);
            return;
        }
        if (shareChecker.checkWeixinMomentsAccess(activity)) {
            shareChannel = "";
            weixinCircleShareView.setImageResource(R.drawable.ic_live_share_pengyouquan_press);
        } else if (shareChecker.checkQzoneAccess(activity)) {
            shareChannel = "";
            qzoneShareView.setImageResource(R.drawable.ic_live_share_qzone_press);
        } else if (shareChecker.checkWeiboAccess(activity)) {
            shareChannel = "";
            weiboShareView.setImageResource(R.drawable.ic_live_share_weibo_press);
        }
    }

    /**
     * Closes the host activity and clears the share selection, so no share runs afterwards.
     */
    public void onCancel() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6223, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6223, new Class[0], Void.TYPE);
            return;
        }
        activity.finish();
        shareChannel = null;
    }

    /**
     * Shows the real-name verification prompt, building the dialog only once. Touching outside
     * cancels it, which routes to RealNameCancelListener. The buttons use their own listeners. The
     * popup is logged every time it is shown.
     */
    public void showVerifyDialog() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6224, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6224, new Class[0], Void.TYPE);
            return;
        }
        if (activity != null) {
            // lazy load dialogs
            if (verifyDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(getString(R.string.verify_label))
                        .setNegativeButton(R.string.cancel, new RealNameCancelListener2(StartLiveFragment.this))
                        .setPositiveButton(R.string.verify_at_now, new RealNameConfirmListener(StartLiveFragment.this))
                        .setMessage(R.string.verify_hint);
                builder.setOnCancelListener(new RealNameCancelListener(StartLiveFragment.this));
                verifyDialog = builder.create();
                verifyDialog.setCanceledOnTouchOutside(true);
            }
            verifyDialog.show();
            LiveSDKContext.inst().getMobClick().onEvent(activity, "real_name_authentication_popup", "show");
        }
    }


    /**
     * Starts a broadcast for the current user after the live checks. Allow status 30 with verify
     * status 0 or 3 opens the verify dialog, and with status 1 shows an in-progress toast. Status
     * 20 shows a ban toast. Only statuses 0 and 10 create a room, with the result arriving in
     * handleMsg as code 1.
     */
    public void startLive() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6225, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6225, new Class[0], Void.TYPE);
            return;
        }
        if (checkLiveConditions()) {
            User currentUser = CurrentUserManager.getInstance().getCurrentUser();
            if (currentUser.getAllowStatus() == 30) {
                if (currentUser.getVerifyStatus() == 0 || currentUser.getVerifyStatus() == 3) {
                    showVerifyDialog();
                    return;
                } else if (currentUser.getVerifyStatus() == 1) {
                    com.bytedance.ies.uikit.c.ToastCountUtils.showToast(activity, R.string.verify_ing);
                    return;
                }
            }
            // A user with status 30 and a verify status other than 0, 1 or 3 reaches here but
            // matches neither branch. For example, verify status 2 creates no room and shows no
            // message.
            if (currentUser.getAllowStatus() == 20) {
                com.bytedance.ies.uikit.c.ToastCountUtils.showToast(activity, R.string.been_banned_v2);
            } else if (currentUser.getAllowStatus() == 0 || currentUser.getAllowStatus() == 10) {
                progressDialog = ProgressDialog.show(activity, null, getString(R.string.creating_room), true, false);
                progressDialog.show();

                ChatRoomManager.getInstance()
                        .createRoom(messageHandler,
                                titleEdit.getText().toString(),
                                isAudioLive,
                                coverInfo == null ? null : coverInfo.getUri(),
                                coverInfo == null ? 0 : coverInfo.getCoverStatus());
                LiveSDKContext.inst().getMobClick().onEvent(activity, "start_live", "start");
            }
        }
    }

    /**
     * Returns true only when login is enabled, a network is available and it is not 2G. Each
     * failing check shows its own login dialog or toast and returns false, testing in that order.
     */
    private boolean checkLiveConditions() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6226, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6226, new Class[0], Boolean.TYPE)).booleanValue();
        }
        if (!LiveSDKContext.inst().getLoginHelper().isEnabled()) {
            LiveSDKContext.inst().getLoginDialogHelper().showLoginDialog(getActivity(), R.string.login_dialog_live_message, "open_live", -1);
        } else if (!NetworkUtils.isNetworkAvailable(activity)) {
            com.bytedance.ies.uikit.c.ToastCountUtils.showToast(activity, R.string.no_network_please_set);
        } else if (NetworkUtils.getNetworkType(activity) == NetworkUtils.NetworkType.MOBILE_2G) {
            com.bytedance.ies.uikit.c.ToastCountUtils.showToast(activity, R.string.not_support_2g_living);
        } else if (!LiveSDKContext.inst().getLoginHelper().isEnabled()) {
            LiveSDKContext.inst().getLoginDialogHelper().showLoginDialog(getActivity(), R.string.login_dialog_live_message, "open_live", -1);
        } else {
            return true;
        }

        return false;
    }

    /**
     * Toggles the WeChat share icon when its client is available, otherwise shows a toast. All
     * icons are reset first so at most one looks selected. The clearing branch runs only when
     * shareChannel equals "weixin"; otherwise the icon is highlighted and shareChannel becomes an
     * empty string.
     */
    public void selectWeixin() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6227, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6227, new Class[0], Void.TYPE);
            return;
        }
        if (!shareChecker.checkWeixinAccess(activity)) {
            com.bytedance.ies.uikit.c.ToastCountUtils.showToast(activity, R.string.weixin_client_not_available);
        } else {
            resetShareIcons();
            if (!"weixin".equals(shareChannel)) {
                shareChannel = "";
                weixinShareView.setImageResource(R.drawable.ic_live_share_weixin_press);
            } else {
                weixinShareView.setImageResource(R.drawable.bg_live_weixin);
                shareChannel = null;
            }
            LiveSDKContext.inst().getMobClick().onEvent(activity, "share_my_live_ac", "select_weixin");
        }
    }

    /**
     * Same toggle for WeChat moments; the clearing branch runs only when shareChannel equals
     * "weixin_moments".
     */
    public void selectWeixinMoments() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6228, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6228, new Class[0], Void.TYPE);
            return;
        }
        if (!shareChecker.checkWeixinMomentsAccess(activity)) {
            com.bytedance.ies.uikit.c.ToastCountUtils.showToast(activity, R.string.weixin_client_not_available);
        } else {
            resetShareIcons();
            if (!"weixin_moments".equals(shareChannel)) {
                shareChannel = "";
                weixinCircleShareView.setImageResource(R.drawable.ic_live_share_pengyouquan_press);
            } else {
                weixinCircleShareView.setImageResource(R.drawable.bg_live_weixincricle);
                shareChannel = null;
            }
            LiveSDKContext.inst().getMobClick().onEvent(activity, "share_my_live_ac", "select_weixin_moment");
        }
    }

    /**
     * Same toggle for QQ; the clearing branch runs only when shareChannel equals "qq".
     */
    public void selectQq() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6229, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6229, new Class[0], Void.TYPE);
            return;
        }
        if (!shareChecker.checkQqAccess(activity)) {
            com.bytedance.ies.uikit.c.ToastCountUtils.showToast(activity, R.string.qq_client_not_available);
        } else {
            resetShareIcons();
            if ("qq".equals(shareChannel)) {
                qqShareView.setImageResource(R.drawable.bg_live_qq);
                shareChannel = null;
            } else {
                shareChannel = "";
                qqShareView.setImageResource(R.drawable.ic_live_share_qq_press);
            }
            LiveSDKContext.inst().getMobClick().onEvent(activity, "share_my_live_ac", "select_qq");
        }
    }

    /**
     * Same toggle for Weibo; the clearing branch runs only when shareChannel equals "weibo".
     */
    public void selectWeibo() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6230, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6230, new Class[0], Void.TYPE);
            return;
        }
        if (!shareChecker.checkWeiboAccess(activity)) {
            com.bytedance.ies.uikit.c.ToastCountUtils.showToast(activity, R.string.weibo_client_not_available);
        } else {
            resetShareIcons();
            if ("weibo".equals(shareChannel)) {
                weiboShareView.setImageResource(R.drawable.bg_live_weibo);
                shareChannel = null;
            } else {
                shareChannel = "";
                weiboShareView.setImageResource(R.drawable.ic_live_share_weibo_press);
            }
            LiveSDKContext.inst().getMobClick().onEvent(activity, "share_my_live_ac", "select_weibo");
        }
    }

    /**
     * Same toggle for Qzone, reusing the QQ unavailable message; the clearing branch runs only
     * when shareChannel equals "qzone".
     */
    public void selectQzone() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6231, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6231, new Class[0], Void.TYPE);
            return;
        }
        if (!shareChecker.checkQzoneAccess(activity)) {
            com.bytedance.ies.uikit.c.ToastCountUtils.showToast(activity, R.string.qq_client_not_available);
        } else {
            resetShareIcons();
            if ("qzone".equals(shareChannel)) {
                qzoneShareView.setImageResource(R.drawable.bg_live_qzone);
                shareChannel = null;
            } else {
                shareChannel = "";
                qzoneShareView.setImageResource(R.drawable.ic_live_share_qzone_press);
            }
            LiveSDKContext.inst().getMobClick().onEvent(activity, "share_my_live_ac", "select_qzone");
        }
    }

    /**
     * Restores all five share icons to their unselected images. The select methods call it before
     * highlighting, so that at most one icon looks selected.
     */
    private void resetShareIcons() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6232, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6232, new Class[0], Void.TYPE);
            return;
        }
        weixinShareView.setImageResource(R.drawable.bg_live_weixin);
        qqShareView.setImageResource(R.drawable.bg_live_qq);
        weixinCircleShareView.setImageResource(R.drawable.bg_live_weixincricle);
        weiboShareView.setImageResource(R.drawable.bg_live_weibo);
        qzoneShareView.setImageResource(R.drawable.bg_live_qzone);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 6233, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 6233, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        if (coverPicker != null) {
            coverPicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSuccess() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6234, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6234, new Class[0], Void.TYPE);
        } else {
            startLive();
        }
    }

    @Override
    public void onError(Exception exception) {

    }

    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6235, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6235, new Class[0], Void.TYPE);
            return;
        }
        super.onPause();
        if (!finishing) {
            releaseRecording();
        }
    }

    /**
     * Stops recording, frees its resources and stops the preview. It assumes initPreview has
     * created both objects.
     */
    private void releaseRecording() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6236, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6236, new Class[0], Void.TYPE);
            return;
        }
        recordingStudio.stopRecording();
        recordingStudio.destroyRecordingResource();
        previewScheduler.stop();
    }

}
