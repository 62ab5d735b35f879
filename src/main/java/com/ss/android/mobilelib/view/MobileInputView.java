package com.ss.android.mobilelib.view;

/** A step where the user types a mobile number: told whether the number passed its checks. */
public interface MobileInputView {
    void onMobileValid();

    void onMobileInvalid();
}
