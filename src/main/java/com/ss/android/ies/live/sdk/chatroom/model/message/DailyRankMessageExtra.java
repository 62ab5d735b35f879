/*
 * fastjson wrapper whose only field holds the list under the top_notices key, exposed as topRank.
 * The list is stored and returned by reference, and it is null when the key is absent.
 */
package com.ss.android.ies.live.sdk.chatroom.model.message;

import com.alibaba.fastjson.annotation.JSONField;
import com.meituan.robust.ChangeQuickRedirect;

import java.util.List;

public class DailyRankMessageExtra {

    public static ChangeQuickRedirect changeQuickRedirect;
    @JSONField(name = "top_notices")
    private List<DailyRankMessageTip> topRank;

    public DailyRankMessageExtra() {
    }

    public List<DailyRankMessageTip> getTopRank() {
        return topRank;
    }

    public void setTopRank(List<DailyRankMessageTip> topRank) {
        this.topRank = topRank;
    }
}
