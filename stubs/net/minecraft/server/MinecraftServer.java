// Stand-in for the Minecraft server (not the real class): its players and ban lists, commands,
// status and flags, kept in memory. Its server thread runs the tasks handed to it until halted,
// then posts ServerStoppingEvent, as Forge does, and stops the server.
package net.minecraft.server;

import com.mojang.logging.LogUtils;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.status.ServerStatus;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStoppingEvent;

import org.slf4j.Logger;

public class MinecraftServer implements Executor {
    private static final Logger LOGGER = LogUtils.getLogger();
    public static final String VERSION = "1.19.2";

    private final PlayerList player_list = new PlayerList();
    private final Commands commands = new Commands();
    private final ServerStatus status;
    private final ServerLevel overworld = new ServerLevel("world");
    private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
    private final Thread server_thread = new Thread(this::runServer, "Server thread");
    private volatile boolean running = true;
    private volatile boolean stopped = false;

    private final boolean command_blocks_enabled = false;
    private final boolean hardcore = false;
    private final boolean pvp_allowed = true;
    private final boolean whitelist_enforced = false;
    private final boolean online_mode = true;

    public MinecraftServer(String motd, Map<String, String> mod_versions) {
        this.status = new ServerStatus(Component.m_237113_(motd), mod_versions);
        server_thread.start();
    }

    private void runServer() {
        while (running) {
            try {
                Runnable task = tasks.poll(50, TimeUnit.MILLISECONDS);
                if (task != null) task.run();
            } catch (InterruptedException err) {
                return;
            }
        }
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        stopped = true;
        m_7041_();
    }

    // A task from another thread waits for the server thread; once the server has stopped, it
    // runs at once
    @Override
    public void execute(Runnable task) {
        if (Thread.currentThread() == server_thread || stopped) task.run();
        else tasks.add(task);
    }

    // halt: ends the server loop, which then stops the server; the stand-in never waits for it
    public void m_7570_(boolean wait_for_server) {
        running = false;
    }

    // getPlayerList
    public PlayerList m_6846_() {
        return player_list;
    }

    // getPlayerCount
    public int m_7416_() {
        return player_list.m_11314_().size();
    }

    // getServerVersion
    public String m_7630_() {
        return VERSION;
    }

    // getStatus
    public ServerStatus m_129928_() {
        return status;
    }

    // getAverageTickTime: the stand-in runs no ticks
    public float m_129903_() {
        return 0;
    }

    // isCommandBlockEnabled
    public boolean m_6993_() {
        return command_blocks_enabled;
    }

    // isHardcore
    public boolean m_7035_() {
        return hardcore;
    }

    // isPvpAllowed
    public boolean m_129799_() {
        return pvp_allowed;
    }

    // whitelist enforced
    public boolean m_129902_() {
        return whitelist_enforced;
    }

    // online mode
    public boolean m_214005_() {
        return online_mode;
    }

    // getCommands
    public Commands m_129892_() {
        return commands;
    }

    // createCommandSourceStack
    public CommandSourceStack m_129893_() {
        return new CommandSourceStack(this, 0);
    }

    // stopServer
    public void m_7041_() {
        LOGGER.info("Stopping server");
    }

    // Returns once the server thread has ended
    public void awaitStop() throws InterruptedException {
        server_thread.join();
    }

    public ServerLevel overworld() {
        return overworld;
    }
}
