/*
 * Forwards each list scroll callback unchanged to the session fragment's onListScrolled, which
 * decides whether to page in older messages; scroll-state changes are ignored.
 */
package com.ss.android.essay.base.pm.ui;

import android.widget.AbsListView;

public class MessageScrollListener implements AbsListView.OnScrollListener {

   final PMSessionFragment fragment;

   MessageScrollListener(PMSessionFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onScrollStateChanged(AbsListView view, int scrollState) {
   }

   @Override
   public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
      fragment.onListScrolled(view, firstVisibleItem, visibleItemCount, totalItemCount);
   }
}
