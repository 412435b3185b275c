/*
 * A placed bomb and its blast. Unless the bomb is created as instant, its fuse timer of 3000 calls
 * explode, and another blast touching an unexploded bomb calls explode at once. explode swaps the
 * fuse for a 300 timer and builds segments out to range + 1 tiles in four directions. Each
 * segment's resolveCollisions stops it, damages, scores and chains into other bombs. The second
 * timer expiry clears the segments and deactivates the bomb.
 */
package com.velvonix.BombBlast.enemy;

import com.badlogic.gdx.graphics.g2d.s;
import com.velvonix.BombBlast.enemy2.Enemy;
import com.velvonix.BombBlast.overlay.GameScreen;
import com.velvonix.BombBlast.overlay.StageManager;
import com.velvonix.BombBlast.overlay.StageTables;
import com.zalrovex.lib.geom.Bounds;
import com.zalrovex.lib.util.SaveData;
import com.zalrovex.lib.util.SoundPlayer;
import com.zalrovex.lib.util.TimerManager;
import com.zalrovex.lib.scene.ObjectData;
import com.zalrovex.lib.scene.AnimSprite;
import com.zalrovex.lib.scene.ObjectFilter;

import java.util.LinkedList;
import java.util.List;

public final class Explosion extends Enemy {
    /**
     * Blast segments made by explode. render walks them from last to first, and onTimer clears
     * them under a lock when the blast ends.
     */
    private List children = new LinkedList();
    /**
     * pendingDirection is -1 when no move is queued. offsetY holds a segment's angle, which is 0,
     * 90, 180 or 270, and is passed to setTransform when drawing.
     */
    private int pendingDirection = -1, offsetY = 0;
    public int range;
    /**
     * exploding runs from explode until the end timer fires and stops the bomb from being chained
     * again. noScore blocks every reward and also skips monster damage, and instant skips the fuse
     * timer.
     */
    private boolean exploding, noScore, instant;
    /**
     * Only ownerId 0 earns rewards. Nonzero ids select a numbered sprite set, and positive ids
     * select lower action numbers.
     */
    private short ownerId, timerId;
    public boolean chainReacted = false;

    public Explosion(final ObjectData host, final float x, final float y, final int range, final short ownerId, final boolean fromItem, final boolean noScore) {
        super(host, x, y);
        this.range = range;
        this.ownerId = ownerId;
        this.exploding = false;
        instant = fromItem;
        this.noScore = noScore;
        setup(ownerId, (short) ((instant) ? 1 : 0));
        if (!instant)
            timerId = TimerManager.schedule(this, 3000, (byte) 1, 0, null);
    }

    /**
     * Segment constructor, called only by explode: len is the animation action and direction
     * becomes offsetY. No fuse timer is started, and range stays 0.
     */
    private Explosion(final ObjectData host, final float x, final float y, final short len, final int direction, final short ownerId, final boolean noScore) {
        super(host, x, y);
        exploding = false;
        this.ownerId = ownerId;
        setup(ownerId, len);
        this.noScore = noScore;
        offsetY = direction;
    }

