// Stand-in for a player's connection to the Minecraft server (not the real class): disconnecting
// takes the player off the online list and keeps the reason.
package net.minecraft.server.network;

import com.mojang.logging.LogUtils;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;

public class ServerGamePacketListenerImpl {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final MinecraftServer server;
    private final ServerPlayer player;
    private String disconnect_reason;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    // disconnect
    public void m_9942_(Component reason) {
        disconnect_reason = reason.getString();
        server.m_6846_().remove(player);
        LOGGER.info("{} lost connection: {}", player.m_36316_().getName(), disconnect_reason);
    }

    public String getDisconnectReason() {
        return disconnect_reason;
    }
}
