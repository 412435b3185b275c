/*
 * Robolectric tests that write a stage from rows of walls and floor plus objects, open it, and
 * then steer the hero with held pad presses and bomb taps while game time runs. open reseeds
 * RandomUtil.random after the stage opens, so random turns and choices replay the same way in
 * every run. runUntil advances time in 33 ms frames until a condition holds. castUntil waits on
 * the boss's cast action and checks that a skill's results only appear once that action ends.
 */
package com.velvonix.BombBlast;

import static com.velvonix.BombBlast.TestGame.*;
import static org.junit.Assert.*;

import com.velvonix.BombBlast.enemy.Bomb2;
import com.velvonix.BombBlast.enemy.BossEnemy;
import com.velvonix.BombBlast.enemy.Explosion;
import com.velvonix.BombBlast.enemy.Monster;
import com.velvonix.BombBlast.enemy.Monster2;
import com.velvonix.BombBlast.enemy.Player;
import com.velvonix.BombBlast.overlay.GameScreen;
import com.velvonix.BombBlast.overlay.StageManager;
import com.zalrovex.lib.form.FormManager;
import com.zalrovex.lib.scene.AnimSprite;
import com.zalrovex.lib.scene.ObjectData;
import com.zalrovex.lib.util.RandomUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Random;
import java.util.function.BooleanSupplier;

/**
 * Monsters, the boss and the traps that StageManager.loadStage makes from a stage scene, each seen in a stage made for
 * it and opened from the menus; the hero is steered and drops bombs as a user does. Random turns are seeded.
 */
@RunWith(RobolectricTestRunner.class)
public class MonstersTest {
    /**
     * Screen points for steering: LEFT and RIGHT are used with PAD_Y, and UP and DOWN with PAD_X.
     */
    private static final float LEFT = 50, RIGHT = 200, PAD_Y = 350, PAD_X = 110, UP = 300, DOWN = 420;

    /**
     * The monsters of kinds 0, 1 and 2 are the walker in the top corridor and the chaser and the
     * still one on the hero's row.
     */
    @Test
    public void monstersWalkChaseDodgeBombsHurtTheHeroAndDieToABlast() throws Exception {
        open(new String[] {
                "##########",
                "#........#",
                "##########",
                "#........#",
                "#.########",
                "#.########",
                "##########"},
                hero(1, 3),
                object(5, 1, 5, 1, 6, 0, 7, 49, 11, 90, 8, 10, 14, 10),
                object(6, 3, 5, 1, 6, 1, 7, 49, 11, 90, 8, 20, 12, 400, 13, 1, 14, 10),
                object(2, 3, 5, 1, 6, 2, 7, 30, 11, 0, 8, 0));
        Monster walker = kind(0), chaser = kind(1), still = kind(2);
        Player hero = Player.instance;
        // Before any time runs, the chaser stands exactly on column 6.
        assertEquals("a monster stands on its tile as the hero does", 6 * TILE, chaser.x, 0);

        // The hero starts out unable to be hurt, and for the first 1200 ms the chaser keeps
        // heading right, away from it.
        run(1200);
        assertTrue("while the hero cannot be hurt, the chaser walks on, away from it", chaser.x > 6 * TILE && chaser.angle == 90);
        runUntil("the chaser turns to the hero in its range", () -> chaser.angle == 270, 1000);
        // The hero starts at 99, and the chaser's touch leaves it at 79, 20 less.
        runUntil("the chaser reaches the hero", () -> hero.state < 99, 4000);
        assertEquals("its touch hurts by its value", 79, hero.state);

        // The bomb is dropped on the hero's cell, next to the still monster at column 2. Holding
        // down takes the hero out of the row through column 1, the only way down.
        tap(740, 400);
        float touched = chaser.x;
        hold(PAD_X, DOWN, 2000);
        runUntil("the bomb goes off", () -> StageManager.instance.bombs.isEmpty(), 3000);
        run(600);
        // touched is the chaser's x when it reached the hero. The chaser must end up still active
        // and more than three tiles further right.
        assertTrue("the chaser stepped back out of the bomb's reach", chaser.isActive() && chaser.x > touched + 3 * TILE);
        assertFalse("the blast killed the monster beside the bomb", StageManager.instance.monsters.contains(still));
        assertEquals("an elite monster pays 30 gold", 30, Player.gold);
        assertEquals("and 30 score", 30, hero.score);
        assertEquals("the hero stood out of the blast", 79, hero.state);
        // The walker's y never left its row, and by now it has hit the right wall and turned back
        // to 270.
        assertEquals("the walker kept to its row", TILE, walker.y, 0);
        assertTrue("it turned at the wall and walks back", walker.angle == 270 && walker.x < 8 * TILE - 2);
    }

