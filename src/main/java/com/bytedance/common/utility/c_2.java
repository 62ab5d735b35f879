package com.bytedance.common.utility;

import java.util.Collection;

/** CollectionUtils under its short name: a = isEmpty, b = isNotEmpty. */
public class c_2 {

    public static boolean a(Collection<?> collection) {
        return CollectionUtils.isEmpty(collection);
    }

    public static boolean b(Collection<?> collection) {
        return CollectionUtils.isNotEmpty(collection);
    }
}
