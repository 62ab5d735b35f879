package com.bytedance.ies.sm.service.creator;

/** A creator that always gives the one instance it was made with. */
public class ServiceCreator<T> implements ICreator<T> {

    private final T mService;
    private final Class<T> mKey;

    public ServiceCreator(T service, Class<T> key) {
        mService = service;
        mKey = key;
    }

    @Override
    public T get(Object... args) {
        return mService;
    }

    @Override
    public Class<T> getKey() {
        return mKey;
    }
}
