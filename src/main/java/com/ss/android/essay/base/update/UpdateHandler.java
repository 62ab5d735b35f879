/*
 * Contract for querying update state and starting an update; DEFAULT is a shared instance backed
 * by UpdateHandlerImpl.
 */
package com.ss.android.essay.base.update;

import android.content.Context;

public interface UpdateHandler {

	public static final UpdateHandler DEFAULT = new UpdateHandlerImpl();

	public boolean shouldUpdate();

	public boolean isForced();

	public boolean isReady();

	public void startUpdate(Context context, String download_url, String version);

}
