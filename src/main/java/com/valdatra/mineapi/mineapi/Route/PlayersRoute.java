/*
 * Serves authenticated GET requests for player data as JSON. A query of exactly uuid=<value>,
 * optionally ending in '&', returns one object for the matching ServerPlayer; any other query, or
 * none, returns every player in a list copied from m_11314_() under "players". Each player object
 * carries username, address, uuid, a position object with x, y, z and level, experience, hunger
 * and gamemode. The two branches build these objects with separate copies of the same code, so
 * they must be changed together to keep both responses alike.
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
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.server.level.ServerPlayer;

import org.json.JSONObject;

public class PlayersRoute implements HttpHandler {
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!CredentialsUtil.CredentialsAreOkey(exchange)) {
            return;
        }

        // Any method but GET closes the exchange with no response.
        if (!exchange.getRequestMethod().equals("GET")) { exchange.close(); return; }

        // A query that doesn't match the whole pattern, such as uuid=abc&x=1, is not an error: it
        // falls through to the full player list below.
        if (exchange.getRequestURI().getQuery() != null && exchange.getRequestURI().getQuery().matches("uuid=([^&]+)&?")) {
            // find() reapplies the pattern only to pull out the captured value; the whole-query
            // match above guarantees it finds one at the start.
            Pattern pattern = Pattern.compile("uuid=([^&]+)&?");
            Matcher matcher = pattern.matcher(exchange.getRequestURI().getQuery());

            if (matcher.find()) {
                // group(1) is the captured value, without the "uuid=" prefix or a trailing '&'.
                String uuid_stringed = matcher.group(1);

                if (!CredentialsUtil.UUIDIsValid(uuid_stringed)) {
                    RespondErrorUtil.RespondError(exchange, "Invalid UUID", RespondErrorUtil.Error.Malformed);
                    LogMessageUtil.LogMessage("Request " + exchange.getRequestURI() + " from " + exchange.getRemoteAddress().toString() + " invalid uuid");
                    return;
                }

                UUID uuid = UUID.fromString(uuid_stringed);

                // A null result fails instanceof and leads to NoResult; on a match the lookup is
                // run again to get a typed variable.
                if (OmiAPI.SERVER.m_6846_().m_11259_(uuid) instanceof ServerPlayer) {
                    ServerPlayer player = OmiAPI.SERVER.m_6846_().m_11259_(uuid);

                    JSONObject new_player = new JSONObject();

                    new_player.put("username", player.m_5446_().getString());
                    new_player.put("address", player.m_9239_());
                    new_player.put("uuid", player.m_20148_());

                    JSONObject position = new JSONObject()
                            .put("x", player.m_20182_().f_82479_)
                            .put("y", player.m_20182_().f_82480_)
                            .put("z", player.m_20182_().f_82481_)
                            .put("level", player.m_9236_().toString());

                    new_player.put("position", position);

                    new_player.put("experience", player.f_36079_);
                    new_player.put("hunger", player.m_36324_().m_38702_());
                    new_player.put("gamemode", player.f_8941_.m_9290_().toString());

                    // The single-player answer is the player object itself, not wrapped in
                    // "players", and unlike the list branch it writes no log line on success.
                    String stringfied_output = new_player.toString();

                    exchange.getResponseHeaders().add("Content-Type", "application/json");
                    exchange.sendResponseHeaders(200, stringfied_output.length());

                    OutputStream os = exchange.getResponseBody();
                    os.write(stringfied_output.getBytes());
                    os.flush();
                    os.close();
                } else {
                    RespondErrorUtil.RespondError(exchange, "Didn't find player with matching UUID", RespondErrorUtil.Error.NoResult);
                    LogMessageUtil.LogMessage("Request " + exchange.getRequestURI() + " from " + exchange.getRemoteAddress().toString() + " uuid unmatched");
                }
            }
            // Returning here keeps the single-player branch, including its invalid-UUID and
            // no-match replies, from also sending the full list.
            return;
        }

        try {
            JSONObject output = new JSONObject();

            List<JSONObject> puttable_playerlist = new ArrayList<>();
            // With nobody online the loop does nothing and the response is {"players":[]}. The
            // list is copied on the server thread, which changes it as players join and leave.
            List<ServerPlayer> playerlist = CompletableFuture.supplyAsync(() -> new ArrayList<>(OmiAPI.SERVER.m_6846_().m_11314_()), OmiAPI.SERVER).join();

            // Each player's fields are read from the copied list, so the loop is unaffected by
            // players joining or leaving while it runs.
            for (ServerPlayer player: playerlist) {
                JSONObject new_player = new JSONObject();

                new_player.put("username", player.m_5446_().getString());
                new_player.put("address", player.m_9239_());
                new_player.put("uuid", player.m_20148_());

                JSONObject position = new JSONObject()
                        .put("x", player.m_20182_().f_82479_)
                        .put("y", player.m_20182_().f_82480_)
                        .put("z", player.m_20182_().f_82481_)
                        .put("level", player.m_9236_().toString());

                new_player.put("position", position);

                new_player.put("experience", player.f_36079_);
                new_player.put("hunger", player.m_36324_().m_38702_());
                new_player.put("gamemode", player.f_8941_.m_9290_().toString());

                puttable_playerlist.add(new_player);
            }

            output.put("players", puttable_playerlist);

            String stringfied_output = output.toString();

            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, stringfied_output.length());

            OutputStream os = exchange.getResponseBody();
            os.write(stringfied_output.getBytes());
            os.flush();
            os.close();

            LogMessageUtil.LogMessage("Connection " + exchange.getRequestURI() + " from " + exchange.getRemoteAddress());
        } catch (IOException err) {
            LogMessageUtil.LogMessage("oopies" + err, LogMessageUtil.MessageLevel.ERROR);
            exchange.close();
        }
    }
}
