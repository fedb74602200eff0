/*
 * Holds one bot's state as reported in a JSON message of class "BotInfo", read by setValues from
 * the "__value__" object. The constructor fails with IllegalArgumentException when parsing fails,
 * while a later setValues call on an existing object just returns false. GameInfo builds one of
 * these for each bot listed as a team member.
 */
package com.syneza.cmd.info;

import com.syneza.util.Vector2;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class BotInfo extends GameInfoObject {

    /**
     * Codes compared against getState; GameInfo.botsAvailable treats STATE_IDLE as free for new
     * orders.
     */
    public static final int STATE_UNKNOWN      = 0;
    public static final int STATE_IDLE         = 1;
    public static final int STATE_DEFENDING    = 2;
    public static final int STATE_MOVING       = 3;
    public static final int STATE_ATTACKING    = 4;
    public static final int STATE_CHARGING     = 5;
    public static final int STATE_SHOOTING     = 6;

    private String name;
    private String team;
    private Vector2 position;
    private Vector2 facingDirection;
    private String flag;
    private String currentAction;
    private int state;
    private int health;
    private float seenlast;
    private List<String> visibleEnemies;
    private List<String> seenBy;


    public BotInfo(String json) {
        super("BotInfo");
        if (!setValues(json)) throw new IllegalArgumentException("Failed to parse BotInfo Json data string");
    }


    @SuppressWarnings("unchecked")
    public boolean setValues(String json) {
        try {
            if (!checkJsonClass(json)) return false;
            JSONObject map = (JSONObject) JSONValue.parse(json);
            JSONObject val = (JSONObject) map.get("__value__");
            name = val.get("name").toString();
            team = val.get("team").toString();
            position = convToVector2((JSONArray) val.get("position"));
            facingDirection = convToVector2((JSONArray) val.get("facingDirection"));
            Object o = val.get("flag");
            flag = o != null ? o.toString() : null;
            o = val.get("currentAction");
            currentAction = o != null ? o.toString() : null;
            Number n = (Number) val.get("state");
            state = n != null ? n.intValue() : -1;
            n = (Number) val.get("health");
            health = n != null ? n.intValue() : -1;
            n = (Number) val.get("seenlast");
            seenlast = n != null ? n.floatValue() : -1f;
            visibleEnemies = new ArrayList<String>();
            visibleEnemies = (List<String>) ((JSONArray) val.get("visibleEnemies")).clone();
            seenBy = new ArrayList<String>();
            seenBy = (List<String>) ((JSONArray) val.get("seenBy")).clone();
            return true;
        } catch (Exception ex) {
            // something went wrong while parsing or converting the Json data
            return false;
        }
    }

    public String getName() {
        return name;
    }

    public String getTeam() {
        return team;
    }

    /**
     * Builds a new Vector2 object from the stored position on each call.
     */
    public Vector2 getPosition() {
        return new Vector2(position);
    }

    public Vector2 getFacingDirection() {
        return new Vector2(facingDirection);
    }

    
    public String getFlag() {
        return flag;
    }


    /**
     * A bot counts as carrying a flag whenever "flag" was present and non-null in the last message
     * read.
     */
    public boolean hasFlag() {
        if (flag != null) return true;
        return false;
    }

    public String getCurrentAction() {
        return currentAction;
    }

    public int getState() {
        return state;
    }

    public int getHealth() {
        return health;
    }

    public float getSeenlast() {
        return seenlast;
    }

    /**
     * Returns the stored list itself, which setValues replaces with a fresh shallow copy of the
     * JSON array on each update.
     */
    public List<String> getVisibleEnemies() {
        return visibleEnemies;
    }

    public List<String> getSeenBy() {
        return seenBy;
    }

    /**
     * Two bots are equal here when their names match; all other fields are ignored.
     */
    public boolean equals(BotInfo other) {
        return name.equals(other.getName());
    }


}
