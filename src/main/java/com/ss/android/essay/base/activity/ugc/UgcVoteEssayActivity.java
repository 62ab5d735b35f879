/*
 * An activity that shows essays one at a time in a pager for the user to classify, with a row of
 * action buttons below. A vote runs through showVoteAnimation, and when the animation ends
 * onAnimationEnd sends the vote on a background thread and moves to the next essay. When the
 * loaded list runs out it asks the presenter for more. The presenter reports a list through
 * onEssaysLoaded, which shows either the pager or a loading, no-connection, timeout or empty
 * screen. The fields position, currentEssay and currentVoteType carry state between these steps,
 * and a change of signed-in user restarts from position 0 with a fresh load.
 */
package com.ss.android.essay.base.activity.ugc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.android.common.stats.EventReporter;
import com.ss.android.common.ui.view.MyViewPager;
import com.ss.android.common.util.AppUtils;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.TaskManager;
import com.ss.android.essay.base.AppSettings;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.ShareConfig;
import com.ss.android.essay.base.adapter.OnShareListener;
import com.ss.android.essay.base.adapter.vote.VoteEssayCallback;
import com.ss.android.sdk.activity.BaseSdkActivity;
import com.ss.android.sdk.app.OnAccountRefreshListener;
import com.ss.android.sdk.app.AccountManager;

import java.util.List;

public class UgcVoteEssayActivity extends BaseSdkActivity implements Animation.AnimationListener, VoteEssayCallback, OnShareListener, OnAccountRefreshListener
{
  private com.ss.android.essay.base.adapter.vote.VoteEssayAdapter adapter;
  private ProgressBar progressBar;
  private MyViewPager viewPager;
  /**
   * Adapter index of the essay on screen; onAnimationEnd adds one after each vote and
   * onAccountRefresh resets it to 0.
   */
  private int position = 0;
  private AppSettings settings;
  /**
   * Settings version seen last; onResume compares it with the current one to decide whether the
   * pages must be redrawn.
   */
  private long lastVersion = 0L;
  private AccountManager manager;
  /**
   * Holds the signed-in user id despite its name, starting at -1 until initManagers reads it;
   * onAccountRefresh reloads only when the id differs from this.
   */
  private long lastSyncVersion = -1L;
  private ImageView animView;
  /**
   * -1 means the current essay has no vote yet; any other value makes showVoteAnimation ignore
   * further taps until loadEssay clears it.
   */
  private int currentVoteType = -1;
  private Animation voteAnim;
  com.ss.android.essay.base.adapter.vote.VoteEssayPresenter presenter;
  private com.ss.android.essay.basemodel.essay.feed.data.Essay currentEssay;
  private View errorLayout;
  private View actionLayout;
  private ImageView errorTip;
  /**
   * Read from the "use_anim" extra; decides whether onBackPressed plays the slide-out transition.
   */
  private boolean useAnim = false;
  private TextView loginButton;
  protected com.ss.android.newmedia.app.ShareHelper menuHelper;
  protected com.ss.android.newmedia.app.ShareDialog dialog;
  protected TaskManager authHelper;
  private final View.OnClickListener connotationClickListener = new VoteConnotationClickListener(this);
  private final View.OnClickListener sexClickListener = new VoteSexClickListener(this);
  private final View.OnClickListener trashClickListener = new VoteTrashClickListener(this);
  private final View.OnClickListener funnyClickListener = new VoteFunnyClickListener(this);
  private final View.OnClickListener skipClickListener = new VoteSkipClickListener(this);

  /**
   * Makes the essay at index the one being voted on and clears the vote type, which reopens
   * showVoteAnimation for the new essay.
   */
  private void loadEssay(int index)
  {
    this.currentEssay = this.adapter.getEssay(index);
    this.currentVoteType = -1;
  }

