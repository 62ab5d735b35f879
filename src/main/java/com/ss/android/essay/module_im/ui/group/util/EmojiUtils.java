/*
 * Classifies a single UTF-16 char as emoji-like by combining a valid-character test with a list of
 * symbol ranges.
 */
package com.ss.android.essay.module_im.ui.group.util;

/**
 * Emoji工具类
 *
 */

public class EmojiUtils {
    /**
     * 检测是否为emoji字符
     *
     * @param source 要检测的字符
     * @return 是emoji字符时返回true
     */
    public static boolean isEmoji(char source) {
        // Returns true when the char falls outside the allowed set, such as a surrogate half like
        // 0xD83D or the control char 0x1F, or inside a listed range such as 0x2702 to 0x27B0.
        // Plain 'A' (0x41) returns false.
        return !((source == 0x0) ||
                (source == 0x9) ||
                (source == 0xA) ||
                (source == 0xD) ||
                ((source >= 0x20) && (source <= 0xD7FF)) ||
                ((source >= 0xE000) && (source <= 0xFFFD)) ||
                ((source >= 0x10000) && (source <= 0x10FFFF)))
                ||
                (source == 0xA9 || source == 0xAE || source == 0x2122 || source == 0x3030)
                ||
                ((source >= 0x25B6) && (source <= 0x27BF)) ||
                (source == 0x2328) ||
                ((source >= 0x23E9) && (source <= 0x23FA)) ||
                ((source >= 0x1F000) && (source <= 0x1FFFF)) ||
                ((source >= 0x2702) && (source <= 0x27B0)) ||
                ((source >= 0x1F601) && (source <= 0x1F64F));
    }
}
