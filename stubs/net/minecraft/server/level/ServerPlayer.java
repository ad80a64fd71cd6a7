// Stand-in for a player on the Minecraft server (not the real class): profile, address, position,
// level, experience, hunger, game mode, inventory, and the messages sent to the player.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

public class ServerPlayer {
    private static final Logger LOGGER = LogUtils.getLogger();

    // connection
    public final ServerGamePacketListenerImpl f_8906_;
    // gameMode
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode();
    // experienceLevel
    public int f_36079_ = 0;

    private final GameProfile profile;
    private final String address;
    private final ServerLevel level;
    /**
     * Fixed at (0, 64, 0) in this stub; in the game a player's position changes as it moves.
     */
    private final Vec3 position = new Vec3(0, 64, 0);
    private final FoodData food_data = new FoodData();
    private final Inventory inventory = new Inventory();
    private final List<String> messages = new CopyOnWriteArrayList<>();

    public ServerPlayer(MinecraftServer server, GameProfile profile, String address) {
        this.profile = profile;
        this.address = address;
        this.level = server.overworld();
        this.f_8906_ = new ServerGamePacketListenerImpl(server, this);
    }

    // getGameProfile
    public GameProfile m_36316_() {
        return profile;
    }

    // getDisplayName
    public Component m_5446_() {
        return Component.m_237113_(profile.getName());
    }

    // getIpAddress
    public String m_9239_() {
        return address;
    }

    // getUUID
    public UUID m_20148_() {
        return profile.getId();
    }

    // position
    public Vec3 m_20182_() {
        return position;
    }

    // getLevel
    public ServerLevel m_9236_() {
        return level;
    }

    // getFoodData
    public FoodData m_36324_() {
        return food_data;
    }

    // getInventory
    public Inventory m_150109_() {
        return inventory;
    }

    // sendSystemMessage
    public void m_213846_(Component message) {
        messages.add(message.getString());
        LOGGER.info("[to {}] {}", profile.getName(), message.getString());
    }

    // sendSystemMessage, on the chat or above the hot bar
    public void m_240418_(Component message, boolean overlay) {
        // This stub ignores overlay and records the text as a plain message; the game shows
        // overlay text above the hot bar.
        m_213846_(message);
    }

    public List<String> getMessages() {
        return messages;
    }
}
