/*
 * Callback pair over a MediaModel; MediaChooser stores one through setMediaChooserHook.
 */
package com.ss.android.essay.media.chooser;

public interface IMediaChooserHook {
	boolean onMediaSelect(MediaModel mediaModel);
	String checkMediaValid(MediaModel mediaModel);
}
