/*
 * Builds and shows the share dialog for a user profile. showShareDialog first calls
 * createShareInfo to wrap the profile in ProfileShareContent. It then calls createController to
 * wrap that content in a ShareActionController. It binds that controller to the given dialog and
 * shows it. The activity, profile and callback are fixed at construction and shared by both
 * factory methods, so every controller built here reports to the same callback.
 */
package com.ss.android.essay.base.share.profile;

import android.app.Activity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.profile.model.UserProfile;
import com.ss.android.essay.base.share.base.more.MoreActionDialog;
import com.ss.android.essay.basemodel.essay.share.ShareDataSource;
import com.ss.android.essay.basemodel.essay.share.ShareCallback;
import com.ss.android.share.core.content.ShareContent;

/**
 * 分享Dialog辅助类
 *
 */
public class ShareDialogHelper
{
    /**
     * When PatchProxy.isSupport reports a patch, each method defers to PatchProxy.accessDispatch
     * and skips its own body.
     */
    public static ChangeQuickRedirect patchRedirect;
    protected final Activity activity;
    protected final ShareCallback callback;
    protected final UserProfile profileData;

    public ShareDialogHelper(Activity activity, UserProfile userProfile, ShareCallback callback) {
        this.activity = activity;
        this.profileData = userProfile;
        this.callback = callback;
    }

    /**
     * Each call returns a new controller bound to the given content and to the helper's single
     * callback.
     */
    public ShareDataSource createController(ShareContent shareContent)
    {
        if (PatchProxy.isSupport(new Object[] { shareContent }, this, patchRedirect, false, 4898, new Class[] { ShareContent.class }, ShareDataSource.class))
            return (ShareDataSource)PatchProxy.accessDispatch(new Object[] { shareContent }, this, patchRedirect, false, 4898, new Class[] { ShareContent.class }, ShareDataSource.class);
        return new ShareActionController(this.activity, shareContent, this.callback);
    }

    /**
     * A new content object is built on each call from the stored activity and profile.
     */
    public ShareContent createShareInfo()
    {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4897, new Class[0], ShareContent.class))
            return (ShareContent)PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4897, new Class[0], ShareContent.class);
        return new ProfileShareContent(this.activity, this.profileData);
    }

    public void showShareDialog(MoreActionDialog dialog)
    {
        if (PatchProxy.isSupport(new Object[] { dialog }, this, patchRedirect, false, 4895, new Class[] { MoreActionDialog.class }, Void.TYPE))
            PatchProxy.accessDispatch(new Object[] { dialog }, this, patchRedirect, false, 4895, new Class[] { MoreActionDialog.class }, Void.TYPE);
        else
        {
            // Content must exist before the controller, because the controller is constructed
            // around it; bindCommentData must run before show so the dialog opens with the
            // controller attached.
            ShareContent shareContent = createShareInfo();
            dialog.bindCommentData(createController(shareContent));
            dialog.show();
        }
    }
}
