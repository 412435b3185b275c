/*
 * Models a grid-bound game object whose hit box is stored as offsets from x and y, and uses that
 * box for tile lookup, movement tests and overlap tests. The four canMove methods first probe the
 * static tile grid in ObjectFilter one step past the box edge. They then scan the lists in
 * StageManager.instance (blocks, traps, bombs, bombers' explosions and monsters' summons) through
 * the private blocks helpers. The face methods reuse those helpers to find a block to push.
 * setFrame fills the hit offsets, which stay 0 until it is called, and startDying hands the object
 * to EnemyTimerCallback, which deactivates it when the dying animation ends.
 */
package com.velvonix.BombBlast.enemy2;

import com.badlogic.gdx.graphics.g2d.s;
import com.velvonix.BombBlast.enemy.Bomb;
import com.velvonix.BombBlast.enemy.Bomb2;
import com.velvonix.BombBlast.enemy.Explosion;
import com.velvonix.BombBlast.enemy.Monster;
import com.velvonix.BombBlast.enemy.Monster2;
import com.velvonix.BombBlast.enemy.Player;
import com.velvonix.BombBlast.overlay.StageManager;
import com.velvonix.BombBlast.overlay.StageTables;
import com.zalrovex.lib.geom.Bounds;
import com.zalrovex.lib.scene.AnimSprite;
import com.zalrovex.lib.scene.ObjectData;
import com.zalrovex.lib.scene.ObjectFilter;
import com.zalrovex.lib.util.TimerListener;

public class Enemy extends ObjectData implements TimerListener {
	/**
	 * Hit box edges as offsets from x and y, not absolute coordinates; every test in this class
	 * adds them to the position before comparing.
	 */
	public float hitLeft;
	public float hitBottom;
	public float hitRight;
	public float hitTop;
	/**
	 * Only objects with state above 0 count in the blocks helpers and blocksBelow; the
	 * three-argument constructor sets it to 1.
	 */
	public int state;

	public Enemy(ObjectData object, float x, float y) {
		super(object);
		this.x = x;
		this.y = y;
		this.state = 1;
	}

	public Enemy(ObjectData object, float x, float y, int state) {
		super(object);
		this.x = x;
		this.y = y;
		this.state = state;
	}

	/**
	 * Tells whether the tile holding point (x, y) is inside the map, not a wall, and not taken by
	 * a bomb, explosion, monster, block or trap. The point is shifted by half a tile before
	 * dividing: with a mapHeight of 32, x = 40 gives (16 + 40) / 32 = 1.75, so column 1. Other
	 * objects are placed by their hit-box center with no shift. Returns false when ObjectFilter
	 * has no instance.
	 */
	public static boolean isCellFree(float x, float y) {
		final int _c = (int) (((StageTables.mapHeight >> 1) + x) / StageTables.mapHeight);
		final int _r = (int) (((StageTables.mapWidth >> 1) + y) / StageTables.mapWidth);

		if ((_c < 0 || _c >=StageManager.instance.mapColumns) || (_r < 0 || _r >= StageManager.instance.mapRows))
			return false;

		ObjectFilter _of = ObjectFilter.getInstance();
		if (_of == null)
			return false;

		// Any positive grid value blocks; 0 or less is walkable, the same rule the canMove methods
		// use.
		if (_of.map.grid[_r][_c] > 0)
			return false;

		for (Explosion e : StageManager.instance.bombs) {
			final int col = (int) (e.getCenterX() / StageTables.mapHeight);
			final int row = (int) (e.getCenterY() / StageTables.mapWidth);

			if (_c == col && _r == row)
				return false;
		}

		for (Bomb2 b : StageManager.instance.bombers) {
			for (Explosion e : b.explosions) {
				int col = (int) (e.getCenterX() / StageTables.mapHeight);
				int row = (int) (e.getCenterY() / StageTables.mapWidth);

				if (_c == col && _r == row)
					return false;
			}
		}

		for (Monster m : StageManager.instance.monsters) {
			for (Explosion e : m.summons) {
				int col = (int) (e.getCenterX() / StageTables.mapHeight);
				int row = (int) (e.getCenterY() / StageTables.mapWidth);

				if (_c == col && _r == row)
					return false;
			}

			int col = (int) (m.getCenterX() / StageTables.mapHeight);
			int row = (int) (m.getCenterY() / StageTables.mapWidth);

			if (_c == col && _r == row)
				return false;
		}

		for (Bomb b : StageManager.instance.blocks) {
			int col = (int) (b.getCenterX() / StageTables.mapHeight);
			int row = (int) (b.getCenterY() / StageTables.mapWidth);

			if (_c == col && _r == row)
				return false;
		}

		// traps of type 6 and 7 occupy the tile to the right or left of their own position
		for (Monster2 m : StageManager.instance.traps) {
			// Types 4 and 5 block their own tile; trap types other than 4 to 7 never block here.
			if (m.getType() == 4 || m.getType() == 5) {
				int col = (int) (m.getCenterX() / StageTables.mapHeight);
				int row = (int) (m.getCenterY() / StageTables.mapWidth);
				if (_c == col && _r == row)
					return false;
			} else if (m.getType() == 6) {
				int col = (int) (m.getCenterX() / StageTables.mapHeight + 1);
				int row = (int) (m.getCenterY() / StageTables.mapWidth);
				if (_c == col && _r == row)
					return false;
			} else if (m.getType() == 7) {
				int col = (int) (m.getCenterX() / StageTables.mapHeight - 1);
				int row = (int) (m.getCenterY() / StageTables.mapWidth);
				if (_c == col && _r == row)
					return false;
			}
		}

		return true;
	}

