// Stand-in for Forge's part in starting a server (not part of the mod): constructs OmiAPI as Forge
// would, builds the stand-in Minecraft server with the online players given on the command line,
// posts ServerStartingEvent, and ends the process once the server is stopped.
package standin;

import com.mojang.authlib.GameProfile;
import com.valdatra.mineapi.mineapi.OmiAPI;

import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartingEvent;

public class ForgeStart {
    // Each argument is one online player: name:uuid:address[:item=count,item=count,...]
    public static void main(String[] args) throws InterruptedException {
        new OmiAPI();

        MinecraftServer server = new MinecraftServer("A Minecraft Server", Map.of("minecraft", MinecraftServer.VERSION, "forge", "43.3.0", OmiAPI.MODID, "1.0.0"));
        for (String arg : args) {
            String[] player_parts = arg.split(":");
            ServerPlayer player = new ServerPlayer(server, new GameProfile(UUID.fromString(player_parts[1]), player_parts[0]), player_parts[2]);
            if (player_parts.length > 3) {
                String[] items = player_parts[3].split(",");
                for (int slot = 0; slot < items.length; slot++) {
                    String[] item = items[slot].split("=");
                    player.m_150109_().setItem(slot, new ItemStack(new Item(item[0]), Integer.parseInt(item[1])));
                }
            }
            server.m_6846_().placeNewPlayer(player);
        }

        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        server.awaitStop();
        System.exit(0);
    }
}
