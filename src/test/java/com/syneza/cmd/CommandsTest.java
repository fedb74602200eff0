/*
 * Checks the wire form of each bot command. Each command is issued on a commander whose tick does
 * nothing, and the one queued string is compared with the expected JSON. Both sides are parsed
 * before comparing, so key order and float formatting do not matter.
 */
package com.syneza.cmd;

import static org.junit.Assert.assertEquals;

import com.syneza.cmd.cmds.AttackCmd;
import com.syneza.cmd.cmds.BotCommand;
import com.syneza.cmd.cmds.ChargeCmd;
import com.syneza.cmd.cmds.DefendCmd;
import com.syneza.cmd.cmds.MoveCmd;
import com.syneza.util.FacingDirection;
import com.syneza.util.Vector2;

import java.util.Arrays;

import org.json.simple.JSONValue;
import org.junit.Test;

/**
 * The JSON that SandboxCommander.issue() queues for each bot command.
 */
public class CommandsTest {

    /**
     * The instance is reused for every assertion within a test, so assertQueued clears the queue
     * before each issue.
     */
    private final SandboxCommander commander = new SandboxCommander() {
        public void tick() {
        }
    };

    /** expected is the command's JSON, written with ' for ". */
    private void assertQueued(String expected, BotCommand cmd) {
        commander.clearCmdQueue();
        commander.issue(cmd);
        assertEquals(1, commander.getCmdQueue().size());
        assertEquals(JSONValue.parse(expected.replace('\'', '"')), JSONValue.parse(commander.getCmdQueue().get(0)));
    }

    @Test
    public void commandsOnTheWire() {
        // A single target vector is still sent as a one-element list. The description is blank
        // because verbose is off.
        assertQueued("{'__class__':'Move','__value__':{'bot':'Red0','target':[[1.5,2.0]],'description':''}}",
                new MoveCmd("Red0", new Vector2(1.5f, 2), "go"));
        assertQueued("{'__class__':'Attack','__value__':{'bot':'Red1','target':[[1.0,2.0],[3.0,4.0]],'lookAt':[20.0,10.0],'description':''}}",
                new AttackCmd("Red1", Arrays.asList(new Vector2(1, 2), new Vector2(3, 4)), new Vector2(20, 10), "attack"));
        // A null lookAt is written as an explicit JSON null, not left out.
        assertQueued("{'__class__':'Attack','__value__':{'bot':'Red1','target':[[1.0,2.0]],'lookAt':null,'description':''}}",
                new AttackCmd("Red1", new Vector2(1, 2), null, "attack"));
        assertQueued("{'__class__':'Charge','__value__':{'bot':'Red2','target':[[5.0,6.0]],'description':''}}",
                new ChargeCmd("Red2", new Vector2(5, 6), "charge"));
        assertQueued("{'__class__':'Defend','__value__':{'bot':'Red3','facingDirections':null,'description':''}}",
                new DefendCmd("Red3", "hold"));
        // Each facing direction is sent as a pair: the direction vector, then its number.
        assertQueued("{'__class__':'Defend','__value__':{'bot':'Red3','facingDirections':[[[1.0,0.0],2.0],[[0.0,-1.0],0.5]],'description':''}}",
                new DefendCmd("Red3", Arrays.asList(new FacingDirection(new Vector2(1, 0), 2), new FacingDirection(new Vector2(0, -1), 0.5f)), "hold"));
    }

    @Test
    public void descriptionIsSentOnlyWhenVerbose() {
        // Verbose is switched on before issuing, so the description text goes into the JSON.
        commander.setVerbose(true);
        assertQueued("{'__class__':'Move','__value__':{'bot':'Red0','target':[[1.0,2.0]],'description':'go north'}}",
                new MoveCmd("Red0", new Vector2(1, 2), "go north"));
    }
}
