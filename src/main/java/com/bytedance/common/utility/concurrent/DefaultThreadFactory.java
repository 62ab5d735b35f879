package com.bytedance.common.utility.concurrent;

/** The thread factory of the download engine (named threads, see NamedThreadFactory). */
public class DefaultThreadFactory extends NamedThreadFactory {

    public DefaultThreadFactory(String name, boolean daemon) {
        super(name, daemon);
    }
}
