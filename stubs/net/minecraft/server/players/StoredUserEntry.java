// Stand-in for an entry of a Minecraft server list (not the real class): the user it is about, in a
// private field under the host's runtime name f_11370_.
package net.minecraft.server.players;

public abstract class StoredUserEntry<T> {
    private final T f_11370_;

    protected StoredUserEntry(T user) {
        this.f_11370_ = user;
    }

    T getUser() {
        return f_11370_;
    }
}