    /**
     * The boss is given 250 hit points here in an open room. Its bar is the x of the bloodbar
     * child: 0 when full and -200 when empty.
     */
    @Test
    public void bossBarFollowsItsHitPointsAndItsSkillsAreCastThroughTheCastAnimation() throws Exception {
        open(new String[] {
                "###########",
                "#.........#",
                "#.........#",
                "#.........#",
                "#.........#",
                "#.........#",
                "###########"},
                hero(4, 3),
                object(5, 3, 5, 1, 6, 4, 7, 250, 11, 0, 8, 10, 12, 100, 14, 1, 15, 5));
        Monster boss = kind(4);
        Player hero = Player.instance;
        assertEquals("the bar starts full", 0, bar(boss), 0.01);

        runUntil("the hero can be hurt", () -> !hero.invulnerable, 2000);
        bombAndWait(boss, 200);
        // Losing 50 of 250 moves the bar by 200 × 50 / 250 = 40 px.
        assertEquals("the bar lost 50 of 250 of its 200 px", -40, bar(boss), 0.01);
        hold(RIGHT, PAD_Y, 2000);

        // The first cast that makes projectiles here is skill 6. It is a line on row 3 at column 3
        // or less, fired after the boss has turned to 270, towards the hero.
        castUntil(boss, () -> !boss.projectiles.isEmpty());
        assertEquals("the boss faces the hero it saw", 270, boss.angle);
        for (BossEnemy shot : boss.projectiles)
            assertTrue("skill 6 fires a line ahead of the boss, from two tiles out",
                    shot.getType() == 6 && shot.getRow() == 3 && shot.getColumn() <= 3);
        // The hero drops a bomb and walks left into the line, which takes it from 99 to 66. The
        // line then expires within 1200 ms.
        tap(740, 400);
        press(LEFT, PAD_Y);
        runUntil("the line hurts the hero who walks into it", () -> hero.state == 66, 300);
        release(LEFT, PAD_Y);
        runUntil("the line is gone when its time ends", () -> boss.projectiles.isEmpty(), 1200);
        hold(LEFT, PAD_Y, 2000);
        // The bomb leaves the boss at 150, so the bar sits at -200 × 100 / 250 = -80.
        runUntil("the blast hits the boss", () -> boss.state == 150, 2000);
        assertEquals(-80, bar(boss), 0.01);

        castUntil(boss, () -> !boss.summons.isEmpty());
        // After two hits, the boss's bomb skill sets three bombs, each within two cells of the
        // hero.
        assertEquals("two hits: skill 7 sets three bombs", 3, boss.summons.size());
        for (Explosion bomb : boss.summons)
            assertTrue("around the hero", Math.abs(bomb.getColumn() - hero.getColumn()) <= 2 && Math.abs(bomb.getRow() - hero.getRow()) <= 2);
        // A ring of 16 is the outline of the 5 × 5 square around column 5, row 3: 25 - 9 cells,
        // each 2 away along the larger of the two axes.
        castUntil(boss, () -> boss.projectiles.size() == 16);
        for (BossEnemy shot : boss.projectiles)
            assertEquals("skill 1 rings the boss, two tiles out", 2, Math.max(Math.abs(shot.getColumn() - 5), Math.abs(shot.getRow() - 3)));
        runUntil("the ring is gone when its time ends", () -> boss.projectiles.isEmpty(), 1200);
        runUntil("skill 7's bombs go off", () -> boss.summons.isEmpty(), 4000);
        // The three bombs take the hero down to 16.
        assertEquals("and hurt the hero", 16, hero.state);
        // The hero walks down and then right for seven seconds, and keeps its 16 hit points
        // through the remaining skills.
        hold(PAD_X, DOWN, 2000);
        hold(RIGHT, PAD_Y, 7000);

        castUntil(boss, () -> boss.state > 150);
        // 150 + 100 is exactly the 250 the boss began with, so the bar is full again.
        assertEquals("skill 8 heals 100, up to its full hit points", 250, boss.state);
        assertEquals(0, bar(boss), 0.01);
        castUntil(boss, () -> boss.speed == 2);
        float x = boss.x;
        // 9.5 s after speed 2 is first seen, the boss still has it and has moved left. It falls
        // back to 1 within the next second, about ten seconds in all, and then the boss stands
        // still for a second.
        run(9500);
        assertTrue("skill 9 doubles its speed: it walks", boss.speed == 2 && boss.x < x);
        runUntil("for ten seconds", () -> boss.speed == 1, 1000);
        x = boss.x;
        run(1000);
        assertEquals(x, boss.x, 0);
        assertEquals("the hero kept out of the boss's way", 16, hero.state);
    }

