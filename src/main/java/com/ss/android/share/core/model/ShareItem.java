package com.ss.android.share.core.model;

/**
 * A share of an item that has a page: goes out as a link card.
 */
public interface ShareItem extends ShareModel {
}
