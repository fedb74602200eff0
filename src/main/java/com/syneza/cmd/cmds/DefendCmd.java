/*
 * Builds the payload of a "Defend" order: the bot name and an optional list of directions to face,
 * each serialised by FacingDirection.toJsonArray.
 */
package com.syneza.cmd.cmds;

import com.syneza.util.FacingDirection;
import com.syneza.util.Vector2;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class DefendCmd extends BotCommand {

    private List<FacingDirection> facingDirections; // optional list of facing directions


    /**
     * Leaves the direction list null, which getJsonData sends as "facingDirections": null.
     */
    public DefendCmd(String bot, String description) {
        super("Defend", bot, description);
        facingDirections = null;
    }

    public DefendCmd(String bot, Vector2 facingDirection, String description) {
        super("Defend", bot, description);
        facingDirections = new ArrayList<FacingDirection>();
        facingDirections.add(new FacingDirection(facingDirection, 0));
    }

    public DefendCmd(String bot, List<FacingDirection> facingDirections, String description) {
        super("Defend", bot, description);
        this.facingDirections = facingDirections;
    }

    @SuppressWarnings("unchecked")
    public JSONObject getJsonData() {
        JSONObject val = getJsonBaseData();
        // Unlike the target list of the other commands, this key is always written; with no
        // directions it carries an explicit JSON null.
        if (facingDirections == null || facingDirections.isEmpty()) val.put("facingDirections", null);
        else {
            JSONArray arr = new JSONArray();
            for (FacingDirection fd : facingDirections) {
                arr.add(fd.toJsonArray());
            }
            val.put("facingDirections", arr);
        }
        return val;
    }



}
