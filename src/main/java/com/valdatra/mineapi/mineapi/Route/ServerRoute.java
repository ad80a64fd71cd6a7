/*
 * Answers an authorized GET with a JSON snapshot of the running server, with each value read from
 * OmiAPI.SERVER or the JVM Runtime while the request is handled, not queued as a task on the
 * server. The object is serialized once and sent with status 200. A NullPointerException or
 * IOException raised while gathering or writing becomes a ServerError reply through
 * RespondErrorUtil, plus a log line.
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

import org.json.JSONObject;

/**
 * These is the route that receives a GET request and returns a dump of the
 * running Minecraft server instance
 */
public class ServerRoute implements HttpHandler {

    /**
     * Credentials are checked before the method, so a failed check turns the request away whatever
     * its method, and this handler writes nothing itself in that case.
     */
    @Override
    public void handle(final HttpExchange exchange) throws IOException {

        // checks if the credentials are okay
        if (!CredentialsUtil.CredentialsAreOkey(exchange))
            return;

        // checks if the method is correct, if not close the exchange without an answer
        if (!exchange.getRequestMethod().equals("GET")) {
            // A non-GET request gets no status line and no body; the connection is simply closed.
            exchange.close();
            return;
        }

        try {
            // we build the JSON response
            JSONObject output = new JSONObject();
            // Nothing is cached between requests, so two calls can return different values for
            // every key.
            output.put("players", OmiAPI.SERVER.m_7416_());
            output.put("version", OmiAPI.SERVER.m_7630_());
            // "mods" holds a count, the size() of what getRemoteModData() returns, not the entries
            // themselves.
            output.put("mods", OmiAPI.SERVER.m_129928_().getForgeData().getRemoteModData().size());
            output.put("motd", OmiAPI.SERVER.m_129928_().m_134905_().getString());
            output.put("average_tick_time", OmiAPI.SERVER.m_129903_());
            output.put("command_blocks", OmiAPI.SERVER.m_6993_());
            output.put("hardcore", OmiAPI.SERVER.m_7035_());
            output.put("pvp", OmiAPI.SERVER.m_129799_());
            output.put("whitelist", OmiAPI.SERVER.m_129902_());
            output.put("online-mode", OmiAPI.SERVER.m_214005_());
            // Both memory figures are byte counts for the whole JVM process, not for the server
            // alone.
            output.put("total_memory", Runtime.getRuntime().totalMemory());
            output.put("free_memory", Runtime.getRuntime().freeMemory());

            String stringfied_output = output.toString();

            // send the response with status 200
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The declared length comes from getBytes() in the default charset, the same call that
            // produces the bytes written below, so the two agree even when the motd holds
            // non-ASCII text.
            exchange.sendResponseHeaders(200, stringfied_output.getBytes().length);
            OutputStream os = exchange.getResponseBody();
            os.write(stringfied_output.getBytes());
            os.flush();
            os.close();
            LogMessageUtil.LogMessage("Request " + exchange.getRequestURI() + " from " + exchange.getRemoteAddress());
        } catch (NullPointerException | IOException err) {
            // Reached when any getter chain above throws, for example when OmiAPI.SERVER is null.
            RespondErrorUtil.RespondError(exchange, "server error", RespondErrorUtil.Error.ServerError);
            LogMessageUtil.LogMessage("Request " + exchange.getRequestURI() + " from " + exchange.getRemoteAddress() + " server error");
        }
    }
}
