package com.syneza.cmd;

import com.syneza.cmd.cmds.BotCommand;
import com.syneza.cmd.info.GameInfo;
import com.syneza.cmd.info.LevelInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;

/**
 * Base class for a commander. It keeps the latest level and match data and queues bot commands as
 * JSON strings until they are dispatched.
 */
public abstract class SandboxCommander {

    private static final String DEF_NAME = "JavaBots";

    // name of the script
    protected String name = DEF_NAME;
    // wenn true dann wird zu jedem disspatchenden Befehl eine textuelle Beschreibung mitgesendet
    protected boolean verbose = false;
    // Daten der aktuellen Map
    protected LevelInfo levelInfo = null;
    // Daten der aktuellen Match
    protected GameInfo gameInfo = null;
    // Warteschlange für Bot Befehle
    private List<String> cmdQueue = new ArrayList<String>();

    /**
     * Aktualisiert die LevelInfo mit den übertragenen Daten. Existiert noch
     * kein LevelInfo Objekt, wird es neu angelegt.
     * 
     * @param json die übertragenen LevelInfo Daten als Json formatierter String
     * @return true, wenn die Daten übernommen werden konnten
     */
    public boolean updLevelInfo(String json) {
        // The first call builds the object, and its constructor throws IllegalArgumentException on
        // bad data. Later calls update it in place and report a failure as false.
        if (levelInfo == null) {
            levelInfo = new LevelInfo(json);
            return true;
        } else return levelInfo.setValues(json);
    }

    /**
     * Aktualisiert die GameInfo mit den übertragenen Daten. Existiert noch
     * kein GameInfo Objekt, wird es neu angelegt.
     * 
     * @param json die übertragenen GameInfo Daten als Json formatierter String
     * @return true, wenn die Daten übernommen werden konnten
     */
    public boolean updGameInfo(String json) {
        // Same pattern as updLevelInfo: the first call throws on bad data, and later calls return
        // false instead.
        if (gameInfo == null) {
            gameInfo = new GameInfo(json);
            return true;
        } else return gameInfo.setValues(json);
    }

    /**
     * Kann von den Bots überschrieben werden um Initialisierungen vorzunehmen.
     */
    public void initialize() {
    }

    /**
     * Kann von den Bots überschrieben werden um Aufräumarbeiten vorzunehmen.
     */
    public void shutdown() {
    }

    /**
     * Muss von den Bots implementiert werden um den Logik-Durchlauf
     * umzusetzen
     */
    public abstract void tick();

    /**
     * Fügt einen Befehl zur Warteschlange, damit diese im Anschluss an den
     * Client übertragen wird.
     * 
     * @param cmd ein {@link BotCommand BotCommand} objekt
     */
    public void issue(BotCommand cmd) {
        JSONObject val = cmd.getJsonData();
        // The "description" key is always sent. It is an empty string when verbose is off.
        if (verbose) val.put("description", cmd.getDescription());
        else val.put("description", "");
        // Wire format: {"__class__": command class, "__value__": command fields}. For example:
        // {"__class__":"Move","__value__":{"bot":...,"target":[[x,y]],"description":""}}.
        JSONObject cl = new JSONObject();
        cl.put("__class__", cmd.getCmdClass());
        cl.put("__value__", val);
        cmdQueue.add(cl.toJSONString());
    }

    public List<String> getCmdQueue() {
        // Returns the live queue, not a copy. Later issue() calls and clearCmdQueue() change what
        // the caller holds.
        return cmdQueue;
    }

    public void clearCmdQueue() {
        cmdQueue.clear();
    }

    /**
     * Liefert den Namen des Commanders.
     * 
     * @return String mit dem Namen des Commanders
     */
    public String getName() {
        return name;
    }

    /**
     * Kann von den Bots verwendet werden um beim Dispatch der Befehle zum
     * Client die verbose-Message mit zuschicken zu lassen
     * 
     * @param verbose boolischer Wert
     */
    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    /**
     * Liefert den aktuellen Stand des verbose-message Flags um herauszufinden,
     * ob die Beschreibungen der Botbefehle mitverschickt werden.
     * 
     * @return boolischer Wert
     */
    public boolean isVerbose() {
        return verbose;
    }
}
