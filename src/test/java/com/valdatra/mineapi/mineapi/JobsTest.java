/*
 * Runs each route with well-formed input against one shared server, with Steve and Alex online and
 * the motd set to "Hello tests", checking both the JSON answer and the state the stub server ends
 * up in. A test that joins an extra player gives it a random UUID and an address of its own, then
 * removes it by kick or ban, which keeps the player counts of the other tests at two. Shutdown
 * boots a fresh server and replaces steve and alex.
 */
package com.valdatra.mineapi.mineapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class JobsTest extends ApiTest {
    @BeforeAll
    static void StartApi() throws Exception {
        Start("[Server.Misc]\nmotd = \"Hello tests\"\n");
    }

    /**
     * The newest message sent to the player, or null if none; the list only grows, so earlier
     * tests' messages stay ahead of it.
     */
    static String Last(ServerPlayer player) {
        List<String> messages = player.getMessages();
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    @Test
    void Status() throws Exception {
        JSONObject status = Call(200, "GET", "/status", null);
        assertEquals("online", status.getString("status"));
        assertEquals("Hello tests", status.getString("motd"));
        long time_alive = status.getLong("time_alive");
        // The uptime must lie between zero and the time elapsed since OmiAPI.CREATED_AT, measured
        // after the answer came.
        assertTrue(time_alive >= 0 && time_alive <= System.currentTimeMillis() - OmiAPI.CREATED_AT);
    }

    @Test
    void Server() throws Exception {
        JSONObject dump = Call(200, "GET", "/server", null);
        assertEquals(server.m_7416_(), dump.getInt("players"));
        assertEquals("Test motd", dump.getString("motd"));
        // 2 is the size of the mod map Boot passes in, one entry for minecraft and one for the
        // mod.
        assertEquals(2, dump.getInt("mods"));
    }

    @Test
    void Players() throws Exception {
        JSONArray players = Call(200, "GET", "/players", null).getJSONArray("players");
        assertEquals(2, players.length());
        assertEquals("Steve", players.getJSONObject(0).getString("username"));
        assertEquals("10.0.0.8", players.getJSONObject(1).getString("address"));

        // The query ends in a trailing "&", so the uuid must be read even with an empty parameter
        // after it.
        JSONObject alex_json = Call(200, "GET", "/players?uuid=" + ALEX_UUID + "&", null);
        assertEquals("Alex", alex_json.getString("username"));
        assertEquals(ALEX_UUID, alex_json.getString("uuid"));
        assertEquals(64, alex_json.getJSONObject("position").getInt("y"));
    }

    @Test
    void Inventory() throws Exception {
        JSONArray items = Call(200, "GET", "/players/inventory?uuid=" + STEVE_UUID + "&", null).getJSONArray("items");
        // Steve filled only slots 0 and 5, so two items show that empty slots are left out, and
        // location carries the slot number.
        assertEquals(2, items.length());
        assertEquals("diamond", items.getJSONObject(0).getString("name"));
        assertEquals(3, items.getJSONObject(0).getInt("quantity"));
        assertEquals(0, items.getJSONObject(0).getInt("location"));
        assertEquals(16, items.getJSONObject(1).getInt("quantity"));
        assertEquals(5, items.getJSONObject(1).getInt("location"));
        assertTrue(items.getJSONObject(1).getString("nbt").contains("oak_log"));
    }

    @Test
    void Broadcast() throws Exception {
        // The JSON text holds two backslashes, so the message is &aHi \&b: "&a" becomes the
        // section-sign code "§a", while the backslash keeps "\&b" as typed, backslash included.
        assertEquals("OK", Call(200, "POST", "/broadcast", "{\"message\":\"&aHi \\\\&b\"}").getString("message"));
        assertEquals("§aHi \\&b", Last(steve));
        assertEquals("§aHi \\&b", Last(alex));

        Call(200, "POST", "/broadcast", "{\"message\":\"&aplain\",\"formatted\":false}");
        assertEquals("&aplain", Last(alex));
    }

    @Test
    void Whisper() throws Exception {
        Call(200, "POST", "/whisper", "{\"message\":\"psst\",\"target_uuid\":\"" + ALEX_UUID + "\"}");
        assertEquals("psst", Last(alex));
        assertFalse(steve.getMessages().contains("psst"));
    }

    @Test
    void Run() throws Exception {
        // CallOnTick checks that the answer waits for the server thread; the stub runs "say" by
        // sending "[Server] " plus the text to every online player.
        assertEquals("sent", CallOnTick("/run", "{\"command\":\"say hello all\"}").getString("message"));
        assertEquals("[Server] hello all", Last(steve));
        assertEquals("[Server] hello all", Last(alex));
    }

    @Test
    void Kick() throws Exception {
        String uuid = UUID.randomUUID().toString();
        ServerPlayer kicked = Join("Kicked", uuid, "10.0.0.20");
        // The reason given is the one the player's connection is closed with.
        Call(200, "POST", "/kick", "{\"target_uuid\":\"" + uuid + "\",\"reason\":\"Bye\"}");
        assertFalse(server.m_6846_().m_11314_().contains(kicked));
        assertEquals("Bye", kicked.f_8906_.getDisconnectReason());
    }

    @Test
    void Ban() throws Exception {
        String uuid = UUID.randomUUID().toString();
        ServerPlayer banned = Join("Banned", uuid, "10.0.0.21");
        // Banning an online player bans both profile and address by default: the answer carries
        // the player's name and IP, and without a reason the disconnect text is "You are banned
        // from the server".
        JSONObject ban = CallOnTick("/ban", "{\"target_uuid\":\"" + uuid + "\"}").getJSONObject("ban");
        assertEquals("Banned", ban.getString("name"));
        assertEquals("10.0.0.21", ban.getString("ip"));
        assertTrue(server.m_6846_().m_11295_().m_11406_(banned.m_36316_()));
        assertTrue(server.m_6846_().m_11299_().m_11039_("10.0.0.21"));
        assertEquals("You are banned from the server", banned.f_8906_.getDisconnectReason());
        assertFalse(server.m_6846_().m_11314_().contains(banned));

        String offline_uuid = UUID.randomUUID().toString();
        // A UUID that no player holds can still be banned by profile, here with ban_ip false.
        assertEquals("profile with uuid " + offline_uuid + " banned",
                Call(200, "POST", "/ban", "{\"target_uuid\":\"" + offline_uuid + "\",\"ban_ip\":false}").getString("message"));
        assertTrue(server.m_6846_().m_11295_().m_11406_(new GameProfile(UUID.fromString(offline_uuid), "any")));
    }

    @Test
    void BanIP() throws Exception {
        ServerPlayer on_address = Join("OnTheAddress", UUID.randomUUID().toString(), "10.0.0.22");
        assertEquals("ip banned", CallOnTick("/banip", "{\"target_ip\":\"10.0.0.22\",\"reason\":\"No\"}").getString("message"));
        assertTrue(server.m_6846_().m_11299_().m_11039_("10.0.0.22"));
        assertEquals("No", on_address.f_8906_.getDisconnectReason());
        assertFalse(server.m_6846_().m_11314_().contains(on_address));
    }

    @Test
    void BanList() throws Exception {
        String uuid = UUID.randomUUID().toString();
        Call(200, "POST", "/ban", "{\"target_uuid\":\"" + uuid + "\",\"reason\":\"Griefing\"}");
        Call(200, "POST", "/banip", "{\"target_ip\":\"10.0.0.23\"}");

        JSONObject bans = Call(200, "GET", "/banlist", null);
        // The ban list holds bans from other tests too, so the entry is found by its UUID.
        JSONObject profile_ban = null;
        for (Object ban : bans.getJSONArray("profile_bans"))
            if (((JSONObject) ban).getString("uuid").equals(uuid)) profile_ban = (JSONObject) ban;
        // An offline profile is listed under the name "banned_person".
        assertEquals("banned_person", profile_ban.getString("name"));
        assertEquals("Griefing", profile_ban.getString("reason"));
        // IP bans from other tests are listed too, so the address is searched for in the array's
        // text.
        assertTrue(bans.getJSONArray("ip_bans").toString().contains("\"ip\":\"10.0.0.23\""));
    }

    @Test
    void UnbanIP() throws Exception {
        Call(200, "POST", "/banip", "{\"target_ip\":\"10.0.0.24\"}");
        assertEquals("ip unbanned", Call(200, "POST", "/unbanip", "{\"target_ip\":\"10.0.0.24\"}").getString("message"));
        assertFalse(server.m_6846_().m_11299_().m_11039_("10.0.0.24"));
    }

    @Test
    void UnbanProfile() throws Exception {
        String uuid = UUID.randomUUID().toString();
        Call(200, "POST", "/ban", "{\"target_uuid\":\"" + uuid + "\"}");
        assertEquals("profile unbanned", Call(200, "POST", "/unban", "{\"target_uuid\":\"" + uuid + "\"}").getString("message"));
        assertFalse(server.m_6846_().m_11295_().m_11406_(new GameProfile(UUID.fromString(uuid), "any")));
    }

    @Test
    @Timeout(10)
    void Shutdown() throws Exception {
        assertEquals("OK", Call(200, "POST", "/shutdown", null).getString("message"));
        // awaitStop returns once the server thread has ended; @Timeout fails the test if it never
        // does.
        server.awaitStop();

        // A server started again in the same process gets the API back on the same port
        Boot();
        assertEquals("online", Call(200, "GET", "/status", null).getString("status"));
    }

    @Test
    void Auth() throws Exception {
        assertEquals(401, Send("GET", "/status", null, null).statusCode());
        assertEquals(401, Send("GET", "/status", null, "root:wrong").statusCode());
        // "root" has no colon, so it can never equal "root:toor"; the answer's message is "Invalid
        // credentials".
        assertEquals("Invalid credentials", new JSONObject(Send("GET", "/players", null, "root").body()).getString("message"));
        assertEquals(200, Send("GET", "/status", null, "root:toor").statusCode());
    }
}
