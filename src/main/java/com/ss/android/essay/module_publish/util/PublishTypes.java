/*
 * Maps a channel's allowed image kinds and a full-mode flag to an integer publish mode.
 */
package com.ss.android.essay.module_publish.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.basemodel.essay.channel.ChannelItem;

public class PublishTypes
{
  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * Returns 9 for any channel, without reading it and without a PatchProxy check.
   */
  public static int getDefaultMode(ChannelItem channelItem)
  {
    return 9;
  }

  /**
   * Only a GIF-only channel differs, giving 6 in both modes. Every other combination gives 4 in
   * full mode and 2 otherwise. The channel must not be null.
   */
  public static int getPublishMode(ChannelItem channelItem, boolean fullMode)
  {
    if (PatchProxy.isSupport(new Object[] { channelItem, new Byte(fullMode ? (byte) 1 : (byte) 0) }, null, changeQuickRedirect, true, 5573, new Class[] { ChannelItem.class, Boolean.TYPE }, Integer.TYPE))
      return (Integer) PatchProxy.accessDispatch(new Object[] { channelItem, new Byte(fullMode ? (byte) 1 : (byte) 0) }, null, changeQuickRedirect, true, 5573, new Class[] { ChannelItem.class, Boolean.TYPE }, Integer.TYPE);
    int mode = 4;
    boolean picOnly = channelItem.allowImagePic() && !channelItem.allowImageGif();
    boolean gifOnly = channelItem.allowImageGif() && !channelItem.allowImagePic();
    boolean allowImage = channelItem.allowImagePic() || channelItem.allowImageGif();
    if (picOnly)
    {
      mode = fullMode ? 4 : 2;
    }
    else if (gifOnly)
    {
      mode = 6;
    }
    else if (allowImage)
    {
      if (!fullMode)
        mode = 2;
    }
    else if (!fullMode)
    {
      mode = 2;
    }
    return mode;
  }
}
