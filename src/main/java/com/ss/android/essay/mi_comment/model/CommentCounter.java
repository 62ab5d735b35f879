/*
 * Mutable holder for one public int count, which starts at 0.
 */
package com.ss.android.essay.mi_comment.model;

public class CommentCounter {

    public int count;
}
