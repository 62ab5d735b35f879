package com.ss.android.sdk;

/**
 * The kind of a content item, with the number that intents and the server use for it.
 */
public enum ItemType {
    ESSAY(1),
    IMAGE(2),
    ACTIVITY(3),
    ARTICLE(4);

    private final int value;

    ItemType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The type of a number; null for a number that names no type. */
    public static ItemType fromValue(int value) {
        for (ItemType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
