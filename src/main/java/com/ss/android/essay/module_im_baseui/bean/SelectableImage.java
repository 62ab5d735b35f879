/*
 * Pairs an ImageContent with a mutable selected flag, so selection can be toggled without touching
 * the image itself.
 */
package com.ss.android.essay.module_im_baseui.bean;

public class  SelectableImage {
    private ImageContent image;
    private boolean selected;

    public SelectableImage(ImageContent imageContent, boolean selected) {
        this.image = imageContent;
        this.selected = selected;
    }

    public ImageContent getImage() {
        return image;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
