package com.valdatra.mineapi.mineapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.mojang.authlib.GameProfile;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartingEvent;

import org.json.JSONObject;

// Does the host's part once per test class (each runs in a JVM of its own), then sends real requests
abstract class ApiTest {
    static final String STEVE_UUID = "069a79f4-44e9-4726-a5be-fca90e38aaf5";
    static final String ALEX_UUID = "853c80ef-3c37-49fd-aa49-938b674adae6";
    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    static MinecraftServer server;
    static ServerPlayer steve;
    static ServerPlayer alex;

    // config: TOML added under a [Server] section that moves the API to port 25571
    static void Start(String config) throws Exception {
        Files.createDirectories(Path.of("config"));
        Files.writeString(Path.of("config", "omiapi-common.toml"), "[Server]\nport = 25571\n" + config);
        new OmiAPI();
        Boot();
    }

    // Does the host's part of a server start: a server with Steve and Alex online, then the event
    static void Boot() {
        server = new MinecraftServer("Test motd", Map.of("minecraft", MinecraftServer.VERSION, OmiAPI.MODID, "1.0.0"));
        steve = Join("Steve", STEVE_UUID, "10.0.0.7");
        steve.m_150109_().setItem(0, new ItemStack(new Item("diamond"), 3));
        steve.m_150109_().setItem(5, new ItemStack(new Item("oak_log"), 16));
        alex = Join("Alex", ALEX_UUID, "10.0.0.8");
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
    }

    static ServerPlayer Join(String name, String uuid, String address) {
        ServerPlayer player = new ServerPlayer(server, new GameProfile(UUID.fromString(uuid), name), address);
        server.m_6846_().placeNewPlayer(player);
        return player;
    }

    static HttpRequest Request(String method, String path, String body, String credentials) {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:25571" + path))
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        if (credentials != null)
            request.header("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes()));
        return request.build();
    }

    static HttpResponse<String> Send(String method, String path, String body, String credentials) throws Exception {
        return CLIENT.send(Request(method, path, body, credentials), HttpResponse.BodyHandlers.ofString());
    }

    // Sends a POST while the server thread is busy, as in a long tick: no answer may come before the
    // server thread is free, since the route's work is done there
    static JSONObject CallOnTick(String path, String body) throws Exception {
        CountDownLatch tick = new CountDownLatch(1);
        server.execute(() -> {
            try { tick.await(); } catch (InterruptedException ignored) { }
        });
        CompletableFuture<HttpResponse<String>> pending = CLIENT.sendAsync(Request("POST", path, body, "root:toor"), HttpResponse.BodyHandlers.ofString());
        try {
            assertThrows(TimeoutException.class, () -> pending.get(500, TimeUnit.MILLISECONDS), "answered before the server thread ran the work");
        } finally {
            tick.countDown();
        }
        assertEquals(200, pending.get().statusCode(), pending.get().body());
        return new JSONObject(pending.get().body());
    }

    // Sends with the default credentials, checks the status and reads the JSON answer
    static JSONObject Call(int status, String method, String path, String body) throws Exception {
        HttpResponse<String> response = Send(method, path, body, "root:toor");
        assertEquals(status, response.statusCode(), response.body());
        return new JSONObject(response.body());
    }
}
