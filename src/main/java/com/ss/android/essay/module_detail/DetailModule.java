/*
 * Supplies the detail module's services to the service framework. It offers one ServiceCreator
 * that pairs the DetailNavigator singleton with the DetailModuleService interface.
 */
package com.ss.android.essay.module_detail;

import com.bytedance.ies.sm.service.ModuleServiceProvider;
import com.bytedance.ies.sm.service.creator.ICreator;
import com.bytedance.ies.sm.service.creator.ServiceCreator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_detail.DetailModuleService;

import java.util.ArrayList;
import java.util.List;

/**<p>
 * [详情模块]</p>
 */
public class DetailModule implements ModuleServiceProvider{
    public static ChangeQuickRedirect changeQuickRedirect;

    private List<ICreator<?>> detailServiceList = new ArrayList<>();

    @Override
    public List<ICreator<?>> getModuleServices() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6057, new Class[0],
                List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6057,
                    new Class[0], List.class);
        } else {
            // Every call appends one more creator to the same field list and returns that list
            // itself, not a copy. Two calls therefore leave two entries for the interface.
            detailServiceList.add(new ServiceCreator(DetailNavigator.getInstance(),DetailModuleService.class));
            return detailServiceList;
        }
    }
}
