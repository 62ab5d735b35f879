package com.ss.android.http.legacy.model;

/**
 * One pending request of an image request group (com.ss.android.image.ImageRequestGroup keeps
 * those that share a key). Its only user holds it in a list and reads none of its members.
 */
public class RequestItem {
}
