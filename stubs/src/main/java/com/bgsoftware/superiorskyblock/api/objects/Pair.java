// Stand-in for SuperiorSkyblock2's API (com.bgsoftware.superiorskyblock.api.objects.Pair).
package com.bgsoftware.superiorskyblock.api.objects;

public class Pair<K, V> {
    private final K key;
    private final V value;

    public Pair(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }
}
