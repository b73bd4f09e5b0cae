// Stand-in for Refined Storage's Network: connected nodes sharing components such as storage.
package com.refinedmods.refinedstorage.api.network;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Network {
    private final Map<Class<?>, Object> components = new ConcurrentHashMap<>();

    public <T> void addComponent(Class<T> type, T component) { components.put(type, component); }

    public <T> T getComponent(Class<T> type) { return type.cast(components.get(type)); }
}
