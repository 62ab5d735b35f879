package com.ss.ttpreloader.model;

/** Gives the video api url of a video id (for tasks added without a play url). */
public interface TTAVPreloaderDataSource {
    String apiForFetcher(String videoId);
}
