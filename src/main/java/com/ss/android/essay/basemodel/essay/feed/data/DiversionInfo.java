package com.ss.android.essay.basemodel.essay.feed.data;

import com.ss.android.essay.mi_videoplay.model.DiversionData;

import java.util.ArrayList;
import java.util.List;

/**
 * A query for the apps recommended under a video (diversion): what it asks for, and the list the
 * answer fills in.
 */
public class DiversionInfo {
    public long groupId;
    public int type;
    public int codeId;
    public long parentRid;
    public int pageType;
    public int siteId;
    public final List<DiversionData> diversionList = new ArrayList<DiversionData>();

    public DiversionInfo(long groupId, int type, int pageType) {
        this.groupId = groupId;
        this.type = type;
        this.codeId = type;
        this.pageType = pageType;
    }
}
