/*
 * Plays a fixed set of nine short effect sounds through one SoundPool. The constructor loads all
 * of them up front, and each play call maps an integer code to the stored sound ID, retrying any
 * load that failed earlier. pause and release act on the whole pool. A stored ID of -1 means the
 * sound is not loaded.
 */
package com.alvabex.feature.fantasy.utils;

import android.content.Context;
import android.media.SoundPool;

import com.bytedance.common.utility.Logger;

public class SoundPlayer {
    private int answerClickSoundId;
    private int answerRightSoundId;
    private int answerWatchSoundId;
    private int answerWrongSoundId;
    private int awardSoundId;
    private final Context context;
    private int countingDownSoundId;
    private int goldCoinsSoundId;
    private int questionShowSoundId;
    private int questionTimeUpSoundId;
    private SoundPool soundPool;

    public SoundPlayer(Context context) {
        this.questionShowSoundId = -1;
        this.questionTimeUpSoundId = -1;
        this.answerClickSoundId = -1;
        this.answerRightSoundId = -1;
        this.answerWrongSoundId = -1;
        this.answerWatchSoundId = -1;
        this.awardSoundId = -1;
        this.countingDownSoundId = -1;
        this.goldCoinsSoundId = -1;
        // Keeps the application context rather than the one passed in, so the player does not hold
        // on to an Activity.
        this.context = context.getApplicationContext();
        // Must come before the loads below, since loadSound returns -1 while the pool is null. At
        // most 10 streams play at once.
        this.soundPool = new SoundPool(10, 3, 5);
        this.questionShowSoundId = loadSound("fantasy_question_show.mp3");
        this.questionTimeUpSoundId = loadSound("fantasy_question_time_up.mp3");
        this.answerClickSoundId = loadSound("fantasy_answer_click.mp3");
        this.answerRightSoundId = loadSound("fantasy_answer_right.mp3");
        this.answerWrongSoundId = loadSound("fantasy_answer_wrong.mp3");
        this.answerWatchSoundId = loadSound("fantasy_answer_watch.mp3");
        this.awardSoundId = loadSound("fantasy_award.mp3");
        this.countingDownSoundId = loadSound("fantasy_counting_down.mp3");
        this.goldCoinsSoundId = loadSound("small_gold_coins.mp3");
    }

    /**
     * For example, code 1027 plays the answer-right sound once, or loops it without end when loop
     * is true. An unknown code or an unloaded sound gives -1 without playing; otherwise the result
     * is SoundPool's stream ID, which is 0 if playback could not start.
     */
    public int playSound(int resId, boolean loop) {
        int id = getSoundId(resId);
        Logger.d("MusicUtils", "play: music = " + resId + ", soundId = " + id);
        if (id == -1 || this.soundPool == null) {
            return -1;
        }
        return this.soundPool.play(id, 1.0f, 1.0f, 0, loop ? -1 : 0, 1.0f);
    }

    /**
     * autoPause pauses every active stream of this pool, not just one.
     */
    public void pause() {
        if (this.soundPool != null) {
            this.soundPool.autoPause();
        }
    }

    /**
     * Frees every sound and stream held by the pool.
     */
    public void release() {
        if (this.soundPool != null) {
            this.soundPool.release();
        }
    }

    /**
     * Maps codes 1024 through 1032, in order, to question show, question time-up, answer click,
     * right, wrong, watch, award, counting down and gold coins; any other code gives -1. Each case
     * reloads its sound while the stored ID is still -1, so a file that was missing at
     * construction can be picked up later.
     */
    private int getSoundId(int music) {
        int soundId = -1;
        switch (music) {
            case 1024:
                if (this.questionShowSoundId == -1) {
                    this.questionShowSoundId = loadSound("fantasy_question_show.mp3");
                }
                soundId = this.questionShowSoundId;
                break;
            case 1025:
                if (this.questionTimeUpSoundId == -1) {
                    this.questionTimeUpSoundId = loadSound("fantasy_question_time_up.mp3");
                }
                soundId = this.questionTimeUpSoundId;
                break;
            case 1026:
                if (this.answerClickSoundId == -1) {
                    this.answerClickSoundId = loadSound("fantasy_answer_click.mp3");
                }
                soundId = this.answerClickSoundId;
                break;
            case 1027:
                if (this.answerRightSoundId == -1) {
                    this.answerRightSoundId = loadSound("fantasy_answer_right.mp3");
                }
                soundId = this.answerRightSoundId;
                break;
            case 1028:
                if (this.answerWrongSoundId == -1) {
                    this.answerWrongSoundId = loadSound("fantasy_answer_wrong.mp3");
                }
                soundId = this.answerWrongSoundId;
                break;
            case 1029:
                if (this.answerWatchSoundId == -1) {
                    this.answerWatchSoundId = loadSound("fantasy_answer_watch.mp3");
                }
                soundId = this.answerWatchSoundId;
                break;
            case 1030:
                if (this.awardSoundId == -1) {
                    this.awardSoundId = loadSound("fantasy_award.mp3");
                }
                soundId = this.awardSoundId;
                break;
            case 1031:
                if (this.countingDownSoundId == -1) {
                    this.countingDownSoundId = loadSound("fantasy_counting_down.mp3");
                }
                soundId = this.countingDownSoundId;
                break;
            case 1032:
                if (this.goldCoinsSoundId == -1) {
                    this.goldCoinsSoundId = loadSound("small_gold_coins.mp3");
                }
                soundId = this.goldCoinsSoundId;
                break;
        }
        return soundId;
    }

    /**
     * Resolves the file through FantasyResourceManager, and a null path gives -1. SoundPool loads
     * asynchronously, so playing right after a first load may be silent until decoding finishes.
     */
    private int loadSound(String fileName) {
        String soundPath = FantasyResourceManager.getResourcePath(this.context, fileName, true);
        if (soundPath == null || this.soundPool == null) {
            return -1;
        }
        return this.soundPool.load(soundPath, 1);
    }
}
