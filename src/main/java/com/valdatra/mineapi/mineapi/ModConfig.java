/*
 * Declares the mod's config schema with Forge's spec builder and exposes each setting as a static
 * ConfigValue, which the HTTP server, the mod entry class and the routes read. The static block
 * fills every field through setupConfig and then builds SPEC, so all handles are set by the time
 * any code touches this class. Their values come from the config file once Forge has loaded it.
 * Sections nest: Auth, Routes and Misc are pushed inside Server, so port sits at Server.port and
 * auth_enabled at Server.Auth.auth_enabled.
 */
package com.valdatra.mineapi.mineapi;

import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig {
    /**
     * Registered by the mod constructor as the COMMON config. It is built last in the static
     * block, after every field below has been assigned.
     */
    public final static ForgeConfigSpec SPEC;

    /**
     * Gates both the start and the stop of the HTTP server in the mod entry class.
     */
    public static ForgeConfigSpec.ConfigValue<Boolean> modEnabled;
    public static ForgeConfigSpec.ConfigValue<String> hostname;
    public static ForgeConfigSpec.ConfigValue<Integer> port;
    public static ForgeConfigSpec.ConfigValue<Boolean> logMessages;

    public static ForgeConfigSpec.ConfigValue<Boolean> auth_enabled;
    public static ForgeConfigSpec.ConfigValue<String> username;
    public static ForgeConfigSpec.ConfigValue<String> password;

    public static ForgeConfigSpec.ConfigValue<Boolean> route_status_enabled;
    public static ForgeConfigSpec.ConfigValue<Boolean> route_server_enabled;
    public static ForgeConfigSpec.ConfigValue<Boolean> route_players_enabled;
    public static ForgeConfigSpec.ConfigValue<Boolean> route_playerinventory_enabled;
    public static ForgeConfigSpec.ConfigValue<Boolean> route_runcommand_enabled;
    public static ForgeConfigSpec.ConfigValue<Boolean> route_broadcast_enabled;
    public static ForgeConfigSpec.ConfigValue<Boolean> route_whisper_enabled;
    public static ForgeConfigSpec.ConfigValue<Boolean> route_shutdown_enabled;
    public static ForgeConfigSpec.ConfigValue<Boolean> route_kick_enabled;
    public static ForgeConfigSpec.ConfigValue<Boolean> route_ban_enabled;
    public static ForgeConfigSpec.ConfigValue<Boolean> route_banip_enabled;
    public static ForgeConfigSpec.ConfigValue<Boolean> route_banlist_enabled;
    public static ForgeConfigSpec.ConfigValue<Boolean> route_unbanip_enabled;
    public static ForgeConfigSpec.ConfigValue<Boolean> route_unbanprofile_enabled;

    public static ForgeConfigSpec.ConfigValue<String> motd;

    static {
        ForgeConfigSpec.Builder configBuilder = new ForgeConfigSpec.Builder();
        // setupConfig must run before build(), since build() only includes values already defined
        // on the builder.
        setupConfig(configBuilder);
        SPEC = configBuilder.build();
    }

    private static void setupConfig(final ForgeConfigSpec.Builder builder) {
        builder.comment("Config for OmiAPI");

        builder.push("Server");
        modEnabled = builder.comment("Enable the API").define("enabled", true);
        // The default loopback address accepts connections only from the same machine.
        hostname = builder.comment("Hostname to listen to").define("hostname", "127.0.0.1");
        port = builder.comment("Port to listen to").define("port", 25570);
        logMessages = builder.comment("Whether to log messages on requests").define("log_messages", true);

        builder.push("Auth");
        auth_enabled = builder.comment("If the auth module is enabled").define("auth_enabled", true);
        username = builder.comment("Auth to use on the server (DEMO)").define("username", "root");
        password = builder.comment("Password to use to connect to the server").define("password", "toor");
        // Closes Auth only and returns to Server, so Routes is opened as a sibling of Auth.
        builder.pop();

        builder.push("Routes");

        builder.comment("Enable or disable API routes");
        route_status_enabled = builder.comment("GET /status").define("route_status", true);
        route_server_enabled = builder.comment("GET /server").define("route_server", true);
        route_players_enabled = builder.comment("GET /players").define("route_players", true);
        // Controls the /players/inventory context separately from route_players, so the inventory
        // route can be turned off while the player list stays on.
        route_playerinventory_enabled = builder.comment("GET /players/inventory").define("route_playerinventory", true);
        route_runcommand_enabled = builder.comment("POST /run").define("route_run", true);
        route_broadcast_enabled = builder.comment("POST /broadcast").define("route_broadcast", true);
        route_whisper_enabled = builder.comment("POST /whisper").define("route_whisper", true);
        route_shutdown_enabled = builder.comment("POST /shutdown").define("route_shutdown", true);
        route_kick_enabled = builder.comment("POST /kick").define("route_kick", true);
        route_ban_enabled = builder.comment("POST /ban").define("route_ban", true);
        route_banip_enabled = builder.comment("POST /banip").define("route_banip", true);

        route_banlist_enabled = builder.comment("GET /banlist").define("route_banlist", true);
        route_unbanip_enabled = builder.comment("POST /unbanip").define("route_unbanip",true);
        route_unbanprofile_enabled = builder.comment("POST /unban").define("route_unbanprofile", true);

        builder.pop();

        builder.push("Misc");
        motd = builder.comment("Message to show on /status").define("motd", "Greetings from the API!");
        builder.pop();

        // Closes the Server section opened at the top, which keeps Auth, Routes and Misc nested
        // inside it.
        builder.pop();
    }
}
