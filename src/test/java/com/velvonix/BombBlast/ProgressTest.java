/*
 * Checks what lasts beyond one round of play: game time held while paused (even across the
 * activity stopping), the pause form's options, the shop's gold rules, the result form's score,
 * record and unlocks, and the values SaveData brings back after a restart. Every test drives the
 * app only through TestGame's taps, presses and elapsed time, and reads the top form's labels and
 * the saved keys.
 */
package com.velvonix.BombBlast;

import static com.velvonix.BombBlast.TestGame.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.velvonix.BombBlast.enemy.Player;
import com.velvonix.BombBlast.overlay.GameScreen;
import com.velvonix.BombBlast.overlay.StageManager;
import com.zalrovex.lib.form.FormManager;
import com.zalrovex.lib.scene.AnimSprite;
import com.zalrovex.lib.scene.ObjectData;
import com.zalrovex.lib.scene.TextLabel;
import com.zalrovex.lib.util.SaveData;
import com.zalrovex.lib.util.SoundPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ProgressTest {
    private static String form() {
        return FormManager.top().name;
    }

    private static String text(String name) {
        return ((TextLabel) FormManager.top().find(name).drawable).getText();
    }

    /**
     * Fails unless some dialog was shown, then returns the latest dialog's message as a string.
     */
    private static String dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        return String.valueOf(org.robolectric.Shadows.shadowOf(dialog).getMessage());
    }

    @Test
    public void thePauseFormHoldsGameTimeEvenAcrossLeavingTheApp() throws Exception {
        writeCorridor(1, 0);
        play();
        tap(740, 400);
        tap(38);
        assertEquals("pause", form());
        assertFalse(GameScreen.running);
        // The clock runs 8000 ms while paused, with the activity stopped and started in between,
        // and the bomb still has not gone off.
        run(4000);
        controller.pause().stop();
        controller.start().resume();
        run(4000);
        assertEquals(1, StageManager.instance.bombs.size());
        assertEquals(99, Player.instance.state);
        tap(26);
        assertEquals("ui_gameform", form());
        assertTrue(GameScreen.running);
        // Once play resumes, the same 3500 ms that bombUnderfoot uses sets the bomb off under the
        // hero.
        run(3500);
        assertTrue(StageManager.instance.bombs.isEmpty());
        assertEquals(49, Player.instance.state);
    }

    @Test
    public void thePauseFormSwitchesSoundShowsHelpAndLeavesTheStage() throws Exception {
        writeCorridor(1, 0);
        play();
        tap(38);
        tap(25);
        assertFalse(SoundPlayer.soundOn || SoundPlayer.musicOn);
        // Both sound and music are now off, and the button's sprite shows frame 1.
        assertEquals(1, ((AnimSprite) FormManager.top().find("btn_sound").drawable).getFrame());
        tap(27);
        assertEquals("ui_help", form());
        tap(19);
        tap(18);
        assertEquals("ui_levelr2", form());
        // The stage is opened again, and from its pause form the player leaves for the main form,
        // which stays on top for the next 5000 ms.
        tap(49);
        run(1500);
        tap(38);
        tap(28);
        assertEquals("main", form());
        run(5000);
        assertEquals("main", form());
    }

    @Test
    public void theShopSellsLivesAndTimeStopsWithinTheGold() throws Exception {
        writeCorridor(1, 0);
        play();
        // Gold is set after the stage opens, and the shop shows that value when it opens.
        Player.gold = 250;
        tap(41);
        assertEquals("shop", form());
        assertEquals("250", text("lb_glod"));
        tap(30);
        tap(30);
        assertEquals("2", text("lb_life_num"));
        tap(29);
        tap(30);
        tap(33);
        // Two lives cost 200 of the 250 gold, so 50 is left, and the counter resets to 0 after the
        // purchase.
        assertEquals(50, Player.gold);
        assertEquals(2, SaveData.get("life_num"));
        assertEquals(50, SaveData.get("glod_num"));
        assertEquals("0", text("lb_life_num"));
        tap(34);
        assertEquals("金币不足！", dialog());
        // The 50 gold left is not enough for this purchase, so a dialog appears and timingCount
        // stays 0.
        assertEquals(0, Player.timingCount);
        tap(35);
        assertEquals("ui_gameform", form());
        // Back in play, the game screen's own life label shows the two lives bought.
        assertEquals("2", ((TextLabel) GameScreen.instance.findChild("lb_life_num").drawable).getText());
        assertTrue(GameScreen.running);
    }

    @Test
    public void theResultShowsScoreStarsAndRecordAndOpensTheNextLevel() throws Exception {
        writeCorridor(1, 0);
        // Level 2's scene is written first, so the next-level command has a stage to load.
        writeCorridor(2, 0);
        play();
        clearCorridor();
        assertEquals("ui_integral", form());
        assertEquals("1440", text("lb_score"));
        assertEquals("1440", text("lb_hightscore"));
        assertEquals(2, SaveData.get("max_stage2"));
        // The saved score key is named with stage 2 and level 1, and max_stage2 moves up to 2.
        assertEquals(1440, SaveData.get("hs_2_1"));
        ObjectData record = FormManager.top().find("recode");
        assertFalse(record.isVisible());
        run(1600);
        assertTrue(record.isVisible());
        run(500);
        // The record badge appears only after 1600 ms, and its scale is checked 500 ms later.
        assertEquals(1.15625f, record.scaleX, 0.001f);
        tap(26);
        run(1500);
        assertEquals("ui_gameform", form());
        assertEquals(2, StageManager.level);
    }

    @Test
    public void clearingLevel30OpensStage1AndABetterBestStays() throws Exception {
        writeCorridor(30, 0);
        start();
        SaveData.put("max_stage2", 30);
        // Saved progress is set before the menus read it: level 30 is open, and its best score is
        // 2000.
        SaveData.put("hs_2_30", 2000);
        tap(20);
        tap(13);
        press(600, 200);
        // Two swipes from x 600 to x 300 page the level select forward.
        release(300, 200);
        press(600, 200);
        release(300, 200);
        ObjectData pages = FormManager.top().children.get(FormManager.top().children.size() - 1);
        // The pages are the top form's last child, and index 29 is level 30; the tap lands 10
        // pixels inside that button's corner.
        ObjectData level30 = pages.children.get(29);
        tap(level30.getAbsoluteX() + 10, level30.getAbsoluteY() + 10);
        run(1500);
        clearCorridor();
        assertEquals(31, SaveData.get("max_stage2"));
        assertEquals(1, SaveData.get("max_stage1"));
        assertEquals("Unlock new scene!", dialog());
        // 1440 does not beat the saved 2000, so the best stays 2000 and the record badge stays
        // hidden.
        assertEquals("2000", text("lb_hightscore"));
        run(1600);
        assertFalse(FormManager.top().find("recode").isVisible());
        tap(37);
        run(1500);
        assertEquals("ui_gameform", form());
        assertEquals(30, StageManager.level);
    }

    @Test
    public void progressOutlivesARestartOfTheApp() throws Exception {
        writeCorridor(1, 0);
        start();
        SaveData.put("max_stage2", 51);
        tap(20);
        // Unlike open(), this path taps 14 before 13.
        tap(14);
        tap(13);
        tap(49);
        run(1500);
        Player.gold = 300;
        tap(41);
        tap(33);
        tap(34);
        tap(35);
        clearCorridor();
        start();
        // start() zeroes these statics, so the values come back from SaveData: 300 gold less the
        // purchases plus the 30 earned in the clear leaves 130.
        assertEquals(130, Player.gold);
        assertEquals(1, Player.lifeCount);
        assertEquals(1, Player.timingCount);
        tap(20);
        assertEquals(3, ((AnimSprite) FormManager.top().find("btn_hero_2").drawable).getAction());
        assertEquals(51, SaveData.get("max_stage2"));
        assertEquals(1440, SaveData.get("hs_2_1"));
    }
}
