/*
 * Declares the two texts an essay share offers: the share text and the content text.
 */
package com.ss.android.essay.base.share.essay;

public interface ShareContentProvider {
    String getShareText(boolean includeQuote);
    String getContentText();
}
