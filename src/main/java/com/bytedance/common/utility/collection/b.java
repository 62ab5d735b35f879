package com.bytedance.common.utility.collection;

import java.util.Collection;

/** CollectionUtils under its short name: a = isEmpty. */
public class b {

    public static boolean a(Collection<?> collection) {
        return CollectionUtils.isEmpty(collection);
    }
}
