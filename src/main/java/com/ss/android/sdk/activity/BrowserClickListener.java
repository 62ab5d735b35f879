/*
 * Routes title-bar clicks back into BrowserActivity by view id: the right text button, the back
 * button and the close button, while other ids are ignored.
 */
package com.ss.android.sdk.activity;

import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.View;

import com.ss.android.newmedia.R;

public class BrowserClickListener
  implements View.OnClickListener
{
  final BrowserActivity browserActivity;

  BrowserClickListener(BrowserActivity browserActivity)
  {
    this.browserActivity = browserActivity;
  }

  @Override
  public void onClick(View view)
  {
    int id = view.getId();
    if (id == R.id.right_text)
    {
      // For app ads the right button is the report button, so the menu is never built.
      if (browserActivity.fromAppAd)
      {
        browserActivity.onReportClick();
        return;
      }
      // A new menu is built on each click, with listed items hidden, and is not shown when nothing
      // stays visible; any Throwable while building or showing it drops the menu silently.
      try
      {
        PopupMenu popupMenu = new PopupMenu(browserActivity, browserActivity.mRightBtn);
        popupMenu.inflate(R.menu.browser_more);
        popupMenu.setOnMenuItemClickListener(browserActivity.menuItemListener);
        Menu menu = popupMenu.getMenu();
        browserActivity.hideMenuItem(menu, BrowserActivity.OperationButton.refresh.id);
        browserActivity.hideMenuItem(menu, BrowserActivity.OperationButton.copylink.id);
        browserActivity.hideMenuItem(menu, BrowserActivity.OperationButton.openwithbrowser.id);
        if (!menu.hasVisibleItems())
          return;
        popupMenu.show();
        return;
      }
      catch (Throwable e)
      {
        // the popup menu is optional
      }
    }
    else if (id == R.id.back)
    {
      // Goes through onBackPressed, so web history and the close-button timing apply, while the
      // close button finishes directly.
      browserActivity.onBackPressed();
    }
    else if (id == R.id.close_all_webpage)
    {
      this.browserActivity.onBackBtnClick();
    }
  }
}
