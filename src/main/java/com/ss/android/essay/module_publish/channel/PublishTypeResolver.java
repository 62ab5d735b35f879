/*
 * Maps a channel's picture and GIF permissions, plus whether text is required, onto an integer
 * publish type. Only the GIF-only case ignores needText. In every other combination the result is
 * 4 when text is needed and 2 when not. getFallbackType supplies a separate fixed constant.
 */
package com.ss.android.essay.module_publish.channel;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.basemodel.essay.channel.ChannelItem;

public class PublishTypeResolver {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Worked cases: pictures only with needText true gives 4; GIFs only gives 6 either way; both
     * or neither allowed with needText false gives 2. A null category throws NullPointerException
     * at the first allow check.
     */
    public static int getPublishType(ChannelItem category, boolean needText) {
        if (PatchProxy.isSupport(new Object[]{category, new Byte(needText ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 5540, new Class[]{ChannelItem.class, Boolean.TYPE}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{category, new Byte(needText ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 5540, new Class[]{ChannelItem.class, Boolean.TYPE}, Integer.TYPE)).intValue();
        }
        boolean onlyImagePic;
        if (category.allowImagePic() && !category.allowImageGif()) {
            onlyImagePic = true;
        } else {
            onlyImagePic = false;
        }
        boolean onlyImageGif;
        if (category.allowImageGif() && !category.allowImagePic()) {
            onlyImageGif = true;
        } else {
            onlyImageGif = false;
        }
        boolean useImage;
        boolean allowImageNone;
        if (category.allowImagePic() || category.allowImageGif()) {
            useImage = true;
        } else {
            useImage = false;
        }
        if (onlyImagePic) {
            return needText ? 4 : 2;
        }
        if (onlyImageGif) {
            return 6;
        }
        if (useImage) {
            if (needText) {
                allowImageNone = false;
            } else {
                allowImageNone = true;
            }
            if (allowImageNone) {
                return 2;
            }
            return 4;
        } else if (needText) {
            allowImageNone = false;
        } else {
            allowImageNone = true;
        }
        if (allowImageNone) {
            return 2;
        }
        return 4;
    }

    /**
     * Returns 9 for every input; the category argument is never read.
     */
    public static int getFallbackType(ChannelItem category) {
        return 9;
    }
}