	/**
	 * True when b is live, overlaps this box horizontally (strictly), and b's top edge lies
	 * between 5 units below this box's bottom and this box's top. canMoveDown and faceUp use it.
	 */
	private boolean blocksUp(Enemy b) {
		return (b.state > 0) && ((b.x + b.hitRight) > (x + hitLeft)) && ((b.x + b.hitLeft) < (x + hitRight)) && ((b.y + b.hitTop) >= (y + hitBottom) - 5) && ((b.y + b.hitTop) <= y + hitTop);
	}

	/**
	 * Mirror of blocksUp: b's bottom edge must lie between this box's bottom and 5 units above its
	 * top. canMoveUp and faceDown use it.
	 */
	private boolean blocksDown(Enemy b) {
		return (b.state > 0) && ((b.x + b.hitRight) > (x + hitLeft)) && ((b.x + b.hitLeft) < (x + hitRight)) && ((b.y + b.hitBottom) >= (y + hitBottom)) && ((b.y + b.hitBottom) <= (y + hitTop) + 5);
	}

	/**
	 * Needs vertical overlap, with b's bottom at least 3 units below this top, b's left at or left
	 * of this left, and b's right within 5 units of this left.
	 */
	private boolean blocksLeft(Enemy b) {
		return (b.state > 0) && ((b.y + b.hitTop) > (y + hitBottom)) && ((b.y + b.hitBottom) + 3 < y + hitTop) && ((b.x + b.hitLeft) <= (x + hitLeft)) && ((b.x + b.hitRight) + 5 >= (x + hitLeft));
	}

	/**
	 * b's left edge must lie between this box's left and 5 units past its right, with vertical
	 * overlap.
	 */
	private boolean blocksRight(Enemy b) {
		return (b.state > 0) && ((b.y + b.hitTop) > (y + hitBottom)) && ((b.y + b.hitBottom) < y + hitTop) && ((b.x + b.hitLeft) >= (x + hitLeft)) && ((b.x + b.hitLeft) <= (x + hitRight) + 5);
	}

	/**
	 * Column of the hit-box center: with mapHeight 32 and a center of 70, 70 / 32 = 2.19 truncates
	 * to 2.
	 */
	public final int getColumn() {
		return (int) (getCenterX() / StageTables.mapHeight);
	}

