package com.ss.android.essay.base.profile.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.ies.service.ServiceManager;
import com.bytedance.ies.uikit.dialog.AlertDialog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.event.ActivityEvent;
import com.ss.android.essay.base.event.TitleBarVisibilityEvent;
import com.ss.android.essay.mi_videoplay.service.IVideoPlayControlService;
import com.ss.android.sdk.activity.BaseActivity;
import com.ss.android.sdk.app.AccountManager;

import de.greenrobot.event.EventBus;

/**
 * Profile page of a user other than the logged-in one. Requests for the logged-in user's own id
 * are sent to ProfileActivity instead.
 */
public class OtherHomePageActivity extends BaseActivity implements HomePageFragment.ProfileCallback
{

  public static ChangeQuickRedirect changeQuickRedirect;
  public static int requestCode;
  private long groupId;
  /**
   * When true, no user id or profile strings are read from the intent.
   */
  private boolean isSecret;
  private boolean needStatusBarPadding;
  private String userAvatarUrl;
  private String userDescription;
  private String userName;
  protected View titleBarLayout;
  private long userId;
  private IVideoPlayControlService videoEnvManager;

  static
  {
    requestCode = 100;
  }

  public static boolean startHomePage(Context paramContext, long paramUserId, String paramUserName, String paramAvatarUrl, String paramDescription, boolean paramSecret, long paramGroupId)
  {
    // When PatchProxy reports support, the dispatched result replaces the whole body. The Object
    // and Class arrays must stay in step with the parameter list, with the boolean passed as a
    // Byte of 1 or 0.
    if (PatchProxy.isSupport(new Object[] { paramContext, new Long(paramUserId), paramUserName, paramAvatarUrl, paramDescription, new Byte(paramSecret ? (byte) 1 : (byte) 0), new Long(paramGroupId) }, null, changeQuickRedirect, true, 6144, new Class[] { Context.class, Long.TYPE, String.class, String.class, String.class, Boolean.TYPE, Long.TYPE }, Boolean.TYPE))
      return ((Boolean)PatchProxy.accessDispatch(new Object[] { paramContext, new Long(paramUserId), paramUserName, paramAvatarUrl, paramDescription, new Byte(paramSecret ? (byte) 1 : (byte) 0), new Long(paramGroupId) }, null, changeQuickRedirect, true, 6144, new Class[] { Context.class, Long.TYPE, String.class, String.class, String.class, Boolean.TYPE, Long.TYPE }, Boolean.TYPE)).booleanValue();
    // Returns false only when the context already shows this user's page. Otherwise the intent is
    // started and true is returned.
    if (isNotCurrentUserPage(paramContext, paramUserId))
      return false;
    Intent localIntent = createHomePageIntent(paramContext, paramUserId, paramUserName, paramAvatarUrl, paramDescription, paramSecret, paramGroupId);
    if (localIntent != null)
      paramContext.startActivity(localIntent);
    return true;
  }

  public static boolean startHomePage(Context paramContext, long paramUserId, String paramUserName, String paramAvatarUrl, String paramDescription, boolean paramSecret)
  {
    if (PatchProxy.isSupport(new Object[] { paramContext, new Long(paramUserId), paramUserName, paramAvatarUrl, paramDescription, new Byte(paramSecret ? (byte) 1 : (byte) 0) }, null, changeQuickRedirect, true, 6145, new Class[] { Context.class, Long.TYPE, String.class, String.class, String.class, Boolean.TYPE }, Boolean.TYPE))
      return ((Boolean)PatchProxy.accessDispatch(new Object[] { paramContext, new Long(paramUserId), paramUserName, paramAvatarUrl, paramDescription, new Byte(paramSecret ? (byte) 1 : (byte) 0) }, null, changeQuickRedirect, true, 6145, new Class[] { Context.class, Long.TYPE, String.class, String.class, String.class, Boolean.TYPE }, Boolean.TYPE)).booleanValue();
    // Same as the full overload with group id 0.
    return startHomePage(paramContext, paramUserId, paramUserName, paramAvatarUrl, paramDescription, paramSecret, 0L);
  }

