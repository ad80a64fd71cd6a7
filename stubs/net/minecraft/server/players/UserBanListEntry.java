// Stand-in for a Minecraft profile ban (not the real class): shown by the profile's name.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.Date;

import net.minecraft.network.chat.Component;

public class UserBanListEntry extends BanListEntry<GameProfile> {
    public UserBanListEntry(GameProfile user, Date created, String source, Date expires, String reason) {
        super(user, created, source, expires, reason);
    }

    @Override
    public Component m_8003_() {
        return Component.m_237113_(getUser().getName());
    }
}