	public final int getRow() {
		return (int) (getCenterY() / StageTables.mapWidth);
	}

	/**
	 * Refuses a probe that would fall below row 0, so the grid index never goes negative.
	 */
	public final boolean canMoveDown() {
		if ((y + hitBottom) - 6 < 0)
			return false;

		// Probes the row 6 units below the box at the left-edge and right-edge columns; a wall in
		// either one gives false.
		if (!((ObjectFilter.getInstance()).map.grid[(int) (((y + hitBottom) - 6) / StageTables.mapWidth)][(int) ((x + hitLeft) / StageTables.mapHeight)] > 0)
				&& !((ObjectFilter.getInstance()).map.grid[(int) (((y + hitBottom) - 6) / StageTables.mapWidth)][(int) ((x + hitRight) / StageTables.mapHeight)] > 0)) {
			for (Bomb b : StageManager.instance.blocks) {
				if (blocksUp(b))
					return false;
			}

			for (Monster2 m : StageManager.instance.traps) {
				if (m.getType() == 4 || m.getType() == 5) {
					if (blocksUp((Enemy) m))
						return false;
				} else if (m.getType() == 6) {
					// Same test as blocksUp, with the trap's box shifted one tile right.
					if ((m.x + m.hitRight + StageTables.mapHeight) > (x + hitLeft) && ((m.x + m.hitLeft + StageTables.mapHeight) < (x + hitRight)) && (m.y + m.hitTop) >= ((y + hitBottom) - 5) && ((m.y + m.hitTop) <= y + hitTop))
						return false;
				} else if (m.getType() == 7) {
					if ((m.x + m.hitRight - StageTables.mapHeight) > (x + hitLeft) && ((m.x + m.hitLeft - StageTables.mapHeight) < (x + hitRight)) && (m.y + m.hitTop) >= ((y + hitBottom) - 5) && ((m.y + m.hitTop) <= y + hitTop))
						return false;
				}
			}

			for (Explosion e : StageManager.instance.bombs) {
				// A Player walks through bombs until their chainReacted flag is set.
				if (((!e.chainReacted && ((this instanceof Player)))))
					continue;
				if ((e != this) && (blocksUp(e)))
					return false;
			}

			// A bomber passes through its own explosions until they chain-react, and an object is
			// never blocked by itself.
			for (Bomb2 b : StageManager.instance.bombers) {
				for (Explosion e : b.explosions) {
					if (((b == this) && (!e.chainReacted)) || (e == this))
						continue;
					if (blocksUp(e))
						return false;
				}
			}

			for (Monster m : StageManager.instance.monsters) {
				for (Explosion e : m.summons) {
					if (e != this && blocksUp(e))
						return false;
				}
			}
		} else
			return false;

		return true;
	}

	public final boolean canMoveUp() {
		// Refuses a probe at or past the top of the map, so the row index stays below mapRows.
		if ((y + hitTop) + 6 >= StageManager.instance.mapRows * StageTables.mapWidth)
			return false;

		// Probes the row 6 units above the box at both edge columns.
		if (!(ObjectFilter.getInstance().map.grid[(int) (((y + hitTop) + 6) / StageTables.mapWidth)][(int) ((x + hitLeft) / StageTables.mapHeight)] > 0)
				&& !(ObjectFilter.getInstance().map.grid[(int) (((y + hitTop) + 6) / StageTables.mapWidth)][(int) ((x + hitRight) / StageTables.mapHeight)] > 0)) {
			for (Bomb b : StageManager.instance.blocks) {
				if (blocksDown(b))
					return false;
			}

			for (Monster2 m : StageManager.instance.traps) {
				if (m.getType() == 4 || m.getType() == 5) {
					if (blocksDown((Enemy) m))
						return false;
				} else if (m.getType() == 6) {
					if ((m.x + m.hitRight + StageTables.mapHeight) > (x + hitLeft) && ((m.x + m.hitLeft + StageTables.mapHeight) < (x + hitRight)) && (m.y + m.hitBottom) >= (y + hitBottom) && ((m.y + m.hitBottom) <= (y + hitTop) + 5))
						return false;
				} else if (m.getType() == 7) {
					if ((m.x + m.hitRight - StageTables.mapHeight) > (x + hitLeft) && ((m.x + m.hitLeft - StageTables.mapHeight) < (x + hitRight)) && (m.y + m.hitBottom) >= (y + hitBottom) && ((m.y + m.hitBottom) <= (y + hitTop) + 5))
						return false;
				}
			}

			for (Explosion e : StageManager.instance.bombs) {
				if (((!e.chainReacted && ((this instanceof Player)))))
					continue;
				if ((e != this) && (blocksDown(e)))
					return false;
			}

			for (Bomb2 b : StageManager.instance.bombers) {
				for (Explosion e : b.explosions) {
					if (((b == this) && (!e.chainReacted)) || (e == this))
						continue;
					if (blocksDown(e))
						return false;
				}
			}

			for (Monster m : StageManager.instance.monsters) {
				for (Explosion e : m.summons) {
					if (e != this && blocksDown(e))
						return false;
				}
			}
		} else
			return false;

		return true;
	}

