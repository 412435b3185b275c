package com.velvonix.BombBlast.screens;

import com.zalrovex.lib.HualeActivity;
import com.zalrovex.lib.sprite.AnimationCallback;

final class PauseCallback implements AnimationCallback {
	/**
	 * Callback registered while the game view is shown.
	 * @param outer the owning form controller.
	 */
	PauseCallback(FormController outer) {
		owner = outer;
	}
	final FormController owner;
	/**
	 * Moves the activity to state 9 and reports the event handled.
	 */
	@Override
	public final boolean onAnimationEnd() {
		HualeActivity.setState((byte) 9);
		return true;
	}
}
