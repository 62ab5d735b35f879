/*
 * Works out the three texts a share shows: the app name from resources, and a main title and
 * subtitle from RegisteredAppData.onComplete(). Each registered value that is null or empty is
 * replaced by a resource string. All three are read once, in the constructor, and never change
 * afterwards.
 */
package com.ss.android.essay.base.share.base;

import android.content.Context;
import android.text.TextUtils;

import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.RegisteredAppData;

public class ShareTexts {
  private final String appName;
  private final String mainTitle;
  private final String subTitle;
  
  public ShareTexts(Context context) {
    if (context == null) {
      throw new IllegalArgumentException("context is null");
    }

    appName = context.getString(R.string.app_name);
    String tempTitle = RegisteredAppData.onComplete().getDefaultShareMainTitle();
    // For example, an empty registered main title yields the default_essay_title string.
    mainTitle = TextUtils.isEmpty(tempTitle) ? context.getString(R.string.default_essay_title) : tempTitle;
    String tempDesc = RegisteredAppData.onComplete().getDefaultShareSubTitle();
    subTitle = TextUtils.isEmpty(tempDesc) ? context.getString(R.string.default_essay_description) : tempDesc;    
  }

  public String getAppName() {
    return appName;
  }

  public String getMainTitle() {
    return mainTitle;
  }

  public String getSubTitle() {
    return subTitle;
  }
}
