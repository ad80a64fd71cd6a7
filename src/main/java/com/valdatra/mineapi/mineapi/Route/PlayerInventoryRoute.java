/*
 * Serves an authenticated GET that names a player with a uuid query parameter and returns that
 * player's inventory as JSON. The whole query must match uuid=<value> with an optional trailing
 * '&', the value must pass UUIDIsValid, and the lookup must give a ServerPlayer; otherwise a
 * Malformed or NoResult error is sent. Each slot whose item's string form is not "air" becomes an
 * object with name, slot index, quantity and serialized NBT, collected under "items".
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
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.json.JSONObject;

public class PlayerInventoryRoute implements HttpHandler {
    @Override
    public void handle(HttpExchange exchange) throws IOException {

        if (!CredentialsUtil.CredentialsAreOkey(exchange)) {
            return;
        }

        // Any method but GET closes the exchange with no response.
        if (!exchange.getRequestMethod().equals("GET")) { exchange.close(); return; }

        // String.matches must cover the whole query, so uuid=abc&x=1 or x=1&uuid=abc is refused
        // here, as is a request with no query at all.
        if (exchange.getRequestURI().getQuery() == null || !exchange.getRequestURI().getQuery().matches("uuid=([^&]+)&?")) {
            RespondErrorUtil.RespondError(exchange, "Missing 'uuid' parameter", RespondErrorUtil.Error.Malformed);
            LogMessageUtil.LogMessage("Request " + exchange.getRequestURI() + " from " + exchange.getRemoteAddress().toString() + " uuid missing");
            return;
        }

        // The pattern is applied again with find() only to pull out the captured value; because
        // the whole query already matched, find() succeeds at the start of it.
        Pattern pattern = Pattern.compile("uuid=([^&]+)&?");
        Matcher matcher = pattern.matcher(exchange.getRequestURI().getQuery());

        if (matcher.find()) {
            // group(1) is the captured value, without the "uuid=" prefix or a trailing '&'.
            String uuid_stringed = matcher.group(1);

            if (!CredentialsUtil.UUIDIsValid(uuid_stringed)) {
                RespondErrorUtil.RespondError(exchange, "Invalid UUID", RespondErrorUtil.Error.Malformed);
                LogMessageUtil.LogMessage("Request " + exchange.getRequestURI() + " from " + exchange.getRemoteAddress().toString() + " invalid uuid");
                return;
            }

            UUID uuid = UUID.fromString(uuid_stringed);
            // A null result fails the instanceof test below and gets a NoResult error.
            ServerPlayer player = OmiAPI.SERVER.m_6846_().m_11259_(uuid);
            if (player instanceof ServerPlayer) {

                JSONObject output = new JSONObject();
                Inventory inventory = player.m_150109_();

                List<JSONObject> items = new ArrayList<>();

                // Slots run from 0 to m_6643_() - 1 and the index is reported as location, so
                // skipped slots leave gaps: items in slots 0 and 5 come out with locations 0 and
                // 5. With no non-air item the response is {"items":[]}.
                for (int i = 0; i < inventory.m_6643_(); i++) {
                    if (!inventory.m_8020_(i).m_41720_().toString().equals("air")) {
                        ItemStack itemstack = inventory.m_8020_(i);

                        // name is taken from m_7626_ on the stack's item given this stack,
                        // quantity from m_41613_(), and nbt is the text form of serializeNBT().
                        JSONObject jsonitem = new JSONObject()
                                .put("name", itemstack.m_41720_().m_7626_(inventory.m_8020_(i)).getString())
                                .put("location", i)
                                .put("quantity", itemstack.m_41613_())
                                .put("nbt", inventory.m_8020_(i).serializeNBT().toString());

                        items.add(jsonitem);
                    }
                }

                output.put("items", items);

                String stringfied_output = output.toString();
                // Content length must be the encoded byte count, not the char count
                byte[] output_bytes = stringfied_output.getBytes(StandardCharsets.UTF_8);

                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, output_bytes.length);

                OutputStream os = exchange.getResponseBody();
                os.write(output_bytes);
                os.flush();
                os.close();

                LogMessageUtil.LogMessage("Request " + exchange.getRequestURI() + " from " + exchange.getRemoteAddress().toString());
            } else {
                RespondErrorUtil.RespondError(exchange, "Didn't find player with matching UUID", RespondErrorUtil.Error.NoResult);
                LogMessageUtil.LogMessage("Request " + exchange.getRequestURI() + " from " + exchange.getRemoteAddress().toString() + " uuid unmatched");
            }
        }
    }
}
