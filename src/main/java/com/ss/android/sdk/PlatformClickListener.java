/*
 * Passes view clicks to the owning adapter's onPlatformClicked.
 */
package com.ss.android.sdk;

import android.view.View;

public class PlatformClickListener implements View.OnClickListener {
	final SharePlatformAdapter owner;
	PlatformClickListener(SharePlatformAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.onPlatformClicked(view);
	}
}
