package com.ss.android.newmedia.ad;

import android.app.Activity;
import android.view.View;

/**
 * A feed ad: its view for a client, and the clients told when the ad is ready.
 */
public interface IAdFeedAdapter {

    View getFeedView(Activity context, IAdFeedClient client);

    void bindClient(IAdFeedClient client);

    void unbindClient(IAdFeedClient client);
}
