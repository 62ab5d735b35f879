/*
 * Builds and runs the settings screen. onCreateView inflates the layout and fills each switch from
 * AppData, or from the theme, push, live and web-offline services. It attaches one listener per
 * row, showing account rows only to a logged-in user and debug rows only when AppData reports
 * debug enabled. Local toggles write to AppData at once and set settingsChanged, which onStop
 * turns into a single send, save and listener notification. The location and PM-push switches
 * instead start an UpdateSettingTask whose result reaches handleMsg through messageHandler, which
 * either commits the switch value to AppData or rolls the switch back. The sync_to_toutiao switch
 * is acted on only in onDestroyView, through a static handler that outlives the fragment.
 */
package com.ss.android.essay.base.settings.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.bytedance.ies.sm.ServiceLocator;
import com.bytedance.ies.uikit.base.AbsFragment;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.channel.CategoryManager;
import com.ss.android.essay.base.download.ImageCacheManager;
import com.ss.android.essay.base.settings.api.UpdateSettingTask;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;
import com.ss.android.essay.baseview.feed.widget.LoadingDialog;
import com.ss.android.essay.basemodel.essay.location.EssayStateChecker;
import com.ss.android.essay.mi_f.FantasyService;
import com.ss.android.essay.mi_live.LiveService;
import com.ss.android.essay.mi_update.UpdateService;
import com.ss.android.essay.mi_videoplay.service.IVideoPlayControlService;
import com.ss.android.essay.mi_videoplay.service.IVideoPreloadService;
import com.ss.android.essay.module.web.WebOfflineManager;
import com.ss.android.essay.shell.ModuleRouter;
import com.ss.android.ies.live.sdk.floatlive.rom.RomUtil;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.pushmanager.PushConfig;
import com.ss.android.sdk.app.AccountManager;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置界面。
 * 
 */
