// Stand-in for the Minecraft server's command source (not the real class): the server a command
// runs on, and its permission level.
package net.minecraft.commands;

import net.minecraft.server.MinecraftServer;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final int permission_level;

    public CommandSourceStack(MinecraftServer server, int permission_level) {
        this.server = server;
        this.permission_level = permission_level;
    }

    // withPermission
    public CommandSourceStack m_81325_(int permission_level) {
        return new CommandSourceStack(server, permission_level);
    }

    public MinecraftServer getServer() {
        return server;
    }
}
