package com.ss.android.permission;

public final class HashCodes {

    /**
     * Combines the hash codes of the given objects; a null array yields 0.
     */
    public static <T> int hashAll(T... objects) {
        int hash = 0;
        if (objects != null) {
            hash = 1;
            for (T object : objects) {
                int val = object == null ? 0 : object.hashCode();
                // (hash << 5) - hash is hash * 31; null elements contribute 0.
                hash = ((hash << 5) - hash) ^ val;
            }
        }
        return hash;
    }

}
