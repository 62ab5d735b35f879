/*
 * Holds the outcome of a cover upload in one of two forms: a status and message from an accepted
 * response, or a too-small flag with the server's description. uri and url are set only through
 * the setters, and each constructor leaves the other form's fields at Java defaults.
 */
package com.ss.android.ies.live.broadcast.avatar;

public class CoverResult {
    private int coverStatus;
    private String coverMessage;
    private boolean tooSmall;
    private String description;
    private String uri;
    private String url;

    public CoverResult(int coverStatus, String coverMessage) {
        this.coverStatus = coverStatus;
        this.coverMessage = coverMessage;
    }

    public CoverResult(boolean tooSmall, String description) {
        this.tooSmall = tooSmall;
        this.description = description;
    }

    public int getCoverStatus() {
        return coverStatus;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCoverMessage() {
        return coverMessage;
    }

    public boolean isTooSmall() {
        return tooSmall;
    }

    public String getDescription() {
        return description;
    }
}
