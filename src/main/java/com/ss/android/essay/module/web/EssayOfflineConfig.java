/*
 * Singleton offline configuration that always reports offline mode as on, keeps offline files in
 * the app's folder on external storage, and supplies a one-element list of URL patterns. The key
 * and channel fields are public static and can be changed by any caller.
 */
package com.ss.android.essay.module.web;

import android.content.Context;
import android.os.Environment;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class EssayOfflineConfig
  implements OfflineConfig
{
  public static String accessKey = "";
  public static String secretKey = "";
  public static String geckoChannel = "essay_gecko";
  private static EssayOfflineConfig instance = new EssayOfflineConfig();

  private EssayOfflineConfig()
  {
  }

  public static EssayOfflineConfig getInstance()
  {
    return instance;
  }

  @Override
  public boolean isOfflineEnabled()
  {
    return true;
  }

  @Override
  public String getOfflineDir(Context context)
  {
    // For package a.b the path ends in /Android/data/a.b/offline.
    return Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + context.getPackageName() + "/offline";
  }

  @Override
  public List<Pattern> getUrlPatterns()
  {
    List<Pattern> patterns = new ArrayList<>();
    patterns.add(Pattern.compile(""));
    return patterns;
  }
}
