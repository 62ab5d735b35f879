/*
 * Shows a guide screen with a start button for essay voting. Opening it clears the show-vote-guide
 * setting in onInitView, so the flag is already off by the time the button is tapped. It is
 * launched the same way as the voting activity: a "use_anim" extra picks a slide-in here and a
 * slide-out on back.
 */
package com.ss.android.essay.base.activity.ugc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ss.android.essay.base.AppSettings;
import com.ss.android.essay.base.R;
import com.ss.android.sdk.activity.BaseSdkActivity;

public class UgcVoteGuideActivity extends BaseSdkActivity
{
  private AppSettings settings;
  boolean useAnim = false;

  public static void start(Context context, boolean useAnim)
  {
    Intent intent = new Intent(context, UgcVoteGuideActivity.class);
    intent.putExtra("use_anim", useAnim);
    context.startActivity(intent);
    if (((context instanceof Activity)) && (useAnim))
      ((Activity)context).overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_none);
  }

  @Override
  protected int getBackgroundColor()
  {
    return R.color.main_bg;
  }

  @Override
  protected int getLayoutId()
  {
    return R.layout.ugc_vote_guide_activity;
  }

  @Override
  protected int getNightBackgroundColor()
  {
    return R.color.main_bg_night;
  }

  @Override
  protected void onInitView()
  {
    super.onInitView();
    this.settings = AppSettings.getInstance();
    // The flag is cleared as soon as the screen is built, whether or not the user presses start.
    this.settings.setShowVoteGuide(false);
    this.titleView.setText(R.string.ugc_title_vote_essay);
    findViewById(R.id.vote_start_btn).setOnClickListener(new VoteGuideStartClickListener(this));
    Intent intent = getIntent();
    if (intent != null)
      this.useAnim = intent.getBooleanExtra("use_anim", false);
  }

  @Override
  public void onBackPressed()
  {
    // No task-root check here, unlike the voting screen, so backing out of a root task leaves the
    // app.
    finish();
    if (this.useAnim)
      overridePendingTransition(R.anim.slide_none, R.anim.slide_out_to_bottom);
  }
}
