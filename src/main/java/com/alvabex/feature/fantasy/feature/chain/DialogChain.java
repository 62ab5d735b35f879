/*
 * Keeps handler nodes keyed by a unique priority and passes each event to them from the highest
 * priority down until one returns true. addNode fills both the priority list and the map, and
 * dispatch sorts that list and walks it backwards.
 */
package com.alvabex.feature.fantasy.feature.chain;

import com.bytedance.common.utility.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DialogChain {
    private final List<Integer> priorities = new ArrayList<>();
    private final Map<Integer, ChainNode> nodes = new HashMap<>(8);

    public void addNode(ChainNode node) {
        if (node == null) {
            return;
        }

        // A second node with a priority already in use is reported through Logger and not stored,
        // so the first node keeps that slot.
        if (nodes.containsKey(node.priority)) {
            Logger.throwException(new Exception("addDialogNodeToChain fail, the priority is already exists!"));
        } else {
            priorities.add(node.priority);
            nodes.put(node.priority, node);
        }
    }

    public void dispatch(int event, Object data) {
        // Events above 1000 and an empty chain are ignored without calling any node.
        if (event > 1000 || com.bytedance.common.utility.CollectionUtils.isEmpty(priorities)) {
            return;
        }
        // Sorting ascending and iterating from the end gives descending order: priorities added as
        // 5, 20, 10 run as 20, 10, 5.
        Collections.sort(priorities);
        for (int i = priorities.size() -1; i >= 0; i--) {
            int priority = priorities.get(i);
            ChainNode node = nodes.get(priority);
            if (node == null) {
                continue;
            }
            boolean stop = node.handle(event, data);
            if (stop) {
                return;
            }
        }
    }
}
