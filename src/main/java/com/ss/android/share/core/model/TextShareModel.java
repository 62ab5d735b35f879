package com.ss.android.share.core.model;

/**
 * Data shared as text: a sub title, whether it stays on the device, and extra bytes to attach.
 */
public interface TextShareModel extends ShareData {
    String getSubtitle();

    boolean isLocalShare();

    byte[] getExtraBytes();
}
