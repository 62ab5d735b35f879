package com.ss.android.essay.base.share.base.more;

import android.view.View;
import android.widget.AdapterView;

/**
 * The action grid of the more panel (copy, favorite, delete or report, save): the tapped
 * action's id goes to the panel's action callback, then the panel closes.
 */
public class ActionItemClickListener implements AdapterView.OnItemClickListener {
    final MoreActionDialog owner;

    ActionItemClickListener(MoreActionDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object tag = view != null ? view.getTag() : null;
        MoreActionDialog.ActionTag action = null;
        if (tag instanceof MoreActionDialog.ActionViewHolder) {
            action = ((MoreActionDialog.ActionViewHolder) tag).tag;
        } else if (parent.getItemAtPosition(position) instanceof MoreActionDialog.ActionItem) {
            action = ((MoreActionDialog.ActionItem) parent.getItemAtPosition(position)).tag;
        }
        if (action == null) {
            return;
        }
        owner.dismiss();
        if (owner.callback != null) {
            owner.callback.onAction(owner, action.actionId);
        }
    }
}
