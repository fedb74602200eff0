package com.syneza.examples;

import com.syneza.cmd.SandboxCommander;
import com.syneza.cmd.cmds.AttackCmd;
import com.syneza.cmd.cmds.ChargeCmd;
import com.syneza.cmd.info.BotInfo;
import com.syneza.util.Vector2;

import java.util.List;

public class SimpleCommander extends SandboxCommander {
	
	private String myTeam;
	private String enemyTeam;


	public SimpleCommander() {
		super();
		name = "JavaCmd";
	}

	@Override
	public void initialize() {
		// get sides
		verbose = true;
		myTeam = gameInfo.getTeam();
		enemyTeam = gameInfo.getEnemyTeam();
	}

	@Override
	public void tick() {
		// get list of available bots
		List<BotInfo> botsAvail = gameInfo.botsAvailable();
		
		// issue a command for each available bot
		for(BotInfo bot : botsAvail){
			Vector2 loc;
			
			// if we have the flag, charge to our score location
			if(bot.getFlag() != null){
				loc = levelInfo.getFlagScoreLocations().get(myTeam);
				issue(new ChargeCmd(bot.getName(), loc, "Capturing flag"));
			}
			// otherwise attack the enemy flag
			else {
				loc = levelInfo.getFlagSpawnLocations().get(enemyTeam);
				issue(new AttackCmd(bot.getName(), loc, null, "Getting enemy flag"));
			}
		}
	}

	@Override
	public void shutdown() {
		System.out.println("<shutdown> message received from server");
	}
}
