/*
 * Animation callback that deactivates the boss it holds when its animation ends, then returns
 * true.
 */
package com.velvonix.BombBlast.enemy;

import com.zalrovex.lib.sprite.AnimationCallback;

final class BossCallback implements AnimationCallback {
	final BossEnemy enemy;

	BossCallback(BossEnemy enemy) {
		this.enemy = enemy;
	}

	@Override
	public final boolean onAnimationEnd() {
		enemy.setActive(false);
		return true;
	}
}
