package com.bytedance.ies.sm.service.creator;

/** ServiceCreator under its short name. */
public class a<T> extends ServiceCreator<T> {

    public a(T service, Class<T> key) {
        super(service, key);
    }
}
