/*
 * Turns one JSON string into a combat event's type code, instigator, subject and time, all read
 * from its "__value__" object. The constructor calls setValues and throws IllegalArgumentException
 * when it returns false. setValues returns false on any exception, and fields set before the
 * failing step keep their new values.
 */
package com.syneza.cmd.info;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class MatchCombatEvent extends GameInfoObject {
	
	// Match combat event types
	public static final int TYPE_NONE =0;
	public static final int TYPE_BOT_KILLED =1;
	public static final int TYPE_FLAG_PICKED_UP =2;
	public static final int TYPE_FLAG_DROPPED =3;
	public static final int TYPE_FLAG_CAPTURED =4;
	public static final int TYPE_FLAG_RESTORED =5;
	public static final int TYPE_RESPAWN =6;

	private int type;
	private String instigator;
	private String subject;
	private float time;

	public MatchCombatEvent(String jsonMatchCombatEvent) {
		super("MatchCombatEvent");
		if (!setValues(jsonMatchCombatEvent))
			throw new IllegalArgumentException("Failed to parse MatchCombatEvent Json data string");
	}

	@Override
	public boolean setValues(String jsonData) {
		try {
			if (!this.checkJsonClass(jsonData))
				return false;
			
			JSONObject obj = (JSONObject) JSONValue.parse(jsonData);
			JSONObject val = (JSONObject)obj.get("__value__");
			Object instigatorValue = val.get("instigator");
			// Instigator is optional and stays null when absent.
			instigator = (instigatorValue != null) ? instigatorValue.toString() : null;
			// Any JSON number is accepted and truncated by intValue, so 1.0 becomes 1,
			// TYPE_BOT_KILLED.
			type = ((Number) val.get("type")).intValue();
			// Subject has no null check, so a missing subject throws inside the try and makes
			// setValues return false.
			subject = val.get("subject").toString();
			time = ((Number) val.get("time")).floatValue();
		} catch (Exception ex) {
			return false;
		}
		
		return true;
	}

	/**
	 * See MatchCombatEvent.TYPE_xxx for defined types
	 */
	public int getType() {
		return type;
	}
	
	public String getInstigator() {
		return instigator;
	}

	public String getSubject() {
		return subject;
	}
	
	public float getTime() {
		return time;
	}
}
