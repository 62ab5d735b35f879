package com.ss.android.common.util;

/** The helpers of com.bytedance.common.utility.UIUtils, under the name that some callers use. */
public class UIUtils extends com.bytedance.common.utility.UIUtils {
}
