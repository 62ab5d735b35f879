/*
 * Picks an enter and exit animation pair from a mode number and applies it to an activity's
 * pending transition. Both methods use the same mode table, but the exit method uses the
 * right-to-left slide resources and the enter method uses the left-to-right ones. A BaseActivity
 * is routed through its superOverridePendingTransition, and any other Activity uses
 * overridePendingTransition directly. For example, mode 2 on enter gives slideInLeftTop in and
 * slideOutRightBottom out.
 */
package com.ss.android.sdk;

import android.app.Activity;

import com.ss.android.newmedia.R;
import com.ss.android.sdk.activity.BaseActivity;

public class ActivityTransitions {
	public static int slideInLeft = R.anim.slide_in_left;
	public static int slideOutRight = R.anim.slide_out_right;
	public static int slideInRight = R.anim.slide_in_right;
	public static int slideOutLeft = R.anim.slide_out_left;

	public static int slideInLeftTop = R.anim.slide_in_left_top;
	public static int slideOutRightBottom = R.anim.slide_out_right_bottom;

	public static int slideInRightBottom = R.anim.slide_in_right_bottom;
	public static int slideOutLeftTop = R.anim.slide_out_left_top;

	/**
	 * An animation id of zero makes overridePendingTransition play no animation, which is how mode
	 * 1 turns the transition off.
	 */
	public static int noEnterAnim = 0;
	public static int noExitAnim = 0;
	public static int noEnterAnimSecondary = 0;
	public static int noExitAnimSecondary = 0;

	// mode: 0 = horizontal slide, 1 = no animation, 2 = diagonal slide; anything else falls back to horizontal
	public static void applyExitTransition(final Activity activity, final int mode) {
		// A null activity is ignored instead of throwing.
		if(activity==null)
			return;

		int inAnim;
		int outAnim;
		// Every branch sets both ids, so an unknown mode such as 7 still gets the mode 0 pair.
		switch(mode) {
		case 0:
			inAnim = slideInRight;
			outAnim = slideOutLeft;
			break;
		case 1:
			inAnim = noEnterAnimSecondary;
			outAnim = noExitAnimSecondary;
			break;
		case 2:
			inAnim = slideInRightBottom;
			outAnim = slideOutLeftTop;
			break;
		default:
			inAnim = slideInRight;
			outAnim = slideOutLeft;
			break;
		}
		if(activity instanceof BaseActivity) {
			((BaseActivity)activity).superOverridePendingTransition(inAnim, outAnim);
		}
		else {
			activity.overridePendingTransition(inAnim, outAnim);
		}
	}
	
	public static void applyEnterTransition(final Activity activity, final int mode) {
		if(activity==null)
			return;
		int inAnim;
		int outAnim;
		switch(mode) {
		case 0:
			inAnim = slideInLeft;
			outAnim = slideOutRight;
			break;
		case 1:
			inAnim = noEnterAnim;
			outAnim = noExitAnim;
			break;
		case 2:
			inAnim = slideInLeftTop;
			outAnim = slideOutRightBottom;
			break;
		default:
			inAnim = slideInLeft;
			outAnim = slideOutRight;
			break;
		}
		if(activity instanceof BaseActivity) {
			((BaseActivity)activity).superOverridePendingTransition(inAnim, outAnim);
		}
		else {
			activity.overridePendingTransition(inAnim, outAnim);
		}
	}
}
