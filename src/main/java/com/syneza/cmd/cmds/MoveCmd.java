/*
 * Builds the payload of a "Move" order: the bot name plus its waypoints under "target", as [x, y]
 * arrays. The single-point constructor wraps its target in a list, and the list constructor keeps
 * the caller's list.
 */
package com.syneza.cmd.cmds;

import com.syneza.util.Vector2;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;

public class MoveCmd extends BotCommand {

    private List<Vector2> targets;

    public MoveCmd(String bot, Vector2 target, String description) {
        super("Move", bot, description);
        targets = new ArrayList<Vector2>();
        targets.add(target);
    }

    public MoveCmd(String bot, List<Vector2> targets, String description) {
        super("Move", bot, description);
        this.targets = targets;
    }

    @SuppressWarnings("unchecked")
    public JSONObject getJsonData() {
        JSONObject val = getJsonBaseData();
        convTargetsToJson(val, targets);
        return val;
    }

}
