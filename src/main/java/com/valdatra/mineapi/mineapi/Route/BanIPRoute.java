/*
 * Handles POST requests that ban an IP. After the credentials and method checks, it reads a JSON
 * body with a required target_ip and an optional reason, then validates the address. It answers
 * 409 if m_11039_ already reports the address on the IP ban list. Otherwise it builds one ban
 * entry, then on the game server's thread kicks matching players and adds the entry, and replies
 * 200 only after that is done. Every malformed input, including bad JSON, ends in a Malformed
 * error through RespondErrorUtil.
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
import java.util.concurrent.CompletableFuture;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.IpBanList;
import net.minecraft.server.players.IpBanListEntry;

import org.json.JSONException;
import org.json.JSONObject;

public class BanIPRoute implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // Credentials check
        if (!CredentialsUtil.CredentialsAreOkey(exchange)) return;

        // Any other method gets the connection closed with no response written.
        if (!exchange.getRequestMethod().equals("POST")) { exchange.close(); return; }

        //Read body
        String res = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        // An empty body is rejected before parsing; otherwise the JSON parser would only report it
        // as invalid JSON.
        if (res.isEmpty()) {
            RespondErrorUtil.RespondError(exchange, "No body was received", RespondErrorUtil.Error.Malformed);
            LogMessageUtil.LogMessage("Request " + exchange.getRequestURI() + " from " + exchange.getRemoteAddress().toString() + " no body received");
            return;
        }
        try {

            JSONObject body = new JSONObject(res);

            // A missing key throws here and is caught below, where its exact message selects the
            // Missing ip param answer. A target_ip that is not a string throws with a different
            // message and gets Invalid JSON body instead.
            String ip = body.getString("target_ip");
            String reason = "You are banned from the server";
            // Reason exists check
            try {
                // When reason is absent or not a string, this lookup throws and the default
                // message above stays.
                reason = body.getString("reason");
            } catch (JSONException ignored) {
            }

            // A body with "target_ip": "" parses fine but is stopped here, before the validity
            // check.
            if (ip.isEmpty()) {
                RespondErrorUtil.RespondError(exchange, "ip parameter is empty", RespondErrorUtil.Error.Malformed);
                LogMessageUtil.LogMessage("Request " + exchange.getRequestURI() + " from " + exchange.getRemoteAddress().toString() + " ip param empty");
                return;
            }

            if (!CredentialsUtil.IPIsValid(ip)) {
                RespondErrorUtil.RespondError(exchange, "Invalid IP", RespondErrorUtil.Error.Malformed);
                LogMessageUtil.LogMessage("Request " + exchange.getRequestURI() + " from " + exchange.getRemoteAddress().toString() + " invalid ip");
                return;
            }

            // here we ban them
            IpBanList banList = OmiAPI.SERVER.m_6846_().m_11299_();

            if (banList.m_11039_(ip)) {
                JSONObject output = new JSONObject()
                        .put("message", "ip already banned");
                String stringfied_output = output.toString();

                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(409, stringfied_output.length());
                OutputStream os = exchange.getResponseBody();
                os.write(stringfied_output.getBytes());
                os.flush();
                os.close();

                LogMessageUtil.LogMessage("Request " + exchange.getRequestURI() + " from " + exchange.getRemoteAddress().toString());
            } else {
                // The source records the caller's remote address, and the reason read above is
                // stored with it. The task below is queued with OmiAPI.SERVER as its executor.
                // join blocks this handler, and so the single HTTP thread, until the task has run.
                // An exception thrown inside the task comes back as a CompletionException, which
                // the JSONException catch does not take.
                IpBanListEntry entry = new IpBanListEntry(ip, null, "Via API from " + exchange.getRemoteAddress().toString(), null, reason);

                // The players and the ban list belong to the server thread, so both steps run
                // there, between ticks, and the answer waits for them
                CompletableFuture.runAsync(() -> {
                    // Disconnect the players currently logged to the server (if applicable)
                    for (ServerPlayer player : OmiAPI.SERVER.m_6846_().m_11314_()) {
                        if (player.m_9239_().equals(ip)) {
                            player.f_8906_.m_9942_(Component.m_237113_(entry.m_10962_()));
                        }
                    }

                    // We ban them (add ip)
                    banList.m_11381_(entry);
                }, OmiAPI.SERVER).join();

                // Response

                JSONObject output = new JSONObject()
                        .put("message", "ip banned")
                        .put("ip", ip);
                String stringfied_output = output.toString();

                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, stringfied_output.length());
                OutputStream os = exchange.getResponseBody();
                os.write(stringfied_output.getBytes());
                os.flush();
                os.close();

                LogMessageUtil.LogMessage("Request " + exchange.getRequestURI() + " from " + exchange.getRemoteAddress().toString());
            }
        } catch (JSONException err) {
            // Matches org.json's exact text for a missing key, so only an absent target_ip gets
            // this answer. Parse errors and type errors fall to the generic reply.
            if (err.getMessage().equals("JSONObject[\"target_ip\"] not found.")) {
                RespondErrorUtil.RespondError(exchange, "Missing ip param", RespondErrorUtil.Error.Malformed);
                LogMessageUtil.LogMessage("Request " + exchange.getRequestURI() + " from " + exchange.getRemoteAddress().toString() + " missing ip");

            } else {
                RespondErrorUtil.RespondError(exchange, "Invalid JSON body", RespondErrorUtil.Error.Malformed);
                LogMessageUtil.LogMessage("Request " + exchange.getRequestURI() + " from " + exchange.getRemoteAddress().toString() + " invalid JSON body");

            }
        }
    }
}
