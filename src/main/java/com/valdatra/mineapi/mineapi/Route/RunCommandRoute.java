package com.valdatra.mineapi.mineapi.Route;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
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

import net.minecraft.commands.CommandSourceStack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * These is the route that receives a POST request to run a specific command on
 * the Minecraft server instance
 */
public class RunCommandRoute implements HttpHandler {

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

        // get the request body
        String res = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);

        if (res.isEmpty()) {
            RespondErrorUtil.RespondError(exchange, "No body was received", RespondErrorUtil.Error.Malformed);
            LogMessageUtil.LogMessage("Request " + exchange.getRequestURI() + " from "
                    + exchange.getRemoteAddress().toString() + " no body received");
            return;
        }

        // attempt to convert the body to a JSONObject
        try {
            JSONObject body = new JSONObject(res);

            // get the command
            String command = body.getString("command");
            if (command.isEmpty()) {
                RespondErrorUtil.RespondError(exchange, "command parameter is empty", RespondErrorUtil.Error.Malformed);
                LogMessageUtil.LogMessage("Request " + exchange.getRequestURI() + " from "
                        + exchange.getRemoteAddress().toString() + " missing command parameter");
                return;
            }

            // run the command on the server thread, between ticks, and wait for it
            CompletableFuture.runAsync(() -> {
                CommandDispatcher<CommandSourceStack> dispatcher = OmiAPI.SERVER.m_129892_().m_82094_();
                CommandSourceStack stack = OmiAPI.SERVER.m_129893_().m_81325_(4);
                // Parse the results
                ParseResults<CommandSourceStack> results = dispatcher.parse(command, stack);
                // Execute the command
                OmiAPI.SERVER.m_129892_().m_242674_(results, command);
            }, OmiAPI.SERVER).join();

            // return the stringfied JSONObject with status 200
            JSONObject output = new JSONObject().put("message", "sent");
            String stringfied_output = output.toString();

            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, stringfied_output.length());
            OutputStream os = exchange.getResponseBody();
            os.write(stringfied_output.getBytes());
            os.flush();
            os.close();
            LogMessageUtil.LogMessage("Request " + exchange.getRequestURI() + " from "
                    + exchange.getRemoteAddress().toString());
        } catch (JSONException err) {
            // respond with a malformed error if the sent JSON isnt valid
            if (err.getMessage().equals("JSONObject[\"command\"] not found.")) {
                RespondErrorUtil.RespondError(exchange, "Missing command param", RespondErrorUtil.Error.Malformed);
                LogMessageUtil.LogMessage("Request " + exchange.getRequestURI() + " from "
                        + exchange.getRemoteAddress().toString() + " missing command param");
            } else {
                RespondErrorUtil.RespondError(exchange, "Invalid JSON body", RespondErrorUtil.Error.Malformed);
                LogMessageUtil.LogMessage("Request " + exchange.getRequestURI() + " from "
                        + exchange.getRemoteAddress().toString() + " invalid JSON body");
            }
        }

    }
}
