package com.ss.android.ies.live.sdk.base;

/** The host's "turn on push" tip dialog, made fresh for each showing. */
public interface PushTipsDialogCreatorFactory {
    BaseActivity2 create();
}
