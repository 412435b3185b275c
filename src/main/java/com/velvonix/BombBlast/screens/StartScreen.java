/*
 * A form that, once entered, loads the form named main through FormManager with no arguments.
 */
package com.velvonix.BombBlast.screens;

import com.zalrovex.lib.form.Form;
import com.zalrovex.lib.form.FormManager;
import com.zalrovex.lib.scene.ObjectData;

/**
 * The engine's first screen: it opens the main menu.
 */
public final class StartScreen extends Form {
	public StartScreen(ObjectData data) {
		super(data);
	}

	@Override
	protected void onEnter() {
		FormManager.load(null, "main", true, new Object[0]);
	}
}
