package com.ss.android.linkselector.c;

/**
 * An event of the link selector: its type (0 = a request finished) and its payload (for type 0 a
 * request result, {@link RequestResult}).
 */
public class LinkSelectorEvent {
    public final int type;
    public final Object payload;

    public LinkSelectorEvent(int type, Object payload) {
        this.type = type;
        this.payload = payload;
    }
}
