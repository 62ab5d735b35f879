/*
 * Null-safe emptiness test: a null collection counts as empty.
 */
package com.bytedance.common.utility;

import java.util.Collection;

public class Lists {

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
