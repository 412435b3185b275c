package com.velvonix.BombBlast.enemy;

import com.zalrovex.lib.sprite.AnimationListener;

final class BossCallback implements AnimationListener {
	final BossEnemy enemy;

	BossCallback(BossEnemy enemy) {
		this.enemy = enemy;
	}

	@Override
	public final boolean onAnimationEvent() {
		enemy.setActive(false);
		return true;
	}
}
