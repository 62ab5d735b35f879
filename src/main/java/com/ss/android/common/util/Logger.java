package com.ss.android.common.util;

/** The helpers of com.bytedance.common.utility.Logger, under the name that some callers use. */
public class Logger extends com.bytedance.common.utility.Logger {
}
