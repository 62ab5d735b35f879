/*
 * Shows long toasts on the application context for plain messages or exception messages, but only
 * while the static DEBUG flag is true.
 */
package com.bytedance.utils;

import android.widget.Toast;

import com.bytedance.context.LiveApplication;

public class ToastUtil {

	private static boolean  DEBUG = true;

	public static final void showError(Exception e){
		if(DEBUG) Toast.makeText(LiveApplication.getInstance(), e.getMessage(), Toast.LENGTH_LONG).show();
	}



	public static final void showToast(String msg){
		if(DEBUG)Toast.makeText(LiveApplication.getInstance(),msg,Toast.LENGTH_LONG).show();
	}



}