  public static boolean startHomePageForResult(Fragment paramFragment, Activity paramActivity, long paramUserId, String paramUserName, String paramAvatarUrl, String paramDescription, boolean paramSecret, long paramGroupId, int paramRequestCode)
  {
    if (PatchProxy.isSupport(new Object[] { paramFragment, paramActivity, new Long(paramUserId), paramUserName, paramAvatarUrl, paramDescription, new Byte(paramSecret ? (byte) 1 : (byte) 0), new Long(paramGroupId), new Integer(paramRequestCode) }, null, changeQuickRedirect, true, 6146, new Class[] { Fragment.class, Activity.class, Long.TYPE, String.class, String.class, String.class, Boolean.TYPE, Long.TYPE, Integer.TYPE }, Boolean.TYPE))
      return ((Boolean)PatchProxy.accessDispatch(new Object[] { paramFragment, paramActivity, new Long(paramUserId), paramUserName, paramAvatarUrl, paramDescription, new Byte(paramSecret ? (byte) 1 : (byte) 0), new Long(paramGroupId), new Integer(paramRequestCode) }, null, changeQuickRedirect, true, 6146, new Class[] { Fragment.class, Activity.class, Long.TYPE, String.class, String.class, String.class, Boolean.TYPE, Long.TYPE, Integer.TYPE }, Boolean.TYPE)).booleanValue();
    if (isNotCurrentUserPage(paramActivity, paramUserId))
      return false;
    Intent localIntent = createHomePageIntent(paramActivity, paramUserId, paramUserName, paramAvatarUrl, paramDescription, paramSecret, paramGroupId);
    // The fragment is preferred so the result reaches its onActivityResult. If both fragment and
    // activity are null, nothing is started but true is still returned.
    if ((localIntent != null) && (paramFragment != null))
      paramFragment.startActivityForResult(localIntent, paramRequestCode);
    else if ((localIntent != null) && (paramActivity != null))
      paramActivity.startActivityForResult(localIntent, paramRequestCode);
    return true;
  }

  public static boolean startHomePageForResult(Fragment paramFragment, Activity paramActivity, long paramUserId, String paramUserName, String paramAvatarUrl, String paramDescription, boolean paramSecret, int paramRequestCode)
  {
    if (PatchProxy.isSupport(new Object[] { paramFragment, paramActivity, new Long(paramUserId), paramUserName, paramAvatarUrl, paramDescription, new Byte(paramSecret ? (byte) 1 : (byte) 0), new Integer(paramRequestCode) }, null, changeQuickRedirect, true, 6147, new Class[] { Fragment.class, Activity.class, Long.TYPE, String.class, String.class, String.class, Boolean.TYPE, Integer.TYPE }, Boolean.TYPE))
      return ((Boolean)PatchProxy.accessDispatch(new Object[] { paramFragment, paramActivity, new Long(paramUserId), paramUserName, paramAvatarUrl, paramDescription, new Byte(paramSecret ? (byte) 1 : (byte) 0), new Integer(paramRequestCode) }, null, changeQuickRedirect, true, 6147, new Class[] { Fragment.class, Activity.class, Long.TYPE, String.class, String.class, String.class, Boolean.TYPE, Integer.TYPE }, Boolean.TYPE)).booleanValue();
    // Group id 0 stands for no group; init only logs a group id above 0.
    return startHomePageForResult(paramFragment, paramActivity, paramUserId, paramUserName, paramAvatarUrl, paramDescription, paramSecret, 0L, paramRequestCode);
  }

