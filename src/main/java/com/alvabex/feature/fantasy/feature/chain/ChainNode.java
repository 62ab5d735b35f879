/*
 * Base for chain handlers: each node carries its priority and tells dispatch whether to stop.
 */
package com.alvabex.feature.fantasy.feature.chain;

public abstract class ChainNode {
    public int priority;

    public ChainNode(int priority) {
        this.priority = priority;
    }

    // return true 表示不需要执行后续节点，false 表示需要继续向下执行
    public abstract boolean handle(int event, Object data);
}
