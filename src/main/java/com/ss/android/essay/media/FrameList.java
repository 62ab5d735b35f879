package com.ss.android.essay.media;

import android.view.View;

/** The frame strip's items as the cut step reads them: each item knows the view that shows it. */
public class FrameList {

    public static class FrameItem {
        FrameTag tag;

        public FrameTag getTag() {
            return tag;
        }
    }

    public static class FrameTag {
        public View view;
    }
}
