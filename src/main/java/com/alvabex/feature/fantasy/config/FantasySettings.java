/*
 * Defines the feature's persisted settings as one lazily created SettingsStore named
 * "fantasy_setting". defineSettings builds each setting with its key and default value and keeps
 * it in a public or private field, either registering it directly or adding it to a SettingGroup
 * that is registered too. Callers read and update values through those fields. applyJson feeds
 * only the server's "hproject_settings" object to the base class and then notifies
 * LocalPushService. The domain, countdown and frontier getters turn raw stored values into
 * ready-to-use forms.
 */
package com.alvabex.feature.fantasy.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.alvabex.feature.fantasy.feature.push.LocalPushService;
import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.storage.prefs.SettingsStore;
import com.alvabex.storage.prefs.setting.BooleanSetting;
import com.alvabex.storage.prefs.setting.IntSetting;
import com.alvabex.storage.prefs.setting.LongSetting;
import com.alvabex.storage.prefs.setting.Setting;
import com.alvabex.storage.prefs.setting.SettingGroup;
import com.alvabex.storage.prefs.setting.StringSetSetting;
import com.alvabex.storage.prefs.setting.StringSetting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FantasySettings extends SettingsStore {

    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * built instance; it holds the application context from FantasyHost.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile FantasySettings sInstance;

    /**
     * Every setting field in this class, in this block and in the block at the bottom, stays null
     * until defineSettings assigns it, and each one is assigned there exactly once.
     */
    public IntSetting useImageTextShare;
    public StringSetting shareImageTextUrl;
    public StringSetting shareImageTextWinUrl;
    public StringSetting shareImageTextString;
    public StringSetting shareImageTextWinString;

    public StringSetting notStartLoginBtnText;
    public StringSetting countDownLoginBtnText;
    public StringSetting livingLoginBtnText;
    public StringSetting screenshotBanner;

    /**
     * chestOn defaults to 1 and chestDelay to 3.
     */
    public IntSetting chestOn;
    public IntSetting chestDelay;

    /// 新版登录弹框
    public StringSetting newSimpleLoginTitleText;
    public StringSetting newSimpleLoginDescText;
    public StringSetting newSimpleLoginBackDescText;
    /**
     * Long id, default 0, stored with the flag argument false like the other local-state values
     * such as lastExitActivity.
     */
    public LongSetting lastActivityIdForLogin;


    /* 设置登录弹框的弹出规则*/
    public IntSetting enterAbstractPage;
    /**
     * These four live in the login pop-up group rather than being registered one by one; only
     * enterLivePage defaults to 1, the rest to 0.
     */
    public IntSetting exitAbstractPage;
    public IntSetting enterLivePage;
    public IntSetting exitLivePage;

    /**
     * Members of the share_settings group; each default repeats the key's suffix, so
     * shareSettingsLive defaults to "live".
     */
    public StringSetting shareSettingsForeshow;
    public StringSetting shareSettingsForshowRelive;
    public StringSetting shareSettingsLiveReliveBody;
    public StringSetting shareSettingsLiveReliveHeader;
    public StringSetting shareSettingsLive;
    public IntSetting hasShowLifeTip;

    public IntSetting useLoginGetLiveCard;
    public IntSetting isBonusShow;
    public IntSetting enableTeamScreenShare;

    /**
     * Holds "id,answer" text written by saveTeamInfo; empty until that is called.
     */
    public StringSetting teamInfo;
    public StringSetting teamBattleJoin;
    public BooleanSetting useNewPostAnswer;
    public BooleanSetting useNewPostAnswerNewThread;
    public StringSetting teamWinShareButton;

    public IntSetting reportRetryCount;
    public IntSetting reportTimeout;
    public IntSetting reportEnabled;
    public IntSetting disableCommentOnShowQuestion;

    public IntSetting showFrontierDebugView;

    /**
     * The first call builds the store with FantasyHost's application and merge disabled. The
     * second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static FantasySettings getInstance() {
        if (sInstance == null) {
            synchronized (FantasySettings.class) {
                if (sInstance == null) {
                    sInstance = new FantasySettings(FantasyHost.getApplication(), false);
                }
            }
        }
        return sInstance;
    }

    /**
     * Private, so getInstance is the only way to obtain the store.
     */
    private FantasySettings(Context context, boolean merge) {
        super(context, "fantasy_setting", merge);
    }

    @Override
    protected void defineSettings() {
        hasShowLifeTip = register(new IntSetting(
                "has_show_life_tip", 0, false, 2));
        updateAlreadyApply = register(new StringSetting(
                "update_already_apply", "", false, 3));
        updateAlreadyPlay = register(new StringSetting(
                "update_already_play", "", false, 3));
        updateAlreadyUseInvite = register(new StringSetting(
                "update_already_use_invite", "", false, 3));
        update2InviteCode = register(new StringSetting(
                "update2_invite_code", "", false, 3));
        useTestLiveSource = register(new IntSetting(
                "use_test_live_source", 0, false, 2));
        forceShowFantasyEntry = register(new IntSetting(
                "force_show_fantasy_entry", 0, false, 2));
        enableConfigActivityId = register(new IntSetting(
                "enable_config_activity_id", 0, false, 2));
        useTestEnvironment = register(new IntSetting(
                "use_test_environment", 0, false, 2));
        // This key has a dotted prefix unlike its neighbours and must be kept exactly as written
        // to match the same stored entry.
        toastWhenHeartBeatFromPull = register(new IntSetting(
                "com.alvabex.fantasy_ToastWhenHeartBeatFromPull", 0, false, 4));

        hasRequestIndex = register(new IntSetting(
                "has_request_index", 0, false, 4));

        reliveTaskShareArray = register(new StringSetting(
                "user_relive_task_share_array","",false,3));
        /* 上次用户退出时的activity id*/
        lastExitActivity = register(new LongSetting(
                "last_exit_activity",0,false,3));
        useLoginGetLiveCard = register(new IntSetting(
                "use_login_get_live_card", 0, false, 8));
        showFrontierDebugView = register(new IntSetting(
                "show_frontier_debug_view", 0, false, 4));

        //总开关，默认需要打开
        enable = register(new BooleanSetting(
                "enable", true, true, 4));
        enable.withOrder(1);

        //上报粒度，默认开启
        reportTrace = register(new BooleanSetting(
                "report_trace", true, true, 1));
        // Production hosts; they are private, and getApiDomain, getShareDomain, getCdnDomain and
        // getFrontierUrls choose between them and the test hosts below.
        apiDomain = register(new StringSetting(
                "api_domain", "main.example", true, 4));
        enableFrontier = register(new BooleanSetting(
                "enable_frontier", true, true, 4));
        frontierDomain = register(new StringSetting(
                "frontier_domain", "socket.example", true, 4));
        shareDomain = register(new StringSetting(
                "share_domain", "main.example", true, 4));
        cdnDomain = register(new StringSetting(
                "cdn_domain", "cache.example", true, 4));

        // Test hosts, used instead of the production ones only while useTestEnvironment is
        // positive.
        apiDomainsTest = register(new StringSetting(
                "api_domains_test", "staging.example", true, 2));
        frontierDomainsTest = register(new StringSetting(
                "frontier_domains_test", "socket.example", true, 2));
        shareDomainsTest = register(new StringSetting(
                "share_domains_test", "staging.example", true, 2));
        cdnDomainsTest = register(new StringSetting(
                "cdn_domains_test", "staging.example", true, 2));

        // Default is null rather than an empty set, so a reader may see null before any server
        // value arrives.
        instructionText = register(new StringSetSetting(
                "instruction_text", null, true, 2));
        // Private with a default of 15 * 60 = 900; reads go through getCountDownTime, which clamps
        // the value.
        countDownTime = register(new LongSetting(
                "count_down_time", 15 * 60L, true, 2));
        liveePlayerHurryType = register(new IntSetting(
                "live_player_hurry_type", 0, true, 5));
        liveePlayerHurryType.withOrder(1);
        // Defaults to false.
        shouldNotRequestInit = register(new BooleanSetting(
                "should_not_request_init", false, true, 1));
        enableGetResurrectCardWeb = register(new IntSetting(
                "enable_getResurrectCardWeb", 0, true, 1));
        leaveLiveRoomBeforeQuestionText = register(new StringSetting(
                "leave_live_room_before_question_text", "", true, 2));

        useImageTextShare = register(new IntSetting("use_image_text_share", 0, false, 8));
        watchTipText = register(new StringSetting(
                "watch_tip_text", "", true, 3));

        // The three login button texts share the same default text.
        notStartLoginBtnText = register(new StringSetting(
                "fantasy_not_start_login_btn_text", "登录赢钱", true, 6));

        countDownLoginBtnText = register(new StringSetting(
                "fantasy_count_down_login_btn_text", "登录赢钱", true, 6));

        livingLoginBtnText = register(new StringSetting(
                "fantasy_living_login_btn_text", "登录赢钱", true, 6));

        //上次登录弹窗的activityid
        lastActivityIdForLogin = register(new LongSetting(
                "last_activity_id_for_login", 0, false,
                8));

        // The title, description and back description texts of the newer login dialog, each with a
        // built-in default.
        newSimpleLoginTitleText = register(new StringSetting(
                "new_simple_login_title_text", "登录才能赢钱", true,
                8));
        newSimpleLoginDescText = register(new StringSetting(
                "new_simple_login_desc_text", "登录才能参与答题，瓜分百万奖金", true,
                8));
        newSimpleLoginBackDescText = register(new StringSetting(
                "new_simple_login_back_desc_text", "登录才能参与答题，瓜分百万奖金", true,
                8));


        chestOn = register(new IntSetting(
                "chest_on", 1, true,
                8));
        chestDelay = register(new IntSetting(
                "chest_delay", 3, true,
                8));

        //// 设置登录弹框的弹出的时机 start
        SettingGroup popSettingsGroup = register(new SettingGroup("login_pop_up_window_switch_control"));
        enterAbstractPage = popSettingsGroup.addSetting(new IntSetting(
                "enter_abstract_page", 0, true,
                8));

        exitAbstractPage = popSettingsGroup.addSetting(new IntSetting(
                "exit_abstract_page", 0, true,
                8));

        enterLivePage = popSettingsGroup.addSetting(new IntSetting(
                "enter_live_page", 1, true,
                8));

        exitLivePage = popSettingsGroup.addSetting(new IntSetting(
                "exit_live_page", 0, true,
                8));

        // 分享配置 start
        SettingGroup shareSettingsGroup = new SettingGroup("share_settings");
        shareSettingsForeshow = shareSettingsGroup.addSetting(new StringSetting(
                "share_settings_foreshow", "foreshow", null,
                7));

        shareSettingsForshowRelive = shareSettingsGroup.addSetting(new StringSetting(
                "share_settings_forshow_relive", "forshow_relive", null,
                7));

        shareSettingsLiveReliveBody = shareSettingsGroup.addSetting(new StringSetting(
                "share_settings_live_relive_body", "live_relive_body", null,
                7));

        shareSettingsLiveReliveHeader = shareSettingsGroup.addSetting(new StringSetting(
                "share_settings_live_relive_header", "live_relive_header", null,
                7));

        shareSettingsLive = shareSettingsGroup.addSetting(new StringSetting(
                "share_settings_live", "live", null,
                7));

        shareSettingsRankList = shareSettingsGroup.addSetting(new StringSetting(
                "share_settings_rank_list", "rank_list", null,
                7));

        shareSettingsProfile = shareSettingsGroup.addSetting(new StringSetting(
                "share_settings_profile", "profile", null,
                7));

        shareSettingsHelp = shareSettingsGroup.addSetting(new StringSetting(
                "share_settings_help", "help", null,
                7));

        shareSettingsWrong = shareSettingsGroup.addSetting(new StringSetting(
                "share_settings_wrong", "wrong", null,
                7));

        shareSettingsBeat = shareSettingsGroup.addSetting(new StringSetting(
                "share_settings_beat", "beat", null,
                7));

        shareSettingsLate = shareSettingsGroup.addSetting(new StringSetting(
                "share_settings_late", "late", null,
                7));

        shareSettingsWin = shareSettingsGroup.addSetting(new StringSetting(
                "share_settings_win", "win", null,
                7));

        shareSettingsNoWin = shareSettingsGroup.addSetting(new StringSetting(
                "share_settings_no_win", "no_win", null,
                7));

        shareSettingsReliveShareTask = shareSettingsGroup.addSetting(new StringSetting(
                "share_settings_relive_share_task", "relive_share_task", null,
                7));

        shareSettingsExitHintShare = shareSettingsGroup.addSetting(new StringSetting(
                "share_settings_exit_hint_share", "exit_hint_share", null,
                7));

        shareSettingsHeroWinShare = shareSettingsGroup.addSetting(
                new StringSetting("share_settings_hero_win_share", "hero_share", null, 5));

        shareSettingsTeamWinShare = shareSettingsGroup.addSetting(
                new StringSetting("share_settings_team_win_share", "team_share", null, 5));

        // Registers the finished share group with every member already added.
        register(shareSettingsGroup);

        // Six share on/off switches, all defaulting to 0, followed by three texts defaulting to
        // "".
        notStartShareEnable = register(new IntSetting(
                "not_start_share_enable", 0, true,
                3));

        countTimeShareEnable = register(new IntSetting(
                "count_time_share_enable", 0, true,
                3));

        cardShareEnable = register(new IntSetting(
                "card_share_enable", 0, true,
                3));

        liveRoomShareEnable = register(new IntSetting(
                "live_room_share_enable", 0, true,
                3));

        reliveTaskEnable = register(new IntSetting(
                "relive_task_enable", 0, true,
                3));

        exitShareHintEnable = register(new IntSetting(
                "exit_share_hint_enable", 0, true,
                3));

        notStartShareText = register(new StringSetting(
                "not_start_share_text", "", true,
                3));

        notStartReviveText = register(new StringSetting(
                "not_start_revive_text", "", true,
                3));

        countDownReviveText = register(new StringSetting(
                "count_down_revive_text", "", true,
                3));
        // 分享配置end

        //是否展示复活卡任务,默认展示
        resurrectionTaskEnable = register(new BooleanSetting(
                "resurrection_task_enable", true, true,
                10));
        //是否在直播间展示百万悬赏标识，默认展示
        isMillionLogoShowInLive = register(new BooleanSetting(
                "is_million_logo_show_in_live", true, true,
                10));
        //启动APP之后是否已经展示过新手引导
        isGuideShowAlready = register(new BooleanSetting(
                "is_guide_show_already", true, false,
                10));
        isNewUserGuideOpen = register(new IntSetting(
                "is_new_user_guide_open", 0, true,
                10));


        // guideVideoUrl has a fixed default URL; countdownVideoUrl defaults to null and pairs with
        // countdownLastPlayPosition, which starts at 0.
        guideVideoUrl = register(new StringSetting(
                "guide_video_url", "http://media.example/guide.mp4", true,
                10));
        countdownVideoUrl = register(new StringSetting(
                "countdown_video_url", null, false, 12));
        countdownLastPlayPosition = register(new LongSetting(
                "countdown_last_play_position", 0L, false, 12));

        shareImageTextUrl = register(new StringSetting(
                "share_image_text_url", "",
                false, 8));

        shareImageTextWinUrl = register(new StringSetting(
                "share_image_text_win_url", "",
                false, 8));


        shareImageTextString = register(new StringSetting(
                "share_image_text_string", "",
                false, 8));

        shareImageTextWinString = register(new StringSetting(
                "share_image_text_win_string", "",
                false, 8));

        screenshotBanner = register(new StringSetting(
                "screenshot_banner", "",
                true, 9));

        //是否展示过升级页
        updateVersionShow = register(new IntSetting(
                "update_version_show", 0, true,
                11));
        //最低支持SDK
        lowestSdkVersion = register(new StringSetting(
                "lowest_sdk_version", "1", true,
                11));
        // 应用商店的包信息
        updateSdkLink = register(new StringSetting(
                "update_sdk_link", "",
                true, 11));
        //进入升级页的渠道
        updateVersionSend = register(new IntSetting(
                "update_version_send", 0, true,
                11));
        enableTeamScreenShare = register(new IntSetting(
                "enable_team_screen_share", 0, true, 5));

        // teamInfo starts empty; saveTeamInfo is the writer shown here.
        teamInfo = register(
                new StringSetting("team_info", "", false, 1));

        useNewPostAnswer = register(
                new BooleanSetting("use_new_post_answer", true, true, 1));

        useNewPostAnswerNewThread = register(
                new BooleanSetting("use_new_post_answer_new_thread", true, true, 1));

        teamBattleJoin = register(
                new StringSetting("team_battle_join", "", true, 2));

        // 答对分享标评
        teamWinShareButton = register(
                new StringSetting("team_win_share_button", "", true, 5));

        // 是否已经奖金更新
        isBonusShow = register(
                new IntSetting("is_bonus_show", 1, true, 11));

        // Reporting defaults: 3 retries, timeout 10, reporting on (1).
        reportRetryCount = register(new IntSetting(
                "report_retry_count",3, true,
                4));

        reportTimeout = register(new IntSetting(
                "report_timeout",10, true,
                4));

        reportEnabled = register(new IntSetting(
                "report_enabled",1, true,
                4));

        // Defaults to 1.
        disableCommentOnShowQuestion = register(new IntSetting(
                "disable_comment_on_show_question",1, true,
                9
        ));
    }

    @Override
    protected void defineGroups() {
        if (Logger.debug() && settings != null) {
            for (Setting setting : settings) {
                if (setting.getOrder() == 2) {
                    throw new UnsupportedOperationException("Background value sync mode is not supported by FantasySettings!");
                }
            }
        }
    }

    @Override
    public void applyJson(JSONObject root) {
        // A null root, or one without "hproject_settings", leaves every stored value as it was and
        // starts no service.
        if (root == null) {
            return;
        }

        // Only this nested object reaches the base parser, so keys placed directly on the root are
        // ignored.
        JSONObject jsonObject = root.optJSONObject("hproject_settings");
        if (jsonObject == null) {
            return;
        }
        //解析设置
        super.applyJson(jsonObject);

        // Settings are already applied at this point; a null application context only skips the
        // service notification.
        Context context = FantasyHost.getApplication();
        if (context == null) {
            return;
        }
        // The service is started after every applied update; the "pop_settings" array is attached
        // as its JSON text only when present.
        Intent intent = new Intent(context, LocalPushService.class);
        intent.setAction("com.alvabex.fantasy.action.ON_GET_SETTINGS");
        JSONArray popSettings = jsonObject.optJSONArray("pop_settings");
        if (popSettings != null) {
            intent.putExtra("com.alvabex.fantasy.arg.POPITEMS", popSettings.toString());
        }
        // startService can throw, for example IllegalStateException when background service starts
        // are restricted; the error goes to Logger.throwException so that settings parsing still
        // completes.
        try {
            context.startService(intent);
        } catch (Throwable t) {
            Logger.throwException(t);
        }
    }

    public String getApiDomain() {
        // Picks the test host while useTestEnvironment is positive, otherwise the production host.
        // getShareDomain and getCdnDomain below follow the same rule.
        return useTestEnvironment.isPositive() ? apiDomainsTest.getValue() : apiDomain.getValue();
    }

    public String getShareDomain() {
        return useTestEnvironment.isPositive() ? shareDomainsTest.getValue() : shareDomain.getValue();
    }

    public String getCdnDomain() {
        return useTestEnvironment.isPositive() ? cdnDomainsTest.getValue() : cdnDomain.getValue();
    }

    /**
     * Ignores useTestEnvironment and always returns the production CDN host.
     */
    public String getCdnDomainOnline() {
        return cdnDomain.getValue();
    }

    /**
     * Clamps the stored value to a range: 0 or any negative value gives 15 * 60 = 900, 5000 gives
     * 60 * 60 = 3600, and 1200 stays 1200.
     */
    public long getCountDownTime() {
        long value = countDownTime.getValue();
        if (value <= 0) {
            value = 15 * 60;
        } else if (value > 60 * 60) {
            value = 60 * 60;
        }
        return value;
    }

    /**
     * Stores both numbers as one comma-joined string, so id 42 and answer 7 become "42,7".
     */
    public void saveTeamInfo(long id, long answer) {
        teamInfo.updateValue(id + "," + answer);
    }

    public List<String> getFrontierUrls() {
        boolean isTest = useTestEnvironment.isPositive();
        String url = isTest ? frontierDomainsTest.getValue() : frontierDomain.getValue();
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        List<String> urlList = new ArrayList<>(2);
        urlList.add("wss://" + url + "/ws/v2");
        urlList.add("ws://" + url + "/ws/v2");
        // In the test environment the order flips, so the plain ws URL is tried first.
        if (isTest) {
            Collections.reverse(urlList);
        }
        return urlList;
    }

    public BooleanSetting enable;
    public BooleanSetting reportTrace;
    public BooleanSetting enableFrontier;
    public BooleanSetting shouldNotRequestInit;
    /**
     * Private domain settings, read only through the getters above so that the test switch is
     * always honoured.
     */
    private StringSetting apiDomain;
    private StringSetting shareDomain;
    private StringSetting cdnDomain;
    private StringSetting frontierDomain;
    private StringSetting apiDomainsTest;
    private StringSetting frontierDomainsTest;
    private StringSetting shareDomainsTest;
    private StringSetting cdnDomainsTest;
    public IntSetting hasRequestIndex;
    private LongSetting countDownTime;
    /**
     * 后端配置的答题指引窗
     */
    public StringSetSetting instructionText;
    public IntSetting liveePlayerHurryType;
    public StringSetting shareSettingsRankList;
    public StringSetting shareSettingsProfile;
    public StringSetting shareSettingsHelp;
    public StringSetting shareSettingsWrong;
    public StringSetting shareSettingsBeat;
    public StringSetting shareSettingsLate;
    public StringSetting shareSettingsWin;
    public StringSetting shareSettingsNoWin;
    public StringSetting shareSettingsReliveShareTask;
    public StringSetting shareSettingsExitHintShare;
    /**
     * 团队赢钱分享文案
     */
    public StringSetting shareSettingsTeamWinShare;
    /**
     * 答题赢钱复活卡分享文案
     */
    public StringSetting shareSettingsHeroWinShare;
    public IntSetting enableGetResurrectCardWeb;
    public StringSetting leaveLiveRoomBeforeQuestionText;

    public IntSetting notStartShareEnable;
    public IntSetting countTimeShareEnable;
    public IntSetting cardShareEnable;
    public IntSetting liveRoomShareEnable;
    public IntSetting reliveTaskEnable;
    public IntSetting exitShareHintEnable;
    public StringSetting notStartShareText;
    public StringSetting notStartReviveText;
    public StringSetting countDownReviveText;
    public StringSetting updateSdkLink;
    public StringSetting lowestSdkVersion;
    public IntSetting updateVersionShow;
    public IntSetting updateVersionSend;
    public BooleanSetting resurrectionTaskEnable;
    public BooleanSetting isMillionLogoShowInLive;
    public BooleanSetting isGuideShowAlready;
    public IntSetting isNewUserGuideOpen;
    public StringSetting guideVideoUrl;
    /**
     * 倒计时直播视频链接
     */
    public StringSetting countdownVideoUrl;
    public LongSetting countdownLastPlayPosition;
    public StringSetting updateAlreadyApply;
    public StringSetting updateAlreadyPlay;
    public StringSetting updateAlreadyUseInvite;
    public StringSetting update2InviteCode;
    public StringSetting watchTipText;
    public IntSetting useTestLiveSource;
    public IntSetting forceShowFantasyEntry;
    public IntSetting enableConfigActivityId;
    public IntSetting useTestEnvironment;
    public IntSetting toastWhenHeartBeatFromPull;
    public StringSetting reliveTaskShareArray;
    public LongSetting lastExitActivity;

}
