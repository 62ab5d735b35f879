package com.ss.android.essay.base.mobile.login;

public abstract class BaseMobileFlow {
    public BaseMobileFlow(android.app.Activity activity) {}
}
