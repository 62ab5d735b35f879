/*
 * Holds response headers in a list in the order they were added, ignoring null. getFirstHeader
 * looks a header up by name without regard to case, and iterator walks the live list by index.
 */
package com.ss.android.http.legacy.message;

import com.ss.android.http.legacy.Header;
import com.ss.android.http.legacy.HeaderIterator;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

/** The headers of a response, in the order received (NetworkUtils fills it). */
public class HeaderGroup {
    private final List<Header> headers = new ArrayList<>();

    public void clear() {
        headers.clear();
    }

    public void addHeader(Header header) {
        if (header != null) {
            headers.add(header);
        }
    }

    public Header getFirstHeader(String name) {
        for (Header h : headers) {
            // Headers with a null name are skipped; the first match in insertion order wins, so
            // later headers with the same name are never returned here.
            if (h.getName() != null && h.getName().equalsIgnoreCase(name)) {
                return h;
            }
        }
        return null;
    }

    public HeaderIterator iterator() {
        return new HeaderIterator() {
            private int next;

            @Override
            public boolean hasNext() {
                // Reads the live size on each call, so headers added during iteration are visited
                // too.
                return next < headers.size();
            }

            @Override
            public Header nextHeader() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                return headers.get(next++);
            }

            @Override
            public Object next() {
                return nextHeader();
            }
        };
    }
}
