/*
 * Keeps only the registered handlers, the joined channel and uid, and the speakerphone flag; the
 * other calls return 0, false, null, a fixed text or the given default and change nothing.
 * Handlers sit in a copy-on-write set, so one may be added or removed while a join or leave is
 * notifying them.
 */
package com.bytedance.livestudio.rtc.engine;

import android.content.Context;
import android.view.SurfaceView;

import com.bytedance.livestudio.rtc.engine.interfaces.Engine;
import com.bytedance.livestudio.rtc.engine.interfaces.IAudioEffectManagerInterface;
import com.bytedance.livestudio.rtc.engine.interfaces.IAudioFrameObserverInterface;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/*
 * Stand-in for the vendor RTC engine (a device library that is not served): no media flows. Joining
 * a channel succeeds at once on this device and leaving reports empty call stats; renderer views
 * are plain SurfaceViews; every setting is accepted (0) and nothing is captured, mixed or played.
 */
public class StandInRtcEngine implements Engine {
    private final Set<RTCEngineEventHandler> handlers = new CopyOnWriteArraySet<>();
    private String channel;
    private int uid;
    private boolean speakerphone;

    @Override
    public void addEventHandler(RTCEngineEventHandler engineEventHandler) {
        handlers.add(engineEventHandler);
    }

    @Override
    public void preview(boolean prev, SurfaceView surfaceView, int videoIndication) {
    }

    @Override
    public int refreshRecordingServiceStatus() {
        return 0;
    }

    @Override
    public int setParameters(String parameters) {
        return 0;
    }

    @Override
    public int switchCamera() {
        return 0;
    }

    @Override
    public int setupRemoteVideo(VideoCanvasWrapper videoCanvas) {
        return 0;
    }

    @Override
    public int setupLocalVideo(VideoCanvasWrapper videoCanvas) {
        return 0;
    }

    @Override
    public int disableAudio() {
        return 0;
    }

    @Override
    public int enableAudio() {
        return 0;
    }

    @Override
    public int enableAudioVolumeIndication(int interval, int smooth) {
        return 0;
    }

    @Override
    public int disableVideo() {
        return 0;
    }

    @Override
    public int enableVideo() {
        return 0;
    }

    @Override
    public int enableLocalVideo(boolean enabled) {
        return 0;
    }

    @Override
    public String getCallId() {
        // Joins the channel name and uid with a colon, so channel "room" with uid 7 gives
        // "room:7"; with no channel joined it gives an empty string.
        return channel == null ? "" : channel + ":" + uid;
    }

    @Override
    public int setRemoteVideoStreamType(int uid, int streamType) {
        return 0;
    }

    @Override
    public int setRemoteRenderMode(int uid, int mode) {
        return 0;
    }

    @Override
    public int setLocalRenderMode(int mode) {
        return 0;
    }

    @Override
    public int setClientRole(int role, String key) {
        return 0;
    }

    @Override
    public void setPreferHeadset(boolean preferHeadset) {
    }

    @Override
    public void monitorHeadsetEvent(boolean monitor) {
    }

    @Override
    public void monitorBluetoothHeadsetEvent(boolean monitor) {
    }

    @Override
    public void monitorConnectionEvent(boolean monitor) {
    }

    @Override
    public SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    @Override
    public int stopEchoTest() {
        return 0;
    }

    @Override
    public int startEchoTest() {
        return 0;
    }

    @Override
    public int muteRemoteAudioStream(int uid, boolean mute) {
        return 0;
    }

    @Override
    public int muteLocalAudioStream(boolean mute) {
        return 0;
    }

    @Override
    public int muteAllRemoteAudioStreams(boolean mute) {
        return 0;
    }

    @Override
    public int muteRemoteVideoStream(int uid, boolean mute) {
        return 0;
    }

    @Override
    public int muteLocalVideoStream(boolean mute) {
        return 0;
    }

    @Override
    public int muteAllRemoteVideoStreams(boolean mute) {
        return 0;
    }

    @Override
    public void switchView(int uid1, int uid2) {
    }

    @Override
    public long getNativeHandle() {
        return 0;
    }

    @Override
    public int stopPreview() {
        return 0;
    }

    @Override
    public int startPreview() {
        return 0;
    }

    @Override
    public void removeEventHandler(RTCEngineEventHandler engineEventHandler) {
        handlers.remove(engineEventHandler);
    }

    @Override
    public int sendStreamMessage(int streamId, byte[] data) {
        return 0;
    }

    @Override
    public int createDataStream(boolean reliable, boolean ordered) {
        return 0;
    }

    @Override
    public int enableDualStreamMode(boolean enabled) {
        return 0;
    }

    @Override
    public void setExternalVideoSource(boolean enable, boolean useTexture, boolean pushMode) {
    }

    @Override
    public boolean isTextureEncodeSupported() {
        return false;
    }

