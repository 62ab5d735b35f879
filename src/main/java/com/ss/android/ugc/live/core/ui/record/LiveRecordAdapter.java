/*
 * Adapts room records to the paged list. Each room's status picks one of two row layouts and view
 * holders, while paging and the load-more row come from LoadMoreAdapter. A row whose item is not a
 * Room gets a zero-size blank view and no holder.
 */
package com.ss.android.ugc.live.core.ui.record;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ugc.live.core.ui.R;

public class LiveRecordAdapter extends LoadMoreAdapter<Room>
{
  public LiveRecordAdapter(Context context, ListView listView, LoadMoreAdapter.LoadMoreListener listener)
  {
    super(context, listView, listener);
  }

  // 1: room still live, 2: finished room, -1: not a room
  @Override
  protected int getItemType(int position)
  {
    Object object = getItem(position);

    int type = -1;

    if ((object instanceof Room)) {
      // Status 2 maps to type 1 and every other status to type 2. Types must stay in 1..2 because
      // LoadMoreAdapter keeps 0 for its load-more row.
      if (((Room)object).getStatus() == 2)
        type = 1;
      else {
        type = 2;
      }
    }
    return type;
  }

  @Override
  protected int getItemTypeCount()
  {
    return 2;
  }

  @Override
  protected View createItemView(int itemType, ViewGroup parent)
  {
    View view = null;

    switch (itemType)
    {
    case 1:
      view = LayoutInflater.from(this.context).inflate(R.layout.profile_record_living_item, parent, false);

      break;
    case 2:
      view = LayoutInflater.from(this.context).inflate(R.layout.profile_record_lived_item, parent, false);

      break;
    default:
      view = new View(this.context);
      // A 0 by 0 placeholder lets the list show the row without it taking any space.
      view.setLayoutParams(new AbsListView.LayoutParams(0, 0));
    }

    return view;
  }

  @Override
  protected LoadMoreAdapter.ItemHolder<Room> createItemHolder(int itemType, View view)
  {
    LoadMoreAdapter.ItemHolder result = null;

    switch (itemType)
    {
    case 1:
      result = new VisitorCountViewHolder(this.context, view);

      break;
    case 2:
      result = new RecordTimelineViewHolder(this.context, view);

      break;
    default:
      result = null;
    }

    return result;
  }

  /**
   * Empties the current list in place and redraws. Before any items are set it does nothing.
   */
  public void clearItems()
  {
    if (this.items != null) {
      this.items.clear();
      notifyDataSetChanged();
    }
  }
}
