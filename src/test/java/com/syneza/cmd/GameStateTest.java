/*
 * Feeds the shared level and game JSON into a no-op commander through updLevelInfo and then
 * updGameInfo, and checks the parsed fields. It also tests which bots count as available, how
 * malformed messages are treated, and the random and nearest free-position searches of LevelInfo.
 */
package com.syneza.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syneza.TestData;
import com.syneza.cmd.info.BotInfo;
import com.syneza.cmd.info.LevelInfo;
import com.syneza.cmd.info.MatchCombatEvent;
import com.syneza.util.Area;
import com.syneza.util.Vector2;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

/**
 * LevelInfo and GameInfo as a commander gets them through updLevelInfo and updGameInfo, and the
 * free-position search on the level.
 */
public class GameStateTest {

    private final SandboxCommander commander = new SandboxCommander() {
        public void tick() {
        }
    };

    private void update() {
        assertTrue(commander.updLevelInfo(TestData.LEVEL));
        assertTrue(commander.updGameInfo(TestData.GAME));
    }

    private static void assertVector(float x, float y, Vector2 v) {
        assertEquals(x, v.x, 1e-6);
        assertEquals(y, v.y, 1e-6);
    }

    @Test
    public void levelAndGameAreParsed() {
        update();
        LevelInfo level = commander.levelInfo;
        assertVector(1, 1, level.getBotSpawnAreas().get("Red").getMin());
        assertVector(39, 19, level.getBotSpawnAreas().get("Blue").getMax());
        assertVector(4, 10, level.getFlagScoreLocations().get("Red"));
        assertVector(35, 10, level.getFlagSpawnLocations().get("Blue"));
        // blockHeights is indexed [x][y], so this is column 19, row 5, inside the wall.
        assertEquals(2, level.getBlockHeights()[19][5]);

        assertEquals("RedFlag", commander.gameInfo.getMyFlagInfo().getName());
        assertVector(5, 10, commander.gameInfo.getMyFlagInfo().getPosition());
        assertEquals("Red0", commander.gameInfo.getEnemyFlagInfo().getCarrier());
        assertEquals(1, commander.gameInfo.getMatchInfo().getCombatEvents().size());
        MatchCombatEvent event = commander.gameInfo.getMatchInfo().getCombatEvents().get(0);
        assertEquals(MatchCombatEvent.TYPE_FLAG_PICKED_UP, event.getType());
        assertEquals("Red0", event.getInstigator());
        assertEquals("BlueFlag", event.getSubject());
        assertEquals(41.5f, event.getTime(), 1e-6);
    }

    @Test
    public void botsAvailableAreTheOwnIdleLivingBots() {
        update();
        Set<String> names = new TreeSet<String>();
        for (BotInfo bot : commander.gameInfo.botsAvailable()) names.add(bot.getName());
        // Red1 is moving, Red2 and Blue1 are dead, Blue0 is an idle enemy
        assertEquals(Set.of("Red0", "Red3", "Red4"), names);
    }

    @Test
    public void malformedDataIsRefused() {
        update();
        // With a game state already loaded, a GameInfo whose enemyTeam key is renamed is refused
        // with false, not an exception. A message of another class is refused in the same way.
        assertFalse(commander.updGameInfo(TestData.GAME.replace("\"enemyTeam\"", "\"otherTeam\"")));
        assertFalse(commander.updGameInfo("{\"__class__\":\"LevelInfo\",\"__value__\":{}}"));
        try {
            // A fresh commander has no earlier GameInfo, and there malformed text throws
            // IllegalArgumentException instead of returning false.
            new SandboxCommander() {
                public void tick() {
                }
            }.updGameInfo("{not json");
            throw new AssertionError("a malformed first GameInfo was taken");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void randomFreePositionsKeepClearOfBlocks() {
        update();
        LevelInfo level = commander.levelInfo;
        float r = level.getCharacterRadius();
        int[][] blocks = level.getBlockHeights();
        // Each call picks a random point, so many samples are checked. A null result is allowed
        // and skipped.
        for (int i = 0; i < 500; i++) {
            Vector2 p = level.findRandomFreePositionInBox(new Area(16, 2, 24, 18));
            if (p == null) continue;
            // within r of a blocked cell on both axes means inside it or too close to its edge
            for (int x = 0; x < level.getWidth(); x++) {
                for (int y = 0; y < level.getHeight(); y++) {
                    if (blocks[x][y] == 0) continue;
                    // dx is p's distance from the cell's x range [x, x+1], and it is 0 when p.x
                    // lies inside that range. Example: p.x = 18.7 against column 19 gives max(0.3,
                    // -1.3) = 0.3. With dy = 0, that point fails whenever r > 0.3.
                    float dx = Math.max(0, Math.max(x - p.x, p.x - (x + 1)));
                    float dy = Math.max(0, Math.max(y - p.y, p.y - (y + 1)));
                    assertFalse(p.x + "," + p.y + " is too close to block " + x + "," + y, dx < r && dy < r);
                }
            }
        }
        // off the left edge, the area clips to the line x = 0
        assertNull(level.findRandomFreePositionInBox(new Area(-5, 2, -1, 8)));
    }

    @Test
    public void nearestFreePositionOfABlockedTarget() {
        update();
        // The point is taken from the wall columns 19 and 20, so the search has to move away from
        // it.
        Vector2 target = new Vector2(20.5f, 10.5f);
        Vector2 p = commander.levelInfo.findNearestFreePosition(target);
        assertNotNull(p);
        // Truncating p's coordinates gives the cell that contains it, and that cell must have
        // height 0.
        assertEquals(0, commander.levelInfo.getBlockHeights()[(int) p.x][(int) p.y]);
        // 10 * sqrt(2), about 14.1, is the diagonal of a 10 by 10 square, so the result must lie
        // closer than that to the target.
        assertTrue(p.sub(target).length() < 10 * Math.sqrt(2));
    }
}
