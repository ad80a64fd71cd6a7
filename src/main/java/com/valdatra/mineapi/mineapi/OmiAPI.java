/*
 * Forge entry point. The constructor registers the config and subscribes this object to game
 * events. Server start stores the server in SERVER and starts the HTTP server when the mod is
 * enabled, and server stop shuts it down under the same flag. Routes read SERVER, so it is set
 * before the HTTP server can accept requests.
 */
package com.valdatra.mineapi.mineapi;

import com.mojang.logging.LogUtils;

import java.io.IOException;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;

import org.json.JSONException;
import org.slf4j.Logger;

@Mod(OmiAPI.MODID)
public class OmiAPI {
    public static final String MODID = "omiapi";

    /**
     * Written on each server start; it stays null until the first one.
     */
    public static MinecraftServer SERVER;

    private static final Logger LOGGER = LogUtils.getLogger();

    // Time-stamp taken when the mod class is loaded
    public static final long CREATED_AT = System.currentTimeMillis();

    public OmiAPI() {
        ModLoadingContext.get().registerConfig(net.minecraftforge.fml.config.ModConfig.Type.COMMON, ModConfig.SPEC, "omiapi-common.toml");

        // Without this registration onServerStarting and onServerStopping never receive their
        // events.
        MinecraftForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        OmiAPI.SERVER = event.getServer();
        if (ModConfig.modEnabled.get()) {
            try {
                LOGGER.info("Loading");
                MineHttpServer.start();
            } catch (IOException e) {
                LOGGER.error("[Omi's API] Oopsies, API Crashed while starting");
                // A failed bind, such as a port already in use, is logged and then rethrown
                // unchecked out of the event handler.
                throw new RuntimeException(e);
            } catch (JSONException err) {
                LOGGER.error("I'm screwed");
            }
        } else {
            LOGGER.info("[Omi's API] API Offline, disabled on config");
        }
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        // Frees the port, so a server started again in this process can bind it.
        if (ModConfig.modEnabled.get()) MineHttpServer.stop();
    }
}
