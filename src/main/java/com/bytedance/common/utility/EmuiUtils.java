/*
 * Reports whether the device has a build property, under the key passed to Build's hidden
 * getString (read by reflection), whose value is non-empty and not "unknown". The first answer is
 * cached in a static Boolean and reused, including false after a reflection failure.
 */
package com.bytedance.common.utility;

import android.os.Build;

import java.lang.reflect.Method;

public class EmuiUtils {

	private static Boolean cachedEmui;

	public static boolean isEmui() {
		if (cachedEmui == null) {
			boolean emui = false;

			try {
				Method method = Build.class.getDeclaredMethod("getString", String.class);
				method.setAccessible(true);
				Object result = method.invoke(null, "ro.build.version.emui");
				if (result instanceof String && !StringUtils.isEmpty((String) result)
						&& !"unknown".equals((String) result)) {
					emui = true;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			
			cachedEmui = emui;
		}

		return cachedEmui.booleanValue();
	}

}