	public final boolean faceUp() {
		for (Bomb b : StageManager.instance.blocks) {
			if (blocksUp(b)) {
				// Only blocks with range 1 or 5 can be pushed; others are skipped and the
				// search goes on. The first pushable one is pushed at 0 degrees, and true is
				// returned whatever tryMove reports.
				if ((b.getRange() != 1 && b.getRange() != 5))
					continue;

				b.tryMove(0);
				return true;
			}
		}
		return false;
	}

	/**
	 * Unlike faceUp, returns tryMove's result, so false can also mean a pushable block was found
	 * but did not move.
	 */
	public final boolean faceDown() {
		for (Bomb b : StageManager.instance.blocks) {
			if (blocksDown(b)) {
				if ((b.getRange() != 1 && b.getRange() != 5))
					continue;

				// The angles used are 0 in faceUp, 180 here, 270 in faceLeft and 90 in faceRight.
				return b.tryMove(180);
			}
		}

		return false;
	}

	public final boolean faceLeft() {
		for (Bomb b : StageManager.instance.blocks) {
			if (blocksLeft(b)) {
				if ((b.getRange() != 1 && b.getRange() != 5))
					continue;

				return b.tryMove(270);
			}
		}

		return false;
	}

	public final boolean faceRight() {
		for (Bomb b : StageManager.instance.blocks) {
			if (blocksRight(b)) {
				if ((b.getRange() != 1 && b.getRange() != 5))
					continue;

				return b.tryMove(90);
			}
		}

		return false;
	}

	@Override
	public void render(s g, float x, float y) {
		// The given x and y are subtracted from this object's world position before drawing.
		super.render(g, this.x - x, this.y - y);
	}

	@Override
	public void onTimer(short id, Object handle, int userData) {
	}

	/**
	 * Edges that only touch count as a hit because each reject test is strict: myLeft 10 and
	 * otherRight 10 lead to true. Unlike the blocks helpers, this ignores state.
	 */
	public final boolean collidesWith(Enemy object) {
		if (object == null)
			return false;
		float myLeft = x + hitLeft;
		float myRight = x + hitRight;
		float myBottom = y + hitBottom;

		float myTop = y + hitTop;

		float otherLeft = object.x + object.hitLeft;
		float otherRight = object.x + object.hitRight;
		float otherBottom = object.y + object.hitBottom;
		float otherTop = object.y + object.hitTop;
		if (myLeft > otherRight) {
			return false;
		}

		if (myRight < otherLeft) {
			return false;
		}

		if (myBottom > otherTop) {
			return false;
		}

		if (myTop < otherBottom) {
			return false;
		}
		return true;
	}

