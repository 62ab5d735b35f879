package com.ss.android.share.core.model;

/**
 * A share of texts (and a picture) that goes out as data, not as a link card.
 */
public interface ShareData extends ShareModel {
}
