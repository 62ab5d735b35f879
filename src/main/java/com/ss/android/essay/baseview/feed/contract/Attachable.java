/*
 * Contract for an object told when it is attached and detached.
 */
package com.ss.android.essay.baseview.feed.contract;

public interface Attachable {

	public void onAttach();

	public void onDetach();

}
