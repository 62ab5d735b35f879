/*
 * Static entry point that reports the stickers this device can render for a room by handing a
 * SupportedStickersUploader to TaskManager.
 */
package com.ss.android.ies.live.broadcast.sticker;

import com.bytedance.ies.util.thread.TaskManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class StickerTasks {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 上传支持的表情礼物.
     *
     * @param roomId 房间id.
     */
    public static void uploadSupportedStickers(long roomId) {
        if (PatchProxy.isSupport(new Object[]{roomId}, null, changeQuickRedirect, true, 6259, new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{roomId}, null, changeQuickRedirect, true, 6259, new Class[]{Long.TYPE}, Void.TYPE);
        } else {
            // The method only commits the task and returns; the upload itself happens when
            // TaskManager runs it.
            TaskManager.inst().commit(new SupportedStickersUploader(roomId));
        }
    }
}
