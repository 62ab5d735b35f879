package com.ss.android.essay.basemodel.essay.login;

/** Told whether the user is signed in after a screen asked for a sign-in. */
public interface LoginResultListener {
    void onLoginResult(boolean success);

    /** The same result under the name the JS bridges call. */
    default void onResult(boolean success) {
        onLoginResult(success);
    }
}
