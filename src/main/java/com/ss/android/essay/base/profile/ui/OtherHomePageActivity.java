/*
 * Opens and hosts the profile page of a user other than the logged-in one. The static launchers
 * first ask isNotCurrentUserPage whether the calling screen already shows that user, then build an
 * Intent with createHomePageIntent. That Intent targets ProfileActivity for the logged-in user's
 * own id, and otherwise this activity with either a secret flag alone or the user's id, name,
 * avatar URL, description and group id. On start, init reads those extras back, logs an entry
 * event, and commits a ProfileFragment carrying the user data. Between onResume and onStop, the
 * activity listens on the default EventBus and sets up, then clears, a video playback environment,
 * which also gets the first chance at the back key.
 */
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

public class OtherHomePageActivity extends BaseActivity implements HomePageFragment.ProfileCallback
{

  /**
   * Handed to every PatchProxy call below. When isSupport reports a redirect for a method, that
   * method's body is skipped and the result of accessDispatch is returned in its place.
   */
  public static ChangeQuickRedirect changeQuickRedirect;
  /**
   * Fixed at 100 by the static initializer. Inside the startHomePageForResult overloads, a
   * parameter of the same name hides this field, so those methods use the caller's code.
   */
  public static int requestCode;
  /**
   * Read from the "group_id" extra, or -1 when it is missing. Only a value above zero is attached
   * to the entry analytics event in init.
   */
  private long groupId;
  /**
   * When true, parseIntentExtras accepts the intent without a user id, so userId keeps its default
   * of 0.
   */
  private boolean isSecret;
  /**
   * Set to true in onCreate and cleared once setUpVideoEnv has added the status bar offset, so a
   * later resume cannot add the margin a second time.
   */
  private boolean needStatusBarPadding;
  private String userAvatarUrl;
  private String userDescription;
  private String userName;
  protected View titleBarLayout;
  /**
   * A value above zero is required by parseIntentExtras for non-secret pages. isNotCurrentUserPage
   * compares against it to avoid opening the same user's page on top of itself.
   */
  private long userId;
  /**
   * Fetched again on every resume by setUpVideoEnv and may be null when no such service is
   * registered. Each use checks for null first.
   */
  private IVideoPlayControlService videoEnvManager;

  static
  {
    requestCode = 100;
  }

  /**
   * Returns false only when the calling context already shows this user's page. Otherwise it
   * returns true after starting whatever Intent createHomePageIntent built.
   */
  public static boolean startHomePage(Context context, long userId, String userName, String avatarUrl, String description, boolean secret, long groupId)
  {
    if (PatchProxy.isSupport(new Object[] { context, new Long(userId), userName, avatarUrl, description, new Byte(secret ? (byte) 1 : (byte) 0), new Long(groupId) }, null, changeQuickRedirect, true, 6144, new Class[] { Context.class, Long.TYPE, String.class, String.class, String.class, Boolean.TYPE, Long.TYPE }, Boolean.TYPE))
      return ((Boolean)PatchProxy.accessDispatch(new Object[] { context, new Long(userId), userName, avatarUrl, description, new Byte(secret ? (byte) 1 : (byte) 0), new Long(groupId) }, null, changeQuickRedirect, true, 6144, new Class[] { Context.class, Long.TYPE, String.class, String.class, String.class, Boolean.TYPE, Long.TYPE }, Boolean.TYPE)).booleanValue();
    if (isNotCurrentUserPage(context, userId))
      return false;
    Intent intent = createHomePageIntent(context, userId, userName, avatarUrl, description, secret, groupId);
    // startActivity is skipped for a null Intent, but true is still returned.
    if (intent != null)
      context.startActivity(intent);
    return true;
  }

  public static boolean startHomePage(Context context, long userId, String userName, String avatarUrl, String description, boolean secret)
  {
    if (PatchProxy.isSupport(new Object[] { context, new Long(userId), userName, avatarUrl, description, new Byte(secret ? (byte) 1 : (byte) 0) }, null, changeQuickRedirect, true, 6145, new Class[] { Context.class, Long.TYPE, String.class, String.class, String.class, Boolean.TYPE }, Boolean.TYPE))
      return ((Boolean)PatchProxy.accessDispatch(new Object[] { context, new Long(userId), userName, avatarUrl, description, new Byte(secret ? (byte) 1 : (byte) 0) }, null, changeQuickRedirect, true, 6145, new Class[] { Context.class, Long.TYPE, String.class, String.class, String.class, Boolean.TYPE }, Boolean.TYPE)).booleanValue();
    // Passes a group id of 0L, which init treats the same as having no group.
    return startHomePage(context, userId, userName, avatarUrl, description, secret, 0L);
  }

