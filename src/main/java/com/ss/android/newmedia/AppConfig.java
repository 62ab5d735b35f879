/*
 * Holds fixed configuration values: service URLs, Intent and Bundle keys, distribution channel
 * names and channel groups, page ids, swipe modes, URL schemes, HTTP header names and Android
 * package names. It has no behavior. Endpoint URLs are computed once, when the class initializes,
 * by passing a path to the api, serviceUrl or checkUpdate helpers inherited from BaseConstants, so
 * their host comes from those helpers.
 */
package com.ss.android.newmedia;

import com.ss.android.common.util.BaseConstants;

public class AppConfig extends BaseConstants {
    public static final String AD_EVENT_URL = api("/2/data/ad_event/");
    /**
     * A complete URL, not built from a helper, so it does not follow the host the helpers choose.
     */
    public static final String APP_LICENSE = "https://cdn.example/ies/page/neihan/jokeCommunityUserAgreement.html";
    public static final String APPSTORE_URL = api("/2/wap/app/");
    /**
     * 120000 milliseconds is two minutes.
     */
    public static final long BLOCK_WV_NETWORK_DELAY_MILLIS = 120000;
    public static final String BROWSER_INFO_URL = serviceUrl("/service/1/z_browser_info/");
    /**
     * Keys for values carried in Intent extras or Bundles; the sender and the receiver must use
     * the same string, so changing a value breaks any reader still using the old one.
     */
    public static final String BUNDEL_USE_SWIPE = "use_swipe";
    public static final String BUNDLE_COVER_POSITION = "cover_position";
    public static final String BUNDLE_DESTIN_IMAGE_DIR = "destin_image_dir";
    public static final String BUNDLE_DESTIN_IMAGE_NAME = "destin_image_name";
    public static final String BUNDLE_FILE_PATH = "file_path";
    public static final String BUNDLE_HANDLE_ERROR_WHEN_START_ACTIVITY = "handle_error_when_start_activity";
    public static final String BUNDLE_HOTSOON_NAME = "hotsoon_name";
    public static final String BUNDLE_HOTSOON_NAME_MARK = "hotsoon_name_mark";
    public static final String BUNDLE_IS_GIF = "is_gif";
    public static final String BUNDLE_JUST_SET_RESULT = "just_set_result";
    public static final String BUNDLE_MAX_SELECT_COUNT = "media_max_select_count";
    public static final String BUNDLE_MEDIA_CHOOSER_TYPE = "media_chooser_type";
    public static final String BUNDLE_MEDIA_CHOOSE_ONLY = "choose_only";
    public static final String BUNDLE_MEDIA_FROM = "media_from";
    public static final String BUNDLE_MEDIA_SELECTED_LIST = "media_select_list";
    public static final String BUNDLE_NEED_LOGIN_TO_SHARE = "need_login_to_share";
    public static final String BUNDLE_ORIGIN_IMAGE_PATH = "origin_image_path";
    public static final String BUNDLE_RECORD_SYSTEM = "record_system";
    public static final String BUNDLE_REFERER = "referer";
    public static final String BUNDLE_SELECT_TYPE = "media_choose_select_type";
    public static final String BUNDLE_SHOULD_SHOW_LIVE = "should_show_live";
    public static final String BUNDLE_SHOW_TOOLBAR = "show_toolbar";
    public static final String BUNDLE_SLIDE_OUT_LEFT = "slide_out_left";
    public static final String BUNDLE_SWIPE_MODE = "swipe_mode";
    public static final String BUNDLE_TIP = "tip";
    public static final String BUNDLE_USER_ID = "bundle_user_id";
    public static final String BUNDLE_USE_ANIM = "use_anim";
    public static final String BUNDLE_USE_CACHED_LIST = "use_cached_list";
    public static final String BUNDLE_VIDEO_COVER_PATH = "video_cover_path";
    /**
     * Distribution channel names; the arrays below are built from these constants, so changing one
     * value changes every group that lists it.
     */
    public static final String CHANNEL_360 = "360";
    public static final String CHANNEL_91AD = "91ad";
    public static final String CHANNEL_91DINGZHI = "91dingzhi";
    public static final String CHANNEL_ALIOS3 = "alios3";
    public static final String CHANNEL_BAIDU = "baidu";
    public static final String CHANNEL_COOLPAD5313S = "Coolpad5313S";
    public static final String CHANNEL_COOLPAD8297N_W00 = "Coolpad8297N-W00";
    public static final String CHANNEL_COOLPAD8713 = "Coolpad8713";
    public static final String CHANNEL_GFAN = "gfan";
    public static final String CHANNEL_GOAPK = "goapk";
    public static final String CHANNEL_GOOGLE = "google";
    public static final String CHANNEL_HIAPK = "hiapk";
    public static final String CHANNEL_HUAWEI_M100_TL00 = "yidong-HUAWEI-M100-TL00";
    public static final String CHANNEL_HUAWEI_SUR_TL100 = "yidong-HUAWEI-SUR-TL00";
    public static final String CHANNEL_ITELL = "itell";
    public static final String CHANNEL_LOCAL_DEV = "local_dev";
    public static final String CHANNEL_LOCAL_TEST = "local_test";
    public static final String CHANNEL_OPPO = "oppo";
    public static final String CHANNEL_SAMSUNG = "SAMSUNG";
    public static final String CHANNEL_TCL_EOS2_i718M = "TCL-EOS2-i718M";
    public static final String CHANNEL_TENGXUN = "tengxun";
    public static final String CHANNEL_WO = "wo";
    public static final String CHANNEL_XIAOMI = "com/xiaomi";
    public static final String CHANNEL_YUSUN1 = "yusun1";
    public static final String CHANNEL_ZSYYH = "zsyyh";
    public static final String CMD_FEEDBACK_URL = serviceUrl("/command/feedback/");
    /**
     * Six channels, taken from the constants above.
     */
    public static final String[] DEFAULT_OPEN_GUIDE_APP_CHANNELS = {CHANNEL_91AD, CHANNEL_GOAPK, CHANNEL_ZSYYH,
            CHANNEL_GFAN, CHANNEL_HIAPK, CHANNEL_LOCAL_DEV};
    /**
     * Holds the scheme and host together, while the SCHEME_ constants below hold only the scheme
     * name, without "://".
     */
    public static final String DEEP_LINK_SCHEME_URL = "snssdk53://joke";
    public static final String DEF_TOPIC_SHARE_URL_PREFIX = "http://m.share.example/share/category/";
    public static final String FAQ_FEEDBACK_URL = serviceUrl("/falcon/neihan_app_falcon/page/feedback/");
    public static final String FAQ_URL = serviceUrl("/faq/v2/");
    public static final String FROM_DUAN_YOU_SHOW = "from_duan_you_show";
    /**
     * Standard HTTP header names.
     */
    public static final String HTTP_H_REFERER = "Referer";
    public static final String HTTP_H_USER_AGENT = "User-Agent";
    public static final String JS_SDK_CONFIG_URL = serviceUrl("/client_auth/js_sdk/config/v1/");
    public static final String KEY_DATA = "data";
    public static final String KEY_MESSAGE = "message";
    /**
     * Standard MIME type of Android package files.
     */
    public static final String MIME_APK = "application/vnd.android.package-archive";
    /**
     * The channel groups overlap: CHANNEL_WO, CHANNEL_SAMSUNG and CHANNEL_GOAPK each appear in
     * three groups, counting DEFAULT_OPEN_GUIDE_APP_CHANNELS.
     */
    public static final String[] NEED_ALIYUNHANDLER_CHANNELS = {CHANNEL_ALIOS3};
    public static final String[] NO_ONLINE_UPDATE_CHANNELS = {CHANNEL_WO, CHANNEL_SAMSUNG, CHANNEL_GOOGLE,
            CHANNEL_91DINGZHI};
    public static final String[] NO_OWN_APPLIST_CHANNELS = {CHANNEL_GOAPK, CHANNEL_WO, CHANNEL_OPPO,
            CHANNEL_SAMSUNG};
    public static final String[] NO_SHORTCUT_CHANNELS = {CHANNEL_XIAOMI, CHANNEL_ITELL, CHANNEL_YUSUN1,
            CHANNEL_COOLPAD8297N_W00, CHANNEL_COOLPAD8713, CHANNEL_COOLPAD5313S};
    public static final String[] NO_UMENG_UFP_CHANNELS = {CHANNEL_GFAN, CHANNEL_GOAPK, CHANNEL_WO, CHANNEL_OPPO,
            CHANNEL_SAMSUNG};
    public static final String[] NO_WEIBO_SSO_CHANNELS = {CHANNEL_HUAWEI_M100_TL00, CHANNEL_HUAWEI_SUR_TL100};
    /**
     * Page ids are distinct: the positive ones are 1, 100, 102 to 105, 204 and 304, while
     * PAGE_ID_DEFAULT is -1 and so equals none of them.
     */
    public static final int PAGE_ID_BASE = 100;
    public static final int PAGE_ID_CHANNEL_ESSAY = 102;
    public static final int PAGE_ID_DEFAULT = -1;
    public static final int PAGE_ID_DETAIL = 105;
    public static final int PAGE_ID_DONGTAI = 103;
    public static final int PAGE_ID_FAVORITE_ESSAY = 204;
    public static final int PAGE_ID_MODULE = 1;
    public static final int PAGE_ID_PROFILE_COMMENT = 304;
    public static final int PAGE_ID_PUBLISH_ESSAY = 104;
    /**
     * REPORT_COMMENT_URL and REPORT_USER_URL pass the same path to serviceUrl, so they hold the
     * same URL.
     */
    public static final String REPORT_COMMENT_URL = serviceUrl("/feedback/1/report_user/");
    public static final String REPORT_ESSAY_URL = serviceUrl("/feedback/1/report_json/");
    public static final String REPORT_GROUP_URL = serviceUrl("/neihan/message/report_group/");
    public static final String REPORT_USER_URL = serviceUrl("/feedback/1/report_user/");
    public static final String REPORT_VIDEO_URL = serviceUrl("/video_api/report/");
    /**
     * Scheme names only, with no "://" or host.
     */
    public static final String SCHEME_LOCALSDK = "localsdk";
    public static final String SCHEME_SNSSDK = "snssdk";
    public static final String SCHEME_SOURCE_AD = "ad";
    public static final String SCHEME_SSLOCAL = "sslocal";
    public static final String SESSION_EXPIRED = "session_expired";
    public static final String SOHU_SCHEMA_PREFIX = "sohunews://pr/news";
    public static final String STATUS_ERROR = "error";
    public static final String STATUS_SUCCESS = "success";
    /**
     * Swipe modes are 0, 1 and 2; NONE is 0, so a plain int default of 0 means no swipe.
     */
    public static final int SWIPE_MODE_LEFT = 1;
    public static final int SWIPE_MODE_NONE = 0;
    public static final int SWIPE_MODE_RIGHT = 2;
    public static final String UNINSTALL_QUESTION_URL = serviceUrl("/questionnaire/uninstall/");
    /**
     * Built with the checkUpdate helper rather than api or serviceUrl.
     */
    public static final String URL_CHECK_VERSION = checkUpdate("/check_version/v6/");
    public static final String USER_POINT_URL = api("/2/user/point/");
    /**
     * Android package names of two other apps.
     */
    public static final String WEIBO_PGK_NAME = "com.sina.weibo";
    public static final String WEIXIN_PKG_NAME = "com.tencent.mm";
}
