package com.ss.android.sdk.app;

/**
 * Records how long the items of a list are seen: all of a list's items, or one item, start or
 * stop being seen.
 */
public interface ImpressionListener {

    void resumeAll(ImpressionProvider provider);

    void pauseAll(ImpressionProvider provider);

    void resumeImpression(ImpressionItem impression);

    void pauseImpression(ImpressionItem impression);
}
