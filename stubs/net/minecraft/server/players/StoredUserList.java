// Stand-in for a Minecraft server list (not the real class): entries in memory, keyed by a text
// made from their user.
package net.minecraft.server.players;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class StoredUserList<K, V extends StoredUserEntry<K>> {
    private final Map<String, V> entries = new LinkedHashMap<>();

    protected abstract String getKeyForUser(K user);

    // add
    public void m_11381_(V entry) {
        entries.put(getKeyForUser(entry.getUser()), entry);
    }

    // remove
    public void m_11393_(K user) {
        entries.remove(getKeyForUser(user));
    }

    // getEntries
    public Collection<V> m_11395_() {
        return entries.values();
    }

    protected boolean contains(K user) {
        return entries.containsKey(getKeyForUser(user));
    }
}
