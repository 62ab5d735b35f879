/*
 * Holds one public static, reassignable string that the module names as its file name.
 */
package com.ss.android.essay.module_im_baseui;

public class BaseUiImConfig {
    /**
     * 文件名
     */
    public static String fileName = "base_ui_im_filename";


}
