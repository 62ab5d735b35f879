/*
 * Shows the voting guide screen and marks the guide as no longer needed as soon as its content is
 * built. The start button gets its own listener, and the use_anim flag from start decides whether
 * back plays the slide-out that matches the slide-in entry.
 */
package com.ss.android.essay.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ss.android.essay.base.R;
import com.ss.android.essay.base.data.AppSettings;
import com.ss.android.sdk.activity.BaseActivity;

public class UgcVoteGuideActivity extends BaseActivity {
	public static void start(Context context, boolean needAnim) {
		Intent intent = new Intent(context, UgcVoteGuideActivity.class);
		intent.putExtra("use_anim", needAnim);
		context.startActivity(intent);
		if (context instanceof Activity) {
			if (needAnim) {
				((Activity) context).overridePendingTransition(
						R.anim.slide_in_from_bottom, R.anim.slide_none);
			}
		}
	}

	private AppSettings settings;

	@Override
	protected int getDayBgColor() {
		return R.color.main_bg;
	}

	@Override
	protected int getNightBgColor() {
		return R.color.main_bg_night;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.ugc_vote_guide_activity;
	}

	boolean useAnim = false;

	@Override
	protected void initContent() {
		super.initContent();
		settings = AppSettings.getInstance();
		// Cleared before the user does anything, so leaving with back also counts as having seen
		// the guide.
		settings.setVoteGuideNeeded(false);		
		titleView.setText(R.string.ugc_title_vote_essay);
		findViewById(R.id.vote_start_btn).setOnClickListener(new VoteGuideStartClickListener(this));
		Intent intent = getIntent();
		if (intent != null) {
			useAnim = intent.getBooleanExtra("use_anim", false);
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		if (useAnim) {
			overridePendingTransition(R.anim.slide_none,
					R.anim.slide_out_to_bottom);
		}
	}
}
