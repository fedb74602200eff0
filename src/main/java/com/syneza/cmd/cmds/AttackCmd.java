/*
 * Builds the JSON payload for an "Attack" order: the base "bot" field from BotCommand, the target
 * points under "target" and the point to face under "lookAt", each as an [x, y] array.
 */
package com.syneza.cmd.cmds;

import com.syneza.util.Vector2;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;

public class AttackCmd extends BotCommand {

    private Vector2 lookAt;     // the target position the bot should look at
    private List<Vector2> targets;


    public AttackCmd(String bot, Vector2 target, Vector2 lookAt, String description) {
        super("Attack", bot, description);
        this.lookAt = lookAt;
        this.targets = new ArrayList<Vector2>();
        targets.add(target);
    }

    /**
     * Stores the caller's list itself, so changes made to it before getJsonData runs show up in
     * the payload.
     */
    public AttackCmd(String bot, List<Vector2> targets, Vector2 lookAt, String description) {
        super("Attack", bot, description);
        this.targets = targets;
        this.lookAt = lookAt;
    }

    @SuppressWarnings("unchecked")
    public JSONObject getJsonData() {
        JSONObject val = getJsonBaseData();
        convTargetsToJson(val, targets);
        // A null lookAt is still written, as "lookAt": null, because convVector2ToJsonArray
        // returns null for it.
        val.put("lookAt", convVector2ToJsonArray(lookAt));
        return val;

    }


}
