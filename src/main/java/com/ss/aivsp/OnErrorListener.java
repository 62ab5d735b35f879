package com.ss.aivsp;

/**
 * Event codes passed to onError; not all are errors. MediaLiver sends COMPLETE_LIVER_ERROR after a
 * fatal error has stopped the stream.
 */
public interface OnErrorListener {
    
    public static final int OPEN_LIVER_SUCESS = 0x0;//start the liver success
    public static final int CREATE_MEDIA_CODEC_FAIL = 0x1;//create the mediaCodec fail
    public static final int OPEN_UIRL_FAIL = 0x2;//open the url connection fail
    public static final int SEND_BUFFER_ERROR = 0x3;//send the buffer error while the liver started
    public static final int OPEN_CODER_ERROR = 0x4;
    public static final int CHANGE_VIDEO_SIZE = 0x5;//setting a videoSize is not correct,and then change the videoSize
    public static final int CONNECTION_ERROR = 0x6;
    public static final int CHANGE_VIDEO_RATE = 0x7;//set change the video Rate
    public static final int CHANGE_VIDEO_BITRATE = 0x8;//set change the video Bitrate
    
    public static final int COMPLETE_LIVER_ERROR = 100;//the liver occurs an error
    
    
    public void onError(int type,int data);
}
