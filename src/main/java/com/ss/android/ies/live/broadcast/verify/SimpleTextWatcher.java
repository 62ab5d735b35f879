package com.ss.android.ies.live.broadcast.verify;

/** The name the verification form's and the live title's watchers give the no-op TextWatcher. */
public abstract class SimpleTextWatcher extends TextWatcherAdapter {
}
