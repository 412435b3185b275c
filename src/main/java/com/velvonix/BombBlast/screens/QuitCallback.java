package com.velvonix.BombBlast.screens;

import com.zalrovex.lib.HualeActivity;
import com.zalrovex.lib.LibBridge;
import com.zalrovex.lib.ui.FormCallback;

final class QuitCallback implements FormCallback {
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
	public final boolean handle() {
		LibBridge.reset() ;
		HualeActivity.setState((byte) 6);
		return true;
	}
}
