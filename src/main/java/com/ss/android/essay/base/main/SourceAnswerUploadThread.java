/*
 * Background thread that sends the chosen source answer to the server in a single GET request
 * built from the clicked tab's listener.
 */
package com.ss.android.essay.base.main;

import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.sdk.app.AccountManager;

public class SourceAnswerUploadThread extends ThreadPlus {
    public static ChangeQuickRedirect quickRedirect;
    final SourceTabClickListener owner;

    SourceAnswerUploadThread(SourceTabClickListener owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2898, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2898, new Class[0], Void.TYPE);
        } else {
            UrlBuilder builder = new UrlBuilder(AccountManager.NEW_USER_SOURCE_URL);
            // The clicked map entry's key, which must be an Integer, becomes the answer, and the
            // tab's 1-based index becomes the position.
            builder.addParam("answer", ((Integer) owner.entry.getKey()).intValue());
            builder.addParam("position", owner.index);
            try {
                // Any failure is printed and dropped; there is no retry, and no result is passed
                // back to the listener or the dialog.
                NetworkUtils.executeGet(1024, builder.build());
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
}
