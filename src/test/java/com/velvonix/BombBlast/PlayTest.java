/*
 * Plays whole stages through the real activity using TestGame's touch helpers. Each test writes a
 * stage scene, opens it from the menus, steers the hero with a held finger and bombs with a tap,
 * then checks the stage lists, the player, SaveData and the top form. The game's statics
 * (StageManager.instance, Player.instance, Player.gold, RandomUtil.random, SaveData) carry
 * everything between steps, so each assertion reads what the earlier taps and elapsed time left
 * behind. In these tests a finger held at (50, 350) walks the hero left, at (200, 350) right and
 * at (110, 300) up, as the asserted rows and columns show.
 */
package com.velvonix.BombBlast;

import static com.velvonix.BombBlast.TestGame.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velvonix.BombBlast.enemy.Player;
import com.velvonix.BombBlast.enemy.Prop;
import com.velvonix.BombBlast.overlay.GameScreen;
import com.velvonix.BombBlast.overlay.StageManager;
import com.velvonix.BombBlast.overlay.StageTables;
import com.velvonix.BombBlast.ui.HeroEffects;
import com.zalrovex.lib.form.FormManager;
import com.zalrovex.lib.scene.AnimSprite;
import com.zalrovex.lib.scene.TextLabel;
import com.zalrovex.lib.util.RandomUtil;
import com.zalrovex.lib.util.SaveData;
import com.zalrovex.lib.util.SoundPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    private static String label(String name) {
        // Reads a child of the game screen by name; the cast fails if that child's drawable is not
        // a TextLabel.
        return ((TextLabel) GameScreen.instance.findChild(name).drawable).getText();
    }

    /** Drops a bomb where the hero stands and stays in its blast. */
    private static void bombUnderfoot() {
        tap(740, 400);
        // 3500 ms is long enough for the bomb to go off while the hero stands on it; the tests
        // then see the hero's state change from 99 to 49.
        run(3500);
    }

    @After
    public void random() {
        // Tests replace the static RandomUtil.random with fixed rolls, and a static outlives the
        // test, so a fresh Random is restored after each one.
        RandomUtil.random = new Random();
    }

    @Test
    public void aStageIsPlayedFromTheLevelSelectToItsResult() throws Exception {
        writeCorridor(1, 0);
        play();
        assertEquals("ui_gameform", FormManager.top().name);
        assertEquals(64, StageTables.mapWidth);
        assertEquals(1, StageManager.instance.monsters.size());
        assertEquals(1, StageManager.instance.blocks.size());
        assertEquals("1", label("enemy_num"));
        assertEquals("1", label("lv_level"));
        // The corridor hero starts at column 7, and 2500 ms of walking left brings it to column 5,
        // beside the block at (4, 3) and under the monster's pocket at (5, 2).
        hold(50, 350, 2500);
        assertEquals(5, Player.instance.getColumn());
        tap(740, 400);
        // The bomb stays at column 5 while the hero walks back to column 7, out of its blast.
        hold(200, 350, 2000);
        assertEquals(7, Player.instance.getColumn());
        run(2000);
        assertTrue(StageManager.instance.blocks.isEmpty());
        assertTrue(StageManager.instance.monsters.isEmpty());
        assertEquals(99, Player.instance.state);
        run(2000);
        assertEquals("ui_integral", FormManager.top().name);
        // The asserted total of 1440 is 30 + 10 + 1400, collected as the block breaks, the monster
        // dies and the stage is cleared.
        assertEquals(30 + 10 + 1400, Player.instance.score);
    }

    @Test
    public void theFingerSteersTheHeroWhereItPointsAndPushesABlock() throws Exception {
        writeStage(2, 1, new String[] {
                "#######",
                "#.....#",
                "#.###.#",
                "#.....#",
                "#######"},
                hero(1, 3),
                object(3, 1, 2, 1, 3, 1, 6, 1),
                object(5, 3, 5, 1, 6, 0, 7, 49, 8, 30, 12, 70, 14, 0));
        play();
        // From (1, 3) the only way up is column 1, so the hero ends at (1, 1).
        hold(110, 300, 3000);
        assertEquals(1, Player.instance.getRow());
        assertEquals(1, Player.instance.getColumn());
        hold(200, 350, 1000);
        run(1000);
        assertEquals(2, Player.instance.getColumn());
        // Walking right from (1, 1) pushes the block at (3, 1) one tile ahead, so the hero reaches
        // column 2 and the block reaches column 4.
        assertEquals(4, StageManager.instance.blocks.get(0).getColumn());
        hold(110, 420, 1000);
        // The tile below (2, 1) is a wall in row "#.###.#", so a downward finger leaves the hero
        // in row 1.
        assertEquals(1, Player.instance.getRow());
    }

    @Test
    public void aBlastReachesRangePlusOneStopsAtAHardBlockAndSetsOffABomb() throws Exception {
        writeStage(2, 1, new String[] {
                "##########",
                "########.#",
                "########.#",
                "########.#",
                "#........#",
                "##########"},
                hero(7, 4),
                object(6, 4, 2, 1, 6, 1),
                object(5, 4, 5, 1, 6, 0, 7, 49, 8, 30, 12, 70, 14, 0));
        play();
        Player.instance.addBomb();
        Player.instance.addRange();
        for (int i = 0; i < 8; i++)
            Player.instance.addShoes();
        tap(740, 400);
        hold(200, 350, 800);
        tap(740, 400);
        // The first bomb is at (7, 4) and the second at (8, 4), after one step right; the hero
        // then goes up column 8, out of both blasts.
        hold(110, 300, 1500);
        assertEquals(2, StageManager.instance.bombs.size());
        run(1100);
        assertTrue(StageManager.instance.bombs.isEmpty());
        // The block at (6, 4) is still there after both blasts.
        assertEquals(1, StageManager.instance.blocks.size());
        assertEquals(49, StageManager.instance.monsters.get(0).state);
        assertEquals(99, Player.instance.state);
    }

    @Test
    public void theHeroInItsOwnBlastDiesAndTheDeathFormOffersARevive() throws Exception {
        writeCorridor(1, 0);
        play();
        bombUnderfoot();
        assertEquals(49, Player.instance.state);
        // Losing 50 of 99 health moves the 200-wide bar left by 200 * 50 / 99, about 101, so its x
        // goes from 4 to about -97.
        assertEquals("the hero's bar shows the health lost", 4 - 200 * 50 / 99f, GameScreen.instance.find("bloodbar").x, 0.5);
        bombUnderfoot();
        run(1500);
        assertEquals("ui_die", FormManager.top().name);
        tap(36);
        // Player.gold is 0 after start(), so the revive is refused with a toast.
        assertEquals("need more gold", ShadowToast.getTextOfLatestToast());
        Player.gold = 300;
        tap(36);
        assertEquals("ui_gameform", FormManager.top().name);
        // With 300 gold the revive goes through, and the saved gold drops to 0.
        assertEquals(0, SaveData.get("glod_num"));
        assertEquals(99, Player.instance.state);
        bombUnderfoot();
        bombUnderfoot();
        run(1500);
        tap(18);
        // After a second death, this command leaves the death form for the level select.
        assertEquals("ui_levelr2", FormManager.top().name);
    }

    @Test
    public void theDeathFormPlaysTheLevelAgain() throws Exception {
        writeCorridor(1, 0);
        play();
        bombUnderfoot();
        bombUnderfoot();
        run(1500);
        tap(37);
        run(1500);
        assertEquals("ui_gameform", FormManager.top().name);
        assertEquals(99, Player.instance.state);
        assertEquals(7, Player.instance.getColumn());
        // Playing again reloads the scene, so the hero is back at column 7 and the broken block
        // has returned.
        assertEquals(1, StageManager.instance.blocks.size());
    }

    @Test
    public void propsArePickedUpWithTheirSoundCapAndLabel() throws Exception {
        // A second monster, out of reach, keeps the stage going.
        writeCorridor(1, 1, object(1, 2, 5, 1, 6, 1, 7, 49, 8, 30, 12, 70, 14, 0));
        // A roll of 50 for the drop and 5 for its kind: the broken block drops gold.
        RandomUtil.random = new Random() {
            @Override
            public int nextInt(int bound) {
                return bound == 100 ? 50 : 5;
            }
        };
        play();
        hold(50, 350, 2500);
        tap(740, 400);
        hold(200, 350, 2000);
        run(2000);
        // The broken block leaves exactly one prop, from the fixed rolls above.
        assertEquals(1, StageManager.instance.items.size());
        hold(50, 350, 2500);
        // Start-of-play gold is 0 after start(); the gold prop adds 100 to the 30 from the block.
        assertEquals(30 + 100, Player.gold);
        assertEquals(130, SaveData.get("glod_num"));
        assertEquals("get_jinbi.mp3", SoundPlayer.lastSound);
        assertEquals("130", label("lb_glod"));
        // Rolls of 15, 35, 55 and 75 make silver, a bomb, range and shoes.
        int[] rolls = {15, 35, 55, 75};
        String[] labels = {"lb_glod", "lb_number", "lb_range", "lb_shoes"};
        String[] sounds = {"get_yinbi.mp3", "get_shuliang.mp3", "get_weili.mp3", "get_xiezi.mp3"};
        for (int i = 0; i < rolls.length; i++) {
            for (int n = 0; n < 9; n++) {
                final int roll = rolls[i];
                RandomUtil.random = new Random() {
                    @Override
                    public int nextInt(int bound) {
                        return roll;
                    }
                };
                // Each prop is placed on the hero's own tile, and 100 ms is enough for it to be
                // picked up; the Random is replaced before each one, so every prop takes the fixed
                // roll.
                StageManager.instance.items.add(new Prop(GameScreen.instance, Player.instance.getTileOriginX(),
                        Player.instance.getTileOriginY(), (short) 1));
                run(100);
            }
            assertEquals(sounds[i], SoundPlayer.lastSound);
            // Nine silver props take gold from 130 to 220, so each one is worth 10; the other
            // three labels count nine pickups each.
            assertEquals(i == 0 ? "220" : "9", label(labels[i]));
        }
        assertEquals(220, SaveData.get("glod_num"));
        // hero() gives a speed of 10, and the nine shoe pickups raise it to 18.
        assertEquals(10 + 8, Player.instance.getSpeed());
    }

    @Test
    public void theHudButtonsPauseStopTimeHealAndOpenTheShop() throws Exception {
        writeCorridor(1, 0);
        // start() is used instead of play() so the counts can be saved before the stage opens; the
        // next taps follow open().
        start();
        SaveData.put("timing_num", 1);
        SaveData.put("life_num", 1);
        tap(20);
        tap(13);
        tap(49);
        run(1500);
        tap(39);
        assertEquals(0, SaveData.get("timing_num"));
        // Using a time stop spends the saved count and sets the clock sprite to frame 11.
        assertEquals(11, ((AnimSprite) GameScreen.instance.findChild("time_scene").drawable).getFrame());
        bombUnderfoot();
        // A bomb dropped while time is stopped leaves the hero at state 99 after the usual 3500
        // ms.
        assertEquals(99, Player.instance.state);
        tap(39);
        run(1000);
        // Tapping 39 a second time lets the waiting bomb go off within 1000 ms.
        assertEquals(49, Player.instance.state);
        tap(40);
        assertEquals(99, Player.instance.state);
        // The saved life brings the hero back to 99 and spends the count.
        assertEquals(0, SaveData.get("life_num"));
        assertTrue(HeroEffects.firstEffectActive);
        run(1000);
        // The effect flag is on right after the revive and off 1000 ms later.
        assertFalse(HeroEffects.firstEffectActive);
        tap(38);
        assertEquals("pause", FormManager.top().name);
        tap(26);
        tap(41);
        assertEquals("shop", FormManager.top().name);
    }
}
