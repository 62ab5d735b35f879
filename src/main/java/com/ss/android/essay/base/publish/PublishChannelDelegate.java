/*
 * Connects the publish module's ChannelRepository to the app's ChannelManager, obtained with
 * AppContext.getInstance(). Reading and replacing the upload task list and adding a channel item
 * all go to that manager. No state is held here, so whether getChannelItems reflects an earlier
 * setChannelItems depends entirely on the manager.
 */
package com.ss.android.essay.base.publish;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.app.AppContext;
import com.ss.android.essay.base.store.ChannelManager;
import com.ss.android.essay.basemodel.essay.channel.ChannelItem;
import com.ss.android.essay.mi_publish.ChannelRepository;
import com.ss.android.essay.mi_publish.UploadTask;

import java.util.List;

public class PublishChannelDelegate implements ChannelRepository {
    public static ChangeQuickRedirect changeRedirect;

    @Override
    public List<UploadTask> getChannelItems() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 2514, new Class[0], List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 2514, new Class[0], List.class);
        }
        // Returns the manager's upload tasks as they are; although the method is named for channel
        // items, the list is typed List<UploadTask>.
        return ChannelManager.getInstance(AppContext.getInstance()).getUploadTasks();
    }

    @Override
    public void setChannelItems(List<UploadTask> tasks) {
        if (PatchProxy.isSupport(new Object[]{tasks}, this, changeRedirect, false, 2515, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{tasks}, this, changeRedirect, false, 2515, new Class[]{List.class}, Void.TYPE);
        } else {
            // Passes the caller's list to setUploadTasks with no filtering or null check here.
            ChannelManager.getInstance(AppContext.getInstance()).setUploadTasks(tasks);
        }
    }

    @Override
    public void addChannelItem(ChannelItem channelItem) {
        if (PatchProxy.isSupport(new Object[]{channelItem}, this, changeRedirect, false, 2516, new Class[]{ChannelItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{channelItem}, this, changeRedirect, false, 2516, new Class[]{ChannelItem.class}, Void.TYPE);
        } else {
            // Adds a single ChannelItem through a different manager call from the upload-task
            // setter above.
            ChannelManager.getInstance(AppContext.getInstance()).addChannelItem(channelItem);
        }
    }
}
