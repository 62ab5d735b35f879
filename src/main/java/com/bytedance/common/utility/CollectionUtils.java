/*
 * Null-tolerant collection checks, where null counts as empty, and an order-sensitive comparison
 * of two lists.
 */
package com.bytedance.common.utility;

import java.util.Collection;
import java.util.List;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /** Same size and equal elements in the same order; two empty (or null) lists are equal. */
    public static boolean isEqual(List<?> a, List<?> b) {
        // An empty or null list equals only another empty or null list, so an empty list and null
        // compare as equal.
        if (isEmpty(a)) {
            return isEmpty(b);
        }
        // a is non-empty here, so a null b or a size mismatch settles it.
        if (b == null || a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            Object x = a.get(i);
            Object y = b.get(i);
            // A null element matches only null; otherwise equals decides.
            if (x == null ? y != null : !x.equals(y)) {
                return false;
            }
        }
        return true;
    }
}
