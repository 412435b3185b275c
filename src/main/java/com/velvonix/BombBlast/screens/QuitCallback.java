package com.velvonix.BombBlast.screens;

import com.zalrovex.lib.HualeActivity;
import com.zalrovex.lib.LibBridge;
import com.zalrovex.lib.sprite.AnimationCallback;

final class QuitCallback implements AnimationCallback {
	/**
	 * Callback registered while the stage form is shown.
	 * @param outer the owning form controller.
	 */
	QuitCallback(FormController outer) {
		owner = outer;
	}
	final FormController owner;
	
	/**
	 * Undoes onState 9: resets LibBridge and returns the activity to state 6, as onState 5 sets.
	 */
	@Override
	public final boolean onAnimationEnd() {
		LibBridge.reset() ;
		HualeActivity.setState((byte) 6);
		return true;
	}
}
