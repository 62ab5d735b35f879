/*
 * Subclass of AudioEffect that adds no behaviour of its own and is built by handing an existing
 * AudioEffect to the parent constructor.
 */
package com.bytedance.livestudio.audioeffect;

public class LenovoAudioEffect extends AudioEffect{
    private static final long serialVersionUID = -837494910595238678L;
    public LenovoAudioEffect(AudioEffect audioEffect){
        super(audioEffect);
    }
}
