/*
 * A plain stand-in for the game's sandbox server, which is not part of this project. It runs no
 * game: it plays one match for one client from JSON files, prints every line the client sends and
 * does not judge the commands.
 *
 * Run with the JDK's single-file launcher:
 *   java stubs/SandboxServer.java PORT LEVEL.json GAME.json [GAME.json ...]
 * It listens on 127.0.0.1:PORT, sends <initialize> with LEVEL and the first GAME, then one <tick>
 * for each GAME in turn, and at last <shutdown>.
 */

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class SandboxServer {

    private static final String END = "\0end";

    private final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
    private PrintWriter out;

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.err.println("usage: java stubs/SandboxServer.java PORT LEVEL.json GAME.json [GAME.json ...]");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        String level = readOneLine(args[1]);
        List<String> games = new ArrayList<String>();
        for (int i = 2; i < args.length; i++) games.add(readOneLine(args[i]));

        try (ServerSocket server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
            System.out.println("stand-in server: waiting for a client on 127.0.0.1:" + port);
            try (Socket socket = server.accept()) {
                new SandboxServer().play(socket, level, games);
            }
        }
    }

    /** A file's JSON may span lines; the protocol wants it on one. */
    private static String readOneLine(String file) throws Exception {
        return Files.readString(Path.of(file)).replaceAll("\\s*[\\r\\n]\\s*", " ").trim();
    }

    private void play(Socket socket, String level, List<String> games) throws Exception {
        out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        Thread reader = new Thread(() -> {
            try {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    System.out.println("client: " + line);
                    received.add(line);
                }
            } catch (Exception ex) {
                System.out.println("stand-in server: " + ex);
            }
            received.add(END);
        });
        reader.setDaemon(true);
        reader.start();

        send("<connect>", "{\"__class__\":\"ConnectServer\",\"__value__\":{\"protocolVersion\":\"1.2\"}}");
        if (!awaitLine("<connect>") || received.take().equals(END)) return;

        send("<initialize>", level, games.get(0));
        if (!awaitLine("<ready>")) return;

        for (String game : games) {
            send("<tick>", game);
            // the client's commands are printed by the reader while this waits
            Thread.sleep(1000);
        }

        send("<shutdown>", "{}");
        // the client disconnects after <shutdown>
        reader.join(5000);
        System.out.println("stand-in server: match over");
    }

    private void send(String... lines) {
        for (String line : lines) out.println(line);
    }

    /** Waits for the line; false when the client is gone first. */
    private boolean awaitLine(String expected) throws InterruptedException {
        for (String line = received.take(); !line.equals(END); line = received.take()) {
            if (line.equals(expected)) return true;
        }
        System.out.println("stand-in server: the client left before sending " + expected);
        return false;
    }
}
