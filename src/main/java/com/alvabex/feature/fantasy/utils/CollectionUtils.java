/*
 * Size and emptiness checks for collections and byte arrays that accept null.
 */
package com.alvabex.feature.fantasy.utils;

import java.util.Collection;

public final class CollectionUtils {
    public static <T> boolean isEmpty(Collection<T> collection) {
        return size(collection) <= 0;
    }

    public static boolean isEmpty(byte[] data) {
        return data == null || data.length <= 0;
    }

    /**
     * Returns -1 for null, so isEmpty's <= 0 test treats null and empty alike.
     */
    public static <T> int size(Collection<T> collection) {
        if (collection == null) {
            return -1;
        }
        return collection.size();
    }
}
