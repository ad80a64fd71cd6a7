/*
 * Answers an HttpExchange with a JSON body {"message": error} and a status code picked from the
 * Error kind, then closes the response stream. Headers are sent here, so callers must not have
 * sent them already.
 */
package com.valdatra.mineapi.mineapi.Utils;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONObject;

public class RespondErrorUtil {
    public static enum Error {
        Malformed,
        NoResult,
        Forbidden,
        ServerError
    }

    public static void RespondError(HttpExchange exchange, String error, Error err) {
        try {
            JSONObject output = new JSONObject().put("message", error);
            // 500 is the fallback if no case matches.
            int errorCode = 500;
            switch (err) {
                case NoResult:
                    errorCode = 404;
                    break;
                case Forbidden:
                    errorCode = 401;
                    break;
                case Malformed:
                    errorCode = 400;
                    break;
                case ServerError:
                    errorCode = 500;
                    break;
            }
            String stringfied_output = output.toString();
            // Uses the platform default charset; the byte count, not the character count, is what
            // goes into the header.
            byte[] outputBytes = stringfied_output.getBytes();
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The declared length must equal the bytes written below.
            exchange.sendResponseHeaders(errorCode, outputBytes.length);
            OutputStream os = exchange.getResponseBody();
            os.write(outputBytes);
            os.flush();
            os.close();
        } catch (IOException exception) {
            // The response could not be sent; closing the exchange still releases the connection
            exchange.close();
        }
    }
}
