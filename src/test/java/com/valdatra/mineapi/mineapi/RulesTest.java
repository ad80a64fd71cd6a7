/*
 * Sends malformed or unmatched requests to the POST routes and the two GET player routes on a
 * server with default settings, checking each status code and the exact text of the "message"
 * field. Each request carries one fault, so each route's wording must match as written here.
 */
package com.valdatra.mineapi.mineapi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RulesTest extends ApiTest {
    /**
     * Well-formed, but no player joined with it, so routes that need an online player answer 404
     * and /unban finds no ban.
     */
    static final String OFFLINE_UUID = "00000000-0000-0000-0000-000000000001";

    @BeforeAll
    static void StartApi() throws Exception {
        Start("");
    }

    /**
     * The request is named in the failure text, so a loop shows which case failed.
     */
    static void AssertError(int status, String message, String method, String path, String body) throws Exception {
        assertEquals(message, Call(status, method, path, body).getString("message"), method + " " + path + " " + body);
    }

    @Test
    void EmptyBodyAndInvalidJson() throws Exception {
        for (String path : new String[] {"/broadcast", "/whisper", "/run", "/kick", "/ban", "/banip", "/unbanip", "/unban"}) {
            // An empty string is answered as no body, while "{" is a body that doesn't parse.
            AssertError(400, "No body was received", "POST", path, "");
            AssertError(400, "Invalid JSON body", "POST", path, "{");
        }
    }

    @Test
    void MissingField() throws Exception {
        Map<String, String> missing = Map.of("/broadcast", "Missing message param", "/whisper", "Missing message param",
                "/run", "Missing command param", "/kick", "Missing target_uuid param", "/ban", "Missing target_uuid param",
                "/banip", "Missing ip param", "/unbanip", "Missing ip param", "/unban", "Missing target_uuid param");
        for (Map.Entry<String, String> route : missing.entrySet())
            AssertError(400, route.getValue(), "POST", route.getKey(), "{}");
        // With both fields missing /whisper reports message, so target_uuid is reported only once
        // message is given.
        AssertError(400, "Missing target_uuid param", "POST", "/whisper", "{\"message\":\"hi\"}");
        // With no query string at all the inventory route answers with its own wording.
        AssertError(400, "Missing 'uuid' parameter", "GET", "/players/inventory", null);
    }

    @Test
    void EmptyField() throws Exception {
        AssertError(400, "message parameter is empty", "POST", "/broadcast", "{\"message\":\"\"}");
        AssertError(400, "message parameter is empty", "POST", "/whisper", "{\"message\":\"\",\"target_uuid\":\"" + STEVE_UUID + "\"}");
        AssertError(400, "target_uuid parameter is empty", "POST", "/whisper", "{\"message\":\"hi\",\"target_uuid\":\"\"}");
        AssertError(400, "command parameter is empty", "POST", "/run", "{\"command\":\"\"}");
        AssertError(400, "target_uuid parameter is empty", "POST", "/kick", "{\"target_uuid\":\"\"}");
        AssertError(400, "target_uuid parameter is empty", "POST", "/ban", "{\"target_uuid\":\"\"}");
        AssertError(400, "target_uuid parameter is empty", "POST", "/unban", "{\"target_uuid\":\"\"}");
        // /banip and /unbanip word the empty-field message differently, so each is matched as it
        // stands.
        AssertError(400, "ip parameter is empty", "POST", "/banip", "{\"target_ip\":\"\"}");
        AssertError(400, "target_ip parameter is empty", "POST", "/unbanip", "{\"target_ip\":\"\"}");
    }

    @Test
    void InvalidUuid() throws Exception {
        // Four shapes UUIDIsValid rejects: wrong form, a 13-digit last group, a non-hex 'g', and
        // the 32 digits without dashes.
        for (String uuid : new String[] {"not-a-uuid", STEVE_UUID + "0", STEVE_UUID.replace('a', 'g'), STEVE_UUID.replace("-", "")}) {
            AssertError(400, "Invalid UUID", "POST", "/kick", "{\"target_uuid\":\"" + uuid + "\"}");
            AssertError(400, "Invalid UUID", "POST", "/ban", "{\"target_uuid\":\"" + uuid + "\"}");
            AssertError(400, "Invalid UUID", "POST", "/unban", "{\"target_uuid\":\"" + uuid + "\"}");
            AssertError(400, "Invalid UUID", "POST", "/whisper", "{\"message\":\"hi\",\"target_uuid\":\"" + uuid + "\"}");
            AssertError(400, "Invalid UUID", "GET", "/players?uuid=" + uuid, null);
            AssertError(400, "Invalid UUID", "GET", "/players/inventory?uuid=" + uuid, null);
        }
    }

    @Test
    void InvalidIp() throws Exception {
        // Rejected: 300 and 256 exceed 255, three and five parts, letters, and "01", since a part
        // may not start with 0 unless it is a lone 0.
        for (String ip : new String[] {"300.1.1.1", "1.2.3.256", "1.2.3", "1.2.3.4.5", "a.b.c.d", "01.2.3.4"}) {
            AssertError(400, "Invalid IP", "POST", "/banip", "{\"target_ip\":\"" + ip + "\"}");
            AssertError(400, "Invalid IP", "POST", "/unbanip", "{\"target_ip\":\"" + ip + "\"}");
        }
        AssertError(200, "ip banned", "POST", "/banip", "{\"target_ip\":\"255.249.199.0\"}");
    }

    @Test
    void UnknownOrOfflineUuid() throws Exception {
        String message = "Didn't find player with matching UUID";
        // Kick, whisper and both player reads need the player online, so an unknown UUID gets 404
        // with the same message.
        AssertError(404, message, "POST", "/kick", "{\"target_uuid\":\"" + OFFLINE_UUID + "\"}");
        AssertError(404, message, "POST", "/whisper", "{\"message\":\"hi\",\"target_uuid\":\"" + OFFLINE_UUID + "\"}");
        AssertError(404, message, "GET", "/players?uuid=" + OFFLINE_UUID, null);
        AssertError(404, message, "GET", "/players/inventory?uuid=" + OFFLINE_UUID, null);
    }

    @Test
    void ConflictsAndNothingToUnban() throws Exception {
        Call(200, "POST", "/banip", "{\"target_ip\":\"10.0.0.40\"}");
        // Banning the same address twice gives 409, not a second entry.
        AssertError(409, "ip already banned", "POST", "/banip", "{\"target_ip\":\"10.0.0.40\"}");
        AssertError(404, "ip is not banned", "POST", "/unbanip", "{\"target_ip\":\"10.0.0.41\"}");
        AssertError(404, "profile is not banned", "POST", "/unban", "{\"target_uuid\":\"" + OFFLINE_UUID + "\"}");
    }
}
