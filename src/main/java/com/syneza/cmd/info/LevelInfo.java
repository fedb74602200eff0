/*
 * Holds the static map and rule data from a "LevelInfo" JSON message: size, a width-by-height grid
 * of block heights, per-team flag and spawn locations, and movement and combat values.
 * findRandomFreePositionInBox samples points in that grid that keep characterRadius clear of
 * blocked cells. findNearestFreePosition repeats that sampling over growing boxes around a target.
 */
package com.syneza.cmd.info;

import com.syneza.util.Area;
import com.syneza.util.Vector2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class LevelInfo extends GameInfoObject {

    /**
     * Shared by all instances, so position sampling for every level draws from one generator.
     */
    private static final Random rand = new Random();

    private int width;
    private int height;
    /**
     * Indexed [x][y]: the outer array has width entries and each inner one has height entries. A
     * value above zero marks a blocked cell.
     */
    private int[][] blockHeights;
    private List<String> teamNames;
    private Map<String, Vector2> flagSpawnLocations;
    private Map<String, Vector2> flagScoreLocations;
    private Map<String, Area> botSpawnAreas;
    private float fovAngle;
    // the radius of the bots in the level. Used to keep free positions away from neighbouring blocks.
    private float characterRadius;
    private float walkingSpeed;
    private float runningSpeed;
    private float firingDistance;
    private float gameLength;
    private float initializationTime;


    public LevelInfo(String json) {
        super("LevelInfo");
        if (!setValues(json)) throw new IllegalArgumentException("Failed to parse LevelInfo Json data string");
    }


    @SuppressWarnings("unchecked")
    public boolean setValues(String json) {
        try {
            if (!checkJsonClass(json)) return false;
            JSONObject map = (JSONObject) JSONValue.parse(json);
            JSONObject val = (JSONObject) map.get("__value__");
            width = ((Number) val.get("width")).intValue();
            height = ((Number) val.get("height")).intValue();
            blockHeights = new int[width][height];
            convToBlockHeights((JSONArray) val.get("blockHeights"));
            teamNames = (List<String>) ((JSONArray) val.get("teamNames")).clone();

            JSONObject sl = (JSONObject) val.get("flagSpawnLocations");
            flagSpawnLocations = new HashMap<String, Vector2>();
            for (String team : teamNames) {
                flagSpawnLocations.put(team, convToVector2((JSONArray) sl.get(team)));
            }

            sl = (JSONObject) val.get("flagScoreLocations");
            flagScoreLocations = new HashMap<String, Vector2>();
            for (String team : teamNames) {
                flagScoreLocations.put(team, convToVector2((JSONArray) sl.get(team)));
            }

            sl = (JSONObject) val.get("botSpawnAreas");
            botSpawnAreas = new HashMap<String, Area>();
            Vector2 min;
            Vector2 max;
            JSONArray loc;
            for (String team : teamNames) {
                // Each spawn area arrives as a pair of points, [[minX, minY], [maxX, maxY]].
                loc = (JSONArray) sl.get(team);
                min = convToVector2((JSONArray) loc.get(0));
                max = convToVector2((JSONArray) loc.get(1));
                botSpawnAreas.put(team, new Area(min, max));
            }

            // The JSON key is spelled "FOVangle".
            fovAngle = ((Number) val.get("FOVangle")).floatValue();
            characterRadius = ((Number) val.get("characterRadius")).floatValue();
            walkingSpeed = ((Number) val.get("walkingSpeed")).floatValue();
            runningSpeed = ((Number) val.get("runningSpeed")).floatValue();
            firingDistance = ((Number) val.get("firingDistance")).floatValue();
            gameLength = ((Number) val.get("gameLength")).floatValue();
            initializationTime = ((Number) val.get("initializationTime")).floatValue();

            return true;
        } catch (Exception ex) {
            // something went wrong while parsing or converting the Json data
            return false;
        }
    }

    /**
     * Copies the nested JSON arrays row by row into fresh rows of length height. Rows or entries
     * missing from the JSON stay 0 (free); extra rows or entries overrun the arrays and throw,
     * which setValues turns into false.
     */
    private void convToBlockHeights(JSONArray bh) {
        int[] newArr;
        JSONArray next;
        Iterator<JSONArray> it1 = bh.iterator();
        Iterator<Number> it2;
        int i = 0;
        int j;
        while (it1.hasNext()) {
            newArr = new int[height];
            next = it1.next();
            it2 = next.iterator();
            j = 0;
            while (it2.hasNext()) {
                newArr[j] = it2.next().intValue();
                j++;
            }
            blockHeights[i] = newArr;
            i++;
        }
    }

    /**
     * Limits x to [min, max]; for example, clamp(-3, 0, 39) gives 0 and clamp(50, 0, 39) gives 39.
     */
    private float clamp(float x, float min, float max) {
        return Math.max(min, Math.min(x, max));
    }

    /***
     * Findet eine Zufällige Position innerhalb eines Areals auf dem es keine
     * Hindernisse gibt.
     */
    public Vector2 findRandomFreePositionInBox(Area area) {
        // first clip area so it's inside the level area
        float minX = clamp(area.getMin().x, 0, width-1);
        float minY = clamp(area.getMin().y, 0, height-1);
        float maxX = clamp(area.getMax().x, 0, width-1);
        float maxY = clamp(area.getMax().y, 0, height-1);

        // After clamping, a box lying wholly off the map, or having zero width or height, has no
        // range and returns null at once.
        float rangeX = maxX - minX;
        float rangeY = maxY - minY;
        if (rangeX == 0 || rangeY == 0) return null;
        // Tries up to 100 random points and returns null if none passes. Each point lies below the
        // clamped maximum, so its cell index stays inside the grid.
        for (int i = 0; i < 100; i++) {
            float x = rand.nextFloat() * rangeX + minX;
            float y = rand.nextFloat() * rangeY + minY;
            int ix = (int) x;
            int iy = (int) y;

            if (blockHeights[ix][iy] > 0) continue;

            // Rejects points closer than characterRadius to a blocked edge neighbour. For example,
            // with radius 0.5, x = 3.2 lies 0.2 from the left edge of cell 3, so a block in cell
            // [2][iy] rules it out. The bounds checks skip neighbours outside the map.
            if (x - ix < this.characterRadius && ix > 0 && blockHeights[ix - 1][iy] > 0) continue;
            if (ix + 1 - x < this.characterRadius && ix < this.width - 1 && blockHeights[ix + 1][iy] > 0) continue;
            if (y - iy < this.characterRadius && iy > 0 && blockHeights[ix][iy - 1] > 0) continue;
            if (iy + 1 - y < this.characterRadius && iy < this.height - 1 && blockHeights[ix][iy + 1] > 0) continue;

            // The diagonal checks apply only when the point is near both edges, such as x = 3.2
            // and y = 7.1 with radius 0.5, where a block at [2][6] rejects it.
            if (x - ix < this.characterRadius && y - iy < this.characterRadius
                    && ix > 0 && iy > 0 && blockHeights[ix - 1][iy - 1] > 0)
                continue;
            if (ix + 1 - x < this.characterRadius && y - iy < this.characterRadius
                    && ix < this.width - 1 && iy > 0 && blockHeights[ix + 1][iy - 1] > 0)
                continue;
            if (x - ix < this.characterRadius && iy + 1 - y < this.characterRadius
                    && ix > 0 && iy < this.height - 1 && blockHeights[ix - 1][iy + 1] > 0)
                continue;
            if (ix + 1 - x < this.characterRadius && iy + 1 - y < this.characterRadius
                    && ix < this.width - 1 && iy < this.height - 1 && blockHeights[ix + 1][iy + 1] > 0)
                continue;
            
            return new Vector2(x, y);
        } 
        return null;
    }

    /**
     * Searches boxes of half-width r = 0 to 9 around target and returns the first free point
     * found, or null. With r = 0 the box is a single point and yields null, so the first real try
     * is the 2 by 2 box at r = 1. A found point may lie anywhere in its box, not necessarily
     * closest to target.
     */
    public Vector2 findNearestFreePosition(Vector2 target) {
        Vector2 min;
        Vector2 max;
        Vector2 pos;
        for (int r = 0; r < 10; r++) {

            min = new Vector2(target.x - r, target.y - r);
            max = new Vector2(target.x + r, target.y + r);
            pos = findRandomFreePositionInBox(new Area(min, max));
            if (pos != null) return pos;

        }
        return null;
    }

    public Area getLevelArea() {
        return new Area(new Vector2(), new Vector2(width, height));
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Returns the grid array itself, not a copy.
     */
    public int[][] getBlockHeights() {
        return blockHeights;
    }

    public List<String> getTeamNames() {
        return teamNames;
    }

    public Map<String, Vector2> getFlagSpawnLocations() {
        return flagSpawnLocations;
    }

    public Map<String, Vector2> getFlagScoreLocations() {
        return flagScoreLocations;
    }

    public Map<String, Area> getBotSpawnAreas() {
        return botSpawnAreas;
    }

    public float getFovAngle() {
        return fovAngle;
    }

    public float getCharacterRadius() {
        return characterRadius;
    }

    public float getWalkingSpeed() {
        return walkingSpeed;
    }

    public float getRunningSpeed() {
        return runningSpeed;
    }

    public float getFiringDistance() {
        return firingDistance;
    }

    public float getGameLength() {
        return gameLength;
    }

    public float getInitializationTime() {
        return initializationTime;
    }


}