    private void setup(final short ownerId, final short len) {
        // ownerId 0 loads zhadan, and any other id appends its number, so ownerId 2 loads zhadan2.
        final AnimSprite animator = AnimSprite.load("zhadan" + ((ownerId == 0) ? "" : ownerId), len);
        setDrawable(animator);
        try {
            final Bounds bounds = ((AnimSprite) drawable).getFrameRect(len, false);
            setSize(bounds.getWidth(), bounds.getHeight());
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        y += (float) (height >> 1);
        // The 10-pixel nudge applies to ownerId 0 with action 0 or 1, and to other owners only
        // with action 0. For example, ownerId 0 with action 2 gives 0 + 2, which is not below 2.
        if ((this.ownerId == 0 ? 0 : 1) + len < 2)
            x += 10;

        // fill mask
        final Bounds bounds = ((AnimSprite) drawable).getHitRect(len, 0);
        hitLeft = bounds.left + (width >> 1);
        hitRight = bounds.right + (width >> 1);
        hitBottom = bounds.bottom + height;
        hitTop = bounds.top + height;

        // Moves the hit box onto the centre of the tile holding the sprite centre. With 40-pixel
        // tiles, x 50 and width 20, that is column 1, so the box centres on x 60.
        float ofsX = (int) ((x + (width >> 1)) / StageTables.mapHeight) * StageTables.mapHeight + (StageTables.mapHeight >> 1) - getCenterX();
        hitLeft += ofsX;
        hitRight += ofsX;

        // Vertically, the tile is taken from y truncated, not from the centre.
        float ofsY = (int) (y / StageTables.mapWidth) * StageTables.mapWidth + (StageTables.mapWidth >> 1) - getCenterY();
        hitBottom += ofsY;
        hitTop += ofsY;
    }

    /**
     * Returns true when the segment stops its direction. A wall, a hard block, a blocking trap or
     * a chained bomb also deactivates the segment. Destroying a breakable block returns true but
     * leaves the segment active, so it is still drawn.
     */
    private boolean resolveCollisions() {
        if (ObjectFilter.getInstance().map.grid[(int) (getCenterY() / StageTables.mapWidth)][(int) (getCenterX() / StageTables.mapHeight)] > 0) {
            setActive(false);
            return true;
        }

        boolean consumed = false;
        for (final Bomb target : (List<Bomb>) StageManager.instance.blocks) {
            if (super.collidesWith(target)) {
                if (target.breakable) {
                    target.startDying();
                    if (ownerId == 0 && !noScore) {
                        Player.instance.score += 10;
                        GameScreen.instance.setLabelValue("lb_score", Player.instance.score);
                    }
                    consumed = true;
                } else {
                    setActive(false);
                    return true;
                }
            }
        }

        // Traps of types 4 and 5 use the normal overlap test. Types 6 and 7 are tested with their
        // box shifted one tile right or left, and other types never stop the blast.
        for (final Monster2 target : (List<Monster2>) StageManager.instance.traps) {
            if (target.getType() != 4 && target.getType() != 5) {
                if (target.getType() == 6) {
                    if (target.x + target.hitRight + StageTables.mapHeight > x + hitLeft
                            && target.x + target.hitLeft + StageTables.mapHeight < x + hitRight
                            && target.y + target.hitTop >= y + hitBottom - 5) {
                        if (target.hitBottom + target.y <= y + hitTop) {
                            setActive(false);
                            return true;
                        }
                    }
                } else if (target.getType() == 7
                        && target.x + target.hitRight - StageTables.mapHeight > x + hitLeft
                        && target.x + target.hitLeft - StageTables.mapHeight < x + hitRight
                        && target.y + target.hitTop >= y + hitBottom - 5) {
                    if (target.hitBottom + target.y <= y + hitTop) {
                        setActive(false);
                        return true;
                    }
                }
            } else if (collidesWith(target)) {
                setActive(false);
                return true;
            }
        }

        for (final Prop target : (List<Prop>) StageManager.instance.items) {
            if (super.collidesWith(target))
                target.setActive(false);
        }

        // An unexploded bomb within reach detonates at once, and this segment ends its direction.
        for (final Explosion target : (List<Explosion>) StageManager.instance.bombs) {
            if (super.collidesWith(target) && !target.exploding) {
                target.explode();
                setActive(false);
                return true;
            }
        }

        for (final Bomb2 target : (List<Bomb2>) StageManager.instance.bombers) {
            for (final Explosion explosion : (List<Explosion>) target.explosions) {
                if (super.collidesWith(explosion) && !explosion.exploding) {
                    explosion.explode();
                    setActive(false);
                    return true;
                }
            }

            // Every bomber hit takes 50 damage and plays the death sound. A reward of 50 gold and
            // score is saved at once, but only for ownerId 0 without noScore, and only when the
            // hit leaves state at 0 or below.
            if (target.collidesWith(this)) {
                target.takeDamage(50);
                if (target.state <= 0 && ownerId == 0 && !noScore) {
                    Player.gold += 50;
                    Player.instance.score += 50;
                    GameScreen.instance.setLabelValue("lb_glod", Player.gold);
                    SaveData.put("glod_num", Integer.valueOf(Player.gold));
                    SaveData.save();
                    GameScreen.instance.setLabelValue("lb_score", Player.instance.score);
                }
                SoundPlayer.play("monster_dead.mp3");
            }
        }

        for (final Monster target : (List<Monster>) StageManager.instance.monsters) {
            for (final Explosion explosion : (List<Explosion>) target.summons) {
                if (super.collidesWith(explosion) && !explosion.exploding) {
                    explosion.explode();
                    setActive(false);
                    return true;
                }
            }

            if (!noScore && super.collidesWith(target)) {
                target.takeDamage(50);
                // A reward needs state above -50 and at most 0, ownerId 0 and an elite target.
                // Type 4 gives 100 gold and score, and any other type gives 30.
                if (target.state <= 0 && target.state > -50 && ownerId == 0 && !noScore && target.elite) {
                    if (target.getType() != 4) {
                        Player.gold += 30;
                        Player.instance.score += 30;
                    } else {
                        Player.gold += 100;
                        Player.instance.score += 100;
                    }

                    GameScreen.instance.setLabelValue("lb_glod", Player.gold);
                    SaveData.put("glod_num", Integer.valueOf(Player.gold));
                    SaveData.save();
                    GameScreen.instance.setLabelValue("lb_score", Player.instance.score);
                }
                SoundPlayer.play("monster_dead.mp3");
            }
        }

        if (Player.instance.collidesWith(this))
            Player.instance.takeDamage(50);

        return consumed;
    }

    public final void setDirection(final int direction) {
        pendingDirection = direction;
    }

    /**
     * Moves up to Monster2.stageCode pixels one at a time and stops at the first blocked step,
     * then clears the queued direction. With stageCode 3 and only two free pixels, it moves two.
     */
    public final void applyPendingDirection() {
        switch (pendingDirection) {
            case 0:
                if (canMoveDown()) {
                    for (int i = 0; i < Monster2.stageCode; i++) {
                        if (canMoveDown())
                            y -= 1;
                        else
                            break;
                    }
                }
                break;

            case 90:
                if (canMoveRight()) {
                    for (int i = 0; i < Monster2.stageCode; i++) {
                        if (canMoveRight())
                            x += 1;
                        else
                            break;
                    }
                }
                break;

            case 180:
                if (canMoveUp()) {
                    for (int i = 0; i < Monster2.stageCode; i++) {
                        if (canMoveUp())
                            y += 1;
                        else
                            break;
                    }
                }
                break;

            case 270:
                if (canMoveLeft()) {
                    for (int i = 0; i < Monster2.stageCode; i++) {
                        if (canMoveLeft())
                            x -= 1;
                        else
                            break;
                    }
                }
                break;
        }

        pendingDirection = -1;
    }

    public final boolean isInstant() {
        return instant;
    }

    @Override
    public final void render(final s batch, final float screenX, final float screenY) {
        if (isActive()) {
            if (exploding) {
                setTransform(0, 0);
                try {
                    for (int i = children.size() - 1; i >= 0; --i) {
                        ((Explosion) children.get(i)).render(batch, screenX, screenY);
                    }
                } catch (final Exception exception) {
                }
            } else {
                setTransform(30, offsetY);
                super.render(batch, screenX, screenY);
            }
        }
    }

    @Override
    public final void onTimer(final short alarmId, final Object extraData, final int remainCount) {
        // Alarms from other timers are ignored. The first expiry is the fuse and calls explode;
        // the second comes from explode's own timer and ends the blast.
        if (timerId == alarmId) {
            if (exploding) {
                exploding = false;
                synchronized (children) {
                    children.clear();
                }
                setActive(false);
            } else
                explode();
        }
    }

    public final void explode() {
        // Cancelling the fuse keeps a chain-triggered bomb from exploding a second time when its
        // original timer fires.
        TimerManager.cancel(timerId);
        timerId = TimerManager.schedule(this, 300, (byte) 1, 0, null);
        exploding = true;
        SoundPlayer.play("bomb_explode.mp3");
        final boolean[] view = new boolean[4];
        short len = 2;
        // The centre uses action 1 for a positive ownerId and 2 otherwise. Its collision result
        // never stops a direction.
        final Explosion centre = new Explosion(GameScreen.instance, super.getTileOriginX(), super.getTileOriginY(), (short) ((ownerId > 0) ? 1 : len), 0, ownerId, noScore);
        children.add(centre);
        centre.resolveCollisions();
        for (int i = 1; i <= range + 1; i++) {
            // j picks the direction through Java remainders, which keep the sign of the dividend.
            // j -1 gives factors (0, -1) and angle 0, j 0 gives (1, 0) and 90, j 1 gives (0, 1)
            // and 180, and j 2 gives (-1, 0) and 270.
            for (int j = -1; j < 3; j++) {
                // view records for each direction whether a segment has already stopped the blast,
                // so later rings skip that direction.
                if (!view[j + 1]) {
                    final float x = super.getTileOriginX() + StageTables.mapHeight * ((1 - j) % 2) * i;
                    final float y = super.getTileOriginY() + StageTables.mapWidth * (j % 2) * i;
                    final Explosion explosion = new Explosion(GameScreen.instance, x, y, (short) ((ownerId > 0) ? 2 : 3), (j + 1) * 90, ownerId, noScore);
                    view[j + 1] = explosion.resolveCollisions();
                    // The stopping segment and the extra ring at i = range + 1 get the end action,
                    // 3 or 4. With range 2 the arms reach three tiles, and the third is an end
                    // piece.
                    if (view[j + 1] || i > range)
                        ((AnimSprite) explosion.drawable).setAction((short) ((ownerId > 0) ? 3 : 4));
                    // Segments deactivated by a wall, hard block, trap or bomb are not kept.
                    if (explosion.isActive())
                        children.add(explosion);
                }
            }
        }

        for (final Explosion child : (List<Explosion>) children)
            ((AnimSprite) child.drawable).setPlayMode((byte) 4, new short[]{0});
    }
}