    /**
     * The boss stands in the middle corridor here, with a room above and a room below where its
     * minions can appear.
     */
    @Test
    public void bossCallsMinionsAtHalfHealthAndItsDeathPansTheCameraKillsEveryMonsterAndClearsTheStage() throws Exception {
        open(new String[] {
                "#################",
                "#######.......###",
                "#######.......###",
                "#################",
                "#..........######",
                "#################",
                "#######.......###",
                "#######.......###",
                "#################"},
                hero(9, 4),
                object(10, 4, 5, 1, 6, 4, 7, 150, 11, 270, 8, 10, 12, 100, 15, 1));
        Monster boss = kind(4);
        Player hero = Player.instance;
        GameScreen screen = GameScreen.instance;

        runUntil("the hero can be hurt", () -> !hero.invulnerable, 2000);
        bombAndWait(boss, 100);
        hold(RIGHT, PAD_Y, 2000);
        bombAndWait(boss, 50);
        // Two bombs took the boss to 50, a third of its 150, so the bar reads -200 × 100 / 150,
        // about -133.33.
        assertEquals(-200 * 100 / 150f, bar(boss), 0.01);
        // Four monsters means the boss plus three of kind 3, each within three cells of its column
        // 10, row 4.
        castUntil(boss, () -> StageManager.instance.monsters.size() == 4);
        for (Monster minion : StageManager.instance.monsters)
            assertTrue("below half health skill 2 calls three minions near the boss", minion == boss
                    || minion.getType() == 3 && Math.abs(minion.getColumn() - 10) <= 3 && Math.abs(minion.getRow() - 4) <= 3);

        hold(RIGHT, PAD_Y, 2000);
        tap(740, 400);
        hold(LEFT, PAD_Y, 2000);
        // The lethal hit locks the camera, empties the bar and pays the boss's 100 gold at once.
        runUntil("the hit that leaves it no hit points is lethal", () -> screen.cameraLocked, 2000);
        assertEquals("the bar is empty", -200, bar(boss), 0.01);
        assertEquals("the boss pays 100 gold", 100, Player.gold);
        // Over the next 500 ms the camera moves right but stays below 240, and all four monsters
        // still live. Only then do they die, and the camera stops with the boss's tile 400 and 240
        // px from its corner.
        int panned = screen.camera.x;
        run(500);
        assertTrue("the camera pans to the boss", screen.camera.x > panned && screen.camera.x < 240);
        assertEquals("while it pans every monster lives", 4, StageManager.instance.monsters.size());
        runUntil("every monster dies", () -> StageManager.instance.monsters.isEmpty(), 12000);
        assertEquals("the camera stops over the boss", 10 * TILE - 400, screen.camera.x);
        assertEquals(4 * TILE - 240, screen.camera.y);
        runUntil("the stage is cleared", () -> "ui_integral".equals(FormManager.top().name), 5000);
    }

