/*
 * Sends a chat text to every ServerPlayer in the PlayerList taken from OmiAPI.SERVER, optionally
 * turning unescaped & signs into § formatting codes first.
 */
package com.valdatra.mineapi.mineapi.Utils;

import com.valdatra.mineapi.mineapi.OmiAPI;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;

public class MessageEveryoneUtil {
    /**
     * Matches & or § unless a backslash directly precedes it, so "&aHi" becomes "§aHi" while "\&a"
     * is left as is.
     */
    private static final String regexCleaner = "(?<!\\\\)[&§]";

    public static void MessageEveryone(String message, boolean formatted) {
        PlayerList playerList = OmiAPI.SERVER.m_6846_();
        for (ServerPlayer player : playerList.m_11314_()) {
            String output = message;
            // With formatted false the text is sent unchanged, so & stays literal.
            if (formatted) output = message.replaceAll(regexCleaner, "§");
            player.m_213846_(Component.m_237113_(output));
        }
    }

    public static void MessageEveryone(String message) {
        PlayerList playerList = OmiAPI.SERVER.m_6846_();
        for (ServerPlayer player : playerList.m_11314_()) {
            // Always converts, the same as the two-argument form with true.
            String output = message.replaceAll(regexCleaner, "§");
            player.m_213846_(Component.m_237113_(output));
        }
    }
}
