/*
 * Accepts an authenticated POST whose JSON body holds a non-empty message and an optional
 * formatted flag, passes both to MessageEveryoneUtil.MessageEveryone, and answers
 * {"message":"OK"}. Checks run in the same order as the other routes here: credentials, method,
 * empty body, JSON parsing, then the field itself.
 */
package com.valdatra.mineapi.mineapi.Route;

import com.valdatra.mineapi.mineapi.Utils.CredentialsUtil;
import com.valdatra.mineapi.mineapi.Utils.LogMessageUtil;
import com.valdatra.mineapi.mineapi.Utils.MessageEveryoneUtil;
import com.valdatra.mineapi.mineapi.Utils.RespondErrorUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class BroadcastRoute implements HttpHandler {
    @Override
    public void handle(HttpExchange exchange) throws IOException {


        if (!CredentialsUtil.CredentialsAreOkey(exchange)) {
            return;
        }

        // Any method but POST closes the exchange with no status sent.
        if (!exchange.getRequestMethod().equals("POST")) { exchange.close(); return; }

        String res = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);

        // An empty body is refused before JSON parsing, so it gets its own error text rather than
        // the generic invalid-JSON one.
        if (res.isEmpty()) {
            RespondErrorUtil.RespondError(exchange, "No body was received", RespondErrorUtil.Error.Malformed);
            LogMessageUtil.LogMessage("Request " + exchange.getRequestURI() + " from " + exchange.getRemoteAddress().toString() + " no body received");
            return;
        }

        try {
            JSONObject body = new JSONObject(res);
            String message = body.getString("message");

            boolean reallyFormatted = true;

            // formatted ends up true whether it is absent or not a boolean; the catch sets the
            // same value as the default.
            try { reallyFormatted = body.getBoolean("formatted"); } catch (JSONException err) { reallyFormatted = true; }

            // An empty message is refused before anything is sent to players.
            if (message.isEmpty()) {
                RespondErrorUtil.RespondError(exchange, "message parameter is empty", RespondErrorUtil.Error.Malformed);
                LogMessageUtil.LogMessage("Request " + exchange.getRequestURI() + " from " + exchange.getRemoteAddress().toString() + " malformed JSON");
                return;
            }

            // The call runs on the HTTP handler thread, and the OK response is written only after
            // it returns.
            MessageEveryoneUtil.MessageEveryone(message, reallyFormatted);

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
        } catch(JSONException err) {
            // Only the exact missing-key text for message selects the specific error; any other
            // JSONException, including unparsable text or a non-string message, gets the generic
            // one.
            if (err.getMessage().equals("JSONObject[\"message\"] not found.")) {
                RespondErrorUtil.RespondError(exchange, "Missing message param", RespondErrorUtil.Error.Malformed);
                LogMessageUtil.LogMessage("Request " + exchange.getRequestURI() + " from " + exchange.getRemoteAddress().toString() + " missing message");
            } else {
                RespondErrorUtil.RespondError(exchange, "Invalid JSON body", RespondErrorUtil.Error.Malformed);
                LogMessageUtil.LogMessage("Request " + exchange.getRequestURI() + " from " + exchange.getRemoteAddress().toString() + " malformed JSON");
            }
        }
    }
}
