/*
 * Logs each flip of the chat push switch as a more_tab event, then hands the new state to the
 * fragment's onChatPushChanged. The event is sent before the fragment call, so it is logged
 * whatever that call does.
 */
package com.ss.android.essay.base.settings.ui;

import android.widget.CompoundButton;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.app.AppLogProxy;
import com.ss.android.essay.module_applog.IAppLogService;

public class ChatPushCheckListener implements CompoundButton.OnCheckedChangeListener {
  public static ChangeQuickRedirect changeQuickRedirect;
  final SettingsFragment fragment;

  ChatPushCheckListener(SettingsFragment settingsFragment)
  {
    this.fragment = settingsFragment;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean checked)
  {
    // When a patch applies, the dispatch replaces both the logging and the fragment callback
    // below.
    if (PatchProxy.isSupport(new Object[] { button, new Byte(checked ? (byte) 1 : (byte) 0) }, this, changeQuickRedirect, false, 4197, new Class[] { CompoundButton.class, boolean.class }, void.class))
      PatchProxy.accessDispatch(new Object[] { button, new Byte(checked ? (byte) 1 : (byte) 0) }, this, changeQuickRedirect, false, 4197, new Class[] { CompoundButton.class, boolean.class }, void.class);
    else
    {
      IAppLogService appLog = AppLogProxy.getInstance();
      String label;
      // The label follows the new state: checking logs chat_push_on and unchecking logs
      // chat_push_off.
      if (checked) {
        label = "chat_push_on";
      }
      else {
        label = "chat_push_off";
      }
      appLog.onEvent(this.fragment.getActivity(), "more_tab", label);
      // The fragment receives the same boolean that chose the label, so the log and the applied
      // setting always agree.
      this.fragment.onChatPushChanged(checked);
    }
  }
}
