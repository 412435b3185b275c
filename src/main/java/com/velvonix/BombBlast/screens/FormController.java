/*
 * Routes lifecycle states and button commands for the game's menus and in-game dialogs.
 * createScreen builds the screen object for a form id, onState reacts when a form enters a
 * numbered state, and onCommand handles a button id within the current state. The timed reward
 * keeps its state in GameStorage.bestRecords across calls: index 0 is the flag that shows the
 * reward widget, index 1 the reward level, and index 2 the amount taken from rewardAmounts.
 * checkDailyAward runs before refreshRewardWidgets so the widgets read fresh values. Pausing and
 * resuming always change GameScreen.running and GameClock together.
 */
package com.velvonix.BombBlast.screens;

import android.text.format.Time;

import com.velvonix.BombBlast.ControlView;
import com.velvonix.BombBlast.enemy.Player;
import com.velvonix.BombBlast.overlay.GameScreen;
import com.velvonix.BombBlast.overlay.StageManager;
import com.velvonix.BombBlast.overlay.StageTables;
import com.velvonix.BombBlast.overlay.SteeringController;
import com.velvonix.BombBlast.ui.GameStorage;
import com.velvonix.BombBlast.ui.HealthBar;
import com.velvonix.BombBlast.ui.LevelButton;
import com.velvonix.BombBlast.ui.LevelSelectScreen;
import com.velvonix.BombBlast.ui.PauseDialog;
import com.velvonix.BombBlast.ui.ResultScreen;
import com.velvonix.BombBlast.ui.TimingPanel;
import com.zalrovex.lib.HualeActivity;
import com.zalrovex.lib.LibBridge;
import com.zalrovex.lib.form.FormManager;
import com.zalrovex.lib.form.RewardPicker;
import com.zalrovex.lib.ui.FormHandler;
import com.zalrovex.lib.scene.ObjectData;
import com.zalrovex.lib.scene.AnimSprite;
import com.zalrovex.lib.scene.TextLabel;
import com.zalrovex.lib.util.AppConfig;
import com.zalrovex.lib.util.GameClock;
import com.zalrovex.lib.util.SaveData;
import com.zalrovex.lib.util.SoundPlayer;
import com.zalrovex.lib.util.Toaster;
import com.zalrovex.lib.util.UrlOpener;

import java.util.Calendar;

public class FormController extends FormHandler {
	// rewards for player
	int rewardAmounts[] = { 10, 20, 30, 40 };
	// minutes since the last reward that unlock each reward level
	int timeThresholds[] = new int[] { 0, 60, 120, 240 };

	/**
	 * Both branches send the same event to "gamebox". Only the "reward_level" widget depends on
	 * the flag in bestRecords[0]: it is hidden when the flag is 0, and otherwise shown and sent
	 * the current level from bestRecords[1].
	 */
	private static void refreshRewardWidgets(ObjectData data) {
		if (GameStorage.bestRecords[0] == 0) {
			data.find("gamebox").sendEvent((byte) 2, new Object[] { (short) 0 });
			data.find("reward_level").setVisible(false);
		} else {
			data.find("gamebox").sendEvent((byte) 2, new Object[] { (short) 0 });
			data.find("reward_level").setVisible(true);
			data.find("reward_level").sendEvent((byte) 3,
					new Object[] { (byte) 4, GameStorage.bestRecords[1] });
		}
	}

	/**
	 * Resets the clock before loading the level-select form so no elapsed time carries into the
	 * next stage.
	 */
	private static void showLevelForm() {
		GameClock.reset();
		FormManager.load("LevelForm", "ui_levelr2", true, new Object[0]);
	}

