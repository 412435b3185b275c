/*
 * Robolectric tests that write a small stage, open it through the menus and let game time run,
 * then check what the computer bomber did. play returns the first bomber that the stage made, so
 * each stage holds a single one.
 */
package com.velvonix.BombBlast;

import static com.velvonix.BombBlast.TestGame.*;
import static org.junit.Assert.*;

import com.velvonix.BombBlast.enemy.Bomb2;
import com.velvonix.BombBlast.enemy.Player;
import com.velvonix.BombBlast.overlay.GameScreen;
import com.velvonix.BombBlast.overlay.StageManager;
import com.zalrovex.lib.form.FormManager;
import com.zalrovex.lib.scene.TextLabel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The computer bomber (Bomb2) in stages made for it, played from the menus. */
@RunWith(RobolectricTestRunner.class)
public class BomberTest {
    /** A bomber of type 1 (its bombs' art zhadan1), 50 hit points, facing right, speed 10. */
    private static short[] bomber(int col, int row) {
        return object(col, row, 0, 1, 6, 1, 7, 50, 11, 90, 14, 10);
    }

    /** Opens stage 2 level 1 from the main menu; the stage starts updating about a second later. */
    private static Bomb2 play(String[] rows, short[]... objects) throws Exception {
        writeStage(2, 1, rows, objects);
        open();
        run(1000);
        return StageManager.instance.bombers.get(0);
    }

    @Test
    public void bomberBreaksABlockWithItsBomb() throws Exception {
        Bomb2 bomber = play(new String[] {
                "########",
                "#.....##",
                "########",
                "#.######",
                "########"},
                hero(1, 3), bomber(2, 1), object(1, 1, 2, 1, 3, 1, 6, 2, 15, 0));
        // Half a second of updates is enough for the bomber's first decision beside the block.
        run(500);
        assertEquals("it drops a bomb beside the block", 1, bomber.explosions.size());
        run(4000);
        assertTrue("its bomb broke the block", StageManager.instance.blocks.isEmpty());
        assertEquals("the bomber's bombs score nothing", 0, Player.instance.score);
    }

    @Test
    public void bomberGetsOutOfItsOwnBlast() throws Exception {
        Bomb2 bomber = play(new String[] {
                "######",
                "#..###",
                "##..##",
                "######"},
                hero(1, 1), bomber(2, 1));
        run(500);
        assertEquals("it drops a bomb next to the hero", 1, bomber.explosions.size());
        // Its bomb at row 1, column 2 blasts one tile each way: the hero's cell at column 1 and
        // the cell at row 2, column 2. Column 3 of row 1 is wall. The nearest safe cell is row 2,
        // column 3, reached by stepping down and then right.
        run(2700);
        assertEquals("the blast hurt the hero", 49, Player.instance.state);
        assertEquals("the bomber walked round the corner out of the blast", 50, bomber.state);
        assertEquals(2, bomber.getRow());
        assertEquals(3, bomber.getColumn());
    }

    @Test
    public void bomberDiesToTheHerosBomb() throws Exception {
        Bomb2 bomber = play(new String[] {
                "######",
                "#....#",
                "######"},
                bomber(1, 1), hero(2, 1));
        run(500);
        // The hero drops a bomb beside the bomber, then holds the pad to the right to walk away
        // along the corridor.
        tap(740, 400);
        press(200, 350); run(2000); release(200, 350);
        run(1200);
        assertTrue(bomber.state <= 0);
        assertEquals("a kill gives 50 gold", 50, Player.gold);
        assertEquals("and 50 score", 50, Player.instance.score);
        // The enemy count label still counts a dying bomber, and it drops once the bomber is gone.
        assertEquals("it counts as an enemy while it dies", "1", enemies());
        run(1000);
        assertEquals("then it is gone", "0", enemies());
        run(3000);
        assertEquals("with no enemy left the stage is cleared", "ui_integral", FormManager.top().name);
    }

    private static String enemies() {
        return ((TextLabel) GameScreen.instance.findChild("enemy_num").drawable).getText();
    }
}
