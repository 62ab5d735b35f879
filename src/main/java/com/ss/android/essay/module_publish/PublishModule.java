/*
 * Registers the publish module with the service framework. getModuleServices wraps a new
 * PublishServiceImpl as the provider of PublishService, binds two UIRouter actions to this
 * module's activities, and returns the creator list it has built up.
 */
package com.ss.android.essay.module_publish;

import com.bytedance.ies.sm.service.ModuleServiceProvider;
import com.bytedance.ies.sm.service.creator.ICreator;
import com.bytedance.ies.sm.service.creator.ServiceCreator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.media.chooser.MediaChooserActivity;
import com.ss.android.essay.mi_publish.PublishService;
import com.ss.android.essay.module_publish.ui.UgcPublishEssayActivity;
import com.ss.android.newmedia.UIRouter;

import java.util.ArrayList;
import java.util.List;

public class PublishModule implements ModuleServiceProvider {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Filled only by getModuleServices and returned as this same field, so callers hold the live
     * list the next call will append to.
     */
    private List<ICreator<?>> publishServer = new ArrayList();

    @Override
    public List<ICreator<?>> getModuleServices() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5551, new Class[0], List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5551, new Class[0], List.class);
        } else {
            // Each call appends a fresh creator and repeats the route registrations, so two calls
            // leave two PublishService creators in the list.
            PublishServiceImpl publishLauncher = new PublishServiceImpl();
            publishServer.add(new ServiceCreator(publishLauncher, PublishService.class));
            // The screens other modules open by router action: 13 the publish screen (after a
            // recording), 18 the media chooser (publish, comment and detail pictures).
            UIRouter.getInstance().registerAction(13, UgcPublishEssayActivity.class);
            UIRouter.getInstance().registerAction(18, MediaChooserActivity.class);
            return publishServer;
        }
    }
}
