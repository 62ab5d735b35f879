/*
 * Abstract base for feed item views: subclasses must assign itemView, which the constructor leaves
 * null, and implement bind for a FeedItem and recycle.
 */
package com.ss.android.essay.baseview.feed.widget;

import android.view.LayoutInflater;
import android.view.View;

import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;

public abstract class BaseEssayView {

  protected View itemView;

  public BaseEssayView(LayoutInflater inflater) {
  }

  public View getItemView() {
    return itemView;
  }

  public abstract void bind(FeedItem item);

  public abstract void recycle();
}