    /**
     * The free cells are a single column ending beside the boss, and objects of kind 4 stand next
     * to them at column 1 and at column 4. A blast that leaves the boss at 10, below half, makes
     * it cast.
     */
    @Test
    public void bossCallsNoMinionsWhereNoCellNearItIsFree() throws Exception {
        open(new String[] {
                "######",
                "##.###",
                "##.###",
                "##.###",
                "##.###",
                "##..##",
                "######"},
                hero(2, 1),
                object(3, 5, 5, 1, 6, 4, 7, 60, 11, 270, 15, 1),
                object(1, 2, 4, 1, 6, 4, 16, 100),
                object(1, 3, 4, 1, 6, 4, 16, 100),
                object(1, 4, 4, 1, 6, 4, 16, 100),
                object(1, 5, 4, 1, 6, 4, 16, 100),
                object(4, 5, 4, 1, 6, 5, 16, 100));
        Monster boss = kind(4);
        runUntil("the hero can be hurt", () -> !Player.instance.invulnerable, 2000);
        hold(PAD_X, DOWN, 4000);
        tap(740, 400);
        hold(PAD_X, UP, 2000);
        runUntil("the blast leaves the boss below half its hit points", () -> boss.state == 10, 2000);
        runUntil("the boss casts", () -> casting(boss), 1000);
        runUntil("the cast ends", () -> !casting(boss), 600);
        run(1000);
        // Only the boss remains after its cast, so no minion was placed.
        assertEquals("the walls and the flame jets beside each free cell leave no cell for a minion", 1, StageManager.instance.monsters.size());
    }

    @Test
    public void spikesFlameJetsAndDragonsHurtAndTheirProjectilesGoAway() throws Exception {
        open(new String[] {
                "##########",
                "##.#####.#",
                "##.#######",
                "##......##",
                "##.#######",
                "##......##",
                "##.#####.#",
                "#..#######",
                "##########"},
                hero(2, 3),
                object(8, 1, 5, 1, 6, 0, 7, 49),
                object(2, 1, 4, 1, 6, 0, 8, 10),
                object(8, 6, 4, 1, 6, 0, 8, 10),
                object(8, 6, 0, 1, 6, 1, 7, 49),
                object(7, 3, 4, 1, 6, 4, 16, 6),
                object(3, 5, 4, 1, 6, 5, 16, 3),
                object(1, 7, 4, 1, 6, 7, 16, 10),
                object(3, 7, 4, 1, 6, 6, 16, 10));
        Player hero = Player.instance;
        Monster2 spikes = StageManager.instance.traps.get(StageManager.instance.traps.size() - 1);
        Bomb2 bomber = StageManager.instance.bombers.get(0);

        runUntil("the hero can be hurt", () -> !hero.invulnerable, 2000);
        press(PAD_X, UP);
        runUntil("the spikes hurt the hero on them", () -> hero.state < 99, 3000);
        release(PAD_X, UP);
        // The hero loses 10, from 99 to 89, and the spikes show action 1 while they blink.
        assertEquals("by their damage, after their blink began", 89, hero.state);
        assertEquals("blinking", 1, action(spikes));
        assertTrue("and the bomber on spikes, each blink", bomber.state < 39 && bomber.state % 10 == 9);

        BossEnemy[] right = new BossEnemy[1];
        // Effects of types 4 and 3 are the flames of the right and left jets.
        runUntil("the right jet fires", () -> (right[0] = effect(4)) != null, 3000);
        assertTrue("to its right", right[0].getRow() == 5 && right[0].getColumn() == 4);
        hold(PAD_X, DOWN, 1700);
        BossEnemy[] left = new BossEnemy[1];
        runUntil("the left jet fires", () -> (left[0] = effect(3)) != null, 3000);
        assertTrue("to its left", left[0].getRow() == 3 && left[0].getColumn() == 6);
        // The right flame stops at column 7, the last floor cell of row 5 before the wall at
        // column 8.
        runUntil("the right flame's way ends at the wall", () -> !right[0].isActive(), 3000);
        assertEquals(7, right[0].getColumn());
        runUntil("the left flame reaches the hero", () -> hero.state < 89, 3000);
        // The left flame takes 33, from 89 to 56, and is gone within 100 ms of reaching the hero.
        assertEquals("and hurts it", 56, hero.state);
        runUntil("its way ends at the hero", () -> !left[0].isActive(), 100);

        hold(PAD_X, DOWN, 3500);
        // Type 5 effects are poison. Both dragons, at columns 1 and 3 of row 7, drop theirs on
        // column 2, where the hero touched them.
        runUntil("the dragons drop poison on the hero who touched them", () -> effect(5) != null, 3000);
        int poisons = 0;
        for (BossEnemy poison : StageManager.instance.effects)
            if (poison.getType() == 5 && poison.getRow() == 7 && poison.getColumn() == 2)
                poisons++;
        assertEquals("one from each dragon, where it was touched", 2, poisons);
        runUntil("the poison hurts the hero", () -> hero.state < 56, 100);
        // Together the poisons take the hero from 56 to 23, and they are gone within 600 ms.
        assertEquals(23, hero.state);
        runUntil("the poison is gone when its time ends", () -> effect(5) == null, 600);
    }