	/**
	 * Uses the day of the year from android.text.format.Time, stored in GameStorage.lastLevel, to
	 * detect a new day. A new day restarts the timer and sets level 0 (10). On the same day, the
	 * whole minutes since startTime pick the level: 150 minutes falls in 120..239, giving level 2
	 * and amount 30. Under 60 minutes no branch runs and the records stay as they are. Both paths
	 * save afterwards.
	 */
	private void checkDailyAward() {
		Time today = new Time();
		today.setToNow();
		int day = today.yearDay;

		if (day != GameStorage.lastLevel) {
			GameStorage.saveStartTime(Calendar.getInstance()
					.getTimeInMillis());
			GameStorage.saveLastLevel(day);
			GameStorage.bestRecords[0] = 1;
			GameStorage.bestRecords[1] = 0;
			GameStorage.bestRecords[2] = rewardAmounts[GameStorage.bestRecords[1]];
			
		} else {
			
			long curTime = Calendar.getInstance().getTimeInMillis();
			// Integer division truncates milliseconds to whole minutes, so 3,659,000 ms gives 60
			// minutes, which is just enough for level 1.
			long spaceTime = (curTime - GameStorage.startTime) /1000/60;
			System.out.println("run checkaward in ScriptLib :spaceTime=" 
						+ spaceTime + ",currentTime-Player.game_start_time=" 
						+ (curTime - GameStorage.startTime));
			if (spaceTime >= timeThresholds[1] && spaceTime < timeThresholds[2]) {
					GameStorage.bestRecords[0] = 1;
					GameStorage.bestRecords[1] = 1;
					GameStorage.bestRecords[2] = rewardAmounts[GameStorage.bestRecords[1]];
				} else if (spaceTime >= timeThresholds[2] && spaceTime < timeThresholds[3]) {
					GameStorage.bestRecords[0] = 1;
					GameStorage.bestRecords[1] = 2;
					GameStorage.bestRecords[2] = rewardAmounts[GameStorage.bestRecords[1]];
				} else if (spaceTime >= timeThresholds[3]) {
					GameStorage.bestRecords[0] = 1;
					GameStorage.bestRecords[1] = 3;
					GameStorage.bestRecords[2] = rewardAmounts[GameStorage.bestRecords[1]];
				}
			
		}
		// Runs on both paths, even when no branch changed the records.
		GameStorage.saveBestRecords(GameStorage.bestRecords);
		SaveData.save();
	}

	@Override
	public final ObjectData createScreen(ObjectData data, String id) {

		// A nested ternary that matches the id exactly and in order. Any id not listed returns
		// null.
		return id.equals("GameView") ? new GameScreen(data) : id
				.equals("Life") ? new HealthBar(data) : id.equals("Shop") ? new TimingPanel(
				data)
				: id.equals("Integral") ? new ResultScreen(data) : id
						.equals("Level") ? new LevelButton(data) : id
						.equals("LevelForm") ? new LevelSelectScreen(data)
						: null;
	}