  // True when the context already shows the page of this user, so nothing needs to be started.
  private static boolean isNotCurrentUserPage(Context paramContext, long paramUserId)
  {
    if (PatchProxy.isSupport(new Object[] { paramContext, new Long(paramUserId) }, null, changeQuickRedirect, true, 6148, new Class[] { Context.class, Long.TYPE }, Boolean.TYPE))
      return ((Boolean)PatchProxy.accessDispatch(new Object[] { paramContext, new Long(paramUserId) }, null, changeQuickRedirect, true, 6148, new Class[] { Context.class, Long.TYPE }, Boolean.TYPE)).booleanValue();
    // Unlike createHomePageIntent, this compares the session user id without checking isLoggedIn.
    if ((paramContext instanceof ProfileActivity) && (AccountManager.getInstance().getUserId() == paramUserId))
      return true;
    if (!(paramContext instanceof OtherHomePageActivity))
      return false;
    OtherHomePageActivity localOtherHomePageActivity = (OtherHomePageActivity)paramContext;
    // The id must be positive, so a secret page (userId left at 0) never counts as this user's
    // page.
    return (paramUserId > 0L) && (localOtherHomePageActivity.getUserId() == paramUserId);
  }

  public static boolean startHomePage(Context paramContext, long paramUserId, String paramUserName, String paramAvatarUrl, String paramDescription)
  {
    if (PatchProxy.isSupport(new Object[] { paramContext, new Long(paramUserId), paramUserName, paramAvatarUrl, paramDescription }, null, changeQuickRedirect, true, 6149, new Class[] { Context.class, Long.TYPE, String.class, String.class, String.class }, Boolean.TYPE))
      return ((Boolean)PatchProxy.accessDispatch(new Object[] { paramContext, new Long(paramUserId), paramUserName, paramAvatarUrl, paramDescription }, null, changeQuickRedirect, true, 6149, new Class[] { Context.class, Long.TYPE, String.class, String.class, String.class }, Boolean.TYPE)).booleanValue();
    return startHomePage(paramContext, paramUserId, paramUserName, paramAvatarUrl, paramDescription, false);
  }

  public static Intent createHomePageIntent(Context paramContext, long paramUserId, String paramUserName, String paramAvatarUrl, String paramDescription, boolean paramSecret, long paramGroupId)
  {
    if (PatchProxy.isSupport(new Object[] { paramContext, new Long(paramUserId), paramUserName, paramAvatarUrl, paramDescription, new Byte(paramSecret ? (byte) 1 : (byte) 0), new Long(paramGroupId) }, null, changeQuickRedirect, true, 6150, new Class[] { Context.class, Long.TYPE, String.class, String.class, String.class, Boolean.TYPE, Long.TYPE }, Intent.class))
      return (Intent)PatchProxy.accessDispatch(new Object[] { paramContext, new Long(paramUserId), paramUserName, paramAvatarUrl, paramDescription, new Byte(paramSecret ? (byte) 1 : (byte) 0), new Long(paramGroupId) }, null, changeQuickRedirect, true, 6150, new Class[] { Context.class, Long.TYPE, String.class, String.class, String.class, Boolean.TYPE, Long.TYPE }, Intent.class);
    AccountManager localUserSession = AccountManager.getInstance();
    long l = localUserSession.getUserId();
    Intent localIntent;
    // Only a logged-in user asking for their own id is redirected; the ProfileActivity intent
    // carries no extras.
    if ((localUserSession.isLoggedIn()) && (l == paramUserId))
    {
      // The logged-in user's own page is shown by ProfileActivity.
      localIntent = new Intent();
      localIntent.setClass(paramContext, ProfileActivity.class);
      return localIntent;
    }
    localIntent = new Intent(paramContext, OtherHomePageActivity.class);
    // A secret intent carries only the flag. User id, name, avatar, description and group id are
    // dropped, so the opened page keeps userId at 0.
    if (paramSecret)
    {
      localIntent.putExtra("intent_secret", paramSecret);
      return localIntent;
    }
    // These keys must match the ones read in parseIntentExtras.
    localIntent.putExtra("user_id", paramUserId);
    localIntent.putExtra("user_name", paramUserName);
    localIntent.putExtra("user_avatar_url", paramAvatarUrl);
    localIntent.putExtra("user_description", paramDescription);
    localIntent.putExtra("group_id", paramGroupId);
    return localIntent;
  }

