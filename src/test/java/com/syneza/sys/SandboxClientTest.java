/*
 * Runs SandboxClient over a loopback socket against a Peer that plays the server. Each message is
 * a tag line followed by a JSON line. The client runs on a pool thread through CompletableFuture
 * while the test thread drives the protocol, then joins the client with a timeout. The tests cover
 * a full match through main, a connect refused for version 0.9, and the server closing early.
 */
package com.syneza.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syneza.TestData;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.Test;

/**
 * The client as main starts it, against a peer that plays the server's side on loopback.
 */
public class SandboxClientTest {

    /** The server's side of one connection; every read is bounded. */
    private static class Peer implements Closeable {
        /**
         * Port 0 lets the OS pick a free port, and a backlog of 1 is enough for the one client.
         * The socket is bound when the Peer is built, so port() works before accept and the client
         * can be started first.
         */
        private final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        private Socket socket;
        private BufferedReader in;
        private Writer out;

        Peer() throws IOException {
        }

        int port() {
            return server.getLocalPort();
        }

        /** Sends the connect message unless protocolVersion is null. */
        void accept(String protocolVersion) throws IOException {
            // The accept and every later read time out after 10 s. A client that never connects or
            // goes silent then fails the test instead of hanging until the JUnit timeout.
            server.setSoTimeout(10000);
            socket = server.accept();
            socket.setSoTimeout(10000);
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            // A null version lets a test close the connection before the client receives any
            // greeting.
            if (protocolVersion != null) send("<connect>", "{\"__class__\":\"ConnectServer\",\"__value__\":{\"protocolVersion\":\"" + protocolVersion + "\"}}");
        }

        void send(String... lines) throws IOException {
            for (String line : lines) out.write(line + "\n");
            // OutputStreamWriter buffers its output, so the lines reach the client only after this
            // flush.
            out.flush();
        }

        String readLine() throws IOException {
            return in.readLine();
        }

        public void close() throws IOException {
            // socket is still null if accept never ran.
            if (socket != null) socket.close();
            server.close();
        }
    }

    @Test(timeout = 30000)
    public void mainPlaysAMatchUntilShutdown() throws Exception {
        try (Peer peer = new Peer()) {
            // main starts before accept; the client's connection waits in the backlog until accept
            // runs.
            CompletableFuture<Void> client = CompletableFuture.runAsync(() -> SandboxClient.main(new String[] {"127.0.0.1", String.valueOf(peer.port())}));
            peer.accept("1.2");
            assertEquals("<connect>", peer.readLine());
            JSONObject hello = (JSONObject) JSONValue.parse(peer.readLine());
            assertEquals("ConnectClient", hello.get("__class__"));
            assertEquals("JavaCmd", ((JSONObject) hello.get("__value__")).get("commanderName"));

            peer.send("<initialize>", TestData.LEVEL, TestData.GAME);
            assertEquals("<ready>", peer.readLine());

            // The tick and the shutdown are sent together, and the client's commands for that tick
            // still arrive before it disconnects.
            peer.send("<tick>", TestData.GAME, "<shutdown>", "{}");
            // the client disconnects after <shutdown>, which ends the lines
            List<String> lines = new ArrayList<String>();
            // readLine returns null at end of stream, so this loop ends only when the client
            // closes its side.
            for (String line = peer.readLine(); line != null; line = peer.readLine()) lines.add(line);
            client.get(10, TimeUnit.SECONDS);

            assertFalse(lines.isEmpty());
            // Lines come in pairs, a <command> tag and then its JSON. An odd count would make
            // lines.get(i + 1) throw.
            for (int i = 0; i < lines.size(); i += 2) {
                assertEquals("<command>", lines.get(i));
                JSONObject cmd = (JSONObject) JSONValue.parse(lines.get(i + 1));
                assertTrue(cmd.toJSONString(), Set.of("Move", "Attack", "Charge", "Defend").contains(cmd.get("__class__")));
                assertTrue(cmd.toJSONString(), Set.of("Red0", "Red3", "Red4").contains(((JSONObject) cmd.get("__value__")).get("bot")));
            }
        }
    }

    @Test(timeout = 30000)
    public void connectFailsOnAnotherProtocolVersion() throws Exception {
        try (Peer peer = new Peer()) {
            SandboxClient client = new SandboxClient("127.0.0.1", peer.port());
            CompletableFuture<Boolean> connected = CompletableFuture.supplyAsync(client::connect);
            peer.accept("0.9");
            // On a protocol version mismatch, connect returns false instead of throwing.
            assertFalse(connected.get(10, TimeUnit.SECONDS));
        }
    }

    @Test(timeout = 30000)
    public void clientStopsWhenTheServerClosesWithoutShutdown() throws Exception {
        // closed before the connect message: connect fails
        try (Peer peer = new Peer()) {
            SandboxClient client = new SandboxClient("127.0.0.1", peer.port());
            CompletableFuture<Boolean> connected = CompletableFuture.supplyAsync(client::connect);
            peer.accept(null);
            peer.close();
            assertFalse(connected.get(10, TimeUnit.SECONDS));
        }
        // closed during the match: main returns
        try (Peer peer = new Peer()) {
            CompletableFuture<Void> client = CompletableFuture.runAsync(() -> SandboxClient.main(new String[] {"127.0.0.1", String.valueOf(peer.port())}));
            peer.accept("1.2");
            assertEquals("<connect>", peer.readLine());
            // Discards the ConnectClient line, so the client is past connecting when the peer
            // closes.
            peer.readLine();
            peer.close();
            client.get(10, TimeUnit.SECONDS);
        }
    }
}
