/*
 * Sends a reply to a sub-comment. Given image URLs, it reads the content and ids from the
 * SubcommentRecord held by the base class, then starts a PostReplyThread with the inherited
 * context and handler.
 */
package com.ss.android.essay.module_comment.utils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_comment.data.SubcommentRecord;
import com.ss.android.essay.module_comment.network.PostReplyThread;

/**<p>
 * [子评论的发送器]</p>
 */
public class CommentSender extends CommentSubmitter{
    public static ChangeQuickRedirect changeQuickRedirect;

    public CommentSender(SubcommentRecord subcommentRecord){
       super(subcommentRecord);
    }

    @Override
    public void submitWithImageUrls(String imageUrls) {
        if (PatchProxy.isSupport(new Object[]{imageUrls}, this, changeQuickRedirect, false, 6282, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{imageUrls}, this, changeQuickRedirect, false, 6282, new Class[]{String.class}, Void.TYPE);
        } else{
            // The cast relies on commentHolder being a SubcommentRecord, like the one this
            // constructor passes to super; any other type throws ClassCastException.
            SubcommentRecord record = (SubcommentRecord) commentHolder;
            PostReplyThread commentThread;
            commentThread = new PostReplyThread(context,handler,
                    record.getContent(), record.getCommentId(), record.getSubcommentId(), record.getSubcommentUserId(),imageUrls);
            // Every call builds and starts its own thread and returns without waiting for the
            // send.
            commentThread.start();
        }
    }

}
