package com.ss.android.essay.mi_live.support.callback;

/**
 * The signed-in user as the live module shows it: the name and the avatar of the authorising
 * platform's account.
 */
public class LiveState {
    private final String nickName;
    private final String avatarUrl;

    public LiveState(String nickName, String avatarUrl) {
        this.nickName = nickName;
        this.avatarUrl = avatarUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