  /**
   * The extra written here is read back in initViews; the slide-in transition can only be
   * overridden when the caller is an Activity, so other contexts open it without one.
   */
  public static void start(Context context, boolean useAnim)
  {
    Intent intent = new Intent(context, UgcVoteEssayActivity.class);
    intent.putExtra("use_anim", useAnim);
    context.startActivity(intent);
    if (((context instanceof Activity)) && (useAnim))
      ((Activity)context).overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_none);
  }

  private void reportEvent(String label)
  {
    EventReporter.onEvent(this, "review_essay", label);
  }

  void reportVerticalEvent(String label)
  {
    EventReporter.onEvent(this, "review_essay_vertical", label);
  }

  // Plays the vote animation once per essay; 5..8 are the vote types of the action buttons.
  void showVoteAnimation(int voteType)
  {
    // A second tap while the first animation runs is dropped, so each essay gets at most one vote.
    if (this.currentVoteType != -1)
      return;
    switch (voteType)
    {
    case 5:
      this.animView.setImageResource(this.useNightMode ? R.drawable.ic_vote_anim_connotation_night : R.drawable.ic_vote_anim_connotation);
      break;
    case 6:
      this.animView.setImageResource(this.useNightMode ? R.drawable.ic_vote_anim_trash_night : R.drawable.ic_vote_anim_trash);
      break;
    case 7:
      this.animView.setImageResource(this.useNightMode ? R.drawable.ic_vote_anim_sex_night : R.drawable.ic_vote_anim_sex);
      break;
    case 8:
      this.animView.setImageResource(this.useNightMode ? R.drawable.ic_vote_anim_funny_night : R.drawable.ic_vote_anim_funny);
      break;
    // An unknown type shows no image but is still recorded and animated, so onAnimationEnd still
    // sends it; for example, type 9 plays a blank animation and submits 9.
    default:
      this.animView.setImageDrawable(null);
      break;
    }
    // The type must be stored before the animation starts because onAnimationEnd reads it to build
    // the vote.
    this.currentVoteType = voteType;
    this.animView.setVisibility(View.VISIBLE);
    this.animView.startAnimation(this.voteAnim);
  }

  @Override
  protected int getBackgroundColor()
  {
    return R.color.main_bg;
  }

  @Override
  protected int getLayoutId()
  {
    return R.layout.ugc_vote_essay_activity;
  }

  @Override
  protected int getNightBackgroundColor()
  {
    return R.color.main_bg_night;
  }

  /**
   * Registers this activity for account changes and records the settings version and user id as
   * the baselines that onResume and onAccountRefresh compare against. It also attaches this
   * activity as the listener of the vote animation, which is what makes onAnimationEnd fire after
   * each vote.
   */
  private void initManagers()
  {
    this.manager = AccountManager.getInstance();
    this.manager.addAccountListener(this);
    this.settings = AppSettings.getInstance();
    this.lastVersion = this.settings.getSettingsVersion();
    this.lastSyncVersion = this.manager.getUserId();
    this.voteAnim = AnimationUtils.loadAnimation(this, R.anim.vote_action_anim);
    this.voteAnim.setAnimationListener(this);
    reportEvent("enter");
  }

  /**
   * Builds the presenter and adapter and looks up every view, so it must run before showLoading or
   * anything else that touches the views.
   */
  private void initViews()
  {
    this.presenter = new com.ss.android.essay.base.adapter.vote.VoteEssayPresenter(this);
    this.presenter.setCallback(this);
    this.viewPager = ((MyViewPager)findViewById(R.id.vote_essay_pager));
    // With swiping off, the pager only moves through setCurrentItem after a vote, which keeps it
    // in step with position.
    this.viewPager.setSwipeEnabled(false);
    this.adapter = new com.ss.android.essay.base.adapter.vote.VoteEssayAdapter(this, this);
    registerLifeCycleMonitor(this.adapter);
    this.viewPager.setAdapter(this.adapter);
    Animation pagerAnimation = AnimationUtils.loadAnimation(this, R.anim.view_pager);
    this.viewPager.setAnimation(pagerAnimation);
    this.errorLayout = findViewById(R.id.ugc_error_layout);
    this.actionLayout = findViewById(R.id.action_layout);
    this.errorTip = ((ImageView)findViewById(R.id.vote_error_tip));
    this.loginButton = ((TextView)findViewById(R.id.vote_login));
    this.loginButton.setVisibility(View.GONE);
    this.loginButton.setOnClickListener(new VoteLoginClickListener(this));
    this.animView = ((ImageView)findViewById(R.id.anim_view));
    this.progressBar = ((ProgressBar)findViewById(R.id.progress));
    this.titleView.setText(R.string.ugc_title_vote_essay);
    View connotationButton = findViewById(R.id.connotation_btn);
    View sexButton = findViewById(R.id.sex_btn);
    View trashButton = findViewById(R.id.trash_btn);
    View funnyButton = findViewById(R.id.funny_btn);
    View skipButton = findViewById(R.id.skip_btn);
    trashButton.setOnClickListener(this.trashClickListener);
    sexButton.setOnClickListener(this.sexClickListener);
    connotationButton.setOnClickListener(this.connotationClickListener);
    funnyButton.setOnClickListener(this.funnyClickListener);
    skipButton.setOnClickListener(this.skipClickListener);
    Intent intent = getIntent();
    if (intent != null)
      this.useAnim = intent.getBooleanExtra("use_anim", false);
  }

  /**
   * Hides the pager and action row and shows the loading tip in the error area; it reads settings,
   * so initManagers must have run first.
   */
  final void showLoading()
  {
    this.viewPager.setVisibility(View.GONE);
    this.actionLayout.setVisibility(View.GONE);
    this.errorLayout.setVisibility(View.VISIBLE);
    this.errorTip.setVisibility(View.VISIBLE);
    this.loginButton.setVisibility(View.GONE);
    if (this.settings.isNightMode())
    {
      this.errorTip.setImageResource(R.drawable.ugc_tip_loading_essay_night);
      return;
    }
    this.errorTip.setImageResource(R.drawable.ugc_tip_loading_essay);
  }

  @Override
  public void onShare(String content, String url, Bitmap bitmap)
  {
    // An empty share text, a view that is no longer valid, or a dialog that is already showing
    // ends the call without doing anything.
    if (StringUtils.isEmpty(content) || !isViewValid())
      return;
    if ((this.dialog != null) && (this.dialog.isShowing()))
      return;
    // The dialog and its helper are created on the first share and reused afterwards.
    if (this.dialog == null)
    {
      ShareConfig shareConfig = new ShareConfig(this);
      this.dialog = new com.ss.android.newmedia.app.ShareDialog(this, shareConfig, true);
      this.menuHelper = new com.ss.android.newmedia.app.ShareHelper(this, this.authHelper, shareConfig, this.dialog, this.dialog);
      this.dialog.setShareHelper(this.menuHelper);
    }
    this.dialog.setShareContent(content, url, bitmap);
    this.dialog.show();
    this.dialog.afterShow();
  }

  /**
   * Error code 0 with a non-empty list fills the adapter and shows the essay at the current
   * position rather than item 0. Code 0 with no essays, and any code other than 12 or 14, shows
   * the empty screen; only the first case reports "no_new_joke".
   */
  @Override
  public void onEssaysLoaded(List essays, int errorCode)
  {
    if (!isViewValid())
      return;
    // The progress bar shown by onAnimationEnd during loadMore is hidden whatever the outcome.
    this.progressBar.setVisibility(View.GONE);
    if (errorCode == 0)
    {
      this.viewPager.setVisibility(View.VISIBLE);
      this.actionLayout.setVisibility(View.VISIBLE);
      this.errorLayout.setVisibility(View.GONE);
      this.errorTip.setVisibility(View.GONE);
      this.loginButton.setVisibility(View.GONE);
      if ((essays != null) && (essays.size() != 0))
      {
        this.adapter.setEssays(essays);
        this.viewPager.setCurrentItem(this.position);
        loadEssay(this.position);
      }
      else
      {
        showNoVoteEssay();
        reportVerticalEvent("no_new_joke");
      }
    }
    else if (errorCode == 12)
    {
      showNoConnection();
    }
    else if (errorCode == 14)
    {
      showTimeout();
    }
    else
    {
      showNoVoteEssay();
    }
  }

  @Override
  public void onAccountRefresh(boolean success, int errorCode)
  {
    // The success flag and error code are ignored; only a changed user id triggers a reload, so a
    // refresh for the same user leaves the current position alone.
    if ((isViewValid()) && (this.lastSyncVersion != this.manager.getUserId()))
    {
      this.lastSyncVersion = this.manager.getUserId();
      this.position = 0;
      showLoading();
      this.presenter.loadEssays();
    }
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    if (this.menuHelper != null)
      this.menuHelper.onDestroy();
    if (this.authHelper != null)
      this.authHelper.release();
  }

  @Override
  protected void onInitView()
  {
    // initManagers has to precede showLoading, which reads settings, and initViews has to precede
    // it because it touches the views.
    super.onInitView();
    initManagers();
    initViews();
    showLoading();
    this.presenter.loadEssays();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    if (this.menuHelper != null)
      this.menuHelper.onResume();
    // A settings change made while the activity was in the background makes the adapter rebuild
    // its pages.
    if (this.lastVersion != this.settings.getSettingsVersion())
    {
      this.adapter.notifyDataSetChanged();
      this.lastVersion = this.settings.getSettingsVersion();
    }
    if (this.currentEssay == null) {}
  }

  @Override
  protected void onStop()
  {
    super.onStop();
    if (this.menuHelper != null)
      this.menuHelper.onStop();
  }

  @Override
  public void onAnimationEnd(Animation animation)
  {
    // Without a current essay nothing is sent and the pager does not move.
    if (this.currentEssay == null)
      return;
    com.ss.android.essay.base.task.VoteEssayThread voteThread = new com.ss.android.essay.base.task.VoteEssayThread(this, this.currentEssay.id, this.currentVoteType);
    voteThread.start();
    // Example: with 10 essays at position 9, position becomes 10, which is not below 10, so
    // loadMore is called. No essay is loaded in that branch, so currentVoteType stays set and taps
    // are ignored until a new list arrives and loadEssay runs.
    this.position = (1 + this.position);
    if (this.position < this.adapter.getCount())
    {
      this.viewPager.setCurrentItem(this.position);
      loadEssay(this.position);
    }
    else
    {
      this.progressBar.setVisibility(View.VISIBLE);
      this.presenter.loadMore();
    }
    this.animView.setVisibility(View.GONE);
  }

  @Override
  public void onAnimationRepeat(Animation animation)
  {
  }

  @Override
  public void onAnimationStart(Animation animation)
  {
  }

  @Override
  public void onBackPressed()
  {
    // Guards against a second back press while the activity is already closing.
    if (isFinishing())
      return;
    Intent launchIntent = null;
    // If this activity is the root of its task, the app's launch intent is captured before
    // finishing, so closing it opens the app instead of leaving an empty task.
    if (isTaskRoot())
      launchIntent = AppUtils.getLaunchIntent(this, getPackageName());
    finish();
    if (launchIntent != null)
      startActivity(launchIntent);
    if (this.useAnim)
      overridePendingTransition(R.anim.slide_none, R.anim.slide_out_to_bottom);
  }

  /**
   * Unlike the loading screen, the error screens show the login button relabelled as a retry.
   */
  private void showNoConnection()
  {
    this.viewPager.setVisibility(View.GONE);
    this.actionLayout.setVisibility(View.GONE);
    this.errorLayout.setVisibility(View.VISIBLE);
    this.errorTip.setVisibility(View.VISIBLE);
    this.loginButton.setVisibility(View.VISIBLE);
    this.loginButton.setText(R.string.ugc_button_try_again);
    if (this.settings.isNightMode())
    {
      this.errorTip.setImageResource(R.drawable.ugc_tip_no_connection_night);
      return;
    }
    this.errorTip.setImageResource(R.drawable.ugc_tip_no_connection);
  }

  private void showNoVoteEssay()
  {
    this.viewPager.setVisibility(View.GONE);
    this.actionLayout.setVisibility(View.GONE);
    this.errorLayout.setVisibility(View.VISIBLE);
    this.errorTip.setVisibility(View.VISIBLE);
    this.loginButton.setVisibility(View.VISIBLE);
    this.loginButton.setText(R.string.ugc_button_try_again);
    if (this.settings.isNightMode())
    {
      this.errorTip.setImageResource(R.drawable.ugc_tip_no_vote_essay_night);
      return;
    }
    this.errorTip.setImageResource(R.drawable.ugc_tip_no_vote_essay);
  }

  private void showTimeout()
  {
    this.viewPager.setVisibility(View.GONE);
    this.actionLayout.setVisibility(View.GONE);
    this.errorLayout.setVisibility(View.VISIBLE);
    this.errorTip.setVisibility(View.VISIBLE);
    this.loginButton.setVisibility(View.VISIBLE);
    this.loginButton.setText(R.string.ugc_button_try_again);
    if (this.settings.isNightMode())
    {
      this.errorTip.setImageResource(R.drawable.ugc_tip_timeout_night);
      return;
    }
    this.errorTip.setImageResource(R.drawable.ugc_tip_timeout);
  }
}
