/*
 * Copies the video extras from the launching intent into a Bundle and hosts a VideoPreviewFragment
 * with it as arguments. Missing extras fall back to 480 width, 720 height, 0 duration, 0 request
 * id and user-owned true, while the file and extension stay null. The fragment is added only when
 * the container is empty.
 */
package com.ss.android.essay.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.ss.android.essay.base.R;
import com.ss.android.essay.base.fragment.VideoPreviewFragment;
import com.ss.android.sdk.activity.BaseActivity;

public class VideoPreviewActivity extends BaseActivity {

	@Override
	protected void initContent() {
		super.initContent();
		Intent intent = getIntent();
		String file = intent
				.getStringExtra("output_file");
		int width = intent.getIntExtra("output_width", 480);
		int height = intent.getIntExtra("output_height", 720);
		boolean userOwn = intent.getBooleanExtra(
				"output_user_own", true);
		long duration = intent
				.getLongExtra("output_duration", 0);
		String ext = intent.getStringExtra("output_extension");
		int requestId = intent.getIntExtra("com.ss.android.essay.base.intent.extra.REQUEST_ID", 0);
		Bundle bundle = new Bundle();
		bundle.putString("output_file", file);
		bundle.putInt("output_height", height);
		bundle.putInt("output_width", width);
		bundle.putLong("output_duration", duration);
		bundle.putBoolean("output_user_own", userOwn);
		bundle.putString("output_extension", ext);
		bundle.putInt("com.ss.android.essay.base.intent.extra.REQUEST_ID", requestId);

		// After the activity is recreated, the fragment manager already holds a fragment in this
		// container. Returning here avoids adding a second one on top, although the Bundle above
		// is still built.
		if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null) {
			return;
		}
		Fragment newFragment = new VideoPreviewFragment();
		newFragment.setArguments(bundle);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.add(R.id.fragment_container, newFragment);
		transaction.commit();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.video_record_activity;
	}

}
