// Stand-in for the Minecraft IP ban list (not the real class): keyed by the IP text.
package net.minecraft.server.players;

public class IpBanList extends StoredUserList<String, IpBanListEntry> {
    @Override
    protected String getKeyForUser(String ip) {
        return ip;
    }

    // isBanned
    public boolean m_11039_(String ip) {
        return contains(ip);
    }
}
