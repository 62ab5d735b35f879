/*
 * A dialog that shows a rank list of interact entries, or an empty-state view when there are none.
 * BaseDialog is given the layout through getLayoutResId. onCreate then finds the close button, the
 * list and the empty view, and fills the list with an InteractRankAdapter over the same items
 * reference.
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

public class InteractRankDialog extends BaseDialog {
    public static ChangeQuickRedirect patchRedirect;
    private List<InteractRankItem> items;

    /**
     * The items are stored for onCreate and are not read until then, so the list can be changed
     * freely before the dialog is created.
     */
    public InteractRankDialog(Context context, List<InteractRankItem> items) {
        super(context);
        this.items = items;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_interact_rank;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // If a patch is present, it replaces the whole setup, including the call to
        // super.onCreate.
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 7830, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, 7830, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        View closeBtn = findViewById(R.id.close);
        RecyclerView rankList = (RecyclerView) findViewById(R.id.rank_list);
        View empty = findViewById(R.id.empty);
        // The close button gets a DismissClickListener2 created with this dialog.
        closeBtn.setOnClickListener(new DismissClickListener2(this));
        // When CollectionUtils.isEmpty(items) is true, the list is hidden and no adapter is created.
        if (CollectionUtils.isEmpty(items)) {
            rankList.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        } else {
            // The layout manager is set before the adapter, so the RecyclerView can lay out rows
            // as soon as it has data.
            rankList.setLayoutManager(new LinearLayoutManager(getContext()));

            rankList.setAdapter(new InteractRankAdapter(items));
        }
    }
}
