/*
 * Robolectric tests that drive the menus by tapping numbered elements, then check the form on top,
 * the saved data and the game's static state. find, frame and form all read from whichever form is
 * on top when they are called. Each check is therefore against the form that the previous tap
 * left.
 */
package com.velvonix.BombBlast;

import static com.velvonix.BombBlast.TestGame.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.velvonix.BombBlast.enemy.Player;
import com.velvonix.BombBlast.overlay.StageManager;
import com.velvonix.BombBlast.ui.GameStorage;
import com.zalrovex.lib.form.Form;
import com.zalrovex.lib.form.FormManager;
import com.zalrovex.lib.form.PageView;
import com.zalrovex.lib.form.RewardPicker;
import com.zalrovex.lib.scene.AnimSprite;
import com.zalrovex.lib.scene.ObjectData;
import com.zalrovex.lib.scene.TextLabel;
import com.zalrovex.lib.util.SaveData;
import com.zalrovex.lib.util.SoundPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private static ObjectData find(String name) {
        return FormManager.top().find(name);
    }

    private static int frame(String name) {
        return ((AnimSprite) find(name).drawable).getFrame();
    }

    private static String form() {
        return FormManager.top().name;
    }

    /**
     * Tapping 21 switches sound and music together, and lb_sound shows frame 1 while they are off.
     * 22 opens help, 19 returns to main, and 23 finishes the activity.
     */
    @Test
    public void theMainMenuSwitchesSoundOpensHelpAndQuits() {
        start();
        tap(21);
        assertFalse(SoundPlayer.soundOn);
        assertFalse(SoundPlayer.musicOn);
        assertEquals(1, frame("lb_sound"));
        tap(21);
        assertTrue(SoundPlayer.soundOn && SoundPlayer.musicOn);
        assertEquals(0, frame("lb_sound"));
        tap(22);
        assertEquals("ui_help", form());
        tap(19);
        assertEquals("main", form());
        tap(23);
        assertTrue(activity.isFinishing());
    }

    /**
     * While max_stage1 is unset, btn_finght shows frame 0 and tapping 24 leaves main on top. 20
     * opens the choice form for stage 2.
     */
    @Test
    public void theMainMenuOpensTheHeroChoiceOfStage2AndOfStage1OnceItIsOpen() {
        start();
        assertEquals(0, frame("btn_finght"));
        tap(24);
        assertEquals("main", form());
        tap(20);
        assertEquals("choice", form());
        assertEquals(2, StageManager.stage);
        // The button is checked after returning to main with 16. There it shows frame 1, and 24
        // now opens the choice form for stage 1.
        SaveData.put("max_stage1", 1);
        tap(16);
        assertEquals(1, frame("btn_finght"));
        tap(24);
        assertEquals("choice", form());
        assertEquals(1, StageManager.stage);
        tap(18);
        assertEquals("main", form());
    }

    @Test
    public void theHeroChoiceShowsTheGoldPlaysHero1AndQuits() {
        start();
        // Set before the choice form opens, so its label0 shows 120.
        Player.gold = 120;
        tap(20);
        assertEquals("120", ((TextLabel) find("label0").drawable).getText());
        tap(13);
        assertEquals("ui_levelr2", form());
        assertEquals(1, Player.heroType);
        // 18 goes back to main, 20 reopens the choice form, and 17 on it quits.
        tap(18);
        tap(20);
        tap(17);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hero2IsOfferedAfterLevel50AndBoughtFor6000Gold() {
        start();
        tap(20);
        // Before max_stage2 is raised, tapping 14 only shows label_start with its close button,
        // which 15 hides.
        tap(14);
        assertTrue(find("label_start").isVisible() && find("lb_start_close").isVisible());
        tap(15);
        assertFalse(find("label_start").isVisible());
        // With max_stage2 at 51, the first tap of 14 saves choice 3 and shows action 3 on
        // btn_hero_2. With 5999 gold, a tap shows action 8 of label_start and buys nothing. With
        // 6000, a tap spends all of it, saves choice 4 and sets label0 to 0, and the next tap
        // plays hero 2.
        SaveData.put("max_stage2", 51);
        tap(14);
        assertEquals(3, SaveData.get("choice"));
        assertEquals(3, ((AnimSprite) find("btn_hero_2").drawable).getAction());
        Player.gold = 5999;
        tap(14);
        assertEquals(8, ((AnimSprite) find("label_start").drawable).getAction());
        assertTrue(find("label_start").isVisible());
        Player.gold = 6000;
        tap(14);
        assertEquals(0, SaveData.get("glod_num"));
        assertEquals(4, SaveData.get("choice"));
        assertEquals("0", ((TextLabel) find("label0").drawable).getText());
        tap(14);
        assertEquals("ui_levelr2", form());
        assertEquals(2, Player.heroType);
    }

    @Test
    public void theLevelSelectPagesLocksGradesAndStartsOpenLevels() {
        start();
        // The saved values are read when the level pages are built: 12 open levels and a best
        // score of 800 for level 1.
        SaveData.put("max_stage2", 12);
        SaveData.put("hs_2_1", 800);
        tap(20);
        tap(13);
        PageView pages = null;
        for (ObjectData child : FormManager.top().children)
            if (child instanceof PageView)
                pages = (PageView) child;
        assertEquals(100, pages.children.size());
        ObjectData level1 = pages.children.get(0), level13 = pages.children.get(12);
        assertTrue(level1.isVisible() && !level13.isVisible());
        // Level 1, which has a score, shows frame 2 on its second child, and level 2, with none,
        // shows frame 0. The fourth child is hidden for level 1 and shown for level 13.
        assertEquals(2, ((AnimSprite) level1.children.get(1).drawable).getFrame());
        assertEquals(0, ((AnimSprite) pages.children.get(1).children.get(1).drawable).getFrame());
        assertFalse(level1.children.get(3).isVisible());
        // A drag from x 600 to x 300 turns to the page that holds level 13, and label_page shows
        // frame 1.
        press(600, 200);
        release(300, 200);
        assertTrue(level13.isVisible() && !level1.isVisible());
        assertEquals(1, frame("label_page"));
        assertTrue(level13.children.get(3).isVisible());
        // Tapping level 13 opens ui_levelr2 and raises an alert dialog.
        tap(level13.getAbsoluteX() + 10, level13.getAbsoluteY() + 10);
        assertEquals("ui_levelr2", form());
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        tap(18);
        assertEquals("main", form());
    }

    @Test
    public void theDailyRewardRisesWithTheMinutesAndQuittingClearsIt() {
        start();
        tap(20);
        // On a fresh start the records read 1, 0 and 10, and reward_level shows frame 0.
        assertEquals(1, GameStorage.bestRecords[0]);
        assertEquals(0, GameStorage.bestRecords[1]);
        assertEquals(10, GameStorage.bestRecords[2]);
        assertTrue(find("reward_level").isVisible());
        assertEquals(0, frame("reward_level"));
        // Moving the saved start time 130 minutes back and reopening the choice form raises the
        // records to 2 and 30 and shows frame 2.
        GameStorage.saveStartTime(Calendar.getInstance().getTimeInMillis() - 130 * 60000L);
        tap(16);
        tap(20);
        assertEquals(2, GameStorage.bestRecords[1]);
        assertEquals(30, GameStorage.bestRecords[2]);
        assertEquals(2, frame("reward_level"));
        // Quitting from the choice form zeroes the first value of p_b_r_d, hides reward_level and
        // resets the start time to within a minute of now.
        tap(17);
        assertEquals(0, ((int[]) SaveData.get("p_b_r_d"))[0]);
        assertFalse(find("reward_level").isVisible());
        assertTrue(Calendar.getInstance().getTimeInMillis() - GameStorage.startTime < 60000);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theEngineOpensTheRewardAndVoteForms() {
        // An Intent extra named form makes the engine open that form first. 45 picks reward 3 and
        // 42 returns to main.
        start(new Intent().putExtra("form", "reward"));
        assertEquals("reward", form());
        tap(45);
        assertEquals(3, RewardPicker.picked);
        tap(42);
        assertEquals("main", form());
        start(new Intent().putExtra("form", "vote"));
        tap(50);
        // Tapping 50 on the vote form starts an activity whose data is the expected market
        // address, and leaves main on top.
        assertEquals("market://details?id=com.velvonix.BombBlast",
                shadowOf(activity).getNextStartedActivity().getData().toString());
        assertEquals("main", form());
    }
}
