/*
 * Drives the example commanders as the client does: level update, game update, initialize, then
 * for each tick a game update, tick, and a read of the command queue. Each queued command is
 * parsed, keyed by its bot, and the queue is cleared. The tests check the command class and target
 * that the flag carrier and the idle Red bots receive.
 */
package com.syneza.examples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syneza.TestData;
import com.syneza.cmd.SandboxCommander;
import com.syneza.cmd.info.BotInfo;
import com.syneza.cmd.info.GameInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.Test;

/**
 * One tick of each example, driven as SandboxClient drives a commander. In the test data Red0
 * carries Blue's flag, Red3 and Red4 are idle, and Blue0 is an idle enemy.
 */
public class ExampleCommandersTest {

    /** Runs <initialize> and a first <tick> with the test data. */
    private static Map<String, JSONObject> firstTick(SandboxCommander commander) {
        assertTrue(commander.updLevelInfo(TestData.LEVEL));
        assertTrue(commander.updGameInfo(TestData.GAME));
        commander.initialize();
        return tick(commander, TestData.GAME);
    }

    /** The commands of one tick, by bot. */
    private static Map<String, JSONObject> tick(SandboxCommander commander, String game) {
        assertTrue(commander.updGameInfo(game));
        commander.tick();
        Map<String, JSONObject> commands = new HashMap<String, JSONObject>();
        for (String cmd : commander.getCmdQueue()) {
            JSONObject json = (JSONObject) JSONValue.parse(cmd);
            // Commands are keyed by the bot inside __value__. A second command for the same bot
            // would replace the first, and the size check below catches that.
            commands.put((String) ((JSONObject) json.get("__value__")).get("bot"), json);
        }
        assertEquals(commander.getCmdQueue().size(), commands.size());
        // Clearing here keeps this tick's commands out of the next tick's read.
        commander.clearCmdQueue();
        // Exactly the three available bots get orders: Red0, which has the flag, and the idle Red3
        // and Red4.
        assertEquals(Set.of("Red0", "Red3", "Red4"), commands.keySet());
        return commands;
    }

    private static JSONObject value(JSONObject cmd, String cmdClass) {
        assertEquals(cmd.toJSONString(), cmdClass, cmd.get("__class__"));
        return (JSONObject) cmd.get("__value__");
    }

    private static double[] target(JSONObject value) {
        // Only the first waypoint of the target list is read.
        JSONArray target = (JSONArray) ((JSONArray) value.get("target")).get(0);
        return new double[] {((Number) target.get(0)).doubleValue(), ((Number) target.get(1)).doubleValue()};
    }

    @Test
    public void simpleCommanderCapturesAndAttacks() {
        Map<String, JSONObject> commands = firstTick(new SimpleCommander());
        JSONObject charge = value(commands.get("Red0"), "Charge");
        // Red's score location in the level is (4,10), so the carrier charges home.
        assertEquals("[4.0, 10.0]", Arrays.toString(target(charge)));
        assertFalse(((String) charge.get("description")).isEmpty());
        for (String bot : new String[] {"Red3", "Red4"}) {
            JSONObject attack = value(commands.get(bot), "Attack");
            assertEquals("[35.0, 10.0]", Arrays.toString(target(attack)));
            assertNull(attack.get("lookAt"));
        }
    }

    @Test
    public void balancedCommanderDefendsFlanksAndRunsHome() {
        // Roles are named by list position in a separate GameInfo. The test relies on
        // BalancedCommander seeing the same order, with the flag carrier third.
        List<BotInfo> available = new GameInfo(TestData.GAME).botsAvailable();
        String defender = available.get(0).getName();
        String attacker = available.get(1).getName();
        assertTrue(available.get(2).hasFlag());

        BalancedCommander commander = new BalancedCommander();
        Map<String, JSONObject> commands = firstTick(commander);

        // the defender is far from its post by the own score location (4,10)
        double[] post = target(value(commands.get(defender), "Charge"));
        // Within 2 on each axis: the post is a free position near (4,10), not necessarily the
        // point itself.
        assertTrue(Math.abs(post[0] - 4) <= 2 && Math.abs(post[1] - 10) <= 2);

        // flags at (5,10) and (35,10): a flank point lies beside the enemy flag, across the axis
        double[] flank = target(value(commands.get(attacker), "Move"));
        // Close in x (within 10 of 35) but more than 6 away from the y = 10 line through both
        // flags.
        assertTrue(flank[0] + "," + flank[1], Math.abs(flank[0] - 35) < 10 && Math.abs(flank[1] - 10) > 6);

        // Here the carrier gets a Move straight to the score location, where SimpleCommander sends
        // a Charge.
        assertEquals("[4.0, 10.0]", Arrays.toString(target(value(commands.get(available.get(2).getName()), "Move"))));

        // once near its post, the defender turns to defend; (15,15) is where it stands in the test data
        String defenderAtPost = TestData.GAME.replace("[15.0,15.0]", "[4.0,10.0]");
        JSONObject defend = value(tick(commander, defenderAtPost).get(defender), "Defend");
        assertEquals(2, ((JSONArray) defend.get("facingDirections")).size());
    }

    @Test
    public void balancedDefenderWaitsWhenItsPostHasNoFreePosition() {
        String defender = new GameInfo(TestData.GAME).botsAvailable().get(0).getName();
        // a score location off the level leaves no box to search
        BalancedCommander commander = new BalancedCommander();
        assertTrue(commander.updLevelInfo(TestData.LEVEL.replace("\"Red\":[4.0,10.0]", "\"Red\":[-10.0,10.0]")));
        assertTrue(commander.updGameInfo(TestData.GAME));
        commander.initialize();
        commander.tick();
        // Only the other two bots are ordered. The defender gets no command this tick, rather than
        // a command with a null target.
        assertEquals(2, commander.getCmdQueue().size());
        for (String cmd : commander.getCmdQueue()) assertFalse(cmd, cmd.contains("\"" + defender + "\""));
    }
}
