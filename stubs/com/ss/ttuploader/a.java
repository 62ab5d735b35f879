package com.ss.ttuploader;

/**
 * Stand-in for the maker's video uploader SDK (com.ss.ttuploader), which cannot be had: the
 * result of an upload — a: video id, b: cover image URL, c: cover image URI.
 */
public class a {
    public String a;
    public String b;
    public String c;
}
