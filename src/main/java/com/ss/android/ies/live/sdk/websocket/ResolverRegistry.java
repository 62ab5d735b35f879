/*
 * Process-wide singleton holding the resolvers that MessageDecoder consults when choosing a
 * payload's class.
 */
package com.ss.android.ies.live.sdk.websocket;

import java.util.HashSet;
import java.util.Set;

public class ResolverRegistry {
    private static ResolverRegistry instance = new ResolverRegistry();

    private ResolverRegistry() {
    }

    public static ResolverRegistry getInstance() {
        return instance;
    }

    private Set<MessageClassResolver> resolvers = new HashSet<>();

    public void addResolver(MessageClassResolver resolver) {
        // A resolver already present by equals is not added twice.
        resolvers.add(resolver);
    }

    public Set getResolvers() {
        return resolvers;
    }
}
