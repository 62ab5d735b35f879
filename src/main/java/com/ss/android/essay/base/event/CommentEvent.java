package com.ss.android.essay.base.event;

/**
 * Posted (sticky) when the comment module lets go of the comment view it was handed; a screen
 * that shows comments and registers later still hears that they may have changed.
 */
public class CommentEvent {
}
