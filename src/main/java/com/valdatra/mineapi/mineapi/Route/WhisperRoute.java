/*
 * Handles an authorized POST whose JSON body carries a message and a target_uuid, and delivers the
 * message to the player that the player list from OmiAPI.SERVER returns for that UUID. The body is
 * read fully as UTF-8 and parsed, and both keys are fetched before any value check. Emptiness of
 * message, then emptiness of target_uuid, then UUIDIsValid are tested in that order, each failure
 * ending the request as Malformed. A UUID with no ServerPlayer behind it gets a NoResult error.
 * Otherwise the text is wrapped by Component.m_237113_, sent with m_240418_, and answered with
 * 200.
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

/**
 * This is the route that receives a POST request to send a private message to a
 * online player
 */
public class WhisperRoute implements HttpHandler {

    /**
     * Credentials are checked before the method, so an unauthorized request is refused regardless
     * of method.
     */
    @Override
    public void handle(final HttpExchange exchange) throws IOException {

        // checks if the credentials are okay
        if (!CredentialsUtil.CredentialsAreOkey(exchange))
            return;

        // checks if the method is correct, if not close the exchange without an answer
        if (!exchange.getRequestMethod().equals("POST")) {
            // A non-POST request is closed without a status line or body.
            exchange.close();
            return;
        }

        // get the request body
        String res = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);

        // An empty body is answered here, before parsing, with "No body was received".
        if (res.isEmpty()) {
            RespondErrorUtil.RespondError(exchange, "No body was received", RespondErrorUtil.Error.Malformed);
            LogMessageUtil.LogMessage("Request " + exchange.getRequestURI() + " from "
                    + exchange.getRemoteAddress().toString() + " no body received");
            return;
        }

        // attempt to convert the body to a JSONObject
        try {
            // Input that is not a JSON object, such as [] or plain text, throws here and ends in
            // the "Invalid JSON body" branch.
            JSONObject body = new JSONObject(res);

            // get the properties
            String message = body.getString("message");
            // message is read before target_uuid, so a body missing both, such as {}, throws on
            // message first and is reported as "Missing message param".
            String uuid = body.getString("target_uuid");
            // The empty checks run in the same order as the reads, so
            // {"message":"","target_uuid":""} reports the empty message.
            if (message.isEmpty()) {
                RespondErrorUtil.RespondError(exchange, "message parameter is empty", RespondErrorUtil.Error.Malformed);
                LogMessageUtil.LogMessage("Request " + exchange.getRequestURI() + " from "
                        + exchange.getRemoteAddress().toString() + " malformed JSON");
                return;
            }
            if (uuid.isEmpty()) {
                RespondErrorUtil.RespondError(exchange, "target_uuid parameter is empty",
                        RespondErrorUtil.Error.Malformed);
                LogMessageUtil.LogMessage("Request " + exchange.getRequestURI() + " from "
                        + exchange.getRemoteAddress().toString() + " malformed JSON");
                return;
            }
            // The format is tested only after both emptiness checks, and UUID.fromString below
            // relies on it, since IllegalArgumentException is not caught here.
            if (!CredentialsUtil.UUIDIsValid(uuid)) {
                RespondErrorUtil.RespondError(exchange, "Invalid UUID", RespondErrorUtil.Error.Malformed);
                LogMessageUtil.LogMessage("Request " + exchange.getRequestURI() + " from "
                        + exchange.getRemoteAddress().toString() + " invalid uuid");
                return;
            }

            // send the message
            UUID parsed_uuid = UUID.fromString(uuid);
            // instanceof is false for null, so a valid UUID that matches no entry falls to the
            // NoResult branch instead of throwing.
            if (OmiAPI.SERVER.m_6846_().m_11259_(parsed_uuid) instanceof ServerPlayer) {
                // gets player
                ServerPlayer player = OmiAPI.SERVER.m_6846_().m_11259_(parsed_uuid);
                // The instanceof test above already ruled out null, and this assert is only
                // evaluated when the JVM runs with assertions enabled.
                assert player != null;

                // send the message
                player.m_240418_(Component.m_237113_(message), false);

                // return the stringfied JSONObject with status 200
                JSONObject output = new JSONObject().put("message", "OK");
                String stringfied_output = output.toString();

                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, stringfied_output.length());
                OutputStream os = exchange.getResponseBody();
                os.write(stringfied_output.getBytes());
                os.flush();
                os.close();
                LogMessageUtil.LogMessage("Request " + exchange.getRequestURI() + " from "
                        + exchange.getRemoteAddress().toString());
            } else {
                // NoResult rather than Malformed, because the UUID was well formed but matched
                // nothing.
                RespondErrorUtil.RespondError(exchange, "Didn't find player with matching UUID",
                        RespondErrorUtil.Error.NoResult);
                LogMessageUtil.LogMessage("Request " + exchange.getRequestURI() + " from "
                        + exchange.getRemoteAddress().toString() + " uuid unmatched");
            }
        } catch (JSONException err) {
            // respond with a malformed error if the sent JSON isnt valid
            if (err.getMessage().equals("JSONObject[\"target_uuid\"] not found.")) {
                // Because message is read first, this branch is reached only when message is
                // present and target_uuid is missing.
                RespondErrorUtil.RespondError(exchange, "Missing target_uuid param",
                        RespondErrorUtil.Error.Malformed);
                LogMessageUtil.LogMessage("Request " + exchange.getRequestURI() + " from "
                        + exchange.getRemoteAddress().toString() + " missing target_uuid");
            } else if (err.getMessage().equals("JSONObject[\"message\"] not found.")) {
                // Matched by the exact text of org.json's exception; a body missing both keys
                // lands here.
                RespondErrorUtil.RespondError(exchange, "Missing message param",
                        RespondErrorUtil.Error.Malformed);
                LogMessageUtil.LogMessage("Request " + exchange.getRequestURI() + " from "
                        + exchange.getRemoteAddress().toString() + " missing mmessage");
            } else {
                // Any other JSONException, such as a syntax error or an exception message worded
                // differently, is reported as invalid JSON.
                RespondErrorUtil.RespondError(exchange, "Invalid JSON body", RespondErrorUtil.Error.Malformed);
                LogMessageUtil.LogMessage("Request " + exchange.getRequestURI() + " from "
                        + exchange.getRemoteAddress().toString() + " invalid JSON body");
            }
        }
    }
}
