/*
 * Registers the comment module with the service framework. getModuleServices builds a
 * CommentServiceImpl, wraps it in a ServiceCreator bound to the CommentModuleService interface,
 * and returns the module's list of creators.
 */
package com.ss.android.essay.module_comment;

import com.bytedance.ies.sm.service.ModuleServiceProvider;
import com.bytedance.ies.sm.service.creator.ICreator;
import com.bytedance.ies.sm.service.creator.ServiceCreator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_comment.CommentModuleService;

import java.util.ArrayList;
import java.util.List;

public class CommentModule implements ModuleServiceProvider {
    /**
     * Robust hot-patch hook that PatchProxy reads. When it holds a patch for a method, the patched
     * code runs in place of that method's body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private List<ICreator<?>> commentServiceList = new ArrayList<>();

    @Override
    public List<ICreator<?>> getModuleServices() {
        // If a hot patch covers this method, its result is returned and nothing is added to the
        // list.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6243, new Class[0], List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6243, new Class[0], List.class);
        }
        CommentServiceImpl commentService = new CommentServiceImpl();
        // Each call appends one more creator to the same field list. It returns that list object
        // itself, not a copy.
        this.commentServiceList.add(new ServiceCreator(commentService, CommentModuleService.class));
        return this.commentServiceList;
    }
}
