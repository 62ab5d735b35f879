/*
 * Two-page ViewPager that opens on a comment list page, with a tip page to its left. The list
 * page's RecyclerView, CommentAdapter and comment button are created only when the pager
 * instantiates page 1, so their getters return null until then. onPagerReady tells the registered
 * callback that those views now exist.
 */
package com.alvabex.feature.fantasy.feature.comment;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvabex.feature.fantasy.R;
import com.alvabex.feature.fantasy.widget.utils.SpeedyLinearLayoutManager;

public class CommentWrapper extends ViewPager {
    public interface Callback {
        void onPagerReady();
    }

    private Callback callback;
    private Context context;
    private RecyclerView recyclerView;
    private CommentAdapter listAdapter; // 评论列表适配器
    private View commentBtn; // 评论按钮

    public CommentWrapper(Context context) {
        super(context);
        init(context);
    }

    public CommentWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        setAdapter(new CommentPagerAdapter());
        // Selecting item 1 makes the list page the one shown first.
        setCurrentItem(1);
    }

    /**
     * A callback set after page 1 has already been built is not called for that page.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public CommentAdapter getListAdapter() {
        return listAdapter;
    }

    public View getCommentBtn() {
        return commentBtn;
    }

    private class CommentPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = null;
            LayoutInflater inflater = LayoutInflater.from(context);
            if (position == 0) {
                itemView = inflater.inflate(R.layout.fantasy_comment_pager_tip, container, false);
                container.addView(itemView);
            } else if (position == 1) {
                itemView = inflater.inflate(R.layout.fantasy_comment_pager_list, container, false);
                // Each build of page 1 replaces the stored RecyclerView, adapter and button, so
                // any earlier adapter and its comments are dropped.
                recyclerView = (RecyclerView) itemView.findViewById(R.id.comment_recycler_view);
                commentBtn = itemView.findViewById(R.id.comment_btn);
                if (null != recyclerView) {
                    SpeedyLinearLayoutManager layoutManager = new SpeedyLinearLayoutManager(context, SpeedyLinearLayoutManager.VERTICAL, false);
                    layoutManager.setScrollSpeed(300.0F);
                    recyclerView.setLayoutManager(layoutManager);
                    // Removing the item animator makes rows inserted or removed through
                    // CommentAdapter appear without the default animations.
                    recyclerView.setItemAnimator(null);
                    listAdapter = new CommentAdapter();
                    recyclerView.setAdapter(listAdapter);
                }
                // The page is attached to the pager before the callback fires, so the callback can
                // use the list and button at once.
                container.addView(itemView);
                if (null != callback) {
                    callback.onPagerReady();
                }
            }
            return itemView;
        }
    }
}
