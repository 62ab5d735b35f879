/*
 * Hosts the list of live rooms. launchIfNotEmpty starts this activity only when given a context
 * and a non-empty room list, and init then adds a new LiveUsersFragment to fragment_container. The
 * rooms themselves are not put in the intent; the fragment loads its own data, so the list passed
 * in only decides whether to launch.
 */
package com.ss.android.essay.module_live.feed.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;

import com.bytedance.common.utility.CollectionUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.module_live.R;
import com.ss.android.essay.module_live.feed.model.LiveRoom;
import com.ss.android.sdk.activity.BaseActivity;

import java.util.List;

public class MoreLivingUsersActivity extends BaseActivity {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static boolean launchIfNotEmpty(Context context, List<LiveRoom> userItems) {
        boolean launched;
        // launchIfNotEmpty is static, so the patch check passes null as the target and true as the
        // static flag.
        if (PatchProxy.isSupport(new Object[]{context, userItems}, null, changeQuickRedirect, true, 6777, new Class[]{Context.class, List.class}, Boolean.TYPE)) {
            launched = ((Boolean) PatchProxy.accessDispatch(new Object[]{context, userItems}, null, changeQuickRedirect, true, 6777, new Class[]{Context.class, List.class}, Boolean.TYPE)).booleanValue();
        } else if (context == null || CollectionUtils.isEmpty(userItems)) {
            launched = false;
        } else {
            launched = true;
            context.startActivity(new Intent(context, MoreLivingUsersActivity.class));
        }
        return launched;
    }

    @Override
    public void init() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6778, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6778, new Class[0], Void.TYPE);
            return;
        }
        super.init();
        // With no intent the activity closes before any fragment is added.
        if (getIntent() == null) {
            finish();
            return;
        }
        LiveUsersFragment usersFragment = new LiveUsersFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, usersFragment);
        // commitAllowingStateLoss lets the add go through even after the activity state was saved,
        // at the cost of that add not being kept in the saved state.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_more_living_users_layout;
    }

    @Override
    public int getRootViewId() {
        return R.id.fragment_container;
    }
}
