/*
 * A block on the stage grid that can be pushed. tryMove tests the neighbouring cell, shifts the
 * block up to 5 pixels at once, and starts a repeating timer whose ticks in onTimer move it 5 more
 * pixels each in the same direction. Breakable and hard blocks load different animations.
 * Explosion destroys breakable blocks through startDying and is stopped by hard ones.
 */
package com.velvonix.BombBlast.enemy;

import com.velvonix.BombBlast.enemy2.Enemy;
import com.velvonix.BombBlast.overlay.StageManager;
import com.velvonix.BombBlast.overlay.StageTables;
import com.zalrovex.lib.util.SoundPlayer;
import com.zalrovex.lib.util.TimerManager;
import com.zalrovex.lib.scene.ObjectData;
import com.zalrovex.lib.scene.AnimSprite;
import com.zalrovex.lib.scene.ObjectFilter;

import java.util.List;

public final class Bomb extends Enemy {
    /**
     * range picks the animation action. timerId is -1 whenever no slide timer is running, which
     * lets the next push start one.
     */
    private short range, bombType, timerId = -1;
    public boolean breakable;

    // true when the cell at (x, y) holds no wall, bomber or player and the base check accepts it
    private static boolean isCellOccupied(final float x, final float y) {
        // Adding half a tile before dividing rounds to the nearest tile: with 40-pixel tiles, x 50
        // gives column 1 and x 70 gives column 2. Bombers and the player are placed by truncating
        // their centres instead.
        final int col = (int) ((x + (StageTables.mapHeight >> 1)) / StageTables.mapHeight);
        final int row = (int) ((y + (StageTables.mapWidth >> 1)) / StageTables.mapWidth);
        // Only cells with a grid value of 0 or less can pass; Explosion treats values above 0 as
        // walls.
        if (ObjectFilter.getInstance().map.grid[row][col] <= 0) {
            for (final Bomb2 bomber : (List<Bomb2>) StageManager.instance.bombers) {
                final int otherCol = (int) (bomber.getCenterX() / StageTables.mapHeight);
                final int otherRow = (int) (bomber.getCenterY() / StageTables.mapWidth);
                if (col == otherCol && row == otherRow)
                    return false;
            }

            final int playerCol = (int) (Player.instance.getCenterX() / StageTables.mapHeight);
            final int playerRow = (int) (Player.instance.getCenterY() / StageTables.mapWidth);
            if (!(col == playerCol && row == playerRow))
                return isCellFree(x, y);
        }
        return false;
    }

    public Bomb(final ObjectData host, final float x, final float y, final short range, final boolean breakable, final short bombType) {
        super(host, x, y);
        this.breakable = breakable;
        this.bombType = bombType;
        // Breakable blocks use action twice range of the destroy set, and startDying switches to
        // twice range plus one, so range 1 gives actions 2 and 3. Hard blocks use action range
        // directly.
        final AnimSprite animator = (this.breakable) ? AnimSprite.load("destroy", (short) ((range << 1))) : AnimSprite.load("hard", range);
        setDrawable(animator);
        super.setFrame(animator.getFrame());
        this.range = range;
        snapToTile();
    }

    public final short getBombType() {
        return bombType;
    }

    public final short getRange() {
        // Hard blocks report 50 more than their range, so a hard block with range 3 gives 53.
        return (short) (breakable ? range : range + 50);
    }

    /**
     * Returns false when the target cell is refused or the angle is not 0, 90, 180 or 270.
     * Otherwise it returns true and the timer is scheduled even if every pixel step was blocked.
     */
    public final boolean tryMove(final int angle) {
        boolean moved = true;
        switch (angle) {
            case 0:
                if (!isCellOccupied(getTileOriginX(), getTileOriginY() - StageTables.mapWidth))
                    moved = false;
                else {
                    // Takes up to five one-pixel steps, each only while the matching canMove check
                    // allows it.
                    for (int i = 0; i < 5; i++) {
                        if (canMoveDown())
                            y -= 1;
                    }
                    // A slide already in progress keeps its timer, so repeated pushes do not stack
                    // timers. The angle is passed as the timer's extra value, which onTimer
                    // switches on.
                    if (timerId == -1)
                        timerId = TimerManager.schedule(this, 30, (byte) 3, 12, Integer.valueOf(0));
                }
                break;

            case 90:
                if (!isCellOccupied(getTileOriginX() + StageTables.mapHeight, getTileOriginY()))
                    moved = false;
                else {
                    for (int i = 0; i < 5; i++) {
                        if (canMoveRight())
                            x += 1;
                    }
                    if (timerId == -1)
                        timerId = TimerManager.schedule(this, 30, (byte) 3, 12, Integer.valueOf(90));
                }
                break;

            case 180:
                if (!isCellOccupied(getTileOriginX(), getTileOriginY() + StageTables.mapWidth))
                    moved = false;
                else {
                    for (int i = 0; i < 5; i++) {
                        if (canMoveUp())
                            y += 1;
                    }
                    if (timerId == -1)
                        timerId = TimerManager.schedule(this, 30, (byte) 3, 12, Integer.valueOf(180));
                }
                break;

            case 270:
                if (!isCellOccupied(getTileOriginX() - StageTables.mapHeight, getTileOriginY()))
                    moved = false;
                else {
                    for (int i = 0; i < 5; i++) {
                        if (canMoveLeft())
                            x -= 1;
                    }
                    if (timerId == -1)
                        timerId = TimerManager.schedule(this, 30, (byte) 3, 12, Integer.valueOf(270));
                }
                break;

            default:
                moved = false;
        }
        return moved;
    }

    @Override
    public final void onTimer(final short alarmId, final Object extra, final int remainCount) {
        if (timerId == alarmId) {
            // The final tick frees timerId so that a later push can schedule a new slide.
            if (remainCount == 1)
                timerId = -1;
            final int stamp = (Integer) extra;
            switch (stamp) {
                case 0:
                    y -= 5;
                    break;

                case 90:
                    x += 5;
                    break;

                case 180:
                    y += 5;
                    break;

                case 270:
                    x -= 5;
                    break;
            }
        }
    }

    @Override
    public final void startDying() {
        // state is zeroed and the dying action is set before the base class starts its own dying
        // handling.
        state = 0;
        SoundPlayer.play("zhahui.mp3");
        ((AnimSprite) drawable).setAction((short) ((range << 1) + 1));
        super.startDying();
    }
}
