package com.bytedance.ies.patch;

import com.bytedance.ies.patch.model.PatchInfo;

import java.util.List;

public abstract class PatchListProvider {

    /**
     * 清注意保持与{@link PatchInfo}的字段同步.
     *
     * @return 补丁列表
     * @throws Exception 请求或者封装数据过程中出的错误
     */
    public abstract List<PatchInfo> getPatchList() throws Exception;
}
