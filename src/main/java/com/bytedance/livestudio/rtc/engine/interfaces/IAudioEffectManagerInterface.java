/*
 * Declares per-sound effect control keyed by an int soundId: preload or unload, play with loop,
 * pitch, pan and gain, pause, resume, stop, plus a double effects volume.
 */
package com.bytedance.livestudio.rtc.engine.interfaces;

public interface IAudioEffectManagerInterface {
    int playEffect(int soundId, String filePath, boolean loop, double pitch, double pan, double gain);

    int stopEffect(int soundId);

    int preloadEffect(int soundId, String filePath);

    int unloadEffect(int soundId);

    int pauseEffect(int soundId);

    double getEffectsVolume();

    int setEffectsVolume(double volume);

    int stopAllEffects();

    int pauseAllEffects();

    int resumeAllEffects();

    int resumeEffect(int soundId);
}
