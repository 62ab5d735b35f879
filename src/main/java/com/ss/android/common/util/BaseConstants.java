package com.ss.android.common.util;

/** The hosts of the app's endpoints; NetworkUtils points them at the local server. */
public class BaseConstants {
    public static final String API_HOST = "https://api.example";
    public static final String SERVICE_HOST = "https://i.service.example";
    public static final String UPLOAD_HOST = "https://i.api.example";

    /** An endpoint of the app's API. */
    public static String api(String path) {
        return API_HOST + path;
    }

    /** An endpoint of the service host (reports, questionnaires, browser info). */
    public static String serviceUrl(String path) {
        return SERVICE_HOST + path;
    }

    /** An endpoint that takes uploads and posts (pictures, videos, new posts). */
    public static String uploadApi(String path) {
        return UPLOAD_HOST + path;
    }

    /** The endpoint of the version check. */
    public static String checkUpdate(String path) {
        return API_HOST + path;
    }
}
