/*
 * Answers GET requests with every profile ban and IP ban on the server, as one JSON object holding
 * two arrays, profile_bans and ip_bans. Each profile entry carries the banned profile's uuid, read
 * by reflection, plus name, created, source, expires and reason. Each IP entry has the same
 * fields, with ip in place of uuid and name. Nothing is written to the response until both lists
 * have been gathered.
 */
package com.valdatra.mineapi.mineapi.Route;

import com.mojang.authlib.GameProfile;
import com.valdatra.mineapi.mineapi.OmiAPI;
import com.valdatra.mineapi.mineapi.Utils.CredentialsUtil;
import com.valdatra.mineapi.mineapi.Utils.LogMessageUtil;
import com.valdatra.mineapi.mineapi.Utils.RespondErrorUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.players.IpBanList;
import net.minecraft.server.players.IpBanListEntry;
import net.minecraft.server.players.StoredUserEntry;
import net.minecraft.server.players.UserBanList;
import net.minecraft.server.players.UserBanListEntry;

import org.json.JSONObject;

public class BanListRoute implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // Credentials check
        if (!CredentialsUtil.CredentialsAreOkey(exchange)) return;

        // Other methods get the connection closed with no response written.
        if (!exchange.getRequestMethod().equals("GET")) { exchange.close(); return; }

        // Filled in ban-list order and serialised only once both loops finish.
        List<JSONObject> profiles_banned = new ArrayList<JSONObject>();
        List<JSONObject> ips_banned = new ArrayList<JSONObject>();

        // Both lists come from the same m_6846_() object on OmiAPI.SERVER, which server start must
        // already have set.
        UserBanList banlist = OmiAPI.SERVER.m_6846_().m_11295_();
        IpBanList ipbanlist = OmiAPI.SERVER.m_6846_().m_11299_();

        for (UserBanListEntry entry : banlist.m_11395_()) {
            try {

                // The profile is read by reflection from StoredUserEntry's private field user,
                // under its runtime name f_11370_. If that field is absent or can't be opened, the
                // reply is a server error and all entries gathered so far are dropped.
                Field privateUser = StoredUserEntry.class.getDeclaredField("f_11370_");
                // The field is private, so it has to be made accessible before get(). Without this
                // step, the IllegalAccessException branch answers instead.
                privateUser.setAccessible(true);
                GameProfile user = (GameProfile) privateUser.get(entry);

                // The uuid comes from the reflected profile, while the name is taken from the text
                // of the entry's m_8003_().
                JSONObject profile = new JSONObject()
                        .put("uuid", user.getId())
                        .put("name", entry.m_8003_().getString())
                        .put("created", entry.m_143954_()).put("source",entry.m_10960_())
                        .put("expires", entry.m_10961_())
                        .put("reason", entry.m_10962_());
                profiles_banned.add(profile);
            } catch (
                    NoSuchFieldException ex) {
                RespondErrorUtil.RespondError(exchange, "server error, cant get user from entry", RespondErrorUtil.Error.ServerError);
                LogMessageUtil.LogMessage("Request " + exchange.getRequestURI() + " from " + exchange.getRemoteAddress().toString() + " server error");
                return;
            } catch (IllegalAccessException e) {
                RespondErrorUtil.RespondError(exchange, "server error, cant acess user from entry", RespondErrorUtil.Error.ServerError);
                LogMessageUtil.LogMessage("Request " + exchange.getRequestURI() + " from " + exchange.getRemoteAddress().toString() + " server error");
                return;
            }
        }

        // IP entries need no reflection, so this loop has no error branch.
        for (IpBanListEntry entry : ipbanlist.m_11395_()) {
            JSONObject ban = new JSONObject()
                    .put("ip", entry.m_8003_().getString())
                    .put("created", entry.m_143954_())
                    .put("source", entry.m_10960_())
                    .put("expires", entry.m_10961_())
                    .put("reason", entry.m_10962_());

            ips_banned.add(ban);
        }

        // With no bans of either kind, this still returns 200 with
        // {"profile_bans":[],"ip_bans":[]}, since org.json writes each list as an array.
        JSONObject output = new JSONObject()
                .put("profile_bans", profiles_banned)
                .put("ip_bans",ips_banned);
        String stringfied_output = output.toString();
        // Names and reasons may hold multi-byte characters, so the length is taken from the bytes
        byte[] output_bytes = stringfied_output.getBytes();

        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, output_bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(output_bytes);
        os.flush();
        os.close();

        LogMessageUtil.LogMessage("Request " + exchange.getRequestURI() + " from " + exchange.getRemoteAddress().toString());
    }
}
