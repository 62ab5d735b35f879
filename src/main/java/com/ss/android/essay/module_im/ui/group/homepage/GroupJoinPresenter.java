/*
 * Drives a join-group request for a GroupJoinView. joinGroup hands TaskManager a callable that
 * runs GroupJoinRequest.applyToJoin, together with this presenter's WeakHandler and the id 1.
 * handleMsg reads a LoadResult for id 1 and shows the view's divider on success or hides it on
 * failure. Separately from that result, joinGroup schedules the calling activity to close 1.2
 * seconds later.
 */
package com.ss.android.essay.module_im.ui.group.homepage;

import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.mvp.BasePresenter;
import com.bytedance.ies.uikit.base.AbsActivity;
import com.bytedance.ies.util.thread.TaskManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.module_im_baseui.bean.LoadResult;

import java.util.concurrent.Callable;

public class GroupJoinPresenter extends BasePresenter<GroupJoinView> implements WeakHandler.IHandler {
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Messages on this handler reach handleMsg; both the join task and the delayed activity close
     * are posted through it.
     */
    private WeakHandler handler = new WeakHandler(this);
    private GroupJoinRequest joinRequest;
    
    public GroupJoinPresenter() {
        joinRequest = new GroupJoinRequest();
    }

    @Override
    public void handleMsg(Message msg) {
        // When PatchProxy has a redirect registered for this method, it runs that instead and the
        // body below is skipped; the same guard opens the other methods.
        if (PatchProxy.isSupport(new Object[]{msg}, this, patchRedirect, false, 9419, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, patchRedirect, false, 9419, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        
        // The cast is applied to every message, but the result is only read for id 1, the id
        // joinGroup passes along with its task.
        LoadResult<Void> loadResult = (LoadResult<Void>) msg.obj;
        switch (msg.what) {
            case 1:
                if (loadResult.isSuccess()){
                    getView().setDividerVisible(true);
                } else {
                    getView().setDividerVisible(false);
                }
                break;
        }
    }
    
    public void joinGroup(final String gpId,final String applyReason,final AbsActivity absActivity){
        if (PatchProxy.isSupport(new Object[]{gpId, applyReason, absActivity}, this, patchRedirect, false, 9418, new Class[]{String.class, String.class, AbsActivity.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{gpId, applyReason, absActivity}, this, patchRedirect, false, 9418, new Class[]{String.class, String.class, AbsActivity.class}, Void.TYPE);
        } else {
            // The callable runs applyToJoin off the calling code. The trailing 1 is the id that
            // handleMsg switches on, so the two values must change together.
            TaskManager.inst().commit(handler, new Callable() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public Object call() throws Exception {
                    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9463, new Class[0], Object.class)) {
                        return PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9463, new Class[0], Object.class);
                    }
                    return joinRequest.applyToJoin(gpId,applyReason);
                }
            },1);
            
            // The activity is closed after 1200 ms whether or not the request has finished or
            // succeeded. The checks skip the close when the activity is null, already finishing,
            // or its views are no longer valid.
            handler.postDelayed(new Runnable() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9482, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9482, new Class[0], Void.TYPE);
                        return;
                    }
                    if (absActivity != null && !absActivity.isFinishing() && absActivity.isViewValid()){
                        absActivity.finish();
                    }
                }
            },1200);
        }
    }
}
