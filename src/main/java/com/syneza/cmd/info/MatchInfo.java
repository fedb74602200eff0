/*
 * Parses match state into the remaining time, the time to the next respawn and a list of combat
 * events. Each nested event object is turned back into a JSON string and handed to the
 * MatchCombatEvent constructor. That constructor throws IllegalArgumentException when an event
 * fails to parse. The catch below turns that into false, so one bad event fails the whole
 * MatchInfo.
 */
package com.syneza.cmd.info;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class MatchInfo extends GameInfoObject {
	
	private float timeRemaining;
	private float timeToNextRespawn;
	private List<MatchCombatEvent> combatEvents;
	
	public MatchInfo(String jsonMatchInfo) {
		super("MatchInfo");
		if (!setValues(jsonMatchInfo))
			throw new IllegalArgumentException("Failed to parse MatchInfo Json data string");
	}

	@Override
	public boolean setValues(String jsonData) {
		try {
			if (!this.checkJsonClass(jsonData))
				return false;
			
			JSONObject obj = (JSONObject) JSONValue.parse(jsonData);
			JSONObject val = (JSONObject)obj.get("__value__");

			// A missing timer key gives a null cast to Number, which throws here and makes
			// setValues return false.
			timeRemaining = ((Number) val.get("timeRemaining")).floatValue();
			timeToNextRespawn = ((Number) val.get("timeToNextRespawn")).floatValue();
			
			// array of MatchCombatEvent
			combatEvents = new ArrayList<MatchCombatEvent>();
			JSONArray events = (JSONArray) val.get("combatEvents");
			// A missing "combatEvents" key leaves an empty list rather than null.
			if (events != null) {
				@SuppressWarnings("unchecked")
				Iterator<JSONObject> iter = events.iterator();
				while (iter.hasNext()) {
					JSONObject jsonEvent = iter.next();
					combatEvents.add(new MatchCombatEvent(jsonEvent.toJSONString()));
				}
			}

		} catch (Exception ex) {
			return false;
		}
		
		return true;
	}

	public float getTimeRemaining() {
		return timeRemaining;
	}
	
	public float getTimeToNextRespawn() {
		return timeToNextRespawn;
	}

	public List<MatchCombatEvent> getCombatEvents() {
		// Returns the field's own list, so changes made by callers alter this object's events.
		return combatEvents;
	}
}
