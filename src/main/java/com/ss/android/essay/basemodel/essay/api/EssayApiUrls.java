/*
 * Collects the essay server endpoints as static URL strings, each built once when the class loads.
 * Each is built from a path through the inherited api or uploadApi helper: comments and activity
 * ranking use api, while image, video info, post, comment image and message uploads use uploadApi.
 */
package com.ss.android.essay.basemodel.essay.api;

import com.ss.android.newmedia.AppConfig;

public class EssayApiUrls extends AppConfig {
    public static final String commentsUrl = api("/neihan/user/comments/v2/");
    public static final String activityRankingUrl = api("/neihan/category/activity_ranking_list/");
    public static final String imageUploadUrl = uploadApi("/neihan/file/upload/v1/image/");
    public static final String videoUploadInfoUrl = uploadApi("/neihan/video/upload_info/");
    public static final String essayPostUrl = uploadApi("/2/essay/zone/ugc/post/v2/");
    public static final String commentImageUploadUrl = uploadApi("/2/comment/v1/upload_image/");
    public static final String messageUploadUrl = uploadApi("/message/upload/v3/");
}
