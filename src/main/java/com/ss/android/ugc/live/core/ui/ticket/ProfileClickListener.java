/*
 * Row click handler for a ticket list entry. It opens the profile of the user bound to the holder
 * and logs an analytics event that carries that user's id.
 */
package com.ss.android.ugc.live.core.ui.ticket;

import android.view.View;

import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.ugc.live.core.ui.profile.navigation.UserProfileNavigator;

public class ProfileClickListener implements View.OnClickListener {
    final TicketViewHolder holder;
    final View view;

    ProfileClickListener(TicketViewHolder holder, View view) {
        this.holder = holder;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before bind has set the holder's info are ignored.
        if (holder.info != null) {
            UserProfileNavigator.openUserProfile(this.view.getContext(), holder.info.getUser());
            MobClickCombiner.onEvent(this.view.getContext(), "other_profile", "meal_contribution_list", holder.info.getUser().getId(), 0L);
        }
    }
}
