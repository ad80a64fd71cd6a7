package com.valdatra.mineapi.mineapi.Utils;

import com.valdatra.mineapi.mineapi.ModConfig;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

// Util class with the checks the routes run on a request: its credentials, and the UUIDs and IPs it
// carries

public class CredentialsUtil {
    private static final String HEX_REGEX = "[0-9a-fA-F]";
    private static final String UUID_REGEX = HEX_REGEX + "{8}(-" + HEX_REGEX + "{4}){3}-" + HEX_REGEX + "{12}";
    private static final String IP_PART_REGEX = "(25[0-5]|2[0-4][0-9]|1[0-9]{2}|[1-9]?[0-9])";
    private static final String IP_REGEX = IP_PART_REGEX + "(\\." + IP_PART_REGEX + "){3}";

    /**
     * True when auth is off, or when the request carries HTTP Basic credentials equal to the
     * configured username and password, read at each request. Otherwise the exchange is answered
     * with 401 here and false is returned, so the route only has to return.
     */
    public static boolean CredentialsAreOkey(HttpExchange exchange) {
        if (!ModConfig.auth_enabled.get())
            return true;

        String header = exchange.getRequestHeaders().getFirst("Authorization");
        String credentials = null;
        if (header != null && header.startsWith("Basic ")) {
            // A value that isn't base64 leaves the credentials unset, so it is answered as wrong.
            try {
                credentials = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException ignored) {
            }
        }

        if ((ModConfig.username.get() + ":" + ModConfig.password.get()).equals(credentials))
            return true;

        RespondErrorUtil.RespondError(exchange, "Invalid credentials", RespondErrorUtil.Error.Forbidden);
        LogMessageUtil.LogMessage("Request " + exchange.getRequestURI() + " from " + exchange.getRemoteAddress().toString() + " invalid credentials");
        return false;
    }

    // A UUID in its 8-4-4-4-12 hex form, which UUID.fromString then reads without throwing
    public static boolean UUIDIsValid(String uuid) {
        return uuid.matches(UUID_REGEX);
    }

    // A dotted IPv4 address, four parts from 0 to 255
    public static boolean IPIsValid(String ip) {
        return ip.matches(IP_REGEX);
    }
}
