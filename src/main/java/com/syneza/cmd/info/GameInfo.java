/*
 * Rebuilds a snapshot of a running match from a "GameInfo" JSON message: the own and enemy team
 * names, the match data, and maps of team, bot and flag records keyed by name. Each nested object
 * is re-serialised with toJSONString and handed to the matching info class, which checks its own
 * "__class__" wrapper. botsAlive and botsAvailable then filter the bot map on demand.
 */
package com.syneza.cmd.info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class GameInfo extends GameInfoObject {

    private String team;
    private String enemyTeam;
    private MatchInfo match;
    private Map<String, TeamInfo> teams;
    private Map<String, BotInfo> bots;
    private Map<String, FlagInfo> flags;
    private List<BotInfo> botsAlive;
    private List<BotInfo> botsAvailable;


    public GameInfo(String json) {
        super("GameInfo");
        if (!setValues(json)) throw new IllegalArgumentException("Failed to parse GameInfo Json data string");
    }


    /**
     * Only the two teams named by "team" and "enemyTeam" are read, only bots listed as members of
     * those teams, and only the flag each team names. If any of these is missing from the message,
     * or a nested constructor throws, control ends in the catch and the method returns false.
     */
    public boolean setValues(String json) {
        try {
            if (!checkJsonClass(json)) return false;
            JSONObject map = (JSONObject) JSONValue.parse(json);
            JSONObject val = (JSONObject) map.get("__value__");
            team = val.get("team").toString();
            enemyTeam = val.get("enemyTeam").toString();
            match = new MatchInfo(((JSONObject) val.get("match")).toJSONString());

            // Fresh maps are built on every call, so bots or flags from an earlier message that no
            // longer appear are dropped.
            teams = new HashMap<String, TeamInfo>();
            JSONObject teamMap = (JSONObject) val.get("teams");
            teams.put(team, new TeamInfo(((JSONObject) teamMap.get(team)).toJSONString()));
            teams.put(enemyTeam, new TeamInfo(((JSONObject) teamMap.get(enemyTeam)).toJSONString()));

            bots = new HashMap<String, BotInfo>();
            JSONObject botMap = (JSONObject) val.get("bots");
            // add the bot infos of my team
            @SuppressWarnings("unchecked")
            List<String> botNames = teams.get(team).getMembers();
            for (String botName : botNames) {
                bots.put(botName, new BotInfo(((JSONObject) botMap.get(botName)).toJSONString()));
            }
            // now add enemy bot infos to map
            botNames = teams.get(enemyTeam).getMembers();
            for (String botName : botNames) {
                bots.put(botName, new BotInfo(((JSONObject) botMap.get(botName)).toJSONString()));
            }

            flags = new HashMap<String, FlagInfo>();
            JSONObject flagMap = (JSONObject) val.get("flags");
            // add the flag info of my team
            String teamFlagName = teams.get(team).getFlag();
            flags.put(teamFlagName, new FlagInfo(((JSONObject) flagMap.get(teamFlagName)).toJSONString()));
            // now add enemy flag info to map
            String enemyTeamFlagName = teams.get(enemyTeam).getFlag();
            flags.put(enemyTeamFlagName, new FlagInfo(((JSONObject) flagMap.get(enemyTeamFlagName)).toJSONString()));

            return true;
        } catch (Exception ex) {
            // something went wrong while parsing or converting the Json data
            return false;
        }
    }

    /**
     * Reuses one list across calls: each call clears and refills it, so a list obtained earlier
     * changes when this is called again. The result holds bots of both teams whose health is above
     * zero; a bot whose health was missing holds -1 and is left out.
     */
    public List<BotInfo> botsAlive() {
        if (botsAlive == null) {
            botsAlive = new ArrayList<BotInfo>();
        } else {
            botsAlive.clear();
        }
        for (Map.Entry<String, BotInfo> bot : bots.entrySet()) {
            if (bot.getValue().getHealth() > 0) botsAlive.add(bot.getValue());
        }
        return botsAlive;
    }

    /**
     * Uses the same list reuse as botsAlive. For example, an own-team bot with health 80 in
     * STATE_MOVING is skipped, while one with health 80 in STATE_IDLE is returned; enemy bots are
     * never included. Order follows HashMap iteration and is not fixed.
     */
    public List<BotInfo> botsAvailable() {
        if (botsAvailable == null) {
            botsAvailable = new ArrayList<BotInfo>();
        } else {
            botsAvailable.clear();
        }
        for (Map.Entry<String, BotInfo> bot : bots.entrySet()) {
            // Available means a bot of the own team that is alive and in STATE_IDLE.
            if (bot.getValue().getTeam().equals(team) && bot.getValue().getHealth() > 0 && bot.getValue().getState() == BotInfo.STATE_IDLE) botsAvailable.add(bot.getValue());
        }
        return botsAvailable;
    }

    public String getTeam() {
        return team;
    }

    public String getEnemyTeam() {
        return enemyTeam;
    }

    public MatchInfo getMatchInfo() {
        return match;
    }

    public Map<String, TeamInfo> getTeams() {
        return teams;
    }

    public TeamInfo getMyTeamInfo() {
        return teams.get(team);
    }

    public TeamInfo getEnemyTeamInfo() {
        return teams.get(enemyTeam);
    }

    public TeamInfo getTeamInfo(String name) {
        return teams.get(name);
    }

    public Map<String, BotInfo> getBots() {
        return bots;
    }

    public BotInfo getBotInfo(String name) {
        return bots.get(name);
    }

    public Map<String, FlagInfo> getFlags() {
        return flags;
    }

    public FlagInfo getFlagInfo(String name) {
        return flags.get(name);
    }

    /**
     * Looks the flag up by the name stored in the own team's TeamInfo, the same key setValues used
     * to fill the map.
     */
    public FlagInfo getMyFlagInfo() {
        return flags.get(getMyTeamInfo().getFlag());
    }

    public FlagInfo getEnemyFlagInfo() {
        return flags.get(getEnemyTeamInfo().getFlag());
    }

}
