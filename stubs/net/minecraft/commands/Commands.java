// Stand-in for the Minecraft server's commands (not the real class): runs "say <text>", and prints
// an unknown-command line for any other input.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.logging.LogUtils;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;

public class Commands {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    // getDispatcher
    public CommandDispatcher<CommandSourceStack> m_82094_() {
        return dispatcher;
    }

    // performCommand: 1 when the command ran, 0 when it is unknown
    public int m_242674_(ParseResults<CommandSourceStack> results, String command) {
        String input = results.getInput();
        if (input.startsWith("say ")) {
            Component message = Component.m_237113_("[Server] " + input.substring("say ".length()));
            for (ServerPlayer player : results.getSource().getServer().m_6846_().m_11314_()) {
                player.m_213846_(message);
            }
            return 1;
        }
        LOGGER.info("Unknown or incomplete command: {}", input);
        return 0;
    }
}