  /**
   * Checks the activity, not the fragment, against the current page. The fragment is preferred for
   * startActivityForResult, so the result comes back to the fragment's onActivityResult.
   */
  public static boolean startHomePageForResult(Fragment fragment, Activity activity, long userId, String userName, String avatarUrl, String description, boolean secret, long groupId, int requestCode)
  {
    if (PatchProxy.isSupport(new Object[] { fragment, activity, new Long(userId), userName, avatarUrl, description, new Byte(secret ? (byte) 1 : (byte) 0), new Long(groupId), new Integer(requestCode) }, null, changeQuickRedirect, true, 6146, new Class[] { Fragment.class, Activity.class, Long.TYPE, String.class, String.class, String.class, Boolean.TYPE, Long.TYPE, Integer.TYPE }, Boolean.TYPE))
      return ((Boolean)PatchProxy.accessDispatch(new Object[] { fragment, activity, new Long(userId), userName, avatarUrl, description, new Byte(secret ? (byte) 1 : (byte) 0), new Long(groupId), new Integer(requestCode) }, null, changeQuickRedirect, true, 6146, new Class[] { Fragment.class, Activity.class, Long.TYPE, String.class, String.class, String.class, Boolean.TYPE, Long.TYPE, Integer.TYPE }, Boolean.TYPE)).booleanValue();
    if (isNotCurrentUserPage(activity, userId))
      return false;
    Intent intent = createHomePageIntent(activity, userId, userName, avatarUrl, description, secret, groupId);
    // When both the fragment and the activity are null, nothing is started, yet the method still
    // returns true.
    if ((intent != null) && (fragment != null))
      fragment.startActivityForResult(intent, requestCode);
    else if ((intent != null) && (activity != null))
      activity.startActivityForResult(intent, requestCode);
    return true;
  }

  public static boolean startHomePageForResult(Fragment fragment, Activity activity, long userId, String userName, String avatarUrl, String description, boolean secret, int requestCode)
  {
    if (PatchProxy.isSupport(new Object[] { fragment, activity, new Long(userId), userName, avatarUrl, description, new Byte(secret ? (byte) 1 : (byte) 0), new Integer(requestCode) }, null, changeQuickRedirect, true, 6147, new Class[] { Fragment.class, Activity.class, Long.TYPE, String.class, String.class, String.class, Boolean.TYPE, Integer.TYPE }, Boolean.TYPE))
      return ((Boolean)PatchProxy.accessDispatch(new Object[] { fragment, activity, new Long(userId), userName, avatarUrl, description, new Byte(secret ? (byte) 1 : (byte) 0), new Integer(requestCode) }, null, changeQuickRedirect, true, 6147, new Class[] { Fragment.class, Activity.class, Long.TYPE, String.class, String.class, String.class, Boolean.TYPE, Integer.TYPE }, Boolean.TYPE)).booleanValue();
    // Delegates with a group id of 0L and the caller's own request code.
    return startHomePageForResult(fragment, activity, userId, userName, avatarUrl, description, secret, 0L, requestCode);
  }

  // True when the context already shows the page of this user, so nothing needs to be started.
  private static boolean isNotCurrentUserPage(Context context, long userId)
  {
    if (PatchProxy.isSupport(new Object[] { context, new Long(userId) }, null, changeQuickRedirect, true, 6148, new Class[] { Context.class, Long.TYPE }, Boolean.TYPE))
      return ((Boolean)PatchProxy.accessDispatch(new Object[] { context, new Long(userId) }, null, changeQuickRedirect, true, 6148, new Class[] { Context.class, Long.TYPE }, Boolean.TYPE)).booleanValue();
    // For ProfileActivity, only the stored account id is compared; whether someone is logged in is
    // not checked here. For example, account id 42 with target 42 counts as already shown.
    if ((context instanceof ProfileActivity) && (AccountManager.getInstance().getUserId() == userId))
      return true;
    if (!(context instanceof OtherHomePageActivity))
      return false;
    OtherHomePageActivity otherHomePageActivity = (OtherHomePageActivity)context;
    // Requiring userId > 0 means a target of 0 or less never matches, even against a secret page
    // whose stored id is also 0.
    return (userId > 0L) && (otherHomePageActivity.getUserId() == userId);
  }

