// Stand-in for a Minecraft ban entry (not the real class): when it was made (now, when given null),
// by what source, when it expires (null: never) and why.
package net.minecraft.server.players;

import java.util.Date;

import net.minecraft.network.chat.Component;

public abstract class BanListEntry<T> extends StoredUserEntry<T> {
    private final Date created;
    private final String source;
    private final Date expires;
    private final String reason;

    protected BanListEntry(T user, Date created, String source, Date expires, String reason) {
        super(user);
        this.created = created == null ? new Date() : created;
        this.source = source;
        this.expires = expires;
        this.reason = reason;
    }

    // getDisplayName
    public abstract Component m_8003_();

    // getCreated
    public Date m_143954_() {
        return created;
    }

    // getSource
    public String m_10960_() {
        return source;
    }

    // getExpires
    public Date m_10961_() {
        return expires;
    }

    // getReason
    public String m_10962_() {
        return reason;
    }
}
