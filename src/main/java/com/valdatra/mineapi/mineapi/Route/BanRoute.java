/*
 * Handles an authenticated POST whose JSON body gives target_uuid, an optional reason (default
 * "You are banned from the server") and an optional ban_ip flag (default true), and answers with
 * JSON. Every failed check sends a Malformed error and writes a log line. If the UUID lookup gives
 * a ServerPlayer, an entry built from that player's profile goes to the UserBanList on the server
 * thread, the player is disconnected there, and with ban_ip their address is also entered in the
 * IpBanList. Otherwise an entry for a bare GameProfile goes to the UserBanList.
 */
package com.valdatra.mineapi.mineapi.Route;

import com.mojang.authlib.GameProfile;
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
import java.util.concurrent.CompletableFuture;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.IpBanList;
import net.minecraft.server.players.IpBanListEntry;
import net.minecraft.server.players.UserBanList;
import net.minecraft.server.players.UserBanListEntry;

import org.json.JSONException;
import org.json.JSONObject;

public class BanRoute implements HttpHandler {
    @Override
    public void handle(HttpExchange exchange) throws IOException {

        // A failed credential check returns at once, before the method or body is looked at.
        if (!CredentialsUtil.CredentialsAreOkey(exchange)) {
            return;
        }

        // Any method but POST closes the exchange without sending a status or body.
        if (!exchange.getRequestMethod().equals("POST")) { exchange.close(); return; }

        String res = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);

        if (res.isEmpty()) {
            RespondErrorUtil.RespondError(exchange, "No body was received", RespondErrorUtil.Error.Malformed);
            LogMessageUtil.LogMessage("Request " + exchange.getRequestURI() + " from " + exchange.getRemoteAddress().toString() + " no body received");
            return;
        }

        try {
            // A body that isn't a JSON object, or has no string target_uuid, throws JSONException
            // to the catch at the end, which tells those two cases apart by message text.
            JSONObject body = new JSONObject(res);
            String uuid = body.getString("target_uuid");

            String reason = "You are banned from the server";
            boolean iptoo = true;

            // An absent or unusable reason or ban_ip leaves the default above in place; only
            // target_uuid is required.
            try { reason = body.getString("reason"); } catch (JSONException ignore) { }
            try { iptoo = body.getBoolean("ban_ip"); } catch (JSONException ignore) { }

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

            // Only a ServerPlayer result takes this branch; a null result fails instanceof and
            // falls through to the profile-only ban further down.
            if (OmiAPI.SERVER.m_6846_().m_11259_(parsed_uuid) instanceof ServerPlayer) {
                var player = OmiAPI.SERVER.m_6846_().m_11259_(parsed_uuid);
                assert player != null;
                UserBanList banlist = OmiAPI.SERVER.m_6846_().m_11295_();

                // The entry is built from the player's m_36316_() profile, the given reason, and a
                // source text naming the caller's remote address.
                UserBanListEntry entry = new UserBanListEntry(player.m_36316_(), null, "Via API from " + exchange.getRemoteAddress().toString(), null, reason);
                // The ban list and the connection belong to the server thread, so the ban and the
                // disconnect run there, between ticks, and the answer waits for them
                CompletableFuture.runAsync(() -> {
                    banlist.m_11381_(entry);
                    player.f_8906_.m_9942_(Component.m_237113_(entry.m_10962_()));
                }, OmiAPI.SERVER).join();

                // The join() above has returned, so the response describes an entry already handed
                // to the list; name comes from the entry and uuid from the player's profile.
                JSONObject outputBanData = new JSONObject()
                        .put("name", entry.m_8003_().getString())
                        .put("uuid", player.m_36316_().getId())
                        .put("reason", reason);

                // With ban_ip true, the default, the address from m_9239_() goes into the
                // response, and on the server thread an IpBanListEntry is handed to the list only
                // when ipBanList.m_11039_ returns false for that address.
                if (iptoo) {
                    IpBanList ipBanList = OmiAPI.SERVER.m_6846_().m_11299_();
                    outputBanData.put("ip", player.m_9239_());

                    IpBanListEntry ipEntry = new IpBanListEntry(player.m_9239_(), null, "Via API from " + exchange.getRemoteAddress().toString(), null, reason);
                    CompletableFuture.runAsync(() -> {
                        if (!ipBanList.m_11039_(player.m_9239_())) {
                            ipBanList.m_11381_(ipEntry);
                        }
                    }, OmiAPI.SERVER).join();
                }

                JSONObject output = new JSONObject()
                        .put("message", "player banned")
                        .put("ban", outputBanData);

                String stringfied_output = output.toString();
                // Content length must be the encoded byte count, not the char count
                byte[] output_bytes = stringfied_output.getBytes(StandardCharsets.UTF_8);

                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, output_bytes.length);

                OutputStream os = exchange.getResponseBody();
                os.write(output_bytes);
                os.flush();
                // Closing the stream ends the exchange; the return keeps the profile-only branch
                // below from running.
                os.close();

                LogMessageUtil.LogMessage("Request " + exchange.getRequestURI() + " from " + exchange.getRemoteAddress().toString());
                return;
            }

            // No ServerPlayer matched, so a GameProfile with the requested UUID and the
            // placeholder name "banned_person" goes into the entry instead.
            GameProfile newPlayer = new GameProfile(parsed_uuid, "banned_person");
            UserBanList banlist = OmiAPI.SERVER.m_6846_().m_11295_();
            UserBanListEntry entry = new UserBanListEntry(newPlayer, null, "Via API from " + exchange.getRemoteAddress().toString(), null, reason);
            CompletableFuture.runAsync(() -> banlist.m_11381_(entry), OmiAPI.SERVER).join();

            // This branch never writes an IP entry, since no address is known; when ban_ip is set
            // the message says so.
            JSONObject output = new JSONObject()
                    .put("message", iptoo ?
                            "profile with uuid " + uuid + " banned, but couldn't ban his ip" :
                            "profile with uuid " + uuid + " banned");

            String stringfied_output = output.toString();

            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, stringfied_output.length());

            OutputStream os = exchange.getResponseBody();
            os.write(stringfied_output.getBytes());
            os.flush();
            os.close();

            LogMessageUtil.LogMessage("Request " + exchange.getRequestURI() + " from " + exchange.getRemoteAddress().toString());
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
