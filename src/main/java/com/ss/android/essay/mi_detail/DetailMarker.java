/*
 * Declares no members, so implementing it adds only the type.
 */
package com.ss.android.essay.mi_detail;

public interface DetailMarker {
}
