package com.syneza.cmd.info;

import com.syneza.util.Vector2;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Base for the info classes. Each message is {"__class__": name, "__value__": fields}, and the
 * class name is checked before fields are read.
 */
public abstract class GameInfoObject {

    protected final String infoObjectClass;

    public GameInfoObject(String objClass) {
        this.infoObjectClass = objClass;
    }

    /**
     * Reads the fields from a JSON message of this object's class.
     *
     * @return true, if the data could be taken over
     */
    public abstract boolean setValues(String json);

    @SuppressWarnings("unchecked")
    protected boolean checkJsonClass(String json) {
        JSONObject map = (JSONObject) JSONValue.parse(json);
        String cl = (String) map.get("__class__");
        // A missing "__class__" throws NullPointerException here. The callers' try blocks turn
        // that into false.
        if (cl.equals(infoObjectClass)) return true;
        return false;
    } 

    protected Vector2 convToVector2(JSONArray array) {
        try {
            // Only the first two elements are used. A null or short array, or non-numbers, yield
            // null instead of an exception.
            return new Vector2(((Number) array.get(0)).floatValue(), ((Number) array.get(1)).floatValue());
        } catch (Exception ex) {
            // something went wrong while parsing or converting the Json data
            return null;
        }
    }

}
