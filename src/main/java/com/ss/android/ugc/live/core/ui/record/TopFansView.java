/*
 * Shows the avatars of a room record's top fans in a strip inflated from profile_record_top_fans.
 * initView inflates the layout into this view, exposes the blank view, and collects in order the
 * SimpleDraweeView children of the avatar wrapper as avatar slots. bindTopFans then fills those
 * slots in order from the list it is given.
 */
package com.ss.android.ugc.live.core.ui.record;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.CollectionUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ss.android.ies.live.sdk.app.FrescoHelper;
import com.ss.android.ies.live.sdk.user.model.User;
import com.ss.android.ugc.live.core.ui.R;

import java.util.ArrayList;
import java.util.List;

public class TopFansView extends RelativeLayout {
    public View blankView;
    List<SimpleDraweeView> avatarViews = new ArrayList<>();

    public TopFansView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setBackgroundColor(getContext().getResources().getColor(R.color.s8));
        View rootView = LayoutInflater.from(context).inflate(R.layout.profile_record_top_fans, this, true);
        blankView = rootView.findViewById(R.id.blank);
        View avatarParent = rootView.findViewById(R.id.visitor_avatar_wrapper);
        // Only direct children count. If the wrapper is missing or is not a ViewGroup, no slots
        // exist and bindTopFans does nothing.
        if (avatarParent instanceof ViewGroup) {
            ViewGroup wrapper = (ViewGroup) avatarParent;
            int count = wrapper.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = wrapper.getChildAt(i);
                if (child instanceof SimpleDraweeView) {
                    avatarViews.add((SimpleDraweeView) child);
                }
            }
        }
    }


    public void bindTopFans(List<User> topFans) {
        // A null or empty list returns early and leaves the avatars already shown.
        if (CollectionUtils.isEmpty(topFans)) {
            return;
        }
        int count = avatarViews.size();
        int i = 0;
        // i moves on only after an avatar is bound, so skipped users use no slot. With 3 slots and
        // fans [A, null, B, C, D], A, B and C fill slots 0 to 2. Slots beyond the usable fans keep
        // their earlier image.
        for (User u : topFans) {
            if (i >= count) {
                break;
            }
            if (u == null || u.getAvatarThumb() == null) {
                continue;
            }
            FrescoHelper.bindImage(avatarViews.get(i), u.getAvatarThumb());
            i++;
        }
    }
}
