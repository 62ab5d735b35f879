package com.bytedance.common.utility;

import java.util.Collection;

/** CollectionUtils under its short name: a = isEmpty. */
public class c_2 {

    public static boolean a(Collection<?> collection) {
        return CollectionUtils.isEmpty(collection);
    }
}
