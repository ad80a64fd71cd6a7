// Stand-in for a Minecraft server level (not the real class): its name.
package net.minecraft.server.level;

public class ServerLevel {
    private final String name;

    public ServerLevel(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "ServerLevel[" + name + "]";
    }
}
