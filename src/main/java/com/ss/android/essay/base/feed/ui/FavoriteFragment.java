package com.ss.android.essay.base.feed.ui;

import android.app.Activity;

import com.ss.android.essay.base.profile.favorite.FavoriteListFragment;

/**
 * The favorites page of the favorites screen: the user's favorited essays (the list named by the
 * screen's "list_id"), paged like the profile's favorites tab. Its screen hands it every back
 * press; with nothing of its own to close, the press closes the screen.
 */
public class FavoriteFragment extends FavoriteListFragment implements BackHandlingFragment {

    @Override
    public boolean handleBackPressed() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        activity.finish();
        return true;
    }
}
