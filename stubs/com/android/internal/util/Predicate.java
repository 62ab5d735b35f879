package com.android.internal.util;

/**
 * Stands in for the platform's hidden com.android.internal.util.Predicate, which newer Android
 * releases (and so the android-all jar the app runs on here) no longer carry; Fresco 0.12's image
 * pipeline (the served artifact) is built against it.
 */
public interface Predicate<T> {
    boolean apply(T t);
}
