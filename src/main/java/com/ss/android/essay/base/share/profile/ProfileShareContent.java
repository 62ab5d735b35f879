/*
 * Builds share content for a user's profile page from a UserProfile: the page link made from the
 * user id, a title holding the user name, the description as text, and the avatar as the image. A
 * null profile still gives content: the link is formatted with id 0, and title, text and image are
 * all null.
 */
package com.ss.android.essay.base.share.profile;

import android.content.Context;

import com.ss.android.essay.base.R;
import com.ss.android.essay.base.profile.model.UserProfile;
import com.ss.android.essay.base.share.base.model.SimpleShareContent;

/** A user's profile page as share content: its link, the user's name and description, the avatar. */
public class ProfileShareContent extends SimpleShareContent {
    /**
     * The single %d takes the user id as a long.
     */
    static final String PROFILE_URL = "https://m.example/neihan/user/%d/";

    public ProfileShareContent(Context context, UserProfile profile) {
        // Locale.US keeps the formatted id in ASCII digits on every device locale.
        super(context, String.format(java.util.Locale.US, PROFILE_URL, profile != null ? profile.userId : 0L),
                profile != null ? context.getString(R.string.share_profile_title, profile.userName) : null,
                profile != null ? profile.description : null,
                profile != null ? profile.avatarUrl : null);
    }

    @Override
    public boolean isVideo() {
        return false;
    }
}
