/*
 * Hosts GodCommentFragment for list 62 in the fragment container under a fixed title. Scroll
 * callbacks show a popup anchored on contentView, and onDialogVisibility shows or hides
 * loadingView while a menu dialog is up. The popup helper is created on the first scroll and
 * dismissed in onDestroy.
 */
package com.ss.android.essay.base.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.ss.android.common.app.ActionCallback;
import com.ss.android.common.app.MenuView;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.fragment.GodCommentFragment;
import com.ss.android.newmedia.app.PopupHelper;
import com.ss.android.newmedia.app.ScrollListener;
import com.ss.android.sdk.activity.BaseDiscoveryActivity;

public class GodCommentActivity extends BaseDiscoveryActivity implements ActionCallback, ScrollListener {

    private PopupHelper popupHelper;

    @Override
    protected void initViews() {
        super.initViews();
        titleView.setText(R.string.god_comment_label);
        
        GodCommentFragment fragment = new GodCommentFragment();
        Bundle args = new Bundle();
        args.putInt("list_id", 62);
        fragment.setArguments(args);
        
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // replace swaps out any fragment already in the container instead of adding a second one.
        transaction.replace(R.id.fragment_container,fragment);
        transaction.commit();
    }

    @Override
    public void onScroll(int dx, int dy) {
        // The popup helper is created on the first scroll and then reused. Nothing is shown while
        // contentView is null.
        if (popupHelper == null) {
            popupHelper = new PopupHelper(this);
        }
        View anchorView = contentView;
        if (anchorView != null) {
            popupHelper.show(anchorView, dx, dy);
        }
    }


    @Override
    protected void onDestroy() {
        // The popup is dismissed before super.onDestroy tears the activity down.
        if (popupHelper != null) {
            popupHelper.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onDialogVisibility(MenuView view, boolean showing) {
        if (loadingView != null) {
            if (showing) {
                loadingView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE hides loadingView but keeps its space in the layout.
                loadingView.setVisibility(View.INVISIBLE);
            }
        }
    }

}
