/*
 * Empty marker interface; ImModuleService.registerMarker accepts an instance of it.
 */
package com.ss.android.essay.mi_im.contract;

public interface ImMarker {
}
