// Stand-in for a Minecraft IP ban (not the real class): shown by the IP.
package net.minecraft.server.players;

import java.util.Date;

import net.minecraft.network.chat.Component;

public class IpBanListEntry extends BanListEntry<String> {
    public IpBanListEntry(String ip, Date created, String source, Date expires, String reason) {
        super(ip, created, source, expires, reason);
    }

    @Override
    public Component m_8003_() {
        return Component.m_237113_(getUser());
    }
}
