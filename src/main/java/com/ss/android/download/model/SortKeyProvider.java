package com.ss.android.download.model;

/** Gives each user id the key that a list of users is sorted by. */
public interface SortKeyProvider {
    long getSortKey(long userId);
}
