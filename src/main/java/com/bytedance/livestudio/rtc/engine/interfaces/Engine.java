/*
 * Declares the operations of a real-time audio/video engine: setup through initEngine, channel
 * entry and exit, local and remote media control, preview and rendering, audio mixing, recording,
 * data streams and teardown through destroy. Most operations return an int status. Callbacks
 * arrive through registered RTCEngineEventHandler instances. Sound effects are reached through the
 * separate IAudioEffectManagerInterface that getAudioEffectManager returns, and raw audio frames
 * go to a registered IAudioFrameObserverInterface.
 */
package com.bytedance.livestudio.rtc.engine.interfaces;

import android.content.Context;
import android.view.SurfaceView;

import com.bytedance.livestudio.rtc.engine.CustomizedVideoCompositingLayout;
import com.bytedance.livestudio.rtc.engine.PublisherConfig;
import com.bytedance.livestudio.rtc.engine.RTCEngineEventHandler;
import com.bytedance.livestudio.rtc.engine.VideoCanvasWrapper;

public interface Engine {
    void addEventHandler(RTCEngineEventHandler engineEventHandler);

    /**
     * Takes a boolean toggle together with the target SurfaceView and an int indication, and
     * returns nothing. This differs from startPreview and stopPreview, which take no view and
     * return an int.
     */
    void preview(boolean prev, SurfaceView surfaceView, int videoIndication);

    int refreshRecordingServiceStatus();

    /**
     * Takes a single String; the read counterpart getParameter instead takes a key plus a default
     * value.
     */
    int setParameters(String parameters);

    int switchCamera();

    int setupRemoteVideo(VideoCanvasWrapper videoCanvas);

    int setupLocalVideo(VideoCanvasWrapper videoCanvas);

    int disableAudio();

    int enableAudio();

    int enableAudioVolumeIndication(int interval, int smooth);

    int disableVideo();

    int enableVideo();

    int enableLocalVideo(boolean enabled);

    String getCallId();

    int setRemoteVideoStreamType(int uid, int streamType);

    int setRemoteRenderMode(int uid, int mode);

    int setLocalRenderMode(int mode);

    int setClientRole(int role, String key);

    @Deprecated
    void setPreferHeadset(boolean preferHeadset);

    @Deprecated
    void monitorHeadsetEvent(boolean monitor);

    @Deprecated
    void monitorBluetoothHeadsetEvent(boolean monitor);

    void monitorConnectionEvent(boolean monitor);

    /**
     * The name starts with a capital C. The method builds and returns a SurfaceView from the
     * caller's Context.
     */
    SurfaceView CreateRendererView(Context context);

    int stopEchoTest();

    int startEchoTest();

    int muteRemoteAudioStream(int uid, boolean mute);

    int muteLocalAudioStream(boolean mute);

    int muteAllRemoteAudioStreams(boolean mute);

    int muteRemoteVideoStream(int uid, boolean mute);

    int muteLocalVideoStream(boolean mute);

    int muteAllRemoteVideoStreams(boolean mute);

    /**
     * Takes two user ids of the same int type that the per-user remote methods use.
     */
    void switchView(int uid1, int uid2);

    long getNativeHandle();

    int stopPreview();

    int startPreview();

    void removeEventHandler(RTCEngineEventHandler engineEventHandler);

    /**
     * The stream id is an int, the same type that createDataStream returns.
     */
    int sendStreamMessage(int streamId, byte[] data);

    int createDataStream(boolean reliable, boolean ordered);

    int enableDualStreamMode(boolean enabled);

    void setExternalVideoSource(boolean enable, boolean useTexture, boolean pushMode);

    boolean isTextureEncodeSupported();

    int setVideoProfile(int profile, boolean swapWidthAndHeight);

    int setVideoCompositingLayout(CustomizedVideoCompositingLayout layout);

    int clearVideoCompositingLayout();

    int setLogFilter(int filter);

    int setLogFile(String filePath);

    int adjustRecordingSignalVolume(int volume);

    int adjustPlaybackSignalVolume(int volume);

    int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker);

    int setEnableSpeakerphone(boolean enabled);

    boolean isSpeakerphoneEnabled();

    int setSpeakerphoneVolume(int volume);

    int enableInEarMonitoring(boolean enabled);

    int setPlaybackAudioFrameParameters(int sampleRate, int channel, int mode, int samplesPerCall);

    int setRecordingAudioFrameParameters(int sampleRate, int channel, int mode, int samplesPerCall);

    int setMixedAudioFrameParameters(int sampleRate, int samplesPerCall);

    /**
     * The three frame-parameter setters above describe audio formats by sample rate and samples
     * per call.
     */
    int registerAudioFrameObserver(IAudioFrameObserverInterface observer);

    int getAudioMixingDuration();

    int getAudioMixingCurrentPosition();

    int setAudioMixingPosition(int pos);

    int adjustAudioMixingVolume(int volume);

    int pauseAudioMixing();

    int stopAudioMixing();

    int resumeAudioMixing();

    int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle);

    String getMediaEngineVersion();

    /**
     * The local user is identified by an int uid, the same type used by setRemoteVideoStreamType,
     * muteRemoteAudioStream and the other per-user remote calls.
     */
    int joinChannel(String token, String channelName, String info, int uid);

    /**
     * Takes the channel name as its only argument, while joinChannel also takes a token, an info
     * string and a uid.
     */
    int leaveChannel(String channelName);

    int enableWebSdkInteroperability(boolean enabled);

    String getErrorDescription(int code);

    int rate(String callId, int rating, String desc);

    int complain(String callId, String desc);

    int setVideoQualityParameters(boolean preferFrameRateOverImageQuality);

    /**
     * Returns a boolean instead of the int status most setters here return.
     */
    boolean enableHighPerfWifiMode(boolean enabled);

    String getParameter(String key, String defaultValue);

    int setHighQualityAudioParameters(boolean fullband, boolean stereo, boolean fullBitrate);

    int enableLastmileTest();

    int disableLastmileTest();

    int enableAudioQualityIndication(boolean enabled);

    String getSdkVersion();

    int setEncryptionMode(String encryptionMode);

    int setEncryptionSecret(String secret);

    int startAudioRecording(String filePath);

    int stopAudioRecording();

    int startRecordingService(String info);

    int stopRecordingService(String info);

    int initEngine(Context context, int channelProfile, int clientRole, boolean extEncryptionEnabled);

    /**
     * Gives access to the effect operations declared in IAudioEffectManagerInterface.
     */
    IAudioEffectManagerInterface getAudioEffectManager();

    int useExternalAudioDevice();

    int renewChannelKey(String newKey);

    int configPublisher(PublisherConfig configRef);

    int startPlayingStream(String url);

    int stopPlayingStream();

    int setChannelProfile(int profile);

    int getRecommendedEncoderType();

    /**
     * Returns void, so teardown reports no status code to the caller.
     */
    void destroy();
}
