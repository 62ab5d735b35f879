/*
 * Builds the screen in onCreate by wiring the back button, a RankHeaderView added into its
 * container and a RecyclerView backed by RankListAdapter, then sends one ClientRankRequest. Its
 * listener fills the header and the list from a successful result, or shows a toast on failure or
 * when there is no network.
 */
package com.alvabex.feature.fantasy.feature.rank;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.alvabex.feature.fantasy.R;
import com.alvabex.feature.fantasy.base.AbsFantasyActivity;
import com.alvabex.feature.fantasy.model.RankResult;
import com.alvabex.feature.fantasy.request.BaseRequest;
import com.alvabex.feature.fantasy.request.ClientRankRequest;
import com.alvabex.feature.fantasy.utils.FantasyToast;

/**
 * The players' ranking, opened from the lobby: the top three in a header, everyone in the total
 * ranking below, as the rank call returns them.
 */
public class RankListActivity extends AbsFantasyActivity {
    private RankHeaderView headerView;
    private RankListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fantasy_activity_rank_list);
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayout headerContainer = (LinearLayout) findViewById(R.id.rank_header_container);
        headerView = new RankHeaderView(this, headerContainer);
        headerContainer.addView(headerView.getRootView());
        RecyclerView list = (RecyclerView) findViewById(R.id.rank_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RankListAdapter(this, false, false);
        list.setAdapter(adapter);
        // Runs last so that headerView and adapter exist before the listener can fill them.
        loadRank();
    }

    private void loadRank() {
        ClientRankRequest request = new ClientRankRequest();
        request.setListener(new BaseRequest.ResultListener<RankResult>() {
            @Override
            public void onResult(RankResult result) {
                // An answer that arrives after the page began closing is ignored, so the views of
                // a finishing activity are never touched.
                if (isFinishing()) {
                    return;
                }
                // A null result, or one marked unsuccessful, shows the server's errTips when there
                // is a result and stops before the header or the list change.
                if (result == null || !result.success) {
                    FantasyToast.show(RankListActivity.this, result == null ? null : result.errTips);
                    return;
                }
                // The header takes the whole result, while the list gets only totalRankList,
                // converted into RankItem entries.
                headerView.setRankData(result);
                headerView.startAnimation();
                adapter.setItems(RankItem.fromRankInfoList(result.totalRankList));
            }

            @Override
            public void onEmpty() {
                if (!isFinishing()) {
                    FantasyToast.show(RankListActivity.this, R.string.fantasy_network_not_connect);
                }
            }
        });
        request.requestRank();
    }
}
