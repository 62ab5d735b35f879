/*
 * Shows the interaction rank list in a dialog. onCreate wires the close button to dismiss the
 * dialog, then either attaches a RankAdapter over the items or, when there are none, hides the
 * list and shows the empty view.
 */
package com.ss.android.ies.live.sdk.interact;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bytedance.common.utility.CollectionUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.interact.data.InteractRankItem;
import com.ss.android.ies.live.sdk.widget.BaseDialog;

import java.util.List;

public class RankDialog extends BaseDialog {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Held as passed and handed unchanged to RankAdapter. A null list is treated as empty.
     */
    private List<InteractRankItem> rankItems;

    public RankDialog(Context context, List<InteractRankItem> items) {
        super(context);
        this.rankItems = items;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 8793, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, 8793, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        // Child views are looked up only after the superclass onCreate has run.
        super.onCreate(savedInstanceState);
        View closeView = findViewById(R.id.close);
        RecyclerView rankList = (RecyclerView) findViewById(R.id.rank_list);
        View empty = findViewById(R.id.empty);
        closeView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, 8893, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, 8893, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                RankDialog.this.dismiss();
            }
        });
        // For null or empty items, the list is hidden and no adapter is set. Otherwise the empty
        // view's visibility is left as the layout defines it.
        if (CollectionUtils.isEmpty(this.rankItems)) {
            rankList.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        } else {
            // A LinearLayoutManager with its default vertical orientation lays rows out top to
            // bottom in list order.
            rankList.setLayoutManager(new LinearLayoutManager(getContext()));
            rankList.setAdapter(new RankAdapter(this.rankItems));
        }
    }

    @Override
    public int getLayoutId() {
        // onCreate expects this layout to contain the close, rank_list and empty views. A missing
        // close view would throw when its listener is set.
        return R.layout.dialog_interact_rank;
    }
}
