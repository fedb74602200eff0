/*
 * Holds one flag's state from a JSON message of class "FlagInfo": its name, owning team, position,
 * carrier and respawn timer. The constructor throws IllegalArgumentException when setValues fails,
 * and GameInfo creates one of these for each team's flag.
 */
package com.syneza.cmd.info;

import com.syneza.util.Vector2;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class FlagInfo extends GameInfoObject {

    private String name;
    private String team;
    private Vector2 position;
    private String carrier;
    private float respawnTimer;


    public FlagInfo(String json) {
        super("FlagInfo");
        if (!setValues(json)) throw new IllegalArgumentException("Failed to parse FlagInfo Json data string");
    }


    /**
     * "carrier" may be absent or null and is then stored as null. "name", "team" and
     * "respawnTimer" are required: if one is missing, an exception is thrown inside the try and
     * the method returns false.
     */
    public boolean setValues(String json) {
        try {
            if (!checkJsonClass(json)) return false;
            JSONObject map = (JSONObject) JSONValue.parse(json);
            JSONObject val = (JSONObject) map.get("__value__");
            name = val.get("name").toString();
            team = val.get("team").toString();
            position = convToVector2((JSONArray) val.get("position"));
            Object o = val.get("carrier");
            carrier = o != null ? o.toString() : null;
            respawnTimer = ((Number) val.get("respawnTimer")).floatValue();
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

    public Vector2 getPosition() {
        return new Vector2(position);
    }

    public String getCarrier() {
        return carrier;
    }

    public float getRespawnTimer() {
        return respawnTimer;
    }


}
