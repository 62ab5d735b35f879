/*
 * Keeps its own list filled by setItems and builds every page from scratch in instantiateItem as a
 * vertical LinearLayout of two TextViews. The page view itself is the key object, so
 * isViewFromObject compares identity and destroyItem just removes that view. Because
 * getItemPosition answers POSITION_NONE, each notifyDataSetChanged makes the ViewPager rebuild all
 * pages.
 */
package com.alvabex.feature.fantasy.predict;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvabex.feature.fantasy.model.ActivityBrief;
import com.alvabex.feature.fantasy.utils.TimeFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import java.util.ArrayList;
import java.util.List;

/**
 * The lobby's pages of coming rounds: each page shows when a round starts and its prize, in the
 * prize's colour when the server gives one.
 */
public class PredictPagerAdapter extends PagerAdapter {
    private final List<ActivityBrief> items = new ArrayList<>();

    /**
     * A null list empties the pager; elements are copied into the adapter's own list, so later
     * changes to the caller's list show only after the next setItems.
     */
    public void setItems(List<ActivityBrief> briefs) {
        items.clear();
        if (briefs != null) {
            items.addAll(briefs);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();
        ActivityBrief brief = items.get(position);
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        TextView time = new TextView(context);
        // Planned time is in seconds, hence the times 1000 for Date; the text is the day from
        // TimeFormatter, a space, then the clock time in 24-hour form such as 20:00.
        time.setText(TimeFormatter.format(brief.getPlannedTime(), context) + " "
                + new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(brief.getPlannedTime() * 1000)));
        page.addView(time);
        TextView prize = new TextView(context);
        prize.setText(brief.getPrizeString());
        if (!TextUtils.isEmpty(brief.getPrizeColor())) {
            try {
                prize.setTextColor(Color.parseColor(brief.getPrizeColor()));
            } catch (IllegalArgumentException ignored) {
                // a colour the platform can't read keeps the default
            }
        }
        page.addView(prize);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // No existing page is reported as still valid, so after setItems every page is destroyed
        // and built again instead of keeping old text.
        return POSITION_NONE;
    }
}
