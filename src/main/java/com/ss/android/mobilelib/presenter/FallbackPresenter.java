package com.ss.android.mobilelib.presenter;

import android.content.Context;

import com.ss.android.mobilelib.callback.BaseCallback;

/** A presenter that takes the results (by type) that another presenter does not handle. */
public abstract class FallbackPresenter extends BasePresenter {
    public FallbackPresenter(Context context, BaseCallback callback) {
        super(context, callback);
    }
}
