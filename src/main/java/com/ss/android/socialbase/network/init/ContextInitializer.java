/*
 * Hook that NetworkClient.initialize calls with a non-null Android Context.
 */
package com.ss.android.socialbase.network.init;

import android.content.Context;

public interface ContextInitializer {
	void initContext(Context context);
}
