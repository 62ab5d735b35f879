/*
 * Supplies an instance on demand, which ServiceLocator uses for lazy creation.
 */
package com.bytedance.frameworks.services;

public interface Provider<T> {
    T get();
}
