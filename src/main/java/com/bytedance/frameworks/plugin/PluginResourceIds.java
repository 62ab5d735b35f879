/*
 * Holds fixed animation resource ids as constants assigned in a static initializer.
 */
package com.bytedance.frameworks.plugin;

/**
 * Resource ids kept by hand.
 */
public final class PluginResourceIds {

    public static final class AnimIds {
        public static final int half_fade_in;
        public static final int half_fade_out;

        static {
            half_fade_in = 0x7f05001d;
            half_fade_out = 0x7f05001e;
        }
    }
}
