/*
 * Models one live quiz question. update copies a QuestionStruct into plain fields and
 * QuestionOption objects; onHeartBeat does the same for the question inside a heartbeat and also
 * records the server time and the local time it arrived, which getRemainingTime uses to count down
 * against the time limit. shuffleOptions reorders the options together with the image and video
 * URL lists and then hands the question to FantasyState.
 */
package com.alvabex.feature.fantasy.model;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.CollectionUtils;
import com.alvabex.feature.fantasy.feature.FantasyState;
import com.alvabex.feature.fantasy.pb.Common;
import com.alvabex.feature.fantasy.request.EventManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class Question2 {
    public long activityId;
    public long questionId;
    public long questionStartTsMs;
    public long uuQuestionId;
    public long timeLimitMs;
    public String text;
    public long commitDelay;
    public List<String> imageUrls;
    public List<String> videoUrls;
    public List<QuestionOption> options;
    public long prize;
    public int randomOrder;
    public String typeHint;
    /**
     * Server timestamp of the last accepted heartbeat; it and receiveTimeMs are set only in
     * onHeartBeat.
     */
    private long heartBeatTimeMs;
    private long receiveTimeMs;

    public void onHeartBeat(Common.HeartBeatStruct heartBeat) {
        // Heartbeats without a question, or whose activity id differs from the question's, are
        // ignored and leave every field unchanged.
        if (heartBeat == null ||
                heartBeat.question == null ||
                heartBeat.activityId != heartBeat.question.activityId) {
            return;
        }
        heartBeatTimeMs = heartBeat.timestampMs;
        receiveTimeMs = System.currentTimeMillis();
        Logger.d("question htTime: " + heartBeat.timestampMs + "; questionTime: "
                + heartBeat.question.questionStartTsMs);
        update(heartBeat.question);
    }

    public void update(Common.QuestionStruct info) {
        if (info != null) {
            activityId = info.activityId;
            questionId = info.questionId;
            questionStartTsMs = info.questionStartTsMs;
            uuQuestionId = info.uuQuestionId;
            randomOrder = info.random;
            typeHint = info.questionTypeHint;

            if (info.questionBonus != null) {
                prize = info.questionBonus.prize;
            }

            // The limit arrives in seconds and is capped at 30 s: 10 gives 10000 ms, 45 gives
            // 30000 ms. The 1000L factor makes the multiplication run in long arithmetic.
            if (info.timeLimit * 1000L >= 30000L) {
                timeLimitMs = 30000L;
            } else {
                timeLimitMs = info.timeLimit * 1000L;
            }

            text = info.text;
            commitDelay = info.commitDelay;
            // The URL and option lists are rebuilt on each update, so a previous question's data
            // is dropped; missing arrays give empty lists, not null.
            imageUrls = new ArrayList<>();
            if (info.imageUrl != null && info.imageUrl.length > 0) {
                Collections.addAll(imageUrls, info.imageUrl);
            }
            videoUrls = new ArrayList<>();
            if (info.videoUrl != null && info.videoUrl.length > 0) {
                Collections.addAll(videoUrls, info.videoUrl);
            }
            options = new ArrayList<>();
            if (info.options != null && info.options.length > 0) {
                for (Common.OptionStruct optionStruct : info.options) {
                    QuestionOption option = new QuestionOption();
                    option.update(optionStruct);
                    options.add(option);
                }
            }
        }
    }

    /**
     * Subtracts the server time already spent when the heartbeat was sent and the local time since
     * it arrived from the limit, then clamps to 0..30000 ms. Example: limit 10000, heartbeat 1000
     * ms after the question start, received 2000 ms ago: 10000 - 1000 - 2000 = 7000. The result is
     * also written to the shared question event's leftT.
     */
    public long getRemainingTime() {
        long diffTime = heartBeatTimeMs - questionStartTsMs;
        long localDiffTime = System.currentTimeMillis() - receiveTimeMs; // 本地消耗时间
        long remainingTime = timeLimitMs - diffTime - localDiffTime;
        if (remainingTime < 0) {
            remainingTime = 0;
        }
        if (remainingTime > 30000L) {
            remainingTime = 30000L;
        }
        EventManager.getInstance().getQuestionEvent().leftT = remainingTime;
        return remainingTime;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (activityId != 0) {
            builder.append("activityId").append("=").append(activityId);
        }

        if (questionId != 0) {
            builder.append(", questionId").append("=").append(questionId);
        }

        if (questionStartTsMs != 0) {
            builder.append(", questionStartTimeMs=").append(questionStartTsMs);
        }

        if (uuQuestionId != 0) {
            builder.append(", uuQuestionId=").append(uuQuestionId);
        }

        if (timeLimitMs != 0) {
            builder.append(", timeLimit=").append(timeLimitMs);
        }

        if (text != null && text.length() > 0) {
            builder.append(", text=").append(text);
        }

        if (commitDelay != 0) {
            builder.append(", commitDelay=").append(commitDelay);
        }

        if (imageUrls != null && imageUrls.size() > 0) {
            builder.append(", mImageUrls=").append(imageUrls);
        }

        if (videoUrls != null && videoUrls.size() > 0) {
            builder.append(", mVideoUrls=").append(videoUrls);
        }

        if (options != null && options.size() > 0) {
            builder.append(", mOptionList=").append(options);
        }

        if (prize != 0) {
            builder.append(", mPrize=").append(prize);
        }

        if (randomOrder != 0) {
            builder.append(", mRandomOrder=").append(randomOrder);
        }

        if (heartBeatTimeMs != 0) {
            builder.append(", heartBeatTimeMs=").append(heartBeatTimeMs);
        }

        if (receiveTimeMs != 0) {
            builder.append(", receiveTimeMs=").append(receiveTimeMs);
        }

        if (typeHint != null && typeHint.length() > 0) {
            builder.append(", questionTypeHint=").append(typeHint);
        }

        return builder.toString();
    }

    /**
     * Does nothing unless randomOrder is 1 and there are options. Each pass moves one randomly
     * picked remaining option to the new list until none remain.
     */
    public void shuffleOptions() {
        // 乱序时，同步打乱选项及对应的图片和视频地址，并更新当前题目
        if (randomOrder == 1 && !CollectionUtils.isEmpty(options)) {
            List<String> newImageUrls = new ArrayList<>();
            List<String> newVideoUrls = new ArrayList<>();
            List<QuestionOption> newOptions = new ArrayList<>();

            Random random = new Random();
            do {
                int maxLen = options.size();
                // Example with three options left: nextInt returning 47 picks index 47 % 3 = 2.
                int index = random.nextInt(100) % maxLen;
                newOptions.add(options.get(index));
                options.remove(index);
                // A URL moves only when its list still has an entry at the picked index, so the
                // URL at a given position follows the option at that position.
                if (!CollectionUtils.isEmpty(imageUrls) && index < imageUrls.size()) {
                    newImageUrls.add(imageUrls.get(index));
                    imageUrls.remove(index);
                }

                if (!CollectionUtils.isEmpty(videoUrls) && index < videoUrls.size()) {
                    newVideoUrls.add(videoUrls.get(index));
                    videoUrls.remove(index);
                }
            } while (!CollectionUtils.isEmpty(options));
            // The lists are refilled in place rather than replaced, so any other holder of these
            // list objects sees the new order.
            options.clear();
            options.addAll(newOptions);
            videoUrls.clear();
            videoUrls.addAll(newVideoUrls);
            imageUrls.clear();
            imageUrls.addAll(newImageUrls);
            FantasyState.getInstance().addQuestion(this);
        }
    }
}
