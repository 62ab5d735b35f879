/*
 * Empty class with no fields or methods beyond the default constructor.
 */
package com.ss.android.essay.mi_comment.model;

public class CommentPlaceholder {
}
