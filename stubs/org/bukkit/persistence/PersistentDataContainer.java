// Server API stand-in: data stored on an item under namespaced keys.
package org.bukkit.persistence;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

public class PersistentDataContainer {
    private final Map<NamespacedKey, Object> values = new HashMap<>();

    public <Z> void set(NamespacedKey key, PersistentDataType<Z> type, Z value) {
        values.put(key, value);
    }

    public <Z> Z get(NamespacedKey key, PersistentDataType<Z> type) {
        return type.type.cast(values.get(key));
    }

    /**
     * A value stored under another type throws ClassCastException here, whereas Bukkit returns
     * false.
     */
    public <Z> boolean has(NamespacedKey key, PersistentDataType<Z> type) {
        return get(key, type) != null;
    }

    public <Z> Z getOrDefault(NamespacedKey key, PersistentDataType<Z> type, Z defaultValue) {
        Z value = get(key, type);
        return value != null ? value : defaultValue;
    }

    public PersistentDataContainer copy() {
        PersistentDataContainer copy = new PersistentDataContainer();
        copy.values.putAll(values);
        return copy;
    }
}
