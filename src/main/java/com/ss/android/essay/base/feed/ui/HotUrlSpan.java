/*
 * Turns a span of essay text into a link that opens the essay's hot URL in
 * IESSimpleBrowserActivity. On click it builds the intent from mNeihanHotUrl and sets either a
 * fixed title from the label or a flag that lets the page supply its own title. It then starts the
 * activity and logs a click event with the essay's item id. When drawn, the span shows in a fixed
 * blue with no underline.
 */
package com.ss.android.essay.base.feed.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.web.IESSimpleBrowserActivity;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;

public final class HotUrlSpan extends ClickableSpan {

    public static ChangeQuickRedirect patchRedirect;
    private final Context context;
    private final Essay essay;
    private final int linkColor;

    public HotUrlSpan(Context context, Essay essay) {
        this.essay = essay;
        this.context = context;
        // Parsed once when the span is created, not on every redraw.
        this.linkColor = Color.parseColor("#5cb6f6");
    }

    @Override
    public void onClick(View widget) {
        if (PatchProxy.isSupport(new Object[]{widget}, this, patchRedirect, false, 3342, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{widget}, this, patchRedirect, false, 3342, new Class[]{View.class}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(this.context, IESSimpleBrowserActivity.class);
        intent.setData(Uri.parse(this.essay.mNeihanHotUrl));
        if (StringUtils.isEmpty(this.essay.mNeihanHotUrlLabel)) {
            // No label: let the browser take the page title
            intent.putExtra("bundle_user_webview_title", true);
        } else {
            intent.putExtra("title", this.essay.mNeihanHotUrlLabel);
        }
        this.context.startActivity(intent);
        // Logged after startActivity, so an exception thrown while starting the activity skips the
        // event.
        EventTracker.getInstance().onEvent(this.context, "neihan_hot", "nhhot_link", this.essay.mItemId, 0L);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (PatchProxy.isSupport(new Object[]{ds}, this, patchRedirect, false, 3343, new Class[]{TextPaint.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{ds}, this, patchRedirect, false, 3343, new Class[]{TextPaint.class}, Void.TYPE);
            return;
        }
        // Replaces ClickableSpan's default look, which underlines the text and uses the theme's
        // link color.
        ds.setUnderlineText(false);
        ds.setColor(this.linkColor);
    }

}
