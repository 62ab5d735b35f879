/*
 * Hosts the media chooser screen: a title bar whose text depends on the chooser type, and a
 * MediaChooserFragment placed in the media container. Callers build the launch intent with
 * createIntent or createIntentWithSelection, and onCreate passes every extra on as the fragment's
 * arguments. Pressing back clears the selection held by MediaSelectionManager, so the next chooser
 * starts with nothing selected.
 */
package com.ss.android.essay.lib.media.chooser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.ss.android.common.app.BaseActivity;
import com.ss.android.essaybase.lib.R;

public class MediaChooserActivity extends BaseActivity {

	static Intent createIntent(Context context, int type) {
		Intent intent = new Intent(context, MediaChooserActivity.class);
		intent.putExtra("media_chooser_type", type);
		return intent;
	}

	/**
	 * Adds the selection mode and the cap on selected items to the chooser type. The list of
	 * already selected files is added only when it is non-null.
	 */
	static Intent createIntentWithSelection(Context context, int type, int selectType, int maxSelectCount,
			String[] fileList) {
		Intent intent = createIntent(context, type);
		intent.putExtra("media_choose_select_type", selectType);
		intent.putExtra("media_max_select_count", maxSelectCount);
		if (fileList != null) {
			intent.putExtra("media_select_list", fileList);
		}
		return intent;
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.media_chooser_activity);
		// A missing extra falls back to type 4, and the checks below then pick its title like any
		// other type.
		int mediaChooserType = getIntent().getIntExtra("media_chooser_type", 4);
		findViewById(R.id.back_view).setOnClickListener(new BackClickListener(this));
		TextView titleView = (TextView) findViewById(R.id.title_view);
		// Picture, album and capture types share the image title, and video has its own. Any other
		// type gets the generic file title.
		if (MediaChooserTypes.isPictureType(mediaChooserType)
				|| MediaChooserTypes.isAlbumType(mediaChooserType)
				|| MediaChooserTypes.isCaptureType(mediaChooserType)) {
			titleView.setText(R.string.media_image_chooser);
		} else if (MediaChooserTypes.isVideoType(mediaChooserType)) {
			titleView.setText(R.string.media_video_chooser);
		} else {
			titleView.setText(R.string.media_file_chooser);
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment mediaChooserFragment = new MediaChooserFragment();
		if (getIntent() != null) {
			mediaChooserFragment.setArguments(getIntent().getExtras());
		}
		// onCreate does not check savedInstanceState, so each creation replaces whatever sits in
		// the container with a fresh fragment built from the intent.
		ft.replace(R.id.media_container, mediaChooserFragment);
		ft.commit();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after the default back handling, so only the back-key path clears the shared
		// selection here.
		MediaSelectionManager.getInstance().clearSelection();
	}
}
