// Stand-in for the Minecraft server's player list (not the real class): the online players, and the
// profile and IP ban lists, in memory. The online list may change while it is walked.
package net.minecraft.server.players;

import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;

public class PlayerList {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();
    private final UserBanList bans = new UserBanList();
    private final IpBanList ip_bans = new IpBanList();

    // getPlayers
    public List<ServerPlayer> m_11314_() {
        return players;
    }

    // getPlayer: the online player with that UUID, or null
    public ServerPlayer m_11259_(UUID uuid) {
        for (ServerPlayer player : players) {
            if (player.m_20148_().equals(uuid)) return player;
        }
        return null;
    }

    // getBans
    public UserBanList m_11295_() {
        return bans;
    }

    // getIpBans
    public IpBanList m_11299_() {
        return ip_bans;
    }

    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        LOGGER.info("{} joined the game", player.m_36316_().getName());
    }

    public void remove(ServerPlayer player) {
        players.remove(player);
    }
}
