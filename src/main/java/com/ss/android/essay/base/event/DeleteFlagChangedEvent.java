package com.ss.android.essay.base.event;

/** A post was checked or unchecked for deletion in select mode; the delete bar recounts. */
public class DeleteFlagChangedEvent {
}
