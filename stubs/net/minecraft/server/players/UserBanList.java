// Stand-in for the Minecraft profile ban list (not the real class): keyed by the profile's UUID.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

public class UserBanList extends StoredUserList<GameProfile, UserBanListEntry> {
    @Override
    protected String getKeyForUser(GameProfile profile) {
        return profile.getId().toString();
    }

    // isBanned
    public boolean m_11406_(GameProfile profile) {
        return contains(profile);
    }
}
