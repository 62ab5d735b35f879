/*
 * Bounded queue of comments that hands them out in batches from the head, oldest first, and
 * reports the commentId of its last entry.
 */
package com.alvabex.feature.fantasy.feature.comment;

import com.alvabex.feature.fantasy.model.CommentInfo;
import com.alvabex.feature.fantasy.utils.collection.BoundedList;

import java.util.ArrayList;
import java.util.List;

public class CommentQueue extends BoundedList<CommentInfo> {

    public CommentQueue(int maxSize) {
        super(maxSize);
    }

    public List<CommentInfo> pollBatch(int batchSize) {
        // A request larger than the queue is clamped, so asking for 5 from 3 returns all 3 and
        // empties the queue.
        if (batchSize > size()) {
            batchSize = size();
        }
        List<CommentInfo> comments = new ArrayList<>(batchSize);
        for (int i = 0; i < batchSize; i++) {
            comments.add(remove(0));
        }
        return comments;
    }

    public long getNewestTime() {
        // Returns -1 when empty, otherwise the commentId of the most recently added entry.
        return isEmpty() ? -1 : get(size() - 1).commentId;
    }
}
