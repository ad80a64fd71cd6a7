/*
 * Handles an authorized POST whose JSON body names an IP in target_ip, and removes that IP from
 * the ban list returned by OmiAPI.SERVER. The body is read fully as UTF-8 and then checked in a
 * set order: it must be non-empty and parseable, and target_ip must be present, non-empty and
 * accepted by CredentialsUtil.IPIsValid. The first check that fails ends the request with a
 * Malformed error through RespondErrorUtil and a log line. The ban list is touched only after
 * every check passes. The reply is 200 when an entry was removed and 404 when nothing matched.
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

import net.minecraft.server.players.IpBanList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the route that receives a POST request to unban a IP
 */
public class UnbanIPRoute implements HttpHandler {

    /**
     * As in the other routes, credentials are checked before the method and the body; a request
     * that fails the check is never read.
     */
    @Override
    public void handle(final HttpExchange exchange) throws IOException {

        // checks if the credentials are okay
        if (!CredentialsUtil.CredentialsAreOkey(exchange))
            return;

        // checks if the method is correct, if not close the exchange without an answer
        if (!exchange.getRequestMethod().equals("POST")) {
            // A non-POST request is closed without a status, and its body is left unread.
            exchange.close();
            return;
        }

        // get the request body
        String res = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);

        // An empty body is caught before parsing, so it gets "No body was received" rather than
        // "Invalid JSON body".
        if (res.isEmpty()) {
            RespondErrorUtil.RespondError(exchange, "No body was received", RespondErrorUtil.Error.Malformed);
            LogMessageUtil.LogMessage("Request " + exchange.getRequestURI() + " from "
                    + exchange.getRemoteAddress().toString() + " no body received");
            return;
        }

        // attempt to convert the body to a JSONObject
        try {
            // A body that is not a JSON object, such as [] or plain text, throws JSONException
            // here and goes straight to the catch below.
            JSONObject body = new JSONObject(res);

            // get the target_ip
            String ip = body.getString("target_ip");
            // getString throws for a missing key, so this branch sees only a key that is present
            // with an empty string value.
            if (ip.isEmpty()) {
                RespondErrorUtil.RespondError(exchange, "target_ip parameter is empty",
                        RespondErrorUtil.Error.Malformed);
                LogMessageUtil.LogMessage("Request " + exchange.getRequestURI() + " from "
                        + exchange.getRemoteAddress().toString() + " target_ip param empty");
                return;
            }
            // The format is checked only after emptiness, so {"target_ip":""} reports the empty
            // parameter and not "Invalid IP".
            if (!CredentialsUtil.IPIsValid(ip)) {
                RespondErrorUtil.RespondError(exchange, "Invalid IP", RespondErrorUtil.Error.Malformed);
                LogMessageUtil.LogMessage("Request " + exchange.getRequestURI() + " from "
                        + exchange.getRemoteAddress().toString() + " invalid ip");
                return;
            }

            // unban ip
            IpBanList banList = OmiAPI.SERVER.m_6846_().m_11299_();
            // The result of m_11039_ for this ip picks the branch: true calls m_11393_ and answers
            // 200, and false changes nothing and answers 404.
            if (banList.m_11039_(ip)) {
                banList.m_11393_(ip);

                // return the stringfied JSONObject with status 200
                JSONObject output = new JSONObject().put("message", "ip unbanned");
                String stringfied_output = output.toString();

                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, stringfied_output.length());
                OutputStream os = exchange.getResponseBody();
                os.write(stringfied_output.getBytes());
                os.flush();
                os.close();
                LogMessageUtil.LogMessage("Request " + exchange.getRequestURI() + " from "
                        + exchange.getRemoteAddress().toString() + " ip unbanned");
            } else {
                // return the stringfied JSONObject with status 404
                JSONObject output = new JSONObject().put("message", "ip is not banned");
                String stringfied_output = output.toString();

                exchange.getResponseHeaders().add("Content-Type", "application/json");
                // A 404 here means the request was well formed but named nothing to remove, unlike
                // the Malformed replies above.
                exchange.sendResponseHeaders(404, stringfied_output.length());
                OutputStream os = exchange.getResponseBody();
                os.write(stringfied_output.getBytes());
                os.flush();
                os.close();
                LogMessageUtil.LogMessage("Request " + exchange.getRequestURI() + " from "
                        + exchange.getRemoteAddress().toString() + " ip not banned");
            }
        } catch (JSONException err) {
            // respond with a malformed error if the sent JSON isnt valid
            if (err.getMessage().equals("JSONObject[\"target_ip\"] not found.")) {
                // This branch is taken only when the exception text matches org.json's message for
                // the missing key exactly; any other JSONException, including a parse failure,
                // falls through to "Invalid JSON body".
                RespondErrorUtil.RespondError(exchange, "Missing ip param",
                        RespondErrorUtil.Error.Malformed);
                LogMessageUtil.LogMessage("Request " + exchange.getRequestURI() + " from "
                        + exchange.getRemoteAddress().toString() + " missing ip");
            } else {
                RespondErrorUtil.RespondError(exchange, "Invalid JSON body", RespondErrorUtil.Error.Malformed);
                LogMessageUtil.LogMessage("Request " + exchange.getRequestURI() + " from "
                        + exchange.getRemoteAddress().toString() + " invalid JSON body");
            }
        }
    }
}
