package com.ss.android.essay.basemodel.essay.constants;

/** The endpoints and fixed values that publishing a post and uploading its media use. */
public final class EssayConstants {
    /** Posts a new essay (text, and the ids of the media uploaded for it). */
    public static final String POST_ESSAY_URL = "https://i.api.example/2/essay/zone/ugc/post/v2/";
    /** Uploads one image (of a post or a comment); answers its uri. */
    public static final String UPLOAD_IMAGE_URL = "https://i.api.example/neihan/file/upload/v1/image/";
    /** The upload target of post images (the same image endpoint). */
    public static final String IMAGE_CATEGORY = UPLOAD_IMAGE_URL;
    /** Asks where a video goes (upload URL and video id). */
    public static final String VIDEO_UPLOAD_AUTH_URL = "https://i.api.example/neihan/video/upload_info/";
    /** Where a post comes from when nothing else is said. */
    public static final String DEFAULT_SOURCE = "ugc_publish";

    private EssayConstants() {
    }
}
