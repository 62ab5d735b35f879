/*
 * Fills one timeline row for a Room with its visitor total, live duration, a relative-time label
 * and the node and line decoration. bindRoom works out the duration, gets a typed relative-time
 * Value from TimeFormatter, and bindStyle chooses a binder by that type. Types 0 and 1 use color
 * s1 and node image 1, while types 2 and 3 use color s2 and node image 2. The totalCount argument
 * decides which connecting line is hidden. context is set only by the constructors that take a
 * Context, and every bind step reads resources through it.
 */
package com.ss.android.ugc.live.core.ui.record;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.chatroom.model.RoomStats;
import com.ss.android.ugc.live.core.ui.R;
import com.ss.android.ugc.live.core.ui.profile.TimeFormatter;

public class RecordTimelineViewHolder implements LoadMoreAdapter.ItemHolder<Room> {
    protected Context context;
    protected TextView visitorCountView;
    protected TextView timeLayoutView;
    protected TextView recordTimeView;
    protected View lineAbove;
    protected View lineBelow;
    protected ImageView nodeView;
    Room room;

    /**
     * Only looks up the child views; context stays unset here.
     */
    public RecordTimelineViewHolder(View parent, int totalCount) {
        visitorCountView = (TextView) parent.findViewById(R.id.visitor_count);
        timeLayoutView = (TextView) parent.findViewById(R.id.time_layout);
        recordTimeView = (TextView) parent.findViewById(R.id.record_time);
        lineAbove = parent.findViewById(R.id.time_line_above);
        lineBelow = parent.findViewById(R.id.time_line_below);
        nodeView = (ImageView) parent.findViewById(R.id.time_line_node);
    }


    public RecordTimelineViewHolder(Context context, View parent) {
        this(context, parent, 0);
    }

    public RecordTimelineViewHolder(Context context, View parent, int totalcount) {
        this(parent, totalcount);
        this.context = context;

    }

    /**
     * The argument is cast to Room, so any other type throws ClassCastException. A null room
     * returns at once and leaves the views with their previous contents. Duration is finish time
     * minus create time, in seconds, times 1000: create 1000 and finish 4600 give 3600 s, which is
     * 3,600,000 ms passed to formatDuration.
     */
    public <T> void bindRoom(T r, int totalCount) {
        this.room = (Room) r;
        if (room == null) {
            return;
        }
        RoomStats stats = room.getStats();
        // Without stats the visitor text is cleared, so an earlier room's count does not stay on a
        // reused row.
        if (stats != null) {
            //访客人数
            visitorCountView.setText(context.getString(R.string.visitor_count, stats.getTotalUser()));
        } else {
            visitorCountView.setText("");
        }
        //播放时间
        recordTimeView.setText(context.getString(R.string.live_time, TimeFormatter.formatDuration((room.getFinishTime() - room.getCreateTime()) * 1000L, context)));

        //播放时间
        long date = room.getCreateTime() * 1000L;//s -> ms
        // The create time is in seconds and is scaled to milliseconds. The type of the returned
        // Value decides which bind method formats the label.
        bindStyle(TimeFormatter.getRelativeTime(date));

        // 0 hides the line above, 2 hides the line below, and any other value, for example 1,
        // shows both.
        if (totalCount == 0) {
            lineAbove.setVisibility(View.INVISIBLE);
            lineBelow.setVisibility(View.VISIBLE);
        } else if (totalCount == 2) {
            lineBelow.setVisibility(View.INVISIBLE);
            lineAbove.setVisibility(View.VISIBLE);
        } else {
            lineBelow.setVisibility(View.VISIBLE);
            lineAbove.setVisibility(View.VISIBLE);
        }
    }

    private void bindStyle(TimeFormatter.Relative.Value part) {
        // A type outside 0 to 3 matches no case, so the label, colors and node image from an
        // earlier bind stay as they were.
        switch (part.type) {
            case 0:
                bindTime(part);
                break;
            case 1:
                bindDayAgo(part);
                break;
            case 2:
                bindMonth(part);
                break;
            case 3:
                bindYearAgo(part);
                break;
        }
    }

    /**
     * Pads each field to two digits: primary 9 and secondary 5 give "09:05", and primary 14 and
     * secondary 30 give "14:30".
     */
    protected void bindTime(TimeFormatter.Relative.Value part) {
        StringBuilder time = new StringBuilder();
        if (part.primary < 10) {
            time.append(0);
        }
        time.append(part.primary).append(":");
        if (part.secondary < 10) {
            time.append(0);
        }
        time.append(part.secondary);
        timeLayoutView.setText(time.toString());
        timeLayoutView.setTextColor(context.getResources().getColor(R.color.s1));
        recordTimeView.setTextColor(context.getResources().getColor(R.color.s1));
        nodeView.setImageResource(R.drawable.live_record_node_1);
    }

    protected void bindDayAgo(TimeFormatter.Relative.Value part) {
        //显示天
        String content = context.getResources().getString(R.string.day_ago, part.primary);
        timeLayoutView.setText(content);
        timeLayoutView.setTextColor(context.getResources().getColor(R.color.s1));
        recordTimeView.setTextColor(context.getResources().getColor(R.color.s1));
        nodeView.setImageResource(R.drawable.live_record_node_1);
    }

    protected void bindMonth(TimeFormatter.Relative.Value part) {
        //显示月和几号
        String[] months = context.getResources().getStringArray(R.array.month_list);
        // part.primary indexes month_list directly, so it must lie within that array's bounds.
        String month = months[part.primary];
        // The day, part.secondary, is passed before the month name to the live_month format.
        String content = context.getString(R.string.live_month, part.secondary, month);
        timeLayoutView.setText(content);
        timeLayoutView.setTextColor(context.getResources().getColor(R.color.s2));
        recordTimeView.setTextColor(context.getResources().getColor(R.color.s2));
        nodeView.setImageResource(R.drawable.live_record_node_2);
    }

    protected void bindYearAgo(TimeFormatter.Relative.Value part) {
        //显示年
        String content = context.getString(R.string.year_ago, part.primary);
        timeLayoutView.setText(content);
        timeLayoutView.setTextColor(context.getResources().getColor(R.color.s2));
        recordTimeView.setTextColor(context.getResources().getColor(R.color.s2));
        nodeView.setImageResource(R.drawable.live_record_node_2);
    }

    /**
     * Row binding from LoadMoreAdapter goes through bindRoom, with the position argument used as
     * totalCount.
     */
    @Override
    public void bind(Room item, int totalCount) {
        bindRoom(item, totalCount);
    }
}
