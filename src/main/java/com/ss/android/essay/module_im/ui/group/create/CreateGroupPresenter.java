/*
 * Presenter for the create-group screen: it uploads the chosen icon, then creates the group, and
 * reports both back to a CreateGroupView. upload sends the local image through UploadManager, and
 * its listener turns every success or failure into a LoadResult posted as message 1. createGroup
 * runs CreateGroupApi on AsyncTaskCanceller with code 2. handleMsg, fed by the shared WeakHandler,
 * sends code 1 to onUploadSuccess and code 2 to onGroupLoaded, and any failure to onError. Results
 * that arrive after detachView are dropped because the view is gone.
 */
package com.ss.android.essay.module_im.ui.group.create;

import android.os.Message;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.mvp.BasePresenter;
import com.bytedance.ies.sm.ServiceLocator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.basemodel.essay.api.EssayApiUrls;
import com.ss.android.essay.mi_upload.UploadConfigBase;
import com.ss.android.essay.mi_upload.UploadListener;
import com.ss.android.essay.mi_upload.UploadManager;
import com.ss.android.essay.mi_upload.UploadRequests;
import com.ss.android.essay.mi_upload.UploadUrl;
import com.ss.android.essay.module_im.ui.group.bean.GroupInfo;
import com.ss.android.essay.module_im.ui.group.notice.NoticeDataSource;
import com.ss.android.essay.module_im_baseui.bean.LoadResult;
import com.ss.android.essay.module_im_baseui.bubble.AsyncTaskCanceller;

