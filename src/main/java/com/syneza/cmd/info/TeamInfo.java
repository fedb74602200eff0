/*
 * Parses a team's name, flag name and member names from the "__value__" object of a JSON string.
 * Otherwise it works like the other info objects: the constructor throws IllegalArgumentException
 * when setValues returns false, and setValues returns false on any exception.
 */
package com.syneza.cmd.info;

import com.syneza.util.Vector2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class TeamInfo extends GameInfoObject {
	
	private String name;
	private String flag;
	private List<String> members;
	
	public TeamInfo(String jsonTeamInfo) {
		super("TeamInfo");
		if (!setValues(jsonTeamInfo))
			throw new IllegalArgumentException("Failed to parse TeamInfo Json data string");
	}

	@Override
	public boolean setValues(String jsonData) {
		try {
			if (!this.checkJsonClass(jsonData))
				return false;
			
			JSONObject obj = (JSONObject) JSONValue.parse(jsonData);
			JSONObject val = (JSONObject)obj.get("__value__");
			
			name = val.get("name").toString();
			flag = val.get("flag").toString();
			// A fresh list on each call keeps a repeated setValues from adding members on top of
			// the old ones.
			members = new ArrayList<String>();
			
			JSONArray memberNames = (JSONArray) val.get("members");
			if (memberNames != null) {
				@SuppressWarnings("unchecked")
				Iterator<String> iter = memberNames.iterator();
				while (iter.hasNext()) {
					// The assignment casts each element to String, so a non-string member throws
					// ClassCastException and setValues returns false.
					String member = iter.next();
					this.members.add(member);
				}
			}
		} catch (Exception ex) {
			return false;
		}
		
		return true;
	}
	
	public String getName() {
		return name;
	}
	
	public String getFlag() {
		return flag;
	}
	
	public List<String> getMembers() {
		return members;
	}

	/**
	 * These deprecated location accessors return null whatever data was parsed.
	 */
	@Deprecated
	public Vector2 getFlagSpawnLocation() {
		return null;
	}
	
	@Deprecated
	public Vector2 getFlagScoreLocation() {
		return null;
	}
	
	@Deprecated
	public Vector2 getBotSpawnArea() {
		return null;
	}
}