	/**
	 * Called when a form enters its state.
	 */
	@Override
	public final void onState(ObjectData data) {

		switch (data.stateId) {
		// Refreshes the award first. Then it restores the hero button frame from the saved
		// "choice", hides the start-warning labels and shows the current gold.
		case 1:
			this.checkDailyAward();
			FormController.refreshRewardWidgets(data);
			if (SaveData.contains("choice")) {
				int choice = (Integer) SaveData.get("choice");
				((AnimSprite) data.find("btn_hero_2").drawable).setAction((short) choice);
			}
			data.find("label_start").setVisible(false);
			data.find("lb_start_close").setVisible(false);
			((TextLabel) data.find("label0").drawable).setText(String.valueOf(Player.gold));
			break;
		// The sound icon uses frame 0 when sound is on and 1 when it is off. The fight button
		// switches to frame 1 once "max_stage1" has been saved.
		case 4:
			System.gc();
			SoundPlayer.playMusic("zhujiemian.mp3");
			((AnimSprite) data.find("lb_sound").drawable).setPlayMode((byte) 4,
					new short[] { (short) (SoundPlayer.soundOn ? 0 : 1) });
			if (SaveData.contains("max_stage1")) {
				((AnimSprite) data.find("btn_finght").drawable).setPlayMode((byte) 4,
						new short[] { 1 });
			} else {
				((AnimSprite) data.find("btn_finght").drawable).setPlayMode((byte) 4,
						new short[] { 0 });

			}

			break;
		// Moves the activity to state 6 and registers PauseCallback on event 4; when that
		// animation ends, the callback moves the activity to state 9. Then it halts play: running
		// is cleared, the clock pauses, the active pointer is set to -1 and steering is reset.
		case 5:
			HualeActivity.setState((byte) 6);
			data.addCallback(4, new PauseCallback(this));

			this.checkDailyAward();
			FormController.refreshRewardWidgets(data);
			GameScreen.running = false;

			GameClock.pause();
			ControlView.activePointer = -1;
			SteeringController.reset();

			PauseDialog.getInstance((ObjectData) null).showResumeMenu();
			((AnimSprite) data.find("btn_sound").drawable).setPlayMode((byte) 4,
					new short[] { (short) (SoundPlayer.soundOn ? 0 : 1) });
			break;
		// Runs the same halt steps as state 5, without the activity-state change or the award
		// refresh.
		case 6:
			GameScreen.running = false;

			GameClock.pause();
			ControlView.activePointer = -1;
			SteeringController.reset();

			PauseDialog.getInstance((ObjectData) null).showResumeMenu();
			break;
		case 8:
			this.checkDailyAward();
			FormController.refreshRewardWidgets(data);
			break;
		case 10:
			this.checkDailyAward();
			FormController.refreshRewardWidgets(data);
			break;
		case 11:
			checkDailyAward();
			FormController.refreshRewardWidgets(data);
			break;
		case 12:
			checkDailyAward();
			FormController.refreshRewardWidgets(data);
			SoundPlayer.playMusic("guanka.mp3");
			break;
		// Sends a "pause" command and registers QuitCallback, which resets LibBridge and returns
		// the activity to state 6 when its animation ends. Music is chosen here only for stage 2.
		case 9:
			LibBridge.sendCommand(new String[] { "pause" });
			HualeActivity.setState((byte) 9);
			data.addCallback(4, new QuitCallback(this));
			switch (StageManager.stage) {
			case 2:
				if (StageManager.level >= 20) {
					// Maps levels of 20 and above to 10..19 by their last digit. For example,
					// level 27 gives 17, which plays the track shared by 16 to 19.
					switch (StageManager.level % 10 + 10) {
					case 10:
						SoundPlayer.playMusic("fenchang3.mp3");
						break;
					case 11:
						SoundPlayer.playMusic("fenchang.mp3");
						break;
					case 12:
						SoundPlayer.playMusic("fenchang.mp3");
						break;
					case 13:
						SoundPlayer.playMusic("fenchang.mp3");
						break;
					case 14:
						SoundPlayer.playMusic("fenchang.mp3");
						break;
					case 15:
						SoundPlayer.playMusic("fenchang1.mp3");
						break;
					case 16:
						SoundPlayer.playMusic("fenchang2.mp3");
						break;
					case 17:
						SoundPlayer.playMusic("fenchang2.mp3");
						break;
					case 18:
						SoundPlayer.playMusic("fenchang2.mp3");
						break;
					case 19:
						SoundPlayer.playMusic("fenchang2.mp3");
						break;
					}
					// Leaves the stage switch, so the level-based choice below is skipped for
					// levels of 20 and above.
					break;
				}

				// For levels under 20, the tracks split as follows: up to 6, 7 to 12, exactly 15,
				// and the rest (13, 14 and 16 to 19).
				if (StageManager.level <= 6)
					SoundPlayer.playMusic("map_01.mp3");

				else if (StageManager.level <= 12)
					SoundPlayer.playMusic("map_02.mp3");
				else if (StageManager.level > 14 && StageManager.level <= 15) {
					SoundPlayer.playMusic("fenchang1.mp3");
				} else {
					SoundPlayer.playMusic("fenchang4.mp3");
				}
				break;
			}

			break;
		}

	}

