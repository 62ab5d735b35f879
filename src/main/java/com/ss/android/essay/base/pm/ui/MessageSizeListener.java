package com.ss.android.essay.base.pm.ui;

import com.ss.android.essay.base.pm.widget.PMMessageListView;

/**
 * Only shrinking counts. For example, 1800 to 1200 drops 600 and scrolls; any growth never does.
 */
public class MessageSizeListener implements PMMessageListView.OnSizeChangedListener {

   final PMSessionFragment fragment;

   MessageSizeListener(PMSessionFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onSizeChanged(int w, int h, int oldW, int oldH) {
      // If the difference between new height and old height is greater than 200, scroll bottom
      if (oldH - h > 200) {
         fragment.scrollToBottom();
      }
   }
}
