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
 * These is the route that receives a GET request and returns the status of the
 * running Minecraft server instance
 */
public class StatusRoute implements HttpHandler {

    @Override
    public void handle(final HttpExchange exchange) throws IOException {

        // checks if the credentials are okay
        if (!CredentialsUtil.CredentialsAreOkey(exchange))
            return;

        // checks if the method is correct, if not close the exchange without an answer
        if (!exchange.getRequestMethod().equals("GET")) {
            exchange.close();
            return;
        }

        try {
            // we build the JSON response
            JSONObject output = new JSONObject();
            output.put("status", "online");
            // calculates how much time the api has been running for
            output.put("time_alive", System.currentTimeMillis() - OmiAPI.CREATED_AT);
            // adds the motd if it isnt empty
            if (!ModConfig.motd.get().isEmpty())
                output.put("motd", ModConfig.motd.get());

            String stringfied_output = output.toString();

            // send the response with status 200
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, stringfied_output.getBytes().length);
            OutputStream os = exchange.getResponseBody();
            os.write(stringfied_output.getBytes());
            os.flush();
            os.close();
            LogMessageUtil.LogMessage("Request " + exchange.getRequestURI() + " from " + exchange.getRemoteAddress());
        } catch (IOException err) {
            LogMessageUtil.LogMessage(err.getMessage(), LogMessageUtil.MessageLevel.ERROR);
            exchange.close();
        }
    }
}
