// Stand-in for a Minecraft player's game mode holder (not the real class).
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    private final GameType game_type = GameType.SURVIVAL;

    // getGameModeForPlayer
    public GameType m_9290_() {
        return game_type;
    }
}
