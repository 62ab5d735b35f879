package com.ss.android.essay.basemodel.essay.feed.data;

/**
 * The diversion query a video holder sends; DiversionQueryThread fills it in and posts it back.
 */
public class DiversionQuery extends DiversionInfo {
    public DiversionQuery(long groupId, int type, int pageType) {
        super(groupId, type, pageType);
    }
}
