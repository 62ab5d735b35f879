/*
 * Opens a preview screen for locally chosen images by hosting a LocalImageFragment in the window's
 * content area. The static launcher puts the cache type, entry index, selected-only flag and max
 * select count into the intent. onCreate passes every intent extra unchanged to the fragment as
 * its arguments, so the keys written here must match the ones the fragment reads.
 */
package com.ss.android.essay.lib.media.chooser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class LocalImagePreviewActivity extends FragmentActivity {
	
	private LocalImageFragment previewFragment;

	/**
	 * Does nothing when activity is null. When fragment is non-null, the result goes to that
	 * fragment's onActivityResult rather than the activity's.
	 */
	static void startPreviewForResult(Activity activity, Fragment fragment, int requestCode,int cacheType,boolean view_selected_only,int entry_index,int max_select_count) {
		if (activity != null) {
			Intent intent = new Intent(activity, LocalImagePreviewActivity.class);
			intent.putExtra("media_cache_type", cacheType);
			intent.putExtra("entry_index", entry_index);
			intent.putExtra("view_selected_only", view_selected_only);
			intent.putExtra("media_max_select_count", max_select_count);
			if (fragment != null) {
				fragment.startActivityForResult(intent, requestCode);
			} else {
				activity.startActivityForResult(intent, requestCode);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentManager fm = getSupportFragmentManager();
		Fragment restored = fm.findFragmentById(android.R.id.content);
		// On recreation the fragment manager has already re-added the old fragment, so reusing it
		// avoids placing a second preview on top of it.
		if (savedInstanceState != null && restored instanceof LocalImageFragment) {
			previewFragment = (LocalImageFragment) restored;
			return;
		}
		FragmentTransaction ft = fm.beginTransaction();
		previewFragment = new LocalImageFragment();
		Bundle intentBundle = getIntent().getExtras();
		previewFragment.setArguments(intentBundle);
		ft.add(android.R.id.content, previewFragment);
		ft.commit();
	}
}