  public static boolean startHomePage(Context context, long userId, String userName, String avatarUrl, String description)
  {
    if (PatchProxy.isSupport(new Object[] { context, new Long(userId), userName, avatarUrl, description }, null, changeQuickRedirect, true, 6149, new Class[] { Context.class, Long.TYPE, String.class, String.class, String.class }, Boolean.TYPE))
      return ((Boolean)PatchProxy.accessDispatch(new Object[] { context, new Long(userId), userName, avatarUrl, description }, null, changeQuickRedirect, true, 6149, new Class[] { Context.class, Long.TYPE, String.class, String.class, String.class }, Boolean.TYPE)).booleanValue();
    // Starts a non-secret page with group id 0L through the chained overloads.
    return startHomePage(context, userId, userName, avatarUrl, description, false);
  }

  public static Intent createHomePageIntent(Context context, long userId, String userName, String avatarUrl, String description, boolean secret, long groupId)
  {
    if (PatchProxy.isSupport(new Object[] { context, new Long(userId), userName, avatarUrl, description, new Byte(secret ? (byte) 1 : (byte) 0), new Long(groupId) }, null, changeQuickRedirect, true, 6150, new Class[] { Context.class, Long.TYPE, String.class, String.class, String.class, Boolean.TYPE, Long.TYPE }, Intent.class))
      return (Intent)PatchProxy.accessDispatch(new Object[] { context, new Long(userId), userName, avatarUrl, description, new Byte(secret ? (byte) 1 : (byte) 0), new Long(groupId) }, null, changeQuickRedirect, true, 6150, new Class[] { Context.class, Long.TYPE, String.class, String.class, String.class, Boolean.TYPE, Long.TYPE }, Intent.class);
    AccountManager localUserSession = AccountManager.getInstance();
    long l = localUserSession.getUserId();
    Intent intent;
    // Both conditions are needed. When nobody is logged in, a matching stored id still falls
    // through to this activity.
    if ((localUserSession.isLoggedIn()) && (l == userId))
    {
      // The logged-in user's own page is shown by ProfileActivity.
      intent = new Intent();
      intent.setClass(context, ProfileActivity.class);
      return intent;
    }
    intent = new Intent(context, OtherHomePageActivity.class);
    // A secret Intent carries only the flag. The id, name, avatar, description and group passed in
    // are dropped, and parseIntentExtras returns early on this flag.
    if (secret)
    {
      intent.putExtra("intent_secret", secret);
      return intent;
    }
    // These keys must match the ones parseIntentExtras reads back. Renaming one on only one side
    // loses that value silently.
    intent.putExtra("user_id", userId);
    intent.putExtra("user_name", userName);
    intent.putExtra("user_avatar_url", avatarUrl);
    intent.putExtra("user_description", description);
    intent.putExtra("group_id", groupId);
    return intent;
  }

  public static Intent createHomePageIntent(Context context, long userId, String userName, String avatarUrl, String description, boolean secret)
  {
    if (PatchProxy.isSupport(new Object[] { context, new Long(userId), userName, avatarUrl, description, new Byte(secret ? (byte) 1 : (byte) 0) }, null, changeQuickRedirect, true, 6151, new Class[] { Context.class, Long.TYPE, String.class, String.class, String.class, Boolean.TYPE }, Intent.class))
      return (Intent)PatchProxy.accessDispatch(new Object[] { context, new Long(userId), userName, avatarUrl, description, new Byte(secret ? (byte) 1 : (byte) 0) }, null, changeQuickRedirect, true, 6151, new Class[] { Context.class, Long.TYPE, String.class, String.class, String.class, Boolean.TYPE }, Intent.class);
    // Both shorter overloads end here with group id 0L, and the five-argument overload also sets
    // secret to false.
    return createHomePageIntent(context, userId, userName, avatarUrl, description, secret, 0L);
  }

  public static Intent createHomePageIntent(Context context, long userId, String userName, String avatarUrl, String description)
  {
    if (PatchProxy.isSupport(new Object[] { context, new Long(userId), userName, avatarUrl, description }, null, changeQuickRedirect, true, 6152, new Class[] { Context.class, Long.TYPE, String.class, String.class, String.class }, Intent.class))
      return (Intent)PatchProxy.accessDispatch(new Object[] { context, new Long(userId), userName, avatarUrl, description }, null, changeQuickRedirect, true, 6152, new Class[] { Context.class, Long.TYPE, String.class, String.class, String.class }, Intent.class);
    return createHomePageIntent(context, userId, userName, avatarUrl, description, false);
  }