public class SettingsFragment extends AbsFragment implements WeakHandler.HandlerCallback, SettingsActionHandler.ActionCallback,
		BaseAppData.AppHintListener{
	
	/**
	 * Option key sent by changeSyncToToutiao and the only msg.obj value SyncToToutiaoHandler
	 * reacts to, so both sides must use this same string.
	 */
	public static String SYNC_TO_TOUTIAO="sync_to_toutiao";
	/**
	 * Static redirect consulted by the PatchProxy.isSupport check at the top of most methods here;
	 * when it reports support, the call goes to accessDispatch and the method body is skipped.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	/** 启动时加载的设置数据的接口 */
	protected AppData appData;
	
	/** 设置界面处理动作的对象 */
	protected SettingsActionHandler settingsPresenter;
	
	/** 用于接收设置请求结果的 Handler */
	protected WeakHandler messageHandler = new WeakHandler(this);
	
	/** 同步到今日头条请求结果的回调，保持强引用直到结果返回 */
	private static SyncToToutiaoHandler syncToToutiaoCallback;
	
	/** loading效果 */
	protected LoadingDialog loadingDialog;
	
	/** Activity 对象 */
	Activity activity;
	
	/** 设置是否有修改 */
	protected boolean settingsChanged = false;
	
	protected boolean pendingFlag = false;
	
	/** 版本信息 */
	TextView releaseInfo;
	
	/** 控制 DEBUG log 的开关按钮 */
	Switch showDebugSwitcherCheckbox;
	
	/** 控制 sandbox 的开关按钮 */
	Switch showSandboxSwitcherCheckbox;
    
    /**控制http请求是否是https*/
    Switch httpsSwitcherCheckbox;
	
	/** 控制 Wifi 下直播开关 */
	Switch wifiLiveSwitcherCheckbox;
	
	/** 清除多少 M 的缓存文件 */
	protected TextView cacheSizeText;
	

	/**用户帐户管理*/
	protected AccountManager userManager;
	

	/** 控制自动播放GIF的开关按钮 */
	protected Switch autoPlayGifCheckbox;
	

	/** 控制自动播放视频的开关按钮 */
	protected Switch autoPlayVideoCheckbox;

	/** 控制自动更新的开关按钮 */
	protected Switch autoPositionCheckbox;
	
	/** 同步到今日头条开关 */
	protected Switch syncToToutiaoCheckbox;
	
	/** 同步到今日头条的布局 */
	protected View syncToToutiaoLayout;
	
	/** 同步到今日头条的红点提示 */
	protected View syncToToutiaoRedDot;

	/** 自动播放视频的布局 */
	protected View autoPlayVideoLayout;

    /** 发现新版本 */
    protected View versionNewLayout;

    /** 位置公开 */
	protected View locationPublishLayout;

	/** 控制位置分享数据的开关按钮 */
	protected Switch locationPublishCheckbox;

    /** 私信权限 */
	protected View allowPmPushLayout;
    /**
     * Row that opens the PM block screen; it gets a click listener only for a logged-in user and
     * is hidden otherwise, while updatePmPermissionText still writes its label on every resume.
     */
    protected View pmPermissionLayout;

	/** 允许私信推送的开关按钮 */
	protected Switch allowPmPushCheckbox;
	
	/** 钱包 */
	protected View walletLayout;
	

	/** 用户协议 */
	protected View userLicenseLayout;

    /** 控制夜间模式的开关按钮 */
	protected Switch nightModeCheckbox;

	/** 通知提示音开关 */
	private Switch notifySoundCheckbox;
	/** 通知开关 */
	protected Switch notifyCheckbox;

    // DEBUG 选项
	// ====================================================================================
	
	/** 私信权限文案 */
	protected TextView permissionUserText;

	/** OPEN/CLOSE: DEBUG 显示事件信息 */
	private View eventHost;
	/**
	 * Bound only when AppData reports debug enabled, so it stays null otherwise; saveEventHost
	 * checks for that before reading it.
	 */
	private EditText hostInput;
	private TextView hostOk;
	
	/** 清除新手引导 */
	private View resetAppGuide;
	
	/** debug js */
	private View debugJs;
	
	/**
	 * Debug-only row whose switch reads and writes WebOfflineManager directly instead of going
	 * through AppData and settingsChanged.
	 */
	private  View openWebOfflineLayout;
	private Switch openWebOfflineCheckbox;
	
	/** 调试开关布局 */
	private View showDebugSwitcherLayout;
	
	/** 调整app是否以sandbox模式启动 */
	private View showSandboxSwitcherLayout;
    
    /**控制http请求是否是https*/
	private View httpsSwitcherLayout;


	private View fantasySetting;
	private View fantasySetting2;
	/**
	 * Read by openTestItem, which expects a non-negative number typed here.
	 */
	private EditText fantasyInput;
	private View fantasyOk;
	private Switch fantasyDebugSwitch;

	int retryCount = 0;
	long lastClickTime = 0;
	boolean clickPending = false;
	
	/**
	 * Layout inflated by onCreateView; a subclass may return another layout, but it must still
	 * contain every view id that onCreateView looks up.
	 */
	public int layoutResId() {
		return R.layout.setting_fragment;
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		// appData must already be set here, which holds because onCreate runs before onCreateView
		// in the fragment lifecycle.
		if (PatchProxy.isSupport(new Object[]{inflater, parent, savedInstanceState}, this, changeQuickRedirect, false, 447, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)) {return (View) PatchProxy.accessDispatch(new Object[]{inflater, parent, savedInstanceState}, this, changeQuickRedirect, false, 447, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class},View.class);
		}
		userManager=AccountManager.getInstance();

		View parentView = inflater.inflate(layoutResId(), parent, false);
		
		TextView tvTitle = (TextView) parentView.findViewById(R.id.title);
		TextView rightText = (TextView) parentView.findViewById(R.id.right_text);
		tvTitle.setText(R.string.title_setting);
		rightText.setVisibility(View.GONE);
		
		// 点击 "返回" 按钮
		View backLayout = parentView.findViewById(R.id.back);
		backLayout.setOnClickListener(new CloseClickListener(this));
		
		/** START: 版本信息及其点击操作 **/
		releaseInfo=(TextView) parentView.findViewById(R.id.release_info);
		// Shows the same release string that buildDebugInfo puts on its first line.
		releaseInfo.setText(appData.getReleaseBuildString());

		releaseInfo.setOnClickListener(releaseClickListener);
		/** END **/
		
		/** START: 视频自动播放 **/
		autoPlayVideoLayout=parentView.findViewById(R.id.auto_play_video);
		autoPlayVideoLayout.setVisibility(View.VISIBLE);
		/** START: 版权信息及其点击操作 **/
		TextView appCopyRight = (TextView) parentView.findViewById(R.id.copyright);
		appCopyRight.setText(R.string.app_copyright);

		appCopyRight.setOnClickListener(copyrightClickListener);

		/** start: 清除缓存 */
		parentView.findViewById(R.id.clear).setOnClickListener(new ClearCacheClickListener(this));

		/** start: 意见反馈 */
		View issueLayout = parentView.findViewById(R.id.feedback);
		issueLayout.setOnClickListener(feedbackClickListener);
		
		/** start: 推荐给好友 */
		parentView.findViewById(R.id.friend_recommendation).setOnClickListener(new FriendRecommendClickListener(this));
		
		/** start: 升级 **/
		View updateLayout = parentView.findViewById(R.id.update);
		updateLayout.setOnClickListener(new CheckUpdateClickListener(this));
		/** start: 发现新版本小标识 */
		versionNewLayout = parentView.findViewById(R.id.version_new);
		
		// The current_version resource is a format string with one placeholder that receives the
		// app's version text.
		String version = appData.getAppContext().getVersion();
		String nowVersion = String.format(getString(R.string.current_version), version);
		((TextView) parentView.findViewById(R.id.current_version)).setText(nowVersion);
		
		/** START: 位置公开初始化 **/
		locationPublishLayout=parentView.findViewById(R.id.location_publish);
		locationPublishCheckbox = (Switch) parentView.findViewById(R.id.checkbox_location_publish);

		/** START: 允许PM推送开关初始化 **/
		allowPmPushLayout = parentView.findViewById(R.id.allow_pm_push);
		allowPmPushCheckbox = (Switch) parentView.findViewById(R.id.checkbox_allow_pm_push);
		
		/** START: 私信设置 */
		pmPermissionLayout = parentView.findViewById(R.id.pm_permission);
		permissionUserText = (TextView) parentView.findViewById(R.id.permission_user);
		
		/** START: 钱包*/
		walletLayout = parentView.findViewById(R.id.wallet_layout);
		
		// Account-bound rows get their state and listeners only when logged in; for a guest they
		// are hidden and their switches keep the layout's default state.
		if (userManager.isLogin()) {
			// 位置公开
			locationPublishCheckbox.setChecked(appData.isLocationPublic());
			locationPublishCheckbox.setOnCheckedChangeListener(new PushSwitchListener(this));
			// 允许使用PM
			allowPmPushCheckbox.setChecked(appData.isAllowPMPush());
			allowPmPushCheckbox.setOnCheckedChangeListener(new ChatPushSwitchListener(this));
			// Unlike the two switches above, this row only opens another screen;
			// updatePmPermissionText reflects the result when this fragment resumes.
			pmPermissionLayout.setOnClickListener(new PmBlockClickListener(this));
			
			walletLayout.setOnClickListener(new WalletClickListener(this));
		} else {
			locationPublishLayout.setVisibility(View.GONE);
			allowPmPushLayout.setVisibility(View.GONE);
			pmPermissionLayout.setVisibility(View.GONE);
			walletLayout.setVisibility(View.GONE);
		}
		
		/** START: gif是否自动播放 */
		autoPlayGifCheckbox = (Switch) parentView.findViewById(R.id.checkbox_auto_play_gif);
		autoPlayGifCheckbox.setChecked(appData.getAutoPlayGif());
		// The GIF, video and auto-refresh switches change only local settings: their listeners end
		// in the track methods, which set settingsChanged so onStop saves once.
		autoPlayGifCheckbox.setOnCheckedChangeListener(new FirstSwitchListener(this));
		// 视频是否自动播放
		autoPlayVideoCheckbox = (Switch) parentView.findViewById(R.id.checkbox_auto_play_video);
		autoPlayVideoCheckbox.setChecked(appData.getAutoPlayVideo());
		autoPlayVideoCheckbox.setOnCheckedChangeListener(new SecondSwitchListener(this));
		
		/** START: 自动刷新设置 */
		autoPositionCheckbox = (Switch) parentView.findViewById(R.id.checkbox_auto_position);
		autoPositionCheckbox.setChecked(appData.isAutoPosition());
		autoPositionCheckbox.setOnCheckedChangeListener(new ThirdSwitchListener(this));
		
		/** START: 同步到今日头条*/
		syncToToutiaoLayout=parentView.findViewById(R.id.sync_to_toutiao);
		// The row is hidden for guests, but the checkbox below is still filled, because
		// onDestroyView compares its state with AppData no matter who is logged in.
		syncToToutiaoLayout.setVisibility(userManager.isLogin()?View.VISIBLE:View.GONE);
		
		syncToToutiaoCheckbox = (Switch) syncToToutiaoLayout.findViewById(R.id.checkbox_sync_to_toutiao);
		syncToToutiaoRedDot = parentView.findViewById(R.id.sync_to_toutiao_red_dot);
		syncToToutiaoCheckbox.setChecked(appData.getSyncToToutiao());
		// The red dot shows until onDestroyView first runs with it visible, which hides it and
		// clears the notify flag in AppData.
		syncToToutiaoRedDot.setVisibility(appData.shouldShowSyncNotify()?View.VISIBLE:View.GONE);
		syncToToutiaoCheckbox.setOnCheckedChangeListener(new AgreementVisibilityListener(this));
		
		/** START: 用户协议 */
		userLicenseLayout=parentView.findViewById(R.id.user_license);
		userLicenseLayout.setOnClickListener(new UserAgreementClickListener(this));
		

		/** START: 夜间模式和日常模式 */
		nightModeCheckbox = (Switch) parentView.findViewById(R.id.checkbox_night_mode);
		
		// Night mode is read from ThemeConfig, not AppData, so refreshSettingViews does not
		// re-sync it on resume.
		nightModeCheckbox.setChecked(ThemeConfig.isNightModeToggled());
		nightModeCheckbox.setOnCheckedChangeListener(new NightModeListener(this));
		
        /**开关：是否播放提示音*/

        notifySoundCheckbox = (Switch) parentView.findViewById(R.id.checkbox_notify_sound);
        notifySoundCheckbox.setChecked(appData.isNotifySoundEnabled());
        notifySoundCheckbox.setOnCheckedChangeListener(new NotifySendListener(this));

		// 部分系统上隐藏提示音开关
		parentView.findViewById(R.id.notify_sound).setVisibility(
				(PushConfig.isNotifySoundManagedBySystem()
						|| PushConfig.isNotifyManagedBySystem()
						|| (PushConfig.isFloatWindowRestricted() && RomUtil
								.isRestrictedRomVersion())
						|| PushConfig.isNotifySettingsHidden()) ? View.GONE
						: View.VISIBLE);

		
		/** START: 设置消息中心是否推送 */
		notifyCheckbox = (Switch) parentView.findViewById(R.id.checkbox_notify);
		
		notifyCheckbox.setChecked(appData.getNotifyEnabled());
		notifyCheckbox.setOnCheckedChangeListener(new NotifyEnabledListener(this));
		
		// Rows hidden here keep their click listener, but it can no longer be reached;
		// refreshSettingViews also checks canManualUpdate before it shows the new-version badge.
		if (!appData.canManualUpdate() ) {
			updateLayout.setVisibility(View.GONE);
		}

		cacheSizeText = (TextView) parentView.findViewById(R.id.cache_size);
		
		parentView.findViewById(R.id.contact_us).setOnClickListener(new ContactUsClickListener(this));		

		// 控制 DEBUG 显示的布局都在这里初始化
		// -----------------------------------------------------------------------------------------
	    eventHost = parentView.findViewById(R.id.event_host);
	    resetAppGuide= parentView.findViewById(R.id.reset_app_guide);
	    debugJs = parentView.findViewById(R.id.debug_js);

	    fantasySetting = parentView.findViewById(R.id.fantasy_setting);
	    fantasySetting2 = parentView.findViewById(R.id.fantasy_setting_2);
	    fantasyInput = (EditText) parentView.findViewById(R.id.fantasy_input);
	    fantasyOk = parentView.findViewById(R.id.fantasy_ok);
	    fantasyDebugSwitch = (Switch) parentView.findViewById(R.id.fantasy_debug_switch);
		// In debug mode every debug row is made visible and wired. Otherwise only the event host,
		// guide reset and JS rows are hidden explicitly, and hostInput is never bound.
		if (appData.isDebugEnable()) {
	    	hostInput = (EditText) parentView.findViewById(R.id.host_input);
	    	eventHost.setVisibility(View.VISIBLE);
	    	hostInput.setText(appData.getEventSenderHost());
	    	hostInput.setOnEditorActionListener(new EditorActionListener(this));
	    	hostOk = (TextView) parentView.findViewById(R.id.host_ok);
	    	hostOk.setOnClickListener(new SubmitClickListener(this));
	    	resetAppGuide.setOnClickListener(new ResetGuideListener(this));
	    	debugJs.setVisibility(View.VISIBLE);
	    	debugJs.setOnClickListener(new DebugJsDemoClickListener(this));

			fantasySetting.setVisibility(View.VISIBLE);
			fantasySetting2.setVisibility(View.VISIBLE);
	    	fantasyInput.setOnEditorActionListener(new EditorActionListener2(this));
	    	fantasyOk.setOnClickListener(new SettingsClickListener(this));
	    	fantasyDebugSwitch.setOnCheckedChangeListener(new FeatureToggleListener(this));
    	} else {
    		eventHost.setVisibility(View.GONE);
    		resetAppGuide.setVisibility(View.GONE);
    		debugJs.setVisibility(View.GONE);
    	}

		// When no LiveService is registered, this whole block is skipped: the four live-related
		// switches and three layout fields stay null, and the debug rows keep their layout default
		// visibility.
		LiveService liveService = ServiceLocator.getService(LiveService.class);
		if(null != liveService){

		    // 调试开关
		    showDebugSwitcherCheckbox = (Switch) parentView.findViewById(R.id.checkbox_show_debug_switcher);
		    // Each switch is seeded from a different LiveService state query (isLive, isReady,
		    // isEnded, isError) and gets a listener that holds the same service.
		    showDebugSwitcherCheckbox.setChecked(liveService.isLive());
		    showDebugSwitcherCheckbox.setOnCheckedChangeListener(new LiveToggleListener(this, liveService));
		    
		    // 用于控制是否将域名设置为 sandbox
		    showSandboxSwitcherCheckbox = (Switch) parentView.findViewById(R.id.checkbox_show_sandbox_switcher);
		    showSandboxSwitcherCheckbox.setChecked(liveService.isReady());
		    showSandboxSwitcherCheckbox.setOnCheckedChangeListener(new SandboxToggleListener(this, liveService));

		    // 用于控制域名是否使用https
		    httpsSwitcherCheckbox = (Switch) parentView.findViewById(R.id.checkbox_https_switcher);
		    httpsSwitcherCheckbox.setChecked(liveService.isEnded());
		    httpsSwitcherCheckbox.setOnCheckedChangeListener(new VisibilityToggleListener(this, liveService));
		    
		    // Wifi 下播放直播开关
		    View wifiLiveSwitcherLayout = parentView.findViewById(R.id.wifi_live_switcher);
		    wifiLiveSwitcherCheckbox = (Switch) parentView.findViewById(R.id.checkbox_wifi_live_switcher);
		    // The Wi-Fi live row appears only when CategoryManager reports a plugin category;
		    // otherwise its switch is neither filled nor given a listener.
		    if (CategoryManager.getInstance(getActivity()).hasPluginCategory()) {
		        wifiLiveSwitcherLayout.setVisibility(View.VISIBLE);
		        wifiLiveSwitcherCheckbox.setChecked(liveService.isError());
		        wifiLiveSwitcherCheckbox.setOnCheckedChangeListener(new NoWifiToggleListener(this, liveService));
		    } else {
		        wifiLiveSwitcherLayout.setVisibility(View.GONE);
		    }
    
		    // 更多_设置页_debug_layout 
		    showDebugSwitcherLayout=parentView.findViewById(R.id.show_debug_switcher);
		    showSandboxSwitcherLayout = parentView.findViewById(R.id.show_sandbox_switcher);
		    httpsSwitcherLayout = parentView.findViewById(R.id.https_switcher);
		    
	    	showDebugSwitcherLayout.setVisibility(appData.isDebugEnable()
				? View.VISIBLE
				: View.GONE);
	    	showSandboxSwitcherLayout.setVisibility(appData.isDebugEnable()
				? View.VISIBLE
				: View.GONE);
		    httpsSwitcherLayout.setVisibility(appData.isDebugEnable()
				? View.VISIBLE
				: View.GONE);
		}
		openWebOfflineLayout = parentView.findViewById(R.id.open_web_offline_layout);
		openWebOfflineCheckbox = (Switch) parentView.findViewById(R.id.switcher_open_web_offline);
		// nothing else starts the offline manager, whose switch is read here (idempotent)
		WebOfflineManager.getInstance().initOffline(getActivity().getApplicationContext());
		openWebOfflineCheckbox.setChecked(WebOfflineManager.getInstance().isOfflineSwitchOn());
		// The toggle is written straight to WebOfflineManager and does not set settingsChanged, so
		// onStop has nothing to save for it.
		openWebOfflineCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (PatchProxy.isSupport(new Object[]{buttonView, new Byte(isChecked?(byte)1:(byte)0)}, this, changeQuickRedirect, false, 442, new Class[]{CompoundButton.class, boolean.class}, void.class)) {
					PatchProxy.accessDispatch(new Object[]{buttonView, new Byte(isChecked?(byte)1:(byte)0)}, this, changeQuickRedirect, false, 442, new Class[]{CompoundButton.class, boolean.class}, void.class);
					return;
				}
				WebOfflineManager.getInstance().setOfflineEnabled(isChecked);
			}
		});
		// The switch is filled and wired even when debug is off; only its row's visibility depends
		// on the debug flag.
		openWebOfflineLayout.setVisibility(
				appData.isDebugEnable() ? View.VISIBLE : View.GONE);
		// -----------------------------------------------------------------------------------------

		return parentView;
	}

	/**
	 * 获取当前版本的信息
	 */
	final String buildDebugInfo() {
		if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, 448, new Class[]{}, String.class)) {return (String) PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false, 448, new Class[]{},String.class);
		}
        // Returns null rather than a partial text when AppData or its release string is missing,
        // so callers must handle null.
        if (appData == null || appData.getReleaseBuildString() == null) {
            return null;
        }
        
        IVideoPlayControlService mTimorPlayControlService = ServiceLocator.getService(IVideoPlayControlService.class);
		// Builds one newline-separated block, for example a release line, then "uid: …",
		// "device_id: …", manifest, API and update version lines, and finally the player version.
		String tempClick = appData.getReleaseBuildString() + "\nuid: "+AccountManager.getInstance().getUserId();
		tempClick += "\ndevice_id: "+ EventTracker.getInstance().getDeviceId();
        tempClick += "\nmanifest_version: " + appData.getAppContext().getManifestVersionCode();
        tempClick += "\napi_version: " + appData.getAppContext().getApiVersion();

		tempClick += "\nupdate_version: " + appData.getAppContext().getUpdateVersionCode();
		
		// 播放器版本
		if (mTimorPlayControlService != null) {
			tempClick += "\nttplayers_version: " + mTimorPlayControlService.getTTPlayerVersion();
		}
		return tempClick;
		
	}
	
	final void openTestItem(){
		if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, 449, new Class[]{}, void.class)) {
			PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false, 449, new Class[]{}, void.class);
			return;
		}


		// Parses the typed id and opens it through FantasyService. For example, "42" opens id 42,
		// "0" opens id 0, and "abc" or "-3" return early.
		String content = fantasyInput.getEditableText().toString();
		if (TextUtils.isEmpty(content)) {
			return;
		}
		long fantasyId = -1;
		try {
			// A parse failure leaves fantasyId at -1, so the guard below handles bad text and
			// negative numbers the same way.
			fantasyId = Long.valueOf(content);
		} catch (NumberFormatException ignored){
		}
		if (fantasyId <= -1 ) {
			return;
		}
		// If the router has no FantasyService, the valid id is dropped without any message.
		FantasyService service = ModuleRouter.getInstance().getService(FantasyService.class);
		if (service != null) {
			service.openFantasy(getContext(), fantasyId,"test");
		}
	}

	/**
	 * These listener fields are created during construction with a reference to this fragment and
	 * are attached to views in onCreateView.
	 */
	private final View.OnClickListener feedbackClickListener = new FeedbackClickListener(this);

	private View.OnClickListener copyrightClickListener = new DebugUnlockListener(this);

	// 点击版本信息
	private View.OnClickListener releaseClickListener = new PluginEntryClickListener(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 450, new Class[]{Bundle.class}, void.class)) {
			PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 450, new Class[]{Bundle.class}, void.class);
			return;
		}
		super.onCreate(savedInstanceState);
		// Sets the AppData singleton before onCreateView, which reads it right away to fill every
		// switch.
		appData = AppData.inst();
		
	}
	

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 451, new Class[]{Bundle.class}, void.class)) {
			PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 451, new Class[]{Bundle.class}, void.class);
			return;
		}
		super.onActivityCreated(savedInstanceState);
		// activity is assigned only here, after onCreateView has run, so showLoading and the
		// toasts that use it work only once this step is done.
		activity = getActivity();
		// The action handler gets this fragment as both ActionCallback and the second argument, so
		// onRefresh and onCacheCleared report back here.
		settingsPresenter = new SettingsActionHandler(activity, this, this);
	}

	@Override
	public void onResume() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 452, new Class[0], void.class)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 452, new Class[0], void.class);
			return;
		}
		super.onResume();
		// Runs on every resume so the switches, cache size and PM label reflect changes made on
		// other screens.
		refreshSettingViews();
		updateCacheSize(false);
		updatePmPermissionText();

	}
	
	@Override
	public void onStop() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 453, new Class[0], void.class)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 453, new Class[0], void.class);
			return;
		}
		super.onStop();
		// Flushes local toggle changes each time the screen stops, not only when it is destroyed.
		saveSettingsIfChanged();
	}
	
	private void updatePmPermissionText(){
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 454, new Class[0], void.class)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 454, new Class[0], void.class);
			return;
		}
	    // PM receive type 1 shows the followed-only label; any other value, including 0 or an
	    // unknown code, shows the allow-all label.
	    int pmPermissionCODE = appData.getPMReceiveType();
		String pmPermissionText;
		switch (pmPermissionCODE){
		    case 1:
			   pmPermissionText = getString(R.string.pm_allow_following);
			break;
		    default:
	           pmPermissionText = getString(R.string.pm_allow_all);
			break;
		}

		permissionUserText.setText(pmPermissionText);
	}
	
	/**
	 * 将位置公开信息发送到服务器
	 *  
	 * @param locationPublic 传入的位置公开信息
	 */
	final void sendLocationSetting(boolean locationPublic) {
		if (PatchProxy.isSupport(new Object[]{new Byte(locationPublic?(byte)1:(byte)0)}, this, changeQuickRedirect, false, 455, new Class[]{boolean.class}, void.class)) {
			PatchProxy.accessDispatch(new Object[]{new Byte(locationPublic?(byte)1:(byte)0)}, this, changeQuickRedirect, false, 455, new Class[]{boolean.class}, void.class);
			return;
		}
		// The server option value is the literal text "true" or "false", not a JSON boolean.
		String optionValue = locationPublic ? "true" : "false";
		
		// Adds up to three coordinate pairs (plain, bd_ and am_), each only if the checker has
		// that fix, so the extras may be an empty object.
		JSONObject extraJson = new JSONObject();
		try {
			EssayStateChecker location = new EssayStateChecker();
			if (location.hasLocation()) {
				extraJson.put("longitude", location.longitude);
				extraJson.put("latitude", location.latitude);
			}

			if (location.hasBdLocation()) {
				extraJson.put("bd_longitude", location.bdLongitude);
				extraJson.put("bd_latitude", location.bdLatitude);
			}

			if (location.hasAmLocation()) {
				extraJson.put("am_longitude", location.amLongitude);
				extraJson.put("am_latitude", location.amLatitude);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// handleMsg routes the result by the option name carried in msg.obj, so
		// "location_visibility" here must match the string tested there.
		UpdateSettingTask settingTask = new UpdateSettingTask(
				"location_visibility", optionValue,
				extraJson, messageHandler);
		settingTask.start();
		// The dialog is shown after the task starts; handleMsg hides it on either result code.
		showLoading();
	}

	/**
	 * 将允许 PM 推送信息发送到服务器
	 *  
	 * @param allowPush 传入的允许推送信息
	 */
	final void sendAllowPushSetting(boolean allowPush) {
		if (PatchProxy.isSupport(new Object[]{new Byte(allowPush?(byte)1:(byte)0)}, this, changeQuickRedirect, false, 456, new Class[]{boolean.class}, void.class)) {
			PatchProxy.accessDispatch(new Object[]{new Byte(allowPush?(byte)1:(byte)0)}, this, changeQuickRedirect, false, 456, new Class[]{boolean.class}, void.class);
			return;
		}
		String optionValue = allowPush ? "true" : "false";
				
		// Same flow as the location request but with no extras; the reply is matched in handleMsg
		// by "allow_push".
		UpdateSettingTask settingTask = new UpdateSettingTask(
				                "allow_push", optionValue,
				                null, messageHandler);
		settingTask.start();
		showLoading();		
	}
	
    /**
     * 显示服务器修改设置中的状态
     */
	private void showLoading() {
		if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, 457, new Class[]{}, void.class)) {
			PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false, 457, new Class[]{}, void.class);
			return;
		}
		// The dialog is created once with the activity and reused for later requests; it needs
		// activity to be set, which happens in onActivityCreated.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(activity);
			loadingDialog.setMessage(getString(R.string.handle_seting));
		}
		// Any exception from show is swallowed, so the request goes on without a visible dialog.
		try {
			loadingDialog.show();
		} catch (Exception e) {}
	}


	/**
	 * 更新缓存大小
	 * @param alreadyCleared 是否已清除
	 */
	private void updateCacheSize(boolean alreadyCleared) {
		if (PatchProxy.isSupport(new Object[]{new Byte(alreadyCleared?(byte)1:(byte)0)}, this, changeQuickRedirect, false, 458, new Class[]{boolean.class}, void.class)) {
			PatchProxy.accessDispatch(new Object[]{new Byte(alreadyCleared?(byte)1:(byte)0)}, this, changeQuickRedirect, false, 458, new Class[]{boolean.class}, void.class);
			return;
		}
		FragmentActivity context = getActivity();
		if (cacheSizeText == null || context == null) {
			return;
		}
		// After a clear, the label is set to zero directly instead of measuring the cache again.
		if (alreadyCleared) {
			cacheSizeText.setText("0.0M");
			return;
		}

		// Adds the image cache size from ImageCacheManager to the pipeline's main file cache size,
		// both taken as bytes.
		long cacheSize = new ImageCacheManager(context).getCacheSize()
				+ ImagePipelineFactory.getInstance().getMainFileCache().getSize();
		DecimalFormat df = new DecimalFormat("0.0");
		// The first division is integer division, so partial kilobytes are dropped. For example,
		// 3670016 bytes becomes 3584, then 3.5, and the label reads "3.5M".
		cacheSizeText.setText(df.format(((cacheSize / 1024) / 1024d)) + "M");
	}

	/** 如有必要则保存设置项 */
	void saveSettingsIfChanged() {
		if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, 459, new Class[]{}, void.class)) {
			PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false, 459, new Class[]{}, void.class);
			return;
		}
		if (!settingsChanged) {
			return;
		}

		// The flag is cleared before the appData check, so a change is flushed at most once even
		// if appData is null.
		settingsChanged = false;
		if (appData == null) {
			return;
		}
		// Order is send, persist to the activity, then notify listeners, so listeners see the
		// saved values.
		appData.trySendUserSettings();
		persistSettings();
		appData.notifySettingListeners();
	}

	public void persistSettings() {
		if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, 460, new Class[]{}, void.class)) {
			PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false, 460, new Class[]{}, void.class);
			return;
		}
		// Needs an attached activity as the save context; it is called from onStop,
		// saveSettingsIfChanged and saveEventHost.
		appData.saveData(getActivity());
	}

	/**
	 * 刷新各个设置项的状态
	 */
	void refreshSettingViews() {
		if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, 461, new Class[]{}, void.class)) {
			PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false, 461, new Class[]{}, void.class);
			return;
		}
		// Skips work when the fragment's views are not valid, since the switch fields would be
		// unusable.
		if (!isViewValid()) {
			return;
		}
		
		// Only the auto-refresh and GIF switches are re-read from AppData here; the video, sync
		// and notify switches keep their onCreateView state.
		autoPositionCheckbox.setChecked(appData.isAutoPosition());
		autoPlayGifCheckbox.setChecked(appData.getAutoPlayGif());
		UpdateService service = ServiceLocator.getService(UpdateService.class);
		if (service != null) {
			// The new-version badge needs both a forced update from UpdateService and manual
			// updates being allowed. If no UpdateService is registered, the badge keeps its
			// earlier visibility.
			if (service.isForceUpdate() && appData.canManualUpdate()) {
				versionNewLayout.setVisibility(View.VISIBLE);
			} else {
				versionNewLayout.setVisibility(View.GONE);
			}
		}
		
	}


	/**
	 * gif自动播放设置打点
	 */
	void trackGifAutoPlay(boolean isChecked) {
		if (PatchProxy.isSupport(new Object[]{new Byte(isChecked?(byte)1:(byte)0)}, this, changeQuickRedirect, false, 462, new Class[]{boolean.class}, void.class)) {
			PatchProxy.accessDispatch(new Object[]{new Byte(isChecked?(byte)1:(byte)0)}, this, changeQuickRedirect, false, 462, new Class[]{boolean.class}, void.class);
			return;
		}
		// Logs the event, marks settingsChanged and writes the value to AppData at once; the
		// server send is left to saveSettingsIfChanged.
		EventTracker.getInstance().onEvent(getActivity(), "more_tab",
				isChecked ? "gif_auto_play_switcher_on" : "gif_auto_play_switcher_off");
		settingsChanged = true;
		appData.saveAutoPlayGif(isChecked);
	}

	/**
	 * 视频播放自动播放设置打点
	 */
	void trackAutoPlayVideo(boolean isChecked) {
		if (PatchProxy.isSupport(new Object[]{new Byte(isChecked?(byte)1:(byte)0)}, this, changeQuickRedirect, false, 463, new Class[]{boolean.class}, void.class)) {
			PatchProxy.accessDispatch(new Object[]{new Byte(isChecked?(byte)1:(byte)0)}, this, changeQuickRedirect, false, 463, new Class[]{boolean.class}, void.class);
			return;
		}
		EventTracker.getInstance().onEvent(getActivity(), "more_tab",
				isChecked ? "auto_play_video_on" : "auto_play_video_off");
		settingsChanged = true;
		appData.saveAutoPlayVideo(isChecked);
		// Unlike the GIF toggle, this also records that auto-play was clicked in AppData.
		appData.setAutoPlayClicked();
	}

	/**
	 * 自动刷新设置打点
	 */
	void trackAutoPosition(boolean isChecked) {
		if (PatchProxy.isSupport(new Object[]{new Byte(isChecked?(byte)1:(byte)0)}, this, changeQuickRedirect, false, 464, new Class[]{boolean.class}, void.class)) {
			PatchProxy.accessDispatch(new Object[]{new Byte(isChecked?(byte)1:(byte)0)}, this, changeQuickRedirect, false, 464, new Class[]{boolean.class}, void.class);
			return;
		}
		EventTracker.getInstance().onEvent(getActivity(), "more_tab", isChecked ? "auto_refresh_on" : "auto_refresh_off");
		settingsChanged = true;
		appData.setAutoPosition(isChecked);
	}
	
	
	@Override
	public void onRefresh() {
		if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, 465, new Class[]{}, void.class)) {
			PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false, 465, new Class[]{}, void.class);
			return;
		}
		if (!isViewValid()) {
			return;
		}
		refreshSettingViews();
	}

	@Override
	public void onActionDone() {

	}

	@Override
	public void onCacheCleared() {
		if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, 466, new Class[]{}, void.class)) {
			PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false, 466, new Class[]{}, void.class);
			return;
		}
		// The label is reset to zero before the video cache is cleared, so the shown size does not
		// wait for the background thread.
		ToastHelper.showToast(activity, R.string.toast_finish_clear);
		updateCacheSize(true);
		// 在后台线程中清除视频缓存文件
		new ThreadPlus() {

			@Override
			public void run() {
				if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 488, new Class[0], void.class)) {
					PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 488, new Class[0], void.class);
					return;
				}
				IVideoPreloadService videoCacheService = ServiceLocator.getService(IVideoPreloadService.class);
				if (videoCacheService != null) {
					videoCacheService.clearCacheFile();
				}
			}
		}.start();
	}

	@Override
	public void handleMsg(Message msg) {
		if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 467, new Class[]{Message.class}, void.class)) {
			PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 467, new Class[]{Message.class}, void.class);
			return;
		}
		boolean success = false;
		// 7004 sets success and falls through to 7005's break, so both codes share the code below.
		// Any other code returns before the dialog is hidden.
		switch (msg.what) {
		case 7004: // 修改成功
			success = true;
		case 7005: // 修改失败
			break;
		default:
			return;
		}
		if (loadingDialog != null) {
			loadingDialog.hide();
		}
		// msg.obj carries the option name that was sent; names other than the two checked here
		// only hide the dialog.
		String option = (String) msg.obj;
		if ("location_visibility".equals(option)) {
			if (success) {
				// On success the switch state becomes the stored value. On failure the switch is
				// reset from the unchanged AppData value and an error message is shown.
				appData.setLocationPublic(locationPublishCheckbox.isChecked());
			} else {
				boolean isLocationPublic = appData.isLocationPublic();
				locationPublishCheckbox.setChecked(isLocationPublic);
				ToastHelper.showMessage(activity, R.string.handle_falid);
			}
		} else if ("allow_push".equals(option)) {
			if (success) {
				appData.setPMPushPermission(allowPmPushCheckbox.isChecked());
			} else {
				boolean allowPush = appData.isAllowPMPush();
				allowPmPushCheckbox.setChecked(allowPush);
				ToastHelper.showMessage(activity, R.string.handle_falid);
			}
		}

	}

    /**
	* 修改是否同步数据到今日头条
	 */
	public static void changeSyncToToutiao(boolean isSyncToToutiao,WeakHandler handler){
		if (PatchProxy.isSupport(new Object[]{new Byte(isSyncToToutiao?(byte)1:(byte)0), handler}, null, changeQuickRedirect, true, 468, new Class[]{boolean.class, WeakHandler.class}, void.class)) {
			PatchProxy.accessDispatch(new Object[]{new Byte(isSyncToToutiao?(byte)1:(byte)0), handler}, null, changeQuickRedirect, true, 468, new Class[]{boolean.class, WeakHandler.class}, void.class);
			return;
		}
		 AppData appData=AppData.inst();
		 boolean toutiaoState=appData.getSyncToToutiao();
		 // Nothing is sent when the requested state already matches AppData. Otherwise the task
		 // starts and AppData is updated at once, before the server answers.
		 if(toutiaoState !=isSyncToToutiao) {
			 if (isSyncToToutiao) {
				 new UpdateSettingTask(SYNC_TO_TOUTIAO,"true",null,handler).start();
			 }else {
				 new UpdateSettingTask(SYNC_TO_TOUTIAO,"false",null,handler).start();
			 }
			 appData.setSyncToToutiao(isSyncToToutiao);
		 }
	}
	
	@Override
	public void onDestroyView() {
		if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, 469, new Class[]{}, void.class)) {
			PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false, 469, new Class[]{}, void.class);
			return;
		}
		super.onDestroyView();
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}

		// The switch change is applied only here, when the view is torn down, by comparing the
		// final switch state with AppData.
		boolean sync=syncToToutiaoCheckbox.isChecked();

		if(appData.getSyncToToutiao()!=sync){
			// The callback is static and created once; it keeps the first activity's application
			// context and stays strongly held so the weak handler can still deliver after this
			// fragment is gone.
			if (syncToToutiaoCallback == null) {
				syncToToutiaoCallback = new SyncToToutiaoHandler(activity);
			}
			changeSyncToToutiao(sync,new WeakHandler(syncToToutiaoCallback));
			// 统计
			if (sync) {
				EventTracker.getInstance().onEvent(activity,"more_tab","move_to_other_app_on");
			}else {
				EventTracker.getInstance().onEvent(activity,"more_tab","move_to_other_app_off");
			}
		}
		// Seeing the screen once is enough: a visible red dot is hidden and the notify flag in
		// AppData is turned off, so later screens do not show it.
		if(syncToToutiaoRedDot.getVisibility()==View.VISIBLE){
			syncToToutiaoRedDot.setVisibility(View.GONE);
			appData.setShouldShowAgreementNotify(false);
		}
	}
	
	

	/**
	 * 保存调试用的事件发送地址
	 */
	final void saveEventHost() {
		if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, 470, new Class[]{}, void.class)) {
			PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false, 470, new Class[]{}, void.class);
			return;
		}
		FragmentActivity context = getActivity();
		if (hostInput != null) {
			String text = hostInput.getEditableText().toString().trim();
			// 验证输入及保存
			Pattern pattern = Pattern.compile("^\\s*(.*?):(\\d+)\\s*$");
			if (pattern.matcher(text).matches()) {
				appData.setEventSenderHost(text);
				ToastHelper.showMessage(context, R.string.event_host_success);
			} else if (TextUtils.isEmpty(text)) {
				appData.setEventSenderHost("");
				ToastHelper.showMessage(context, R.string.event_host_close);
			} else {
				ToastHelper.showMessage(context, R.string.event_host_error);
			}
			// Settings are persisted in all three branches, including the error case where nothing
			// new was set.
			persistSettings();
		}
	}

	/*处理同步到今日头条请求的结果*/
	public static class SyncToToutiaoHandler implements  WeakHandler.HandlerCallback{
		public static ChangeQuickRedirect changeQuickRedirect;
		/**
		 * Holds only the application context, or null if constructed with null, so the static
		 * holder in the fragment keeps no activity alive.
		 */
		private Context appContext;

		public SyncToToutiaoHandler(Context context){
			if(context !=null){
				this.appContext=context.getApplicationContext();
			}
		}
		@Override
		public void handleMsg(Message msg) {
			if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 478, new Class[]{Message.class}, void.class)) {
				PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 478, new Class[]{Message.class}, void.class);
				return;
			}

			// Reacts only to replies whose msg.obj equals SYNC_TO_TOUTIAO. A 7004 reply shows
			// nothing, and any other code besides 7005 is ignored.
			if(msg.obj instanceof  String && msg.obj.equals(SYNC_TO_TOUTIAO)) {
				switch (msg.what) {
					case 7004:
						break; //成功不提示
					case 7005:
						ToastHelper.showApplicationToast(appContext, R.string.handle_falid );
						// On failure, stores the negation of whether msg.arg1 equals 1 as the sync
						// setting in AppData: an arg1 of 1 stores false, and any other arg1 stores
						// true.
						AppData.inst().setSyncToToutiao(!(msg.arg1==1));
						break;
					default:
				}
			}

		}
	}
	
}
