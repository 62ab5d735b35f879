/*
 * Carries one event's progress plus, on completion, the video id and cover strings; progress
 * events leave the strings null.
 */
package com.ss.ttuploader;

public class UploadResult {

	public long mProgress;

	/**
	 * The second argument fills coverUrl and the third fills coverUri.
	 */
	public UploadResult(String videoid,String coverpath,String coveruri,long progress){
		this.videoId = videoid;
		this.coverUrl = coverpath;
		this.coverUri = coveruri;
		this.mProgress = progress;
	}
	
	public String videoId;
    public String coverUrl;
    public String coverUri;
}