import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateGroupPresenter extends BasePresenter<CreateGroupView> implements WeakHandler.HandlerCallback {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Upload and create results both come back through this handler into handleMsg, so the view is
     * only touched there.
     */
    private WeakHandler handler = new WeakHandler(this);
    private CreateGroupApi api = new CreateGroupApi();
    private NoticeDataSource noticeManager = new NoticeDataSource();
    /**
     * Token from AsyncTaskCanceller that detachView passes to cancel3.
     */
    private AsyncTaskCanceller.TaskExecutor observer = AsyncTaskCanceller.getInstance().createToken();

    public void upload(final String imageUri, Map<String, String> body) {
        if (PatchProxy.isSupport(new Object[]{imageUri, body}, this, patchRedirect, false, 9715, new Class[]{String.class, Map.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{imageUri, body}, this, patchRedirect, false, 9715, new Class[]{String.class, Map.class}, Void.TYPE);
            return;
        }
        // The UploadManager is looked up from ServiceLocator on each upload.
        UploadManager manager = ServiceLocator.getService(UploadManager.class);
        // Priority 3, compression on, the local image at imageUri as the source, and the
        // comment-image upload endpoint as the only target.
        UploadConfigBase config = UploadRequests.newConfig(0);
        config.setPriority(3)
                .setCompress(true)
                .setUrl(imageUri)
                .setUploadUrls(new UploadUrl[]{new UploadUrl(EssayApiUrls.commentImageUploadUrl, "", 15000L)});

        // Each outcome that reaches the view is wrapped as a LoadResult in a message with code 1,
        // so the listener never calls the view directly.
        manager.upload(config, body, new UploadListener() {
            public static ChangeQuickRedirect patchRedirect;
            // A cancel posts nothing, so the view gets neither onUploadSuccess nor onError.
            @Override
            public void onCancel(String id) {
            }

            @Override
            public void onFailure(String id, int error, Throwable e) {
                if (PatchProxy.isSupport(new Object[]{id, new Integer(error), e}, this, patchRedirect, false, 9723, new Class[]{String.class, Integer.TYPE, Throwable.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{id, new Integer(error), e}, this, patchRedirect, false, 9723, new Class[]{String.class, Integer.TYPE, Throwable.class}, Void.TYPE);
                    return;
                }
                // The error code and throwable are dropped, and the view gets the message carried
                // by LoadResult.empty().
                Message msg = handler.obtainMessage(1);
                msg.obj = LoadResult.empty();
                msg.sendToTarget();
            }

            @Override
            public void onProgress(long id, long l1, double v) {
            }

            @Override
            public void onRetry(int i) {
            }

            @Override
            public void onSuccess(String id, String body) {
                if (PatchProxy.isSupport(new Object[]{id, body}, this, patchRedirect, false, 9722, new Class[]{String.class, String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{id, body}, this, patchRedirect, false, 9722, new Class[]{String.class, String.class}, Void.TYPE);
                    return;
                }
                try {
                    Message msg = handler.obtainMessage(1);
                    JSONObject json = new JSONObject(body);
                    // Success needs both the message "success" and a non-empty data.web_uri. For
                    // example, {"message":"success","data":{"web_uri":"a/b"}} yields the uri
                    // "a/b", while a missing web_uri falls back to empty().
                    if ("success".equals(json.optString("message"))) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null && !StringUtils.isEmpty(data.optString("web_uri"))) {
                            msg.obj = new LoadResult<>(true, "", data.optString("web_uri"));
                        } else {
                            msg.obj = LoadResult.empty();
                        }
                    } else {
                        msg.obj = LoadResult.empty();
                    }
                    msg.sendToTarget();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage(1);
                    msg.obj = LoadResult.empty();
                    msg.sendToTarget();
                }

            }
        });
    }

    public void createGroup(final String iconUri, final String groupName, final String desc, final boolean isPublic) {
        if (PatchProxy.isSupport(new Object[]{iconUri, groupName, desc, new Byte(isPublic ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 9716, new Class[]{String.class, String.class, String.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{iconUri, groupName, desc, new Byte(isPublic ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 9716, new Class[]{String.class, String.class, String.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        // The blocking api call runs in the background, and the handler and code 2 let its
        // LoadResult come back to handleMsg, which routes code 2 to onGroupLoaded.
        AsyncTaskCanceller.getInstance().submit(null, handler, new Callable() {
            public static ChangeQuickRedirect patchRedirect;
            @Override
            public Object call() throws Exception {
                if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9734, new Class[0], Object.class)) {
                    return PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9734, new Class[0], Object.class);
                }
                return api.createGroup(iconUri, groupName, desc, isPublic);
            }
        }, 2);
    }

    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, patchRedirect, false, 9719, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, patchRedirect, false, 9719, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        // Results posted after the view is detached, and any message whose obj isn't a LoadResult,
        // are ignored.
        if (getView() == null || !(msg.obj instanceof LoadResult)) {
            return;
        }

        switch (msg.what) {
            // Code 1 is an upload result, and its data is the web_uri string.
            case 1:
                if (((LoadResult) msg.obj).isSuccess()) {
                    getView().onUploadSuccess((String) ((LoadResult) msg.obj).getData());
                } else {
                    getView().onError(((LoadResult) msg.obj).getMessage());
                }
                break;
            // Code 2 is a create result whose data is a GroupInfo; it then falls into default,
            // which only breaks.
            case 2:
                if (((LoadResult) msg.obj).isSuccess()) {
                    getView().onGroupLoaded((GroupInfo) ((LoadResult) msg.obj).getData());
                } else {
                    getView().onError(((LoadResult) msg.obj).getMessage());
                }
            default:
                break;
        }
    }

    @Override
    public void detachView() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9718, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9718, new Class[0], Void.TYPE);
            return;
        }
        super.detachView();
        // The view is detached before cancel3 runs, so anything still posted is ignored by
        // handleMsg's null-view check.
        AsyncTaskCanceller.getInstance().cancel3(observer);
    }

    public void loadGroup(final long gid) {
        if (PatchProxy.isSupport(new Object[]{new Long(gid)}, this, patchRedirect, false, 9717, new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(gid)}, this, patchRedirect, false, 9717, new Class[]{Long.TYPE}, Void.TYPE);
            return;
        }
        // Runs NoticeDataSource.dealNotice for the group id with 7 in the background; no handler
        // is given, so nothing here routes its result to the view.
        AsyncTaskCanceller.getInstance().submit(null, null, new Callable() {
            public static ChangeQuickRedirect patchRedirect;
            @Override
            public Object call() throws Exception {
                if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9721, new Class[0], Object.class)) {
                    return PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9721, new Class[0], Object.class);
                }
                return noticeManager.dealNotice(gid, 7);
            }
        }, 0);
    }

}
