package com.ss.android.essay.base.event;

/**
 * Posted around a list fetch: loading is true when it starts and false when it has ended.
 */
public class LoadingEvent {
    public boolean loading;
}
