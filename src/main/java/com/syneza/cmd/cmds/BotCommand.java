/*
 * Base of all bot orders: subclasses pass a command class name and the bot's name, then build
 * getJsonData from getJsonBaseData plus their own fields, using the helpers here to turn Vector2
 * points into [x, y] JSON arrays. SandboxCommander.issue reads getCmdClass for the "__class__"
 * wrapper and adds the description itself.
 */
package com.syneza.cmd.cmds;

import com.syneza.util.Vector2;

import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public abstract class BotCommand {

    protected final String cmdClass;
    protected final String bot;
    protected final String description;

    public BotCommand(String cmdClass, String bot, String description) {
        this.cmdClass = cmdClass;
        this.bot = bot;
        this.description = description;
    }

    public abstract JSONObject getJsonData();

    @SuppressWarnings("unchecked")
    protected JSONObject getJsonBaseData() {
        JSONObject val = new JSONObject();
        val.put("bot", bot);
        return val;
    }

    protected String convVector2ToJson(Vector2 vec) {
        JSONArray arr = convVector2ToJsonArray(vec);
        return arr == null ? null : arr.toJSONString();
    }

    @SuppressWarnings("unchecked")
    protected JSONArray convVector2ToJsonArray(Vector2 vec) {
        if (vec == null) return null;
        JSONArray arr = new JSONArray();
        arr.add(vec.x);
        arr.add(vec.y);
        return arr;
    }

    @SuppressWarnings("unchecked")
    protected void convTargetsToJson(JSONObject val, List<Vector2> targets) {
        if (targets == null || targets.isEmpty()) return;
        JSONArray arr = new JSONArray();
        for (Vector2 vec : targets) {
            arr.add(convVector2ToJsonArray(vec));
        }
        val.put("target", arr);
    }

    public String getCmdClass() {
        return cmdClass;
    }

    public String getBot() {
        return bot;
    }

    public String getDescription() {
        return description;
    }

}