    @Test
    public void conveyorsCarryTeleportsSendToAnExitAndDoorsSpawnMonstersOnAFreeCell() throws Exception {
        // Each conveyor goes in at index column - 2: columns 2 to 5 of row 1 push at 90 and
        // columns 6 to 10 of row 5 push at 270, nine in all.
        short[][] conveyors = new short[9][];
        for (int col = 2; col <= 5; col++)
            conveyors[col - 2] = object(col, 1, 4, 1, 6, 1, 11, 90, 14, 8);
        for (int col = 6; col <= 10; col++)
            conveyors[col - 2] = object(col, 5, 4, 1, 6, 1, 11, 270, 14, 8);
        open(new String[] {
                "############",
                "#.......##.#",
                "############",
                "#..........#",
                "############",
                "#..........#",
                "############",
                "#..........#",
                "############",
                "#..........#",
                "############"},
                concat(conveyors,
                        hero(1, 1),
                        object(10, 5, 0, 1, 6, 1, 7, 49, 11, 270),
                        object(7, 1, 4, 1, 6, 8),
                        object(4, 5, 4, 1, 6, 2),
                        object(1, 3, 4, 1, 6, 9),
                        object(1, 7, 4, 1, 6, 9),
                        object(10, 9, 4, 1, 6, 3, 16, 1),
                        object(10, 1, 4, 1, 6, 3, 16, 1)));
        Player hero = Player.instance;
        Bomb2 bomber = StageManager.instance.bombers.get(0);

        // The bomber starts on the row 5 conveyor at column 10 and is carried left, while its y
        // stays on row 5.
        runUntil("the conveyor carries the bomber", () -> bomber.x < 9 * TILE && bomber.y == 5 * TILE, 2000);
        for (int n = 1; n <= 3; n++) {
            int spawned = n;
            // The door at column 10 of row 9 adds one monster to that row each cycle, and each is
            // seen on the door's cell.
            runUntil("the door spawns, cycle after cycle", () -> inRow(9) == spawned, 4000);
            boolean atDoor = false;
            for (Monster monster : StageManager.instance.monsters)
                atDoor |= monster.getColumn() == 10 && monster.getRow() == 9;
            assertTrue("on its cell", atDoor);
            if (n == 1) {
                // During the first cycle, the object at column 4 of row 5 sends the bomber to
                // column 1 of row 3 or row 7, where the two exits stand.
                runUntil("the whirlpool sends the bomber to an exit", () -> bomber.x == TILE, 2000);
                assertTrue(bomber.y == 3 * TILE || bomber.y == 7 * TILE);
            }
        }
        // The door at column 10 of row 1 stands in a cell walled on both sides. Its first monster
        // never leaves, so that door spawns no more.
        assertEquals("a door whose monster cannot leave its cell spawns no more", 1, inRow(1));

        // The hero walks onto the row 1 conveyor and drops a bomb. In one second, both are carried
        // more than a tile to the right.
        hold(RIGHT, PAD_Y, 500);
        tap(740, 400);
        Explosion bomb = StageManager.instance.bombs.get(0);
        float heroAt = hero.x, bombAt = bomb.x;
        run(1000);
        assertTrue("the conveyor carries the hero", hero.x > heroAt + TILE && hero.y == TILE);
        assertTrue("and the bomb on it", bomb.x > bombAt + TILE);
        // Walking right brings the hero to the entrance at column 7, which sends it to one of the
        // exits.
        press(RIGHT, PAD_Y);
        runUntil("the entrance sends the hero to an exit", () -> hero.y != TILE, 2000);
        release(RIGHT, PAD_Y);
        assertTrue(hero.x == TILE && (hero.y == 3 * TILE || hero.y == 7 * TILE));
        hold(RIGHT, PAD_Y, 2000);
        assertEquals("the hero walked on unhurt", 99, hero.state);
    }

