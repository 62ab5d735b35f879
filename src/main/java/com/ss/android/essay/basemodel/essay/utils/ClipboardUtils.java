/*
 * Copies text to the system clipboard through one of two implementations, chosen once by API level
 * when the class loads. Honeycomb and later use the ClipData-based ClipboardManager, and older
 * releases use the android.text one. The outer copyText checks its arguments and forwards to the
 * chosen implementation, swallowing any failure, so a failed copy is silent to the caller.
 */
package com.ss.android.essay.basemodel.essay.utils;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 剪贴板工具类
 * 
 */
public class ClipboardUtils {
    public static ChangeQuickRedirect quickRedirect;
    
    /**
     * Set once in the static block below and shared by every copyText call.
     */
    static ClipboardImpl impl;
    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            impl = new ModernClipboardImpl();
        } else {
            impl = new LegacyClipboardImpl();
        }
    }
    public static void copyText(Context ctx, CharSequence label, CharSequence text) {
        // A patch registered with PatchProxy replaces the whole method, and the null checks below
        // are then skipped.
        if (PatchProxy.isSupport(new Object[]{ctx, label, text}, null,
                quickRedirect, true, 11189,
                new Class[]{Context.class, CharSequence.class, CharSequence.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{ctx, label, text}, null, quickRedirect, true,
                    11189, new Class[]{Context.class, CharSequence.class, CharSequence.class}, void.class);
            return;
        }
        // Any null argument makes the copy a no-op, even though the legacy implementation never
        // reads the label.
        if (ctx == null || label == null || text == null) {
            return;
        }
        // Catching Throwable means a null clipboard service or any platform error never reaches
        // the caller.
        try {
            impl.copyText(ctx, label, text);
        } catch (Throwable e) {
            // Ignored
        }
    }
    
    static interface ClipboardImpl {
        void copyText(Context ctx, CharSequence label, CharSequence text);
    }
    
    /**
     * On the pre-Honeycomb path the old clipboard stores plain text only, so the label is dropped.
     */
    static class LegacyClipboardImpl implements ClipboardImpl {
        public static ChangeQuickRedirect quickRedirect;
        
        @Override
        public void copyText(Context ctx, CharSequence label, CharSequence text) {
            if (PatchProxy.isSupport(new Object[]{ctx, label, text}, this, quickRedirect, false,
                    11178, new Class[]{Context.class, CharSequence.class, CharSequence.class},
                    void.class)) {
                PatchProxy.accessDispatch(new Object[]{ctx, label, text}, this, quickRedirect,
                        false, 11178,
                        new Class[]{Context.class, CharSequence.class, CharSequence.class},
                        void.class);
                return;
            }
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager)ctx.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        }
        
    }
    
    static class ModernClipboardImpl implements ClipboardImpl {
        public static ChangeQuickRedirect quickRedirect;

        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void copyText(Context ctx, CharSequence label, CharSequence text) {
            if (PatchProxy.isSupport(new Object[]{ctx, label, text}, this, quickRedirect, false,
                    11180, new Class[]{Context.class, CharSequence.class, CharSequence.class},
                    void.class)) {
                PatchProxy.accessDispatch(new Object[]{ctx, label, text}, this, quickRedirect,
                        false, 11180,
                        new Class[]{Context.class, CharSequence.class, CharSequence.class},
                        void.class);
                return;
            }
            ClipboardManager clipboard = (ClipboardManager)ctx.getSystemService(Context.CLIPBOARD_SERVICE);
            // The label becomes the clip's user-visible description, and the text is its single
            // plain-text item.
            ClipData clip = ClipData.newPlainText(label, text);
            clipboard.setPrimaryClip(clip);
        }
        
    }
}
