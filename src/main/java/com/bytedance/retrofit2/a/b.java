package com.bytedance.retrofit2.a;

/** An HTTP header of the TTNet client (retrofit Header under its short name): a() = name, b() = value. */
public final class b {
    private final String name;
    private final String value;

    public b(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String a() {
        return name;
    }

    public String b() {
        return value;
    }
}
