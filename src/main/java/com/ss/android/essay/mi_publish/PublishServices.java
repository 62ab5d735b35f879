package com.ss.android.essay.mi_publish;

import com.bytedance.ies.sm.service.ServiceLocator;
import com.ss.android.essay.mi_sysrecorder.SystemRecorderService;

/**
 * The publish screen's view of the module configuration (PublishConfig2) and of the channels a
 * post goes to by its content: text (essay), pictures, GIFs and videos, and the secret channel.
 * Media types are those of ChannelProvider.getChannelCount: 2 pictures, 3 GIFs, 4 both.
 */
public class PublishServices {
    public static final int ESSAY_CHANNEL_ID = 1;
    public static final int PIC_CHANNEL_ID = 2;
    public static final int SECRET_CHANNEL_ID = 6;
    public static final int GIF_CHANNEL_ID = 10;
    public static final int VIDEO_CHANNEL_ID = 65;

    public static final int PIC_TYPE = 2;
    public static final int GIF_TYPE = 3;
    public static final int MIXED_IMAGE_TYPE = 4;

    public static PublishConfig getPublishConfig() {
        return PublishConfig2.getPublishState();
    }

    public static ChannelRepository getChannelRepository() {
        return PublishConfig2.getCallback();
    }

    public static PublishNavigator getNavigator() {
        return PublishConfig2.getFeedHandler();
    }

    public static ChannelProvider getChannelProvider() {
        return PublishConfig2.getDeleteListener();
    }

    public static LiveChecker getLiveChecker() {
        return PublishConfig2.getUploadListener();
    }

    public static ServiceLocator getServiceLocator() {
        return PublishConfig2.getAppService();
    }

    /** Video posts can be made when the host gives the video recorder. */
    public static boolean isVideoSupported() {
        ServiceLocator locator = getServiceLocator();
        return locator != null && locator.getService(SystemRecorderService.class) != null;
    }

    public static int getEssayChannelId() {
        return ESSAY_CHANNEL_ID;
    }

    public static int getPicChannelId() {
        return PIC_CHANNEL_ID;
    }

    public static int getGifChannelId() {
        return GIF_CHANNEL_ID;
    }

    public static int getVideoChannelId() {
        return VIDEO_CHANNEL_ID;
    }

    public static int getSecretChannelId() {
        return SECRET_CHANNEL_ID;
    }

    public static int getPicType() {
        return PIC_TYPE;
    }

    public static int getGifType() {
        return GIF_TYPE;
    }

    public static int getMixedImageType() {
        return MIXED_IMAGE_TYPE;
    }
}
