/*
 * Builds the payload of a "Charge" order: the bot name plus the target points under "target". A
 * single target is wrapped in a one-element list, so both constructors serialise the same way.
 */
package com.syneza.cmd.cmds;

import com.syneza.util.Vector2;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;

public class ChargeCmd extends BotCommand {

    private List<Vector2> targets;

    public ChargeCmd(String bot, Vector2 target, String description) {
        super("Charge", bot, description);
        targets = new ArrayList<Vector2>();
        targets.add(target);
    }

    public ChargeCmd(String bot, List<Vector2> targets, String description) {
        super("Charge", bot, description);
        this.targets = targets;
    }

    @SuppressWarnings("unchecked")
    public JSONObject getJsonData() {
        JSONObject val = getJsonBaseData();
        convTargetsToJson(val, targets);
        return val;
    }

}
