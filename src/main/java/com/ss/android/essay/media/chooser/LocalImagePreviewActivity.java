/*
 * Shows a full-screen preview of local media by hosting a MediaPreviewFragment, which receives the
 * launching intent's extras unchanged as its arguments. startPreviewForResult packs a cache type,
 * an entry index, a selected-only flag and a selection cap into the intent; startPreview sends no
 * extras. When a fragment is passed, that fragment launches the activity and so receives any
 * result itself.
 */
package com.ss.android.essay.media.chooser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.ss.android.sdk.activity.BaseActivity;

public class LocalImagePreviewActivity extends BaseActivity {

	private MediaPreviewFragment mFragment;

	static final String KEY_MEDIA_CACHE_TYPE = "media_cache_type";
	static final String KEY_ENTRY_INDEX = "entry_index";
	static final String KEY_VIEW_SELECTED_ONLY = "view_selected_only";

	public static void startPreview(Activity activity, Fragment fragment) {
		// A null activity makes the call a silent no-op, even when a fragment is given.
		if (activity == null) {
			return;
		}
		Intent intent = new Intent(activity, LocalImagePreviewActivity.class);
		if (fragment != null) {
			fragment.startActivity(intent);
		} else {
			activity.startActivity(intent);

		}
	}

	static void startPreviewForResult(Activity activity, Fragment fragment,
									  int requestCode, int cacheType, boolean onlyOneSelect,
									  int entryIndex, int maxSelectCount) {
		if (activity == null) {
			return;
		}

		Intent intent = new Intent(activity, LocalImagePreviewActivity.class);
		intent.putExtra(KEY_MEDIA_CACHE_TYPE, cacheType);
		intent.putExtra(KEY_ENTRY_INDEX, entryIndex);
		// The onlyOneSelect argument is stored under the view-selected-only key.
		intent.putExtra(KEY_VIEW_SELECTED_ONLY, onlyOneSelect);
		// This key is a literal rather than one of the constants above, so the reading side must
		// use the same string.
		intent.putExtra("media_max_select_count", maxSelectCount);

		if (fragment != null) {
			fragment.startActivityForResult(intent, requestCode);
		} else {
			activity.startActivityForResult(intent, requestCode);
		}

	}

	/** The screen's root, which the preview fragment is added to. */
	@Override
	protected int getLayout() {
		return R.layout.media_chooser_preview_activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the fragment manager restores the fragment into root_view, and adding
		// another would stack a second copy; mFragment stays null in that case.
		if (getSupportFragmentManager().findFragmentById(R.id.root_view) != null) {
			return;
		}

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		mFragment = new MediaPreviewFragment();
		Bundle extras = getIntent().getExtras();

		// For startPreview the intent has no extras, so the fragment gets null arguments.
		mFragment.setArguments(extras);

		transaction.add(R.id.root_view, mFragment);

		// Lets the add go through even after state was saved; the fragment is then missing if the
		// activity is restored from that saved state.
		transaction.commitAllowingStateLoss();
	}

	@Override
	public int getStatusBarBgColor() {
		return getResources().getColor(R.color.black);
	}

	@Override
	public boolean isNightMode() {
		// Night mode is forced off for this screen whatever the app setting.
		return false;
	}
}