    private static int inRow(int row) {
        int count = 0;
        for (Monster monster : StageManager.instance.monsters)
            count += monster.getRow() == row ? 1 : 0;
        return count;
    }

    private static short[][] concat(short[][] some, short[]... more) {
        // copyOf pads the array with nulls, and arraycopy then fills them from more, so the
        // objects in some come first.
        short[][] all = java.util.Arrays.copyOf(some, some.length + more.length);
        System.arraycopy(more, 0, all, some.length, more.length);
        return all;
    }

    private static BossEnemy effect(int type) {
        // Only the first active effect of that type, or null when none is active.
        for (BossEnemy effect : StageManager.instance.effects)
            if (effect.getType() == type && effect.isActive())
                return effect;
        return null;
    }

    private static void open(String[] rows, short[]... objects) throws Exception {
        writeStage(2, 1, rows, objects);
        TestGame.open();
        // Seeding after the stage opens fixes every later random draw, so monster turns and boss
        // choices repeat from run to run.
        RandomUtil.random = new Random(1);
    }

    /** Drops a bomb where the hero stands, walks left out of its reach and waits until the blast leaves the boss that many hit points. */
    private static void bombAndWait(Monster boss, int hp) {
        tap(740, 400);
        hold(LEFT, PAD_Y, 2000);
        // hp is matched exactly, so the helper times out if the blast takes any other amount.
        runUntil("the blast hits the boss", () -> boss.state == hp, 2000);
    }

    /** Waits for the boss's casts until one makes what is awaited: nothing is made before its cast action ends. */
    private static void castUntil(Monster boss, BooleanSupplier made) {
        do {
            runUntil("the boss casts", () -> casting(boss), 16000);
            // Each round waits up to 16 s for a cast to start and 600 ms for it to end. The loop
            // runs through casts whose skill made something else.
            assertFalse("nothing comes before the cast ends", made.getAsBoolean());
            runUntil("the cast ends", () -> !casting(boss), 600);
        } while (!made.getAsBoolean());
    }

    /** The cast actions are 5 and 6 (6 - skill % 2); a walk is 0 to 3 and a hurt boss shows 7 to 10. */
    private static boolean casting(Monster boss) {
        return action(boss) == 5 || action(boss) == 6;
    }

    private static int action(ObjectData shown) {
        return ((AnimSprite) shown.drawable).getAction();
    }

    /** Where the boss's bar shows its fill: 0 full, -200 empty. */
    private static float bar(Monster boss) throws Exception {
        // hpBar is private in Monster, so it is read by reflection.
        java.lang.reflect.Field bar = Monster.class.getDeclaredField("hpBar");
        bar.setAccessible(true);
        return ((ObjectData) bar.get(boss)).findChild("bloodbar").x;
    }

    private static Monster kind(int kind) {
        for (Monster monster : StageManager.instance.monsters)
            if (monster.getType() == kind)
                return monster;
        // null once no monster of that kind is left.
        return null;
    }

    /** Lets time pass, a frame at a time, until the game shows what is awaited. */
    private static void runUntil(String what, BooleanSupplier shown, int ms) {
        // waited counts 33 ms frames, and the limit is checked before each run, so time can pass
        // one frame beyond ms. For example, with 100 the condition is last checked at 132 ms
        // before the test fails.
        for (int waited = 0; !shown.getAsBoolean(); waited += 33) {
            if (waited > ms)
                fail("not within " + ms + " ms: " + what);
            run(33);
        }
    }
}
