package com.ss.android.http.legacy;

import java.util.Iterator;

/** Walks over a group of headers. */
public interface HeaderIterator extends Iterator<Object> {
    Header nextHeader();
}
