/*
 * Reacts to a settings switch being toggled. It logs 'chat_push_on' or 'chat_push_off' under the
 * 'more_tab' category, then passes the new checked state to the fragment's sendAllowPushSetting.
 */
package com.ss.android.essay.base.settings.ui;

import android.widget.CompoundButton;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.app.EventTracker;

public class ChatPushSwitchListener
  implements CompoundButton.OnCheckedChangeListener
{
  public static ChangeQuickRedirect changeQuickRedirect;
  final SettingsFragment fragment;

  ChatPushSwitchListener(SettingsFragment settingsFragment)
  {
    this.fragment = settingsFragment;
  }

  @Override
  public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
  {
    if (PatchProxy.isSupport(new Object[] { compoundButton, new Byte(isChecked ? (byte) 1 : (byte) 0) }, this, changeQuickRedirect, false, 494, new Class[] { CompoundButton.class, Boolean.TYPE }, Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[] { compoundButton, new Byte(isChecked ? (byte) 1 : (byte) 0) }, this, changeQuickRedirect, false, 494, new Class[] { CompoundButton.class, Boolean.TYPE }, Void.TYPE);
      return;
    }
    // The event is logged first, with the fragment's activity as context; the switch state then
    // reaches sendAllowPushSetting unchanged, so true means on.
    EventTracker.getInstance().onEvent(this.fragment.getActivity(), "more_tab", isChecked ? "chat_push_on" : "chat_push_off");
    this.fragment.sendAllowPushSetting(isChecked);
  }
}
