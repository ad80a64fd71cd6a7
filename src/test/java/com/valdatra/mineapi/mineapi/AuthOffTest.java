/*
 * Boots the API with auth off and the kick route switched off, then checks that requests need no
 * credentials and that the switched-off route answers 404.
 */
package com.valdatra.mineapi.mineapi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AuthOffTest extends ApiTest {
    @BeforeAll
    static void StartApi() throws Exception {
        Start("[Server.Auth]\nauth_enabled = false\n[Server.Routes]\nroute_kick = false\n");
    }

    @Test
    void NoCredentialsNeededWithAuthOff() throws Exception {
        assertEquals(200, Send("GET", "/status", null, null).statusCode());
    }

    @Test
    void SwitchedOffRouteIsNotMounted() throws Exception {
        assertEquals(404, Send("POST", "/kick", "{\"target_uuid\":\"" + STEVE_UUID + "\"}", null).statusCode());
        // Steve and Alex are both still online, so no kick ran behind the 404.
        assertEquals(2, server.m_7416_());
    }
}
