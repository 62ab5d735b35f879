/*
 * Settings for offline web content: whether it is on, where files are kept, and which URLs it
 * covers.
 */
package com.ss.android.essay.module.web;

import android.content.Context;

import java.util.List;
import java.util.regex.Pattern;

public abstract interface OfflineConfig
{
  public abstract String getOfflineDir(Context context);

  public abstract boolean isOfflineEnabled();

  public abstract List<Pattern> getUrlPatterns();
}