	/**
	 * Treats the frame's hit rectangle as centered on the sprite: it adds half the width and
	 * height, then shrinks each side by 5. With width 32 and a rect from -16 to 16, hitLeft = -16
	 * + 16 + 5 = 5 and hitRight = 16 + 16 - 5 = 27.
	 */
	public final void setFrame(int frameIndex) {
		try {
			Bounds s = ((AnimSprite) drawable).getFrameRect(frameIndex, false);
			isCellFree((float) (s.getX()), (float) (s.getY()));
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		// Runs even when the step above throws, since that exception is only printed; a drawable
		// that is not an AnimSprite throws here uncaught.
		Bounds s = ((AnimSprite) drawable).getHitRect(frameIndex, 0);
		hitLeft = s.left + width / 2 + 5;
		hitRight = s.right + width / 2 - 5;
		hitBottom = s.bottom + height / 2 + 5;
		hitTop = s.top + height / 2 - 5;
	}

	/**
	 * With mapWidth 30 and this top at 100, a live object overlapping horizontally must have its
	 * bottom below 100 and its top above 90.
	 */
	public final boolean blocksBelow(Enemy a) {
		return a.state > 0 && (a.x + a.hitRight) > (this.x + this.hitLeft)
				&& (a.x + a.hitLeft) < (this.x + this.hitRight)
				&& (this.y + this.hitTop) > (a.y + a.hitBottom)
				&& (this.y + this.hitTop - (StageTables.mapWidth/3) < a.y + a.hitTop);
	}

	/**
	 * The callback registered here deactivates this object when the animation ends.
	 */
	public void startDying() {
		((AnimSprite) drawable).setPlayMode((byte) 2, new short[] { 1 });
		addCallback(2, new EnemyTimerCallback(this));
	}

	public boolean canMoveLeft() {
		// Refuses a probe left of x = 0, which would give a negative column.
		if ((x + hitLeft) - 6 < 0)
			return false;

		// Probes the column 6 units left of the box at the rows of its bottom and top edges.
		if (!((ObjectFilter.getInstance()).map.grid[(int) ((y + hitBottom) / StageTables.mapWidth)][(int) (((x + hitLeft) - 6) / StageTables.mapHeight)] > 0)
				&& !((ObjectFilter.getInstance()).map.grid[(int) ((y + hitTop) / StageTables.mapWidth)][(int) (((x + hitLeft) - 6) / StageTables.mapHeight)] > 0)) {
			for (Bomb b : StageManager.instance.blocks) {
				if (blocksLeft(b))
					return false;
			}

			for (Monster2 m : StageManager.instance.traps) {
				if (m.getType() == 4 || m.getType() == 5) {
					if (blocksLeft((Enemy) m))
						return false;
				} else if (m.getType() == 6) {
					// blocksLeft's test with the trap's box shifted one tile right; type 7 below
					// shifts it one tile left.
					if ((m.y + m.hitTop) > (y + hitBottom) && ((m.y + m.hitBottom) + 3 < y + hitTop) && (m.x + m.hitLeft + StageTables.mapHeight) <= (x + hitLeft) && ((m.x + m.hitRight + StageTables.mapHeight) + 5 >= (x + hitLeft)))
						return false;
				} else if (m.getType() == 7) {
					if ((m.y + m.hitTop) > (y + hitBottom) && ((m.y + m.hitBottom) + 3 < y + hitTop) && (m.x + m.hitLeft - StageTables.mapHeight) <= (x + hitLeft) && ((m.x + m.hitRight - StageTables.mapHeight) + 5 >= (x + hitLeft)))
						return false;
				}
			}

			for (Explosion e : StageManager.instance.bombs) {
				if (((!e.chainReacted && ((this instanceof Player)))))
					continue;
				if ((e != this) && (blocksLeft(e)))
					return false;
			}

			for (Bomb2 b : StageManager.instance.bombers) {
				for (Explosion e : b.explosions) {
					if (((b == this) && (!e.chainReacted)) || (e == this))
						continue;
					if (blocksLeft(e))
						return false;
				}
			}

			for (Monster m : StageManager.instance.monsters) {
				for (Explosion e : m.summons) {
					if (e != this && blocksLeft(e))
						return false;
				}
			}
		} else
			return false;

		return true;
	}

	public boolean canMoveRight() {
		// Uses >=, as canMoveUp does, so the probed column index stays below mapColumns.
		if ((x + hitRight) + 6 >= StageManager.instance.mapColumns * StageTables.mapHeight)
			return false;

		// Probes the column 6 units right of the box at the rows of its bottom and top edges.
		if (!((ObjectFilter.getInstance()).map.grid[(int) ((y + hitBottom) / StageTables.mapWidth)][(int) (((x + hitRight) + 6) / StageTables.mapHeight)] > 0)
				&& !((ObjectFilter.getInstance()).map.grid[(int) ((y + hitTop) / StageTables.mapWidth)][(int) (((x + hitRight) + 6) / StageTables.mapHeight)] > 0)) {
			for (Bomb b : StageManager.instance.blocks) {
				if (blocksRight(b))
					return false;
			}

			for (Monster2 m : StageManager.instance.traps) {
				if (m.getType() == 4 || m.getType() == 5) {
					if (blocksRight((Enemy) m))
						return false;
				} else if (m.getType() == 6) {
					// blocksRight's test with the trap's box shifted one tile right; type 7 below
					// shifts it one tile left.
					if ((m.y + m.hitTop) > (y + hitBottom) && ((m.y + m.hitBottom) < y + hitTop) && (m.x + m.hitLeft + StageTables.mapHeight) >= (x + hitLeft) && ((m.x + m.hitLeft + StageTables.mapHeight) <= (x + hitRight) + 5))
						return false;
				} else if (m.getType() == 7) {
					if ((m.y + m.hitTop) > (y + hitBottom) && ((m.y + m.hitBottom) < y + hitTop) && (m.x + m.hitLeft - StageTables.mapHeight) >= (x + hitLeft) && ((m.x + m.hitLeft - StageTables.mapHeight) <= (x + hitRight) + 5))
						return false;
				}
			}

			for (Explosion e : StageManager.instance.bombs) {
				if (((!e.chainReacted && ((this instanceof Player)))))
					continue;
				if ((e != this) && (blocksRight(e)))
					return false;
			}

			for (Bomb2 b : StageManager.instance.bombers) {
				for (Explosion e : b.explosions) {
					if (((b == this) && (!e.chainReacted)) || (e == this))
						continue;
					if (blocksRight(e))
						return false;
				}
			}

			for (Monster m : StageManager.instance.monsters) {
				for (Explosion e : m.summons) {
					if (e != this && blocksRight(e))
						return false;
				}
			}
		} else
			return false;

		return true;
	}

	/**
	 * The tile is picked after the half-width shift, and x is then set so the hit-box center sits
	 * at that tile's center. With mapHeight 32, width 32, x = 40, hitLeft 5 and hitRight 27, the
	 * shift gives x = 24 and center 40, so tile origin 32 and x = 32 + 16 - 16 = 32.
	 */
	public final void snapToTile() {
		x -= width >> 1;
		x = getTileOriginX() + (StageTables.mapHeight / 2) - ((hitLeft + hitRight) / 2);
		y -= height >> 1;
		y = getTileOriginY() + (StageTables.mapWidth / 2) - ((hitBottom + hitTop) / 2);
	}

	/**
	 * The center of the hit box, not of the sprite; every tile lookup here goes through these two
	 * methods.
	 */
	public final float getCenterX() {
		return x + ((hitLeft + hitRight) / 2);
	}

	public final float getCenterY() {
		return y + ((hitBottom + hitTop) / 2);
	}

	/**
	 * Left edge of the tile holding the center: a center of 70 with mapHeight 32 gives 2 * 32 =
	 * 64.
	 */
	public final float getTileOriginX() {
		return (int) (getCenterX() / StageTables.mapHeight) * StageTables.mapHeight;
	}

	public final float getTileOriginY() {
		return (int) (getCenterY() / StageTables.mapWidth) * StageTables.mapWidth;
	}

}
