package com.ss.android.essay.base.share.text;

/** Share content that carries its own text for channels that send plain text (private messages). */
public interface TextualShareData {
    String getText();
}
