/*
 * Filter listener that hands every scene object back unchanged and keeps the GameScreen it was
 * built with.
 */
package com.velvonix.BombBlast.overlay;

import com.zalrovex.lib.scene.ObjectFilterListener;
import com.zalrovex.lib.scene.SceneObject;

final class PassThroughListener implements ObjectFilterListener {    

	final GameScreen screen;
	
	PassThroughListener(GameScreen value) {
		screen = value;
	}
	
	@Override
	public final SceneObject filter(SceneObject p) {
		return p;
	}

}
