/*
 * Models short-lived boss effects whose constructor type fixes their reward, animation and how
 * they end. Types 5 and 6 end on a scheduled timer. Types 2 and 8 end when their animation reaches
 * event 2. Types 3 and 4 slide sideways until blocked. Player contact takes the reward value off
 * the player: type 5 checks each update, and types 3 and 4 check on each movement step.
 */
package com.velvonix.BombBlast.enemy;

import com.badlogic.gdx.graphics.g2d.s;
import com.velvonix.BombBlast.enemy2.Enemy;
import com.velvonix.BombBlast.overlay.StageTables;
import com.zalrovex.lib.scene.ObjectData;

public final class BossEnemy extends Enemy {
	private short type;
	private int reward;
	private short timerId;

	public BossEnemy(ObjectData objectdata, float f, float f1, short type) {
		super(objectdata, f, f1);
		// Types not listed below, such as 2 and 8, keep a reward of zero.
		this.reward = 0;
		this.type = type;
		switch (type) {
			case 1:
				reward = 50;
			break;

			case 5:
			case 6:
				reward = 33;
				// The timer ID is kept so that onTimer ignores other timers' events; type 5 waits
				// 500 and type 6 waits 1000 of the scheduler's delay units.
				if (type == 5)
					timerId = com.zalrovex.lib.util.TimerManager.schedule(this, 500, (byte) 1, 0, null);
				else
					timerId = com.zalrovex.lib.util.TimerManager.schedule(this, 1000, (byte) 1, 0, null);
			break;
			case 3:
			case 4:
				reward = 33;
			break;
		}

		// Frame indexes do not follow type order: type 5 plays frame 3 and type 6 plays frame 5. A
		// type not listed here, such as 7, gets no drawable.
		switch (type) {
			case 1:
				playAnimation((short) 0);
			break;
			case 5:
				playAnimation((short) 3);

			break;
			case 3:
				playAnimation((short) 1);

			break;
			case 4:
				playAnimation((short) 2);

			break;
			case 6:
				playAnimation((short) 5);
			break;
			case 2:
				playAnimation((short) 4);

				bindListener();
			break;
			case 8:
				playAnimation((short) 7);
				bindListener();
			break;
		}


		// Every type but 8 is centred on the tile that holds the given point; type 8 keeps the point,
		// shifted half a height.
		if (this.type != 8)
			snapToTile();
		else
			y += (float) (height >> 1);
	}

	/**
	 * Uses the same index both to load the bossjineng sprite and as the current frame.
	 */
	private void playAnimation(short frame) {
		setDrawable(com.zalrovex.lib.scene.AnimSprite.load("bossjineng", frame));
		setFrame(frame);
	}

	// deactivates the boss once the animation reaches event 2
	private void bindListener() {
		((com.zalrovex.lib.scene.AnimSprite) drawable).setPlayMode((byte) 2, new short[] {1});
		addCallback(2, new BossCallback(this));
	}

	@Override
	public final void draw(s spritebatch, float f, float f1) {
		// Type 8 negates both coordinates, subtracts its offsets and shifts by the StageTables map
		// sizes; other types draw at the given point.
		if (type == 8)
			super.draw(spritebatch, -f - getOffsetX() + StageTables.mapHeight, -f1 - getOffsetY() - StageTables.mapWidth);
		else
			super.draw(spritebatch, f, f1);
	}

	@Override
	public final void onTimer(short event, Object obj, int i) {
		// Only the timer scheduled in the constructor ends the boss; types without one keep
		// timerId at 0.
		if (timerId == event)
			setActive(false);
	}

	public final short getType() {
		return type;
	}

	public final void update() {
		if (isActive()) {
			switch (type) {
				case 5:
					// The damage repeats on every update for as long as the two overlap.
					if (Player.instance.collidesWith(this)) {
						Player.instance.takeDamage(reward);
					}
				break;
				case 3:
					if (canMoveLeft()) {
						// Moves at most 5 units per update, one at a time, and rechecks before
						// each step. If the first check fails, the boss is deactivated.
						for (short x = 0; x < 5 && canMoveLeft(); x++)
							this.x--;
					} else {
						setActive(false);
					}
				break;
				case 4:
					if (canMoveRight()) {
						for (short x = 0; x < 5 && canMoveRight(); x++)
							this.x++;
					} else {
						setActive(false);
					}
				break;
				default:
					break;
			}
		}
	}

	public final int getReward() {
		return reward;
	}

	@Override
	public final boolean canMoveLeft() {
		// Player contact counts as blocked: it damages the player by reward and returns false,
		// which stops the move loop in update.
		if (Player.instance.isActive() && Player.instance.collidesWith(this)) {
			Player.instance.takeDamage(reward);
			return false;
		} else {
			return super.canMoveLeft();
		}
	}

	@Override
	public final boolean canMoveRight() {
		// Same rule as canMoveLeft, applied to rightward moves.
		if (Player.instance.isActive() && Player.instance.collidesWith(this)) {
			Player.instance.takeDamage(reward);
			return false;
		} else
			return super.canMoveRight();
	}
}