	@Override
	protected final boolean onCommand(byte id, String[] args) {
		// Dispatches first on the form's state, then on the button id.
		switch (data.stateId) {
		case 1:
			// The click sound plays for every command in state 1, before dispatch.
			SoundPlayer.play("dianjii.mp3");
			switch (id) {
			case 13:
				Player.heroType = 1;
				FormManager.load("LevelForm", "ui_levelr2", true,
						new Object[0]);
				break;
			// There are three paths. With no saved "choice", a saved "max_stage2" above 50 unlocks
			// choice 3; otherwise the warning labels appear. With choice 3, the hero costs 6000
			// gold: 7000 leaves 1000, which is saved along with choice 4. With any other choice,
			// hero type 2 starts.
			case 14:
				if (SaveData.contains("choice")) {
					if (((Integer) SaveData.get("choice")).intValue() == 3) {
						if (Player.gold >= 6000) {
							Player.gold -= 6000;
							SaveData.put("glod_num", Player.gold);
							SaveData.save();
							((TextLabel) data.find("label0").drawable)
									.setText(String.valueOf(Player.gold));
							SaveData.put("choice", 4);
							SaveData.save();

						} else {
							((AnimSprite) data.find("label_start").drawable).setAction((short) 8);
							data.find("label_start").setVisible(true);
							data.find("lb_start_close").setVisible(true);

						}
					} else {
						Player.heroType = 2;
						FormManager.load("LevelForm", "ui_levelr2",
								true, new Object[0]);
					}
				} else {
					if (SaveData.contains("max_stage2")
							&& ((Integer) SaveData.get("max_stage2")).intValue() > 50) {
						SaveData.put("choice", 3);
						SaveData.save();
						((AnimSprite) data.find("btn_hero_2").drawable).setAction((short) 3);
						// Skips the warning labels, because the hero was just unlocked.
						break;
					}
					data.find("label_start").setVisible(true);
					data.find("lb_start_close").setVisible(true);
				}
				break;
			case 15:
				data.find("label_start").setVisible(false);
				data.find("lb_start_close").setVisible(false);
				break;
			case 16:
				FormManager.load(null, "main", true, new Object[0]);
				break;
			case 17: {
				// Quits only while LibBridge flag 256 is set. A pending reward is cleared first:
				// the widget is hidden and the flag is zeroed. The same block appears in states 5,
				// 8, 10, 11 and 12.
				if (LibBridge.isFlagSet(256)) {
					target.setActive(false);
					// Restarting the timer means the next same-day check counts minutes from this
					// moment, so the reward climbs from the 60-minute threshold again.
					if (GameStorage.bestRecords[0] == 1) {
						GameStorage.saveStartTime(Calendar.getInstance()
								.getTimeInMillis());
						data.find("gamebox").sendEvent((byte) 2, new Object[] { (short)0 });
						GameStorage.bestRecords[0] = 0;
						data.find("reward_level").setVisible(false);
						SaveData.save();
					}

					HualeActivity.quit();
				}
				break;
			}
			case 18:
				FormManager.load(null, "main", true, new Object[0]);
				break;
			}
			break;
		case 2:
			switch (id) {
			case 19:
				FormManager.close(2);
				break;
			}
			break;
		// Button 20 always opens stage 2, while button 24 opens stage 1 only after "max_stage1"
		// has been saved.
		case 4:
			SoundPlayer.play("dianjii.mp3");
			switch (id) {
			case 20:
				StageManager.stage = 2;
				FormManager.load(null, "choice", true, new Object[0]);
				break;
			case 21:
				// Sound and music are both set from the inverted sound flag, so they always stay
				// in step.
				boolean bt = !SoundPlayer.soundOn;
				SoundPlayer.setSoundOn(bt);
				SoundPlayer.setMusicOn(bt);
				((AnimSprite) data.find("lb_sound").drawable).setPlayMode((byte) 4,
						new short[] { (short) (SoundPlayer.soundOn ? 0 : 1) });
				break;
			case 22:
				FormManager.popup(null, "ui_help");
				break;
			case 23:
				HualeActivity.quit();
				break;
			case 24:
				if (SaveData.contains("max_stage1")) {
					StageManager.stage = 1;
					FormManager.load(null, "choice", true, new Object[0]);
				}
				break;
			}
			break;
		case 5:
			SoundPlayer.play("dianjii.mp3");
			switch (id) {
			case 17: {
				if (LibBridge.isFlagSet(256)) {
					target.setActive(false);
					if (GameStorage.bestRecords[0] == 1) {
						GameStorage.saveStartTime(Calendar.getInstance()
								.getTimeInMillis());
						data.find("gamebox").sendEvent((byte) 2, new Object[] {(short) 0 });
						GameStorage.bestRecords[0] = 0;
						data.find("reward_level").setVisible(false);
						SaveData.save();
					}

					HualeActivity.quit();
				}
				break;
			}
			// Closes form 9 before loading level select.
			case 18:
				FormManager.close(9);
				FormController.showLevelForm();
				break;
			case 25:
				boolean bt = !SoundPlayer.soundOn;
				SoundPlayer.setSoundOn(bt);
				SoundPlayer.setMusicOn(bt);
				((AnimSprite) data.find("btn_sound").drawable).setPlayMode((byte) 4,
						new short[] { (short) (SoundPlayer.soundOn ? 0 : 1) });
				break;

			// Restarts play before the pause form closes, mirroring the halt done in state 5.
			case 26:
                GameScreen.running = true;
                GameClock.resume();
				FormManager.close(5);
				break;
			case 27:
				FormManager.popup(null, "ui_help");
				break;
			// Resumes the clock and then resets it. The screen is released and the instance set to
			// null, so the next GameView form builds a new GameScreen.
			case 28:

				GameClock.resume();
				GameClock.reset();
				
				GameScreen.release();GameScreen.instance = null;
				FormManager.load(null, "main", true, new Object[0]);
				break;
			}
			break;
		// Each button acts on the shared TimingPanel.instance. Button 35 resumes play in the same
		// way as button 26 in state 5.
		case 6:
			switch (id) {
			case 29:
				SoundPlayer.play("dianjii.mp3");
				TimingPanel.instance.decreaseLife();

				break;
			case 30:
				SoundPlayer.play("dianjii.mp3");
				TimingPanel.instance.increaseLife();
				break;
			case 31:
				SoundPlayer.play("dianjii.mp3");
				TimingPanel.instance.decreaseTiming();

				break;
			case 32:
				SoundPlayer.play("dianjii.mp3");
				TimingPanel.instance.increaseTiming();
				break;
			case 33:
				SoundPlayer.play("buy.mp3");
				TimingPanel.instance.buyLife();
				break;
			case 34:
				SoundPlayer.play("buy.mp3");
				TimingPanel.instance.buyTiming();
				break;
			case 35:
				GameScreen.running=true;
				SoundPlayer.play("dianjii.mp3");
				GameClock.resume();
				FormManager.close(6);
				break;
			}
			break;
		case 8:
			SoundPlayer.play("dianjii.mp3");
			switch (id) {
			case 17: {
				if (LibBridge.isFlagSet(256)) {
					target.setActive(false);
					if (GameStorage.bestRecords[0] == 1) {
						GameStorage.saveStartTime(Calendar.getInstance()
								.getTimeInMillis());
						data.find("gamebox").sendEvent((byte) 2, new Object[] { (short) 0 });
						GameStorage.bestRecords[0] = 0;
						data.find("reward_level").setVisible(false);
						SaveData.save();
					}

					HualeActivity.quit();
				}
				break;
			}
			case 18:
				GameClock.reset();
				StageManager.instance.clearAll();
				GameScreen.release();GameScreen.instance = null; 
				FormController.showLevelForm();
				break;
			// A continue costs 300 gold. Form 8 closes, the reduced gold is saved, the player
			// respawns and the gold label updates. With less than 300 gold only a toast appears.
			case 36:
				if (Player.gold >= 300) {
					FormManager.close(8);
					Player.gold -= 300;
					SaveData.put("glod_num", Player.gold);
					SaveData.save();
					Player.instance.respawn(false);
					GameScreen.instance.setLabelValue("lb_glod", Player.gold);

				} else {
					Toaster.show("need more gold");

				}

				break;
			// Retries the stage from scratch: the stage is cleared, the screen released, the HUD
			// refreshed if a player exists, and GameView reloaded.
			case 37:
				GameClock.reset();
				StageManager.instance.clearAll();
				GameScreen.release();GameScreen.instance = null; 
				if (Player.instance != null) {
					Player.instance.refreshHud();
				}
				FormManager.load("GameView", "ui_gameform", true,
						new Object[0]);
				break;
			}
			break;
		case 9:
			switch (id) {
			case 38:
				LibBridge.trigger();
				break;
			case 39:
				Player.instance.toggleTimeStop();
				break;
			case 40:
				Player.instance.useExtraLife();
				break;
			case 41:
				FormManager.popup("Shop", "shop");
				break;
			}
			break;
		// Buttons 43 to 48 map to reward picks 1 to 6.
		case 10:
			switch (id) {
			case 17: {
				if (LibBridge.isFlagSet(256)) {
					target.setActive(false);
					if (GameStorage.bestRecords[0] == 1) {
						GameStorage.saveStartTime(Calendar.getInstance()
								.getTimeInMillis());
						data.find("gamebox").sendEvent((byte) 2, new Object[] { (short) 0 });
						GameStorage.bestRecords[0] = 0;
						data.find("reward_level").setVisible(false);
						SaveData.save();
					}

					HualeActivity.quit();
				}
				break;
			}
			case 18:
				FormManager.close(10);
				break;
			case 42:
				FormManager.close(10);
				break;
			case 43:
				RewardPicker.pick(1);
				break;
			case 44:
				RewardPicker.pick(2);

				break;

			case 45:
				RewardPicker.pick(3);

				break;
			case 46:
				RewardPicker.pick(4);

				break;

			case 47:
				RewardPicker.pick(5);

				break;
			case 48:
				RewardPicker.pick(6);
				break;
			}
			break;
		case 11:
			SoundPlayer.play("dianjii.mp3");
			switch (id) {
			case 17: {
				if (LibBridge.isFlagSet(256)) {
					target.setActive(false);
					if (GameStorage.bestRecords[0] == 1) {
						GameStorage.saveStartTime(Calendar.getInstance()
								.getTimeInMillis());
						data.find("gamebox").sendEvent((byte) 2, new Object[] { (short) 0 });
						GameStorage.bestRecords[0] = 0;
						data.find("reward_level").setVisible(false);
						SaveData.save();
					}

					HualeActivity.quit();
				}
				break;
			}
			case 18:
				FormController.showLevelForm();
				break;
			case 26:
                GameClock.reset();
				
				GameScreen.release();GameScreen.instance = null;
				// The next level wraps modulo the stage's level count: with 30 levels, level 29
				// becomes 0.
				StageManager.level = (StageManager.level + 1)
						% StageTables.levelCounts[StageManager.stage];

				FormManager.load("GameView", "ui_gameform", true,
						new Object[0]);
				break;
			case 37:

				GameClock.reset();
				
				GameScreen.release();GameScreen.instance = null;
				Player.instance.refreshHud();
				FormManager.load("GameView", "ui_gameform", true,
						new Object[0]);

				break;
			}
			break;
		case 12:
			SoundPlayer.play("dianjii.mp3");
			switch (id) {
			case 17: {
				if (LibBridge.isFlagSet(256)) {
					target.setActive(false);
					if (GameStorage.bestRecords[0] == 1) {
						GameStorage.saveStartTime(Calendar.getInstance()
								.getTimeInMillis());
						data.find("gamebox").sendEvent((byte) 2, new Object[] { (short) 0 });
						GameStorage.bestRecords[0] = 0;
						data.find("reward_level").setVisible(false);
						SaveData.save();
					}

					HualeActivity.quit();
				}
				break;
			}
			case 18:
				FormManager.load(null, "main", true, new Object[0]);
				break;
			// A non-zero first argument selects the level through the target's child view;
			// otherwise the target itself is the LevelButton. A non-numeric argument makes
			// parseInt throw.
			case 49:
				 if(Integer.parseInt(args[0])!=0)
	        	 {
	        		 ((LevelButton)target.childView).selectLevel();
	        	 }else
	        	 {
	        		 ((LevelButton)target).selectLevel();
	        	 }
				 break;
			}

			break;
		case 13:
			switch (id) {

			case 50:

				// Opens the store page through UrlOpener and then closes the "vote" form.
				UrlOpener.open(String.format("market://details?id=com.velvonix.BombBlast",
						AppConfig.appId));

				FormManager.closeNamed("vote");

				break;

			}
			break;
		}

		// Returns true whether or not the state and id matched a case.
		return true;
	}

}
