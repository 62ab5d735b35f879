package com.bytedance.ies.sm.service.creator;

/** Gives the implementation of one service interface (its key). */
public interface ICreator<T> {
    T get(Object... args);

    Class<T> getKey();
}
