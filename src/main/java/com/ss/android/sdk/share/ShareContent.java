package com.ss.android.sdk.share;

/**
 * A page that the app hands to the repost screen to share by its URL: its title, the text that
 * goes with it, and its image (null when it has none).
 */
public class ShareContent {
    private final String title;
    private final String content;
    private final String shareUrl;
    private final String image;

    public ShareContent(String title, String content, String shareUrl, String image) {
        this.title = title;
        this.content = content;
        this.shareUrl = shareUrl;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    /** The URL of the page's image, or null. */
    public String getImage() {
        return image;
    }
}
