/*
 * Shared constants for the live UI: analytics event names, bundle keys, user verification and ban
 * status codes, in-app web page addresses and detail-page slide modes. Several codes share a
 * value: USER_BANNED and VIDEO_USER_BANNED are both 20, and LIVE_NORMAL, VIDEO_NORMAL, UNVERIFIED
 * and the disabled slide modes are all 0. A raw int alone therefore cannot tell which constant
 * produced it.
 */
package com.ss.android.ugc.live.core.ui.app;

import com.ss.android.common.util.BaseConstants;

public class LiveCoreConstants extends BaseConstants {
  public static final int DEFAULT_QUERY_COUNT = 20;

  public static final String EVENT_LIKE = "like";
  public static final String EVENT_COMMENTS = "comments";
  public static final String EVENT_PROFILE_SELF = "my_profile";
  public static final String EVENT_SYSTEM = "system";
  public static final String EVENT_LIKE_FEED = "like_list";
  public static final String EVENT_PROFILE_USER = "other_profile";

  public static final String BUNDLE_USER_ID = "user_id";
  public static final String BUNDLE_LIST_ID = "list_id";

  /**
   * The four verification states are consecutive values from 0 to 3, so a status outside that
   * range matches none of them.
   */
  public static final int UNVERIFIED = 0;
  public static final int VERIFYING = 1;//审核中
  public static final int VERIFY_SUCCESS = 2;
  public static final int VERIFY_FAIL = 3;

  public static final int USER_BANNED = 20;          //封禁
  public static final int NEED_VERIFY = 30;
  public static final int VIDEO_USER_BANNED = 20;    //封禁
  public static final int LIVE_NORMAL = 0;         //正常
  public static final int VIDEO_NORMAL = 0;         //正常
  public static final int LIST_ID_MY_LIVE_INFO = 65;

  public static final String WALLET_FAQ = "https://www.live-app.example/inapp/faq/";
  public static final String ANCHOR_PROTOCOL = "https://www.live-app.example/inapp/anchor_terms/";
  public static final String APP_LICENSE = "https://www.live-app.example/inapp/agreement_and_privacy/";
  public static final String APP_ABOUT = "https://www.live-app.example/inapp/about/";

  public static final int AVATAR_TOO_SAMLL = 10;



  //详情页幻灯片设置
  /**
   * 详情页幻灯片 -禁止滑动
   */
  public static final int DETAIL_SLIDE_DISABLE = 0;

  /**
   * 详情页幻灯片 -上下滑动切换视频
   */
  public static final int DETAIL_SLIDE_CHANGE_VIDEO = 1;

  /**
   * 详情页幻灯片 -左右滑动切换页面
   */
  public static final int DETAIL_SLIDE_CHANGE_PAGE = 2;


  /**
   * 详情页幻灯片-上下滑动
   */
  public static final int DETAIL_VERTICAL_SLIDE_DISABLE = 0;

  /**
   * 详情页幻灯片 -上下滑动切换视频
   */
  public static final int DETAIL_VERTICAL_SLIDE_CHANGE_FEED_VIDED = 1;

}
