package com.syneza.examples;

import com.syneza.cmd.SandboxCommander;
import com.syneza.cmd.cmds.AttackCmd;
import com.syneza.cmd.cmds.ChargeCmd;
import com.syneza.cmd.cmds.DefendCmd;
import com.syneza.cmd.cmds.MoveCmd;
import com.syneza.cmd.info.BotInfo;
import com.syneza.util.Area;
import com.syneza.util.FacingDirection;
import com.syneza.util.Vector2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BalancedCommander extends SandboxCommander {
	
	private String myTeam;
	private String enemyTeam;
	private Vector2 middle;
	private Vector2 left;
	private Vector2 right;
	private Vector2 front;
	private BotInfo attacker;
	private BotInfo defender;


	public BalancedCommander() {
		super();
		name = "JavaCmd";
		attacker = null;
		defender = null;
	}

	@Override
	public void initialize() {
		// get sides
		myTeam = gameInfo.getTeam();
		enemyTeam = gameInfo.getEnemyTeam();
		
		// determine vectors
		Vector2 ours = gameInfo.getMyFlagInfo().getPosition();
		Vector2 theirs = gameInfo.getEnemyFlagInfo().getPosition();

		// find the 'middle ground'
		middle = new Vector2((ours.x + theirs.x) / 2, (ours.y + theirs.y) / 2);

		// vector from their flag to ours
		Vector2 d = ours.sub(theirs);

		// perpendicular to the flag axis, one side
		left = new Vector2(-d.y, d.x).normalize();
		// perpendicular to the flag axis, other side
		right = new Vector2(d.y, -d.x).normalize();
		// forward toward our base
		front = d.normalize();
		
		verbose = true;
	}

	@Override
	public void tick() {
		// reset dead bots
		if (attacker!=null && attacker.getHealth()<=0) attacker = null;
		if (defender!=null && defender.getHealth()<=0) defender = null;
				
		List<BotInfo> botsAvail = gameInfo.botsAvailable();
		for(BotInfo bot : botsAvail) {
			
			// The first available bot without the flag becomes the defender. After that, only that
			// same bot enters this branch until it dies. A defender that picks up the flag falls
			// through to the attacker branch.
			if ((defender==null || defender.equals(bot)) && !bot.hasFlag()) {

				// get defensive position
				defender = bot;
				Vector2 targetPosition = levelInfo.getFlagScoreLocations().get(myTeam);
				Vector2 targetMin = targetPosition.sub(new Vector2(2,2));
				Vector2 targetMax = targetPosition.add(new Vector2(2,2));
				Vector2 goal = levelInfo.findRandomFreePositionInBox(new Area(targetMin, targetMax));
				// The random search can return null, and then the defender gets no command this tick.
				if (goal == null) continue;
				
				// move there or defend
				if (goal.sub(defender.getPosition()).length()>8) {
					issue(new ChargeCmd(defender.getName(), goal, "running to defend"));
				} else {
					List<FacingDirection> dirs = new ArrayList<FacingDirection>();
					dirs.add(new FacingDirection(left.sub(defender.getPosition()),1.0f));
					dirs.add(new FacingDirection(middle.sub(defender.getPosition()),1.0f));
					issue(new DefendCmd(defender.getName(), dirs, "turning to defend"));
				}
			
			} else if ((attacker==null || attacker.equals(bot)) || bot.hasFlag()) {

				attacker = bot;
				
				// go home!
				if (attacker.hasFlag()) {
					Vector2 target = levelInfo.getFlagScoreLocations().get(myTeam);
					issue(new MoveCmd(attacker.getName(), target, "running home"));
					continue;
				}

				// get a flanking position
				Vector2 target = gameInfo.getEnemyFlagInfo().getPosition();
				Vector2 flank = getFlankingPosition(attacker, target);

				// are we closer on our own?
				if (target.sub(flank).length() > attacker.getPosition().sub(target).length()) {
					issue(new AttackCmd(attacker.getName(), target, null, "attack from flank"));
				} else {
					// otherwise go to the flanking position
					flank = levelInfo.findNearestFreePosition(flank);
					issue(new MoveCmd(attacker.getName(), flank, "running to flank"));
				}
			
			} else {
				
				// goto random location
				Vector2 target = levelInfo.findRandomFreePositionInBox(levelInfo.getLevelArea());
				// The random search can return null, and then the bot gets no command this tick.
				if (target != null) {
					issue(new AttackCmd(bot.getName(), target, null, "random patrol"));
				}				
			}
		}
	}

	/**
	 * Candidates lie 16 units to either side of the target, snapped to the nearest free position.
	 * Unresolved ones are dropped, and the first in Vector2's natural order wins. With no
	 * candidates, the target itself is used.
	 */
	private Vector2 getFlankingPosition(BotInfo bot, Vector2 target) {

		// just go for the side
		List<Vector2> options = new ArrayList<Vector2>();
		Vector2 l = levelInfo.findNearestFreePosition(left.scale(16).add(target));
		if (l!=null) options.add(l);
		Vector2 r = levelInfo.findNearestFreePosition(right.scale(16).add(target));
		if (r!=null) options.add(r);
		if (options.size()>0) {
			Collections.sort(options);
			return options.get(0);
		} else {
			return target;
		}
	}

	@Override
	public void shutdown() {
		System.out.println("<shutdown> message received from server");
	}
}
