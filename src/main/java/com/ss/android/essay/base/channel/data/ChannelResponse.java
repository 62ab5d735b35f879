/*
 * One page of channel queries, with a success flag and a cursor to the next page.
 */
package com.ss.android.essay.base.channel.data;

import java.util.List;

public class ChannelResponse {
    public boolean success;
    public List<ChannelQuery> items;
    public boolean hasMore;
    public String nextCursor;
}
