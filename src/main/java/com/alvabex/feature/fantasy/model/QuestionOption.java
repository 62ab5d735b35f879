/*
 * Holds one answer option of a question, filled from an OptionStruct by update; toStruct goes the
 * other way but carries only the option id.
 */
package com.alvabex.feature.fantasy.model;

import com.alvabex.feature.fantasy.pb.Common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QuestionOption {

    public long optionId;
    public String text;
    public List<String> imageUrls = new ArrayList<>();
    public List<String> videoUrls = new ArrayList<>();
    public long choosenUsers = 0;
    public boolean right = false;
    /**
     * Not written by update; stays 0 unless other code assigns it, and toString leaves it out
     * then.
     */
    public float percent = 0;

    public QuestionOption() {
    }

    /**
     * A null struct changes nothing; on any other struct every field except percent is
     * overwritten.
     */
    public void update(Common.OptionStruct info) {
        if (info != null) {
            optionId = info.optionId;
            text = info.text;
            right = info.right;

            // New lists are made on each update, so the struct's array elements are copied in and
            // a missing array leaves an empty list.
            imageUrls = new ArrayList<>();
            if (info.imageUrl != null && info.imageUrl.length > 0) {
                Collections.addAll(imageUrls, info.imageUrl);
            }
            videoUrls = new ArrayList<>();
            if (info.videoUrl != null && info.videoUrl.length > 0) {
                Collections.addAll(videoUrls, info.videoUrl);
            }

            choosenUsers = info.choosenUsers;
        }
    }

    /**
     * Every other field of the returned struct keeps its default value.
     */
    public Common.OptionStruct toStruct() {
        Common.OptionStruct optionStruct = new Common.OptionStruct();
        optionStruct.optionId = optionId;
        return optionStruct;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("optionId").append("=").append(optionId);

        if (text != null && text.length() > 0) {
            builder.append(", text=").append(text);
        }

        if (imageUrls != null && imageUrls.size() > 0) {
            builder.append(", imageUrl=").append(imageUrls);
        }

        if (videoUrls != null && videoUrls.size() > 0) {
            builder.append(", videoUrl=").append(videoUrls);
        }

        if (choosenUsers != 0) {
            builder.append(", choosenUsers=").append(choosenUsers);
        }

        if (right) {
            builder.append(", right=").append(right);
        }

        if (percent != 0) {
            builder.append(", percent=").append(percent);
        }
        return builder.toString();
    }
}
