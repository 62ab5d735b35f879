package com.ss.android.newmedia.ad;

/**
 * Stands for a feed adapter that may go away; tells whether it still wraps the given one.
 */
public interface IAdFeedAdapterProxy {

    boolean checkAdapter(IAdFeedAdapter adapter);
}
