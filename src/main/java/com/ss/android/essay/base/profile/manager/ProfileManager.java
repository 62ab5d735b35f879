package com.ss.android.essay.base.profile.manager;

import com.ss.android.essay.base.profile.model.UserProfile;

/**
 * The signed-in user's own profile facts that the account screen needs beyond the account
 * itself: the essay id and whether it may still be changed (once). Refreshed whenever the own
 * profile is loaded.
 */
public class ProfileManager {
    private static final ProfileManager sInstance = new ProfileManager();

    private String essayId = "";
    private boolean essayIdChangeable;
    private UserProfile profile;

    public static ProfileManager getInstance() {
        return sInstance;
    }

    public synchronized void update(UserProfile own) {
        if (own == null) {
            return;
        }
        this.profile = own;
        this.essayId = own.essayId == null ? "" : own.essayId;
        this.essayIdChangeable = own.essayIdChangeable;
    }

    public synchronized UserProfile getProfile() {
        return profile;
    }

    public synchronized String getEssayId() {
        return essayId;
    }

    public synchronized boolean isEssayIdChangeable() {
        return essayIdChangeable;
    }

    public synchronized void setEssayIdChangeable(boolean changeable) {
        this.essayIdChangeable = changeable;
    }
}
