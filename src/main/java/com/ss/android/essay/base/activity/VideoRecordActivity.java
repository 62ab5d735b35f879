/*
 * Hosts the video recording screen by adding a VideoDurationUtils fragment under the tag
 * "VideoRecordFragment". It is added only when no fragment with that tag exists yet.
 */
package com.ss.android.essay.base.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ss.android.essay.base.R;
import com.ss.android.essay.base.fragment.VideoDurationUtils;
import com.ss.android.sdk.activity.BaseActivity;

public class VideoRecordActivity extends BaseActivity {

	@Override
	protected void initContent() {
		super.initContent();
		VideoDurationUtils videoRecordFragment = new VideoDurationUtils();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager
				.beginTransaction();
		// The tag lookup finds the fragment restored after recreation. In that case the new
		// instance is never added and the transaction is never committed.
		Fragment f = fragmentManager
				.findFragmentByTag("VideoRecordFragment");
		if (f == null) {
			transaction.add(R.id.fragment_container,
					videoRecordFragment, "VideoRecordFragment");
			transaction.commit();
		}

	}

	@Override
	protected int getLayoutId() {
		return R.layout.video_record_activity;
	}
}
