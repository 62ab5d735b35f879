/*
 * Looks up a service instance by the class it is requested as.
 */
package com.bytedance.ies.sm.service;

public interface ServiceLocator {
    <T> T getService(Class<T> cls);
}
