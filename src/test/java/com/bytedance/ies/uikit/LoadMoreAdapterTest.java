/*
 * Checks the footer row LoadMoreAdapter adds to a three-row BaseRecyclerAdapter. setHasMore(true)
 * adds a TYPE_LOAD_MORE row after the items, and binding it asks the listener for the next page
 * with byUser false. After showLoadMoreError, a click on the rebound row asks again with byUser
 * true, and setHasMore(false) removes the row.
 */
package com.bytedance.ies.uikit;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.ies.uikit.recyclerview.BaseRecyclerAdapter;
import com.bytedance.ies.uikit.recyclerview.LoadMoreAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadMoreAdapterTest {

    static class Rows extends BaseRecyclerAdapter {
        /**
         * The basic item count; with a footer, its index equals this value.
         */
        int count = 3;

        @Override
        public int getBasicItemCount() {
            return count;
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("row " + position);
        }
    }

    @Test
    public void theLoadMoreRowAsksForTheNextPageOnceAndATapOnAnErrorRetries() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        Rows adapter = new Rows();
        final List<Boolean> asked = new ArrayList<Boolean>();
        adapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(boolean byUser) {
                asked.add(byUser);
            }
        });
        assertEquals(3, adapter.getItemCount());
        adapter.setHasMore(true);
        assertEquals(4, adapter.getItemCount());
        // The footer sits at position 3, right after rows 0 to 2.
        assertEquals(LoadMoreAdapter.TYPE_LOAD_MORE, adapter.getItemViewType(3));

        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(parent, LoadMoreAdapter.TYPE_LOAD_MORE);
        adapter.onBindViewHolder(row, 3);
        // A second bind while the first request is still open adds no request.
        adapter.onBindViewHolder(row, 3);
        assertEquals("[false]", asked.toString());

        adapter.showLoadMoreError();
        adapter.onBindViewHolder(row, 3);
        // A tap on the error row is the user's retry, hence byUser true.
        row.itemView.performClick();
        assertEquals("[false, true]", asked.toString());

        adapter.setHasMore(false);
        assertEquals(3, adapter.getItemCount());
    }
}
