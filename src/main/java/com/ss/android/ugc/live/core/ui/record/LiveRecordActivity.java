/*
 * Hosts the record list screen. The back button acts like the system back key, and on first
 * creation a LiveRecordFragment is added to the fragment container with the signed-in user's id
 * and list id 65 as its arguments.
 */
package com.ss.android.ugc.live.core.ui.record;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.ss.android.sdk.activity.BaseActivity;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.ugc.live.core.ui.R;

public class LiveRecordActivity extends BaseActivity
{
  ImageView backButton;

  @Override
  protected int getLayoutId()
  {
    return R.layout.activity_live_record;
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.backButton = ((ImageView)findViewById(R.id.iv_back));
    this.backButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        LiveRecordActivity.this.onBackPressed();
      }
    });
    // When the activity is recreated, the fragment manager brings back the fragment it already
    // holds, so adding another one here would stack a duplicate over it.
    if (savedInstanceState != null) {
      return;
    }
    Fragment fragment = new LiveRecordFragment();
    Bundle args = new Bundle();
    args.putLong("user_id", AccountManager.getInstance().getUserId());
    args.putLong("list_id", 65L);
    fragment.setArguments(args);
    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = fm.beginTransaction();
    fragmentTransaction.add(R.id.fragment_container, fragment, "setting_fragment");
    fragmentTransaction.commit();
  }
}
