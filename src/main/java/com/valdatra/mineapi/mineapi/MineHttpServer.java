/*
 * Runs an embedded HTTP server for the game server. start() binds to the configured host and port,
 * attaches one handler for each route whose config flag is on, and hands all exchanges to a single
 * daemon thread before it begins listening. stop() tears both down. The server and its executor
 * are static state set by start(), so stop() must only follow a successful start(). A route
 * switched off in the config gets no context, so its own handler never sees requests.
 */
package com.valdatra.mineapi.mineapi;

import com.valdatra.mineapi.mineapi.Route.BanIPRoute;
import com.valdatra.mineapi.mineapi.Route.BanListRoute;
import com.valdatra.mineapi.mineapi.Route.BanRoute;
import com.valdatra.mineapi.mineapi.Route.BroadcastRoute;
import com.valdatra.mineapi.mineapi.Route.KickRoute;
import com.valdatra.mineapi.mineapi.Route.PlayerInventoryRoute;
import com.valdatra.mineapi.mineapi.Route.PlayersRoute;
import com.valdatra.mineapi.mineapi.Route.RunCommandRoute;
import com.valdatra.mineapi.mineapi.Route.ServerRoute;
import com.valdatra.mineapi.mineapi.Route.ShutdownRoute;
import com.valdatra.mineapi.mineapi.Route.StatusRoute;
import com.valdatra.mineapi.mineapi.Route.UnbanIPRoute;
import com.valdatra.mineapi.mineapi.Route.UnbanProfileRoute;
import com.valdatra.mineapi.mineapi.Route.WhisperRoute;
import com.valdatra.mineapi.mineapi.Utils.LogMessageUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MineHttpServer {

    /**
     * Read once, when this class is first initialised on the first start(). A later change to the
     * port or hostname in the config reaches the listener only after the process restarts.
     */
    private static final int PORT = ModConfig.port.get();

    private static final String HOSTNAME = ModConfig.hostname.get();

    private static HttpServer server;

    private static ExecutorService handlers;

    public static void start() throws IOException {
        // A backlog of 0 lets the system choose the default queue length for pending connections.
        server = HttpServer.create(new InetSocketAddress(HOSTNAME, PORT), 0);

        if (ModConfig.route_status_enabled.get()){
            server.createContext("/status", new StatusRoute());
        }

        if (ModConfig.route_server_enabled.get()){
            server.createContext("/server", new ServerRoute());
        }

        if (ModConfig.route_players_enabled.get()){
            server.createContext("/players", new PlayersRoute());
        }

        if (ModConfig.route_playerinventory_enabled.get()){
            // This path lies under /players, and HttpServer hands a request to the context with
            // the longest matching path. So /players/inventory requests reach this handler while
            // it is enabled, and PlayersRoute when it is not.
            server.createContext("/players/inventory", new PlayerInventoryRoute());
        }

        if (ModConfig.route_broadcast_enabled.get()){
            server.createContext("/broadcast", new BroadcastRoute());
        }

        if (ModConfig.route_whisper_enabled.get()){
            server.createContext("/whisper", new WhisperRoute());
        }

        if (ModConfig.route_runcommand_enabled.get()){
            server.createContext("/run", new RunCommandRoute());
        }

        if (ModConfig.route_shutdown_enabled.get()){
            server.createContext("/shutdown", new ShutdownRoute());
        }

        if (ModConfig.route_kick_enabled.get()){
            server.createContext("/kick", new KickRoute());
        }

        if (ModConfig.route_ban_enabled.get()){
            server.createContext("/ban", new BanRoute());
        }

        if (ModConfig.route_banip_enabled.get()){
            server.createContext("/banip", new BanIPRoute());
        }

        if (ModConfig.route_banlist_enabled.get()){
            server.createContext("/banlist", new BanListRoute());
        }

        if (ModConfig.route_unbanip_enabled.get()){
            server.createContext("/unbanip", new UnbanIPRoute());
        }

        if (ModConfig.route_unbanprofile_enabled.get()) {
            server.createContext("/unban", new UnbanProfileRoute());
        }

        // Every handler runs on one daemon thread, one exchange at a time, apart from the game's
        // main thread. A handler still waiting for a task that a stopping game never runs then
        // holds up neither stop() nor the end of the process.
        handlers = Executors.newSingleThreadExecutor(task -> {
            Thread thread = new Thread(task, "OmiAPI HTTP");
            thread.setDaemon(true);
            return thread;
        });
        // The executor has to be set before start(), because HttpServer rejects it afterwards.
        // With only one thread, a handler that blocks delays every request queued behind it.
        server.setExecutor(handlers);
        server.start();

        if (ModConfig.route_shutdown_enabled.get()) {
            if (!ModConfig.auth_enabled.get()) {
                LogMessageUtil.LogMessage("[WARNING!] You have /shutdown enabled on the server API without AUTH enabled. Consider enabling auth for safer ", LogMessageUtil.MessageLevel.WARN);
            }
        }
        LogMessageUtil.LogMessage("API Online, check settings file for connection settings");
    }

    public static void stop() {
        // Call only after start(), which sets server and handlers. A delay of 0 stops listening
        // without waiting for open exchanges. shutdown() then refuses new tasks but lets queued
        // ones finish on the daemon thread.
        server.stop(0);
        handlers.shutdown();
    }
}
