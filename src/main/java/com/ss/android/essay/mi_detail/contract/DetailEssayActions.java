/*
 * Declares essay-level actions: reading and saving tag strings with a Context, showing an Essay,
 * and updating a count by id or a tag by index.
 */
package com.ss.android.essay.mi_detail.contract;

import android.content.Context;

import com.ss.android.essay.basemodel.essay.feed.data.Essay;

import java.util.List;

public interface DetailEssayActions {
    List<String> getTags(Context context);

    void saveTags(Context context, List<String> tags);

    void showEssay(Essay essay);

    void updateCount(long id, int count);

    void updateTag(int index, String tag);
}
