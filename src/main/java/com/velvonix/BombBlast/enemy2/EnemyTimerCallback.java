package com.velvonix.BombBlast.enemy2;

import com.zalrovex.lib.sprite.AnimationCallback;

/**
 * Deactivates the enemy once its dying timer fires.
 */
final class EnemyTimerCallback implements AnimationCallback {

	final Enemy enemy;

	/**
	 * Created by Enemy.startDying with the enemy to deactivate.
	 */
	EnemyTimerCallback(Enemy f) {
		this.enemy = f;
	}

	@Override
	public final boolean onAnimationEnd() {

		enemy.setActive(false);

		return true;
	}

}
