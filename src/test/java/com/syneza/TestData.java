/*
 * Reads the shared test level and game state from classpath resources once, when the class is
 * initialized. Each is trimmed to a single JSON line, the form the commanders parse.
 */
package com.syneza;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * The small level (40 x 20, Red's flag at (5,10), Blue's at (35,10), a wall in columns 19 and 20)
 * and game state (own team Red) that the tests share, one JSON line each.
 */
public final class TestData {

    public static final String LEVEL = read("/level.json");
    public static final String GAME = read("/game.json");

    private static String read(String name) {
        // A missing resource yields a null stream, so readAllBytes throws NullPointerException
        // rather than UncheckedIOException.
        try (InputStream in = TestData.class.getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}
