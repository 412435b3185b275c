/*
 * Android activity that starts the game: onCreate builds a GameInitializer and an application
 * configuration and passes them, with GameConfig and StartScreen, to initGame of HualeActivity.
 * The request callbacks and onResult are empty. onResume pauses all timers again whenever a form
 * named "pause" is on FormStack.
 */
package com.velvonix.BombBlast;

import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.velvonix.BombBlast.screens.StartScreen;
import com.zalrovex.lib.HualeActivity;
import com.zalrovex.lib.form.FormStack;
import com.zalrovex.lib.util.TimerManager;

public class BoomManActivity extends HualeActivity {
	@Override
    public void onCreate(Bundle savedInstanceState) {	
        GameInitializer initializer = new GameInitializer();
        boolean[] flags = new boolean[0];
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.a = flags.length > 0 && flags[0];
        initGame(GameConfig.class, StartScreen.class, initializer, config);
	}

	@Override
	public void onTimesOut(int what, Object[] params) {
	}

	@Override
	public void onSuccess(int what, Object[] params) {
	}

	@Override
	public void onFailure(int what, Object[] params) {
	}

	@Override
	public void onCancel(int what, Object[] params) {
	}

	@Override
	public void onResult(int homeType) {
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// A result of -1 means no pause form is stacked, and the timers are left as they are.
		if (FormStack.indexOf("pause") != -1)
			TimerManager.pauseAll();
	}
}
