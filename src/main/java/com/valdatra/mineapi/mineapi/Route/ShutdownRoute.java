package com.valdatra.mineapi.mineapi.Route;

import com.valdatra.mineapi.mineapi.ModConfig;
import com.valdatra.mineapi.mineapi.OmiAPI;
import com.valdatra.mineapi.mineapi.Utils.CredentialsUtil;
import com.valdatra.mineapi.mineapi.Utils.LogMessageUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONObject;

/**
 * These is the route that receives a POST request to shutdown the running
 * Minecraft server instance
 */
public class ShutdownRoute implements HttpHandler {

    @Override
    public void handle(final HttpExchange exchange) throws IOException {

        // checks if the credentials are okay
        if (!CredentialsUtil.CredentialsAreOkey(exchange))
            return;

        // checks if the method is correct, if not close the exchange without an answer
        if (!exchange.getRequestMethod().equals("POST")) {
            exchange.close();
            return;
        }

        LogMessageUtil.LogMessage("Request " + exchange.getRequestURI() + " from " + exchange.getRemoteAddress());

        // we build the JSON response
        JSONObject output = new JSONObject().put("message", "OK");
        String stringfied_output = output.toString();

        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, stringfied_output.length());
        OutputStream os = exchange.getResponseBody();
        os.write(stringfied_output.getBytes());
        os.flush();
        os.close();

        if (!ModConfig.auth_enabled.get())
            LogMessageUtil.LogMessage(
                    "[WARNING!] You have /shutdown enabled on the server API without AUTH enabled. Consider enabling auth for safer ",
                    LogMessageUtil.MessageLevel.WARN);

        // ask the server to halt; its own thread ends the tick loop and stops the server
        OmiAPI.SERVER.m_7570_(false);
    }
}
