package com.ss.android.essay.base.event;

/**
 * Sticky: a comment of the user's has changed its upload state; the profile marks its comments
 * tab until the user opens it.
 */
public class UploadStatusEvent {
}
