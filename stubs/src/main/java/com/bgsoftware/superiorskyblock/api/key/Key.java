// Stand-in for SuperiorSkyblock2's API (com.bgsoftware.superiorskyblock.api.key.Key): "GLOBAL:SUB" block keys.
package com.bgsoftware.superiorskyblock.api.key;

public abstract class Key {
    private final String globalKey;
    private final String subKey;

    private Key(String globalKey, String subKey) {
        this.globalKey = globalKey;
        this.subKey = subKey;
    }

    public static Key of(String key) {
        int colon = key.indexOf(':');
        return colon < 0 ? new Key(key, "") { } : new Key(key.substring(0, colon), key.substring(colon + 1)) { };
    }

    public String getGlobalKey() {
        return globalKey;
    }

    public String getSubKey() {
        return subKey;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Key && o.toString().equals(toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return subKey.isEmpty() ? globalKey : globalKey + ":" + subKey;
    }
}
