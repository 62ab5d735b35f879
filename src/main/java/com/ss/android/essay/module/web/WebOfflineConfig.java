/*
 * Lets the offline manager ask whether offline pages are on, where their files live, and which
 * URLs they cover.
 */
package com.ss.android.essay.module.web;

import android.content.Context;

import java.util.List;
import java.util.regex.Pattern;

public interface WebOfflineConfig {

    public boolean isWebOfflineEnabled();

    public String getOfflineDir(Context context);

    public List<Pattern> getOfflinePatterns();
}
