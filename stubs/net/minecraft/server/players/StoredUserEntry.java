// Stand-in for an entry of a Minecraft server list (not the real class): the user it is about, in a
// private field named user.
package net.minecraft.server.players;

public abstract class StoredUserEntry<T> {
    private final T user;

    protected StoredUserEntry(T user) {
        this.user = user;
    }

    T getUser() {
        return user;
    }
}
