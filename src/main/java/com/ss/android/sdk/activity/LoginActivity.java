/*
 * Shows the login fragment supplied by BaseAppData and records an auth_enter stat on entry. init
 * reads check_first_auth, use_swipe and tip before super.init, then passes them to the fragment as
 * arguments. Back logs a stat, and when this activity is the task root it also relaunches the
 * app's launch activity.
 */
package com.ss.android.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.common.util.DownloadFileUtils;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.R;

public class LoginActivity extends BaseActivity
{
  private boolean useAnim = false;
  private boolean swipeEnabled = false;

  @Override
  protected void init()
  {
    Intent intent = getIntent();
    // The empty default is replaced by null when the intent lacks a tip extra, and that null is
    // passed on as is.
    String tip = "";
    boolean checkFirstAuth = false;
    if (intent != null)
    {
      checkFirstAuth = intent.getBooleanExtra("check_first_auth", false);
      useAnim = intent.getBooleanExtra("use_anim", false);
      swipeEnabled = intent.getBooleanExtra("use_swipe", false);
      tip = intent.getStringExtra("tip");
    }
    super.init();
    this.mTitleView.setText(R.string.ss_login_title);
    Fragment loginFragment = BaseAppData.inst().getLoginFragment();
    Bundle args = new Bundle();
    // Written only when true, so the fragment sees the key only in that case.
    if (checkFirstAuth)
      args.putBoolean("check_first_auth", true);
    args.putString("tip", tip);
    loginFragment.setArguments(args);
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.fragment_container, loginFragment, "login_fragment");
    transaction.commit();
    MobClickCombiner.onEvent(this, "xiangping", "auth_enter");
  }

  @Override
  public void onBackPressed()
  {
    MobClickCombiner.onEvent(this, "login_register", "back");
    // Returning while finishing stops repeated back presses from logging a relaunch twice.
    if (isFinishing())
      return;
    Intent launchIntent = null;
    // relaunch the app when leaving the only activity in the task
    if (isTaskRoot())
      launchIntent = DownloadFileUtils.getLaunchIntent(this, getPackageName());
    finish();
    if (launchIntent != null)
      startActivity(launchIntent);
  }

  @Override
  protected int getLayout()
  {
    return R.layout.fragment_activity;
  }

  @Override
  protected boolean useSwipeRight()
  {
    // Here use_swipe controls right swipe only.
    return this.swipeEnabled;
  }
}
