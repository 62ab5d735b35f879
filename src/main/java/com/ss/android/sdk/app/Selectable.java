package com.ss.android.sdk.app;

/**
 * An item of a list that the user can select for a batch action (see SelectionListener).
 */
public interface Selectable {
}
