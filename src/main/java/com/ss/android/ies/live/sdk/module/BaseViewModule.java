package com.ss.android.ies.live.sdk.module;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.ss.android.ies.live.sdk.base2.BaseComponent;

/**
 * A component of the room screen under its older lifecycle names: the host's attach reaches
 * onViewCreated and its detach reaches onDestroy.
 */
public abstract class BaseViewModule extends BaseComponent {

    @Override
    public void attach(Context context, View view, Bundle args) {
        onViewCreated(context, view, args);
    }

    public void onViewCreated(Context context, View view, Bundle savedInstanceState) {
        super.attach(context, view, savedInstanceState);
    }

    @Override
    public void detach() {
        onDestroy();
    }

    public void onDestroy() {
        super.detach();
    }
}
