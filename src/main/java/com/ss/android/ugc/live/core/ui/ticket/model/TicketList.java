package com.ss.android.ugc.live.core.ui.ticket.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.ss.android.ies.live.sdk.app.model.Extra;

import java.util.List;

/** One page of a user's contribution ranking: the ranked rows (data) and the paging block (extra). */
public class TicketList {
    @JSONField(name = "data")
    private List<TicketListInfo> ticketListInfos;
    @JSONField(name = "extra")
    private Extra extra;

    public List<TicketListInfo> getTicketListInfos() {
        return ticketListInfos;
    }

    public void setTicketListInfos(List<TicketListInfo> ticketListInfos) {
        this.ticketListInfos = ticketListInfos;
    }

    public Extra getExtra() {
        return extra;
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }
}
