package com.ss.android.sdk.app;

import java.util.List;

/**
 * A list whose items are recorded as seen: its items now on screen, and whether they may be
 * counted again when the list comes back.
 */
public interface ImpressionProvider {

    boolean canResumeImpressions();

    List<ImpressionItem> getImpressionItems();

    boolean shouldResumeImpression(int position, ImpressionItem impression);
}