  public static Intent createHomePageIntent(Context paramContext, long paramUserId, String paramUserName, String paramAvatarUrl, String paramDescription, boolean paramSecret)
  {
    if (PatchProxy.isSupport(new Object[] { paramContext, new Long(paramUserId), paramUserName, paramAvatarUrl, paramDescription, new Byte(paramSecret ? (byte) 1 : (byte) 0) }, null, changeQuickRedirect, true, 6151, new Class[] { Context.class, Long.TYPE, String.class, String.class, String.class, Boolean.TYPE }, Intent.class))
      return (Intent)PatchProxy.accessDispatch(new Object[] { paramContext, new Long(paramUserId), paramUserName, paramAvatarUrl, paramDescription, new Byte(paramSecret ? (byte) 1 : (byte) 0) }, null, changeQuickRedirect, true, 6151, new Class[] { Context.class, Long.TYPE, String.class, String.class, String.class, Boolean.TYPE }, Intent.class);
    return createHomePageIntent(paramContext, paramUserId, paramUserName, paramAvatarUrl, paramDescription, paramSecret, 0L);
  }

  public static Intent createHomePageIntent(Context paramContext, long paramUserId, String paramUserName, String paramAvatarUrl, String paramDescription)
  {
    if (PatchProxy.isSupport(new Object[] { paramContext, new Long(paramUserId), paramUserName, paramAvatarUrl, paramDescription }, null, changeQuickRedirect, true, 6152, new Class[] { Context.class, Long.TYPE, String.class, String.class, String.class }, Intent.class))
      return (Intent)PatchProxy.accessDispatch(new Object[] { paramContext, new Long(paramUserId), paramUserName, paramAvatarUrl, paramDescription }, null, changeQuickRedirect, true, 6152, new Class[] { Context.class, Long.TYPE, String.class, String.class, String.class }, Intent.class);
    return createHomePageIntent(paramContext, paramUserId, paramUserName, paramAvatarUrl, paramDescription, false);
  }

  public long getUserId()
  {
    return this.userId;
  }

  /**
   * Themed confirm dialog: "yes" runs the positive listener, "cancel" the negative one.
   */
  public static void showConfirmDialog(Context paramContext, CharSequence paramMessage, DialogInterface.OnClickListener paramPositiveListener, DialogInterface.OnClickListener paramNegativeListener)
  {
    if (PatchProxy.isSupport(new Object[] { paramContext, paramMessage, paramPositiveListener, paramNegativeListener }, null, changeQuickRedirect, true, 6153, new Class[] { Context.class, CharSequence.class, DialogInterface.OnClickListener.class, DialogInterface.OnClickListener.class }, Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[] { paramContext, paramMessage, paramPositiveListener, paramNegativeListener }, null, changeQuickRedirect, true, 6153, new Class[] { Context.class, CharSequence.class, DialogInterface.OnClickListener.class, DialogInterface.OnClickListener.class }, Void.TYPE);
      return;
    }
    AlertDialog.Builder localBuilder = ThemeConfig.getThemedAlertDlgBuilder(paramContext);
    localBuilder.setMessage(paramMessage);
    localBuilder.setPositiveButton(paramContext.getResources().getText(R.string.yes), paramPositiveListener);
    localBuilder.setNegativeButton(paramContext.getResources().getText(R.string.cancel), paramNegativeListener);
    localBuilder.show();
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    if (PatchProxy.isSupport(new Object[] { paramBundle }, this, changeQuickRedirect, false, 6155, new Class[] { Bundle.class }, Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[] { paramBundle }, this, changeQuickRedirect, false, 6155, new Class[] { Bundle.class }, Void.TYPE);
      return;
    }
    super.onCreate(paramBundle);
    // Set after super.onCreate; setUpVideoEnv clears it after the first padding, so the padding is
    // added once per activity instance.
    this.needStatusBarPadding = true;
  }

