package com.ss.android.ies.live.sdk.app.data;

import com.ss.android.ies.live.sdk.component.DataObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A value shared by a room's presenters and views: each new value is kept and handed to the
 * observers on the thread that posts it (observers that touch views move to the main thread
 * themselves).
 */
public class DataHolder<T> {
    protected T mData;
    private final List<DataObserver<T>> observers = new CopyOnWriteArrayList<>();

    public T getData() {
        return mData;
    }

    public void addObserver(DataObserver<T> observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(DataObserver<T> observer) {
        observers.remove(observer);
    }

    public void postValue(T data) {
        mData = data;
        for (DataObserver<T> observer : observers) {
            observer.onChanged(data);
        }
    }
}
