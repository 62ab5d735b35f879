package com.ss.android.mobilelib.presenter;

import android.content.Context;

import com.ss.android.mobilelib.callback.BaseCallback;

/**
 * A presenter that takes the results (by type) that another presenter does not handle; it is a
 * code-and-submit step of its own (the code step reads it as a SubmitPresenter).
 */
public abstract class FallbackPresenter extends SubmitPresenter {
    public FallbackPresenter(Context context, BaseCallback callback) {
        super(context, callback);
    }
}