  public long getUserId()
  {
    return this.userId;
  }

  /**
   * Builds the dialog from ThemeConfig's themed builder and shows it at once. The positive and
   * negative buttons use the yes and cancel strings and call the given listeners.
   */
  public static void showConfirmDialog(Context context, CharSequence paramMessage, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener)
  {
    if (PatchProxy.isSupport(new Object[] { context, paramMessage, positiveListener, negativeListener }, null, changeQuickRedirect, true, 6153, new Class[] { Context.class, CharSequence.class, DialogInterface.OnClickListener.class, DialogInterface.OnClickListener.class }, Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[] { context, paramMessage, positiveListener, negativeListener }, null, changeQuickRedirect, true, 6153, new Class[] { Context.class, CharSequence.class, DialogInterface.OnClickListener.class, DialogInterface.OnClickListener.class }, Void.TYPE);
      return;
    }
    AlertDialog.Builder builder = ThemeConfig.getThemedAlertDlgBuilder(context);
    builder.setMessage(paramMessage);
    builder.setPositiveButton(context.getResources().getText(R.string.yes), positiveListener);
    builder.setNegativeButton(context.getResources().getText(R.string.cancel), negativeListener);
    builder.show();
  }

  @Override
  public void onCreate(Bundle bundle)
  {
    if (PatchProxy.isSupport(new Object[] { bundle }, this, changeQuickRedirect, false, 6155, new Class[] { Bundle.class }, Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[] { bundle }, this, changeQuickRedirect, false, 6155, new Class[] { Bundle.class }, Void.TYPE);
      return;
    }
    super.onCreate(bundle);
    // Set here so that the first setUpVideoEnv after creation may add the status bar padding.
    this.needStatusBarPadding = true;
  }

