/*
 * Handles an authenticated POST whose JSON body gives target_uuid and an optional reason (default
 * "You were kicked from the server"), and disconnects the matching player with that reason as a
 * literal Component. Checks run in order: credentials, POST method, non-empty body, JSON parse,
 * non-empty target_uuid, then UUIDIsValid, and each failure sends a Malformed error plus a log
 * line. A valid UUID with no ServerPlayer behind it gets a NoResult error instead, and a match
 * gets {"message":"OK"}.
 */
package com.valdatra.mineapi.mineapi.Route;

import com.valdatra.mineapi.mineapi.OmiAPI;
import com.valdatra.mineapi.mineapi.Utils.CredentialsUtil;
import com.valdatra.mineapi.mineapi.Utils.LogMessageUtil;
import com.valdatra.mineapi.mineapi.Utils.RespondErrorUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class KickRoute implements HttpHandler {
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!CredentialsUtil.CredentialsAreOkey(exchange)) {
            return;
        }

        // Any method but POST closes the exchange with no response.
        if (!exchange.getRequestMethod().equals("POST")) { exchange.close(); return; }

        String res = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);

        if (res.isEmpty()) {
            RespondErrorUtil.RespondError(exchange, "No body was received", RespondErrorUtil.Error.Malformed);
            LogMessageUtil.LogMessage("Request " + exchange.getRequestURI() + " from " + exchange.getRemoteAddress().toString() + " no body received");
            return;
        }

        try {
            JSONObject body = new JSONObject(res);
            // Throws JSONException to the catch below when target_uuid is absent or not a string;
            // reason is optional and falls back to the default.
            String uuid = body.getString("target_uuid");

            String reason = "You were kicked from the server";

            try { reason = body.getString("reason"); } catch (JSONException ignore) { }

            // An empty string passes getString, so it is refused here before UUID validation.
            if (uuid.isEmpty()) {
                RespondErrorUtil.RespondError(exchange, "target_uuid parameter is empty", RespondErrorUtil.Error.Malformed);
                LogMessageUtil.LogMessage("Request " + exchange.getRequestURI() + " from " + exchange.getRemoteAddress().toString() + " malformed JSON");
                return;
            }

            if (!CredentialsUtil.UUIDIsValid(uuid)) {
                RespondErrorUtil.RespondError(exchange, "Invalid UUID", RespondErrorUtil.Error.Malformed);
                LogMessageUtil.LogMessage("Request " + exchange.getRequestURI() + " from " + exchange.getRemoteAddress().toString() + " invalid uuid");
                return;
            }

            UUID parsed_uuid = UUID.fromString(uuid);

            // A null lookup result fails instanceof and goes to the NoResult branch, so only a
            // ServerPlayer match is disconnected.
            if (OmiAPI.SERVER.m_6846_().m_11259_(parsed_uuid) instanceof ServerPlayer) {
                // The lookup is repeated to get a typed variable; the assert is checked only when
                // the JVM runs with assertions enabled.
                var player = OmiAPI.SERVER.m_6846_().m_11259_(parsed_uuid);
                assert player != null;

                // Unlike BanRoute, this call is made directly on the HTTP handler thread rather
                // than handed to the server executor.
                player.f_8906_.m_9942_(Component.m_237113_(reason));

                JSONObject output = new JSONObject()
                        .put("message", "OK");

                String stringfied_output = output.toString();

                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, stringfied_output.length());

                OutputStream os = exchange.getResponseBody();
                os.write(stringfied_output.getBytes());
                os.flush();
                os.close();

                LogMessageUtil.LogMessage("Request " + exchange.getRequestURI() + " from " + exchange.getRemoteAddress().toString());
            } else {
                RespondErrorUtil.RespondError(exchange, "Didn't find player with matching UUID", RespondErrorUtil.Error.NoResult);
                LogMessageUtil.LogMessage("Request " + exchange.getRequestURI() + " from " + exchange.getRemoteAddress().toString() + " uuid unmatched");
            }
        } catch(JSONException err) {
            // The missing-key case is recognised only by this exact message text; any other
            // JSONException, such as unparsable text or a non-string target_uuid, is reported as
            // an invalid body.
            if (err.getMessage().equals("JSONObject[\"target_uuid\"] not found.")) {
                RespondErrorUtil.RespondError(exchange, "Missing target_uuid param", RespondErrorUtil.Error.Malformed);
                LogMessageUtil.LogMessage("Request " + exchange.getRequestURI() + " from " + exchange.getRemoteAddress().toString() + " missing target_uuid");
            } else {
                RespondErrorUtil.RespondError(exchange, "Invalid JSON body", RespondErrorUtil.Error.Malformed);
                LogMessageUtil.LogMessage("Request " + exchange.getRequestURI() + " from " + exchange.getRemoteAddress().toString() + " invalid JSON body");
            }
        }
    }
}