    @Override
    public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
        return 0;
    }

    @Override
    public int setVideoCompositingLayout(CustomizedVideoCompositingLayout layout) {
        return 0;
    }

    @Override
    public int clearVideoCompositingLayout() {
        return 0;
    }

    @Override
    public int setLogFilter(int filter) {
        return 0;
    }

    @Override
    public int setLogFile(String filePath) {
        return 0;
    }

    @Override
    public int adjustRecordingSignalVolume(int volume) {
        return 0;
    }

    @Override
    public int adjustPlaybackSignalVolume(int volume) {
        return 0;
    }

    @Override
    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        return 0;
    }

    @Override
    public int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        return 0;
    }

    @Override
    public boolean isSpeakerphoneEnabled() {
        return speakerphone;
    }

    @Override
    public int setSpeakerphoneVolume(int volume) {
        return 0;
    }

    @Override
    public int enableInEarMonitoring(boolean enabled) {
        return 0;
    }

    @Override
    public int setPlaybackAudioFrameParameters(int sampleRate, int channel, int mode, int samplesPerCall) {
        return 0;
    }

    @Override
    public int setRecordingAudioFrameParameters(int sampleRate, int channel, int mode, int samplesPerCall) {
        return 0;
    }

    @Override
    public int setMixedAudioFrameParameters(int sampleRate, int samplesPerCall) {
        return 0;
    }

    @Override
    public int registerAudioFrameObserver(IAudioFrameObserverInterface observer) {
        return 0;
    }

    @Override
    public int getAudioMixingDuration() {
        return 0;
    }

    @Override
    public int getAudioMixingCurrentPosition() {
        return 0;
    }

    @Override
    public int setAudioMixingPosition(int pos) {
        return 0;
    }

    @Override
    public int adjustAudioMixingVolume(int volume) {
        return 0;
    }

    @Override
    public int pauseAudioMixing() {
        return 0;
    }

    @Override
    public int stopAudioMixing() {
        return 0;
    }

    @Override
    public int resumeAudioMixing() {
        return 0;
    }

    @Override
    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        return 0;
    }

    @Override
    public String getMediaEngineVersion() {
        return "stand-in";
    }

    /**
     * The token is not checked, and the handlers hear of success on the caller's thread before the
     * call returns, with an elapsed time of 0; a second join just replaces the channel and uid.
     */
    @Override
    public int joinChannel(String token, String channelName, String info, int uid) {
        this.channel = channelName;
        this.uid = uid;
        for (RTCEngineEventHandler handler : handlers) {
            handler.onJoinChannelSuccess(channelName, uid, 0);
        }
        return 0;
    }

    @Override
    public int leaveChannel(String channelName) {
        // Returns -1 only when no channel is joined; the channelName argument is not compared with
        // the joined one.
        if (this.channel == null) {
            return -1;
        }
        this.channel = null;
        for (RTCEngineEventHandler handler : handlers) {
            handler.onLeaveChannel(new RTCEngineEventHandler.RtcStats());
        }
        return 0;
    }

    @Override
    public int enableWebSdkInteroperability(boolean enabled) {
        return 0;
    }

    @Override
    public String getErrorDescription(int code) {
        return "error " + code;
    }

    @Override
    public int rate(String callId, int rating, String desc) {
        return 0;
    }

    @Override
    public int complain(String callId, String desc) {
        return 0;
    }

    @Override
    public int setVideoQualityParameters(boolean preferFrameRateOverImageQuality) {
        return 0;
    }

    @Override
    public boolean enableHighPerfWifiMode(boolean enabled) {
        return false;
    }

    @Override
    public String getParameter(String key, String defaultValue) {
        // Hands back the given default in this stub; nothing passed to setParameters is stored.
        return defaultValue;
    }

    @Override
    public int setHighQualityAudioParameters(boolean fullband, boolean stereo, boolean fullBitrate) {
        return 0;
    }

    @Override
    public int enableLastmileTest() {
        return 0;
    }

    @Override
    public int disableLastmileTest() {
        return 0;
    }

    @Override
    public int enableAudioQualityIndication(boolean enabled) {
        return 0;
    }

    @Override
    public String getSdkVersion() {
        return "stand-in";
    }

    @Override
    public int setEncryptionMode(String encryptionMode) {
        return 0;
    }

    @Override
    public int setEncryptionSecret(String secret) {
        return 0;
    }

    @Override
    public int startAudioRecording(String filePath) {
        return 0;
    }

    @Override
    public int stopAudioRecording() {
        return 0;
    }

    @Override
    public int startRecordingService(String info) {
        return 0;
    }

    @Override
    public int stopRecordingService(String info) {
        return 0;
    }

    @Override
    public int initEngine(Context context, int channelProfile, int clientRole, boolean extEncryptionEnabled) {
        return 0;
    }

    @Override
    public IAudioEffectManagerInterface getAudioEffectManager() {
        return null;
    }

    @Override
    public int useExternalAudioDevice() {
        return 0;
    }

    @Override
    public int renewChannelKey(String newKey) {
        return 0;
    }

    @Override
    public int configPublisher(PublisherConfig configRef) {
        return 0;
    }

    @Override
    public int startPlayingStream(String url) {
        return 0;
    }

    @Override
    public int stopPlayingStream() {
        return 0;
    }

    @Override
    public int setChannelProfile(int profile) {
        return 0;
    }

    @Override
    public int getRecommendedEncoderType() {
        return 0;
    }

    /**
     * Drops all handlers and the channel without calling onLeaveChannel.
     */
    @Override
    public void destroy() {
        handlers.clear();
        channel = null;
    }
}