  private void initTitleBar()
  {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6156, new Class[0], Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6156, new Class[0], Void.TYPE);
      return;
    }
    this.titleBarLayout = findViewById(R.id.title_bar_layout);
  }

  @Override
  public int getRootViewId()
  {
    return R.id.root_view;
  }

  @Override
  public int getLayoutId()
  {
    return R.layout.user_profile_activity;
  }

  @Override
  public void init()
  {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6157, new Class[0], Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6157, new Class[0], Void.TYPE);
      return;
    }
    super.init();
    // Invalid extras end the activity before any analytics event or fragment is created.
    if (!parseIntentExtras())
    {
      finish();
      return;
    }
    // A missing group_id extra reads as -1, so it falls to the event without a value.
    if (this.groupId > 0L)
      MobClickCombiner.onEvent(this, "other_profile", "enter", this.groupId, 0L);
    else
      MobClickCombiner.onEvent(this, "other_profile", "enter");
    initTitleBar();
    // The fragment gets the same keys as the intent, but not groupId or isSecret.
    Bundle localBundle = new Bundle();
    localBundle.putLong("user_id", this.userId);
    localBundle.putString("user_name", this.userName);
    localBundle.putString("user_avatar_url", this.userAvatarUrl);
    localBundle.putString("user_description", this.userDescription);
    Fragment localFragment = new ProfileFragment();
    localFragment.setArguments(localBundle);
    FragmentTransaction localFragmentTransaction = getSupportFragmentManager().beginTransaction();
    // onBackPressed looks the fragment up by this tag.
    localFragmentTransaction.replace(R.id.container, localFragment, "my_fragment");
    localFragmentTransaction.commit();
  }

  private boolean parseIntentExtras()
  {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6158, new Class[0], Boolean.TYPE))
      return ((Boolean)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6158, new Class[0], Boolean.TYPE)).booleanValue();
    Intent localIntent = getIntent();
    if (localIntent == null)
      return false;
    this.isSecret = localIntent.getBooleanExtra("intent_secret", false);
    // In secret mode the other fields keep their defaults: userId 0, strings null, groupId 0.
    if (this.isSecret)
      return true;
    // A missing id reads as -1, and any id of 0 or below makes the parse fail, which finishes the
    // activity in init.
    this.userId = localIntent.getLongExtra("user_id", -1L);
    if (this.userId > 0L)
    {
      this.groupId = localIntent.getLongExtra("group_id", -1L);
      this.userAvatarUrl = localIntent.getStringExtra("user_avatar_url");
      this.userName = localIntent.getStringExtra("user_name");
      this.userDescription = localIntent.getStringExtra("user_description");
      return true;
    }
    return false;
  }

  @Override
  public void onResume()
  {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6159, new Class[0], Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6159, new Class[0], Void.TYPE);
      return;
    }
    super.onResume();
    // onResume can follow onPause without an onStop, so the check keeps registration from being
    // attempted twice.
    if (!EventBus.getDefault().isRegistered(this))
      EventBus.getDefault().register(this);
    // Runs on every resume; setUpVideoEnv returns early if the env is already set up for this
    // activity.
    setUpVideoEnv();
  }

  @Override
  public void onStop()
  {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6160, new Class[0], Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6160, new Class[0], Void.TYPE);
      return;
    }
    super.onStop();
    // Video env and event subscription both end at onStop, so events are only handled between
    // onResume and onStop.
    cleanVideoEnv();
    if (EventBus.getDefault().isRegistered(this))
      EventBus.getDefault().unregister(this);
  }

  private void cleanVideoEnv()
  {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6161, new Class[0], Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6161, new Class[0], Void.TYPE);
      return;
    }
    // Nothing to clean when the service was never found.
    if (this.videoEnvManager == null)
      return;
    this.videoEnvManager.cleanEnv(this);
  }

  @Override
  public void onBackPressed()
  {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6162, new Class[0], Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6162, new Class[0], Void.TYPE);
      return;
    }
    // The video manager gets first claim on back, ahead of the fragment.
    if ((this.videoEnvManager != null) && (this.videoEnvManager.onBackPressed()))
      return;
    // The cast needs the fragment tagged "my_fragment" in init to be a HomePageFragment. The
    // activity only goes back by itself when no such fragment exists; otherwise the fragment
    // decides.
    HomePageFragment localHomePageFragment = (HomePageFragment)getSupportFragmentManager().findFragmentByTag("my_fragment");
    if (localHomePageFragment == null)
    {
      super.onBackPressed();
      return;
    }
    localHomePageFragment.handleBackPressed();
  }

  public void onEvent(ActivityEvent paramActivityEvent)
  {
    if (PatchProxy.isSupport(new Object[] { paramActivityEvent }, this, changeQuickRedirect, false, 6163, new Class[] { ActivityEvent.class }, Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[] { paramActivityEvent }, this, changeQuickRedirect, false, 6163, new Class[] { ActivityEvent.class }, Void.TYPE);
      return;
    }
    // The event decides what to do with this activity.
    paramActivityEvent.handle(this);
  }

  public void onEvent(TitleBarVisibilityEvent paramTitleBarVisibilityEvent)
  {
    if (PatchProxy.isSupport(new Object[] { paramTitleBarVisibilityEvent }, this, changeQuickRedirect, false, 6164, new Class[] { TitleBarVisibilityEvent.class }, Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[] { paramTitleBarVisibilityEvent }, this, changeQuickRedirect, false, 6164, new Class[] { TitleBarVisibilityEvent.class }, Void.TYPE);
      return;
    }
    // titleBarLayout stays null until init has run initTitleBar, so earlier events are ignored.
    if (this.titleBarLayout != null)
    {
      if (paramTitleBarVisibilityEvent.isTitleBarHidden())
      {
        // INVISIBLE rather than GONE, so the title bar keeps its space in the layout.
        this.titleBarLayout.setVisibility(View.INVISIBLE);
        return;
      }
      this.titleBarLayout.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public View getTitleBarView()
  {
    return this.titleBarLayout;
  }

  private void setUpVideoEnv()
  {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6165, new Class[0], Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6165, new Class[0], Void.TYPE);
      return;
    }
    // The service is looked up on each call. When it is absent there is no video env, and
    // cleanVideoEnv and onBackPressed skip it.
    this.videoEnvManager = ServiceManager.getService(IVideoPlayControlService.class);
    if ((this.videoEnvManager == null) || (this.videoEnvManager.isEnvSetUp(this)))
      return;
    FrameLayout localFrameLayout = (FrameLayout)findViewById(R.id.top_video_holder);
    // Push the video holder below the status bar and the hidden header, only once.
    if ((this.needStatusBarPadding) && (this.mTintManager != null) && ((1 & this.mTintManager.getTintFlags()) != 0))
    {
      FrameLayout.LayoutParams localLayoutParams = (FrameLayout.LayoutParams)localFrameLayout.getLayoutParams();
      localLayoutParams.topMargin = (UIUtils.getStatusBarHeight(this) + localLayoutParams.topMargin);
      localLayoutParams.topMargin += getResources().getDimensionPixelSize(R.dimen.profile_second_header_invisi_height);
      // Clearing the flag keeps the margin from growing on every onResume, since onStop cleans the
      // video env and the next onResume sets it up again.
      this.needStatusBarPadding = false;
    }
    this.videoEnvManager.setUpEnv(this, localFrameLayout);
  }
}
