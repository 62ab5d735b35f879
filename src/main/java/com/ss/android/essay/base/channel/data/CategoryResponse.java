package com.ss.android.essay.base.channel.data;

import java.util.List;

/**
 * One load of the home channel list by TabListLoader, handed back to the category manager in the
 * handler message: from the cache (loadFromCache) or from the server, which may answer "not
 * modified" for the eTag sent.
 */
public class CategoryResponse {
    /** Read the stored list instead of asking the server. */
    public boolean loadFromCache;
    /** The ETag sent with the request and, after it, the one the server gave. */
    public String eTag;
    /** The server answered 304: the stored list stands. */
    public boolean notModified;
    /** The channels loaded, in order; null when there were none. */
    public List<CategoryInfo> categories;
}
