/*
 * Background load task that fetches a settings object. doInBackground forwards its parameters to
 * loadSettings, which treats the first parameter as the Class to fetch and returns
 * SettingsFetcher.fetchSettings for it.
 */
package com.ss.android.ies.live.sdk.app.settings;

import com.bytedance.ies.loader.task.LoadTask;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.SettingsFetcher;
import com.ss.android.ies.live.sdk.app.model.LiveSettings;

public class LiveSettingsLoader extends LoadTask {
  public static ChangeQuickRedirect quickRedirect;

  @Override
  public Object doInBackground(Object[] params) throws Exception {
    return loadSettings(params);
  }

  public LiveSettings loadSettings(Object... params) throws Exception {
    if (PatchProxy.isSupport(new Object[]{params}, this, quickRedirect, false, 6664, new Class[]{Object[].class}, LiveSettings.class)) {
      return (LiveSettings) PatchProxy.accessDispatch(new Object[] { params }, this,
          quickRedirect, false, 6664, new Class[] { Object[].class }, LiveSettings.class);
    }
    // params must hold at least one element, and the first must be a Class. An empty array throws
    // ArrayIndexOutOfBoundsException and any other type throws ClassCastException, and both
    // propagate out of doInBackground.
    Class settingsClass = (Class) params[0];
    return SettingsFetcher.fetchSettings(settingsClass);
  }
}
