/*
 * Hands out strictly increasing long ids from the wall clock under the class lock: nextId returns
 * the current milliseconds or the previous id plus one, and syncLastId raises that floor to a
 * known id.
 */
package com.ss.android.chat.idgen;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 基于时间戳的递增 Id 生成器。
 */
public class IdGenerator {

    public static ChangeQuickRedirect patchRedirect;
	private static long lastTimeMillis = 0;

	/**
	 * 通过时间戳生成的 id，保证严格递增。
	 */
	public static synchronized long nextId() {
		if (PatchProxy.isSupport(new Object[0], null, patchRedirect, true, 10806, new Class[0], Long.TYPE)) {
			return ((Long) PatchProxy.accessDispatch(new Object[0], null, patchRedirect, true, 10806, new Class[0], Long.TYPE)).longValue();
		}
		long currentTimeMillis = System.currentTimeMillis();
		// If the clock has not moved past the last id, one is added: with last 1000 and clock 1000
		// the result is 1001.
		lastTimeMillis = currentTimeMillis <= lastTimeMillis ? lastTimeMillis + 1 : currentTimeMillis;
		return lastTimeMillis;
	}

	/**
	 * An id below the current floor is ignored, so the floor never goes down; after
	 * syncLastId(5000) with the clock at 4000, nextId returns 5001.
	 */
	public static synchronized void syncLastId(long id) {
		if (lastTimeMillis > id) {
			return;
		}
		lastTimeMillis = id;
	}
}
