/*
 * Counts quick taps and shows the fragment's hidden text on the fifth tap of a burst. The tap
 * count, the last tap time and the shown flag all live on the fragment, so they persist between
 * clicks, and once the text is shown, later taps are ignored.
 */
package com.ss.android.essay.base.settings.ui;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class HiddenTextRevealListener implements View.OnClickListener {
  public static ChangeQuickRedirect changeQuickRedirect;
  final SettingsFragment fragment;

  HiddenTextRevealListener(SettingsFragment settingsFragment)
  {
    this.fragment = settingsFragment;
  }

  @Override
  public void onClick(View view)
  {
    if (PatchProxy.isSupport(new Object[] { view }, this, changeQuickRedirect, false, 4179, new Class[] { View.class }, void.class))
      PatchProxy.accessDispatch(new Object[] { view }, this, changeQuickRedirect, false, 4179, new Class[] { View.class }, void.class);
    else if (!this.fragment.hiddenTextShown)
    {
      long now = System.currentTimeMillis();
      // Taps more than a second apart restart the count
      if ((now - this.fragment.lastClickTime < 1000L) || (this.fragment.lastClickTime == 0L)) {
        this.fragment.clickCount++;
      }
      else
      {
        this.fragment.clickCount = 1;
      }
      if (this.fragment.clickCount >= 5)
      {
        this.fragment.hiddenTextView.setText(this.fragment.getHiddenText());
        this.fragment.hiddenTextShown = true;
      }
      // The time is stored after the check, so each tap is measured against the one before it.
      this.fragment.lastClickTime = now;
    }
  }
}
