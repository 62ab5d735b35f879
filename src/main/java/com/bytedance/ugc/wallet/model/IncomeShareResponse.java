/*
 * The reply nests the page address one level down: the data object becomes IncomeShareStruct,
 * whose url key fills mUrl.
 */
package com.bytedance.ugc.wallet.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The wallet server's income-share page: the page's address.
 */
public class IncomeShareResponse {
    /**
     * Stays null when the reply has no data object, so check it before calling getmUrl.
     */
    @JSONField(name = "data")
    private IncomeShareStruct incomeShareStruct;

    public IncomeShareStruct getIncomeShareStruct() {
        return incomeShareStruct;
    }

    public void setIncomeShareStruct(IncomeShareStruct incomeShareStruct) {
        this.incomeShareStruct = incomeShareStruct;
    }

    public static class IncomeShareStruct {
        @JSONField(name = "url")
        private String mUrl;

        public String getmUrl() {
            return mUrl;
        }

        public void setmUrl(String url) {
            this.mUrl = url;
        }
    }
}
