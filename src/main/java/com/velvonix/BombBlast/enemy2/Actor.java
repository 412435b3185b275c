/*
 * A grid walker whose hit points are the inherited state field. move turns it, and restarts the
 * walk animation only when the direction really changes. It then steps up to getSpeed() / 2 pixels
 * one at a time, stopping as soon as canMove fails. A conveyor push is queued by applyPush and
 * carried out by the next updateState. onDamaged calls startDying only on the hit that takes it
 * from alive to dead.
 */
package com.velvonix.BombBlast.enemy2;

import com.velvonix.BombBlast.enemy.Monster2;
import com.zalrovex.lib.scene.AnimSprite;
import com.zalrovex.lib.scene.ObjectData;
import com.zalrovex.lib.util.RandomUtil;

/**
 * An Enemy that walks the tile grid and takes damage. Its hit points are state. Angles are those of Bomb and
 * Explosion: 0 towards smaller y (moveDown), 90 larger x (moveRight), 180 larger y (moveUp), 270 smaller x
 * (moveLeft). Each move goes getSpeed() / 2 pixels, one pixel at a time while the way is free.
 */
public class Actor extends Enemy {
	public int speed;
	public int angle;
	/**
	 * -1 means that no push is pending.
	 */
	private int pendingDirection = -1;

	public Actor(ObjectData host, float x, float y, int hp, int speed) {
		super(host, x, y, hp);
		this.speed = speed;
	}

	public int getSpeed() {
		return speed;
	}

	protected void setHp(int hp) {
		state = hp;
	}

	public void takeDamage(int amount) {
		onDamaged(amount);
	}

	/** The hit that takes the hit points to 0 or below starts the dying animation. */
	public void onDamaged(int damage) {
		boolean alive = state > 0;
		setHp(state - damage);
		// The check uses the state from before the hit, so later hits on a dying actor do not
		// start dying again.
		if (alive && state <= 0)
			startDying();
	}

	public final boolean isAlive() {
		return state > 0;
	}

	protected void setDirection(int angle) {
		this.angle = angle;
	}

	/** Loops the walking action of a direction, angle / 90, whose frame gives the hit box. */
	public final void beginMoveAnimation(short direction) {
		setFrame(direction);
		((AnimSprite) drawable).setAction(direction);
		((AnimSprite) drawable).setPlayMode((byte) 1, new short[] { 1 });
	}

	public final boolean moveDown() {
		return move(0);
	}

	public final boolean moveRight() {
		return move(90);
	}

	public final boolean moveUp() {
		return move(180);
	}

	public final boolean moveLeft() {
		return move(270);
	}

	/** Keeps on in the current direction while it is free, else turns to a free one at random. */
	public final void pickDirection() {
		if (canMove(angle)) {
			move(angle);
			return;
		}
		// The search starts at a random one of the four directions and goes round in order. For
		// example, a draw of 2 tries 180, 270, 0 and then 90.
		int first = RandomUtil.random.nextInt(4);
		for (int i = 0; i < 4; i++) {
			int direction = (first + i) % 4 * 90;
			if (canMove(direction)) {
				move(direction);
				return;
			}
		}
	}

	/** A conveyor's push, carried out by the next updateState. */
	public final void applyPush(int angle) {
		pendingDirection = angle;
	}

	/** Carries out a pending conveyor push, up to Monster2.stageCode pixels. */
	public final void updateState() {
		if (pendingDirection >= 0)
			step(pendingDirection, Monster2.stageCode);
		// Cleared even when nothing was pending, so a push lasts for one update and must be
		// applied again for each frame.
		pendingDirection = -1;
	}

	/**
	 * Turns and moves; returns whether it moved. A blocked move pushes a pushable block in the way.
	 */
	protected final boolean move(int direction) {
		if (angle != direction) {
			setDirection(direction);
			beginMoveAnimation((short) (direction / 90));
		}
		// A blocked move only calls the face method paired with that direction, and returns false
		// without moving.
		if (!canMove(direction)) {
			if (direction == 0)
				faceUp();
			else if (direction == 90)
				faceRight();
			else if (direction == 180)
				faceDown();
			else
				faceLeft();
			return false;
		}
		step(direction, getSpeed() / 2);
		return true;
	}

	protected final boolean canMove(int direction) {
		switch (direction) {
		case 0:
			return canMoveDown();
		case 90:
			return canMoveRight();
		case 180:
			return canMoveUp();
		// Any angle other than 0, 90 and 180 is tested as left.
		default:
			return canMoveLeft();
		}
	}

	private void step(int direction, int pixels) {
		// canMove is asked before each pixel, so the actor stops flush against whatever blocks it.
		// For example, asking for 5 pixels with only 2 free moves 2.
		for (int i = 0; i < pixels && canMove(direction); i++) {
			if (direction == 0)
				y -= 1;
			else if (direction == 90)
				x += 1;
			else if (direction == 180)
				y += 1;
			else
				x -= 1;
		}
	}
}