  private void initTitleBar()
  {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6156, new Class[0], Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6156, new Class[0], Void.TYPE);
      return;
    }
    // Stays null until init runs, and also when init finishes early. getTitleBarView and the title
    // bar event handler can therefore see null.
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
    // Ids used later (title_bar_layout, container and top_video_holder) are looked up in the view
    // tree built from this layout.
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
    // When the extras are rejected, the activity finishes without logging the entry event or
    // adding a fragment.
    if (!parseIntentExtras())
    {
      finish();
      return;
    }
    // A group id of 0 (from the shorter launchers) or -1 (missing extra) logs the plain event.
    // Only, for example, a group id of 7 is passed as the extra value.
    if (this.groupId > 0L)
      MobClickCombiner.onEvent(this, "other_profile", "enter", this.groupId, 0L);
    else
      MobClickCombiner.onEvent(this, "other_profile", "enter");
    initTitleBar();
    // The fragment receives the id, name, avatar and description, but not the group id or the
    // secret flag. On a secret page the id passed is 0.
    Bundle bundle = new Bundle();
    bundle.putLong("user_id", this.userId);
    bundle.putString("user_name", this.userName);
    bundle.putString("user_avatar_url", this.userAvatarUrl);
    bundle.putString("user_description", this.userDescription);
    Fragment fragment = new ProfileFragment();
    fragment.setArguments(bundle);
    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
    // The tag "my_fragment" is the key onBackPressed uses to find this fragment again. replace
    // also removes anything already in the container.
    fragmentTransaction.replace(R.id.container, fragment, "my_fragment");
    fragmentTransaction.commit();
  }

  private boolean parseIntentExtras()
  {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6158, new Class[0], Boolean.TYPE))
      return ((Boolean)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6158, new Class[0], Boolean.TYPE)).booleanValue();
    // Returns true only for a secret intent, or for one whose "user_id" is above zero. A missing
    // id reads as -1 and is rejected.
    Intent intent = getIntent();
    if (intent == null)
      return false;
    this.isSecret = intent.getBooleanExtra("intent_secret", false);
    if (this.isSecret)
      return true;
    this.userId = intent.getLongExtra("user_id", -1L);
    if (this.userId > 0L)
    {
      // These optional values are read only after the id check passes, so a rejected intent leaves
      // them unset.
      this.groupId = intent.getLongExtra("group_id", -1L);
      this.userAvatarUrl = intent.getStringExtra("user_avatar_url");
      this.userName = intent.getStringExtra("user_name");
      this.userDescription = intent.getStringExtra("user_description");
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
    // The isRegistered guard matters because onResume can run again without a matching onStop.
    // Registering the same subscriber twice with EventBus throws.
    if (!EventBus.getDefault().isRegistered(this))
      EventBus.getDefault().register(this);
    // Runs on every resume. isEnvSetUp inside setUpVideoEnv keeps the container setup from being
    // repeated while the environment is already in place.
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
    // Runs in onStop, paired with the setup in onResume, so the video environment is cleared
    // whenever the activity is no longer visible.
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
    // Null when setUpVideoEnv found no registered service, in which case there is nothing to
    // clean.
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
    // The video service sees the back key first. When it reports true, the key is consumed and
    // neither the fragment nor the activity sees it.
    if ((this.videoEnvManager != null) && (this.videoEnvManager.onBackPressed()))
      return;
    // The fragment committed in init under this tag is cast to HomePageFragment. When init
    // finished early and no fragment exists, the default back behaviour runs.
    HomePageFragment homePageFragment = (HomePageFragment)getSupportFragmentManager().findFragmentByTag("my_fragment");
    if (homePageFragment == null)
    {
      super.onBackPressed();
      return;
    }
    // super.onBackPressed is not called on this path, so whether the activity closes is up to the
    // fragment.
    homePageFragment.handleBackPressed();
  }

  /**
   * EventBus finds this handler by its name onEvent and its parameter type. It is delivered only
   * while the activity is registered, between onResume and onStop.
   */
  public void onEvent(ActivityEvent activityEvent)
  {
    if (PatchProxy.isSupport(new Object[] { activityEvent }, this, changeQuickRedirect, false, 6163, new Class[] { ActivityEvent.class }, Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[] { activityEvent }, this, changeQuickRedirect, false, 6163, new Class[] { ActivityEvent.class }, Void.TYPE);
      return;
    }
    // The event itself decides what to do with this activity.
    activityEvent.handle(this);
  }

  /**
   * Does nothing until initTitleBar has found the title bar view.
   */
  public void onEvent(TitleBarVisibilityEvent titleBarVisibilityEvent)
  {
    if (PatchProxy.isSupport(new Object[] { titleBarVisibilityEvent }, this, changeQuickRedirect, false, 6164, new Class[] { TitleBarVisibilityEvent.class }, Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[] { titleBarVisibilityEvent }, this, changeQuickRedirect, false, 6164, new Class[] { TitleBarVisibilityEvent.class }, Void.TYPE);
      return;
    }
    if (this.titleBarLayout != null)
    {
      // INVISIBLE hides the bar but keeps its space in the layout, so the content below does not
      // shift when the bar toggles.
      if (titleBarVisibilityEvent.isTitleBarHidden())
      {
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
    // Looked up again on each call, so the field reflects the service currently registered with
    // ServiceManager.
    this.videoEnvManager = ServiceManager.getService(IVideoPlayControlService.class);
    // Returns without touching the holder when there is no service, or when it reports the
    // environment already set up for this activity.
    if ((this.videoEnvManager == null) || (this.videoEnvManager.isEnvSetUp(this)))
      return;
    FrameLayout frameLayout = (FrameLayout)findViewById(R.id.top_video_holder);
    // Push the video holder below the status bar and the hidden header, only once.
    if ((this.needStatusBarPadding) && (this.mTintManager != null) && ((1 & this.mTintManager.getTintFlags()) != 0))
    {
      FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)frameLayout.getLayoutParams();
      // The status bar height is added to the holder's existing top margin, then the header
      // dimension is added on top. With a status bar of 24 px, a margin of 0 and a header of 48
      // px, the margin becomes 72 px. The lowest bit of the tint flags must be set.
      layoutParams.topMargin = (UIUtils.getStatusBarHeight(this) + layoutParams.topMargin);
      layoutParams.topMargin += getResources().getDimensionPixelSize(R.dimen.profile_second_header_invisi_height);
      // Cleared inside the branch, so the padding is added at most once per created activity, even
      // if the environment is set up again after a later onStop.
      this.needStatusBarPadding = false;
    }
    // Runs whether or not the padding branch was taken, handing the service this activity and its
    // video holder.
    this.videoEnvManager.setUpEnv(this, frameLayout);
  }
}
