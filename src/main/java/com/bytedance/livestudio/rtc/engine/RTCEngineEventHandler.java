/*
 * Declares the callbacks the media engine delivers during a call and the plain holders some of
 * them carry. Every event method has an empty body. The holders are mutable classes with public
 * fields. RtcStats, AudioVolumeInfo and RemoteVideoStats can be built empty and filled by name, or
 * filled all at once through their positional constructor.
 */
package com.bytedance.livestudio.rtc.engine;

/**
 * What the media engine reports during a link-mic call. Like the vendor engine's own handler, a
 * listener extends this and overrides the events it cares about; the others pass unheard.
 */
public abstract class RTCEngineEventHandler {
    /** One call's totals since joining: duration (s), bytes, bit rates (kbps), users and CPU use. */
    public static class RtcStats {
        /**
         * Seconds since joining; the ints after it are byte counts and kbps rates, each split by
         * direction and into total, audio and video.
         */
        public int totalDuration;
        public int txBytes;
        public int rxBytes;
        public int txKBitRate;
        public int rxKBitRate;
        public int txAudioKBitRate;
        public int rxAudioKBitRate;
        public int txVideoKBitRate;
        public int rxVideoKBitRate;
        public int users;
        /**
         * The two CPU figures are the only doubles here and are the last two constructor
         * arguments.
         */
        public double cpuTotalUsage;
        public double cpuAppUsage;

        public RtcStats() {
        }

        /**
         * Takes every field in declaration order; only position tells the ten ints apart, so a
         * caller must match this order exactly.
         */
        public RtcStats(int totalDuration, int txBytes, int rxBytes, int txKBitRate, int rxKBitRate, int txAudioKBitRate,
                        int rxAudioKBitRate, int txVideoKBitRate, int rxVideoKBitRate, int users, double cpuTotalUsage, double cpuAppUsage) {
            this.totalDuration = totalDuration;
            this.txBytes = txBytes;
            this.rxBytes = rxBytes;
            this.txKBitRate = txKBitRate;
            this.rxKBitRate = rxKBitRate;
            this.txAudioKBitRate = txAudioKBitRate;
            this.rxAudioKBitRate = rxAudioKBitRate;
            this.txVideoKBitRate = txVideoKBitRate;
            this.rxVideoKBitRate = rxVideoKBitRate;
            this.users = users;
            this.cpuTotalUsage = cpuTotalUsage;
            this.cpuAppUsage = cpuAppUsage;
        }
    }

    /** How loud one speaker is (0-255). */
    public static class AudioVolumeInfo {
        public int uid;
        public int volume;

        /**
         * Leaves uid and volume at 0, the same values an entry for uid 0 at silence would hold.
         */
        public AudioVolumeInfo() {
        }

        public AudioVolumeInfo(int uid, int volume) {
            this.uid = uid;
            this.volume = volume;
        }
    }

    /**
     * No constructor is declared, so both rates start at 0 until assigned.
     */
    public static class LocalVideoStats {
        public int sentBitrate;
        public int sentFrameRate;
    }

    public static class RemoteVideoStats {
        public int uid;
        public int delay;
        public int width;
        public int height;
        public int receivedBitrate;
        public int receivedFrameRate;
        public int rxStreamType;

        public RemoteVideoStats() {
        }

        /**
         * Arguments follow the field order above; all seven are ints, so only their position
         * distinguishes them.
         */
        public RemoteVideoStats(int uid, int delay, int width, int height, int receivedBitrate, int receivedFrameRate, int rxStreamType) {
            this.uid = uid;
            this.delay = delay;
            this.width = width;
            this.height = height;
            this.receivedBitrate = receivedBitrate;
            this.receivedFrameRate = receivedFrameRate;
            this.rxStreamType = rxStreamType;
        }
    }

    public void onApiCallExecuted(String api, int error) {
    }

    public void onAudioMixingFinished() {
    }

    /**
     * delay and lost arrive as short, unlike the int values in the other events.
     */
    public void onAudioQuality(int uid, int quality, short delay, short lost) {
    }

    public void onAudioRouteChanged(int routing) {
    }

    /**
     * speakers is an array of the AudioVolumeInfo holders above, reported together with one
     * overall volume.
     */
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onCameraReady() {
    }

    public void onConnectionInterrupted() {
    }

    public void onConnectionLost() {
    }

    public void onError(int err) {
    }

    public void onFirstLocalAudioFrame(int elapsed) {
    }

    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
    }

    public void onFirstRemoteAudioFrame(int uid, int elapsed) {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    /**
     * Takes the same channel, uid and elapsed parameters as onRejoinChannelSuccess, so one routine
     * can serve both.
     */
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLastmileQuality(int quality) {
    }

    /**
     * Receives the same RtcStats holder type that onRtcStats carries.
     */
    public void onLeaveChannel(RtcStats stats) {
    }

    public void onLocalVideoStats(LocalVideoStats stats) {
    }

    public void onMediaEngineLoadSuccess() {
    }

    public void onMediaEngineStartCallSuccess() {
    }

    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
    }

    public void onRefreshRecordingServiceStatus(int status) {
    }

    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onRemoteVideoStats(RemoteVideoStats stats) {
    }

    public void onRequestChannelKey() {
    }

    public void onRtcStats(RtcStats stats) {
    }

    /**
     * data comes as raw bytes; decoding them is up to the overriding handler.
     */
    public void onStreamMessage(int uid, int streamId, byte[] data) {
    }

    public void onStreamMessageError(int uid, int streamId, int error, int missed, int cached) {
    }

    public void onUserEnableVideo(int uid, boolean enabled) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserMuteAudio(int uid, boolean muted) {
    }

    public void onUserMuteVideo(int uid, boolean muted) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onVideoSizeChanged(int uid, int width, int height, int rotation) {
    }

    public void onVideoStopped() {
    }

    public void onWarning(int warn) {
    }
}
