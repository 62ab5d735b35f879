/*
 * Registers a creator that supplies the FeedbackManager singleton as the FeedbackModule service. A
 * TabInfo passed as the first argument can seed that manager.
 */
package com.ss.android.essay.module.feedback;

import com.bytedance.ies.sm.service.creator.ICreator;
import com.ss.android.essay.api.FeedbackModule;
import com.ss.android.essay.api.TabInfo;

import java.util.ArrayList;
import java.util.List;

public class FeedBackModule implements com.bytedance.ies.sm.service.ModuleServiceProvider {

    private List<ICreator<?>> feedBackServer = new ArrayList<>();

    @Override
    public List<ICreator<?>> getModuleServices() {
        // The list is a field, so each call appends another creator and returns the same growing
        // list.
        feedBackServer.add(new FeedBackCreator());
        return feedBackServer;
    }

    public class FeedBackCreator implements ICreator<FeedbackModule> {

        @Override
        public FeedbackModule get(Object... args) {
            return resolveService(args);
        }

        public FeedbackModule resolveService(Object... args) {
            // A TabInfo is stored only when the manager has none yet, so the first one wins. Any
            // other arguments are ignored.
            if (args.length > 0) {
                if (args[0] instanceof TabInfo) {
                    if (FeedbackManager.getInstance().getTabInfo() == null) {
                        FeedbackManager.getInstance().setTabInfo((TabInfo) args[0]);
                    }
                }
            }

            return FeedbackManager.getInstance();
        }

        @Override
        public Class<FeedbackModule> getKey() {
            return FeedbackModule.class;
        }
    }
}
